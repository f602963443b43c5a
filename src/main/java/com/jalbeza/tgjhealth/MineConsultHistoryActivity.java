/*
 * Lists the logged-in patient's consultation history. getConsultList shows a progress dialog, then
 * fetches the list on a worker thread using the patient_id saved at login, with "0" if none is
 * stored. The ResponseBean goes to a weakly referenced Handler, which calls
 * executeConsultListResponse on the main thread. A status of 200 with ResultCode "1" sorts the
 * beans and binds them to the ListView. Other result codes show an empty placeholder, and a status
 * of -1000 shows an error view whose click retries the fetch.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.ConsultHistoryAdapter;
import com.jalbeza.tgjhealth.bean.ConsultBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.PrivateDoctorBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MineConsultHistoryActivity extends BaseActivity {
	/**
	 * Message code that WeakRefHandler routes to executeConsultListResponse.
	 */
	public static final int WHAT_GET_CONSULT_LIST_RESPONSE = 1;
	private TitleView titleview;
	private ListView lv_consult_history;
	private ArrayList<ConsultBean> list_bean;
	private ConsultHistoryAdapter adapter;
	private CustomProgressDialog mpd;
	private LoadingUtil loadingUtil;
	private ViewGroup view;
	/**
	 * Created on the main thread during construction; the weak reference keeps a late reply from
	 * holding a finished activity.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_mine_consult_history, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_consult_history = (ListView) findViewById(R.id.lv_consult_hisotry);
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		// The fetch starts here, so it runs once per onCreate and again only through the error
		// view's retry.
		getConsultList();
		// Item clicks are accepted but do nothing.
		lv_consult_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	public void getConsultList() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				PrivateDoctorBiz biz = new PrivateDoctorBiz();
				ResponseBean bean = biz.getConsultList(SpUtil.getSPValue(HApplication.context, "userinfo_share",
						0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_CONSULT_LIST_RESPONSE, bean);
			}
		}).start();
	}

	private void executeConsultListResponse(ResponseBean bean) {
		// Closing the dialog and clearing earlier placeholders first means a retry does not stack
		// a new empty or error view on the old one.
		mpd.dismiss();
		loadingUtil.removeAllLoading();

		if (bean.getStatus() == 200) {
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode").equals("1")) {
				list_bean = (ArrayList<ConsultBean>) bean.getObject2();
				// Order comes from ConsultBean.comparator, and the adapter is rebuilt on every
				// successful fetch.
				Collections.sort(list_bean, ConsultBean.comparator);
				adapter = new ConsultHistoryAdapter(this, list_bean);
				lv_consult_history.setAdapter(adapter);
			} else {
				loadingUtil.createLoadingEmpty(view, this);
			}
		} else if (bean.getStatus() == -1000) {
			loadingUtil.createLoadingError(view, this, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Retrying reruns the whole fetch, progress dialog included.
					getConsultList();
				}
			});
		}
	}

	private static class WeakRefHandler extends Handler {

		/**
		 * Weak link to the owning activity, read on each message.
		 */
		private WeakReference<MineConsultHistoryActivity> ref;

		public WeakRefHandler(MineConsultHistoryActivity ref) {
			this.ref = new WeakReference<MineConsultHistoryActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MineConsultHistoryActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_CONSULT_LIST_RESPONSE:
				// obj is the ResponseBean posted by the fetch thread.
				f.executeConsultListResponse((ResponseBean) msg.obj);
				break;
			}
		}

	}

}
