/*
 * Registration entry screen. A verification code is requested on a background thread only after
 * the mobile number passes the empty check, the format check and the terms checkbox. The reply
 * returns through a handler on the UI thread. On success, the number and the server's code go to
 * RegisterAuthActivity, which is started for a result. When that screen reports success, this one
 * sets RESULT_OK and finishes, so the result reaches its own caller. The terms link opens a local
 * PDF in an external viewer.
 */
package com.jalbeza.tgjhealth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RegisterBiz;
import com.jalbeza.tgjhealth.utils.ClearEditText;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *注册界面
 *
 */
public class RegisterActivity extends BaseActivity{

	private ClearEditText et_phone; // 电话号码输入框
	private CheckBox cb_accept; // 是否接受注册条款
	private Button btn_auth_code; // 获取验证码
	private Button btn_existing_login; // 已有帐号登录按钮
	
	private TextView tv_accept_terms_info; // 用户注册条款(TextView)
	
	private String phoneNum; // 电话号码
	/**
	 * Bundle keys read back by RegisterAuthActivity.
	 */
	public final static String PHONE_NUM_KEY = "phone_num";
	public final static String VERIFICATION_CODE_KEY = "verification_code";
	public final static String EMAIl_TAG = "email_tag";
	private ToastUtil toast = null;
	
	public static final int WHAT_GET_REGISTER_RESPONSE = 0x01;
	private CustomProgressDialog mpd;
	private WeakRefHandler handler = new WeakRefHandler(
			RegisterActivity.this);
	/**
	 * Request code that onActivityResult matches to recognise the code screen's reply.
	 */
	private static final int REQUEST_REGISTER_AUTH = 0x01; // 注册验证码界面
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
        init();
	}
	
	private void init() {
		toast = new ToastUtil(this);
		
		et_phone = (ClearEditText) findViewById(R.id.et_phone_input);
		cb_accept = (CheckBox) findViewById(R.id.cb_accept_terms);
		tv_accept_terms_info = (TextView) findViewById(R.id.tv_accept_terms_info);
		btn_auth_code = (Button) findViewById(R.id.btn_obtain_auth_code);
		btn_existing_login = (Button) findViewById(R.id.btn_existing_login);
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		
		
		registerEvent();
	}
	
	// 注册监听事件
	private void registerEvent() {
		// The terms box starts checked, so the user has to act only to decline.
		cb_accept.setChecked(true);
		btn_auth_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = et_phone.getText().toString().trim(); // 电话号码
				boolean valid = checkPhoneNumValid(phoneNum);
				if(valid){
					// Eleven digits: a 1, then 3 to 9, then nine more. "13812345678" passes, while
					// "12812345678" and "1381234567" fail.
					if(phoneNum.matches("[1][3-9]\\d{9}")){
						if (cb_accept.isChecked()) { // 已接受注册条款，允许发送验证码服务
							getAuthCode();
						} else {
							toast.show("请同意服务条款", Toast.LENGTH_LONG);
						}
						
					}else{
						toast.show("请输入正确的手机号码", Toast.LENGTH_LONG);
						
					}
					
				}else{
					toast.show("电话号码不能为空" , Toast.LENGTH_LONG);
				}
				
					
			}
		});
		btn_existing_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
				// Finishes with a custom exit animation, returning to the screen that started this
				// one.
				overridePendingTransition(R.anim.exit_enter,
						R.anim.exit_exit);
			}
		});

		tv_accept_terms_info.setOnClickListener(new View.OnClickListener() { // 打开注册条款
			@Override
			public void onClick(View v) {
				//使用pdf 打开
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The terms PDF comes from a local path given by FileUtil. Any failure to open
					// it, including having no app that views PDFs, ends in the catch.
					Uri uri = Uri.fromFile(new File(FileUtil.getRegisterFilePath()));
					intent.setDataAndType(uri, "application/pdf");
					startActivity(intent);
				} catch (Exception e) {
					toast.show("请先安装PDF阅读app", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful finish of the code screen is passed on; back or cancel leaves this
		// screen open for another try.
		if (requestCode == REQUEST_REGISTER_AUTH && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
     * 校验手机号码是否为空
     * @param phoneNum 手机号码
     * @return true 手机号码不为空
     */
    private boolean checkPhoneNumValid(String phoneNum) {
    	if(TextUtils.isEmpty(phoneNum)) {
    		return false;
    	}else {
    		return true;
    	}
    }
	
	//获取验证码
	private void getAuthCode() {
        mpd.show();
        mpd.setMessage(getResources().getString(R.string.please_wait));
        // Tapping outside cannot close the dialog while the request is pending;
        // executeAuthCodeResponse closes it.
        mpd.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegisterBiz biz = new RegisterBiz();
				// phoneNum was set by the click handler just before this thread started.
				ResponseBean bean = biz.getVerificationCode(phoneNum);
				HandlerUtil.sendMessage(handler, WHAT_GET_REGISTER_RESPONSE, bean);
			}
		}).start();
	}
	
	private void executeAuthCodeResponse(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("register", "ResultCode=" + map.get("ResultCode"));
			// Every result code other than "1" is reported as an already registered number.
			if (map.get("ResultCode").equals("1")) { // 返回正确状态码,并发送验证码成功
				Bundle bd = new Bundle();
				bd.putString(PHONE_NUM_KEY, phoneNum);
				// The server's code goes to the next screen, which compares the typed code with it
				// locally.
				bd.putString(VERIFICATION_CODE_KEY, map.get("CheckCode")); // 服务端返回验证码
				IntentUtil.gotoActivityForResult(RegisterActivity.this, RegisterAuthActivity.class, bd, REQUEST_REGISTER_AUTH);
			} else { //已经存在这个号码
				mpd.cancel();
				toast.show("该号码已经注册", Toast.LENGTH_LONG);
			}
		} else {
			// Every non-200 status, whatever its cause, is shown as a network error.
			mpd.cancel();
			toast.show("网络异常", Toast.LENGTH_LONG);
		}
	}
	

    /**
     * Holds the activity weakly so that queued replies do not keep a finished screen in memory.
     */
    private static class WeakRefHandler extends Handler{
		private WeakReference<RegisterActivity> ref;

		public WeakRefHandler(RegisterActivity ref) {
			this.ref = new WeakReference<RegisterActivity>(ref);
		}
		@Override
		public void handleMessage(Message msg) {
			RegisterActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_REGISTER_RESPONSE:
				f.executeAuthCodeResponse((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
			
		}
	}

    

    @Override
    protected void onDestroy(){
    		super.onDestroy();
        toast.cancel();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Toasts still showing are cancelled when the screen leaves the foreground, and again on
    	// destroy.
    	toast.cancel();
    }
}
