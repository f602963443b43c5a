/*
 * Shows the weekly sport summary and opens an entry screen for today's sport. Each onResume starts
 * a background fetch of the week's totals, so returning from the entry screen refreshes them, and
 * the handler brings replies back to the main thread. The week reply gives the duration, the heat
 * and the days without sport. With more than three such days a no-sport message is shown;
 * otherwise the week figures appear and a second fetch loads the figures of one day derived from
 * that count. The check box only opens the entry screen, and only after the first week reply.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.text.DecimalFormat;
import java.util.HashMap;

/**
* @description 任务:运动
* 
*/
public class MissionSportActivity extends BaseActivity {

	private static final int WHAT_GET_RISK_FACTOR_PLAN_RESPONSE = 3;
	private static final int WHAT_GET_SPORTS_TASK_WEEK_RESPONSE = 1;
	private static final int WHAT_GET_SPORTS_TASK_RESPONSE = 2;
	
	/**
	 * False until the first week reply is handled, so check box changes before then open nothing.
	 */
	private boolean hasInit = false;

	/**
	 * Days without sport from the last week reply, kept as the raw string.
	 */
	private String doNotSportsDays;
	private TitleView titleview;
	private RelativeLayout layout_sport_top;
	private LinearLayout layout_do_sport;
	private TextView tv_date_day;
	private TextView tv_date_duration;
	private TextView tv_heat_value;
	private TextView tv_week_duration;
	private TextView tv_week_heat_value;
	private TextView tv_no_sport;
	private TextView tv_sport_hour;
	private LinearLayout layout_sports;
	private CheckBox cb_sports;
	
