/*
 * Lets the user enter or edit a hospitalization record in a form, checks the required fields, and
 * sends the record to the server through SeekMedicalAdviceBiz. The intent's isNew flag picks the
 * mode. In edit mode the record id is read and the stored values are fetched to fill the form.
 * Network calls run on plain background threads and post their ResponseBean back through
 * WeakRefHandler, whose what code routes it to one of two execute methods on the main thread. A
 * progress dialog is shown before each request and dismissed in the matching callback.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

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

/**
 * 添加住院记录
 */
public class AddHospitalizationActivity extends BaseActivity {

	// 获取住院病历首页
	private static final int WHAT_GET_INPATIENTHOME_PAGE = 1;
	// 保存住院病历首页
	private static final int WHAT_SAVE_HOSPITALIZATION_RESPONSE = 2;

	/**
	 * Created along with the activity on the main thread, so it runs on the main looper and the
	 * execute callbacks can update views. Its weak reference keeps a pending result from holding
	 * on to a finished activity.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	private ToastUtil toast = null;
	private CustomProgressDialog mpd;
	private TitleView titleview;

	private InputView inputview_zyys_value, inputview_ryks_value,
			inputview_cyks_value, inputview_z_hospital_value,
			inputview_ryrq_value, inputview_cyrq_value;

	private MutipleLineInputView inputview_ryzd_value, inputview_zyzd_value,
			inputview_treatProcess_value, inputview_zyfzjc_value,
			inputview_cyzd_value, inputview_cyyz_value;

	private boolean isNew;
	/**
	 * Stays "0" for a new record, so a save sends "0" as the record id. In edit mode it is
	 * replaced by the intent's id, which is null if the key is absent.
	 */
	private String hpRecordId = "0";

	/**
	 * These fields are a snapshot of the form, taken in the save click. The worker thread in
	 * saveIntpatientelectronicpage reads these fields rather than the views, so they must be
	 * filled before that thread starts.
	 */
	private String ryrq;
	private String cyrq;
	private String Hospital;
	private String ryzd;
	private String zyzd;
	private String bah;
	private String zyys;
	private String rykb;
	private String cykb;
	private String TreatProcess;
	private String zyfzjc;
	private String cyzd;
	private String cyyz;

