/*
 * Sends a password-reset request for an entered phone number and reacts to the server's result
 * code. A click hands the number to a background thread, which calls LoginBiz and passes the
 * response to a handler created on the UI thread. The handler then runs executeForgetPwd there, so
 * the toasts and finish() happen on the UI thread. The button is disabled while a request is in
 * flight and enabled again when the reply is handled.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.LoginBiz;
import com.jalbeza.tgjhealth.utils.HandlerUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity {
	private Button btn_apply;
	private EditText et_phone_input;
	/**
	 * Written on the UI thread in the click handler, then read by the worker thread in forgetPwd.
	 */
	private String mobile = "";
	private static final int WHAT_FORGET_PWD_RESPONSE = 1;
	private WeakRefHandler handler = new WeakRefHandler(ForgetPwdActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		et_phone_input = (EditText) findViewById(R.id.et_phone_input);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mobile = et_phone_input.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(ForgetPwdActivity.this, "请将您的手机号码输入完整。", Toast.LENGTH_SHORT).show();
				} else {
					// Blocks repeat taps so only one request is pending at a time;
					// executeForgetPwd makes the button clickable again.
					btn_apply.setClickable(false);
					forgetPwd();
				}

			}
		});
	}

	private void forgetPwd() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				LoginBiz biz = new LoginBiz();
				ResponseBean response = biz.forgetPwd(mobile);
				HandlerUtil.sendMessage(handler, WHAT_FORGET_PWD_RESPONSE, response);
			}
		}).start();

	}

	private void executeForgetPwd(ResponseBean response) {
		// Re-enabled before checking the status, so the user can retry after any reply, whether it
		// succeeded or failed.
		btn_apply.setClickable(true);
		if (response.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) response
			.getObject();
			Log.i("zxk", "=======>"+map.get("info"));
			// Result code "1" closes the screen, while "0" and "4" show toasts; any other code
			// leaves the screen unchanged with no message.
			if (map.get("ResultCode").equals("0")) {
				Toast.makeText(ForgetPwdActivity.this,
						"获取密码错误，请重试。", Toast.LENGTH_LONG).show();
			} else if (map.get("ResultCode").equals("4")) {
				Toast.makeText(ForgetPwdActivity.this,
						"不存在该用户，请先注册。", Toast.LENGTH_LONG).show();
			} else if (map.get("ResultCode").equals("1")) {
				finish();
			}


		} else {
			Toast.makeText(ForgetPwdActivity.this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Holds the activity weakly so a reply still queued after the activity is gone does not keep
	 * it alive; such a reply is dropped.
	 */
	private static class WeakRefHandler extends Handler {

		private WeakReference<ForgetPwdActivity> ref;

		public WeakRefHandler(ForgetPwdActivity arg) {
			ref = new WeakReference<ForgetPwdActivity>(arg);
		}

		@Override
		public void handleMessage(Message msg) {
			ForgetPwdActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_FORGET_PWD_RESPONSE:
					f.executeForgetPwd((ResponseBean) msg.obj);
					break;
			}
		}
	}
}
