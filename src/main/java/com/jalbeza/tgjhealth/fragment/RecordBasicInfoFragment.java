/*
 * Lets the user view and edit five health-record fields: blood type, education, job, marital
 * status and the form in which medical costs are paid. Each field is a tappable list row. A tap
 * opens a PopChoiceView with that row's options, and the pick updates the row text and stores a
 * numeric code. initDate loads the health info first, and handling that response requests the
 * basic patient info. Save posts the health record with the blood type; only after that succeeds
 * does it post the other four codes, and a toast reports that second result. All network calls run
 * on worker threads and return through a weakly-held handler that dispatches by message code.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.InputViewListAdapter;
import com.jalbeza.tgjhealth.bean.InputBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.PopChoiceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 健康档案->基本信息
 * 
 */
public class RecordBasicInfoFragment extends Fragment {
	private ListView lv_record_basic_info;
	private Button btn_save;
	private View view;
	/**
	 * Holds one InputBean per title in arr; list position, pop tag and updateView index all use
	 * the same 0–4 order.
	 */
	private ArrayList<InputBean> ls_bean = new ArrayList<InputBean>();
	private InputViewListAdapter adapter;

	/**
	 * Sent unchanged as the health record id on save.
	 */
	private String healthID = "0";
	// 血型、文化程度、职业、婚姻、医疗费用负担形式
	private String[] arr = new String[] { "血型", "文化程度", "职业", "婚姻", "医疗费用负担形式" };
	private String[] bloodArr = new String[] { "A", "B", "O", "AB", "不详" };
	private String[] educationArr = new String[] { "中专/高中", "大专", "本科", "研究生" };
	private String[] jobArr = new String[] { "极轻体力劳动", "轻体力劳动", "中等体力劳动",
			"重体力劳动" };
	private String[] marriageArr = new String[] { "已婚", "未婚" };
	private String[] feiArr = new String[] { "医保", "商业保险", "自费", "公费", "大病统筹",
			"其他" };

	/**
	 * Codes sent to the server: bloodtype is the option index itself (0–4). Education is index +
	 * 3, and job, marital status and pay type are index + 1. For example, picking the third
	 * education option (index 2) stores 5.
	 */
	private int bloodtype;
    private int education;
    private int job;
    private int maritalStatus;
    private int payType;
	
	public static final int WHAT_GET_HEALTH_INFO_RESPONSE = 1;
	public static final int WHAT_GET_BASIC_INFO_RESPONSE = 2;
	public static final int WHAT_UPDATE_PATIENT_INFO_HRB_RESPONSE = 3;
	public static final int WHAT_SAVE_HEALTH_INFO_HRB_RESPONSE = 4;