	public static final String HP_RECORD_ID_KEY = "hpRecordID";
	public static final String IS_NEW_KEY = "isNew";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_hospitalization);
		toast = new ToastUtil(this);

		// getExtras() must not be null here. If IS_NEW_KEY is missing, getBoolean gives false and
		// the screen opens in edit mode.
		isNew = getIntent().getExtras().getBoolean(IS_NEW_KEY);
		if (!isNew) {// 修改记录
			hpRecordId = getIntent().getExtras().getString(HP_RECORD_ID_KEY);
		}

		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		inputview_zyys_value = (InputView) findViewById(R.id.inputview_zyys_value);
		inputview_ryks_value = (InputView) findViewById(R.id.inputview_ryks_value);
		inputview_cyks_value = (InputView) findViewById(R.id.inputview_cyks_value);
		inputview_z_hospital_value = (InputView) findViewById(R.id.inputview_z_hospital_value);
		inputview_ryrq_value = (InputView) findViewById(R.id.inputview_ryrq_value);
		inputview_cyrq_value = (InputView) findViewById(R.id.inputview_cyrq_value);
		inputview_ryzd_value = (MutipleLineInputView) findViewById(R.id.minputview_ryzd_value);
		inputview_zyzd_value = (MutipleLineInputView) findViewById(R.id.minputview_zyzd_value);
		inputview_treatProcess_value = (MutipleLineInputView) findViewById(R.id.minputview_treatProcess_value);
		inputview_zyfzjc_value = (MutipleLineInputView) findViewById(R.id.minputview_zyfzjc_value);
		inputview_cyzd_value = (MutipleLineInputView) findViewById(R.id.minputview_cyzd_value);
		inputview_cyyz_value = (MutipleLineInputView) findViewById(R.id.minputview_cyyz_value);

		if (mpd != null) {
			mpd = null;
		}
		// Built once here and shared by both requests. Each request shows it, and each execute
		// method dismisses it whatever the status.
		mpd = CustomProgressDialog.createDialog(this);

		registerEvent();
	}

	private void registerEvent() {

		titleview.setRightActionNoImage(R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ryrq = inputview_ryrq_value.getValue();
				cyrq = inputview_cyrq_value.getValue();
				Hospital = inputview_z_hospital_value.getValue();
				ryzd = inputview_ryzd_value.getValue();
				zyzd = inputview_zyzd_value.getValue();
				// bah is always sent as an empty string, because no input view feeds it.
				bah = "";
				zyys = inputview_zyys_value.getValue();
				rykb = inputview_ryks_value.getValue();
				cykb = inputview_cyks_value.getValue();
				TreatProcess = inputview_treatProcess_value.getValue();
				zyfzjc = inputview_zyfzjc_value.getValue();
				cyzd = inputview_cyzd_value.getValue();
				cyyz = inputview_cyyz_value.getValue();

				// Checks run in this order and stop at the first empty required field, showing a
				// single toast. The remaining fields may be left empty.
				if (TextUtils.isEmpty(Hospital)) {
					toast.show("请将医院名称填写完整", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(ryrq)) {
					toast.show("请将入院日期填写完整", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(cyrq)) {
					toast.show("请将出院日期填写完整", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(ryzd)) {
					toast.show("请将入院诊断填写完整", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(zyzd)) {
					toast.show("请将主要诊断疾病填写完整", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(cyzd)) {
					toast.show("请将出院诊断填写完整", Toast.LENGTH_SHORT);
				} else {
					if (TextUtils.isEmpty(ryrq) && TextUtils.isEmpty(cyrq)) {
						toast.show("请将日期填写完整", Toast.LENGTH_SHORT);
					} else {
						Log.e("ryrq", DateUtil.strToDate(ryrq).toString());
						Log.e("cyrq", DateUtil.strToDate(cyrq).toString());
						// If compareDate reports true for the ryrq and cyrq dates, the save is
						// refused with a toast and a return. Otherwise the request is sent.
						boolean compareDate = DateUtil.compareDate(
								DateUtil.strToDate(ryrq),
								DateUtil.strToDate(cyrq));
						if (compareDate) {
							toast.show("出院日期不能大于入院日期", Toast.LENGTH_SHORT);
							return;
						}
					}
					saveIntpatientelectronicpage();
				}

			}
		});

		inputview_ryrq_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showDatePickDialog(AddHospitalizationActivity.this,
						"1970-1-1", new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero based, so 1 is added. Parts are not zero
								// padded, so month 0 and day 5 give year-1-5.
								inputview_ryrq_value.setValue(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						});
			}
		});
		inputview_cyrq_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showDatePickDialog(AddHospitalizationActivity.this,
						"1970-1-1", new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								inputview_cyrq_value.setValue(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						});
			}
		});

		// Only in edit mode is the stored record fetched. This happens after the listeners are
		// set, so the form is filled when the result arrives.
		if (!isNew) {
			getInpatienthomePage();
		}
	}

	/*************************************************************************
	 * *** ===== 网络请求
	 *************************************************************************/
	// 获取住院病历首页
	private void getInpatienthomePage() {
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				// Runs off the main thread because it blocks on the network. The result is posted
				// rather than applied here, since views may only be touched on the main thread.
				ResponseBean bean = biz.getInpatienthomepage(hpRecordId);
				HandlerUtil.sendMessage(handler, WHAT_GET_INPATIENTHOME_PAGE,
						bean);
			}
		}).start();
	}

	// 保存住院病历首页
	private void saveIntpatientelectronicpage() {
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				// The patient id comes from the userinfo_share preferences, with "0" when absent,
				// followed by hpRecordId and the field snapshot.
				ResponseBean bean = biz.saveIntpatientelectronicpage(SpUtil
						.getSPValue(HApplication.context, "userinfo_share",
								Context.MODE_PRIVATE, "patient_id", "0"),
						hpRecordId, ryrq, cyrq, Hospital, ryzd, zyzd, bah,
						zyys, rykb, cykb, TreatProcess, zyfzjc, cyzd, cyyz);
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_HOSPITALIZATION_RESPONSE, bean);

			}
		}).start();
	}

	/*************************************************************************
	 * *** ===== 网络请求回调方法
	 *************************************************************************/
	// 获取住院病历首页
	private void executeGetInpatienthomePage(ResponseBean bean) {
		mpd.dismiss();
		// Status 200 means a reply arrived, and a ResultCode of "1" (case ignored) marks success.
		// Status -1000 shows a network error, and any other status only closes the dialog.
		if (bean.getStatus() == 200) {
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode").equalsIgnoreCase("1")) {
				// 成功
				HashMap<String, String> map2 = (HashMap<String, String>) bean
						.getObject2();
				HashMap<String, String> map3 = (HashMap<String, String>) bean
						.getObject3();
				// getObject2 and getObject3 carry the record split across two maps. The treatment
				// process view is filled from the rysqk key.
				inputview_zyys_value.setValue(map2.get("zyys"));
				inputview_ryks_value.setValue(map2.get("rykb"));
				inputview_cyks_value.setValue(map2.get("cykb"));
				inputview_z_hospital_value.setValue(map2.get("Hospital"));
				// Only the part before the first T is kept, so a value such as "dateTtime" shows
				// just "date" in the form.
				inputview_ryrq_value.setValue(map2.get("ryrq").split("T")[0]);
				inputview_cyrq_value.setValue(map2.get("cyrq").split("T")[0]);
				inputview_ryzd_value.setValue(map2.get("ryzd"));
				inputview_zyzd_value.setValue(map2.get("zyzd"));
				inputview_treatProcess_value.setValue(map3.get("rysqk"));
				inputview_zyfzjc_value.setValue(map3.get("zyfzjc"));
				inputview_cyzd_value.setValue(map3.get("cyzd"));
				inputview_cyyz_value.setValue(map3.get("cyyz"));
			} else {
				toast.show("无数据", Toast.LENGTH_SHORT);
			}
		} else if (bean.getStatus() == -1000) {
			toast.show(R.string.loading_net_err, Toast.LENGTH_SHORT);
		}
	}

	// 保存住院病历首页
	private void executeSaveInpatienthomePage(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode").equalsIgnoreCase("1")) {
				// 成功
				if (isNew) {
					finish();
					Toast.makeText(getApplicationContext(), "新增住院记录成功", Toast.LENGTH_SHORT).show();
				} else {
					finish();
					Toast.makeText(getApplicationContext(), "修改住院记录成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (isNew) {
					toast.show("新增住院记录失败", Toast.LENGTH_SHORT);
				} else {
					toast.show("修改住院记录失败", Toast.LENGTH_SHORT);
				}
			}
		} else if (bean.getStatus() == -1000) {
			toast.show(R.string.loading_net_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Static, so it holds no implicit reference to the activity.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<AddHospitalizationActivity> ref;

		public WeakRefHandler(AddHospitalizationActivity ref) {
			this.ref = new WeakReference<AddHospitalizationActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the activity has been collected, in which case the result is dropped.
			AddHospitalizationActivity f = ref.get();
			// 页面已被回收时忽略结果
			if (f == null) {
				return;
			}
			// Unknown what codes are ignored.
			switch (msg.what) {
			case WHAT_GET_INPATIENTHOME_PAGE:
				f.executeGetInpatienthomePage((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_HOSPITALIZATION_RESPONSE:
				f.executeSaveInpatienthomePage((ResponseBean) msg.obj);
				break;
			}
		}
	}

	/*************************************************************************
	 * ===== 主线程
	 *************************************************************************/

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any toast still showing when the screen leaves the foreground.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
}
