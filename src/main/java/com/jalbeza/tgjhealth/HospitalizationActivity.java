/*
 * Shows the patient's inpatient record list and opens AddHospitalizationActivity either to add a
 * record or to view a tapped one. Each onResume shows the progress dialog and starts a background
 * thread that asks SeekMedicalAdviceBiz for records between a fixed start date and today, keyed by
 * the patient_id stored in the "userinfo_share" preferences (default "0"). The thread posts the
 * ResponseBean to WeakRefHandler, which calls executeOutpatientList on the main thread. That
 * method dismisses the dialog, clears loading overlays, and then shows the list, an empty view or
 * a retry error view. list_bean is set there and read by the item click listener.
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

import com.jalbeza.tgjhealth.adapter.InpatientAdapter;
import com.jalbeza.tgjhealth.bean.InpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.SeekMedicalAdviceBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HospitalizationActivity extends BaseActivity {
	/**
	 * Message what code that the handler routes to executeOutpatientList.
	 */
	private final static int WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE = 1;

	/**
	 * Inflated root, kept so LoadingUtil can add its empty and error overlays into it.
	 */
	private ViewGroup view;
	private LoadingUtil loadingUtil;

	private TitleView titleview;
	private ListView lv_inpatient;
	private InpatientAdapter adapter;
	private String startDate, endDate;
	private CustomProgressDialog mpd;
	/**
	 * Records behind the current adapter; null until the first successful response.
	 */
	private ArrayList<InpatientBean> list_bean;

	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Holds the activity only weakly, so a message still queued when the activity has been
	 * collected is dropped instead of keeping it alive.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<HospitalizationActivity> ref;

		public WeakRefHandler(HospitalizationActivity ref) {
			this.ref = new WeakReference<HospitalizationActivity>(ref);
		}

		@Override
		public void handleMessage(final Message msg) {
			HospitalizationActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE:
				activity.executeOutpatientList((ResponseBean) msg.obj);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand rather than by resource id so the root ViewGroup is available to
		// LoadingUtil.
		view = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_hospitalization, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		init();
	}

	// 初始化
	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_inpatient = (ListView) findViewById(R.id.lv_inpatient);
		// Fixed lower bound of the query range; the upper bound is today's date from DateUtil.
		startDate = "2012-05-06";
		endDate = DateUtil.getDateJustDate();
		if (mpd != null) {
			mpd = null;
		}
		// One dialog is created here and reused by every reload and retry.
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	// 响应事件
	private void registerEvent() {
		titleview.setRightActionNoImage(R.string.add_new,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bd = new Bundle();
						// A new record is opened with isNew=true and no record id; a tapped row
						// sends isNew=false plus its hpRecordID.
						bd.putBoolean("isNew", true);
						IntentUtil.gotoActivity(HospitalizationActivity.this,
								AddHospitalizationActivity.class, bd);
					}
				});
		lv_inpatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", false);
				// The position indexes list_bean directly, which works because the adapter was
				// built from this same list.
				bd.putString("hpRecordID",
						list_bean.get(position).getHpRecordID());
				IntentUtil.gotoActivity(HospitalizationActivity.this,
						AddHospitalizationActivity.class, bd);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate and each return from
		// AddHospitalizationActivity, so the list is requested again each time.
		getInpatientelectronicpageList();// 获取住院电子病历简单列表
	}

	// 获取住院病历列表
	private void getInpatientelectronicpageList() {
		mpd.show();
		// The request runs off the main thread, and the result comes back only through the handler
		// message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				ResponseBean bean = biz
						.getInpatienthomepageList(SpUtil.getSPValue(
								HApplication.context, "userinfo_share",
								0, "patient_id", "0"), startDate,
								endDate);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE, bean);
			}
		}).start();
	}

	// 执行获取住院病历列表
	@SuppressWarnings("unchecked")
	private void executeOutpatientList(ResponseBean bean) {
		mpd.dismiss();
		loadingUtil.removeAllLoading();
		// Status 200 means the request reached the server and -1000 means it failed; any other
		// status leaves the screen blank with the dialog dismissed.
		if (bean.getStatus() == 200) {
			// 请求网络成功
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			// Only a ResultCode of "1" (compared ignoring case) fills the list; any other code
			// shows the empty overlay.
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				list_bean = (ArrayList<InpatientBean>) bean.getObject2();
				// A new adapter is built for each response, replacing the earlier rows.
				adapter = new InpatientAdapter(HospitalizationActivity.this,
						list_bean);
				lv_inpatient.setAdapter(adapter);
			} else {
				loadingUtil
						.createLoadingEmpty(view, HospitalizationActivity.this);
			}
		} else if (bean.getStatus() == -1000) {
			// 请求网络失败
			loadingUtil.createLoadingError(view, HospitalizationActivity.this,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The retry repeats the whole request, including showing the dialog.
							getInpatientelectronicpageList();
						}
					});
		}
	}
}