	/**
	 * Built on the main thread during construction, so replies from the worker threads are handled
	 * there.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_sport);
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setOrangeColor();

		tv_sport_hour = (TextView) findViewById(R.id.tv_sport_hour);
		// Shows 0 until the week reply fills in the hours.
		tv_sport_hour.setText("0");
		layout_do_sport = (LinearLayout) findViewById(R.id.layout_do_sport);
		layout_sport_top = (RelativeLayout) findViewById(R.id.layout_sport_top);
		tv_date_day = (TextView) findViewById(R.id.tv_date_day);
		tv_date_duration = (TextView) findViewById(R.id.tv_date_duration);
		tv_heat_value = (TextView) findViewById(R.id.tv_heat_value);
		tv_week_duration = (TextView) findViewById(R.id.tv_week_duration);
		tv_week_heat_value = (TextView) findViewById(R.id.tv_week_heat_value);
		tv_no_sport = (TextView) findViewById(R.id.tv_no_sport);
		layout_sports = (LinearLayout) findViewById(R.id.layout_sports);
		cb_sports = (CheckBox) findViewById(R.id.cb_sports);
		registerEvent();
	}

	private void registerEvent() {
		layout_sports.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same web page path as the sleep screen but with RiskFactorID 68, passed to
				// WebActivity under "joint_key".
				StringBuilder builder = new StringBuilder();
				builder.append("iosPage/rask/RaskDesc.aspx?RiskFactorID=");
				builder.append("68");
				Bundle bd = new Bundle();
				bd.putString("joint_key", builder.toString());
				IntentUtil.gotoActivity(MissionSportActivity.this, WebActivity.class, bd);
			}
		});
		
		cb_sports.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Any change of the box, checked or not, opens the entry screen for today's date;
				// the box state itself is never saved here.
				if(hasInit){
					Bundle bd = new Bundle();
					bd.putString(MissionSportAddActivity.DATE_KEY, DateUtil.getDateJustDate());
					IntentUtil.gotoActivity(MissionSportActivity.this, MissionSportAddActivity.class,bd);
					
					MobclickAgent.onEvent(MissionSportActivity.this, "Sports");
				}
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate makes the summary reload whenever the entry screen
		// closes.
		getSportsTaskWeek();
	}
	
	private void getSportsTaskWeek(){
		new Thread(new Runnable() { 
			
			@Override
			public void run() { 
				MissionBiz biz = new MissionBiz();
				// Patient id comes from shared preferences with default "0"; the reply is handed
				// to the handler.
				ResponseBean response = biz.getSportsTaskWeek(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_SPORTS_TASK_WEEK_RESPONSE, response);
			}
		}).start();
	}
	
	private void getSportTask(final String date){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean response = biz.getSportsTask(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), date);
				HandlerUtil.sendMessage(handler, WHAT_GET_SPORTS_TASK_RESPONSE, response);
			}
		}).start();
	}
	
	private void executeGetSportTask(ResponseBean response){
		if(response.getStatus() == 200){
			HashMap<String, String> temp = (HashMap<String, String>) response.getObject();
			String result = temp.get("ResultCode");
			// The day's figures are read only when ResultCode is "1" and getObject2 is present;
			// otherwise the day fields keep their text.
			if(result.equalsIgnoreCase("1") && response.getObject2() != null){
				HashMap<String, String> hashMap = (HashMap<String, String>) response.getObject2();
				String duration = hashMap.get("Duration");
				String heat = hashMap.get("Heat");
				setLatestSportValue(duration, heat);
			}
		}
	}
	
	private void executeGetSportsTaskWeek(ResponseBean response) {
		if (response.getStatus() == 200) {
			// Week figures come from the same map as ResultCode, not from getObject2.
			HashMap<String, String> temp = (HashMap<String, String>) response.getObject();
			String result = temp.get("ResultCode");
			if (result.equalsIgnoreCase("1")) {
				String duration = temp.get("Duration");
				doNotSportsDays = temp.get("DoNotSportsDays");
				String heat = temp.get("Heat");
				System.out.println("==executeGetSportsTaskWeek==" + "duration=" + duration + "---doNotSportsDays-" + doNotSportsDays + "----heat" + heat);
				setSportTastkWeekValue(duration, heat, doNotSportsDays);
				// Zero days without sport shows the checked image on the box without changing its
				// checked state.
				if("0".equals(doNotSportsDays)){
					cb_sports.setButtonDrawable(R.drawable.icon_check_checked);
				}
			}
		}
		// Set whatever the status, so the box works even after a failed reply.
		hasInit = true;
	}


	/**
	 * Empty values count as zero; non-empty values must parse as numbers, or valueOf throws
	 * NumberFormatException on the main thread.
	 */
	private void setSportTastkWeekValue(String duration, String heat, String daysnotSport) {
		int days = 0;
		int minute = 0;
		double cal = 0;
		if (!TextUtils.isEmpty(daysnotSport)) {
			days = Integer.valueOf(daysnotSport);
		}
		if (!TextUtils.isEmpty(duration)) {
			minute = Integer.valueOf(duration);
		}
		if (!TextUtils.isEmpty(heat)) {
			cal = Double.valueOf(heat);
		}
		DecimalFormat format = new DecimalFormat("#0.00");
			// Minutes become hours with two decimals: 90 gives 1.5, shown as "1.50", and 0 gives
			// "0.00".
			String d = format.format(minute/60.0);
			tv_sport_hour.setText(d);
		// Four or more days without sport, for example 4, hides the figures and shows the no-sport
		// string formatted with the count; 3 or fewer shows the week's figures.
		if (days > 3) {
			layout_do_sport.setVisibility(View.GONE);
			tv_no_sport.setVisibility(View.VISIBLE);
			tv_no_sport.setText(getResources().getString(R.string.health_mission_no_sport, days));
			titleview.setOrangeColor();
		} else {
			layout_do_sport.setVisibility(View.VISIBLE);
			tv_no_sport.setVisibility(View.GONE);
			tv_week_duration.setText(minute + "分钟");
			// Heat uses the same pattern, so a heat of 123.4 shows as "123.40千卡".
			tv_week_heat_value.setText(format.format(cal) + "千卡");
			// DateUtil.getDateRange turns the day count into the date whose figures are fetched
			// and whose day name is shown.
			String latestDate = DateUtil.getDateRange(days);
			getSportTask(latestDate);
			tv_date_day.setText(DateUtil.getWhichDay(latestDate));
			layout_sport_top.setBackgroundColor(getResources().getColor(R.color.shouye_four_checked));
			titleview.setBlueColor();
		}
	}

	private void setLatestSportValue(String duration,String heat){
		DecimalFormat format = new DecimalFormat("#0.00");
		if (!TextUtils.isEmpty(heat)) {
			// Heat is formatted only when present; the duration is shown as received, with no
			// conversion.
			String d = format.format(Double.valueOf(heat));
			tv_heat_value.setText(d+"千卡");
		}
		tv_date_duration.setText(duration+"分钟");
	}
	
	private static class WeakRefHandler extends Handler{
		private WeakReference<MissionSportActivity> ref;
		
		public WeakRefHandler(MissionSportActivity activity){
			ref = new WeakReference<MissionSportActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A null reference means the activity is gone, and the reply is dropped.
			MissionSportActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch(msg.what){
			case WHAT_GET_SPORTS_TASK_WEEK_RESPONSE:
				f.executeGetSportsTaskWeek((ResponseBean)msg.obj);
				break;
			case WHAT_GET_SPORTS_TASK_RESPONSE:
				f.executeGetSportTask((ResponseBean)msg.obj);
				break;
			}
		}
	}
}
