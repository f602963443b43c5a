/*
 * Shows the patient's latest disease risk assessment report as a list. onCreate starts a chain of
 * two background requests: the first returns the newest report's ID and CreateTime, and those two
 * values drive a second request for the report's rows. Each response goes back to the main thread
 * through WeakRefHandler, which dispatches on the message code to an execute method. The list
 * shows an inflated header, then a section row, then a column-title row, then the returned rows.
 * Tapping a data row opens the report page in WebActivity, and the title's right action opens the
 * questionnaire to assess again.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.DiseasesReportAdapter;
import com.jalbeza.tgjhealth.bean.DiseasesReportBean;
import com.jalbeza.tgjhealth.bean.DiseasesReportItemBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DiseasesReportListActivity extends BaseActivity {

	private TitleView titleview;
	private ListView lv_diseases_report;
	/**
	 * Rows in display order, filled only by executeGetRiskRp; because of the header view, a list
	 * position is one more than its index here.
	 */
	private ArrayList<DiseasesReportItemBean> list_bean = new ArrayList<DiseasesReportItemBean>();
	private DiseasesReportAdapter adapter;
	private View header_diseases_report;
	/**
	 * Message codes sent through HandlerUtil and matched in WeakRefHandler.handleMessage.
	 */
	private static final int WHAT_GET_ILL_REPORT_NEW_RESPONSE = 3;
	private static final int WHAT_GET_ILL_RISK_REPORT_LIST_RESPONSE = 1;
	private static final int WHAT_GET_RISK_RP_RESPONSE = 2;
	private CustomProgressDialog mpd = null;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * that thread and may touch views.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	/**
	 * Set by executeGetIllReportNew before getRiskRp starts, then reused by executeGetRiskRp to
	 * build the section row.
	 */
	String illnessID;
	String illnessDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diseases_report_list);
		init();
		// Starts the request chain; the rows arrive only after this response has been handled.
		getIllReportNew();
	}
	private void init(){
		mpd = CustomProgressDialog.createDialog(this);
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_diseases_report =  (ListView)findViewById(R.id.lv_diseases_report);
		// Inflated with no parent and added before executeGetRiskRp sets any adapter.
		header_diseases_report = LayoutInflater.from(this).inflate(R.layout.header_diseases_report, null);
		lv_diseases_report.addHeaderView(header_diseases_report);
	
		registerEvent();
	}
	private void registerEvent(){
		titleview.setRightAction("重新评估",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up while the questionnaire opens and is closed in onPause once
				// this activity is covered.
				mpd.show();
				mpd.setCanceledOnTouchOutside(false);
				Bundle bd3=new Bundle();
				// Type 2 with assessment_is_new false asks the questionnaire for a repeat of this
				// assessment.
				bd3.putInt("assessment_type_key", 2);
				bd3.putBoolean("assessment_is_new", false);
				IntentUtil.gotoActivity(DiseasesReportListActivity.this, QuestionnaireActivity.class,bd3);

				
			}
		});
		lv_diseases_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position 0 is the list header
				if(position >= 1){
					// Section and column-title rows ignore taps. For example, position 3 maps to
					// index 2, the first data row after the section row (0) and the title row (1).
					if(!list_bean.get(position - 1).getIsSection()&&!list_bean.get(position - 1).getIsTitleSection()){
						String illnessId = list_bean.get(position - 1).getIllnessId();
						String rptId = list_bean.get(position - 1).getRptId();
						Bundle bd = new Bundle();
						// A relative page path for WebActivity carrying the row's illness ID and
						// report ID, with the page cache cleared.
						bd.putSerializable("joint_key", "ReportRisk.aspx?IllnessID="+ illnessId +"&RptId="+ rptId);
						bd.putBoolean("should_clear_cache", true);
						IntentUtil.gotoActivity(DiseasesReportListActivity.this, WebActivity.class, bd);
					}
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes a dialog left open by the reassess action; dismissing when it is not showing has
		// no effect.
		mpd.dismiss();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mpd.dismiss();
	}
	private void getIllReportNew(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				// The patient id comes from the "userinfo_share" preferences and falls back to "0"
				// when it is absent.
				ResponseBean bean = biz.getIllReportNew(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_ILL_REPORT_NEW_RESPONSE, bean);
			}
		}).start();
	}
	private void getIllRiskReportList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getIllRiskReportList(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_ILL_RISK_REPORT_LIST_RESPONSE, bean);
			}
		}).start();
	}
	private void getRiskRp(final String id,final String createTime){
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getRiskRp(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), id, createTime);
				HandlerUtil.sendMessage(handler, WHAT_GET_RISK_RP_RESPONSE, bean);
			}
		}).start();
	}
	private void executeGetIllReportNew(ResponseBean bean){
		// The risk rows are requested only for status 200 with ResultCode "1" (in any case); on
		// any other result this screen shows nothing and no message.
		if(bean.getStatus()==200){
			HashMap<String, String> map=(HashMap<String, String>)bean.getObject();
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				illnessID=map.get("ID");
				illnessDate=map.get("CreateTime");
				// Runs on the main thread, so this second request starts a new worker thread.
				getRiskRp(illnessID,illnessDate);
			}
		}
	}
	private void executeGetRiskRp(ResponseBean bean){
		if(bean.getStatus()==200){
			
			HashMap<String, String> map=(HashMap<String, String>)bean.getObject();
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				// object2 holds the parsed report rows; if it is null, nothing is added and no
				// adapter is set.
				ArrayList<DiseasesReportItemBean> list=(ArrayList<DiseasesReportItemBean>)bean.getObject2();
				if(list!=null){
					// The section row has RptId set to the report ID and is titled with the
					// report's creation time followed by the report label.
					DiseasesReportItemBean repoertData = new DiseasesReportItemBean();
					repoertData.setIsSection(true);
					repoertData.setIsTitleSection(false);
					repoertData.setRptId(illnessID);
					repoertData.setIllName(illnessDate+"疾病风险评估报告");
					
					list_bean.add(repoertData);
					
					// Column headings for the illness name and the risk level.
					DiseasesReportItemBean repoertData2 = new DiseasesReportItemBean();
					repoertData2.setIsSection(false);
					repoertData2.setIsTitleSection(true);
					repoertData2.setIllName("疾病名称");
					repoertData2.setLevelName("风险等级");
					
					list_bean.add(repoertData2);
					
					list_bean.addAll(list);
						
					// A new adapter is created over the whole list each time.
					adapter = new DiseasesReportAdapter(DiseasesReportListActivity.this, list_bean);
					lv_diseases_report.setAdapter(adapter);
				}
			}else {
				// Shown only when the status is 200 but ResultCode is not "1".
				Toast.makeText(DiseasesReportListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void initListValues(DiseasesReportBean bean){
		Log.e("wutl", "");
		list_bean.addAll(bean.getDiseasesReportItemList());
	}
	/**
	 * Static and holding only a weak reference, so a message still queued does not keep a
	 * destroyed activity alive; such a message is dropped once the activity has been collected.
	 */
	private static class WeakRefHandler extends Handler {

		private WeakReference<DiseasesReportListActivity> ref;

		public WeakRefHandler(DiseasesReportListActivity ref) {
			this.ref = new WeakReference<DiseasesReportListActivity>(ref);
		}
		@Override
		public void handleMessage(Message msg) {
			DiseasesReportListActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_RISK_RP_RESPONSE:
				f.executeGetRiskRp((ResponseBean) msg.obj);
				break;
			case WHAT_GET_ILL_REPORT_NEW_RESPONSE:
				f.executeGetIllReportNew((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}

	}
}
