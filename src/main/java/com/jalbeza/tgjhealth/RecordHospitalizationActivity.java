/*
 * Shows the patient's hospitalization records in a list and lets the user open one or add a new
 * one. Each time the screen resumes, it clears the list, shows a progress dialog and fetches the
 * records on a background thread, using the patient id saved in shared preferences and a fixed
 * date range. The result is posted to a handler, which runs on the main thread because it is
 * created during activity construction. The handler then either rebuilds the adapter or shows the
 * loading-error panel. The title action and a row tap both open the same screen, told apart by the
 * "isNew" flag.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.adapter.InpatientAdapter;
import com.jalbeza.tgjhealth.bean.InpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.SeekMedicalAdviceBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 住院记录列表
 */
public class RecordHospitalizationActivity extends BaseActivity implements View.OnClickListener {

	private static final int WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE = 1;
	private WeakRefHandler handler = new WeakRefHandler(this);
	/**
	 * Holds the activity weakly so that a message still pending from the worker thread does not
	 * keep a closed activity alive; once the activity is gone, the message is dropped.
	 */
	private static class WeakRefHandler extends Handler {   
        private WeakReference<RecordHospitalizationActivity> ref;   
        
        public WeakRefHandler(RecordHospitalizationActivity ref) {   
            this.ref = new WeakReference<RecordHospitalizationActivity>(ref);   
        }   
        
        @Override
        public void handleMessage(Message msg) {   
        	RecordHospitalizationActivity activity = ref.get();   
        	if (activity == null) {
        		return;
        	}
	    	switch (msg.what) {
			case WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE:
				activity.executeOutpatientList((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
        }   
	}  
	private TitleView titleview;

	// LoadingError
	private View loading_error; // 加载失败
	private TextView loadingErrorTv;
	private Button loadingErrorBtn;
	private CustomProgressDialog mpd;
	private String startDate,endDate;
	private ArrayList<InpatientBean> list_bean = new ArrayList<InpatientBean>();
	private InpatientAdapter adapter;
	private ListView lv_inpatient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_hospitalization);

		init();
	}

	private void init() {
		loading_error = findViewById(R.id.layout_loading_error);
		loadingErrorTv = (TextView) loading_error
				.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button) loading_error
				.findViewById(R.id.loading_error_btn);

		titleview = (TitleView) findViewById(R.id.titleview);

		lv_inpatient =(ListView) findViewById(R.id.lv_inpatient);
		// These fixed dates are sent as the start and end of the record query on every fetch.
		startDate ="2012-05-06";
		endDate = "3000-01-01";
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);

		registerEvent();
	}

	private void registerEvent() {

		titleview.setRightActionNoImage(R.string.add_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bd = new Bundle();
				bd.putBoolean("isNew", true);
				IntentUtil.gotoActivity(RecordHospitalizationActivity.this,
						AddHospitalizationActivity.class, bd);
			}
		});
		
		lv_inpatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", false);
				bd.putString("hpRecordID", list_bean.get(arg2).getHpRecordID());
				IntentUtil.gotoActivity(RecordHospitalizationActivity.this,
						AddHospitalizationActivity.class, bd);
			}

			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume makes records added or edited on the other screen appear when
		// the user returns.
		getInpatientelectronicpageList();
	}
	private void getInpatientelectronicpageList() {
		// Empties the list before loading, and refreshes an existing adapter so that stale rows
		// are cleared while the request runs.
		list_bean.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				ResponseBean res = biz.getInpatienthomepageList(
						SpUtil.getSPValue(HApplication.context, "userinfo_share",
								0, "patient_id", "0"), startDate,endDate);
				
				HandlerUtil.sendMessage(handler,
						WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE, res);
			}
		}).start();
	}
	/**
	 * A status of 200 with ResultCode "1" fills the list. A status of 200 with any other code
	 * shows the empty-data message without a retry button. A status of -1000 shows the message
	 * with a retry button. Any other status only dismisses the dialog.
	 */
	private void executeOutpatientList(ResponseBean response) {
		mpd.dismiss();
		if (response.getStatus() == 200) {
			HashMap<String, String> dataMap = (HashMap<String, String>) response
					.getObject();
			String result = dataMap.get("ResultCode");
			
			if (result.equalsIgnoreCase("1")) {
				// Replacing list_bean with the returned list keeps row-click lookups in line with
				// the adapter's data.
				list_bean = (ArrayList<InpatientBean>) response.getObject2();
				loading_error.setVisibility(View.GONE);
				adapter = new InpatientAdapter(this, list_bean);
				lv_inpatient.setAdapter(adapter);
			} else {
				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_empty_data);
				loadingErrorBtn.setVisibility(View.GONE);
			}
		} else if (response.getStatus() == -1000) {
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setVisibility(View.VISIBLE);

			// The retry button goes through onClick, which runs the same fetch again.
			loadingErrorBtn.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_error_btn:
			getInpatientelectronicpageList();
			break;
		default:
			break;
		}
	}
	
}
