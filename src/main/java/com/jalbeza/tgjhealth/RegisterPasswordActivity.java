/*
 * Lets the user set and confirm a password for the phone number passed in the launching intent's
 * "phone_num" extra, then registers both with the server. Clicking the save button validates the
 * two fields. On success, register() shows a progress dialog and calls RegisterBiz on a new
 * thread. The resulting ResponseBean is posted back through WeakRefHandler, and
 * executeRegisterResponse then handles it. The dialog, the toast helper and the phone number are
 * created or read once in onCreate/init and reused by later steps.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RegisterBiz;
import com.jalbeza.tgjhealth.utils.ClearEditText;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RegisterPasswordActivity extends BaseActivity 
{

	/**
	 * Message code sent by the worker thread in register() and matched in
	 * WeakRefHandler.handleMessage; both sides must use the same value.
	 */
	private static final int WHAT_GET_REGISTER_RESPONSE = 1;

	private ToastUtil toast = null;

	private TitleView titleview;
	private ClearEditText et_password;
	private Button btn_save;
	private ClearEditText et_affirm;

	private String first_psw;
	private String second_psw;
	private String password;
	private String phoneNum;
	private CustomProgressDialog mpd;

	/**
	 * Created while the activity is constructed, so the handler is bound to that thread's looper,
	 * and executeRegisterResponse runs there, not on the worker thread. The weak reference stops
	 * the worker thread from keeping a destroyed activity alive.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_password);
		Bundle bundle = getIntent().getExtras();
		phoneNum = bundle.getString("phone_num");
		init();
	}

	private void init()
	{
		toast = new ToastUtil(this);
		titleview = (TitleView) findViewById(R.id.titleview);
		et_password = (ClearEditText) findViewById(R.id.et_input_password);
		et_affirm = (ClearEditText) findViewById(R.id.et_affirm_password);
		titleview.setTitle("设置密码");
		btn_save = (Button) findViewById(R.id.btn_register_finish);
		if (mpd != null)
		{
			mpd = null;
		}
		// One dialog per activity: register() shows it and executeRegisterResponse dismisses it.
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent()
	{
		btn_save.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				first_psw = et_password.getText().toString().trim();
				second_psw = et_affirm.getText().toString().trim();

				// Checks run in order: both fields non-empty, first length 6 to 24 inclusive,
				// second length 6 to 24, then equality. Input is trimmed first, so "  abc12  "
				// counts as 5 characters and gets the length error.
				if (!TextUtils.isEmpty(first_psw) && !TextUtils.isEmpty(second_psw))
				{
					if (first_psw.length() >= 6 && first_psw.length() <= 24)
					{
						if (second_psw.length() >= 6 && second_psw.length() <= 24)
						{
							if (first_psw.equals(second_psw))
							{
								password = et_password.getText().toString().trim();
								register();
							} else
							{
								toast.show("两次输入的密码不一致", Toast.LENGTH_SHORT);
							}
						} else
						{
							toast.show("密码位数错误", Toast.LENGTH_SHORT);
						}
					} else
					{
						toast.show("密码位数错误", Toast.LENGTH_SHORT);
					}
				} else
				{
					toast.show("密码不能为空", Toast.LENGTH_SHORT);
				}

			}
		});

	}

	/**
	 * Shows the dialog and blocks dismissal by outside touches, then runs the network call on a
	 * new thread to keep the UI thread free; the result comes back only through the handler.
	 */
	private void register()
	{
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				RegisterBiz biz = new RegisterBiz();
				ResponseBean bean = biz.getRegisterResponse(phoneNum, password);
				HandlerUtil.sendMessage(handler, WHAT_GET_REGISTER_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Dismisses the dialog before any branch, so every outcome closes it. Status 200 means the
	 * object is a map carrying "ResultCode": "1" opens LoginActivity, "3" means the number is
	 * already registered, and anything else is a retryable failure; other statuses are reported as
	 * a network error.
	 */
	private void executeRegisterResponse(ResponseBean bean)
	{
		mpd.dismiss();
		if (bean.getStatus() == 200)
		{
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("处理注册回复", bean.getObject().toString());
			if (map.get("ResultCode").equals("1"))
			{
				toast.show("注册成功", Toast.LENGTH_SHORT);
				IntentUtil.gotoActivityToTopAndFinish(this, LoginActivity.class);
			} else if (map.get("ResultCode").equals("3"))
			{
				toast.show("该号码已注册", Toast.LENGTH_SHORT);
			} else if (map.get("ResultCode").equals("0"))
			{
				toast.show("注册失败,请重试", Toast.LENGTH_SHORT);
			} else
			{
				toast.show("注册失败,请重试", Toast.LENGTH_SHORT);
			}
		} else
		{
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}

	}

	private static class WeakRefHandler extends Handler
	{
		private WeakReference<RegisterPasswordActivity> ref;

		public WeakRefHandler(RegisterPasswordActivity ref)
		{
			this.ref = new WeakReference<RegisterPasswordActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg)
		{
			RegisterPasswordActivity f = ref.get();
			// the activity may already have been collected
			if (f == null)
			{
				return;
			}
			// Only WHAT_GET_REGISTER_RESPONSE is handled; other message codes are ignored.
			switch (msg.what)
			{
			case WHAT_GET_REGISTER_RESPONSE:
				f.executeRegisterResponse((ResponseBean) msg.obj);
				break;
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancels any pending toast so it does not stay on screen after the user leaves the
		// activity.
		toast.cancel();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		toast.cancel();
	}
}
