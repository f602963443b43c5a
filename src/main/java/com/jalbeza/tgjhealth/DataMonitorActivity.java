/*
 * Shows the latest blood pressure, blood sugar and body measures for the current patient, each
 * with a high, low, normal or unmeasured icon, and opens input or chart screens when a tile is
 * tapped. On create it paints values cached from earlier visits; on every resume it starts four
 * background threads that fetch the newest readings. Each thread posts its ResponseBean to the
 * weak-referenced handler, which runs the matching execute method on the main thread. That method
 * updates the tiles through the shared set methods and writes the readings back to the cache for
 * the next start. The two blood sugar readings share emptyCode and dinnerCode, so one icon
 * reflects both.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.DataMonitorBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * 指标监测界面
 */
public class DataMonitorActivity extends BaseActivity {

	private TitleView view_title;
	private RelativeLayout layout_bp, layout_blood_sugar, layout_bmi,
			layout_bp_chart, layout_blood_sugar_chart, layout_bmi_chart;
	private ImageView img_bp_status, img_blood_sugar_status, img_bmi_status;
	private TextView tv_sys_value, tv_dia_value, tv_pul_value,
			tv_blood_sugar_after_dinner_value, tv_blood_sugar_empty_value,
			tv_weight_value, tv_bmi_value,
			tv_wasitline_value;

