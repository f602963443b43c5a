/*
 * Shows four meridian tasks as checkboxes under a header that reports done or missed days.
 * onCreate reads doDays and undoDays from the intent, and setInitView picks the header colour,
 * count and status text. registerEvent wires the row clicks and checkbox listeners, then calls
 * getMeridian on a worker thread. WeakRefHandler routes the reply to executeGetMerdian on the main
 * thread, which ticks saved tasks and only then sets hasInit. After that, each checkbox change
 * calls saveMeridian for that one task, and executeSave keeps the returned record ID in
 * meridianId.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MissionBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 经络
 */
public class MissionMeridianActivity extends BaseActivity {
	public static final String DO_DAYS_KEY = "doDays";
	public static final String UNDO_DAYS_KEY = "undoDays";
	/**
	 * Message codes used by the worker threads and matched in WeakRefHandler.
	 */
	public final static int WHAT_SAVE_MERIDIAN_RESPONSE = 2;
	public final static int WHAT_GET_MERIDIAN_RESPONSE = 3;
	private TitleView titleview;
	private TextView tv_meridian_day, tv_meridian_status;
	private RelativeLayout layou_meridian_top, layout_beatpericardium_view, layout_gallbladder_view,
			layout_zusanli_view, layout_baihui_view;
	private CheckBox cb_beatpericardium, cb_gallbladder, cb_zusanli, cb_baihui;
	/**
	 * Blocks saving until today's record has loaded, so the ticks set from that record do not post
	 * back. It turns true after any reply, even a failed one. Ticks the user makes before then are
	 * not saved.
	 */
	private boolean hasInit = false;
	/**
	 * Record ID sent with each save; it is "0" until the load or a save reply supplies one.
	 */
	private String meridianId = "0";
	private int doDays = 0;
	private int undoDays = 0;
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_meridian);
		// The intent must carry extras; getInt gives 0 for a key that is missing.
		doDays = getIntent().getExtras().getInt(DO_DAYS_KEY);
		undoDays = getIntent().getExtras().getInt(UNDO_DAYS_KEY);
		init();
	}

	/**
	 * 初始化控件和相关网络请求
	 */
	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		tv_meridian_day = (TextView) findViewById(R.id.tv_meridian_day);
		tv_meridian_status = (TextView) findViewById(R.id.tv_meridian_status);
		layou_meridian_top = (RelativeLayout) findViewById(R.id.layou_meridian_top);
		layout_beatpericardium_view = (RelativeLayout) findViewById(R.id.layout_beatpericardium_view);
		layout_gallbladder_view = (RelativeLayout) findViewById(R.id.layout_gallbladder_view);
		layout_zusanli_view = (RelativeLayout) findViewById(R.id.layout_zusanli_view);
		layout_baihui_view = (RelativeLayout) findViewById(R.id.layout_baihui_view);
		cb_beatpericardium = (CheckBox) findViewById(R.id.cb_beatpericardium);
		cb_gallbladder = (CheckBox) findViewById(R.id.cb_gallbladder);
		cb_zusanli = (CheckBox) findViewById(R.id.cb_zusanli);
		cb_baihui = (CheckBox) findViewById(R.id.cb_baihui);
		setInitView(doDays, undoDays);
		registerEvent();
	}

	private void registerEvent() {
		layout_beatpericardium_view.setOnClickListener(clk);
		layout_gallbladder_view.setOnClickListener(clk);
		layout_zusanli_view.setOnClickListener(clk);
		layout_baihui_view.setOnClickListener(clk);
		cb_beatpericardium.setOnCheckedChangeListener(cck);
		cb_gallbladder.setOnCheckedChangeListener(cck);
		cb_zusanli.setOnCheckedChangeListener(cck);
		cb_baihui.setOnCheckedChangeListener(cck);
		// Loads today's record after the listeners are in place, so the setChecked calls in
		// executeGetMerdian reach cck while hasInit is still false.
		getMeridian(DateUtil.getDateJustDate());
	}

	/**
	 * 获取当日经络信息
	 */
	private void getMeridian(final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.getMeridian(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), date);
				HandlerUtil.sendMessage(handler, WHAT_GET_MERIDIAN_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 保存当日经络信息
	 */
	private void saveMeridian(final String createDate, final String meridianId, final String type, final String data) {
		// The worker reads patient_id from shared preferences, default "0", and posts the reply to
		// handler for executeSave.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.saveMeridian(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), createDate, meridianId, type, data);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_MERIDIAN_RESPONSE, bean);
			}
		}).start();
	}

	private void executeGetMerdian(ResponseBean bean) {
		if (bean.getStatus() == HttpURLConnection.HTTP_OK) {
			// object2 maps task names to today's state and holds the record ID under meridianId.
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode").equalsIgnoreCase("1")) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean.getObject2();
				if (map2 != null) {
					meridianId = map2.get("meridianId");
					// Any non-empty value other than "0" counts as done, unlike the diet screen,
					// which needs exactly "1". The load only ticks boxes and never unticks them.
					if (!TextUtils.isEmpty(map2.get("BeatPericardium"))
							&& !map2.get("BeatPericardium").equals("0")) {
						cb_beatpericardium.setChecked(true);
					}
					if (!TextUtils.isEmpty(map2.get("Gallbladder"))
							&& !map2.get("Gallbladder").equals("0")) {
						cb_gallbladder.setChecked(true);
					}
					if (!TextUtils.isEmpty(map2.get("Zusanli"))
							&& !map2.get("Zusanli").equals("0")) {
						cb_zusanli.setChecked(true);
					}
					if (!TextUtils.isEmpty(map2.get("Baihui"))
							&& !map2.get("Baihui").equals("0")) {
						cb_baihui.setChecked(true);
					}
				}
			}
		} else {
			// Only a failed HTTP status shows this toast; a ResultCode other than "1" shows
			// nothing.
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		hasInit = true;
	}

	private void executeSave(ResponseBean bean) {
		if (bean.getStatus() == HttpURLConnection.HTTP_OK) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// Later saves send this ID. A non-200 status shows no toast at all.
				meridianId = map.get("ID");
				Toast.makeText(this, "已提交", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	View.OnClickListener clk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StringBuilder sb = new StringBuilder();
			// The task name becomes the RiskFactorID in the page path, e.g. the Zusanli row opens
			// RiskFactorID=Zusanli.
			sb.append("iosPage/rask/RaskDesc.aspx?RiskFactorID=");
			switch (v.getId()) {
			case R.id.layout_beatpericardium_view:
				sb.append("BeatPericardium");
				break;
			case R.id.layout_gallbladder_view:
				sb.append("Gallbladder");
				break;
			case R.id.layout_zusanli_view:
				sb.append("Zusanli");
				break;
			case R.id.layout_baihui_view:
				sb.append("Baihui");
				break;
			}
			Bundle bd = new Bundle();
			bd.putString("joint_key", sb.toString());
			IntentUtil.gotoActivity(MissionMeridianActivity.this, WebActivity.class, bd);
		}
	};

	CheckBox.OnCheckedChangeListener cck = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each change saves just one field, named after the task, as "1" or "0" for today with
			// the current meridianId, and logs an event under the same name.
			if (hasInit) {
				switch (buttonView.getId()) {
				case R.id.cb_beatpericardium:
					saveMeridian(DateUtil.getDateJustDate(), meridianId, "BeatPericardium", isChecked ? "1" : "0");
					MobclickAgent.onEvent(MissionMeridianActivity.this, "BeatPericardium");
					break;
				case R.id.cb_gallbladder:
					saveMeridian(DateUtil.getDateJustDate(), meridianId, "Gallbladder", isChecked ? "1" : "0");
					MobclickAgent.onEvent(MissionMeridianActivity.this, "Gallbladder");
					break;
				case R.id.cb_zusanli:
					saveMeridian(DateUtil.getDateJustDate(), meridianId, "Zusanli", isChecked ? "1" : "0");
					MobclickAgent.onEvent(MissionMeridianActivity.this, "Zusanli");
					break;
				case R.id.cb_baihui:
					saveMeridian(DateUtil.getDateJustDate(), meridianId, "Baihui", isChecked ? "1" : "0");
					MobclickAgent.onEvent(MissionMeridianActivity.this, "Baihui");
					break;
				}
			}
		}
	};

	private void setInitView(int doDays, int undoDays) {
		// A tie counts as missed. Example: 3 done and 3 missed shows orange with 3; 5 done and 2
		// missed shows blue with 5.
		if (undoDays >= doDays) {
			titleview.setOrangeColor();
			layou_meridian_top.setBackgroundColor(getResources().getColor(R.color.mission_orange));
			tv_meridian_day.setText(undoDays + "");
			tv_meridian_status.setText(R.string.health_mission_meridian_no);
		} else {
			titleview.setBlueColor();
			tv_meridian_day.setText(doDays + "");
			tv_meridian_status.setText(R.string.health_mission_meridian_do);
			layou_meridian_top.setBackgroundColor(getResources().getColor(R.color.shouye_four_checked));
		}
	}

	/**
	 * 解决Handler带来的内存泄露
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<MissionMeridianActivity> ref;

		public WeakRefHandler(MissionMeridianActivity ref) {
			this.ref = new WeakReference<MissionMeridianActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MissionMeridianActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_SAVE_MERIDIAN_RESPONSE:
				f.executeSave((ResponseBean) msg.obj);
				break;
			case WHAT_GET_MERIDIAN_RESPONSE:
				f.executeGetMerdian((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
