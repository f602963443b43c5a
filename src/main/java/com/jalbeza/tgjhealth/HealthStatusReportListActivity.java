/*
 * Lists the patient's examination reports and opens a selected one as a web page.
 * getHealthStatusReportList fetches the list on a worker thread, and the handler passes the
 * response to executeGetHealthStatusReportList. That method binds the rows, which are maps of
 * strings, to HealthStatusAdapter, or shows an empty or retry view. A row tap builds a page
 * address from the patient id and the row's HealthStatusRptID and passes it to WebActivity in a
 * bundle under "joint_key".
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.HealthStatusAdapter;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 体检报告列表
 */
public class HealthStatusReportListActivity extends BaseActivity
{
	private static final int WHAT_GET_HEALTH_STATUS_REPORT_LIST_RESPONSE = 1;

	private TitleView titleview;
	private ListView lv_health_status_report;
	private CustomProgressDialog mpd;
	/**
	 * The root is kept as a ViewGroup so LoadingUtil can receive it for its empty and error
	 * states.
	 */
	private ViewGroup view;
	private LoadingUtil loadingUtil;
	private HealthStatusAdapter adapter;
	/**
	 * Set only by a successful response, and each row map is expected to hold a
	 * "HealthStatusRptID" entry that the tap handler reads.
	 */
	private ArrayList<HashMap<String, String>> list;
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_health_status_report_list, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		init();
	}

	private void init()
	{
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_health_status_report = (ListView) findViewById(R.id.lv_health_status_report);
		if (null != mpd)
		{
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent()
	{
		lv_health_status_report.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String patientID = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				// position indexes list directly because the adapter is built from the same list.
				String healthStatusRptID = list.get(position).get("HealthStatusRptID");
				Bundle bd = new Bundle();
				// For patient "12" and report "7" this gives
				// "ReportHealthStatus.aspx?PatientID=12&id=7", and the values are concatenated
				// without URL encoding.
				bd.putString("joint_key", "ReportHealthStatus.aspx?PatientID=" + patientID + "&id="
						+ healthStatusRptID);
				IntentUtil.gotoActivity(HealthStatusReportListActivity.this, WebActivity.class, bd);
			}

		});

		// The request starts as soon as the listener is attached, so the list loads on creation.
		getHealthStatusReportList();
	}

	/**
	 * 请求体检报告列表
	 */
	private void getHealthStatusReportList()
	{
		mpd.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				AssessmentBiz biz = new AssessmentBiz();
				// The patient id comes from the "userinfo_share" preferences, defaulting to "0".
				ResponseBean bean = biz.getHealthStatusReportList(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_HEALTH_STATUS_REPORT_LIST_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 请求体检报告列表响应
	 */
	private void executeGetHealthStatusReportList(ResponseBean bean)
	{
		mpd.dismiss();
		// Any earlier empty or error view is removed before the new state is shown.
		loadingUtil.removeAllLoading();
		// Status 200 with ResultCode "1" (compared case-insensitively) fills the list, and 200
		// with any other code shows the empty view. -1000 shows an error view, and any other
		// status leaves the screen blank.
		if (bean.getStatus() == 200)
		{
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			String code = map.get("ResultCode");
			if (code.equalsIgnoreCase("1"))
			{
				list = (ArrayList<HashMap<String, String>>) bean.getObject2();
				adapter = new HealthStatusAdapter(this, list);
				lv_health_status_report.setAdapter(adapter);
			} else
			{
				loadingUtil.createLoadingEmpty(view, this);
			}
		} else if (bean.getStatus() == -1000)
		{
			loadingUtil.createLoadingError(view, this, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A retry reruns the whole request, showing the progress dialog again.
					getHealthStatusReportList();
				}
			});
		}
	}

	private static class WeakRefHandler extends Handler
	{
		private WeakReference<HealthStatusReportListActivity> ref;

		public WeakRefHandler(HealthStatusReportListActivity ref)
		{
			this.ref = new WeakReference<HealthStatusReportListActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// A null reference means the activity was collected, so the response is dropped.
			HealthStatusReportListActivity f = ref.get();
			if (f == null)
			{
				return;
			}

			switch (msg.what)
			{
			case WHAT_GET_HEALTH_STATUS_REPORT_LIST_RESPONSE:
				f.executeGetHealthStatusReportList((ResponseBean) msg.obj);
				break;
			}
		}
	}

}
