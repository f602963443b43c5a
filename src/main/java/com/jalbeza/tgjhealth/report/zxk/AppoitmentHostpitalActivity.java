/*
 * Books the checkup package described by the intent extras. It fills the form from the stored
 * patient's record, requests a verification code for the phone number, checks the form, then
 * creates an order and its detail record before opening the payment screen. Each server call runs
 * on a new thread and posts its ResponseBean to the handler under a request tag, and the handler
 * hands it to the matching execute method on the main thread. The detail request needs the OrderNo
 * and ID returned by the first order request, so it is started only from executeAddOrderInfo.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.biz.RegisterBiz;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppoitmentHostpitalActivity extends BaseActivity {
	//本地数据
	private TextView tv_hospital, tv_price;
	private EditText mIllHistory;
	private ImageView mImage;
	//传入数据
	private Bundle mBundle;
	private TextView tj_riqi, sex_choice, maritals_status;
	private TextView lj_yuyue, ia_send;
	private EditText mName, mAge, mIdCode, mInputNum, mIdentifyNum;
	private TitleView mTitleView;
	private String idcode;
	//上传数据
	private String orderNo, orderId; //订单号和订单ID
	private PopChoiceView pop;
	private String[] genderArr = new String[] {"男", "女"};
	private String[] marriageArr = new String[] {"已婚", "未婚"};
	private ToastUtil toast = null;
	private CustomProgressDialog mpd;

	//常量与变量
	private final static String COMMON_STRING = "0";
	private final static String APPLY_TIME = "00-00-00";
	private final static String ORDER_TYPE = "1";
	private final static String STATU = "0";
	private final static String TRANSTYPE = "0";

	private String verification_code;
	/**
	 * Filled from the views by judgeInfoPerfect, the picker callbacks and the send-code click,
	 * then read by the background threads that build the requests.
	 */
	private String sex, isMarry, phoneNum, name, age, identifyNum, date; //性别,婚否,电话,姓名,年龄,验证码,体检日期

	//请求tag
	private static final int GET_PATIENT_INFO_TAG = 1;
	private static final int SEND_CHECK_CODE_SEND_TAG = 2;
	private static final int ADD_ORDER_INFO_TAG = 3;
	private static final int ADD_ORDER_INFO_DETAIL_TAG = 4;

	private int reGetTime = 60;//重发时间
	/**
	 * Seconds left in the resend countdown; reset to reGetTime on each send.
	 */
	private int currentTime = 60;

	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so a late network response does not keep a
	 * finished screen in memory; if it has been collected, the message is dropped.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<AppoitmentHostpitalActivity> ref;

		public WeakRefHandler(AppoitmentHostpitalActivity ref) {
			this.ref = new WeakReference<AppoitmentHostpitalActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AppoitmentHostpitalActivity f = ref.get();
			if (f == null) {
				return;
			}
			// Each case casts msg.obj to ResponseBean, so HandlerUtil.sendMessage must put the
			// bean in obj.
			switch (msg.what) {
				case GET_PATIENT_INFO_TAG:
					f.executeGetPatientInfo((ResponseBean) msg.obj);
					break;
				case SEND_CHECK_CODE_SEND_TAG:
					f.executeAuthCodeResponse((ResponseBean) msg.obj);
					break;
				case ADD_ORDER_INFO_TAG:
					f.executeAddOrderInfo((ResponseBean) msg.obj);
					break;
				case ADD_ORDER_INFO_DETAIL_TAG:
					f.executeAddOrderInfoDetail((ResponseBean) msg.obj);
					break;
			}
		}
	}

	/**
	 * Runs once a second on the handler. Starting from 60 it shows 59, 58 and so on; when the
	 * count reaches 0 it restores the button text, background and enabled state and posts no
	 * further tick.
	 */
	private Runnable reGetRunnable = new Runnable() {
		@Override
		public void run() {
			currentTime--;
			if (currentTime <= 0) {
				ia_send.setText("重新发送");
				ia_send.setEnabled(true);
				ia_send.setBackgroundResource(R.drawable.lvkuai);
				handler.removeCallbacks(reGetRunnable);
			} else {
				ia_send.setText("重新发送(" + currentTime + ")");
				ia_send.setEnabled(false);
				handler.postDelayed(reGetRunnable, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxk_activity_immediately_appointment);
		initView(); //初始化控件,设置显示
		getPatientInfo(); //获取患者信息
		initclick();
	}

	private void initView() {
		// Everything below relies on these extras being present; setHospitalData reads them right
		// away.
		mBundle = getIntent().getExtras();
		tv_hospital = (TextView) findViewById(R.id.lj_hospital);
		tv_price = (TextView) findViewById(R.id.lj_price);
		mImage = (ImageView) findViewById(R.id.lj_tp);

		mIdCode = (EditText) findViewById(R.id.ia_et_id_code);
		mIdentifyNum = (EditText) findViewById(R.id.ia_et_identify_num); //验证码
		mAge = (EditText) findViewById(R.id.ia_et_age);
		mName = (EditText) findViewById(R.id.ia_et_name);
		mInputNum = (EditText) findViewById(R.id.ia_et_input_num);
		ia_send = (TextView) findViewById(R.id.ia_tv_send_authcode);

		mTitleView = (TitleView) findViewById(R.id.titleview);
		lj_yuyue = (TextView) findViewById(R.id.lj_yuyue);

		sex_choice = (TextView) findViewById(R.id.sex_choice);

		tj_riqi = (TextView) findViewById(R.id.tj_date);
		maritals_status = (TextView) findViewById(R.id.maritals_status);
		mIllHistory = (EditText) findViewById(R.id.ia_et_ill_history);
		toast = new ToastUtil(this);
		if (mpd != null) { //进度条
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog((Context) AppoitmentHostpitalActivity.this);
		pop = new PopChoiceView(AppoitmentHostpitalActivity.this, getWindow().getDecorView());

		setHospitalData(); //设置医院信息
	}

	private void setHospitalData() {
		tv_hospital.setText(mBundle.getString("ChPName")); //体检项目名称
		tv_price.setText("¥" + mBundle.getString("Price")); //项目价格
		mTitleView.setTitle("立即预约");
		mTitleView.setBlueColor();
	}

	/**
	 * The toast is shown before the request is made, so it appears even if the request then fails.
	 * phoneNum must already be set by the click handler, as the thread reads the field.
	 */
	private void getAuthCode() {
		toast.show("验证码已发送", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegisterBiz registerbiz = new RegisterBiz();
				ResponseBean responseBean = registerbiz.getVerificationCode(phoneNum);
				HandlerUtil.sendMessage(handler, SEND_CHECK_CODE_SEND_TAG, responseBean);
			}
		}).start();
	}

	private void getPatientInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PatientBiz patientBiz = new PatientBiz();
				// The patient id comes from shared preferences, defaulting to "0" when none is
				// stored.
				ResponseBean responseBean = patientBiz.getPatientInfo(SpUtil.getSPValue(HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, GET_PATIENT_INFO_TAG, responseBean);
			}
		}).start();
	}

	/**
	 * Status 200 means the HTTP call succeeded; the server's own ResultCode in getObject must also
	 * be "1" before the patient fields in getObject2 are used.
	 */
	private void executeGetPatientInfo(ResponseBean responseBean) {
		if (responseBean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> patientinfomap = (HashMap<String, String>) responseBean
					.getObject();
			@SuppressWarnings("unchecked")
			HashMap<String, String> resultinfomap = (HashMap<String, String>) responseBean
					.getObject2();
			if (patientinfomap.get("ResultCode").equals("1")) {
				String PatientName = resultinfomap.get("PatientName"); // 患者名
				String CredNo = resultinfomap.get("CredNO"); // 证件号码
				// Keeps the date part before "T" so it matches the yyyy-MM-dd parser below.
				String Birthday = resultinfomap.get("Birthday").split("T")[0]; // 生日
				String Mobile = resultinfomap.get("Mobile"); // 手机号
				String MaritalStatus = resultinfomap.get("MaritalStatus"); // 婚否
				mName.setText(PatientName);
				// Only "2" maps to unmarried and only "1" to male; any other value, including
				// null, shows the other choice.
				if ("2".equals(MaritalStatus)) {
					maritals_status.setText("未婚");
				} else {
					maritals_status.setText("已婚");
				}
				String SEX = resultinfomap.get("PatientSex");
				if ("1".equals(SEX)) {
					sex_choice.setText("男");
				} else {
					sex_choice.setText("女");
				}
				mInputNum.setText(Mobile);
				mIdCode.setText(CredNo);

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// A parse failure or a birthday in the future is caught here and leaves the
					// age field as it was.
					mAge.setText(getAge(formatter.parse(Birthday)) + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			toast.show("网络异常", 0);
		}

	}

	/**
	 * Stores the server's code for a local comparison in judgeVersionCodeIsRight; if ResultCode is
	 * not "1", verification_code keeps its earlier value.
	 */
	private void executeAuthCodeResponse(ResponseBean responseBean) {
		Log.e("zjq_verification_code", responseBean.getStatus() + "");
		if (responseBean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			if (map.get("ResultCode").equals("1")) {
				verification_code = map.get("CheckCode");
			}
		} else {
			toast.show("网络异常", 0);
		}
	}

	/**
	 * First step of the order chain. On success it keeps the server's OrderNo and ID and starts
	 * the detail request; on any failure it closes the progress dialog shown by the booking click.
	 */
	public void executeAddOrderInfo(ResponseBean responseBean) {
		Log.e("订单交易status", responseBean.getStatus() + "");
		if (responseBean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				orderNo = map.get("OrderNo"); // 订单号
				orderId = map.get("ID"); // 订单ID
				Log.e("orderNo", String.valueOf(orderNo));
				Log.e("orderId", String.valueOf(orderId));
				addOrderInfoDetail();
			} else {
				mpd.cancel();
				toast.show("网络异常", 0);
			}
		} else {
			mpd.cancel();
			toast.show("网络异常", 0);
		}
	}

	private void addOrderInfoDetail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<>();
				// Uses the same preference key and default as getPatientInfo.
				map.put("PatientID", SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
				map.put("DrID", COMMON_STRING);
				map.put("OrderId", orderId);
				map.put("OrderNo", orderNo);
				map.put("PatientName", name);
				map.put("Age", age);
				map.put("IsMarried", isMarry);
				map.put("Gender", sex);
				map.put("ApplyDate", date); //体检日期
				map.put("ApplyTime", APPLY_TIME);
				// idcode, name, age, sex, isMarry and phoneNum hold what judgeInfoPerfect read
				// just before the order chain began.
				map.put("IDCardNo", idcode);
				map.put("Mobile", phoneNum);
				map.put("LevelID", COMMON_STRING);
				map.put("AgencyName", mBundle.getString("AgencyName")); //机构名称
				map.put("AgencyDesc", COMMON_STRING);
				map.put("TotalAmount", mBundle.getString("Price"));
				map.put("OrderType", ORDER_TYPE);
				map.put("Remark", mIllHistory.getText().toString().trim());

				// Extra package and hospital data, sent as a nested JSON string in the JsonData
				// field; a JSONException only leaves out the remaining keys.
				JSONObject jo = new JSONObject();
				try {
					jo.put("HospitalPic", COMMON_STRING);
					jo.put("HospitalID", mBundle.getString("HospitalID"));
					jo.put("ChPDes", mBundle.getString("ChPType"));
					jo.put("ChPID", mBundle.getString("ChPID"));
					jo.put("ChPName", mBundle.getString("ChPName"));
					jo.put("HospitalAddress", mBundle.getString("HospitalAddress"));
					jo.put("AgencyName", mBundle.getString("AgencyName"));
					jo.put("Mobile", phoneNum);
					jo.put("IdNo", idcode);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("JsonData", jo.toString());
				// CreateTime is filled with the chosen checkup date, not the current time.
				map.put("CreateTime", date);
				Log.e("zjq", map.toString());
				Testbiz convertbiz = new Testbiz();
				ResponseBean beans = convertbiz.addOrderInfoDetail(map);
				//发送Handler消息
				HandlerUtil.sendMessage(handler, ADD_ORDER_INFO_DETAIL_TAG, beans);
			}
		}).start();
	}

	/**
	 * Last step of the chain. On success it passes the order and booking details to
	 * HospitalPayActivity and finishes this screen; on any failure it closes the dialog and stays.
	 */
	public void executeAddOrderInfoDetail(ResponseBean responseBean) {
		Log.e("订单详情信息status", responseBean.getStatus() + "");
		if (responseBean.getStatus() == 200) {
			// 获取订单详情
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) responseBean.getObject();
			Log.e("订单详情信息map", map.toString());
			if (map.get("ResultCode").equals("1")) {
				// 传递数据
				Bundle bundle = new Bundle();
				// getIntent().getExtras() is the same bundle as mBundle.
				bundle.putString("Price", getIntent().getExtras().getString("Price"));
				bundle.putString("AgencyName", getIntent().getExtras().getString("AgencyName"));
				bundle.putString("OrderNo", orderNo);
				bundle.putString("ChPName", mBundle.getString("ChPName"));
				bundle.putString("ChPType", mBundle.getString("ChPType"));
				bundle.putString("Date", date);
				bundle.putString("Name", name);
				bundle.putString("Mobile", phoneNum);
				bundle.putString("IdNo", idcode);

				bundle.putString("OrderId", orderId);
				bundle.putString("HospitalAddress", mBundle.getString("HospitalAddress"));

				IntentUtil.gotoActivityAndFinish(AppoitmentHostpitalActivity.this, HospitalPayActivity.class, bundle);
				mpd.cancel();
			} else {
				mpd.cancel();
				toast.show("网络异常", 0);
			}
		} else {
			mpd.cancel();
			toast.show("网络异常", 0);
		}
	}

	//初始化监听器
	private void initclick() {
		ia_send.setOnClickListener(new OnClick());
		lj_yuyue.setOnClickListener(new OnClick());
		sex_choice.setOnClickListener(new OnClick());
		maritals_status.setOnClickListener(new OnClick());
		tj_riqi.setOnClickListener(new OnClick());
	}

	/**
	 * The tag matches the first argument given to pop.init: 1 for the gender list, 2 for the
	 * marital list.
	 */
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String item, int pos, int tag) {
			switch (tag) {
				case 1:
					sex_choice.setText(item);
					sex = sex_choice.getText().toString().trim();
					break;
				case 2:
					maritals_status.setText(item);
					isMarry = maritals_status.getText().toString().trim();
					break;
				default:
					break;
			}
		}
	};

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.sex_choice:
					pop.init(1, genderArr, listener);
					pop.show();
					break;
				case R.id.maritals_status:
					pop.init(2, marriageArr, listener);
					pop.show();
					break;
				case R.id.tj_date: // 日期
					// onDateSet gets a zero-based month, hence the +1; no zero padding is added,
					// so monthOfYear 2 and day 7 give "-3-7" after the year.
					DialogUtil.showDatePickDialog(AppoitmentHostpitalActivity.this, "2016-1-1", new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							tj_riqi.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth)
									.toString());
							date = tj_riqi.getText().toString().trim();
							Log.e("体检日期", date);
						}
					});
					break;
				case R.id.ia_tv_send_authcode:
					phoneNum = mInputNum.getText().toString().trim();
					if (checkPhoneNumValid(phoneNum)) {
						// Needs exactly 11 digits, starting with 1 and then a digit from 3 to 9; a
						// 10-digit entry fails.
						if (phoneNum.matches("[1][3-9]\\d{9}")) {
							currentTime = reGetTime;
							ia_send.setText("重新发送(" + reGetTime + ")");
							ia_send.setBackgroundResource(R.drawable.hui_k);
							ia_send.setEnabled(false);
							// Starts the countdown after one second; the button stays disabled
							// until reGetRunnable reaches 0.
							handler.postDelayed(reGetRunnable, 1000); //倒计时
							getAuthCode();
						} else {
							toast.show("请输入正确的手机号码", 0);
						}
					} else {
						toast.show("请输入正确的手机号码", 0);
					}
					break;
				case R.id.lj_yuyue:
					// Read here because judgeInfoPerfect checks identifyNum but does not refresh
					// it.
					identifyNum = mIdentifyNum.getText().toString().trim();
					if (judgeInfoPerfect()) { //判断信息是否填全
						if (judgeVersionCodeIsRight()) { //判断验证码是否正确
							// First compares today against the chosen date, then the day after
							// tomorrow against it; the two results choose between the two error
							// toasts and starting the order.
							boolean tag = DateUtil.compareDate(DateUtil.strToDate(DateUtil.getDate()), DateUtil.strToDate(date));
							if (!tag) {//选择的预约时间大于当前时间
								boolean tag1 = DateUtil.compareDate(DateUtil.getNextDay(DateUtil.getNextDay(
										DateUtil.strToDate(DateUtil.getDate()))), DateUtil.strToDate(date)); //预约时间必须大于后天
								if (tag1) {
									toast.show("至少提前3天预约", 0);
								} else {
									// Keeps the dialog up until one of the execute methods cancels
									// it at the end or on failure.
									mpd.setCanceledOnTouchOutside(false);	// 设置点击屏幕Dialog不消失
									mpd.show();
									createOrderNo();
								}
							} else {
								toast.show("预约时间必须大于当前时间", 0);
							}
						} else {
							toast.show("验证码不正确,请重新输入", 0);
						}
					} else {
						toast.show("请将信息填充完整", 0);
					}
					break;
			}
		}
	}

	// 产生订单号
	public void createOrderNo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Testbiz bizs = new Testbiz();
				HashMap<String, String> hashmap = new HashMap<String, String>();
				// The order number is built on the device from a fixed prefix and DateUtil's
				// timestamp string.
				hashmap.put("OrderNo", "TGJ_HOS" + DateUtil.getDateJonitFull()); // 订单号是自己生成的，然后提交到自己的服务器
				hashmap.put("ProName", mBundle.getString("ChPName"));
				hashmap.put("PayCorp", COMMON_STRING);
				hashmap.put("PayAccount", COMMON_STRING);
				hashmap.put("PayAmount", mBundle.getString("Price"));
				hashmap.put("AcceptCorp", COMMON_STRING);
				hashmap.put("AcceptAccount", COMMON_STRING);
				hashmap.put("AcceptAmount", mBundle.getString("Price"));
				hashmap.put("TransType", TRANSTYPE);
				hashmap.put("Statu", STATU);
				hashmap.put("CreateTime", DateUtil.getDate());
				ResponseBean beans = bizs.addOrderInfo(hashmap);
				HandlerUtil.sendMessage(handler, ADD_ORDER_INFO_TAG, beans);
			}
		}).start();
	}

	/**
	 * 根据出生日期计算年龄
	 *
	 * @param dateOfBirth 出生日期
	 */
	public static int getAge(Date dateOfBirth) {
		// Stays 0 when dateOfBirth is null.
		int age = 0;
		Calendar born = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		if (dateOfBirth != null) {
			now.setTime(new Date());// 当前时间

			born.setTime(dateOfBirth);
			if (born.after(now)) {
				throw new IllegalArgumentException("Can't be born in the future");
			}
			// Year difference, less one if this year's birthday has not come yet. Born in month 5
			// on day 20, thirty years ago: on month 5 day 19 the result is 30 minus 1, giving 29;
			// on day 20 it is 30.
			age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
					|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
				age -= 1;
			}
		}
		return age;
	}

	/**
	 * 判断输入手机号是否非空
	 */
	private boolean checkPhoneNumValid(String phoneNum) {
		// Checks only for empty input; the format is checked by the regex in the click handler.
		return !TextUtils.isEmpty(phoneNum);
	}

	/**
	 * 判断输入的信息是否完善
	 */
	private boolean judgeInfoPerfect() {
		// Reads the current view values into the fields that the order requests use later.
		name = mName.getText().toString().trim();
		age = mAge.getText().toString().trim();
		idcode = mIdCode.getText().toString().trim();
		sex = sex_choice.getText().toString().trim();
		isMarry = maritals_status.getText().toString().trim();
		phoneNum = mInputNum.getText().toString().trim();
		// The medical history field is required as well; date is set only from the picker, so it
		// stays empty until a date is chosen.
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(age) && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(isMarry)
				&& !TextUtils.isEmpty(phoneNum)
				&& !TextUtils.isEmpty(identifyNum)
				&& !TextUtils.isEmpty(date) && !TextUtils.isEmpty(idcode)
				&& !TextUtils.isEmpty(mIllHistory.getText().toString().trim());
	}

	/**
	 * 判断输入的验证码是否正确
	 */
	public boolean judgeVersionCodeIsRight() {
		boolean isRight = false;
		// When either code is empty this toast shows, and the click handler then shows its own
		// wrong-code message as well.
		if (!TextUtils.isEmpty(identifyNum) && !TextUtils.isEmpty(verification_code)) {
			isRight = verification_code.equals(identifyNum);
		} else {
			toast.show("验证码错误", 0);
		}
		return isRight;
	}
}