	private PopChoiceView pop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_record_basic_info, container, false);
		initViews();
		return view;
	}

	private void initViews() {
		pop = new PopChoiceView(HApplication.context, view);
		// Starts at the current size so that rebuilding the view, which keeps this field list,
		// does not append duplicate rows.
		for (int i = ls_bean.size(); i < arr.length; i++) {
			InputBean bean = new InputBean();
			bean.setHasCheckBox(false);
			bean.setHasUnit(false);
			bean.setTitle(arr[i]);
			ls_bean.add(bean);
		}
		lv_record_basic_info = (ListView) view
				.findViewById(R.id.lv_record_basic_info);
		adapter = new InputViewListAdapter(getActivity(), ls_bean, null);
		lv_record_basic_info.setAdapter(adapter);
		adapter.setListView(lv_record_basic_info);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		registerEvent();
	}

	private void registerEvent() {
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.d("wutl", "blood_type/education/job/marriage/costs_form:"
						+ bloodtype + "/" + education + "/" + job
						+ "/" + maritalStatus + "/" + payType);
				// Saves whatever codes are held now; a field never loaded or picked is sent as 0.
				saveHealthinfoHRB();
			}
		});
		
		
		lv_record_basic_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The row position is passed to the popup as its tag and comes back in the
				// listener to pick which code to set.
				switch (position) {
				case 0:
					pop.init(0, bloodArr, listener);
					pop.show();
					break;
				case 1:
					pop.init(1, educationArr, listener);
					pop.show();
					break;
				case 2:
					pop.init(2, jobArr, listener);
					pop.show();
					break;
				case 3:
					pop.init(3, marriageArr, listener);
					pop.show();
					break;
				case 4:
					pop.init(4, feiArr, listener);
					pop.show();
					break;
				}
			}
		});
	}

	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {
		@Override
		public void onPopWindowItemClickListener(String text, int index, int tag) {
			// Shows the chosen text on the row that opened the popup before the code is stored.
			adapter.updateView(tag, text);
			switch (tag) {
			case 0:
				bloodtype = index;
				break;
			case 1:
				education = index + 3;
				break;
			case 2:
				job = index + 1;
				break;
			case 3:
				maritalStatus = index + 1;
				break;
			case 4:
				payType = index + 1;
				break;
			}
		}
	};

	public void initDate() {
		getHealthInfoData();
	}

	// /////////////////网络数据请求////////////////////
	private void getHealthInfoData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.getHealthinfo(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_HEALTH_INFO_RESPONSE,
						bean);
			}
		}).start();
	}

	private void getBasicInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PatientBiz biz = new PatientBiz();
				ResponseBean bean = biz.getPatientInfo(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_BASIC_INFO_RESPONSE,
						bean);
			}
		}).start();
	}

	/**
	 * Second step of saving: sends the patient id with education, job, marital status and pay type
	 * as strings.
	 */
	private void updatePatientInfoHRB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.updatePatientInfoHRB(
						SpUtil.getSPValue(HApplication.context, "userinfo_share",
								0, "patient_id",
								"0"),
						education + "", job + "", maritalStatus + "", payType
								+ "");
				HandlerUtil.sendMessage(handler,
						WHAT_UPDATE_PATIENT_INFO_HRB_RESPONSE, bean);
			}
		}).start();
	}
	

	/**
	 * First step of saving: sends the patient id and name from preferences, healthID and the blood
	 * type code.
	 */
	private void saveHealthinfoHRB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.SaveHealthinfoHRB(
						SpUtil.getSPValue(HApplication.context, "userinfo_share",
								0, "patient_id",
								"0"),
						SpUtil.getSPValue(HApplication.context, "userinfo_share",
								0, "patient_name",
								""), healthID, bloodtype + "");
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_HEALTH_INFO_HRB_RESPONSE, bean);
			}
		}).start();
	}
	

	// ////////////数据执行//////////////////////

	private void executeBasicInfo(ResponseBean bean) {
		// Integer.valueOf below throws NumberFormatException if a field is absent or not numeric.
		HashMap<String, String> result = (HashMap<String, String>) bean
				.getObject();
		if (bean.getStatus() == 200 && result.get("ResultCode").equals("1")) {
			HashMap<String, String> info = (HashMap<String, String>) bean
					.getObject2();
			education = Integer.valueOf(info.get("Education")).intValue();
			job = Integer.valueOf(info.get("Job")).intValue();
			maritalStatus = Integer.valueOf(info.get("MaritalStatus"));
			payType = Integer.valueOf(info.get("PayType"));
			if (education > 2) {
				// 文化程度：小于3的值在 educationArr 中没有对应项
				adapter.updateView(1, educationArr[education - 3]);
			}
			// Reverses the +1 offset: Job 1–4 maps to jobArr[0]–[3] and PayType 1–6 to
			// feiArr[0]–[5].
			adapter.updateView(2, jobArr[job - 1]);
			// A marital status of -1 leaves row 3 unchanged; a value of 2, for example, shows
			// marriageArr[1].
			if(maritalStatus!=-1){
				adapter.updateView(3, marriageArr[maritalStatus - 1]);
			}
			adapter.updateView(4, feiArr[payType - 1]);
		}
	}

	private void executeHealthInfoData(ResponseBean bean) {
		// Basic info is requested before this response is examined, so it is fetched whether or
		// not the health info succeeded.
		getBasicInfo();
		HashMap<String, String> result = (HashMap<String, String>) bean
				.getObject();
		if (bean.getStatus() == 200
				&& result.get("ResultCode").equalsIgnoreCase("1")) {
			HashMap<String, String> info = (HashMap<String, String>) bean
					.getObject2();
			// BloodType is used directly as the index into bloodArr, so server values run 0–4.
			bloodtype = Integer.parseInt(info.get("BloodType"));
			adapter.updateView(0,
					bloodArr[bloodtype]);
		}
	}
	
	/**
	 * A failed save ends here with no toast; only the second step reports the outcome.
	 */
	private void executeSaveHealthInfoHRB(ResponseBean bean) {
		HashMap<String, String> result = (HashMap<String, String>) bean
				.getObject();
		if (bean.getStatus() == 200
				&& result.get("ResultCode").equalsIgnoreCase("1")) {
			updatePatientInfoHRB();
		}
	}

	private void executeUpdatePatientInfoHRB(ResponseBean bean) {
		HashMap<String, String> result = (HashMap<String, String>) bean
				.getObject();
		if (bean.getStatus() == 200
				&& result.get("ResultCode").equalsIgnoreCase("1")) {
			Toast.makeText(getActivity(), "信息修改成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "信息修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Holds the fragment weakly and drops messages once it is collected or detached, since every
	 * handler method touches views or the activity.
	 */
	private static class WeakRefHandler extends Handler{
		private WeakReference<RecordBasicInfoFragment> ref;
		public WeakRefHandler(RecordBasicInfoFragment ref){
			this.ref=new WeakReference<>(ref);
		}
		@Override
		public void handleMessage(Message msg) {
			RecordBasicInfoFragment fragment=ref.get();
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_HEALTH_INFO_RESPONSE:
				fragment.executeHealthInfoData((ResponseBean) msg.obj);
				break;
			case WHAT_GET_BASIC_INFO_RESPONSE:
				fragment.executeBasicInfo((ResponseBean) msg.obj);
				break;
			case WHAT_UPDATE_PATIENT_INFO_HRB_RESPONSE:
				fragment.executeUpdatePatientInfoHRB((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_HEALTH_INFO_HRB_RESPONSE:
				fragment.executeSaveHealthInfoHRB( (ResponseBean) msg.obj);
				break;
			}
		}
	}
	/**
	 * Created together with the fragment, so it exists before any worker thread can post to it.
	 */
	private WeakRefHandler handler=new WeakRefHandler(this);
}
