/*
 * Presents the health-task categories and opens HealthCareActivity for the one tapped. onCreate
 * starts a worker thread that reads every row of the newplan table into mList and posts the list
 * to WeakRefHandler. registerEvent attaches the shared click listener only when that message is
 * handled, so taps do nothing until the read has finished. clk maps each category view to a title
 * and a btn_id string. executeDoTaskSituation and getSleepBoolean turn a task-summary ResponseBean
 * into counters and a seven-day rest flag array.
 */
package com.jalbeza.tgjhealth;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalbeza.tgjhealth.addplan.HealthCareActivity;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.newplan.NewPlanBean;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.OperationDataBaseUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 健康任务
 */
public class HealthMissionActivity extends BaseActivity {

	private TextView tv_health_mission_new;
	// 养生保健
	private TextView tv_mission_diet;
	// 生活方式
	private TextView tv_mission_sport;
	// 健身锻炼
	private TextView tv_mission_sleep;
	// 减肥瘦身
	private TextView tv_mission_massage;
	// 关爱乳腺
	private TextView tv_mission_relax;

	private static final int WHAT_DO_TASK_SITUATION_RESPONSE = 1;

	private TitleView titleview;
	/**
	 * Counters from the task summary; each keeps its last value, 0 at start, when the summary's
	 * field is empty.
	 */
	private int doNotMeridian = 0;
	private int doNotRelaxation = 0;
	private int doMeridian = 0;
	private int doRelaxation = 0;

	private String doTaskDays;
	private String doTaskPercent;
	/**
	 * One flag per day, Day1Repose to Day7Repose in that order.
	 */
	private boolean[] reposes = new boolean[7];

	// 用于处理计划的集合
	private ArrayList<NewPlanBean> mList = new ArrayList<NewPlanBean>();
	/**
	 * Opened and closed on the worker thread inside queryDataFromDB.
	 */
	private SQLiteDatabase database;
	private OperationDataBaseUtil odbu;

	// 主线程
	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Holds the activity weakly so a pending result does not keep a finished activity reachable; a
	 * message arriving after collection is ignored.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<HealthMissionActivity> ref;

		public WeakRefHandler(HealthMissionActivity ref) {
			this.ref = new WeakReference<HealthMissionActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			final HealthMissionActivity activity = ref.get();
			if (activity == null)
				return;
			switch (msg.what) {
			case WHAT_DO_TASK_SITUATION_RESPONSE:
				// queryDataFromDB is the only sender of this code in this class, and it posts
				// mList, which is what the cast relies on.
				activity.executeNewPlan((ArrayList<NewPlanBean>) msg.obj);
				break;
			default:
				break;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_mission);
		// The read starts before init, but its result is handled on the main looper only after
		// onCreate returns, so the views that init looks up are set before registerEvent uses
		// them.
		queryDataFromDB();
		init();
	}