	/** 空腹血糖状态 0 正常 1 偏低 2 偏高 */
	private int emptyCode = -1;
	/** 餐后血糖状态 0 正常 1 偏低 2 偏高 */
	private int dinnerCode = -1;
	/**
	 * Message codes the background threads send and WeakRefHandler switches on; the blood sugar
	 * reply also carries its sugar type, which the handler reads back as msg.arg1.
	 */
	public final static int WHAT_GET_LAST_BP_RESPONSE = 1;
	public final static int WHAT_GET_LAST_BLOOD_SUGAR_RESPONSE = 2;
	public final static int WHAT_GET_LAST_GH_RESPONSE = 3;
	public final static int WHAT_GET_LAST_BMI_RESPONSE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_monitor);
		init();
	}

	private void init() {
		view_title = (TitleView) findViewById(R.id.view_title);
		view_title.setTitle("指标监测");
		layout_bp = (RelativeLayout) findViewById(R.id.layout_bp);
		layout_blood_sugar = (RelativeLayout) findViewById(R.id.layout_blood_sugar);
		layout_bmi = (RelativeLayout) findViewById(R.id.layout_bmi);
		layout_bp_chart = (RelativeLayout) findViewById(R.id.layout_bp_chart);
		layout_blood_sugar_chart = (RelativeLayout) findViewById(R.id.layout_blood_sugar_chart);
		layout_bmi_chart = (RelativeLayout) findViewById(R.id.layout_bmi_chart);
		img_bp_status = (ImageView) findViewById(R.id.img_bp_status);
		img_blood_sugar_status = (ImageView) findViewById(R.id.img_blood_sugar_status);
		img_bmi_status = (ImageView) findViewById(R.id.img_bmi_status);
		tv_sys_value = (TextView) findViewById(R.id.tv_sys_value);
		tv_dia_value = (TextView) findViewById(R.id.tv_dia_value);
		tv_pul_value = (TextView) findViewById(R.id.tv_pul_value);
		tv_blood_sugar_after_dinner_value = (TextView) findViewById(R.id.tv_blood_sugar_after_dinner_value);
		tv_blood_sugar_empty_value = (TextView) findViewById(R.id.tv_blood_sugar_empty_value);
		tv_weight_value = (TextView) findViewById(R.id.tv_weight_value);
		tv_bmi_value = (TextView) findViewById(R.id.tv_bmi_value);
		tv_wasitline_value = (TextView) findViewById(R.id.tv_wasitline_value);
		// initValue must run after every view above is found, since it writes to them; it shows
		// cached readings until the network replies arrive.
		initValue();
		registerEvent();
	}

	private void registerEvent() {
		layout_bp.setOnClickListener(clk);
		layout_blood_sugar.setOnClickListener(clk);
		layout_bmi.setOnClickListener(clk);
		layout_bp_chart.setOnClickListener(clk);
		layout_blood_sugar_chart.setOnClickListener(clk);
		layout_bmi_chart.setOnClickListener(clk);
		findViewById(R.id.layout_gh).setOnClickListener(clk);
		findViewById(R.id.layout_gh_chart).setOnClickListener(clk);
	}

	View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tiles whose ids end in _chart open the chart screens; the other tiles open the
			// matching input screens.
			switch (v.getId()) {
			case R.id.layout_bp_chart:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						BPChartActivity.class);
				break;
			case R.id.layout_bp:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						BPInputActivity.class);
				break;
			case R.id.layout_blood_sugar:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						BloodSugarInputActivity.class);
				break;
			case R.id.layout_blood_sugar_chart:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						BloodSugarChartActivity.class);
				break;
			case R.id.layout_bmi:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						BMIInputActivity.class);
				break;
			case R.id.layout_bmi_chart:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						BMIChartActivity.class);
				break;
			case R.id.layout_gh:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						GHInputActivity.class);
				break;
			case R.id.layout_gh_chart:
				IntentUtil.gotoActivity(DataMonitorActivity.this,
						GHChartActivity.class);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so readings entered on the input screens show up after coming back
		// here; the four requests run in parallel and may answer in any order.
		getLastBPData();
		// 1 空腹血糖，2 餐后血糖
		getLastBloodSugarData("1");
		// Two separate requests for the two sugar types; each reply updates only its own code, and
		// the shared icon combines both.
		getLastBloodSugarData("2");
		getLastBMIData();
	}

	/**
	 * 获取最新的血压数据
	 */
	private void getLastBPData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				// The patient id comes from the "userinfo_share" store, with "0" as the default;
				// the network call runs on this worker thread and only the handler touches views.
				ResponseBean bean = biz
						.getLastECG(SpUtil.getSPValue(HApplication.context,
								"userinfo_share", 0,
								"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_LAST_BP_RESPONSE,
						bean);
			}
		}).start();
	}

	/**
	 * 获取最新的血糖数据
	 */
	private void getLastBloodSugarData(final String bloodSugarType) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				ResponseBean bean = biz.getLastBloodSugar(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_id",
						"0"), bloodSugarType);
				// The type string becomes 1 or 2 so the handler can tell which sugar reading this
				// reply belongs to.
				HandlerUtil.sendMessage(handler,
						WHAT_GET_LAST_BLOOD_SUGAR_RESPONSE,
						Integer.valueOf(bloodSugarType).intValue(), bean);
			}
		}).start();
	}

	/**
	 * 获取最新的BMI数据
	 */
	private void getLastBMIData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				ResponseBean bean = biz.getLastBMI(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_id",
						"0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_LAST_BMI_RESPONSE,
						bean);
			}
		}).start();
	}

	private void executeLastBPData(ResponseBean bean) {
		// Only a status of 200, a ResultCode of "1" and a non-null second object update the tile
		// and cache; any other reply leaves the cached values on screen.
		if (bean.getStatus() == 200) {
			HashMap map1 = (HashMap) bean.getObject();
			if (((String) map1.get("ResultCode")).equalsIgnoreCase("1") && bean.getObject2() != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				setBPLayoutValue(map2.get("InPressure"),
						map2.get("OutPressure"), map2.get("Rate"));
				// Each reading is cached in a store named by the patient id, passed where
				// "userinfo_share" goes in the lookup, so initValue can show it on the next start;
				// the keys sys_value, dia_value and pul_value must match the ones initValue reads.
				SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0,
						"patient_id", "0"), 0, "sys_value", map2.get("InPressure"));
				SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0,
						"patient_id", "0"), 0, "dia_value", map2.get("OutPressure"));
				SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0,
						"patient_id", "0"), 0, "pul_value", map2.get("Rate"));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void executeLastBloodSugarData(ResponseBean bean, int type) {
		if (bean.getStatus() == 200) {
			HashMap map1 = (HashMap) bean.getObject();
			if (((String) map1.get("ResultCode")).equalsIgnoreCase("1") && bean.getObject2() != null) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				// The reading arrives under "val"; type 1 is cached as sugar_empty and any other
				// type as sugar_after, the keys initValue reads.
				setBloodSugarLayoutValue(type, map2.get("val"));
				if (type == 1) {
					
					SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
							"userinfo_share", 0,
							"patient_id", "0"), 0, "sugar_empty", map2.get("val"));
				}else {
					
					SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
							"userinfo_share", 0,
							"patient_id", "0"), 0, "sugar_after", map2.get("val"));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void executeLastBMIData(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap map1 = (HashMap) bean.getObject();
			if(((String) map1.get("ResultCode")).equalsIgnoreCase("1") && bean.getObject2() != null){
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				// BMI is only computed when both height and weight are present; otherwise the tile
				// is not refreshed, though weight and waist are still cached below.
				if(!TextUtils.isEmpty(map2.get("Height"))&&!TextUtils.isEmpty(map2.get("Weight"))){
					// Height is in centimetres, so its square divided by 10000 gives square
					// metres; weight 70 and height 175 give 70 / (30625 / 10000) = 22.857.
					double bmi =Double.valueOf(map2.get("Weight"))/(Double.valueOf(map2.get("Height"))*Double.valueOf(map2.get("Height"))/10000.0);
					// Locale.US keeps a dot as decimal separator, so the cached string parses
					// again with Double.valueOf in setBMI; 22.857 formats as "22.86".
					DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
					setBMI(map2.get("Weight"), map2.get("Waist"), df.format(bmi));
					SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
							"userinfo_share", 0,
							"patient_id", "0"), 0, "patient_bmi", df.format(bmi));
				}
				SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0,
						"patient_id", "0"), 0, "patient_weight", map2.get("Weight"));
				SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0,
						"patient_id", "0"), 0, "patient_waistline", map2.get("Waist"));
			}
		}
	}

	/**
	 * Paints every tile from the cache before any network reply; a missing key yields an empty
	 * string, which the set methods turn into the unmeasured icon.
	 */
	private void initValue() {
		String sys = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "sys_value", "");
		String dia = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "dia_value", "");
		String pul = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "pul_value", "");
		String sugarAfter = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "sugar_after", "");
		String sugarEmpty = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "sugar_empty", "");
		String weight = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "patient_weight", "");
		String bmi = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "patient_bmi", "");
		String waistline = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context,
				"userinfo_share", 0,
				"patient_id", "0"), 0, "patient_waistline", "");
		setBPLayoutValue(sys, dia, pul);
		setBloodSugarLayoutValue(1, sugarEmpty);
		setBloodSugarLayoutValue(2, sugarAfter);
		setBMI(weight, waistline, bmi);
	}

	/**
	 * Texts are set as given, even when empty; the icon needs all three values present, but only
	 * systolic and diastolic decide its state.
	 */
	private void setBPLayoutValue(String sys, String dia, String pul) {
		tv_sys_value.setText(sys);
		tv_dia_value.setText(dia);
		tv_pul_value.setText(pul);
		if (!TextUtils.isEmpty(sys) && !TextUtils.isEmpty(dia)
				&& !TextUtils.isEmpty(pul)) {
			Double sysd = Double.valueOf(sys);
			Double diad = Double.valueOf(dia);
			// The high test runs first, so it wins over low: 150/55 shows high, 120/55 shows low
			// because diastolic is under 60, and 139/89 is normal.
			if (sysd >= 140 || diad >= 90) {
				img_bp_status.setBackgroundResource(R.drawable.icon_value_high);
			} else if (sysd < 90 || diad < 60) {
				img_bp_status.setBackgroundResource(R.drawable.icon_value_low);
			} else {
				img_bp_status
						.setBackgroundResource(R.drawable.icon_value_normal);
			}
		} else {
			img_bp_status.setBackgroundResource(R.drawable.icon_unmeasure);
		}
	}

	/**
	 * @param type
	 *            1空腹血糖，2餐后血糖
	 */
	private void setBloodSugarLayoutValue(int type, String value) {
		if (type == 1) {
			tv_blood_sugar_empty_value.setText(value);
		} else {
			tv_blood_sugar_after_dinner_value.setText(value);
		}
		// An empty value clears its own code; the icon then follows the other reading, or shows
		// unmeasured if none.
		if (!TextUtils.isEmpty(value)) {
			Double val = Double.valueOf(value);
			if (type == 1) {
				// Fasting bounds: above 6.1 is high, below 3.9 is low, and both edge values count
				// as normal.
				if (val > 6.1) {
					emptyCode = 2;
				} else if (val < 3.9) {
					emptyCode = 1;
				} else {
					emptyCode = 0;
				}
			} else if (type == 2) {
				// After-meal bounds: above 11.1 is high, below 6.7 is low, edges normal.
				if (val > 11.1) {
					dinnerCode = 2;
				} else if (val < 6.7) {
					dinnerCode = 1;
				} else {
					dinnerCode = 0;
				}
			}
			// Codes rank unmeasured -1 below normal 0, low 1 and high 2, so the larger one wins:
			// fasting 5.0 (0) with after-meal 12.0 (2) shows high; fasting 3.5 (1) with after-meal
			// 8.0 (0) shows low.
			int maxCode = emptyCode>dinnerCode?emptyCode:dinnerCode;
			Log.e("maxCode", maxCode+"");
			switch (maxCode) {
			case 0:
				img_blood_sugar_status
						.setBackgroundResource(R.drawable.icon_value_normal);
				break;
			case 1:
				img_blood_sugar_status
						.setBackgroundResource(R.drawable.icon_value_low);
				break;
			case 2:
				img_blood_sugar_status
						.setBackgroundResource(R.drawable.icon_value_high);
				break;

			default:
				break;
			}
		} else {
			if (type == 1) {
				emptyCode = -1;
			} else if (type == 2) {
				dinnerCode = -1;
			}
			int otherCode = emptyCode > dinnerCode ? emptyCode : dinnerCode;
			img_blood_sugar_status
					.setBackgroundResource(otherCode == 2 ? R.drawable.icon_value_high
							: otherCode == 1 ? R.drawable.icon_value_low
							: otherCode == 0 ? R.drawable.icon_value_normal
							: R.drawable.icon_unmeasure);
		}
	}

	private void setBMI(String weight, String waistline, String bmi) {
		tv_weight_value.setText(weight);
		tv_wasitline_value.setText(waistline);
		tv_bmi_value.setText(bmi);
		if (TextUtils.isEmpty(bmi)) {
			img_bmi_status.setBackgroundResource(R.drawable.icon_unmeasure);
		} else {
			double d = Double.valueOf(bmi);
			// Normal runs from 18.5 to 23.9 inclusive; "22.86" shows normal and "24.00" shows
			// high.
			if (d < 18.5) {
				img_bmi_status.setBackgroundResource(R.drawable.icon_value_low);
			} else if (d > 23.9) {
				img_bmi_status
						.setBackgroundResource(R.drawable.icon_value_high);
			} else {
				img_bmi_status
						.setBackgroundResource(R.drawable.icon_value_normal);
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so messages from the worker threads are
	 * handled on that thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Static and holding the activity only weakly, so pending replies from the worker threads do
	 * not keep a closed screen in memory.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<DataMonitorActivity> ref;

		public WeakRefHandler(DataMonitorActivity ref) {
			this.ref = new WeakReference<DataMonitorActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			DataMonitorActivity activity = ref.get();
			// 界面已被回收
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_LAST_BP_RESPONSE:
				activity.executeLastBPData((ResponseBean) msg.obj);
				break;
			case WHAT_GET_LAST_BLOOD_SUGAR_RESPONSE:
				activity.executeLastBloodSugarData((ResponseBean) msg.obj,
						msg.arg1);
				break;
			case WHAT_GET_LAST_BMI_RESPONSE:
				activity.executeLastBMIData((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

}
