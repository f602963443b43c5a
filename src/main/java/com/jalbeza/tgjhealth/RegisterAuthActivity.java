/*
 * Second registration step. It shows the phone number and checks the typed code against the code
 * passed in from the previous screen. On a match it opens RegisterPasswordActivity for a result. A
 * 60-second countdown, driven by a runnable that re-posts itself on the handler each second, keeps
 * the resend button disabled. When the countdown expires, the stored code is replaced so the old
 * one no longer matches. Resending asks for a new code on a background thread; on success the new
 * code is stored and the countdown restarts.
 */
package com.jalbeza.tgjhealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RegisterBiz;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *注册验证码界面
 *
 */
public class RegisterAuthActivity extends BaseActivity{

	private static final int REQUEST_REGISTER_PASSWORD = 0x01; // 完善资料界面
	private static final int WHAT_GET_AUTH_CODE_AGAIN_RESPONSE = 0x02;
	private static final String ERR_VERSION_CODE = "验证码错误";
	
	private TitleView titleview;
	private TextView tv_auth_promont;
	private EditText et_code_input;
	private Button btn_obtain_again;
	private Button btn_next_step;

	private String phoneNum;
	private String verification_code;
	/**
	 * Countdown length in seconds; currentTime counts down from this value.
	 */
	private int reGetTime = 60;
	private int currentTime = reGetTime;
	private ToastUtil toast = null;
	
	private CustomProgressDialog mpd;
	private WeakRefHandler handler = new WeakRefHandler(RegisterAuthActivity.this);
	// 重新发送倒计时，超时后验证码作废
	private Runnable reGetRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run lowers the count by one and, while it is above zero, posts itself again a
			// second later. For example, from 60 the button shows 59, then 58, and so on until the
			// run that reaches 0.
			currentTime = currentTime - 1;
			if (currentTime <= 0) {
				// After expiry, any typed code is compared with this error text and not with the
				// old code.
				verification_code = ERR_VERSION_CODE;
				btn_obtain_again.setText("重新发送");
				btn_obtain_again.setEnabled(true);
				// Nothing further is posted here, so the chain stops until a new code restarts it.
				handler.removeCallbacks(reGetRunnable);
				
			} else {
				btn_obtain_again.setText("重新发送(" + currentTime + ")");
				btn_obtain_again.setEnabled(false);
				handler.postDelayed(reGetRunnable, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_auth);

		Bundle bd = getIntent().getExtras(); //从RegisterActivity传过来值，用于显示验证码
		phoneNum = bd.getString(RegisterActivity.PHONE_NUM_KEY);
		// Both values come from RegisterActivity's bundle; the code is the one the server
		// returned.
		verification_code = bd.getString(RegisterActivity.VERIFICATION_CODE_KEY);
		
		init();
	}
	
	private void init() {
		toast = new ToastUtil(this);
		
		
		titleview = (TitleView) findViewById(R.id.titleview);
		
		tv_auth_promont = (TextView) findViewById(R.id.tv_auth_promont);
		// The prompt text in the layout is a format string that receives the phone number.
		String number = String.format(tv_auth_promont.getText().toString(), phoneNum);
		tv_auth_promont.setText(number);

		
		et_code_input = (EditText) findViewById(R.id.et_code_input);
		btn_obtain_again = (Button) findViewById(R.id.btn_obtain_again);
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		
		titleview.setTitle("注册验证码");
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}
	
	// 注册监听事件
	private void registerEvent() {
		btn_obtain_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAuthCodeAgain();
			}
		});
		btn_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_code_input.getText().toString().trim())) {
					toast.show("验证码不能为空", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(verification_code)) {
					toast.show("verification_code" + verification_code, Toast.LENGTH_SHORT);
				} else {
					// Compares the raw text exactly and case-sensitively, while the empty check
					// above uses the trimmed text.
					if(et_code_input.getText().toString().equals(verification_code)){
						Bundle bd = new Bundle();
						bd.putString(RegisterActivity.PHONE_NUM_KEY, phoneNum);
						bd.putString(RegisterActivity.EMAIl_TAG, getIntent().getExtras().getString(RegisterActivity.EMAIl_TAG));
						IntentUtil.gotoActivityForResult(RegisterAuthActivity.this, RegisterPasswordActivity.class, bd, REQUEST_REGISTER_PASSWORD);
					}else{
						toast.show("验证码错误", Toast.LENGTH_SHORT);
					}
				}
			}
		});
		// The first countdown starts as soon as the screen opens, because the previous screen has
		// just sent a code.
		currentTime = reGetTime;
		btn_obtain_again.setText("重新发送(" + reGetTime + ")");
		btn_obtain_again.setEnabled(false);
		// The resend button stays disabled while the countdown runs, so a click cannot start a
		// second chain beside this one.
		handler.postDelayed(reGetRunnable, 1000);
	}

	private void getAuthCodeAgain() {
		mpd.show();
        mpd.setMessage(getResources().getString(R.string.please_wait));
        mpd.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegisterBiz biz = new RegisterBiz();
				ResponseBean bean = biz.getVerificationCode(phoneNum);;
				Log.e("phoneNum", phoneNum);
				HandlerUtil.sendMessage(handler, WHAT_GET_AUTH_CODE_AGAIN_RESPONSE, bean);
			}
		}).start();
	}
	
	private void executeAuthCodeResponse(ResponseBean bean) {
		Log.e("executeAuthCodeResponse_status", bean.getStatus() + "");
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("executeAuthCodeResponse_map", "ResultCode=" + map.get("ResultCode"));
			//~ 返回结果以后，update verification_code
			if (map.get("ResultCode").equals("1")) { // 返回正确状态码,并发送验证码成功
				// The new code replaces the stored one, and the countdown restarts from 60 with
				// the button disabled again.
				verification_code = map.get("CheckCode"); //更新验证码
				mpd.cancel();
				currentTime = reGetTime;
				btn_obtain_again.setText("重新发送(" + reGetTime + ")");
				btn_obtain_again.setEnabled(false);
				handler.postDelayed(reGetRunnable, 1000);
			} else { 
				mpd.cancel();
				toast.show("获取验证码失败", Toast.LENGTH_SHORT);
			}
		} else {
			mpd.cancel();
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the password step's success back to RegisterActivity.
		if (requestCode == REQUEST_REGISTER_PASSWORD && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	

    private static class WeakRefHandler extends Handler{
		private WeakReference<RegisterAuthActivity> ref;

		public WeakRefHandler(RegisterAuthActivity ref) {
			this.ref = new WeakReference<RegisterAuthActivity>(ref);
		}
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity was collected are dropped.
			RegisterAuthActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_AUTH_CODE_AGAIN_RESPONSE:
				f.executeAuthCodeResponse((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
			
		}
	}
    
    @Override
    protected void onPause() {
    		super.onPause();
        toast.cancel();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Removes a pending countdown tick so that it does not touch the views after the screen is
		// gone.
		handler.removeCallbacks(reGetRunnable);
		toast.cancel();
	}
}