	private void queryDataFromDB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				odbu = new OperationDataBaseUtil(HApplication.context,
						"CHYHealth_Database", null, 1);
				database = odbu.getWritableDatabase();
				// Null arguments select every column and every row of newplan. flag is read as an
				// int and stored as a string.
				Cursor cursor = database.query("newplan", null, null, null,
						null, null, null, null);
				while (cursor.moveToNext()) {
					NewPlanBean bean = new NewPlanBean();
					bean.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					bean.setFlag(cursor.getInt(cursor.getColumnIndex("flag"))
							+ "");
					bean.setDifference(cursor.getString(cursor
							.getColumnIndex("difference")));
					mList.add(bean);
				}
				cursor.close();
				database.close();
				// Posts the very mList instance the activity holds, not a copy.
				HandlerUtil.sendMessage(handler,
						WHAT_DO_TASK_SITUATION_RESPONSE, mList);
			}
		}).start();
	}

	private void init() {
		tv_health_mission_new = (TextView) findViewById(R.id.tv_health_mission_new);
		tv_mission_diet = (TextView) findViewById(R.id.tv_mission_diet);
		tv_mission_sport = (TextView) findViewById(R.id.tv_mission_sport);
		tv_mission_sleep = (TextView) findViewById(R.id.tv_mission_sleep);
		tv_mission_massage = (TextView) findViewById(R.id.tv_mission_massage);
		tv_mission_relax = (TextView) findViewById(R.id.tv_mission_relax);

	}

	/**
	 * Reached once the database read has been handled; it is what attaches the click listeners.
	 */
	public void executeNewPlan(ArrayList<NewPlanBean> list) {
		registerEvent();
	}

	// 点击事件
	private void registerEvent() {
		tv_health_mission_new.setOnClickListener(clk);
		tv_mission_diet.setOnClickListener(clk);
		tv_mission_sport.setOnClickListener(clk);
		tv_mission_sleep.setOnClickListener(clk);
		tv_mission_massage.setOnClickListener(clk);
		tv_mission_relax.setOnClickListener(clk);
	}

	/**
	 * One listener serves all six category views by switching on the view id. Each branch opens
	 * HealthCareActivity with a title and a btn_id passed as text. tv_health_mission_new reuses
	 * the diet title but has its own btn_id.
	 */
	View.OnClickListener clk = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ArrayList<String> array = new ArrayList<String>();
			Bundle bundle = new Bundle();
			switch (arg0.getId()) {
			case R.id.tv_mission_diet:
				bundle.putString("title", "养生保健");
				bundle.putString("btn_id", "2131165471");
				IntentUtil.gotoActivity(HealthMissionActivity.this,
						HealthCareActivity.class, bundle);
				break;
			case R.id.tv_mission_sport:
				bundle.putString("title", "生活方式");
				bundle.putString("btn_id", "2131165472");
				IntentUtil.gotoActivity(HealthMissionActivity.this,
						HealthCareActivity.class, bundle);
				break;
			case R.id.tv_mission_sleep:
				bundle.putString("title", "健身锻炼");
				bundle.putString("btn_id", "2131165473");
				IntentUtil.gotoActivity(HealthMissionActivity.this,
						HealthCareActivity.class, bundle);
				break;
			case R.id.tv_mission_massage:
				bundle.putString("title", "减肥瘦身");
				bundle.putString("btn_id", "2131165474");
				IntentUtil.gotoActivity(HealthMissionActivity.this,
						HealthCareActivity.class, bundle);
				break;
			case R.id.tv_mission_relax:
				bundle.putString("title", "关爱乳腺");
				bundle.putString("btn_id", "2131165475");
				IntentUtil.gotoActivity(HealthMissionActivity.this,
						HealthCareActivity.class, bundle);
				break;
			case R.id.tv_health_mission_new:
				bundle.putString("title", "养生保健");
				bundle.putString("btn_id", "2131165476");
				IntentUtil.gotoActivity(HealthMissionActivity.this,
						HealthCareActivity.class, bundle);
				break;
			case R.id.btn_start_mission:
				IntentUtil.gotoActivity(HealthMissionActivity.this,
						ExecuteHealthMissionActivity.class);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fills the fields only for status 200 with ResultCode "1"; any other response leaves them all
	 * unchanged. Empty count fields keep their previous values, while a non-empty field that is
	 * not a whole number makes Integer.valueOf throw NumberFormatException.
	 */
	private void executeDoTaskSituation(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			String code = map.get("ResultCode");
			if (code.equals("1")) {
				doTaskDays = map.get("DoTaskDays");
				doTaskPercent = map.get("DoTaskPercent");
				if (!TextUtils.isEmpty((map.get("DoNotMeridian"))))
					doNotMeridian = Integer.valueOf(map.get("DoNotMeridian"));
				if (!TextUtils.isEmpty((map.get("DoNotRelaxation"))))
					doNotRelaxation = Integer.valueOf(map
							.get("DoNotRelaxation"));
				if (!TextUtils.isEmpty((map.get("DoMeridian"))))
					doMeridian = Integer.valueOf(map.get("DoMeridian"));
				if (!TextUtils.isEmpty((map.get("DoRelaxation"))))
					doRelaxation = Integer.valueOf(map.get("DoRelaxation"));

				// The order of tmp fixes which index of reposes stands for which day.
				String[] tmp = { map.get("Day1Repose"), map.get("Day2Repose"),
						map.get("Day3Repose"), map.get("Day4Repose"),
						map.get("Day5Repose"), map.get("Day6Repose"),
						map.get("Day7Repose") };
				reposes = getSleepBoolean(tmp);

				if (!TextUtils.isEmpty(doTaskPercent))
					Double.valueOf(doTaskPercent).doubleValue();
			}
		}
	}

	/**
	 * Returns an array as long as tmp. An entry is true only when its string is exactly "1"; null,
	 * empty or any other text gives false. Example: {"1", "0", null} becomes {true, false, false}.
	 */
	private boolean[] getSleepBoolean(String[] tmp) {
		boolean[] b = new boolean[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			if (!TextUtils.isEmpty(tmp[i])) {
				if (tmp[i].equals("1"))
					b[i] = true;
			}
		}
		return b;
	}
}
