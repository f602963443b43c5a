/*
 * Lets the user change the account password. The title bar's finish action checks the three
 * fields, then a background thread sends the old and new password with the stored account patient
 * id through MineBiz. The result comes back to the main thread through WeakRefHandler and is
 * handled by executeUpdatePassword. The progress dialog is shown before the thread starts and is
 * dismissed when the result is handled. On success the new password is saved under "pwd" in the
 * user info preferences and the screen closes.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MineBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 账户密码类
 */
public class MinePasswordActivity extends BaseActivity {
	private TitleView titleview;
	private EditText et_old_pwd, et_new_pwd, et_affirm_pwd;
	private ToastUtil toast = null;
	/**
	 * Filled at click time so the worker thread reads plain strings and never touches the EditText
	 * views.
	 */
	private String oldPwd;
	private String new_first_pwd;
	private String new_second_pwd;

	/**
	 * The same code is used to send the result and to pick the branch in
	 * WeakRefHandler.handleMessage.
	 */
	public final static int WHAT_UPDATE_PASSWORD_RESPONSE = 1;

	private CustomProgressDialog mpd;
	private String newPwd;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch views.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_password);
		init();
	}

	private void init() {

		toast = new ToastUtil(this);
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("账户密码");
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_affirm_pwd = (EditText) findViewById(R.id.et_affirm_pwd);

		if (mpd != null) {
			mpd = null;
		}
		// Shown in updatePassword and dismissed in executeUpdatePassword.
		mpd = CustomProgressDialog.createDialog(this);

		registerEvent();

	}

	private void registerEvent() {
		titleview.setRightActionNoImage(R.string.finish, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPwd = et_old_pwd.getText().toString();
				new_first_pwd = et_new_pwd.getText().toString();
				new_second_pwd = et_affirm_pwd.getText().toString();
				// Checks run in order and stop at the first failure. A new password must be 6 to
				// 24 characters inclusive, so "abc12" (5) is rejected before the two entries are
				// compared.
				if (TextUtils.isEmpty(oldPwd)) {// 旧密码为空
					toast.show("旧密码不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (TextUtils.isEmpty(new_first_pwd)||TextUtils.isEmpty(new_second_pwd)) {
					toast.show("新密码不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (new_first_pwd.length() < 6 || new_first_pwd.length() > 24) {// 密码位数错误
					toast.show("密码位数错误", Toast.LENGTH_SHORT);
					return;
				}
				if (new_second_pwd.length() < 6 || new_second_pwd.length() > 24) {// 密码位数错误
					toast.show("密码位数错误", Toast.LENGTH_SHORT);
					return;
				}
				if (!new_first_pwd.equals(new_second_pwd)) {// 两次输入的密码不一致
					toast.show("两次输入的密码不一致", Toast.LENGTH_SHORT);
					return;
				}
				updatePassword();

			}
		});

	}

	private void updatePassword() {
		// 修改密码
		mpd.show();
		// The request runs off the main thread. It sends the old password and the confirmed new
		// one.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MineBiz biz = new MineBiz();
				// Falls back to "0" when no account patient id has been saved.
				ResponseBean bean = biz.updatePwd(SpUtil.getSPValue(
								HApplication.context, "userinfo_share",
								Context.MODE_PRIVATE, "account_patient_id", "0"),
						oldPwd, new_second_pwd);
				HandlerUtil.sendMessage(handler, WHAT_UPDATE_PASSWORD_RESPONSE,
						bean);
			}
		}).start();
	}

	/**
	 * Status 200 means a reply arrived. ResultCode "1" is success, "0" shows the server's Msg, and
	 * any other code shows a generic failure.
	 */
	private void executeUpdatePassword(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if(map.get("ResultCode").equals("1")){
				Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
				SpUtil.putSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "pwd", new_second_pwd);
				finish();
			}else if(map.get("ResultCode").equals("0")){
				toast.show(map.get("Msg"), Toast.LENGTH_SHORT);
			}else{
				toast.show("修改密码失败", Toast.LENGTH_SHORT);
			}
			
		} else {
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops any pending toast so it does not stay on screen after the user leaves.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}

	/**
	 * Static and holding only a weak reference, so a reply that arrives after the activity is gone
	 * is dropped.
	 */
	public static class WeakRefHandler extends Handler {
		private WeakReference<MinePasswordActivity> ref;

		public WeakRefHandler(MinePasswordActivity ref) {
			this.ref = new WeakReference<MinePasswordActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MinePasswordActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_UPDATE_PASSWORD_RESPONSE:
				activity.executeUpdatePassword((ResponseBean) msg.obj);
				break;

			}
		}
	}
}
