/*
 * Shows the health assessment hub: four report tiles that either start a new assessment or open
 * the latest saved report, plus links to history lists and other health pages. Each onResume
 * starts four background threads, and each one asks AssessmentBiz for one latest report of the
 * stored patient and posts the ResponseBean to the WeakRefHandler under its own what code. On the
 * main thread, the handler routes each result to a matching execute method, which sets that tile's
 * is...New flag and report ID field. The click listeners read those fields at tap time, so a tap
 * made before a response arrives uses the defaults: a new assessment and ID -1.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

// 健康评估页面
public class HealthAssessmentActivity extends BaseActivity {

	private TitleView titleview;
	private RelativeLayout layout_assessment_life_style, layout_assessment_disease_risk, layout_assessment_health_status, layout_assessment_cn_c;
	
	/**
	 * Bundle key under which the assessment type number is passed to QuestionnaireActivity: 1 for
	 * life style, 3 for disease risk, 4 for the constitution questionnaire.
	 */
	public static final String ASSESSMENT_TYPE_KEY = "assessment_type_key";
	public static final String ASSESSEMTN_ID_KEY = "assessment_id";
	// “生活方式评估”请求结果是否为空标志
	public boolean isLifeStyleNew = true;
	// “疾病风险评估”请求结果是否为空标志
	public boolean isIllRiskNew = true;
	// “健康状况报告”请求结果是否为空标志
	public boolean isHealthStatusNew = true;
	// “中医体质综合报告”请求结果是否为空标志
	public boolean isPhysiqueCNNew = true;
	// 用以标识是否为新评估的关键字
	public static final String ASSESSMENT_IS_NEW_KEY = "assessment_is_new";
	// 查询服务器返回的最新生活方式报告的ID
	private int lifeStyleRptID = -1;
	// 查询服务器返回的最新的疾病风险报告的ID
	private int illnessID = -1;
	// 查询服务器返回的最新的健康状况的ID
	private int healthStatusRptID = -1;
	// 查询服务器返回的最新的中医体质报告的ID
	private int physiqueCNRptID = -1;
	// 疾病风险评估时间
	private String illnessDate = "";
	
	/**
	 * Message what codes that tell the handler which of the four report queries a message answers;
	 * the values must stay distinct for the switch in handleMessage to route correctly.
	 */
	private static final int WHAT_GET_LIFE_STYLE_REPORT_NEW_RESPONSE = 1;
	private static final int WHAT_GET_ILL_REPORT_NEW_RESPONSE = 2;
	private static final int WHAT_GET_CHECKUP_REPORT_NEW_RESPONSE = 3;
	private static final int WHAT_GET_PHYSIQUE_CN_REPORT_NEW_RESPONSE = 4;
	
	/**
	 * Created once in initViews and used only by the life-style tile click.
	 */
	private CustomProgressDialog mpd = null;
	/**
	 * Built during field initialisation, so it is bound to the thread that constructs the
	 * activity, which is the main thread; it holds the activity only through a weak reference.
	 */
	private WeakRefHandler handler = new WeakRefHandler(HealthAssessmentActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_assessment);
		// Must run after setContentView, because initViews looks up its views by id in the
		// inflated layout.
		initViews();
	}

	// 初始化界面控件
	private void initViews() {
		mpd = CustomProgressDialog.createDialog(HealthAssessmentActivity.this);
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("健康评估");
		layout_assessment_life_style = (RelativeLayout) findViewById(R.id.layout_assessment_life_style);
		layout_assessment_disease_risk = (RelativeLayout) findViewById(R.id.layout_assessment_disease_risk);
		layout_assessment_health_status =  (RelativeLayout) findViewById(R.id.layout_assessment_health_status);
		layout_assessment_cn_c = (RelativeLayout) findViewById(R.id.layout_assessment_cn_c);
		// Listeners are attached only after all four tiles are found, because registerEvent
		// dereferences each of them.
		registerEvent();
	}

	// 添加控件监听
	private void registerEvent() {
		layout_assessment_life_style.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In both branches the dialog is shown and then dismissed within this same click,
				// right after the navigation call.
				mpd.show();
				mpd.setCanceledOnTouchOutside(false);
				// Stays true until a 200 response with ResultCode 1 arrives, so the questionnaire
				// opens when no report exists or the query has not answered yet.
				if(isLifeStyleNew){
					//新评估启动问卷
					Bundle bundle = new Bundle();
					bundle.putInt(ASSESSMENT_TYPE_KEY, 1);
					bundle.putBoolean(ASSESSMENT_IS_NEW_KEY, isLifeStyleNew);
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, QuestionnaireActivity.class, bundle);
					mpd.dismiss();
				}else{
					// 非新评估跳转到报告查看
					String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
					int reportId = lifeStyleRptID;
					Bundle bundle = new Bundle();
					// For patient 42 and report 7 this builds
					// ReportLifeStyle.aspx?PatientID=42&id=7; if no ID was ever received, the id
					// part is -1.
					bundle.putString("joint_key", "ReportLifeStyle.aspx?PatientID=" + patientId + "&id=" + reportId);
					bundle.putBoolean("should_clear_cache", true);
					// Each report tile passes its own tag to WebActivity: 101 here, 102 for health
					// status and 103 for the constitution report.
					bundle.putInt("right_action_tag", 101);
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, WebActivity.class, bundle);
					mpd.dismiss();
				}
			}
		});
		
		layout_assessment_disease_risk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other tiles, the existing-report branch opens the disease report list
				// rather than a single report, so illnessID is not used here.
				if(isIllRiskNew){
					//新评估启动问卷
					Bundle bundle = new Bundle();
					bundle.putInt(ASSESSMENT_TYPE_KEY, 3);
					bundle.putBoolean(ASSESSMENT_IS_NEW_KEY, isIllRiskNew);
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, QuestionnaireActivity.class, bundle);
				}else{
					// 非新评估跳转到疾病风险报告列表
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, DiseasesReportListActivity.class);
				}
			}
		});
		
		layout_assessment_health_status.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new health status opens the entry screen instead of a questionnaire.
				if(isHealthStatusNew){
					//新评估跳转到添加健康状况
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, HealthStatusAddActivity.class);
				}else{
					// 非新评估跳转到报告查看
					String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
					int reportId = healthStatusRptID;
					Bundle bundle = new Bundle();
					bundle.putString("joint_key", "ReportHealthStatus.aspx?PatientID=" + patientId + "&id=" + reportId);
					bundle.putBoolean("should_clear_cache", true);
					bundle.putInt("right_action_tag", 102);
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, WebActivity.class, bundle);
				}
			}
		});
		
		layout_assessment_cn_c.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the life-style tile, but without the progress dialog, with type
				// 4 and the constitution report page.
				if(isPhysiqueCNNew){
					//新评估启动问卷
					Bundle bundle = new Bundle();
					bundle.putInt(ASSESSMENT_TYPE_KEY, 4);
					bundle.putBoolean(ASSESSMENT_IS_NEW_KEY, isPhysiqueCNNew);
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, QuestionnaireActivity.class, bundle);
				}else{
					// 非新评估跳转到报告查看
					String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
					int reportId = physiqueCNRptID;
					Bundle bundle = new Bundle();
					bundle.putString("joint_key", "ReportPhysiqueCN.aspx?PatientID=" + patientId + "&id=" + reportId);
					bundle.putBoolean("should_clear_cache", true);
					bundle.putInt("right_action_tag", 103);
					IntentUtil.gotoActivity(HealthAssessmentActivity.this, WebActivity.class, bundle);
				}
			}
		});
		
		// 历史报告、健康问题、健康方案
		joinPage(R.id.tv_life_style_history, LifeStyleReportListActivity.class);
		joinPage(R.id.tv_health_status_history, HealthStatusReportListActivity.class);
		joinPage(R.id.tv_cn_c_history, ConstitutionReportListActivity.class);
		joinPage(R.id.layout_assessment_problem, StartAsessmentActivity.class);
		joinPage(R.id.layout_assessment_scheme, HealthSchemeActivity.class);
	}
	
	/**
	 * Binds a view id to a fixed target screen. The only special case is StartAsessmentActivity,
	 * which is replaced by FindHealthProblemActivity once the patient's has_assess flag is set.
	 */
	private void joinPage(int id, final Class<?> cls) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 已做过首次评估（问卷保存时记下）则直接查看健康问题
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				// The flag is kept in a preference file named after the patient id, so each
				// patient on the device has a separate flag; a missing flag reads as false.
				boolean assessed = SpUtil.getSPValue(HApplication.context, patientId, 0, "has_assess", false);
				// The target is chosen when the view is tapped, not when the listener is bound, so
				// a flag saved later takes effect without rebinding.
				IntentUtil.gotoActivity(HealthAssessmentActivity.this, cls == StartAsessmentActivity.class && assessed ? FindHealthProblemActivity.class : cls);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Queries run on every resume rather than once in onCreate, so returning from a
		// questionnaire or report refreshes the flags and IDs.
		super.onResume();
		// 获取 生活方式报告信息
		getLifeStyleReportNew();
		// 获取 疾病风险报告信息
		getIllReportNew();
		// 获取 健康状况报告信息
		getCheckupReportNew();
		// 获取 中医体质报告信息
		getPhysiqueCNReportNew();
	}
	
	// 获取 生活方式 报告信息
	private void getLifeStyleReportNew(){
		// The network call runs off the main thread; activity fields are changed only later, by
		// the handler on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				ResponseBean responseBean = biz.getLifeStyleReportNew(patientId);
				HandlerUtil.sendMessage(handler, WHAT_GET_LIFE_STYLE_REPORT_NEW_RESPONSE, responseBean);
			}
		}).start();
	}
	
	// 获取 疾病风险 报告信息
	private void getIllReportNew(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				ResponseBean responseBean = biz.getIllReportNew(patientId);
				HandlerUtil.sendMessage(handler, WHAT_GET_ILL_REPORT_NEW_RESPONSE, responseBean);
			}
		}).start();
	}
	
	// 获取 健康状况 报告信息
	private void getCheckupReportNew(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				ResponseBean responseBean = biz.getCheckupReportNew(patientId);
				HandlerUtil.sendMessage(handler, WHAT_GET_CHECKUP_REPORT_NEW_RESPONSE, responseBean);
			}
		}).start();
	}

	// 获取 中医体质 报告信息
	private void getPhysiqueCNReportNew(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				ResponseBean responseBean = biz.getPhysiqueCNReportNew(patientId);
				HandlerUtil.sendMessage(handler, WHAT_GET_PHYSIQUE_CN_REPORT_NEW_RESPONSE, responseBean);
			}
		}).start();
	}
	
	// 生活方式报告响应
	private void executeGetLifeStyleReportNew(ResponseBean responseBean){
		// Only status 200 updates state; any other status leaves the flag and ID as they were.
		if(responseBean.getStatus() == 200){
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			// ResultCode 1 means a report exists; any other code marks the tile as new again.
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				if(!TextUtils.isEmpty(map.get("ID"))){
					// With an empty ID, the previous lifeStyleRptID is kept; a non-numeric ID
					// makes Integer.valueOf throw NumberFormatException on the main thread.
					lifeStyleRptID = Integer.valueOf(map.get("ID"));
				}
				isLifeStyleNew = false;
			}else{
				isLifeStyleNew = true;
			}
			// Makes the tile clickable again after a successful response.
			layout_assessment_life_style.setClickable(true);
		}
	}
	
	// 疾病风险报告响应
	private void executeGetIllReportNew(ResponseBean responseBean){
		if(responseBean.getStatus() == 200){
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			// Unlike the other three handlers, this one stores ID and CreateTime before ResultCode
			// is checked, so they update even when no report exists.
			if(!TextUtils.isEmpty(map.get("ID"))){
				illnessID = Integer.valueOf(map.get("ID"));
			}
			// illnessDate becomes null if the map has no CreateTime entry.
			illnessDate = map.get("CreateTime");
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				isIllRiskNew = false;
			}else{
				isIllRiskNew = true;
			}
			layout_assessment_disease_risk.setClickable(true);
		}
	}
	
	// 健康状况报告响应
	private void executeGetCheckupReportNew(ResponseBean responseBean){
		if(responseBean.getStatus() == 200){
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			// Same rule as the life-style response: the ID is stored only with ResultCode 1 and a
			// non-empty value.
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				if(!TextUtils.isEmpty(map.get("ID"))){
					healthStatusRptID = Integer.valueOf(map.get("ID"));
				}
				isHealthStatusNew = false;
			}else{
				isHealthStatusNew = true;
			}
			layout_assessment_health_status.setClickable(true);
		}
	}
	
	// 中医体质报告响应
	private void executeGetPhysiqueCNReportNew(ResponseBean responseBean){
		if(responseBean.getStatus() == 200){
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			// Same ResultCode and ID rules as the life-style response, applied to the constitution
			// report tile.
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				if(!TextUtils.isEmpty(map.get("ID"))){
					physiqueCNRptID = Integer.valueOf(map.get("ID"));
				}
				isPhysiqueCNNew = false;
			}else{
				isPhysiqueCNNew = true;
			}
			layout_assessment_cn_c.setClickable(true);
		}
	}
	
	// 用于弱引用
	private static class WeakRefHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while worker threads or queued
		 * messages still hold this handler.
		 */
		private WeakReference<HealthAssessmentActivity> ref;
		
		public WeakRefHandler(HealthAssessmentActivity activity) {
			ref = new WeakReference<HealthAssessmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HealthAssessmentActivity activity = ref.get();
			// A message that arrives after the activity has been collected is dropped.
			if (activity == null) {
				return;
			}
			// Each case casts obj to ResponseBean, as sent by the matching query thread.
			switch (msg.what) {
			case WHAT_GET_LIFE_STYLE_REPORT_NEW_RESPONSE:
				activity.executeGetLifeStyleReportNew((ResponseBean) msg.obj);
				break;
			case WHAT_GET_ILL_REPORT_NEW_RESPONSE:
				activity.executeGetIllReportNew((ResponseBean) msg.obj);
				break;
			case WHAT_GET_CHECKUP_REPORT_NEW_RESPONSE:
				activity.executeGetCheckupReportNew((ResponseBean) msg.obj);
				break;
			case WHAT_GET_PHYSIQUE_CN_REPORT_NEW_RESPONSE:
				activity.executeGetPhysiqueCNReportNew((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
