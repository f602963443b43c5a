/*
 * Form screen for adding or editing an outpatient visit record. onCreate reads the isNew extra
 * and, when editing, a serialized OutpatientBean; init then binds the input views, fills them from
 * the bean and registers the listeners. The save action copies each view's text into String
 * fields, checks three required fields, and saveOutpatient sends the values from a worker thread
 * through SeekMedicalAdviceBiz. The ResponseBean comes back to the main thread through
 * WeakRefHandler, which calls executeSaveOutpatient to close the progress dialog and either finish
 * or report. The two date pickers keep the visit date strictly before the follow-up date whenever
 * both are set.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.OutpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.SeekMedicalAdviceBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.MutipleLineInputView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AddOutpatientActivity extends BaseActivity {

	/**
	 * Intent extra keys: IS_NEW_KEY holds a boolean, and BEAN_KEY holds the Serializable
	 * OutpatientBean, which is read only when IS_NEW_KEY is false.
	 */
	public static final String IS_NEW_KEY = "isNew";
	public static final String BEAN_KEY = "bean";
	/**
	 * Message code posted by the worker thread in saveOutpatient and matched in
	 * WeakRefHandler.handleMessage.
	 */
	private static final int WHAT_SAVE_OUTPATIENT_RESPONSE = 1;

	/**
	 * True when creating a record. It decides whether init fills the form from bean and which
	 * success or failure text executeSaveOutpatient shows.
	 */
	private boolean isNew;

	private TitleView titleview;

	private InputView inputview_hospital_value;
	private InputView inputview_date_value;
	private InputView inputview_outpatient_num_value;
	private InputView inputview_section_value;
	private InputView inputview_doctor_value;
	private MutipleLineInputView inputview_summarize_value;
	private MutipleLineInputView inputview_current_ill_value;
	private MutipleLineInputView inputview_history_ill_value;
	private MutipleLineInputView inputview_family_ill_value;
	private MutipleLineInputView inputview_check_value;
	private MutipleLineInputView inputview_diagnose_value;
	private MutipleLineInputView inputview_conduct_value;
	private MutipleLineInputView inputview_drug_advice_value;
	private MutipleLineInputView inputview_advice_value;
	private InputView inputview_subsequent_date_value;
	private MutipleLineInputView inputview_subsequent_notify_value;
	
	/**
	 * Values taken from the views when save is tapped. The worker thread in saveOutpatient reads
	 * these fields, not the views.
	 */
	private String hospital;
	private String jzrq;
	private String mzkh;
	private String ks;
	private String ys;
	private String zs;
	private String xbs;
	private String jws;
	private String jzs;
	private String jc;
	private String zd;
	private String cl;
	private String jy;
	private String fzrq;
	/**
	 * Assigned only from the bean when editing, and passed unchanged to the save call, so for a
	 * new record it stays null.
	 */
	private String srcRptFilePath;
	private String fileName;
	/**
	 * Stays "0" from the constructor for a new record and is replaced by the bean's ID when
	 * editing. It is sent with every save.
	 */
	private String epRecordID;
	private String yyzd;	//用药建议
	private String fztx;	//复诊提醒
	
	/**
	 * Set only when editing; init reads it only inside the !isNew branch.
	 */
	private OutpatientBean bean;

	/**
	 * Shown when a save starts and dismissed when its response is handled.
	 */
	private  CustomProgressDialog mpd;
	private ToastUtil toast = null;
	/**
	 * Holds the activity only weakly, so a response that arrives after the activity has been
	 * collected is dropped.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	public AddOutpatientActivity() {
		super();
		epRecordID = "0";
		fileName = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_outpatient);
		toast = new ToastUtil(this);
		// getBoolean returns false for a missing key, so an intent with extras but no IS_NEW_KEY
		// opens the screen in edit mode, and then BEAN_KEY must be present.
		isNew = getIntent().getExtras().getBoolean(IS_NEW_KEY);
		if(!isNew){
			bean = (OutpatientBean) getIntent().getExtras().getSerializable(BEAN_KEY);
		}
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);

		inputview_hospital_value = (InputView) findViewById(R.id.inputview_hospital_value);
		inputview_date_value = (InputView) findViewById(R.id.inputview_date_value);
		inputview_outpatient_num_value = (InputView) findViewById(R.id.inputview_outpatient_num_value);
		inputview_section_value = (InputView) findViewById(R.id.inputview_section_value);
		inputview_doctor_value = (InputView) findViewById(R.id.inputview_doctor_value);
		inputview_summarize_value = (MutipleLineInputView) findViewById(R.id.minputview_summarize_value);
		inputview_current_ill_value = (MutipleLineInputView) findViewById(R.id.minputview_current_ill_value);
		inputview_history_ill_value = (MutipleLineInputView) findViewById(R.id.minputview_history_ill_value);
		inputview_family_ill_value = (MutipleLineInputView) findViewById(R.id.minputview_family_ill_value);
		inputview_check_value = (MutipleLineInputView) findViewById(R.id.minputview_check_value);
		inputview_diagnose_value = (MutipleLineInputView) findViewById(R.id.minputview_diagnose_value);
		inputview_conduct_value = (MutipleLineInputView) findViewById(R.id.minputview_conduct_value);
		inputview_drug_advice_value = (MutipleLineInputView) findViewById(R.id.minputview_drug_advice_value);
		inputview_advice_value = (MutipleLineInputView) findViewById(R.id.minputview_advice_value);
		inputview_subsequent_date_value = (InputView) findViewById(R.id.inputview_subsequent_date_value);
		inputview_subsequent_notify_value = (MutipleLineInputView) findViewById(R.id.minputview_subsequent_notify_value);

		if (!isNew) {
			epRecordID = bean.getEpRecordID();
			inputview_hospital_value.setValue(bean.getHospital());
			// Keeps the text before the first "T", so a timestamp of the form date T time shows
			// only its date part. A value without "T" is shown whole.
			inputview_date_value.setValue(bean.getJzrq().split("T")[0]);
			inputview_outpatient_num_value.setValue(bean.getMzkh());
			inputview_section_value.setValue(bean.getKs());
			inputview_doctor_value.setValue(bean.getYs());
			inputview_summarize_value.setValue(bean.getZs());
			inputview_current_ill_value.setValue(bean.getXbs());
			inputview_history_ill_value.setValue(bean.getJws());
			inputview_family_ill_value.setValue(bean.getJzs());
			inputview_check_value.setValue(bean.getJc());
			inputview_diagnose_value.setValue(bean.getZd());
			inputview_conduct_value.setValue(bean.getCl());
			inputview_drug_advice_value.setValue(bean.getYyzd());
			inputview_advice_value.setValue(bean.getJy());
			inputview_subsequent_date_value.setValue(bean.getFzrq().split("T")[0]);
			inputview_subsequent_notify_value.setValue(bean.getFztx());
			srcRptFilePath = bean.getSrcRptFilePath();
			// The separators are normalized to "/" and the third segment is taken. For "x\y\z" the
			// split gives ["x","y","z"], so the name is "z". A path with fewer than three segments
			// makes the [2] index throw ArrayIndexOutOfBoundsException.
			if (!TextUtils.isEmpty(bean.getSrcRptFilePath())) {
				fileName = bean.getSrcRptFilePath().replace("\\", "/")
						.split("/")[2];
			}
		}
		if (mpd != null) {
			mpd = null;
		}
		// The dialog is created here, before registerEvent, so that it exists by the time any save
		// is triggered.
		mpd = CustomProgressDialog.createDialog(this);

		// Runs after every view is bound, because the listeners read and write these fields.
		registerEvent();
	}

	private void registerEvent() {
		// Each tap reads every view first and then checks the hospital, the visit date and the
		// diagnosis in that order. Only the first empty one is reported, and saveOutpatient runs
		// only when all three are non-empty.
		titleview.setRightActionNoImage(R.string.save,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						jzrq = inputview_date_value.getValue();
						mzkh = inputview_outpatient_num_value.getValue();
						ks = inputview_section_value.getValue();
						hospital = inputview_hospital_value.getValue();
						ys = inputview_doctor_value.getValue();
						zs = inputview_summarize_value.getValue();
						xbs = inputview_current_ill_value.getValue();
						jws = inputview_history_ill_value.getValue();
						jzs = inputview_family_ill_value.getValue();
						jc = inputview_check_value.getValue();
						zd = inputview_diagnose_value.getValue();
						cl = inputview_conduct_value.getValue();
						jy = inputview_advice_value.getValue();
						fzrq = inputview_subsequent_date_value.getValue();
						yyzd = inputview_drug_advice_value.getValue();
						fztx = inputview_subsequent_notify_value.getValue();
						
						if(TextUtils.isEmpty(hospital)){
							toast.show("请将就诊医院填写完整", Toast.LENGTH_SHORT);
						}else if(TextUtils.isEmpty(jzrq)){
							toast.show("请将就诊日期填写完整", Toast.LENGTH_SHORT);
						}else if(TextUtils.isEmpty(zd)){
							toast.show("请将诊断填写完整", Toast.LENGTH_SHORT);
						}else{
							saveOutpatient();
						}
					}
				});
		inputview_date_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showDatePickDialog(AddOutpatientActivity.this,
						"1970-1-1", new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The picked date is kept only if it is before a non-empty
								// follow-up date. Equal dates are rejected. An empty follow-up date
								// skips the check.
								if (inputview_subsequent_date_value.getValue()
										.length() != 0
										&& DateUtil.strToDate(inputview_subsequent_date_value
												.getValue())
												.compareTo(DateUtil.strToDate(
														year + "-"
																+ (monthOfYear + 1)
																+ "-"
																+ dayOfMonth)) <= 0) {
									toast.show("请正确填写就诊日期和复诊日期",
											Toast.LENGTH_SHORT);
									return;
								}
								// monthOfYear is zero-based, hence the +1, and nothing is
								// zero-padded: month index 2 with day 5 gives "<year>-3-5". The
								// follow-up picker builds its string the same way, so
								// DateUtil.strToDate gets the same format for both dates.
								inputview_date_value.setValue(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						});
			}
		});
		inputview_subsequent_date_value
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.showDatePickDialog(
								AddOutpatientActivity.this, "1970-1-1",
								new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										// Mirror of the visit-date check: the follow-up date must
										// be after a non-empty visit date.
										if (inputview_date_value.getValue()
												.length() != 0
												&& DateUtil.strToDate(inputview_date_value
														.getValue())
														.compareTo(DateUtil.strToDate(
																year
																		+ "-"
																		+ (monthOfYear + 1)
																		+ "-"
																		+ dayOfMonth)) >= 0) {
											toast.show("请正确填写就诊日期和复诊日期",
													Toast.LENGTH_SHORT);
											return;
										}
										inputview_subsequent_date_value
												.setValue(year
														+ "-"
														+ (monthOfYear + 1)
														+ "-" + dayOfMonth);
									}
								});
					}
				});
	}

	/**
	 * The network call blocks, so it runs on a new thread while the progress dialog covers the
	 * screen. The fields it reads were written on the main thread by the save click just before
	 * this call.
	 */
	private void saveOutpatient() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				// The patient id comes from the "userinfo_share" preferences under "patient_id"
				// and falls back to "0" when that key is absent.
				ResponseBean bean = biz.saveOutpatientelectronicpage(
						SpUtil.getSPValue(HApplication.context,
								"userinfo_share", MODE_PRIVATE,
								"patient_id", "0"), epRecordID,
						jzrq, mzkh, ks, hospital, ys, zs, xbs, jws, jzs, jc,
						zd, cl, jy, fzrq, srcRptFilePath ,yyzd,fztx);
				// The result goes through the handler, so executeSaveOutpatient runs on the thread
				// that owns the handler. That is the main thread, because the handler is created
				// with the activity.
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_OUTPATIENT_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Status 200 means the object is a HashMap whose "ResultCode" must be a String. "1", compared
	 * ignoring case, means success and closes the screen, and any other code shows a failure
	 * toast. Status -1000 shows the network error, and any other status only dismisses the dialog.
	 */
	private void executeSaveOutpatient(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			String resultCode = (String) ((HashMap<String, Object>) bean
					.getObject()).get("ResultCode");
			if (resultCode.equalsIgnoreCase("1")) {
				if (isNew) {
					finish();
					// The toast uses the application context instead of the activity's ToastUtil,
					// because onPause and onDestroy cancel that ToastUtil once finish() takes
					// effect.
					Toast.makeText(getApplicationContext(), "添加门诊记录成功", Toast.LENGTH_SHORT).show();
				} else {
					finish();
					Toast.makeText(getApplicationContext(), "修改门诊记录成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (isNew) {
					toast.show("添加门诊记录失败", Toast.LENGTH_SHORT);
				} else {
					toast.show("修改门诊记录失败", Toast.LENGTH_SHORT);
				}
			}
		} else if (bean.getStatus() == -1000) {
			toast.show(R.string.loading_net_err, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending ToastUtil message so it does not stay on screen after the activity
		// is left.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}

	/**
	 * A static nested class, so it holds no implicit reference to the activity. If the weak
	 * reference has been cleared, the message is ignored.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<AddOutpatientActivity> ref;

		public WeakRefHandler(AddOutpatientActivity ref) {
			this.ref = new WeakReference<AddOutpatientActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AddOutpatientActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_SAVE_OUTPATIENT_RESPONSE:
				f.executeSaveOutpatient((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
