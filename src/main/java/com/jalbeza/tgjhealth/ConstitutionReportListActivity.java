/*
 * Lists the current patient's constitution analysis reports and opens the chosen one in
 * WebActivity. init binds the views and creates the progress dialog, and registerEvent sets the
 * item click handler and starts the load on a worker thread. The weak-reference handler then
 * passes the ResponseBean to executeGetList on the main thread. The patient id and name come from
 * the userinfo_share preferences.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.ConstitutionAdapter;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 体质分析报告列表
 */
public class ConstitutionReportListActivity extends BaseActivity {
	
	/**
	 * The only message code; the handler ignores any other what value.
	 */
	private static final int WHAT_GET_PHYSIQUE_CN_REPORT_LIST_RESPONSE = 1;
	
	private TitleView titleview;
	private ListView lv_constitution_report;
	/**
	 * Null until the first successful load; item clicks read it by position, which works because
	 * the adapter is built from this same list.
	 */
	private ArrayList<HashMap<String, String>> list;
	private ConstitutionAdapter adapter;
	
	private WeakRefHandler handler = new WeakRefHandler(ConstitutionReportListActivity.this);
	
	private CustomProgressDialog mpd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constitution_report_list);
		
		init();
	}
	
	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		
		lv_constitution_report = (ListView) findViewById(R.id.lv_constitution_report);
		
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		
		registerEvent();
	}
	
	private void registerEvent() {
		lv_constitution_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For patient id 5 and report id 12, the page key becomes
				// ReportPhysiqueCN.aspx?PatientID=5&id=12, which is passed to WebActivity under
				// joint_key.
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0");
				String reportId = list.get(position).get("PhysiqueCNRptID");
				
				Bundle bundle = new Bundle();
				bundle.putString("joint_key", "ReportPhysiqueCN.aspx?PatientID=" + patientId + "&id=" + reportId);
				IntentUtil.gotoActivity(ConstitutionReportListActivity.this, WebActivity.class, bundle);
			}
		});
		
		getPhysiqueCNReportList();
	}
	
	/**
	 * 获取 ：体质分析报告列表内容
	 */
	private void getPhysiqueCNReportList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				// Missing preferences fall back to patient id "0" and an empty name.
				ResponseBean bean = biz.getPhysiqueCNReportList(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"),
						SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_name", ""));
				HandlerUtil.sendMessage(handler, WHAT_GET_PHYSIQUE_CN_REPORT_LIST_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * 获取列表内容的解析处理
	 * 
	 * @param bean
	 */
	private void executeGetList(ResponseBean bean) {
		// Only status 200 is handled: ResultCode "1", compared ignoring case, installs a new
		// adapter, any other code shows a toast, and any other status shows nothing.
		if (bean.getStatus() == 200) {
			HashMap<String, String> hm = (HashMap<String, String>) bean.getObject();
			String resultCode = hm.get("ResultCode");
			
			if (resultCode.equalsIgnoreCase("1")) {
				list = (ArrayList<HashMap<String, String>>) bean.getObject2();
				adapter = new ConstitutionAdapter(ConstitutionReportListActivity.this, list);
				lv_constitution_report.setAdapter(adapter);
			} else {
				Toast.makeText(ConstitutionReportListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Static with a weak reference, so a worker thread that finishes after the activity is gone
	 * does not keep it alive; late messages are dropped.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<ConstitutionReportListActivity> ref;
		
		public WeakRefHandler(ConstitutionReportListActivity ref) {
			this.ref = new WeakReference<ConstitutionReportListActivity>(ref);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ConstitutionReportListActivity activity = ref.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			
			switch (msg.what) {
				case WHAT_GET_PHYSIQUE_CN_REPORT_LIST_RESPONSE:
					activity.executeGetList((ResponseBean) msg.obj);
					break;
			}
		}
	}
}
