/*
 * Shows the user's health plan for today or yesterday as a sectioned checklist, ticks the items
 * the server already has as done, and sends each tick or untick back to the server. onResume calls
 * getRiskFactorPlan, and its reply reaches executeGetRiskFactorPlan, which builds the rows in
 * setList and then starts four fetches (diet, sport, meridian, relaxation). The hasGet flags close
 * the progress dialog once all four have answered. Every request runs on its own thread and
 * returns on the main thread through WeakRefHandler. The checkbox listener updates the score and
 * posts saves, and each save reply stores the record ID returned so later saves reuse it.
 */
package com.jalbeza.tgjhealth;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.HealthMissionAdapter;
import com.jalbeza.tgjhealth.bean.HealthMissionBean;
import com.jalbeza.tgjhealth.bean.MissionFoodBean;
import com.jalbeza.tgjhealth.bean.MissionMeridianBean;
import com.jalbeza.tgjhealth.bean.MissionRelaxationBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.HealthPlanBiz;
import com.jalbeza.tgjhealth.biz.MissionBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:健康计划执行页面
 */
public class ExecuteHealthMissionActivity extends BaseActivity {

	/**
	 * Message codes that pair each background request with its result method in WeakRefHandler;
	 * only their distinctness matters.
	 */
	public static final int WHAT_GET_MERIDIAN_RESPONSE = 8;
	public static final int WHAT_SAVE_RELAXATION_RESPONSE = 4;
	public static final int WHAT_SAVE_MERIDIAN_RESPONSE = 3;
	public static final int WHAT_GET_SPORTS_TASK_RESPONSE = 7;
	public static final int WHAT_GET_DIET_RESPONSE = 6;
	public static final int WHAT_GET_RISK_FACTOR_PLAN_RESPONSE = 5;
	public static final int WHAT_ADD_DIET_RESPONSE = 1;
	public static final int WHAT_GET_RELAXATION_RESPONSE = 9;
	private ListView listview_execute_health_mission;
	private HealthMissionAdapter adapter;
	/**
	 * Rows shown by the adapter, with section headers and tasks mixed; positions reported by the
	 * adapter and the ListView index straight into it.
	 */
	private ArrayList<HealthMissionBean> list = new ArrayList<HealthMissionBean>();
	/**
	 * Plan items sorted by category in setList; they are cleared and refilled on every rebuild,
	 * then copied into list.
	 */
	private ArrayList<HealthMissionBean> list_nutrition = new ArrayList<HealthMissionBean>();
	private ArrayList<HealthMissionBean> list_improve = new ArrayList<HealthMissionBean>();
	private ArrayList<HealthMissionBean> list_vitality = new ArrayList<HealthMissionBean>();
	private TextView tv_execute_mission_score;
	private TextView tv_execute_mission_date;
	private TitleView titleview;
	private boolean isToday = true;
	private String date;
	/**
	 * Task code to description maps filled by initMaps; setList uses only their keys, to decide
	 * which category a plan item belongs to.
	 */
	private HashMap<String, String> kexuehelimap = new HashMap<String, String>();
	private HashMap<String, String> improvemap = new HashMap<String, String>();
	private HashMap<String, String> vitalitymap = new HashMap<String, String>();
	private CustomProgressDialog mpd;
	private PopChoiceView pop;
	/**
	 * Choices for the Sit and Music popup; the chosen position plus one is sent as the saved
	 * value.
	 */
	private String[] duration = { "10-20分钟", "20-40分钟", "40-60分钟" };
	/**
	 * Server record ID for the day's diet entry, passed to every addDiet; it is "0" until a fetch
	 * or save returns one, and reset to "0" when the fetch finds no record.
	 */
	private String dietid = "0";
	private String meridianId = "0";
	private String relaxationId = "0";
	/**
	 * A static handler holding only a weak reference, so a reply that arrives after the activity
	 * is collected is dropped.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	/**
	 * Count of ticked rows for the shown day, raised by the fetch replies and moved up or down by
	 * the checkbox listener.
	 */
	private int score = 0;
	/**
	 * One flag per fetch (0 diet, 1 sport, 2 meridian, 3 relaxation); a fresh array is assigned on
	 * each reload so hasGetAll waits for all four again.
	 */
	private boolean[] hasGet = new boolean[4];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_execute_health_mission);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The dialog may still be showing if a fetch never answered, so it is closed before the
		// window goes away.
		if (mpd != null) {
			mpd.dismiss();
		}
		super.onDestroy();
	}

	private void initViews() {
		this.pop = new PopChoiceView(
				HApplication.context, getWindow()
						.getDecorView());
		titleview = (TitleView) findViewById(R.id.titleview);
		listview_execute_health_mission = (ListView) findViewById(R.id.listview_execute_health_mission);
		tv_execute_mission_score = (TextView) findViewById(R.id.tv_execute_mission_score);
		tv_execute_mission_score.setText("0");
		tv_execute_mission_date = (TextView) findViewById(R.id.tv_execute_mission_date);
		tv_execute_mission_date.setText("今天");
		// The date starts as today, matching isToday; every fetch and save uses this string.
		date = DateUtil.getDateJustDate();
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		// The maps must be filled before setList runs; setList only runs after the plan reply, so
		// filling them here is early enough.
		initMaps();
		registerEvent();
	}

	private void registerEvent() {
		// The title button switches between today and yesterday; the right text names the other
		// day, the one the next click would switch to.
		titleview.setDateMission(isToday, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isToday = !isToday;
				date = isToday ? DateUtil.getDateJustDate() : DateUtil
						.getDateYesterday();
				titleview.setRightText(isToday ? "昨天" : "今天");
				tv_execute_mission_date.setText(isToday ? "今天" : "昨天");
				// The reset matches onResume, because the other day's ticks are counted from zero
				// when the plan is reloaded.
				score = 0;
				tv_execute_mission_score.setText(score+"");
				hasGet = new boolean[4];
				getRiskFactorPlan();
			}
		});
		listview_execute_health_mission
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Header rows carry no link and ignore clicks; task rows open a web page
						// for their link code.
						if (!list.get(arg2).getIsSection()) {
							String linkCode = list.get(arg2).getLinkCode();
							Bundle bd = new Bundle();
							bd.putString("joint_key",
									"iosPage/rask/RaskDesc.aspx?RiskFactorID=" + linkCode);
							IntentUtil.gotoActivity(
									ExecuteHealthMissionActivity.this,
									WebActivity.class, bd);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every reload counts the day's ticks again, so the score and fetch flags start over.
		score = 0;
		tv_execute_mission_score.setText(score+"");
		hasGet = new boolean[4];
		getRiskFactorPlan();
	}

	private void getRiskFactorPlan() {
		// The dialog is shown here and closed either by hasGetAll or on a failure path of the plan
		// reply.
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The plan request takes only the patient ID, read from the "userinfo_share"
				// preferences with "0" as the default; the date only affects the later fetches.
				HealthPlanBiz biz = new HealthPlanBiz();
				ResponseBean bean = biz
						.getRiskFactorPlan(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"));
				HandlerUtil.sendMessage(handler,
						WHAT_GET_RISK_FACTOR_PLAN_RESPONSE, bean);
			}
		}).start();
	}
	/**
	 * This and the next three fetches take the date as a parameter, so each thread uses the value
	 * that was current when it started.
	 */
	private void getDiet(final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz
						.getDiet(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), date);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_DIET_RESPONSE, bean);
			}
		}).start();
	}
	private void getSportTask(final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz
						.getSportsTask(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), date);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_SPORTS_TASK_RESPONSE, bean);
			}
		}).start();
	}
	private void getMeridian(final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.getMeridian(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), date);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_MERIDIAN_RESPONSE, bean);
			}
		}).start();
	}
	private void getRelaxation(final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.getRelaxation(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), date);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_RELAXATION_RESPONSE, bean);
			}
		}).start();
	}
	/**
	 * Posts a tick ("1") or untick ("0") for one diet task code under the current dietid;
	 * executeSaveDiet handles the reply.
	 */
	private void addDiet(final String id,final String dietType,final String data,final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.addDiet(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), id, dietType , data, date);
				HandlerUtil.sendMessage(handler,
						WHAT_ADD_DIET_RESPONSE, bean);
			}
		}).start();
	}
	/**
	 * Saves one meridian item's state; the reply lets executeSaveMeridian keep the returned record
	 * ID.
	 */
	private void saveMeridian(final String createDate,final String meridianId,final String type,final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.saveMeridian(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), createDate, meridianId, type, data);
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_MERIDIAN_RESPONSE, bean);
			}
		}).start();
	}
	/**
	 * Saves one relaxation item; data is "0" for an untick or the popup choice number for a tick.
	 */
	private void saveRelaxation(final String createDate,final String relaxationId,final String type,final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.saveRelaxation(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), createDate, relaxationId, type, data);
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_RELAXATION_RESPONSE, bean);
			}
		}).start();
	}
	
	private static class WeakRefHandler extends Handler {
		private WeakReference<ExecuteHealthMissionActivity> ref;

		public WeakRefHandler(ExecuteHealthMissionActivity ref) {
			this.ref = new WeakReference<ExecuteHealthMissionActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// The reference is empty once the activity has been collected, and the reply is then
			// ignored.
			ExecuteHealthMissionActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_ADD_DIET_RESPONSE:
				f.executeSaveDiet((ResponseBean) msg.obj);
				break;
			case WHAT_GET_RISK_FACTOR_PLAN_RESPONSE:
				f.executeGetRiskFactorPlan((ResponseBean) msg.obj);
				break;
			case WHAT_GET_DIET_RESPONSE:
				f.executeGetDiet((ResponseBean) msg.obj);
				break;
			case WHAT_GET_SPORTS_TASK_RESPONSE:
				f.executeGetSportTask((ResponseBean) msg.obj);
				break;
			case WHAT_GET_MERIDIAN_RESPONSE:
				f.executeGetMerdian((ResponseBean) msg.obj);
				break;
			case WHAT_GET_RELAXATION_RESPONSE:
				f.executeGetRelaxation((ResponseBean) msg.obj);
			break;
			case WHAT_SAVE_MERIDIAN_RESPONSE:
				f.executeSaveMeridian((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_RELAXATION_RESPONSE:
				f.executeSaveRelax((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}
	/**执行完成健康评估后的方法*/
	private void executeGetRiskFactorPlan(ResponseBean bean) {
		// A status other than 200 means no usable response, so the dialog is closed and no fetches
		// start.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			// ResultCode "1" with a plan list means an assessment exists; otherwise the user is
			// sent to the questionnaire.
			if (map.get("ResultCode").equals("1")) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bean
						.getObject2();
				// A missing plan list is treated like a non-"1" ResultCode: the user is sent to
				// the questionnaire as a new assessment, and this screen closes so that Back does
				// not reopen it.
				if (list == null) {
					mpd.dismiss();
					Toast.makeText(ExecuteHealthMissionActivity.this,
							"请先完成健康评估", Toast.LENGTH_SHORT).show();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
					Bundle bd2 = new Bundle();
					bd2.putInt("assessment_type_key", 1);
					bd2.putBoolean("assessment_is_new", true);
					IntentUtil.gotoActivityAndFinish(
							ExecuteHealthMissionActivity.this,
							QuestionnaireActivity.class, bd2);
				} else {
					// The rows and adapter must exist before the four fetches start, because their
					// replies walk list and call adapter.notifyDataSetChanged.
					setList(list);
					getDiet(date);
					getSportTask(date);
					getMeridian(date);
					getRelaxation(date);
				}
			} else {
				// Any ResultCode other than "1" also starts a new assessment and closes this
				// screen.
				mpd.dismiss();
				Toast.makeText(ExecuteHealthMissionActivity.this, "请先完成健康评估",
						Toast.LENGTH_SHORT).show();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				Bundle bd2 = new Bundle();
				bd2.putInt("assessment_type_key", 1);
				bd2.putBoolean("assessment_is_new", true);
				IntentUtil.gotoActivityAndFinish(ExecuteHealthMissionActivity.this,
						QuestionnaireActivity.class, bd2);
			}
		} else {
			mpd.dismiss();
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void executeGetDiet(ResponseBean bean) {
		// The flag is set before the status check, so a failed reply still counts toward closing
		// the dialog.
		hasGet[0] = true;
		hasGetAll();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			// In the reply map the keys are task codes and "1" means done. For example
			// {"Milk":"1","WholeGrains":"0"} ticks only the Milk row and raises the score by 1.
			if (map.get("ResultCode").equalsIgnoreCase("1") && bean.getObject2() != null) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				// Keeping DetTaskId makes later addDiet calls refer to the same day's record.
				dietid = map2.get("DetTaskId");
				for (int i = 0; i < list.size(); i++) {
					HealthMissionBean b = list.get(i);
					// Tags 1 to 3 include the fixed Sports and Repose rows, so this loop can also
					// tick them if the reply has their codes set to "1".
					if (b.getTag() == 1 || b.getTag() == 2 || b.getTag() == 3) {
						if (!TextUtils.isEmpty(map2.get(b.getTaskCode())) && map2.get(b.getTaskCode()).equals("1")) {
							list.get(i).setIsChecked(true);
							score++;
							tv_execute_mission_score.setText(score+"");
						}
					}
				}
				adapter.notifyDataSetChanged();
			}else{
				dietid = "0";
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void executeGetSportTask(ResponseBean bean) {
		hasGet[1] = true;
		hasGetAll();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1") && bean.getObject2() != null) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				// Sport counts as done when Duration parses above zero. For example "30" ticks the
				// Sports row, while "0" or an empty value leaves it unticked.
				if (!TextUtils.isEmpty(map2.get("Duration"))
						&& Double.valueOf(map2.get("Duration")) > 0) {
					for (int i = 0; i < list.size(); i++) {
						HealthMissionBean b = list.get(i);
						if (b.getTag() == 3 && b.getTaskCode().equals("Sports")) {
							list.get(i).setIsChecked(true);
							score++;
							tv_execute_mission_score.setText(score+"");
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void executeGetMerdian(ResponseBean bean) {
		hasGet[2] = true;
		hasGetAll();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1") && bean.getObject2() != null) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				// The meridian record ID arrives under a lower-case key, unlike the diet and
				// relaxation IDs.
				this.meridianId = map2.get("meridianId");
				for (int i = 0; i < list.size(); i++) {
					HealthMissionBean b = list.get(i);
					if (b.getTag() == 4) {
						// Values are whole numbers and any value above zero counts as done, so "2"
						// ticks the row.
						if (!TextUtils.isEmpty(map2.get(b.getTaskCode()))
								&& Integer.valueOf(map2.get(b.getTaskCode())) > 0) {
							list.get(i).setIsChecked(true);
							score++;
							tv_execute_mission_score.setText(score+"");
						}
					}
				}
				adapter.notifyDataSetChanged();
			}else{
				meridianId = "0";
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void executeGetRelaxation(ResponseBean bean) {
		hasGet[3] = true;
		hasGetAll();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1") && bean.getObject2() != null) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				// The relaxation record ID is kept for later saveRelaxation calls.
				this.relaxationId = map2.get("RelaxationId");
				for (int i = 0; i < list.size(); i++) {
					HealthMissionBean b = list.get(i);
					if (b.getTag() == 5) {
						// A stored popup choice such as "3" is above zero and ticks the row; "0"
						// leaves it clear.
						if (!TextUtils.isEmpty(map2.get(b.getTaskCode()))
								&& Integer.valueOf(map2.get(b.getTaskCode())) > 0) {
							list.get(i).setIsChecked(true);
							score++;
							tv_execute_mission_score.setText(score+"");
						}
					}
				}
				adapter.notifyDataSetChanged();
			}else{
				relaxationId = "0";
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Each fetch result calls this; it returns at the first false flag. For example, with diet and
	 * sport back it stops at index 2 and the dialog stays open until all four are back.
	 */
	private void hasGetAll(){
		for (int i = 0; i < hasGet.length; i++) {
			if(!hasGet[i]){
				return;
			}
		}
		mpd.dismiss();
	}

	private void executeSaveDiet(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// A successful save returns the record ID, which later diet saves reuse; a failed
				// reply keeps the old value.
				this.dietid = map.get("ID");
			}
		}
	}
	
	private void executeSaveMeridian(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// Stores the meridian record ID from the save reply for later meridian saves.
				this.meridianId = map.get("ID");
			}
		}
	}
	
	private void executeSaveRelax(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// Stores the relaxation record ID from the save reply for later relaxation saves.
				this.relaxationId = map.get("ID");
			}
		}
	}

	/**
	 * Rebuilds the rows in this order: nutrition header, Milk, WholeGrains, nutrition plan items,
	 * an optional improve section, the vitality header with plan items, Sports and Repose, then
	 * the meridian and relaxation sections from resources.
	 */
	private void setList(ArrayList<HashMap<String, String>> planList) {
		list.clear();
		list_nutrition.clear();
		list_improve.clear();
		list_vitality.clear();
		for (int i = 0; i < planList.size(); i++) {
			HashMap<String, String> mp = planList.get(i);
			HealthMissionBean bean = new HealthMissionBean();
			bean.setIsSection(false);
			bean.setTaskCode(mp.get("TaskCode"));
			bean.setMissionText(mp.get("Target"));
			bean.setLinkCode(mp.get("RiskFactorID"));
			// A code is checked against the maps in order, so a code found in two maps goes to the
			// first; a code in none is dropped.
			if (kexuehelimap.containsKey(mp.get("TaskCode"))) {
				bean.setTag(1);
				list_nutrition.add(bean);
			} else {
				if (improvemap.containsKey(mp.get("TaskCode"))) {
					bean.setTag(2);
					list_improve.add(bean);
				} else {
					if (vitalitymap.containsKey(mp.get("TaskCode"))) {
						bean.setTag(3);
						list_vitality.add(bean);
					}
				}
			}
		}
		HealthMissionBean section1 = new HealthMissionBean();
		section1.setIsSection(true);
		section1.setMissionText("让营养更均衡(科学合理营养)");
		list.add(section1);
		HealthMissionBean bean1 = new HealthMissionBean();
		bean1.setIsSection(false);
		bean1.setTag(1);
		bean1.setIndex(0);
		bean1.setTaskCode("Milk");
		bean1.setMissionText("每日1-2杯牛奶(200ml/杯)");
		bean1.setLinkCode("70");
		list.add(bean1);
		HealthMissionBean bean2 = new HealthMissionBean();
		bean2.setIsSection(false);
		bean2.setTag(2);
		bean2.setIndex(1);
		bean2.setTaskCode("WholeGrains");
		bean2.setMissionText("每日进食粗粮50~100g");
		bean2.setLinkCode("69");
		list.add(bean2);
		for (int i = 0; i < list_nutrition.size(); i++) {
			HealthMissionBean b = list_nutrition.get(i);
			// Index is the position inside a section; nutrition plan items start at 2 because the
			// two fixed rows take 0 and 1.
			b.setIndex(i + 2);
			list.add(b);
		}
		// Only the improve section can be left out; the other sections always have fixed or
		// resource rows.
		if (list_improve.size() != 0) {
			HealthMissionBean section2 = new HealthMissionBean();
			section2.setIsSection(true);
			section2.setMissionText("让营养更均衡(改进饮食习惯)");
			list.add(section2);
			for (int i = 0; i < list_improve.size(); i++) {
				HealthMissionBean b = list_improve.get(i);
				b.setIndex(i);
				list.add(b);
			}
		}
		HealthMissionBean section3 = new HealthMissionBean();
		section3.setIsSection(true);
		section3.setMissionText("为身体添活力");
		list.add(section3);
		for (int i = 0; i < list_vitality.size(); i++) {
			HealthMissionBean b = list_vitality.get(i);
			b.setIndex(i);
			list.add(b);
		}
		HealthMissionBean b1 = new HealthMissionBean();
		b1.setIsSection(false);
		b1.setTag(3);
		b1.setTaskCode("Sports");
		b1.setMissionText("增加运动量、运动频率");
		// The fixed rows follow the vitality plan items. For example, with three items indexed 0
		// to 2, Sports gets 3 and Repose gets 4.
		b1.setIndex(list_vitality.size());
		b1.setLinkCode("68");
		list.add(b1);
		HealthMissionBean b2 = new HealthMissionBean();
		b2.setIsSection(false);
		b2.setTag(3);
		b2.setTaskCode("Repose");
		b2.setMissionText("争取11点前就寝，保证良好的睡眠质量");
		b2.setIndex(list_vitality.size() + 1);
		b2.setLinkCode("66");
		list.add(b2);
		HealthMissionBean section4 = new HealthMissionBean();
		section4.setIsSection(true);
		section4.setMissionText("经络调理");
		list.add(section4);
		// Code and description arrays are paired by position, so the description array must be at
		// least as long as the code array.
		String[] code = this.getResources().getStringArray(
				R.array.meridian);
		String[] descipe = this.getResources().getStringArray(
				R.array.meridian_descipe);
		for (int i = 0; i < code.length; i++) {
			HealthMissionBean meridian = new HealthMissionBean();
			meridian.setIsSection(false);
			meridian.setTag(4);
			meridian.setIndex(i);
			meridian.setTaskCode(code[i]);
			meridian.setMissionText(descipe[i]);
			meridian.setLinkCode(code[i]);
			list.add(meridian);
		}
		HealthMissionBean section5 = new HealthMissionBean();
		section5.setIsSection(true);
		section5.setMissionText("心身放松与平衡");
		list.add(section5);
		String[] code1 = this.getResources().getStringArray(
				R.array.relax);
		String[] descipe1 = this.getResources().getStringArray(
				R.array.relax_descipe);
		for (int i = 0; i < code1.length; i++) {
			HealthMissionBean relax = new HealthMissionBean();
			relax.setIsSection(false);
			relax.setTag(5);
			relax.setIndex(i);
			relax.setTaskCode(code1[i]);
			relax.setMissionText(descipe1[i]);
			relax.setLinkCode(code1[i]);
			list.add(relax);
		}
		// A new adapter is made on every rebuild, and its listener reports positions within this
		// list.
		adapter = new HealthMissionAdapter(this, list, listener);
		listview_execute_health_mission.setAdapter(adapter);
	}

	private void initMaps() {
		Resources res = this.getResources();
		String[] kexuehelicode = res.getStringArray(R.array.kexueheli_diet);
		String[] kexuehelidescipe = res
				.getStringArray(R.array.kexueheli_diet_descipe);
		String[] improvecode = res.getStringArray(R.array.improve_diet);
		String[] improvedescipe = res
				.getStringArray(R.array.improve_diet_descipe);
		String[] vitalitycode = res.getStringArray(R.array.vitality);
		String[] vitalitydescipe = res.getStringArray(R.array.vitality_descipe);
		int index = 0;
		// Codes pair with descriptions by index; a repeated code keeps the later description.
		for (index = 0; index < kexuehelicode.length; index++) {
			kexuehelimap.put(kexuehelicode[index], kexuehelidescipe[index]);
		}
		for (index = 0; index < improvecode.length; index++) {
			improvemap.put(improvecode[index], improvedescipe[index]);
		}
		for (index = 0; index < vitalitycode.length; index++) {
			vitalitymap.put(vitalitycode[index], vitalitydescipe[index]);
		}
	}

	HealthMissionAdapter.OnMissionCheckChangeListener listener = new HealthMissionAdapter.OnMissionCheckChangeListener() {

		@Override
		public void onMissionCheckChangeListener(int position, boolean checked) {
			// The row's own state is set first so the adapter redraws it ticked or unticked; the
			// score moves by one either way.
			list.get(position).setIsChecked(checked);
			HealthMissionBean bean = list.get(position);
			if(checked){
				score++;
			}else{
				score--;
			}
			tv_execute_mission_score.setText("+"+score);
			// Tags 1 to 3 save through addDiet with the task code as the diet type. Ticking Sports
			// opens the sport entry screen with the date instead of saving, and unticking Sports
			// sends nothing.
			switch (bean.getTag()) {
			case 1:
			case 2:
			case 3:
				if (checked) {
					if(bean.getTaskCode().equals("Sports")){
						Bundle bd = new Bundle();
						bd.putString("date", date);
						IntentUtil.gotoActivity(ExecuteHealthMissionActivity.this,
								MissionSportAddActivity.class, bd);
					}else{
						addDiet(dietid, bean.getTaskCode(),
								"1", date);
					}
				} else {
					if(!bean.getTaskCode().equals("Sports")){
						addDiet(dietid, bean.getTaskCode(),
								"0", date);
					}
				}
				break;
			case 4:
				if (checked) {
					saveMeridian(date,meridianId, bean.getTaskCode(), "1");
				}else{
					saveMeridian(date,meridianId, bean.getTaskCode(), "0");
				}
				break;
			// Ticking Sit or Music only opens the duration popup, and the save happens when a
			// choice is made; other relaxation codes send nothing on tick, and any untick sends
			// "0".
			case 5:
				if (checked) {
					if(bean.getTaskCode().equals("Sit")){
						pop.init(3, duration, popItemClickListener);
						pop.show();
					}else if(bean.getTaskCode().equals("Music")){
						pop.init(4, duration, popItemClickListener);
						pop.show();
					}
				}else{
					saveRelaxation(date,relaxationId, bean.getTaskCode(), "0");
				}
				break;
			default:
				break;
			}
			// Each change reports an analytics event named after the task code.
			MobclickAgent.onEvent(ExecuteHealthMissionActivity.this, bean.getTaskCode());
		}
	};

	PopChoiceView.OnPopWindowItemClickListener popItemClickListener = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String text, int arg2, int tag) {
			// The tag is the value given to pop.init and arg2 is the chosen position. For example,
			// picking "20-40分钟" (position 1) saves "2".
			switch (tag) {
			case 3:
				saveRelaxation(date, relaxationId, "Sit", (arg2+1)+"");
				break;
			case 4:
				saveRelaxation(date, relaxationId, "Music", (arg2+1)+"");
				break;
			}
		}
	};
	private void submitAll(){
		for (int i = 0; i < list.size(); i++) {
			HealthMissionBean bean = list.get(i);
			if(list.get(i).getIsSection()){
				continue;
			}
			switch(bean.getTag()){
			case 1:
				MissionFoodBean fd = (MissionFoodBean) bean.getObject();
				if(bean.getIsChecked()){
					addDiet(dietid,fd.getName(),"1",date);
				}else{
					addDiet(dietid,fd.getName(),"0",date);
				}
				break;
			case 3:
				MissionMeridianBean m = (MissionMeridianBean) bean.getObject();
				if(bean.getIsChecked()){
					saveMeridian(date, relaxationId, m.getType(), bean.getCheckedId()+"");
				}else{
					saveMeridian(date, relaxationId, m.getType(), "0");
				}
				break;
			case 4:
				MissionRelaxationBean r = (MissionRelaxationBean) bean.getObject();
				if(bean.getIsChecked()){
					saveRelaxation(date, relaxationId, r.getType(), bean.getCheckedId()+"");
				}else{
					saveRelaxation(date, relaxationId, r.getType(), "0");
				}
				break;
			}
		}
	}
}
