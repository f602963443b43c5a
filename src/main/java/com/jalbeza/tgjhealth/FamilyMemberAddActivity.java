/*
 * Collects a new family member's name, ID number, mobile, birthday and gender, and submits them
 * for the logged-in patient. Birthday and gender are picked through a date dialog and a popup list
 * rather than typed. Tapping save validates the fields, and then familyRelationAdd runs the
 * request on a worker thread. The thread posts the ResponseBean to WeakRefHandler, which calls
 * executeFamilyRelationAdd on the main thread to close the progress dialog and report the outcome.
 * The activity finishes itself only when the server answers with ResultCode "1".
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FamilyMemberBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.JudgeIdentifyCode;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FamilyMemberAddActivity extends BaseActivity {
	/**
	 * Message code that routes the worker thread's result to executeFamilyRelationAdd in the
	 * handler.
	 */
	private static final int WHAT_FAMILY_RELATION_ADD_RESPONSE = 1;
	
	private TitleView titleview;
	private PopChoiceView pop;
	// 性别选择
	private String[] men = { "男", "女" };
	private ToastUtil toast = null;
	private WeakRefHandler handler = new WeakRefHandler(this);
	private InputView inputview_member_name;

	private InputView inputview_member_id_number;
	private InputView inputview_member_mobile;
	private InputView inputview_member_birthday;
	private InputView inputview_member_gender;
	private String patientName;
	private String creNo;
	/**
	 * Gender code "1" or "2" set by the popup. It stays null until a choice is made, and save
	 * treats null as an incomplete form.
	 */
	private String patientSex;
	private String birthday;
	private String mobile;
	private CustomProgressDialog mpd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member_add);
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		pop = new PopChoiceView(this, getWindow().getDecorView());
		toast = new ToastUtil(this);
		inputview_member_name = (InputView) findViewById(R.id.inputview_member_name);
		inputview_member_mobile = (InputView) findViewById(R.id.inputview_member_mobile);
		inputview_member_birthday = (InputView) findViewById(R.id.inputview_member_birthday);
		inputview_member_gender = (InputView) findViewById(R.id.inputview_member_gender);
		inputview_member_id_number = (InputView) findViewById(R.id.activity_add_member_id_number);
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		titleview.setRightActionNoImage(R.string.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				birthday = inputview_member_birthday.getValue();
				mobile = inputview_member_mobile.getValue();
				patientName = inputview_member_name.getValue();
				creNo = inputview_member_id_number.getValue();
				// All four text values must be non-empty and a gender must be chosen before any ID
				// check runs; otherwise the fill-in-everything toast shows.
				if (!(TextUtils.isEmpty(birthday) || TextUtils.isEmpty(mobile)
						|| TextUtils.isEmpty(patientName)
						|| patientSex == null || TextUtils.isEmpty(creNo))) {
					// matches() needs the whole string to fit one alternative, so this accepts 15
					// digits, or 17 digits followed by a digit or X/x. For example, 18 digits pass
					// and 16 digits do not. Only a number that passes this goes on to
					// IDCardValidate.
					if (!creNo.matches("^\\d{15}|\\d{17}[\\dXx]$")) {
						toast.show("请输入正确的身份证号码", 0);
					} else {
						if (!JudgeIdentifyCode.IDCardValidate(creNo)) {
							toast.show("输入的身份证号码非法", 0);
						}else{
							familyRelationAdd();
						}
					}
				} else {
					toast.show("请将信息填写完整", 0);
				}
			}
		});
		inputview_member_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showDatePickDialog(FamilyMemberAddActivity.this,
						"1970-1-1", new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								inputview_member_birthday.setValue(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						});
			}
		});
		inputview_member_gender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.init(1, men, new PopChoiceView.OnPopWindowItemClickListener() {
					@Override
					public void onPopWindowItemClickListener(String text,
							int index, int tag) {
						// The list index is shifted by one to form the code, so picking the second
						// entry stores "2".
						patientSex = (index + 1) + "";
						inputview_member_gender.setValue(text);
					}
				});
				pop.show();
			}
		});
	}
	/**
	 * The progress dialog is shown before the thread starts and ignores taps outside it. The
	 * handler hop returns the result to the main thread, where the UI can be touched.
	 */
	private void familyRelationAdd() {
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. The patient id is read from the userinfo_share
				// preferences with "0" as the fallback, and the fields are the values captured
				// when save was tapped.
				FamilyMemberBiz biz = new FamilyMemberBiz();
				ResponseBean bean = biz.familyRelationAdd(SpUtil
						.getSPValue(HApplication.context,
								"userinfo_share", 0,
								"patient_id", "0"), birthday,
						mobile, patientName, patientSex, creNo);
				HandlerUtil.sendMessage(handler,
						WHAT_FAMILY_RELATION_ADD_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Status 200 carries a result map in which ResultCode "1" means the member was added. Status
	 * -1000 is reported as a network failure.
	 */
	private void executeFamilyRelationAdd(ResponseBean data) {
		Log.e("executeFamilyRelationAdd_status", data.getStatus() + "");
		if (data.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) data
					.getObject();
			Log.e("executeFamilyRelationAdd_map", map.toString() + "");
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				mpd.dismiss();
				Toast.makeText(getApplicationContext(), "添加家庭成员成功", 0).show();
				FamilyMemberAddActivity.this.finish();
			} else {
				mpd.dismiss();
				toast.show("添加家庭成员失败", 0);
			}
		} else if (data.getStatus() == -1000) {
			mpd.dismiss();
			toast.show("网络异常", 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelled here so a pending toast does not linger after the user leaves the screen.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}

	/**
	 * Holds the activity weakly so that a queued response does not keep a finished activity in
	 * memory. Once the activity has been collected, the message is dropped.
	 */
	public static class WeakRefHandler extends Handler {
		private WeakReference<FamilyMemberAddActivity> ref;

		public WeakRefHandler(FamilyMemberAddActivity ref) {
			this.ref = new WeakReference<FamilyMemberAddActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			FamilyMemberAddActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_FAMILY_RELATION_ADD_RESPONSE:
				f.executeFamilyRelationAdd((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
