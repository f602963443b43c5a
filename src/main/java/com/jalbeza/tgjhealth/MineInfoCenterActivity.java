/*
 * Shows the signed-in patient's message center as a list; tapping a message opens its full content
 * on a separate screen. The list is fetched once on creation, on a worker thread, and the response
 * comes back through a weakly referenced handler to executeGetMsg on the main thread. A successful
 * response is sorted before it is shown. Other results put an empty or error overlay over the
 * window, and the error overlay can start the fetch again.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.InfoCenterAdapter;
import com.jalbeza.tgjhealth.bean.InfoCenterBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.InfoCenterBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 我的-消息中心界面
 */
public class MineInfoCenterActivity extends BaseActivity {
	/**
	 * 获得消息中心返回
	 */
	public static final int WHAT_GET_MSG_RESPONSE = 2;
	
	/**
	 * 顶部标题条
	 */
	private TitleView titleview;
	/**
	 * 消息列表
	 */
	private ListView lv_center_info;
	
	/**
	 * 适配器
	 */
	private InfoCenterAdapter mAdapter;
	
	/**
	 * 消息中心数据
	 */
	private ArrayList<InfoCenterBean> list = new ArrayList<InfoCenterBean>();
	
	private LoadingUtil loadingUtil;
	
	/**
	 * Holds the activity weakly so a slow request does not keep a finished screen in memory; late
	 * results are ignored.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	/**
	 * 进度对话框
	 */
	private CustomProgressDialog mpd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info_center);
		loadingUtil = new LoadingUtil();
		init();
	}

	@Override
	protected void onDestroy() {
		// Closes a still-showing progress dialog before the window goes away, as Android reports a
		// leaked window for dialogs left open on a destroyed activity.
		if (null != mpd && mpd.isShowing()) {
			mpd.dismiss();
		}
		super.onDestroy();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("消息中心");
		lv_center_info = (ListView) findViewById(R.id.lv_center_info);
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		lv_center_info.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle bd = new Bundle();
				// The tapped position indexes `list` directly; this is correct because the adapter
				// is built from the same list after it has been sorted.
				bd.putString("display_info", list.get(arg2).getContent());
				IntentUtil.gotoActivity(MineInfoCenterActivity.this, DisplayInfoActivity.class, bd);
			}
		});
		// The load starts here, so it runs once per activity creation and then again only when the
		// error overlay's retry is used.
		getMsg();
	}
	
	/**
	 * 获得消息中心
	 */
	private void getMsg() {
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				InfoCenterBiz biz = new InfoCenterBiz();
				ResponseBean bean = biz.getMsg(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), "1");
				HandlerUtil.sendMessage(handler, WHAT_GET_MSG_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * 执行获得消息中心
	 * @param bean
	 */
	private void executeGetMsg(ResponseBean bean) {
		mpd.dismiss();
		// Clears overlays left by an earlier attempt before any new one is created, so a retry
		// does not stack them.
		loadingUtil.removeAllLoading();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if (map.get("ResultCode").equals("1")) {
				list = (ArrayList<InfoCenterBean>) bean.getObject2();
				// Sorts before the adapter is created, so the rows and the click handler both use
				// the same order from InfoCenterBean.comparator.
				Collections.sort(list, InfoCenterBean.comparator);
				mAdapter = new InfoCenterAdapter(this, list);
				lv_center_info.setAdapter(mAdapter);
			} else {
				// Any ResultCode other than "1" is treated as no messages.
				loadingUtil.createLoadingEmpty(((ViewGroup) this.getWindow().getDecorView()), this);
			}
		} else {
			// Any status other than 200 shows the error overlay, whose button calls getMsg again.
			loadingUtil.createLoadingError(((ViewGroup) this.getWindow().getDecorView()), this, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getMsg();
				}
			});
		}
	}
	
	private static class WeakRefHandler extends Handler{
		private WeakReference<MineInfoCenterActivity> ref;
		public WeakRefHandler(MineInfoCenterActivity ref){
			this.ref = new WeakReference<MineInfoCenterActivity>(ref);
		}
		@Override
		public void handleMessage(Message msg) {
			MineInfoCenterActivity f = ref.get();
			// 界面已被回收时不再处理
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_MSG_RESPONSE:
				f.executeGetMsg((ResponseBean) msg.obj);
				break;
			}
		};
	}
}
