/*
 * Shows a list of disease-knowledge images parsed from an XML asset and opens a web page for the
 * tapped item. onCreate runs initView, initData and registerEvent in that order, so the context
 * and list view exist and the list is parsed before the adapter is attached. Each row looks up its
 * image by the item's title, and a click hands the item's URL to WebActivity.
 */
package com.jalbeza.tgjhealth.leftmenu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.WebActivity;
import com.jalbeza.tgjhealth.bean.IllnessKnowledgeBean;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.XMLPullUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 「疾病知识」界面
 */
public class IllnessKnowledgeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private Context context;
	/**
	 * Filled once by initData and read directly by the adapter and the click handler; stays null
	 * if the asset cannot be opened or parsed.
	 */
	private List<IllnessKnowledgeBean> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illness_knowledge);
		initView();
		initData();
		registerEvent();
	}

	private void initView() {
		context = this;
		mListView = (ListView) findViewById(R.id.illness_knowledge_lv);
	}

	private void initData() {
		InputStream inputStream = null;
		try {
			// Any exception from opening or parsing is only printed, and the finally block closes
			// the stream whether parsing succeeded or not.
			inputStream = getResources().getAssets().open("mission_illness_knowledge_info.xml");
		    list = XMLPullUtil.ReadXmlMissionIllnessKnowledgeByPull(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void registerEvent() {
		mListView.setAdapter(new DataAdapter());
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The click position is used directly as the list index, since no header is added. The
		// web page receives the page path on the server under its joint key.
		bundle.putString(WebActivity.WEB_JOINT_KEY, list.get(position).getIllKnowledgeURL());
		IntentUtil.gotoActivity(IllnessKnowledgeActivity.this, WebActivity.class, bundle);
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a recycled
			// view reuses that holder, so findViewById runs once per view.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.illness_knowledge_listview_item, null);
				holder.mView = (ImageView) convertView.findViewById(R.id.illness_knowledge_listview_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 标题即为 drawable 资源名
			ApplicationInfo appInfo = getApplicationInfo();
			// getIdentifier returns 0 when no drawable has that name.
			int resID = getResources().getIdentifier(list.get(position).getIllKnowledgeTitle(), "drawable", appInfo.packageName);
			holder.mView.setImageResource(resID);
			return convertView;
		}

		class ViewHolder {
			private ImageView mView;
		}
	}
}
