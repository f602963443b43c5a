/*
 * Shows today's diet tasks as a list with section rows, lets the user tick tasks, and shows a done
 * count and a three-level rating. init builds the views and calls registerEvent, which starts
 * getRiskFactorPlan on a worker thread. Each worker thread posts its reply to WeakRefHandler,
 * which routes it on the main thread. The plan reply goes to executeGetRiskFactorPlan, which
 * builds the rows with setList and only then calls getDiet, so the adapter exists before
 * executeGetDiet ticks saved rows. Each tick change goes through the listener to addDiet, and
 * executeSave records the returned ID in dietid and recounts doDiet.
 */
package com.jalbeza.tgjhealth;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.HealthMissionAdapter;
import com.jalbeza.tgjhealth.bean.HealthMissionBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.HealthPlanBiz;
import com.jalbeza.tgjhealth.biz.MissionBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 饮食
 * 
 */
public class MissionDietActivity extends BaseActivity {
	private ListView lv_diet_mission;
	private TextView tv_diet_num, tv_pre_title, tv_sub_title;
	private HealthMissionAdapter adapter;
	/**
	 * Backing list the adapter shows: section title rows and task rows mixed in display order.
	 * ListView positions are one higher because of the header view.
	 */
	private ArrayList<HealthMissionBean> list = new ArrayList<HealthMissionBean>();
	/**
	 * Plan items grouped by which resource map holds their task code; setList clears them and
	 * merges them into list.
	 */
	private ArrayList<HealthMissionBean> list_nutrition = new ArrayList<HealthMissionBean>();
	private ArrayList<HealthMissionBean> list_improve = new ArrayList<HealthMissionBean>();
	/**
	 * Task code to description, filled by initMaps; setList only checks the keys to choose a row's
	 * section.
	 */
	private HashMap<String, String> kexuehelimap = new HashMap<String, String>();
	private HashMap<String, String> improvemap = new HashMap<String, String>();
	private View headerview;
	private static final int WHAT_GET_DIET_RESPONSE = 1;
	private static final int WHAT_GET_RISK_FACTOR_PLAN_RESPONSE = 2;
	private static final int WHAT_ADD_DIET_RESPONSE = 3;
	/**
	 * Record ID sent with each submission; it is "0" until executeGetDiet or executeSave stores a
	 * value from the server.
	 */
	private String dietid = "0";
	private int doDiet = 0; // 已完成的任务数
	private WeakRefHandler handler = new WeakRefHandler(this);
	private String[] dietResultLevel; // 任务完成结果等级
	private String[] dietResultLevelDetail; // 任务完成结果等级具体释义

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_diet);
		init();
	}

	/**
	 * 初始化控件和网络请求
	 */
	private void init() {
		initMaps();
		dietResultLevel = getResources().getStringArray(R.array.diet_result_level);
		dietResultLevelDetail = getResources().getStringArray(R.array.diet_result_detail_level);
		// Added as the ListView header before setList sets any adapter; it takes position 0 in
		// item click callbacks.
		headerview = LayoutInflater.from(this).inflate(R.layout.headerview_mission_diet, null);
		lv_diet_mission = (ListView) findViewById(R.id.lv_diet_mission);
		lv_diet_mission.addHeaderView(headerview);
		tv_diet_num = (TextView) findViewById(R.id.tv_diet_num);
		tv_diet_num.setText("0");
		tv_pre_title = (TextView) findViewById(R.id.tv_pre_title);
		tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
		// Level 0 is the default text until updateView picks a level from the loaded ticks.
		if (dietResultLevel != null && dietResultLevelDetail != null) {
			tv_pre_title.setText(dietResultLevel[0]);
			tv_sub_title.setText(dietResultLevelDetail[0]);
		}
		registerEvent();
	}

	private void registerEvent() {
		lv_diet_mission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so row index is position minus one; section rows open
				// nothing. Task rows open the web page for their link code, e.g. Milk opens
				// RiskFactorID=70.
				if (position > 0 && !list.get(position - 1).getIsSection()) {
					String linkCode = list.get(position - 1).getLinkCode();
					Bundle bd = new Bundle();
					bd.putString("joint_key", "iosPage/rask/RaskDesc.aspx?RiskFactorID=" + linkCode);
					IntentUtil.gotoActivity(MissionDietActivity.this, WebActivity.class, bd);
				}
			}
		});
		// Starts the load chain. The diet request is sent only after the plan reply has built the
		// rows.
		getRiskFactorPlan();
	}

	/**
	 * 获取饮食信息
	 */
	private void getDiet(final String date) {
		// The request blocks, so it runs off the main thread; patient_id comes from shared
		// preferences with "0" as default, and the reply is handed back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.getDiet(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), date);
				HandlerUtil.sendMessage(handler, WHAT_GET_DIET_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 提交饮食信息
	 */
	private void addDiet(final String id, final String dietType, final String data, final String date) {
		// dietid is read when the listener calls this, so a second tick sent before the first
		// reply arrives carries the older ID.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.addDiet(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
								"patient_id", "0"), id, dietType, data, date);
				HandlerUtil.sendMessage(handler, WHAT_ADD_DIET_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 获取Item信息
	 */
	private void getRiskFactorPlan() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HealthPlanBiz biz = new HealthPlanBiz();
				ResponseBean bean = biz.getRiskFactorPlan(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_RISK_FACTOR_PLAN_RESPONSE, bean);
			}
		}).start();
	}

	private void executeGetRiskFactorPlan(ResponseBean bean) {
		if (bean.getStatus() == HttpURLConnection.HTTP_OK) {
			// Proceeds only when ResultCode is "1" and a plan list came back. Otherwise the list
			// stays empty and no diet request is made.
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode").equals("1") && bean.getObject2() != null) {
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bean.getObject2();
				setList(list);
				getDiet(DateUtil.getDateJustDate());
			}
		}
	}

	private void executeGetDiet(ResponseBean bean) {
		if (bean.getStatus() == HttpURLConnection.HTTP_OK) {
			// object2 here is a map from task code to state for today, plus the record ID under
			// DetTaskId.
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode").equalsIgnoreCase("1") && bean.getObject2() != null) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean.getObject2();
				dietid = map2.get("DetTaskId");
				for (int i = 0; i < list.size(); i++) {
					HealthMissionBean b = list.get(i);
					// Only the exact value "1" counts as done. Example:
					// {"Milk":"1","WholeGrains":"0"} ticks Milk only and raises doDiet from 0 to
					// 1. doDiet is not reset here; the load chain reaches this once, while it is
					// still 0.
					if (!TextUtils.isEmpty(map2.get(b.getTaskCode())) && map2.get(b.getTaskCode()).equals("1")) {
						list.get(i).setIsChecked(true);
						doDiet++;
					}
				}
				// The adapter was created by setList, which runs before this in the load chain.
				adapter.notifyDataSetChanged();
				updateView();
			}
		}
	}

	/**
	 * On success the returned ID replaces dietid, and later submissions send it. The done count is
	 * the rows now ticked, so an untick counts down.
	 */
	private void executeSave(ResponseBean bean) {
		if (bean.getStatus() == HttpURLConnection.HTTP_OK) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				dietid = map.get("ID");
				Toast.makeText(this, "已提交", Toast.LENGTH_SHORT).show();
				doDiet = 0;
				for (HealthMissionBean b : list) {
					doDiet += b.getIsChecked() ? 1 : 0;
				}
				updateView();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setList(ArrayList<HashMap<String, String>> planList) {
		list.clear();
		list_nutrition.clear();
		list_improve.clear();
		// A task code found in neither map is dropped; a code in both maps goes to the nutrition
		// group.
		for (int i = 0; i < planList.size(); i++) { // 分类
			HashMap<String, String> mp = planList.get(i);
			HealthMissionBean bean = new HealthMissionBean();
			bean.setIsSection(false);
			bean.setTaskCode(mp.get("TaskCode"));
			bean.setMissionText(mp.get("Target"));
			bean.setLinkCode(mp.get("RiskFactorID"));
			if (kexuehelimap.containsKey(mp.get("TaskCode"))) {
				list_nutrition.add(bean);
			} else if (improvemap.containsKey(mp.get("TaskCode"))) {
				list_improve.add(bean);
			}
		}
		// Row order: nutrition title, then Milk and WholeGrains at indexes 0 and 1, which are
		// added whatever the plan holds. Plan nutrition rows follow from index 2, then the habits
		// title with its rows indexed from 0, only if there are any.
		HealthMissionBean section1 = new HealthMissionBean();
		section1.setIsSection(true);
		section1.setMissionText("科学合理营养");
		list.add(section1);
		HealthMissionBean bean1 = new HealthMissionBean();
		bean1.setIsSection(false);
		bean1.setIndex(0);
		bean1.setTaskCode("Milk");
		bean1.setMissionText("每日1-2杯牛奶(200ml/杯)");
		bean1.setLinkCode("70");
		list.add(bean1);
		HealthMissionBean bean2 = new HealthMissionBean();
		bean2.setIsSection(false);
		bean2.setIndex(1);
		bean2.setTaskCode("WholeGrains");
		bean2.setMissionText("每日进食粗粮50~100g");
		bean2.setLinkCode("69");
		list.add(bean2);
		for (int i = 0; i < list_nutrition.size(); i++) {
			HealthMissionBean b = list_nutrition.get(i);
			b.setIndex(i + 2);
			list.add(b);
		}
		if (list_improve.size() != 0) {
			HealthMissionBean section2 = new HealthMissionBean();
			section2.setIsSection(true);
			section2.setMissionText("改进饮食习惯");
			list.add(section2);
			for (int i = 0; i < list_improve.size(); i++) {
				HealthMissionBean b = list_improve.get(i);
				b.setIndex(i);
				list.add(b);
			}
		}
		// The adapter is bound to the same list object that the listener and executeGetDiet
		// change, so notifyDataSetChanged shows their edits.
		adapter = new HealthMissionAdapter(this, list, listener);
		lv_diet_mission.setAdapter(adapter);
	}

	/**
	 * position is used directly as an index into list. The row is marked first and the new state
	 * is then sent as "1" or "0" for today. The count on screen changes only when executeSave gets
	 * a success reply.
	 */
	HealthMissionAdapter.OnMissionCheckChangeListener listener = new HealthMissionAdapter.OnMissionCheckChangeListener() {
		@Override
		public void onMissionCheckChangeListener(int position, boolean checked) {
			list.get(position).setIsChecked(checked);
			HealthMissionBean bean = list.get(position);
			if (checked) {
				addDiet(dietid, bean.getTaskCode(), "1", DateUtil.getDateJustDate());
			} else {
				addDiet(dietid, bean.getTaskCode(), "0", DateUtil.getDateJustDate());
			}
			MobclickAgent.onEvent(MissionDietActivity.this, bean.getTaskCode());
		}
	};

	private void initMaps() {
		Resources res = getResources();
		String[] kexueheliCode = res.getStringArray(R.array.kexueheli_diet);
		String[] kexueheliDescipe = res.getStringArray(R.array.kexueheli_diet_descipe);
		String[] improveCode = res.getStringArray(R.array.improve_diet);
		String[] improveDescipe = res.getStringArray(R.array.improve_diet_descipe);
		// Code and description arrays are paired by index, so each description array must be at
		// least as long as its code array. A repeated code keeps the last description.
		for (int i = 0; i < kexueheliCode.length; i++) {
			kexuehelimap.put(kexueheliCode[i], kexueheliDescipe[i]);
		}
		for (int i = 0; i < improveCode.length; i++) {
			improvemap.put(improveCode[i], improveDescipe[i]);
		}
	}

	/**
	 * 更新任务完成提示
	 */
	private void updateView() {
		tv_diet_num.setText(doDiet + "");
		// Section rows are not tasks: one title, plus one when the habits section is shown.
		int totalDiet = list.size() - (list_improve.size() != 0 ? 2 : 1);
		if (totalDiet > 0) {
			if (dietResultLevel != null && dietResultLevelDetail != null) {
				// Adding 0.0 forces floating-point division. Example: 2 nutrition and 3 habit rows
				// make list size 9 and totalDiet 7; 3 done gives 0.43, which is level 1. Below 0.4
				// is level 0, above 0.75 is level 2, and 0.4 to 0.75 inclusive is level 1.
				double d = doDiet / (totalDiet + 0.0);
				if (d < 0.4) {
					tv_pre_title.setText(dietResultLevel[0]);
					tv_sub_title.setText(dietResultLevelDetail[0]);
				} else if (d > 0.75) {
					tv_pre_title.setText(dietResultLevel[2]);
					tv_sub_title.setText(dietResultLevelDetail[2]);
				} else {
					tv_pre_title.setText(dietResultLevel[1]);
					tv_sub_title.setText(dietResultLevelDetail[1]);
				}
			}
		}
	}

	/**
	 * 解决Handler带来的内存泄露
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<MissionDietActivity> ref;

		public WeakRefHandler(MissionDietActivity ref) {
			this.ref = new WeakReference<MissionDietActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MissionDietActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_RISK_FACTOR_PLAN_RESPONSE:
				f.executeGetRiskFactorPlan((ResponseBean) msg.obj);
				break;
			case WHAT_GET_DIET_RESPONSE:
				f.executeGetDiet((ResponseBean) msg.obj);
				break;
			case WHAT_ADD_DIET_RESPONSE:
				f.executeSave((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
