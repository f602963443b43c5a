/*
 * Lists the patient's checkup reports and returns the tapped report's id to the caller. onCreate
 * keeps the inflated root ViewGroup so LoadingUtil can place its empty and error views into it.
 * initViews then creates the progress dialog, and registerEvent starts the fetch. The fetch runs
 * on a background thread and posts its ResponseBean to WeakRefHandler, which calls
 * executeGetCheckupReportList on the main thread.
 */
package com.jalbeza.tgjhealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.ExaminationAdapter;
import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.HealthReportBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的检查报告
 */
public class MyReportsActivity extends BaseActivity {

	private ViewGroup view;
	private ListView lv_my_report;
	private LoadingUtil loadingUtil;

	private ArrayList<ExaminationBean> list_bean;
	private ExaminationAdapter adapter;

	private CustomProgressDialog mpd;

	private static final int WHAT_GET_CHECKUP_REPORT_LIST_RESPONSE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_my_reports, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog on destroy so it is not left showing while the request is still in
		// flight.
		if (mpd != null) {
			mpd.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		lv_my_report = (ListView) findViewById(R.id.lv_my_report);
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	/**
	 * 绑定事件
	 */
	private void registerEvent() {
		lv_my_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				// position indexes list_bean, which is only set from a ResultCode "1" response and
				// is the same list the adapter shows.
				intent.putExtra("checkRptId", list_bean.get(position).getCheckRptID());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
			}
		});

		getCheckupreportList();

	}

	/**
	 * 获取检查报告
	 */
	private void getCheckupreportList() {
		// Shown before the thread starts and dismissed when the response is handled, including on
		// retry.
		mpd.show();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				HealthReportBiz biz = new HealthReportBiz();
				ResponseBean bean = biz.getCheckupreportList(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_CHECKUP_REPORT_LIST_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 执行成功有数据显示，成功无数据显示空界面，异常显示报错
	 */
	private void executeGetCheckupReportList(ResponseBean bean) {
		mpd.dismiss();
		// Clears any earlier empty or error view first, so a retry does not stack them.
		loadingUtil.removeAllLoading();
		if (bean.getStatus() == 200) {
			String result = ((HashMap<String, String>) bean.getObject()).get("ResultCode");
			if (result.equals("1")) {
				list_bean = (ArrayList<ExaminationBean>) bean.getObject2();
				adapter = new ExaminationAdapter(this, list_bean);
				lv_my_report.setAdapter(adapter);

			} else {
				loadingUtil.createLoadingEmpty(view, this);
			}
		} else if (bean.getStatus() == -1000) {
			loadingUtil.createLoadingError(view, this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getCheckupreportList();
				}
			});
		}
	}

	private static class WeakRefHandler extends Handler {
		private WeakReference<MyReportsActivity> ref;

		public WeakRefHandler(MyReportsActivity ref) {
			this.ref = new WeakReference<MyReportsActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MyReportsActivity activity = ref.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_GET_CHECKUP_REPORT_LIST_RESPONSE:
					activity.executeGetCheckupReportList((ResponseBean) msg.obj);
					break;
			}
		}
	}

	private WeakRefHandler handler = new WeakRefHandler(this);
}
