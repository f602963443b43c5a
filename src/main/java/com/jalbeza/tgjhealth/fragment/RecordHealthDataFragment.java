/*
 * Form that loads and saves one patient's health values in two separate groups: body and blood
 * values, and liver and kidney lab values. initData starts a background fetch of the first group.
 * Its result comes back through the handler, fills the fields, keeps healthId and only then starts
 * the fetch of the second group, which keeps ID and fills the rest. submitData copies every field,
 * requires a date, and starts one background save for each group that has any value, sending
 * healthId or ID along. Each save result returns through the same handler and is shown as a toast.
 */
package com.jalbeza.tgjhealth.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.InputView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RecordHealthDataFragment extends Fragment{
	private View view;
	/**
	 * Created along with the fragment, so the Handler binds to the looper of the thread that
	 * constructs it; background threads post their results here so that field updates and toasts
	 * run on that thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	/**
	 * Message codes tell the handler which request a ResponseBean answers; they only need to
	 * differ from each other within this handler.
	 */
	private static final int WHAT_GET_HEALTH_INFO_RESPONSE = 0x00000001;
	private static final int WHAT_GET_HR_PHYSIQUEMEASURE = 0x00000002;
	private static final int WHAT_SAVE_HEALTH_INFO_RESPONSE = 0x00000003;
	private static final int WHAT_SAVE_HR_PHYSIQUEMEASURE = 0x00000004;
	
	/**
	 * Each pair is an input view and the string that submitData copies from it; the save threads
	 * read the string, not the view.
	 */
	private InputView inputview_date_value;
	private String date_value;
	private InputView inputview_height_value;
	private String height_value;
	private InputView inputview_weight_value;
	private String weight_value;
	private InputView inputview_waistline_value;
	private String waistline_value;
	private InputView inputview_hipline_value;
	private String hipline_value;
	private InputView inputview_sys_value;
	private String sys_value;
	private InputView inputview_dia_value;
	private String dia_value;
	private InputView inputview_fpg_value;
	private String fpg_value;
	private InputView inputview_tc_value;
	private String tc_value;
	private InputView inputview_tg_value;
	private String tg_value;
	private InputView inputview_hdlc_value;
	private String hdlc_value;
	private InputView inputview_ldlc_value;
	private String ldlc_value;
	private InputView inputview_heart_value;
	private String heart_value;
	private InputView inputview_pulse_value;
	private String pulse_value;
	private InputView inputview_ua_value;
	private String ua_value;
	private InputView inputview_sgpt_value;
	private String sgpt_value;
	private InputView inputview_sgot_value;
	private String sgot_value;
	private InputView inputview_alb_value;
	private String alb_value;
	private InputView inputview_tbili_value;
	private String tbili_value;
	private InputView inputview_dbil_value;
	private String dbil_value;
	private InputView inputview_scre_value;
	private String scre_value;
	private InputView inputview_bun_value;
	private String bun_value;
	
	/**
	 * Record ids sent with the saves; both start as "0" and change only after a successful load,
	 * so a save made before any successful load sends "0".
	 */
	private String healthId = "0";
	private String ID = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because initViews looks up every input inside it;
		// onCreateView must run before initData or submitData, since both use the input views.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_record_health_data, container, false);

		initViews();
		return view;
	}
	
	private void initViews() {
		inputview_date_value = (InputView) view.findViewById(R.id.inputview_date_value);
		inputview_height_value = (InputView) view.findViewById(R.id.inputview_height_value);
		inputview_weight_value = (InputView) view.findViewById(R.id.inputview_weight_value);
		inputview_waistline_value = (InputView) view.findViewById(R.id.inputview_waistline_value);
		inputview_hipline_value = (InputView) view.findViewById(R.id.inputview_hipline_value);
		inputview_sys_value = (InputView) view.findViewById(R.id.inputview_sys_value);
		inputview_dia_value = (InputView) view.findViewById(R.id.inputview_dia_value);
		inputview_fpg_value = (InputView) view.findViewById(R.id.inputview_fpg_value);
		inputview_tc_value = (InputView) view.findViewById(R.id.inputview_tc_value);
		inputview_tg_value = (InputView) view.findViewById(R.id.inputview_tg_value);
		inputview_hdlc_value = (InputView) view.findViewById(R.id.inputview_hdlc_value);
		inputview_ldlc_value = (InputView) view.findViewById(R.id.inputview_ldlc_value);
		inputview_heart_value = (InputView) view.findViewById(R.id.inputview_heart_value);
		inputview_pulse_value = (InputView) view.findViewById(R.id.inputview_pulse_value);
		inputview_ua_value = (InputView) view.findViewById(R.id.inputview_ua_value);
		inputview_sgpt_value = (InputView) view.findViewById(R.id.inputview_sgpt_value);
		inputview_sgot_value = (InputView) view.findViewById(R.id.inputview_sgot_value);
		inputview_alb_value = (InputView) view.findViewById(R.id.inputview_alb_value);
		inputview_tbili_value = (InputView) view.findViewById(R.id.inputview_tbili_value);
		inputview_dbil_value = (InputView) view.findViewById(R.id.inputview_dbil_value);
		inputview_scre_value = (InputView) view.findViewById(R.id.inputview_scre_value);
		inputview_bun_value = (InputView) view.findViewById(R.id.inputview_bun_value);
		registerEvent();
	}
	
	/**
	 * Reads all 22 inputs before any check, so the save threads started below see the values from
	 * this call.
	 */
	public void submitData(){
		date_value = inputview_date_value.getValue();
		height_value = inputview_height_value.getValue();
		weight_value = inputview_weight_value.getValue();
		waistline_value = inputview_waistline_value.getValue();
		hipline_value = inputview_hipline_value.getValue();
		sys_value = inputview_sys_value.getValue();
		dia_value = inputview_dia_value.getValue();
		fpg_value = inputview_fpg_value.getValue();
		tc_value = inputview_tc_value.getValue();
		tg_value = inputview_tg_value.getValue();
		hdlc_value = inputview_hdlc_value.getValue();
		ldlc_value = inputview_ldlc_value.getValue();
		heart_value = inputview_heart_value.getValue();
		pulse_value = inputview_pulse_value.getValue();
		ua_value = inputview_ua_value.getValue();
		sgpt_value = inputview_sgpt_value.getValue();
		sgot_value = inputview_sgot_value.getValue();
		alb_value = inputview_alb_value.getValue();
		tbili_value = inputview_tbili_value.getValue();
		dbil_value = inputview_dbil_value.getValue();
		scre_value = inputview_scre_value.getValue();
		bun_value = inputview_bun_value.getValue();

		// Without a date nothing is sent and only a toast is shown, whatever the other fields
		// hold.
		if(TextUtils.isEmpty(date_value)){
			Toast.makeText(getActivity(), "请将时间补充完整", Toast.LENGTH_SHORT).show();
		}else{
			// True when at least one of the 14 fields from height_value to ua_value is non-empty;
			// for example, with only weight filled this is true and the next check is false, so
			// exactly one save starts.
			if(!(TextUtils.isEmpty(height_value)&&TextUtils.isEmpty(weight_value)&&TextUtils.isEmpty(waistline_value)&&TextUtils.isEmpty(hipline_value)&&TextUtils.isEmpty(sys_value)&&TextUtils.isEmpty(dia_value)&&TextUtils.isEmpty(fpg_value)&&TextUtils.isEmpty(tc_value)&&TextUtils.isEmpty(tg_value)&&TextUtils.isEmpty(hdlc_value)&&TextUtils.isEmpty(ldlc_value)&&TextUtils.isEmpty(heart_value)&&TextUtils.isEmpty(pulse_value)&&TextUtils.isEmpty(ua_value))){
				saveHealthInfoHRM();
			}
			// Same test for the seven fields from sgpt_value to bun_value. The two checks are
			// independent, so both saves may run at once and each shows its own toast; if every
			// field is empty, nothing is sent and no message appears.
			if(!(TextUtils.isEmpty(sgpt_value)&&TextUtils.isEmpty(sgot_value)&&TextUtils.isEmpty(alb_value)&&TextUtils.isEmpty(tbili_value)&&TextUtils.isEmpty(dbil_value)&&TextUtils.isEmpty(scre_value)&&TextUtils.isEmpty(bun_value))){
				saveHrPhysiquemeasure();
			}
		}
	}
	
	
	/**
	 * Tapping the date input opens a picker; the chosen date replaces the field text, which
	 * submitData later reads as date_value.
	 */
	private void registerEvent(){
		inputview_date_value.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogUtil.showDatePickDialog(
						getActivity(),
						"1970-1-1",
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view,
									int year,
									int monthOfYear,
									int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1; no zero padding is
								// added, so month index 2 and day 5 become "-3-5" after the year.
								inputview_date_value.setValue(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							}
						});
			}
		});
	}
	
	/**
	 * Only the first fetch starts here; the second is chained from the handling of the first
	 * response.
	 */
	public void initData() {
		getHealthInfoData();
	}

	/**
	 * Runs the network call on a new thread and hands the ResponseBean to the handler under
	 * WHAT_GET_HEALTH_INFO_RESPONSE.
	 */
	private void getHealthInfoData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// The patient id comes from SpUtil under "userinfo_share" and "patient_id", with
				// "0" as the default argument.
				ResponseBean bean = biz.getHealthinfo(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_HEALTH_INFO_RESPONSE, bean);
			}
		}).start();
	}

	private void getHrPhysiquemeasure() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.getHrPhysiquemeasure(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_HR_PHYSIQUEMEASURE, bean);
			}
		}).start();
	}
	
	/**
	 * Sends the first group's strings with healthId; the thread reads the fields when it runs,
	 * after submitData has filled them.
	 */
	private void saveHealthInfoHRM() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// Arguments are positional: the stored patient id twice, then healthId, then the
				// values in the listed order, with dia_value before sys_value.
				ResponseBean bean = biz.saveHealthinfoHRM(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),
						healthId,
						height_value,
						weight_value,
						waistline_value,
						hipline_value,
						dia_value,
						sys_value,
						fpg_value,
						tc_value,
						tg_value,
						hdlc_value,
						ldlc_value,
						heart_value,
						pulse_value,
						ua_value
				);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_HEALTH_INFO_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * Sends the second group's strings with ID; unlike the first save, this request also carries
	 * date_value.
	 */
	private void saveHrPhysiquemeasure() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.saveHrPhysiquemeasure(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),
						ID,
						date_value,
						sgpt_value,
						sgot_value,
						alb_value,
						tbili_value,
						dbil_value,
						scre_value,
						bun_value
				);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_HR_PHYSIQUEMEASURE, bean);
			}
		}).start();
	}

	/**
	 * Starts the second fetch before checking this response, so the lab values load even when this
	 * one fails; because that fetch only begins now, its result is always handled after this
	 * method.
	 */
	private void executeHealthInfoData(ResponseBean bean) {
		//获取检验结果
		getHrPhysiquemeasure();
		// 获取数据
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		// Success needs status 200 and ResultCode "1"; otherwise the fields and healthId keep
		// their previous values.
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map2 = (HashMap<String, String>) bean.getObject2();
			healthId=map2.get("HealthID");
			// Keeps only the text before the first "T", so a value in date-T-time form shows just
			// the date part; if the second load also succeeds, its date overwrites this one.
			inputview_date_value.setValue(map2.get("CreateTime").split("T")[0]);
			inputview_height_value.setValue(map2.get("Height"));
			inputview_weight_value.setValue(map2.get("Weight"));
			inputview_waistline_value.setValue(map2.get("Waistline"));
			inputview_hipline_value.setValue(map2.get("Hip"));
			inputview_sys_value.setValue(map2.get("InBloodpre"));
			inputview_dia_value.setValue(map2.get("OutBloodpre"));
			inputview_fpg_value.setValue(map2.get("FPG"));
			inputview_tc_value.setValue(map2.get("TC"));
			inputview_tg_value.setValue(map2.get("TG"));
			inputview_hdlc_value.setValue(map2.get("HDLC"));
			inputview_ldlc_value.setValue(map2.get("LDLC"));
			inputview_heart_value.setValue(map2.get("Heart"));
			inputview_pulse_value.setValue(map2.get("Pulse"));
			inputview_ua_value.setValue(map2.get("UA"));
		}
	}

	/**
	 * Handles the second fetch with the same success test; on success it stores ID for
	 * saveHrPhysiquemeasure.
	 */
	private void executeHrPhysiquemeasure(ResponseBean bean) {
		// 获取数据
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map2 = (HashMap<String, String>) bean.getObject2();
			ID=map2.get("id");
			// Overwrites the date set from the first response, since this result is always handled
			// later.
			inputview_date_value.setValue(map2.get("PhysicalExaminationDate").split("T")[0]);
			inputview_sgpt_value.setValue(map2.get("sgpt"));
			inputview_sgot_value.setValue(map2.get("sgot"));
			inputview_alb_value.setValue(map2.get("alb"));
			inputview_tbili_value.setValue(map2.get("tbili"));
			inputview_dbil_value.setValue(map2.get("dbil"));
			inputview_scre_value.setValue(map2.get("scre"));
			inputview_bun_value.setValue(map2.get("bun"));
		}
	}
	
	/**
	 * Any status other than 200, or any ResultCode other than "1", gives the failure toast.
	 */
	private void executeSaveHealthInfo(ResponseBean bean) {
		// 获取数据
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
		} 
	}
	
	/**
	 * Same test and toasts as the first save; when both saves run, two toasts appear.
	 */
	private void executeSaveHrPhysiquemeasure(ResponseBean bean) {
		// 获取数据
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
		} 
	}

	/**
	 * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
	 * because the class is static, it has no hidden reference to the outer fragment.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<RecordHealthDataFragment> ref;

		public WeakRefHandler(RecordHealthDataFragment context) {
			ref = new WeakReference<RecordHealthDataFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordHealthDataFragment frag = ref.get();
			// the fragment may already have been collected or detached
			if (frag == null || !frag.isAdded()) {
				return;
			}
			// Routes each message by its code to the matching execute method on the handler's
			// thread; unknown codes are ignored.
			switch (msg.what) {
			case WHAT_GET_HEALTH_INFO_RESPONSE:
				frag.executeHealthInfoData((ResponseBean) msg.obj);
				break;
			case WHAT_GET_HR_PHYSIQUEMEASURE:
				frag.executeHrPhysiquemeasure((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_HEALTH_INFO_RESPONSE:
				frag.executeSaveHealthInfo((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_HR_PHYSIQUEMEASURE:
				frag.executeSaveHrPhysiquemeasure((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

}
