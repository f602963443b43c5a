/*
 * Lists the patient's saved articles. Each onResume shows a progress dialog and fetches the list
 * on a worker thread. The result comes back to the main thread through WeakRefHandler, and
 * executeGetEnshrineinformation either fills the list or shows the loading_error panel. The panel
 * button's current text picks its action: post an EventBus event naming this class and finish, or
 * fetch again. Tapping an item opens ArticleActivity with that ArticleBean.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.adapter.EnshrineInfomationAdapter;
import com.jalbeza.tgjhealth.bean.AnyEventTypeActivity;
import com.jalbeza.tgjhealth.bean.ArticleBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.ConsultBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏的资讯
 */
public class EnshrineInformationActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleView titleview;
	private ListView lv_enshrine_infomation;
	private CustomProgressDialog mpd;
	private EnshrineInfomationAdapter mAdapter;
	/**
	 * Replaced on every response; item clicks index it directly because the list has no header
	 * view.
	 */
	private ArrayList<ArticleBean> list_beans;
	private View loading_error;
	private TextView loadingErrorTv;
	private Button loadingErrorBtn;
	private static final int WHAT_GET_ENSHRINE_INFORMATION_RESPONSE = 1;
	/**
	 * Built on the main thread with a weak reference, so responses run on the UI thread and are
	 * dropped once the activity has been collected.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enshrine_information);
		init();
	}

	private void init() {
		loading_error = findViewById(R.id.layout_loading_error);
		loadingErrorTv = (TextView) loading_error
				.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button) loading_error
				.findViewById(R.id.loading_error_btn);
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("我的收藏");
		lv_enshrine_infomation = (ListView) findViewById(R.id.lv_enshrine_infomation);
		if (mpd != null) {
			mpd = null;
		}
		// A fresh dialog bound to this activity; fetch starts show it and
		// executeGetEnshrineinformation dismisses it.
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();

	}

	private void registerEvent() {
		lv_enshrine_infomation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle bd = new Bundle();
				bd.putSerializable("ArticleBean",
						(Serializable) list_beans.get(position));
				IntentUtil.gotoActivity(EnshrineInformationActivity.this,
						ArticleActivity.class, bd);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume reloads the list after returning from ArticleActivity, so an
		// article removed there disappears.
		getEnshrineinformation();
	}

	private void getEnshrineinformation() {
		// Shown on the main thread before the worker starts; dismissing it is the first step of
		// handling the response.
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				ConsultBiz biz = new ConsultBiz();
				// The patient id comes from the "userinfo_share" preferences and falls back to "0"
				// when it is absent.
				ResponseBean bean = biz.getEnshrineinformation(SpUtil
						.getSPValue(HApplication.context,
								"userinfo_share", Context.MODE_PRIVATE,
								"patient_id", "0"));
				HandlerUtil.sendMessage(handler,
						WHAT_GET_ENSHRINE_INFORMATION_RESPONSE, bean);
			}
		}).start();
	}

	private void executeGetEnshrineinformation(ResponseBean bean) {
		mpd.dismiss();
		Log.e("executeGetEnshrineinformation",
				bean.getStatus() + "");
		// ResultCode "1" with items shows the list. "1" with no items, or "2", shows the
		// no-favorites panel with a go-check button. A status other than 200 shows the empty-data
		// panel with a retry button. Any other ResultCode clears the list and changes nothing else.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			Log.e("executeGetEnshrineinformation_map", map.toString());
			// The list and adapter are cleared before branching, so no earlier rows stay visible
			// whichever branch runs.
			list_beans = new ArrayList<ArticleBean>();
			lv_enshrine_infomation.setAdapter(null);
			if (map.get("ResultCode").equals("1")) {
				// The rows arrive in object2; an empty list falls through to the no-favorites
				// panel.
				list_beans = (ArrayList<ArticleBean>) bean.getObject2();
				if (list_beans.size() > 0) {
					mAdapter = new EnshrineInfomationAdapter(this, list_beans);
					lv_enshrine_infomation.setAdapter(mAdapter);
					// The error panel is hidden only when rows are shown; in the other branches it
					// keeps its previous state unless set here.
					loading_error.setVisibility(View.GONE);
				} else if (list_beans.size() == 0) {
					loading_error.setVisibility(View.VISIBLE);
					loadingErrorTv.setText(R.string.loading_err_no_collect);
					loadingErrorBtn.setText(R.string.loading_err_go_check);
					loadingErrorBtn.setOnClickListener(this);
				}
			} else if (map.get("ResultCode").equals("2")) {

				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_no_collect);
				loadingErrorBtn.setText(R.string.loading_err_go_check);
				loadingErrorBtn.setOnClickListener(this);

			}
		} else {// 请求链接失败或者数据解析失败 如空指针
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_error_btn:
			// The button's label acts as its mode: the go-check text set in
			// executeGetEnshrineinformation leads here, and any other label retries.
			if (loadingErrorBtn.getText().toString()
					.equals(getResources().getString(R.string.loading_err_go_check))) {
				// Posts an event carrying this class's simple name for whoever subscribes on the
				// default bus, then closes this screen.
				EventBus.getDefault().post(new AnyEventTypeActivity(EnshrineInformationActivity.class.getSimpleName()));
				finish();
			} else {
				// A retry shows the dialog again and starts a new worker thread, as onResume does.
				getEnshrineinformation();
			}
			break;
		}

	}

	private static class WeakRefHandler extends Handler {

		private WeakReference<EnshrineInformationActivity> ref;

		public WeakRefHandler(EnshrineInformationActivity ref) {
			this.ref = new WeakReference<EnshrineInformationActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity is null once collected, and then the response is ignored.
			EnshrineInformationActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_ENSHRINE_INFORMATION_RESPONSE:
				f.executeGetEnshrineinformation((ResponseBean) msg.obj);
				break;

			default:
				break;
			}
		}

	}
}
