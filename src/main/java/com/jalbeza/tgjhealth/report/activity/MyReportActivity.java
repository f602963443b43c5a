/*
 * Shows the signed-in patient's checkup reports as a swipeable cover-flow carousel, or one sample
 * report when the server says there are none. onCreate inflates the layout, and init looks up the
 * views and starts getCheckupreportList, which fetches on a background thread and posts the
 * ResponseBean to WeakRefHandler. The handler calls executeGetCheckupReportList on the main
 * thread, which fills the static list_bean, sets a ViewGroupExampleAdapter that reads that list,
 * and then calls registerEvent to wire the arrows and selection listener. Status -1000 instead
 * shows an error panel whose button runs the fetch again.
 */
package com.jalbeza.tgjhealth.report.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.ExaminationViewActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.FancyCoverFlowAdapter;
import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.HealthReportBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DisplayUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.widget.FancyCoverFlow;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的体检报告
 * 
 */
public class MyReportActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message code that routes the fetch result through WeakRefHandler to
	 * executeGetCheckupReportList.
	 */
	private static final int WHAT_GET_CHECKUP_REPORT_LIST_RESPONSE = 1;
	
	private View view_parent;
	private FancyCoverFlow fancyCoverFlow;
	private ViewGroupExampleAdapter mAdapter;
	private ImageView img_left;
	private ImageView img_right;
	private TextView tvEmptyReport;
	// 体检报告列表
	static List<ExaminationBean> list_bean;
	private LayoutInflater infalter;
	/**
	 * Set to the Activity itself in onCreate; the adapter uses it for the window width and to open
	 * the report viewer.
	 */
	Context context;
	/**
	 * Shown when a fetch starts and dismissed when its response is handled, whatever the status.
	 */
	private CustomProgressDialog mpd; 
	private TextView tvExample;
	
	/**
	 * Error panel, made visible only for status -1000; its button is wired to retry the fetch.
	 */
	private View loading_error;
	private TextView loadingErrorTv;
	private Button loadingErrorBtn; 
	
	/**
	 * Carousel position, set by the selection listener and moved by one by each arrow click before
	 * it is passed to setSelection.
	 */
	private int selecteIndex = 0;
	
	 /**
     * Handler消息队列
     * 
     */
	 private WeakRefHandler handler=new WeakRefHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept because the adapter inflates its item views through this inflater and sizes them
		// through the context.
		infalter = LayoutInflater.from(this);
		// The parent view is kept so init can find every child, including the error panel, through
		// it.
		view_parent = LayoutInflater.from(this).inflate(
				R.layout.myreport_activity_layout, null);
		setContentView(view_parent);
		context = this;
		init();
	}

	private void init() {
		mpd = CustomProgressDialog.createDialog(this);
		// 出错时显示的view
		loading_error = view_parent
				.findViewById(R.id.layout_loading_error);
		loadingErrorTv  = (TextView) loading_error
				.findViewById(R.id.loading_error_tv);
		loadingErrorBtn  = (Button) loading_error
				.findViewById(R.id.loading_error_btn);
		fancyCoverFlow = (FancyCoverFlow) view_parent.findViewById(R.id.fancyCoverFlow);
		img_left = (ImageView)view_parent.findViewById(R.id.img_left);
		img_right = (ImageView)view_parent.findViewById(R.id.img_right);
		tvEmptyReport = (TextView)view_parent.findViewById(R.id.my_report_activity_layout_tv);
		// The first report is selected at start, so there is nothing to the left yet.
		img_left.setVisibility(View.GONE);
		tvExample = (TextView)view_parent.findViewById(R.id.activity_my_report_tv_such_as);
		// Started last so that all views the response handler touches are already looked up.
		getCheckupreportList();
	}
	
	 private void registerEvent(){
		 // Shows both arrows, then hides the ones with no neighbour; e.g. with 3 reports, position
		 // 0 hides the left arrow, position 2 hides the right one, and with a single report both
		 // are hidden.
		 fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selecteIndex = position;
				img_left.setVisibility(View.VISIBLE);
				img_right.setVisibility(View.VISIBLE);
				if(position == 0){
					img_left.setVisibility(View.GONE);
				}
				if(position == (list_bean.size() - 1)){
					img_right.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		 
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left arrow is hidden on the first report, so this click only comes from a
				// later position.
				selecteIndex -= 1;
				fancyCoverFlow.setSelection(selecteIndex, true);
			}
		});
		 
		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selecteIndex += 1;
				fancyCoverFlow.setSelection(selecteIndex, true);
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page timing that onResume starts under the same page name, so the two
		// calls pair up.
		MobclickAgent.onPageEnd("CheckupFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CheckupFragment");
	}

	/**
	 * Reads the shared list_bean on every call, so the list must be filled before setAdapter and
	 * left unchanged while attached.
	 */
	class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
		private ViewGroupExampleAdapter() {
		}

		@Override
		public int getCount() {
			return list_bean.size();
		}

		@Override
		public Object getItem(int i) {
			return list_bean.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getCoverFlowItem(final int position, View reuseableView,
				ViewGroup viewGroup) {
			ViewHolder holder = null;
			// A recycled view carries the ViewHolder stored in its tag by the else branch, so the
			// child lookups run once per view.
			if (reuseableView != null) {
				holder = (ViewHolder) reuseableView.getTag();
			} else {
				// New items are sized from the window width: 60% wide and 87% tall, e.g. a 1080 px
				// wide window gives 648 by 939 px.
				reuseableView = infalter.inflate(R.layout.item_fancy_checkup,null);
				holder = new ViewHolder();
				reuseableView.setLayoutParams(
						new FancyCoverFlow.LayoutParams((int)(DisplayUtil.getWindowWidth(context) * 0.6),
								(int) (DisplayUtil.getWindowWidth(context) * 0.87)));

				holder.img_bg = (ImageView)reuseableView.findViewById(R.id.img_bg);
				holder.tv_checkup_hospital = (TextView)reuseableView.findViewById(R.id.item_fancy_checkup_hospital);
				holder.tv_checkup_name = (TextView)reuseableView.findViewById(R.id.item_fancy_checkup_name);
				holder.tv_checkup_sex = (TextView)reuseableView.findViewById(R.id.item_fancy_checkup_sex);
				holder.tv_checkup_time = (TextView)reuseableView.findViewById(R.id.item_fancy_checkup_time);
				reuseableView.setTag(holder);
			}

			holder.tv_checkup_hospital.setText("体检机构："+list_bean.get(position).getHospital());
			holder.tv_checkup_name.setText("姓   名："+list_bean.get(position).getPatientName());
			holder.tv_checkup_sex.setText("性别："+list_bean.get(position).getXB());
			// Keeps only the text before the first "T", dropping the time part of a date-time
			// value.
			holder.tv_checkup_time.setText("检查日期："+list_bean.get(position).getCheckTime().split("T")[0]);
			// The listener is set on every bind so a recycled view opens the report of its current
			// position, passed as "checkup_rpt_id".
			holder.img_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putString("checkup_rpt_id", list_bean.get(position).getCheckRptID());
					IntentUtil.gotoActivity(context, ExaminationViewActivity.class, bd);
				}
			});
			return reuseableView;
		}
		
		class ViewHolder {
			ImageView img_bg;
			TextView tv_checkup_hospital;
			TextView tv_checkup_name;
			TextView tv_checkup_sex;
			TextView tv_checkup_time;
		}
	}
	
	/**
	 * Holds the Activity weakly so a pending result does not keep a closed screen alive; results
	 * arriving after it is gone or finishing are dropped.
	 */
	private static class WeakRefHandler extends Handler {
		       
		private WeakReference<MyReportActivity> ref;
		        
		public WeakRefHandler(MyReportActivity ref) {
			this.ref = new WeakReference<MyReportActivity>(ref);
		}
		         
		@Override
		public void handleMessage(Message msg) { 
			MyReportActivity activity = ref.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_CHECKUP_REPORT_LIST_RESPONSE:
				activity.executeGetCheckupReportList((ResponseBean) msg.obj);
				break;
			}
		} 
	}
	  

	/**
	 * 获取体检报告列表
	 */
    private void getCheckupreportList(){
    	// Outside touches cannot dismiss the dialog, so it stays up until the response is handled.
    	mpd.show();
    	mpd.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread; the patient id comes from the
				// "userinfo_share" preferences under "patient_id", defaulting to "0".
				HealthReportBiz bz = new HealthReportBiz();
				ResponseBean responseBean = bz
						.getCheckupreportList(SpUtil.getSPValue(HApplication.context,
								"userinfo_share", 0, "patient_id",
								"0"));
				// The result goes through the handler so every view update happens on the main
				// thread.
				HandlerUtil.sendMessage(handler, WHAT_GET_CHECKUP_REPORT_LIST_RESPONSE,
						responseBean);
			}
		}).start();
    }
    
    /**
     * 获取体检报告列表结果响应
     */
    private void executeGetCheckupReportList(ResponseBean responseBean){
    	mpd.dismiss();
    	if (responseBean.getStatus() == 200) {
			// A status 200 reply carries a string map whose "ResultCode" picks the branch: "1"
			// means the reports are in getObject2, "2" means there are none.
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			Log.e("executeGetCheckupReportList", map.toString());
			// Starting from an empty list lets setTolerantData add the sample as the only item in
			// the "2" branch.
			list_bean = new ArrayList<ExaminationBean>();
			if(map.get("ResultCode").equals("1")){
				loading_error.setVisibility(View.GONE);
				list_bean = new ArrayList<ExaminationBean>();
				list_bean = (List<ExaminationBean>)responseBean.getObject2();
				// An empty list leaves the adapter unset and the hint views as they were.
				if(list_bean.size() != 0){
					tvExample.setVisibility(View.GONE);
					tvEmptyReport.setVisibility(View.GONE);
					fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter());
				}
			}else if(map.get("ResultCode").equals("2")){
				// 没有体检报告，展示默认的示例报告
				loading_error.setVisibility(View.GONE);
				tvExample.setVisibility(View.VISIBLE);
				img_left.setVisibility(View.GONE);
				img_right.setVisibility(View.GONE);
				tvEmptyReport.setVisibility(View.VISIBLE);
				setTolerantData();
				fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter());
			}
			// Wired only after list_bean is set, because the selection listener reads its size.
			registerEvent();
		}else if(responseBean.getStatus() == -1000){
			tvExample.setVisibility(View.GONE);
			tvEmptyReport.setVisibility(View.GONE);
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setOnClickListener(this);
		 }
    }
    
    /**
     * 没有体检报告时，默认的示例体检报告数据
     */
    private void setTolerantData(){
    	// Builds one sample report with fixed values and today's date so the carousel has an item;
    	// tapping it opens the viewer with the sample's report id.
    	ExaminationBean exbean = new ExaminationBean();
    	exbean.setAdvice(getResources().getString(R.string.my_report_service));
    	exbean.setCheckRptID("5904");
    	exbean.setCheckRptNO("299167");
    	exbean.setCheckTime(DateUtil.getDateJustDate());
    	exbean.setHospital("深圳市****医院");
    	exbean.setPatientID("11967");
    	exbean.setPatientName("张三");
    	exbean.setSummarize(getResources().getString(R.string.my_report_summarize));
    	exbean.setCheckRptPath("");
    	exbean.setXB("未知");
    	list_bean.add(exbean);
    }
	
	@Override
	public void onClick(View v) {
		// Only the error panel's retry button is routed here.
		switch (v.getId()) {
		case R.id.loading_error_btn:
			getCheckupreportList();
			break;
		}
	}
}
