/*
 * Shows the messages linked to one source message id taken from the intent. init finds the list
 * and registerEvent starts the fetch, which runs on a background thread and posts its ResponseBean
 * to WeakRefHandler. executeGetMsgDetail then runs on the main thread and either fills the
 * ListView or shows a toast for no data or a network failure.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.InfoCenterAdapter;
import com.jalbeza.tgjhealth.bean.InfoCenterBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.InfoCenterBiz;
import com.jalbeza.tgjhealth.utils.HandlerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NewMsgListActivity extends BaseActivity {

	private ListView lv_subject;
	private InfoCenterAdapter mAdapter;
	private String sourceMsgId;

	private ArrayList<InfoCenterBean> list = new ArrayList<>();

	public static final int WHAT_GET_MSG_DETAIL_RESPONSE = 1;

	public static final String SOURCE_MSG_ID = "source_msg_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_msg_list);
		// Read once here and used later by the background fetch; the intent must carry extras.
		sourceMsgId = getIntent().getExtras().getString(SOURCE_MSG_ID);
		init();
	}

	private void init() {
		lv_subject = (ListView) findViewById(R.id.lv_subject);
		registerEvent();
	}

	private void registerEvent() {
		getMsgDetail();
	}

	private void getMsgDetail() {
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				InfoCenterBiz biz = new InfoCenterBiz();
				ResponseBean bean = biz.getMsgDetail(sourceMsgId);
				HandlerUtil.sendMessage(handler, WHAT_GET_MSG_DETAIL_RESPONSE, bean);
			}
		}).start();
	}

	private void executeGetMsgDetail(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			// ResultCode "1" means the message list is in getObject2; any other code shows "无数据".
			String result = ((HashMap<String, String>) bean.getObject()).get("ResultCode");
			if (result.equals("1")) {
				list = (ArrayList<InfoCenterBean>) bean.getObject2();
				mAdapter = new InfoCenterAdapter(this, list);
				lv_subject.setAdapter(mAdapter);
			} else {
				Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Holds the activity weakly so a late response does not keep a finished screen alive.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<NewMsgListActivity> ref;

		public WeakRefHandler(NewMsgListActivity ref) {
			this.ref = new WeakReference<NewMsgListActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			NewMsgListActivity activity = ref.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_GET_MSG_DETAIL_RESPONSE:
					activity.executeGetMsgDetail((ResponseBean) msg.obj);
					break;
			}
		}
	}

	private WeakRefHandler handler = new WeakRefHandler(this);
}
