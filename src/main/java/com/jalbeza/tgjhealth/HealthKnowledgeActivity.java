/*
 * Lists a fixed set of health knowledge articles and opens the tapped one in
 * CommonWebDisplayActivity. setList fills list with eleven hard-coded entries, each holding a
 * drawable, a title and a page address. init builds the adapter over that list, and the click
 * listener reads the page address back by row position.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.KnowledgeAdapter;
import com.jalbeza.tgjhealth.bean.KnowledgeBean;
import com.jalbeza.tgjhealth.utils.IntentUtil;

import java.util.ArrayList;

public class HealthKnowledgeActivity extends BaseActivity {
	private ListView lv_knowledge;
	/**
	 * Filled once by setList before the adapter is created; row positions index it directly, so
	 * the order of entries here is the display order.
	 */
	private ArrayList<KnowledgeBean> list = new ArrayList<KnowledgeBean>();
	private KnowledgeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_knowledge);
		init();
	}

	private void init() {
		lv_knowledge = (ListView) this.findViewById(R.id.lv_knowledge); 
		setList();
		mAdapter = new KnowledgeAdapter(this, list);
		lv_knowledge.setAdapter(mAdapter);
		
		registerEvent();
	}

	private void registerEvent() {
		lv_knowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which matches list because the adapter is built over
				// this same list; the entry's page address goes into the bundle under "url".
				Bundle bd = new Bundle();
				bd.putString("url", list.get(arg2).getUrl());
				IntentUtil.gotoActivity(HealthKnowledgeActivity.this, CommonWebDisplayActivity.class, bd);
			}
		});
	}

	private void setList(){
		// One variable is reused, but a new KnowledgeBean is created before each add, so every
		// entry is a separate object. The first five entries are the control guides; the next six
		// are the numbered advice lists for blood pressure, fatty liver, blood glucose, lipids,
		// uric acid and weight.
		KnowledgeBean bean = null;
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_bp_control);
		bean.setTitle("高血压的防治指南");
		bean.setUrl("http://health-app.example/app/iosPage/other/bp_control/bp_control.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_fld_control);
		bean.setTitle("脂肪肝的防治指南");
		bean.setUrl("http://health-app.example/app/IosPage/other/fld_control/fld_control.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_glu_control);
		bean.setTitle("糖尿病的防治指南");
		bean.setUrl("http://health-app.example/app/IosPage/other/glu_control/glu_control.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_lipid_control);
		bean.setTitle("高脂血症的防治指南");
		bean.setUrl("http://health-app.example/app/IosPage/other/lipid_control/lipid_control.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_ua_control);
		bean.setTitle("高尿酸血症的防治指南");
		bean.setUrl("http://health-app.example/app/IosPage/other/ua_control/ua_control.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_bp);
		bean.setTitle("降低血压17项建议");
		bean.setUrl("http://health-app.example/app/IosPage/other/bp.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_fld);
		bean.setTitle("消除脂肪肝的15项建议");
		bean.setUrl("http://health-app.example/app/IosPage/other/fld.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_glu);
		bean.setTitle("控制血糖的24项建议");
		bean.setUrl("http://health-app.example/app/IosPage/other/glu.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_lipid);
		bean.setTitle("调节血脂的14项建议");
		bean.setUrl("http://health-app.example/app/IosPage/other/lipid.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_ua);
		bean.setTitle("控制尿酸的11项建议");
		bean.setUrl("http://health-app.example/app/IosPage/other/ua.html");
		list.add(bean);
		
		bean = new KnowledgeBean();
		bean.setImgName(R.drawable.image_weight);
		bean.setTitle("减轻体重24项建议");
		bean.setUrl("http://health-app.example/app/IosPage/other/weight.html");
		list.add(bean);
		
	}
}
