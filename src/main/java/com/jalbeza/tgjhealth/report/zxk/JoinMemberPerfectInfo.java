/*
 * Lets a user check and complete their personal details before moving on to pay for a membership
 * level. onCreate loads the stored patient record on a worker thread, and TestHandler routes the
 * response to executeGetPatientInfo, which prefills the four input fields. On a button click,
 * judgePerfect copies the trimmed inputs into patientName, credNO, mobile and email. The ID number
 * and the email are then validated, and updatePatientInfo sends the values. executeUpdateUserInfo
 * forwards the incoming extras, plus the name and phone, to MemberPayActivity. The starting intent
 * must carry a OneYearFee extra.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MineBiz;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JudgeIdentifyCode;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 
 * 我要加入(完善信息)  
 * 
 */
public class JoinMemberPerfectInfo extends BaseActivity implements View.OnClickListener {

	private ToastUtil toast;
	private TitleView titleView;
	private EditText mName;// 姓名
	private EditText mNumber;// 电话号码
	private EditText mEmail;// 邮箱
	private EditText mIdentifyNum;// 身份证号码
	private Button mPerfect;// 完善按钮
	private String patientID;
	/**
	 * These fields first hold the server's values and are overwritten by judgePerfect on each
	 * click. updatePatientInfo sends whatever they hold at that moment.
	 */
	private String mobile,email,credNO;
	
