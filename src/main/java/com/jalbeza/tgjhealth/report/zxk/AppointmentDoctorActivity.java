package com.jalbeza.tgjhealth.report.zxk;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.GetMemLevPatInfoBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.headerfragment.ImageTools;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约就医Activity
 */
@SuppressLint("NewApi")
public class AppointmentDoctorActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Sent as ApplyTime in every detail request, because the form has no time-slot input.
	 */
	private static final String APPLY_TIME = "00-00-00";// 预约时段
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;// 拍照
	private static final int CHOOSE_PICTURE = 1;// 选择已有照片
	/**
	 * Both sides of a picked or captured photo are divided by this with integer division, so a
	 * 4000x3000 image is shown at 800x600.
	 */
	private static final int SCALE = 5;// 图片缩小倍数
	private TextView mSubmit;// 提交
	private TextView mDate;// 时间
	private TitleView mTitleView;// 标题
	private EditText mInputText;// 输入电话号
	private RelativeLayout mTakePhoto;// 拍照布局
	private EditText mPhoneNum;// 电话号码
	private EditText mName;// 患者姓名
	private EditText mResume;// 简介
	private ImageView mImageView;// 照片
	private ImageView mDeleteIv;// 删除图标
	private EditText mIdNumber;// 身份证号码
	private String phoneNum;// 电话
	private String name;// 姓名
	private String date;// 预约日期
	private String resume;// 简介
	private String idNumber;// 身份证
	/**
	 * True while no photo is shown, so a tap on the photo area opens the chooser; false after a
	 * photo is set, so the next tap clears it.
	 */
	private boolean flag = true;// 是否拍照标记
	private String inputText;// 输入电话号码
	private ToastUtil toast = null;
	private TextView mUploadImg;// 上传照片
	private Bundle mBundle;// 数据包
	/**
	 * Starts as the intent extra "DiscountFee". judgeShowMessage may replace it with "0" or
	 * greenMedicalFee. It is then sent as PayAmount, AcceptAmount and TotalAmount, and passed on
	 * under "GreenMedicalFee".
	 */
	private String discountFee;// 折扣后的成本
	/**
	 * orderId and orderNo stay null until executeAddOrderInfo reads them from a successful
	 * order-creation reply.
	 */
	private String orderId;// 订单id
	private String orderNo;// 订单编号
	/**
	 * Read once in initView from shared preferences, falling back to "0", and compared with each
	 * membership record's PatientID.
	 */
	private String patientID;// 病人ID
	private String greenMedicalFee;// 绿色就医价格
	private PopChoiceView pop;// 选择布局
	private CustomProgressDialog progressDialog;

	// 免费开关
	private boolean isOneFirstFree = false; // 体验用户是否享受首次使用就医绿色免费特权
	/**
	 * These flags are only ever set to true (in judgeShowMessage) and never reset, so a second
	 * submit in the same activity keeps the true values from earlier replies.
	 */
	private boolean isOneChildAccount = false; // 体验用户是否拥有有效副账户
	private boolean isTwoChildAccountAndFree = false; // VIP用户的有效副账户是否存在且享受首次免费
	private boolean isTwoChildAccount = false; // VIP用户的有效副账户是否存在
	/**
	 * Read by createOrderNo and executeAddOrderInfoDetail to choose the order status and the next
	 * screen.
	 */
	private boolean isOpenLevOne = false;
	private boolean isOpenLevTwo = false;

	/**
	 * Message codes used for both HandlerUtil.sendMessage and handleMessage, one per background
	 * request.
	 */
	public static final int GET_PATIENT_INFO = 0x01;// 获取用户信息
	/**
	 * STATU marks an unpaid order and STATU_DONE one that counts as paid on creation;
	 * createOrderNo sends one of them as "Statu".
	 */
	private static final String STATU = "0"; // 待付款
	private static final String TRANSTYPE = "0"; // 交易类型
	private static final String ORDER_TYPE = "2"; // 订单类型
	private static final String STATU_DONE = "1"; // 免费订单,创建时即已支付
	/**
	 * Filled by putDataToSuccess and handed to whichever activity is opened next.
	 */
	private Bundle bundle2 = new Bundle();

	/**
	 * Used as the fallback patient id and as filler for the many order fields that the form does
	 * not collect.
	 */
	private static final String COMMON_STRING = "0";
	/**
	 * Requests run in the order 0x4, then 0x2, then 0x5, each one started by the reply handler of
	 * the one before.
	 */
	private static final int GET_MEM_LEV_PAT_INFO_TAG = 0x4;// 根据病人ID获取会员信息(是否开过体验卡,vip卡)
	private static final int ADD_ORDER_INFO_TAG = 0x2;// 增加订单基础信息
	private static final int ADD_ORDER_INFO_DETAIL_TAG = 0x5;// 增加订单的详细信息

	/**
	 * Replaced with a new list on every reply with ResultCode "1", then read by judgeShowMessage.
	 */
	private ArrayList<GetMemLevPatInfoBean> listMemPatInfo;

	/**
	 * Holds the activity through a WeakReference so a pending reply does not keep a finished
	 * activity reachable; if it has been collected, the message is dropped.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<AppointmentDoctorActivity> ref;

		public WeakRefHandler(AppointmentDoctorActivity ref) {
			this.ref = new WeakReference<AppointmentDoctorActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AppointmentDoctorActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			// msg.obj is cast to ResponseBean for every code; unknown codes fall through and are
			// ignored.
			switch (msg.what) {
			case GET_PATIENT_INFO:
				activity.executeGetPatientInfo((ResponseBean) msg.obj);
				break;
			case ADD_ORDER_INFO_DETAIL_TAG:
				activity.executeAddOrderInfoDetail((ResponseBean) msg.obj);
				break;
			case ADD_ORDER_INFO_TAG:
				activity.executeAddOrderInfo((ResponseBean) msg.obj);
				break;
			case GET_MEM_LEV_PAT_INFO_TAG:
				activity.executeGetMemLevPatInfo((ResponseBean) msg.obj);
				break;
			}
		}

	}

	/**
	 * Created during field setup, so it binds to the looper of the thread that builds the
	 * activity, and every reply handler runs there.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * 选择照片类型
	 */
	private String[] photoFunc = { "拍照", "选择已有的照片" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before registerListener, because the listeners attach to views found
		// in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_doctor);
		initView();
		initData();
		registerListener();
	}

	/**
	 * The launching intent must carry extras: mBundle is dereferenced for the fees here and for
	 * the doctor fields later, so missing extras throw a NullPointerException.
	 */
	private void initView() {
		mBundle = getIntent().getExtras();
		toast = new ToastUtil(AppointmentDoctorActivity.this);
		if (progressDialog != null) {
			progressDialog = null;
		}
		// Shared-preferences file "userinfo_share", key "patient_id", default "0".
		patientID = SpUtil.getSPValue(HApplication.context,
				"userinfo_share", Context.MODE_PRIVATE, "patient_id",
				COMMON_STRING);
		progressDialog = CustomProgressDialog.createDialog(this);
		pop = new PopChoiceView(AppointmentDoctorActivity.this,
				this.getWindow().getDecorView());
		mTitleView = (TitleView) findViewById(R.id.appoitment_doc_titleview);
		mSubmit = (TextView) findViewById(R.id.appoitment_doc_tv_submit);
		mPhoneNum = (EditText) findViewById(R.id.appoitment_doc_et_phonenum);
		mName = (EditText) findViewById(R.id.appoitment_doc_et_name);
		mDate = (TextView) findViewById(R.id.appoitment_doc_et_date);
		mTakePhoto = (RelativeLayout) findViewById(R.id.appoitment_doc_ll_takephoto);
		mResume = (EditText) findViewById(R.id.appoitment_doc_et_resume);
		mImageView = (ImageView) findViewById(R.id.appoitment_doc_iv_photo);
		mDeleteIv = (ImageView) findViewById(R.id.appoitment_doc_iv_delete_photo);
		mUploadImg = (TextView) findViewById(R.id.appoitment_doc_tv_uploadimg);
		mIdNumber = (EditText) findViewById(R.id.appoitment_doc_et_id_number);
		mTitleView.setTitle("预约就医");
		mTitleView.setBlueColor();
		greenMedicalFee = mBundle.getString("GreenMedicalFee");
		discountFee = mBundle.getString("DiscountFee");
	}

	/**
	 * Fetches the stored patient's profile on a worker thread and posts the result as
	 * GET_PATIENT_INFO, so executeGetPatientInfo can prefill the form.
	 */
	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PatientBiz biz = new PatientBiz();
				ResponseBean bean = biz.getPatientInfo(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", COMMON_STRING));
				HandlerUtil.sendMessage(handler, GET_PATIENT_INFO, bean);
			}
		}).start();
	}

	/**
	 * The form is prefilled only when both the HTTP status is 200 and ResultCode is "1"; otherwise
	 * whatever the user typed is kept. Profile fields come from the second map, the result code
	 * from the first.
	 */
	private void executeGetPatientInfo(ResponseBean bean) {
		Log.e("处理用户信息", bean.getStatus() + "");
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			HashMap<String, String> map2 = (HashMap<String, String>) bean
					.getObject2();
			Log.e("处理用户信息_map2", map.toString());
			Log.e("处理用户信息_map2", map2.toString());
			if (map.get("ResultCode").equals("1")) {
				mName.setText(map2.get("PatientName"));
				mPhoneNum.setText(map2.get("Mobile"));
				mIdNumber.setText(map2.get("CredNO"));
			}
		}
	}

	/**
	 * 增加订单详细信息
	 */
	private void addOrderInfoDetail() {
		// setParameters runs on this worker thread and reads fields that were set on the main
		// thread by onClick and executeAddOrderInfo.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Testbiz biz = new Testbiz();
				ResponseBean beans = biz.addOrderInfoDetail(setParameters());
				HandlerUtil
						.sendMessage(handler, ADD_ORDER_INFO_DETAIL_TAG, beans);
			}
		}).start();
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		mSubmit.setOnClickListener(this);
		mDate.setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the photo area either opens the choice popup (id 0) or clears the current
		// photo, depending on flag.
		case R.id.appoitment_doc_ll_takephoto:
			// 处理拍照逻辑
			if (flag) {
				pop.init(0, photoFunc, listener);
				pop.show();
			} else {
				// Clearing only resets the view and the flag; any file saved earlier stays on
				// storage.
				mDeleteIv.setVisibility(View.GONE);
				mUploadImg.setVisibility(View.VISIBLE);
				mImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.iconfontxiangji));
				flag = true;
			}
			break;
		case R.id.appoitment_doc_et_date:
			// 处理选择时间逻辑
			// 时间选择
			DialogUtil.showDatePickDialog(AppointmentDoctorActivity.this,
					"2016-1-1", new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePickerDialog months are zero-based, hence the +1; there is no
							// zero padding, so the fifth of March becomes year-3-5.
							mDate.setText(year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
							date = mDate.getText().toString().trim();// 预约日期
						}
					});

			break;
		case R.id.appoitment_doc_tv_submit:
			// 开始拼接订单信息
			phoneNum = mPhoneNum.getText().toString().trim();// 电话
			name = mName.getText().toString().trim();// 姓名
			date = mDate.getText().toString().trim();// 预约日期
			resume = mResume.getText().toString().trim();// 简介
			idNumber = mIdNumber.getText().toString().trim();// 预约身份证
			if (judgeIsReady()) {
				// With String.matches the whole string must match, so this accepts exactly 15
				// digits, or 17 digits followed by a digit, X or x.
				if (idNumber.matches("^\\d{15}|\\d{17}[\\dXx]$")) {
					Log.e("date", date);
					// Today's date string and the chosen date are parsed with the same
					// DateUtil.strToDate; a true result rejects the booking as too early.
					boolean isTimeCompares = DateUtil.compareDate(
							DateUtil.strToDate(DateUtil.getDate()),
							DateUtil.strToDate(date));
					if (isTimeCompares) {
						toast.show("预约时间不能小于当前时间", Toast.LENGTH_SHORT);
						return;
					} else {
						// getNextDay is applied twice to today's date. A schedule for which
						// compareDate returns true against that result is rejected with the
						// advance-notice message.
						Date temp = DateUtil.strToDate(DateUtil.getDate());
						Date currentPlus3 = DateUtil.getNextDay(DateUtil
								.getNextDay(temp));
						Date schedule = DateUtil.strToDate(date);
						boolean isCurrentPlus3 = DateUtil.compareDate(
								currentPlus3, schedule);
						if (isCurrentPlus3) {
							toast.show("至少提前3天预约", Toast.LENGTH_SHORT);
							return;
						}
					}
					// While the chain runs, the progress dialog cannot be dismissed by a touch
					// outside it; the failure branches of the later handlers cancel it.
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					getMemLevPatInfoMethod();
				} else {
					toast.show("请输入正确的身份证号码", Toast.LENGTH_SHORT);
				}
			} else {
				toast.show("请将信息填写完整", Toast.LENGTH_SHORT);
			}

			break;
		}
	}

	/**
	 * 获取会员信息
	 */
	private void getMemLevPatInfoMethod() {
		// Asks for the membership records of the stored patient id; the reply arrives as
		// GET_MEM_LEV_PAT_INFO_TAG.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Testbiz biz = new Testbiz();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("PatientID", SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", COMMON_STRING));
				ResponseBean bean = biz.getMemLevPatInfo(map);
				HandlerUtil.sendMessage(handler, GET_MEM_LEV_PAT_INFO_TAG, bean);
			}
		}).start();
	}

	/**
	 * 增加订单基本信息
	 */
	public void createOrderNo() {
		// Runs after judgeShowMessage, or after its confirm dialog, has already set discountFee
		// and the flags. OrderNo is "TGJ_DR" plus DateUtil.getDateJonitFull, and the server's
		// reply holds the stored order's number and ID.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Testbiz biz = new Testbiz();
				HashMap<String, String> addOrderInfomap = new HashMap<String, String>();
				addOrderInfomap.put("OrderNo",
						"TGJ_DR" + DateUtil.getDateJonitFull());
				addOrderInfomap.put("ProName", "绿色就医_"
						+ mBundle.getString("DrName"));
				addOrderInfomap.put("PayCorp", COMMON_STRING);
				addOrderInfomap.put("PayAccount", COMMON_STRING);
				addOrderInfomap.put("PayAmount", discountFee);
				addOrderInfomap.put("AcceptCorp", COMMON_STRING);
				addOrderInfomap.put("AcceptAccount", COMMON_STRING);
				addOrderInfomap.put("AcceptAmount", discountFee);
				addOrderInfomap.put("TransType", TRANSTYPE);

				// Statu is "1" only when an open level has both its account flag and its free flag
				// set. If both levels are open, the level-two block runs second and its put
				// overwrites the level-one value.
				if (isOpenLevOne || isOpenLevTwo) {
					if (isOpenLevOne) {
						if (isOneChildAccount) {
							if (isOneFirstFree) {
								addOrderInfomap.put("Statu", STATU_DONE); // 创建订单时就付款成功了
							} else {
								addOrderInfomap.put("Statu", STATU);// 待支付
							}
						} else {
							addOrderInfomap.put("Statu", STATU);// 待支付
						}
					}

					if (isOpenLevTwo) {
						if (isTwoChildAccount) {
							if (isTwoChildAccountAndFree) {
								addOrderInfomap.put("Statu", STATU_DONE); // 创建订单时就付款成功了
							} else {
								addOrderInfomap.put("Statu", STATU);// 待支付
							}
						} else {
							addOrderInfomap.put("Statu", STATU);// 待支付
						}
					}
				} else {
					addOrderInfomap.put("Statu", STATU);// 待支付
				}

				// Sent with DateUtil.getDate, unlike the detail request, which uses
				// getDateJustDate.
				addOrderInfomap.put("CreateTime", DateUtil.getDate());// 创建时间
				Log.e("处理增加订单交易_params", addOrderInfomap.toString());
				ResponseBean beans = biz.addOrderInfo(addOrderInfomap);
				HandlerUtil.sendMessage(handler, ADD_ORDER_INFO_TAG, beans);
			}
		}).start();
	}

	/**
	 * 处理订单基本信息增加
	 * 
	 * @param bean
	 */
	public void executeAddOrderInfo(ResponseBean bean) {
		// On success it stores OrderNo and ID and starts the detail request; any other outcome
		// cancels the progress dialog and ends the chain with a toast.
		Log.e("executeAddOrderInfo_status", bean.getStatus() + "");
		if (bean.getStatus() == 200) {
			HashMap<String, String> hm = (HashMap<String, String>) bean
					.getObject();
			Log.e("executeAddOrderInfo_map", hm.toString() + "");
			// A reply map without ResultCode throws a NullPointerException here.
			if (hm.get("ResultCode").equalsIgnoreCase("1")) {
				orderNo = hm.get("OrderNo");
				orderId = hm.get("ID");
				addOrderInfoDetail();
			} else {
				progressDialog.cancel();
				toast.show("网络异常", Toast.LENGTH_SHORT);
			}
		} else {
			progressDialog.cancel();
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 处理订单详细信息增加
	 * 
	 * @param bean
	 */
	public void executeAddOrderInfoDetail(ResponseBean bean) {
		// The flag tests repeat those in createOrderNo, so an order created with status "1" goes
		// to the success screen and one with "0" goes to the payment screen; either way this
		// activity finishes.
		Log.e("zjq", bean.getStatus() + "");
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equals("1")) {
				// 根据后台返回结果处理跳转的不同页面
				if (isOpenLevOne || isOpenLevTwo) {
					if (isOpenLevOne) {
						if (isOneChildAccount) {
							if (isOneFirstFree) {
								progressDialog.cancel();
								putDataToSuccess();// 将订单信息放入包中
								IntentUtil.gotoActivityAndFinish(
										AppointmentDoctorActivity.this,
										AppointmentDoctorSuccessActivity.class,
										bundle2);
							} else {
								goToDoctorPayActivity();
							}
						} else {
							goToDoctorPayActivity();
						}
					}

					if (isOpenLevTwo) {
						if (isTwoChildAccount) {
							if (isTwoChildAccountAndFree) {
								progressDialog.cancel();
								putDataToSuccess();// 将订单信息放入包中
								IntentUtil.gotoActivityAndFinish(
										AppointmentDoctorActivity.this,
										AppointmentDoctorSuccessActivity.class,
										bundle2);
							} else {
								goToDoctorPayActivity();
							}
						} else {
							goToDoctorPayActivity();
						}
					}
				} else {
					goToDoctorPayActivity();
				}
			} else {
				progressDialog.cancel();
				toast.show("网络异常", Toast.LENGTH_SHORT);
			}
		} else {
			progressDialog.cancel();
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 前往医生支付页面
	 */
	private void goToDoctorPayActivity() {
		// The bundle is filled before navigating; the progress dialog is cancelled only after the
		// next activity has been requested.
		putDataToSuccess();// 将订单信息放入包中
		Log.e("调到医生支付页面_params", bundle2.toString());
		IntentUtil.gotoActivityAndFinish(AppointmentDoctorActivity.this,
				DoctorPayActivity.class, bundle2);
		progressDialog.cancel();
	}

	/**
	 * 将数据包中放入订单信息
	 */
	private void putDataToSuccess() {
		// "GreenMedicalFee" carries discountFee, the amount actually charged for this order, not
		// the list price.
		bundle2.putString("OrderNo", orderNo);
		bundle2.putString("DrName", mBundle.getString("DrName"));
		bundle2.putString("DrID", mBundle.getString("DrID"));
		bundle2.putString("HospitalName",
				mBundle.getString("HospitalName"));
		bundle2.putString("GreenMedicalFee", discountFee);
		bundle2.putString("PatientName", name);// 预约人
		// Phone and date are read again from the views instead of from the fields filled on
		// submit.
		bundle2.putString("PhoneNumber", mPhoneNum.getText().toString().trim());
		bundle2.putString("AppoitTime", mDate.getText().toString().trim());
		// Department and title are joined with "、"; String.valueOf turns a missing department into
		// the text "null" instead of throwing.
		bundle2.putString(
				"ExpertDepartment",
				new StringBuilder(String.valueOf(mBundle.getString("ExpertDepartment")))
						.append("、")
						.append(mBundle.getString("ExpertTitle"))
						.toString());

		Log.e("putDataToSuccess", bundle2.toString());
	}

	/**
	 * 处理会员信息获取
	 * 
	 * @param bean
	 */
	public void executeGetMemLevPatInfo(ResponseBean bean) {
		// Each element of the "Data" JSON array becomes one GetMemLevPatInfoBean. If parsing
		// throws JSONException, the list stays empty and judgeShowMessage still runs, so the user
		// is treated as having no membership.
		Log.e("GetMemLevPatInfo_status", bean.getStatus() + "");
		if (bean.getStatus() == 200) {
			HashMap<String, String> hashMap = (HashMap<String, String>) bean
					.getObject();
			Log.e("excuteGetMemLevPatInfo", hashMap.toString());
			if (hashMap.get("ResultCode").equals("1")) {
				listMemPatInfo = new ArrayList<GetMemLevPatInfoBean>();
				try {
					ArrayList<HashMap<String, String>> maps = JsonUtil
							.parseJsonArray(hashMap.get("Data"));
					for (int i = 0; i < maps.size(); i++) {
						GetMemLevPatInfoBean mlpInfo = new GetMemLevPatInfoBean();
						HashMap<String, String> hm = maps.get(i);
						mlpInfo.setMlpID(hm.get("MlpID"));
						mlpInfo.setLevelID(hm.get("LevelID"));
						mlpInfo.setLevelName(hm.get("LevelName"));
						mlpInfo.setPatientID(hm.get("PatientID"));
						mlpInfo.setFree(hm.get("Free"));
						mlpInfo.setRate(hm.get("Rate"));
						mlpInfo.setCredNO(hm.get("CredNO"));
						mlpInfo.setMobile(hm.get("Mobile"));
						mlpInfo.setCreateDate(hm.get("CreateDate"));
						mlpInfo.setExpireDate(hm.get("ExpireDate"));
						mlpInfo.setDuration(hm.get("Duration"));

						listMemPatInfo.add(mlpInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("listMemPatInfo", listMemPatInfo.toString());
				judgeShowMessage();
			} else if (hashMap.get("ResultCode").equals("0")) {
				toast.show("网络错误", Toast.LENGTH_SHORT);
				progressDialog.cancel();
			}
		} else {
			toast.show("网络错误", Toast.LENGTH_SHORT);
			progressDialog.cancel();
		}
	}

	/**
	 * 根据请求回来的数据对是否开通会员进行判断
	 */
	private void judgeShowMessage() {
		// 检测是否开通会员
		if (listMemPatInfo.size() > 0) {
			// Both level checks share one loop and each one breaks, so the first record of this
			// patient with level "1" or "2" ends the search. For records [level 2, level 1] only
			// isOpenLevTwo is set.
			for (int i = 0; i < listMemPatInfo.size(); i++) {
				if (patientID.equals(listMemPatInfo.get(i).getPatientID())
						&& "1".equals(listMemPatInfo.get(i)
								.getLevelID())) {
					isOpenLevOne = true;
					break;
				}
				Log.e("isOpenLevOne", isOpenLevOne + "");
				if (patientID.equals(listMemPatInfo.get(i).getPatientID())
						&& "2".equals(listMemPatInfo.get(i)
								.getLevelID())) {
					isOpenLevTwo = true;
					break;
				}
			}
		}

		if (isOpenLevOne || isOpenLevTwo) {// 如果开通了体验卡或者vip卡
			if (isOpenLevOne) {// 如果是体验用户,判断身份证是否存在
				// Any record, of any patient, whose CredNO equals the entered ID number sets the
				// account flag.
				for (int i = 0; i < listMemPatInfo.size(); i++) {
					if (idNumber.equals(listMemPatInfo.get(i).getCredNO())) {
						isOneChildAccount = true;
						break;
					}
				}
				if (isOneChildAccount) {// 体验用户有单独的副账户
					for (int i = 0; i < listMemPatInfo.size(); i++) {
						// Boolean.parseBoolean accepts only "true" (any case); null, "1" or "yes"
						// all count as not free.
						if (patientID.equals(listMemPatInfo.get(i)
								.getPatientID())
								&& Boolean.parseBoolean(listMemPatInfo.get(i)
										.getFree())) {
							isOneFirstFree = true;
							break;
						}
					}
					if (isOneFirstFree) {// 如果体验用户还享有首次使用就医免费特权
						// The free price is applied only if the user confirms; the progress dialog
						// is passed along to DialogUtil together with the listener.
						DialogUtil
								.showMessageDgWithDialog(
										AppointmentDoctorActivity.this,
										getResources().getString(
												R.string.kindly_reminder),
										"您正使用首次使用享受免费就医服务,确定继续预约?",
										new CustomDialog.OnClickListener() {
											@Override
											public void onClick(
													CustomDialog dialog, int id,
													Object object) {
												discountFee = "0";
												createOrderNo();
												dialog.dismiss();
											}
										}, progressDialog);

					} else {// 普通体验用户
						// The level-one path without the free mark keeps the fee from the intent
						// extras.
						createOrderNo();
					}
				} else {// 体验用户没有单独的副账户,需要支付
					DialogUtil
							.showMessageDgWithDialog(
									AppointmentDoctorActivity.this,
									getResources().getString(
											R.string.kindly_reminder),
									"该用户不是会员用户,无法享受会员优惠,确定继续预约?",
									new CustomDialog.OnClickListener() {
										@Override
										public void onClick(CustomDialog dialog,
												int id, Object object) {
											// When there is no matching sub-account, confirming
											// switches to the full greenMedicalFee.
											discountFee = greenMedicalFee;
											createOrderNo();
											dialog.dismiss();
										}
									}, progressDialog);

				}
			}

			if (isOpenLevTwo) {// 如果是vip用户,判断身份证是否存在
				for (int i = 0; i < listMemPatInfo.size(); i++) {
					if (idNumber.equals(listMemPatInfo.get(i).getCredNO())) {
						isTwoChildAccount = true;
						break;
					}
				}
				if (isTwoChildAccount) {// 有单独的vip副账户
					// For level two, the free mark must sit on a level-2 record whose CredNO is
					// the entered ID; level one instead looks for it on a record with the
					// patient's own PatientID.
					for (int i = 0; i < listMemPatInfo.size(); i++) {
						if ("2".equals(listMemPatInfo.get(i)
								.getLevelID())
								&& Boolean.parseBoolean(listMemPatInfo.get(i)
										.getFree())
								&& idNumber.equals(listMemPatInfo.get(i)
										.getCredNO())) {
							isTwoChildAccountAndFree = true;
							break;
						}
					}
					if (isTwoChildAccountAndFree) {// 此账户还享有首次免单使用特权
						// This path creates the order right away, with no confirmation dialog,
						// whether or not the fee was cut to "0".
						discountFee = "0";
					}
					createOrderNo();
				} else {
					// 未添加附属账户
					DialogUtil
							.showMessageDgWithDialog(
									AppointmentDoctorActivity.this,
									getResources().getString(
											R.string.kindly_reminder),
									"该用户不是会员用户,无法享受会员优惠,确定继续预约?",
									new CustomDialog.OnClickListener() {
										@Override
										public void onClick(CustomDialog dialog,
												int id, Object object) {
											discountFee = greenMedicalFee;
											createOrderNo();
											dialog.dismiss();
										}
									}, progressDialog);
				}
			}
		} else {// 未开通会员,按原价支付
			// With no open level, the booking goes ahead at greenMedicalFee only after the user
			// confirms.
			DialogUtil
					.showMessageDgWithDialog(
							AppointmentDoctorActivity.this,
							getResources().getString(
									R.string.kindly_reminder),
							"该用户不是会员用户,无法享受会员优惠,确定继续预约?",
							new CustomDialog.OnClickListener() {
								@Override
								public void onClick(CustomDialog dialog,
										int id, Object object) {
									discountFee = greenMedicalFee;
									createOrderNo();
									dialog.dismiss();
								}
							}, progressDialog);
		}
	}

	/**
	 * 弹出选择窗口监听事件
	 */
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String str, int index, int k) {
			// k is the popup id given to pop.init (0 for the photo choice), and index is the
			// tapped item's position in photoFunc.
			switch (k) {

			// 图片选择弹窗
			case 0:

				if (index == 0) {
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to a fixed image.jpg at the external storage root, and the
					// TAKE_PICTURE branch decodes that same path.
					Uri uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.jpg"));
					// 指定照片保存路径，image.jpg为一个临时文件，每次拍照后都会被替换
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(openCameraIntent,
							TAKE_PICTURE);
				} else if (index == 1) {
					// 选择图片
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					// GET_CONTENT with an image MIME type lets the user pick any image provider;
					// the chosen URI comes back in data.getData().
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, CHOOSE_PICTURE);
				}
			}

		}
	};

	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera or picker leaves the current photo and
		// flag as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// Because EXTRA_OUTPUT was set, the picture is read back from the file instead of
				// from the returned intent; if decoding fails, nothing changes.
				Bitmap bitmap = BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								+ "/image.jpg");// 获取相机返回的数据，并转换为Bitmap图片格式
				if (bitmap == null) {
					break;
				}
				// The display uses a scaled copy; the full-size bitmap is recycled right away, and
				// the copy is saved under a name made from the current millisecond time.
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE,
						bitmap.getHeight() / SCALE);
				bitmap.recycle();
				mImageView.setImageBitmap(newBitmap);
				mDeleteIv.setVisibility(View.VISIBLE);
				mUploadImg.setVisibility(View.GONE);
				flag = false;
				// 保存图片到本地
				ImageTools.savePhotoToSDCard(newBitmap, Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						String.valueOf(System.currentTimeMillis()));
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE,
								photo.getHeight() / SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						mImageView.setImageBitmap(smallBitmap);
						mDeleteIv.setVisibility(View.VISIBLE);
						mUploadImg.setVisibility(View.GONE);
						flag = false;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * 判断信息是否填写完整
	 * 
	 * @return
	 */
	private boolean judgeIsReady() {
		// TextUtils.isEmpty is true for both null and "", so every one of the five fields must
		// hold at least one character.
		return !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(date) && !TextUtils.isEmpty(resume)
				&& !TextUtils.isEmpty(idNumber);
	}

	/**
	 * 网络请求信息
	 * 
	 * @return
	 */
	protected HashMap<String, String> setParameters() {
		// Builds the body of the detail request on the worker thread. It needs orderId and orderNo
		// from the order-creation reply and the doctor extras from the intent, and the fields that
		// the form lacks are sent as "0".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PatientID", SpUtil.getSPValue(
				HApplication.context, "userinfo_share",
				Context.MODE_PRIVATE, "patient_id", COMMON_STRING));
		map.put("DrID", getIntent().getExtras().getString("DrID"));// 医生ID
		map.put("OrderId", orderId);// 订单id
		map.put("OrderNo", orderNo);// 订单号
		map.put("PatientName", name);
		map.put("Age", COMMON_STRING);
		map.put("IsMarried", COMMON_STRING);
		map.put("Gender", COMMON_STRING);
		// ApplyDate is the unpadded year-month-day text from the date picker, as shown in mDate.
		map.put("ApplyDate", date);
		map.put("ApplyTime", APPLY_TIME);
		map.put("IDCardNo", idNumber);
		map.put("Mobile", phoneNum);
		map.put("LevelID", COMMON_STRING);
		map.put("AgencyName", mBundle.getString("DrName"));
		map.put("AgencyDesc", COMMON_STRING);
		map.put("TotalAmount", discountFee);
		map.put("OrderType", ORDER_TYPE);// 订单类型
		map.put("Remark", resume);

		// Doctor details are packed as a JSON string under "JsonData"; if a put throws, the fields
		// added so far are still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("DrName",
					getIntent().getExtras().getString("DrName"));
			jsonObject.put("DrPic",
					getIntent().getExtras().getString("ExpertPicture"));
			jsonObject.put("DrGoodAt",
					getIntent().getExtras().getString("ExpertGoodAt"));
			jsonObject
					.put("DrHospitalName",
							getIntent().getExtras().getString(
									"HospitalName"));
			jsonObject
					.put("DrRoom",
							getIntent().getExtras().getString(
									"ExpertDepartment"));
			jsonObject.put("DrProTitle",
					getIntent().getExtras().getString("ExpertTitle"));
			jsonObject.put("DrID",
					getIntent().getExtras().getString("DrID"));
			jsonObject.put("PhoneNumber", phoneNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		map.put("JsonData", jsonObject.toString());
		map.put("CreateTime", DateUtil.getDateJustDate());
		Log.e("增加订单详细信息_params", map.toString());
		return map;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any toast still showing so it does not stay on screen after the activity leaves
		// the foreground.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
}
