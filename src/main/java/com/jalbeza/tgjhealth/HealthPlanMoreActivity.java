/*
 * Shows a patient's health problems, improvement targets and four action-plan entries, and opens a
 * detail page for an action. onCreate fills the code maps first, then init builds the rows without
 * server data so the page appears at once, and registerEvent starts getRiskFactorPlan on a
 * background thread. The reply comes back through WeakRefHandler to executeGetRiskFactorPlan,
 * which reruns setList and initList with the server lists and refreshes the adapter. setList sorts
 * plan targets into nutrition, improvement and vitality string lists by task code, and the click
 * handler passes these lists to the detail page in a Bundle.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.PlanExpandableAdapter;
import com.jalbeza.tgjhealth.bean.MorePlanBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.HealthPlanBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 健康行动计划页面
 */
public class HealthPlanMoreActivity extends BaseActivity {
	private ListView lv_health_plan;

	private PlanExpandableAdapter adapter;
	/**
	 * Rows shown by the adapter; initList clears and refills this same instance, so the adapter's
	 * reference stays current.
	 */
	private ArrayList<MorePlanBean> list_bean = new ArrayList<MorePlanBean>();

	/**
	 * Per-section lists that initList concatenates into list_bean in the order problems, targets,
	 * actions.
	 */
	private ArrayList<MorePlanBean> listProblem = new ArrayList<MorePlanBean>();
	private ArrayList<MorePlanBean> listTarget = new ArrayList<MorePlanBean>();
	private ArrayList<MorePlanBean> listAction = new ArrayList<MorePlanBean>();

	/**
	 * Target strings for the detail page, rebuilt by each setList call.
	 */
	private ArrayList<String> list_nutrition =  new ArrayList<String>();
	private ArrayList<String> list_improve =  new ArrayList<String>();
	private ArrayList<String> list_vitality =  new ArrayList<String>();

	/**
	 * Keys are task codes from resource arrays; setList only checks key membership to route a
	 * target to a list.
	 */
	private HashMap<String, String> kexuehelimap = new HashMap<String, String>(); // 科学合理膳食
	private HashMap<String, String> improvemap = new HashMap<String, String>(); // 改善营养素摄入
	private HashMap<String, String> vitalitymap = new HashMap<String, String>(); // 生命在于运动和活力