	private CustomProgressDialog mpd = null;// 声明一个圆形进度条
	private static final int WHAT_GET_PATIEMT_INFO_RESPONSE = 1;// 获取用户信息接口的标识
	private static final int WHAT_UPDATE_USER_INFO_RESPONSE = 2;// 更新用户信息的标识
	/**
	 * The handler is created during field initialization, before onCreate runs, so it is bound to
	 * the thread that constructs the activity.
	 */
	private TestHandler handler = new TestHandler(this);
	private String patientName;
	private TextView mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_member_perfect_info);
		initView();
		getPatientInfo();
	}
	
	/**
	 * 获取患者信息
	 */
	private void getPatientInfo() {
		// mpd is created in initView, so initView has to run before this method, as onCreate
		// arranges.
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				PatientBiz biz = new PatientBiz();
				
				// The patient id comes from the "userinfo_share" preferences under "patient_id",
				// with "0" when nothing is stored.
				ResponseBean res = biz.getPatientInfo(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_PATIEMT_INFO_RESPONSE, res);
			}
		}).start();
	}

	private void initView() {
		mpd = CustomProgressDialog.createDialog(this);
		toast = new ToastUtil(this);
		mPrice = (TextView) findViewById(R.id.activity_join_member_info_tv_price);
		titleView = (TitleView) findViewById(R.id.activity_join_member_info_titleview);
		mName = (EditText) findViewById(R.id.activity_join_member_info_et_name);
		mNumber = (EditText) findViewById(R.id.activity_join_member_info_et_number);
		mEmail = (EditText) findViewById(R.id.activity_join_member_info_et_email);
		mIdentifyNum = (EditText) findViewById(R.id.activity_join_member_info_et_id_num);
		mPerfect = (Button) findViewById(R.id.activity_join_member_info_btn_perfect);
		
		patientID = SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0");
		
		titleView.setTitle("完善信息");
		// getExtras must be non-null and must hold OneYearFee. For example, "300" is shown as
		// "300元/年".
		String price = getIntent().getExtras().getString("OneYearFee");
		mPrice.setText(price+"元/年");
		mPerfect.setOnClickListener(this);
	}

	/**
	 * 更改患者信息
	 */
	private void updatePatientInfo() {
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		mpd.setMessage("保存中");
		new Thread(new Runnable() {
           @Override
           public void run() {
			MineBiz biz = new MineBiz();
			// Only the name, ID number, mobile and email come from the form. The other arguments
			// are fixed literals, "" or "-1", whose meaning is defined by MineBiz.
			ResponseBean res = biz.updatePatientInfo(patientID, patientName,
					"", credNO, "", mobile,"-1",email,"-1","","-1","");
			HandlerUtil.sendMessage(handler, WHAT_UPDATE_USER_INFO_RESPONSE, res);
          }
   }).start();
	}
	/**
	 * 执行获取患者信息的方法
	 * @param res
	 */
	private void executeGetPatientInfo(ResponseBean res){
		Log.e("用户信息_status", res.getStatus()+"");
		// The dialog is dismissed before any status check, so it closes on every outcome.
		mpd.dismiss();
		if (res.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) res.getObject(); // 为了确定返回的数据是ResultCode的值
			HashMap<String, String> data = (HashMap<String, String>) res.getObject2();// 患者的详细信息
			 if (TextUtils.isEmpty(data.toString()) || TextUtils.isEmpty(map.toString())){
			  } else {
			    // Only ResultCode "1" fills the fields. Any other code leaves them as they were.
			    if (map.get("ResultCode").equals("1")) {
				Log.e("用户信息", data.toString());
				patientName = data.get("PatientName");
				credNO = data.get("CredNO");
				mobile = data.get("Mobile");
				email = data.get("Email");
				//名字
				mName.setText(patientName);
				//电话
				mNumber.setText(mobile);
				//邮箱
				mEmail.setText(email);
				//身份证号
				mIdentifyNum.setText(credNO);
			}
		}
	}
}
	/**
	 * 执行完善用户信息的结果
	 * @param res
	 */
	private void executeUpdateUserInfo(ResponseBean res){
		mpd.dismiss();
		HashMap<String, String> map = (HashMap<String, String>) res.getObject(); // 为了确定返回的数据是ResultCode的值
		if (map != null && TextUtils.isEmpty(map.toString())){
			
		}else{
			// Status 200 with ResultCode "1" moves on to payment. Any other ResultCode, or a
			// status of -1000, shows the network-error toast. Any other status shows nothing.
			if (res.getStatus() == 200) { // 接口中Status为200
				Log.e("ResultCode", map.get("ResultCode"));
				if (map.get("ResultCode").equals("1")) { //为1时为成功更改
					//成功后跳转到支付页面
					Bundle bundle = getIntent().getExtras();
					bundle.putString("Name", patientName);
					bundle.putString("PhoneNumber", mobile);
					IntentUtil.gotoActivityAndFinish(this,MemberPayActivity.class, bundle);	
				}else{
					toast.show("网络错误", 0);
				}
			}else if(res.getStatus() == -1000){
				toast.show("网络错误",0);
				}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_join_member_info_btn_perfect: //完善信息
			// judgePerfect must run first, because it refreshes the four fields that the checks
			// below read.
			if (judgePerfect()) {
				if (!JudgeIdentifyCode.IDCardValidate(credNO)) {
					toast.show("输入的身份证号码非法", 0);
				}else if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*") && !TextUtils.isEmpty(email)) {
					toast.show("请输入正确的邮箱格式", 0);
				}
				else {
					updatePatientInfo();
				}
			}else {
				toast.show("请将信息填写完整", 0);
			}
			break;

		default:
			break;
		}

	}
	/**
	 *  判断信息是否完整
	 *  
	 */
	private boolean judgePerfect() {
		patientName = mName.getText().toString().trim();
		credNO = mIdentifyNum.getText().toString().trim();
		mobile = mNumber.getText().toString().trim();
		email = mEmail.getText().toString().trim();
		
		// All four trimmed values must be non-empty, so input made only of spaces counts as
		// missing.
		return !TextUtils.isEmpty(patientName)  && !TextUtils.isEmpty(credNO) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email) ;

	}
	
	/**
	 * 定义静态Handler内部类，捕获返回结果并处理
	 * 
	 */
	private static class TestHandler extends Handler {
		private WeakReference<JoinMemberPerfectInfo> ref;

		public TestHandler(JoinMemberPerfectInfo ref) {
			this.ref = new WeakReference<JoinMemberPerfectInfo>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			JoinMemberPerfectInfo f = ref.get();
			if (f == null) {
				return;
			}

			// Message codes other than these two are ignored.
			switch (msg.what) {
			case WHAT_GET_PATIEMT_INFO_RESPONSE:
				f.executeGetPatientInfo((ResponseBean) msg.obj);
				break;
			case WHAT_UPDATE_USER_INFO_RESPONSE:
				f.executeUpdateUserInfo((ResponseBean)msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
