/*
 * Shows the health-mission screen: a round progress bar and a day count, plus entries that open
 * the diet, sport, sleep, meridian, relaxation, advice, plan and mission-execution activities.
 * Each onResume resets the display to zero and starts a worker thread that calls
 * MissionBiz.doTaskSituation with the stored patient id. The result comes back through
 * WeakRefHandler to the main thread, where executeDoTaskSituation fills the counters, the sleep
 * flags and the views. The sleep, massage and relax entries pass those fields on in Bundles, so
 * the target screens get the values from the last successful response. A badge on the advice entry
 * is switched by showBadge(boolean) and by push broadcasts, and the showBadge flag remembers its
 * state.
 */
package com.jalbeza.tgjhealth.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbeza.tgjhealth.ExecuteHealthMissionActivity;
import com.jalbeza.tgjhealth.HealthInstructorActivity;
import com.jalbeza.tgjhealth.HealthPlanActivity;
import com.jalbeza.tgjhealth.MissionDietActivity;
import com.jalbeza.tgjhealth.MissionMeridianActivity;
import com.jalbeza.tgjhealth.MissionSleepActivity;
import com.jalbeza.tgjhealth.MissionSportActivity;
import com.jalbeza.tgjhealth.MissonRelaxActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MissionBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.BadgeView;
import com.jalbeza.tgjhealth.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HealthMissionFragment extends BaseFragment{

	private RoundProgressBar progressBar;
	private TextView tv_days, tv_health_advice;
	private Button btn_start_mission;
	private BadgeView badgeView;
	/**
	 * Copied as raw strings from the last successful response; both are null until one arrives.
	 */
	private String doTaskDays, doTaskPercent; //任务执行总天数，执行任务完成率
	/**
	 * A counter keeps its previous value when the response leaves its key empty or missing.
	 */
	private int doNotMeridian = 0, doNotRelaxation = 0, doMeridian = 0, doRelaxation = 0; //未点穴天数，未放松天数，已点穴天数，已放松天数
	/**
	 * One flag per day, Day1Repose to Day7Repose in order; all are false until a successful
	 * response replaces the array.
	 */
	private boolean[] reposes = new boolean[7]; //睡眠状态
	private HealthMissionFragment fragment;
	private TextView tv_mission_diet, tv_mission_sport, tv_mission_sleep, tv_mission_massage, tv_mission_relax;
	
	private static final int WHAT_DO_TASK_SITUATION_RESPONSE = 1;
	/**
	 * Carries worker-thread results back to the main thread without holding a strong reference to
	 * the fragment.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	/**
	 * Read once in init to pick the badge's first visibility; it stays false unless
	 * showBadge(true) is called before onCreate.
	 */
	private boolean showBadge = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view_parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_health_mission, null);
		init();
		fragment = this;
	}
	
	private void init(){
		progressBar = (RoundProgressBar)view_parent.findViewById(R.id.rpb_index);
		tv_days =(TextView)view_parent.findViewById(R.id.tv_days);
		btn_start_mission =(Button)view_parent.findViewById(R.id.btn_start_mission);
		tv_health_advice =(TextView)view_parent.findViewById(R.id.tv_health_advice);
		
		tv_mission_diet =(TextView)view_parent.findViewById(R.id.tv_mission_diet);
		tv_mission_sport =(TextView)view_parent.findViewById(R.id.tv_mission_sport);
		tv_mission_sleep =(TextView)view_parent.findViewById(R.id.tv_mission_sleep);
		tv_mission_massage =(TextView)view_parent.findViewById(R.id.tv_mission_massage);
		tv_mission_relax =(TextView)view_parent.findViewById(R.id.tv_mission_relax);
		
		badgeView = new BadgeView(getActivity(), tv_health_advice);
		badgeView.setBadgePosition(2);
		badgeView.setTextSize(12.0F);
		// The text is always "1"; only the badge's visibility changes.
		badgeView.setText("1");
		if (showBadge) {
			badgeView.show();
		}else{
			badgeView.hide();
		}
		registerEvent();
	}
	
	/**
	 * Updates the badge if it exists and always records the flag, so a later init applies the same
	 * state.
	 */
	public void showBadge(boolean show){
		if (show) {
			if (badgeView!=null) {
				badgeView.show();
			}
			showBadge =  true;
		}else{
			if (badgeView!=null) {
				badgeView.hide();
			}
			showBadge = false;
		}
	}
	
	private void registerEvent(){
		progressBar.setOnClickListener(clk);
		btn_start_mission.setOnClickListener(clk);
		tv_health_advice.setOnClickListener(clk);
		// The plan entry has no field; it is only looked up here to attach the listener.
		view_parent.findViewById(R.id.tv_health_plan).setOnClickListener(clk);
		
		tv_mission_diet.setOnClickListener(clk);
		tv_mission_sport.setOnClickListener(clk);
		tv_mission_sleep.setOnClickListener(clk);
		tv_mission_massage.setOnClickListener(clk);
		tv_mission_relax.setOnClickListener(clk);
		
	}
	View.OnClickListener clk = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tv_mission_diet:
				IntentUtil.gotoActivity(getActivity(), MissionDietActivity.class);
				break;
			case R.id.tv_mission_sport:
				IntentUtil.gotoActivity(getActivity(), MissionSportActivity.class);
				break;
			case R.id.tv_mission_sleep:
				Bundle sleepbd = new Bundle();
				// Passes the current array, which holds the last response or all false values,
				// under the key "status".
				sleepbd.putBooleanArray("status", reposes);
				IntentUtil.gotoActivity(getActivity(), MissionSleepActivity.class, sleepbd);
				break;
			case R.id.tv_mission_massage:
				Bundle meridianbd = new Bundle();
				meridianbd.putInt("doDays", doMeridian);
				meridianbd.putInt("undoDays", doNotMeridian);
				IntentUtil.gotoActivity(getActivity(), MissionMeridianActivity.class, meridianbd);
				break;
			case R.id.tv_mission_relax:
				Bundle relaxbd = new Bundle();
				relaxbd.putInt("doDays", doRelaxation);
				relaxbd.putInt("undoDays", doNotRelaxation);
				IntentUtil.gotoActivity(getActivity(), MissonRelaxActivity.class, relaxbd);
				break;
				
			case R.id.tv_health_advice:
				IntentUtil.gotoActivity(getActivity(), HealthInstructorActivity.class);
				break;
			case R.id.tv_health_plan:
				IntentUtil.gotoActivity(getActivity(), HealthPlanActivity.class);
				break;
			
			// Tapping the progress ring and tapping the start button both open the
			// mission-execution screen.
			case R.id.rpb_index:
			case R.id.btn_start_mission:
				IntentUtil.gotoActivity(getActivity(), ExecuteHealthMissionActivity.class);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume issues a new request, so the screen refreshes each time it returns to the
		// foreground.
		initData();
		MobclickAgent.onPageStart("HealthMissionFragment"); // 统计页面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("push_add_advice_action");
		intentFilter.addAction("push_remove_advice_action");
		// Registered after initData; onDestroy removes this same receiver instance.
		getActivity().registerReceiver(receiver, intentFilter);
	}
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthMissionFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The advice badge only shows or hides here; its "1" text is never changed.
			if (intent.getAction().equals("push_add_advice_action")) {
				if (badgeView!=null) {
					badgeView.show();
				}
				showBadge = true;
			}else if (intent.getAction().equals("push_remove_advice_action")) {
				if (badgeView!=null) {
					badgeView.hide();
				}
				showBadge = false;
			}
		}
	};
	
	public void initData(){
		// Resets the view before the request returns, so the screen shows 0 progress and "0" days
		// until new data arrives or when the request fails.
		progressBar.setProgress(0.0);
		tv_days.setText(getResources().getString(R.string.health_mission_days, "0"));
		doTaskSituation();
	}

	private void doTaskSituation() {
		// The MissionBiz call runs off the main thread; its result is posted with
		// WHAT_DO_TASK_SITUATION_RESPONSE, which is the what value the handler switches on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.doTaskSituation(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_DO_TASK_SITUATION_RESPONSE, bean);
			}
		}).start();
	}
	
	private void executeDoTaskSituation(ResponseBean bean) {
		// Any status other than 200 is ignored, so the zeroed display from initData stays in
		// place.
		if(bean.getStatus()==200){
			@SuppressWarnings("unchecked")
			HashMap<String,String> map = (HashMap<String, String>) bean.getObject();
			// The response map must also carry ResultCode "1"; any other code leaves the view and
			// the fields unchanged.
			if (map.get("ResultCode").equals("1")) {
				//任务执行总天数，执行任务完成率，未点穴天数，未放松天数，已点穴天数，已放松天数
				doTaskDays =map.get("DoTaskDays");
				doTaskPercent =map.get("DoTaskPercent");
				if (!TextUtils.isEmpty(map.get("DoNotMeridian")))
					doNotMeridian = Integer.valueOf(map.get("DoNotMeridian"));
				if (!TextUtils.isEmpty(map.get("DoNotRelaxation")))
					doNotRelaxation = Integer.valueOf(map.get("DoNotRelaxation"));
				if (!TextUtils.isEmpty(map.get("DoMeridian")))
					doMeridian = Integer.valueOf(map.get("DoMeridian"));
				if (!TextUtils.isEmpty(map.get("DoRelaxation")))
					doRelaxation = Integer.valueOf(map.get("DoRelaxation"));
				// 睡眠状态
				String[] tmp = { map.get("Day1Repose"), map.get("Day2Repose"), map.get("Day3Repose"), map.get("Day4Repose"), map.get("Day5Repose"),
						map.get("Day6Repose"), map.get("Day7Repose") };
				// Replaces the whole array, so the sleep screen receives the new flags on the next
				// tap.
				reposes = getSleepBoolean(tmp);
				// An empty percentage leaves the progress at the 0.0 set in initData; for example,
				// "45.5" becomes 45.5.
				if (!TextUtils.isEmpty(doTaskPercent)) {
					double progress = Double.valueOf(doTaskPercent);
					progressBar.setProgress(progress);
				}
				// On success the days text is always rewritten, using the raw DoTaskDays value.
				tv_days.setText(getResources().getString(R.string.health_mission_days,doTaskDays));
			}
		}
	}

	// 将每天的睡眠状态转换为布尔数组，"1" 为 true
	private boolean[] getSleepBoolean(String[] tmp) {
		// Only the exact string "1" counts as true. For example, {"1", null, "0", "", "1", "2",
		// "1"} gives {true, false, false, false, true, false, true}.
		boolean[] b = new boolean[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			if (!TextUtils.isEmpty(tmp[i]) && tmp[i].equals("1")) {
				b[i] = true;
			}
		}
		return b;
	}

	/**
	 * Static, so a message still pending after the fragment is gone does not keep that fragment
	 * reachable.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<HealthMissionFragment> ref;

		public WeakRefHandler(HealthMissionFragment ref) {
			this.ref = new WeakReference<HealthMissionFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			HealthMissionFragment f = ref.get();
			// The result is dropped if the fragment has been collected or is detached, because
			// executeDoTaskSituation calls getResources, which needs an attached fragment.
			if (f == null || !f.isAdded()) {
				return;
			}
			switch (msg.what) {
			case WHAT_DO_TASK_SITUATION_RESPONSE:
				// msg.obj must be the ResponseBean that doTaskSituation posted.
				f.executeDoTaskSituation((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}
	
}