	private static final int WHAT_GET_RISK_FACTOR_PLAN_RESPONSE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_plan_more);

		// The maps must be filled before setList runs; otherwise no server code matches and only
		// the two fixed nutrition lines appear.
		initMaps();

		init();
	}

	private void init() {

		lv_health_plan = (ListView) findViewById(R.id.lv_health_plan);


		// With null arguments the first pass shows only the fixed rows: section headers, targets
		// from resources and the four actions.
		setList(null);
		initList(null);

		adapter = new PlanExpandableAdapter(this, list_bean);

		lv_health_plan.setAdapter(adapter);
		registerEvent();
	}

	private void registerEvent() {
		lv_health_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only action rows are expandable, so taps on headers, problems and targets do
				// nothing and the switch sees only action tags 1–4.
				if(list_bean.get(position).getIsCanExpanded()){
					Bundle bd = new Bundle();
					switch (list_bean.get(position).getTag()) {
					case 1: //多吃有益食物
						// The diet page takes two lists. The milk and grain lines are added by
						// setList, which init also runs before the reply arrives.
						bd.putBoolean("is_diet", true);
						bd.putStringArrayList("nutrition", list_nutrition);
						bd.putStringArrayList("improve", list_improve);
						break;
					case 2: //保持活力
						bd.putBoolean("is_diet", false);
						bd.putStringArrayList("detail_key", list_vitality);
						break;
					case 3: //经络调理
						bd.putBoolean("is_diet", false);
						// Meridian and relaxation lists come from resource arrays and are rebuilt
						// on each tap.
						bd.putStringArrayList("detail_key", getMeridianList());
						break;
					case 4: //心身放松与平衡
						bd.putBoolean("is_diet", false);
						bd.putStringArrayList("detail_key", getRelaxList());
						break;
					}
					IntentUtil.gotoActivity(HealthPlanMoreActivity.this,
							HealthActionDetailActivity.class, bd);
				}
			}
		});

		getRiskFactorPlan();
	}

	/**
	 * 获取风险因素及处方
	 */
	private void getRiskFactorPlan() {
		// The network call runs off the main thread; its result goes through HandlerUtil to
		// handler, which applies it on the handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HealthPlanBiz biz = new HealthPlanBiz();
				ResponseBean bean = biz
						.getRiskFactorPlan(SpUtil.getSPValue(
								HApplication.context, "userinfo_share",
								Context.MODE_PRIVATE, "patient_id", "0"));

				HandlerUtil
						.sendMessage(handler, WHAT_GET_RISK_FACTOR_PLAN_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Created during field initialisation with the no-argument Handler constructor, so it is bound
	 * to the looper of the thread constructing the activity and handleMessage runs there.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	private static class WeakRefHandler extends Handler {
		private WeakReference<HealthPlanMoreActivity> ref;

		public WeakRefHandler(HealthPlanMoreActivity ref) {
			this.ref = new WeakReference<HealthPlanMoreActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			HealthPlanMoreActivity activity = ref.get();
			// 页面已被回收时忽略回调
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_GET_RISK_FACTOR_PLAN_RESPONSE:
					activity.executeGetRiskFactorPlan((ResponseBean) msg.obj);
					break;
			}
		}
	}

	/**
	 * 获取风险因素回调
	 */
	@SuppressWarnings("unchecked")
	private void executeGetRiskFactorPlan(ResponseBean bean) {
		// A non-200 status is dropped silently; a status of 200 with a ResultCode other than "1"
		// shows a toast asking the user to fill in the assessment report first, and the default
		// rows stay.
		if (bean.getStatus() == 200) {
			// 请求成功
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			String resultCode = map.get("ResultCode");
			if (resultCode.equals("1")) {
				// Object2 holds plan tasks read by TaskCode and Target; Object3 holds risk factors
				// read by RiskFactorName.
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bean
						.getObject2();
				ArrayList<HashMap<String, String>> list_problem = (ArrayList<HashMap<String, String>>) bean
						.getObject3();
				setList(list);
				initList(list_problem);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, "请先填写评估报告", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setList(ArrayList<HashMap<String, String>> planList) {
		// Clearing first makes the second call, after the reply, replace the lists rather than
		// append, with the two fixed nutrition lines re-added at the head.
		list_nutrition.clear();
		list_improve.clear();
		list_vitality.clear();
		list_nutrition.add("每日1-2杯牛奶(200ml/杯)");
		list_nutrition.add("每日进食粗粮50~100g");
		// HealthPlanBiz leaves the list null when the reply has no "List".
		for (int i = 0; planList != null && i < planList.size(); i++) {
			HashMap<String, String> mp = planList.get(i);
			String code = mp.get("TaskCode");
			// Codes are checked in the order nutrition, improve, vitality; a code in several maps
			// goes to the first, and one in none is dropped. E.g. a task whose code is only in
			// improvemap adds its Target to list_improve.
			if (kexuehelimap.containsKey(code)) {
				list_nutrition.add(mp.get("Target"));
			} else if (improvemap.containsKey(code)) {
				list_improve.add(mp.get("Target"));
			} else if (vitalitymap.containsKey(code)) {
				list_vitality.add(mp.get("Target"));
			}
		}
	}

	private ArrayList<String> getMeridianList(){
		ArrayList<String> list =new ArrayList<String>();
		String[] tmp = getResources().getStringArray(R.array.meridian_descipe);
		for (int i = 0; i < tmp.length; i++) {
			list.add(tmp[i]);
		}
		return list;
	}

	private ArrayList<String> getRelaxList(){
		ArrayList<String> list =new ArrayList<String>();
		String[] tmp = getResources().getStringArray(R.array.relax_descipe);
		for (int i = 0; i < tmp.length; i++) {
			list.add(tmp[i]);
		}
		return list;
	}

	/**
	 * 初始化列表
	 */
	private void initList(ArrayList<HashMap<String, String>> list_problem) {
		// list_bean is cleared too, so a rebuild never leaves rows from the first pass.
		listProblem.clear();
		listTarget.clear();
		listAction.clear();
		list_bean.clear();

		MorePlanBean bean1 = new MorePlanBean();
		bean1.setTag(1);
		bean1.setIsSection(true);
		bean1.setTitle("健康问题");
		listProblem.add(bean1);
		//风险因素
		if (list_problem != null) {
			for (int i = 0; i < list_problem.size(); i++) {
				MorePlanBean bean = new MorePlanBean();
				bean.setIsSection(false);
				bean.setIsCanExpanded(false);
				bean.setTitle(list_problem.get(i).get("RiskFactorName"));
				listProblem.add(bean);
			}
		}

		MorePlanBean bean2 = new MorePlanBean();
		bean2.setIsSection(true);
		bean2.setTag(2);
		bean2.setTitle("健康改进目标");
		listTarget.add(bean2);

		MorePlanBean bean3 = new MorePlanBean();
		bean3.setIsSection(true);
		bean3.setTag(3);
		bean3.setTitle("健康行动计划");
		listAction.add(bean3);

		// 健康改进目标
		String[] target = getResources().getStringArray(R.array.improve_taget);
		// Target rows come from the improve_taget array and do not depend on the server reply.
		for (int j = 0; j < target.length; j++) {
			MorePlanBean tb = new MorePlanBean();
			tb.setIsSection(false);
			tb.setIsCanExpanded(false);
			tb.setTitle(target[j]);
			listTarget.add(tb);
		}

		//行动计划
		MorePlanBean ab1 = new MorePlanBean();
		ab1.setIsSection(false);
		ab1.setIsCanExpanded(true);
		// Action tags 1–4 select the Bundle case in the click handler in registerEvent.
		ab1.setTag(1);
		ab1.setTitle("让营养更均衡");
		listAction.add(ab1);

		MorePlanBean ab3 = new MorePlanBean();
		ab3.setIsSection(false);
		ab3.setIsCanExpanded(true);
		ab3.setTag(2);
		ab3.setTitle("为身体添加活力");
		listAction.add(ab3);

		MorePlanBean ab4 = new MorePlanBean();
		ab4.setIsSection(false);
		ab4.setIsCanExpanded(true);
		ab4.setTag(3);
		ab4.setTitle("适当进行经络调理");
		listAction.add(ab4);

		MorePlanBean ab5 = new MorePlanBean();
		ab5.setIsSection(false);
		ab5.setIsCanExpanded(true);
		ab5.setTag(4);
		ab5.setTitle("心身放松与平衡");
		listAction.add(ab5);

		// Concatenation order fixes the on-screen order: problems, then targets, then actions.
		list_bean.addAll(listProblem);
		list_bean.addAll(listTarget);
		list_bean.addAll(listAction);
	}

	private void initMaps() {
		Resources res = getResources();
		String[] kexueheliCode = res.getStringArray(R.array.kexueheli_diet);
		String[] kexueheliDescipe = res.getStringArray(R.array.kexueheli_diet_descipe);
		String[] improveCode = res.getStringArray(R.array.improve_diet);
		String[] improveDescipe = res.getStringArray(R.array.improve_diet_descipe);
		String[] vitalityCode = res.getStringArray(R.array.vitality_more);
		String[] vitalityDescipe = res.getStringArray(R.array.vitality_descipe_more);
		// Arrays are paired by index with the code array driving each loop, so each description
		// array needs at least as many entries as its code array; a repeated code keeps the later
		// description.
		for (int i = 0; i < kexueheliCode.length; i++) {
			kexuehelimap.put(kexueheliCode[i], kexueheliDescipe[i]);
		}

		for (int i = 0; i < improveCode.length; i++) {
			improvemap.put(improveCode[i], improveDescipe[i]);
		}

		for (int i = 0; i < vitalityCode.length; i++) {
			vitalitymap.put(vitalityCode[i], vitalityDescipe[i]);
		}
	}
}
