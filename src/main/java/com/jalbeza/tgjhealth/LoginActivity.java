/*
 * Shows a login form, unless the "userinfo_share" preferences already mark the user as logged in,
 * in which case it goes straight to MainActivity. On login, LoginBiz sends the typed account and
 * password to the server on a worker thread, and the ResponseBean comes back through a weakly
 * referenced Handler to loginResponse on the main thread. A ResultCode of "1" starts a second
 * login to the chat server. If that succeeds, contacts are loaded and cached, and the patient
 * details, credentials and isLogin flag are saved before the per-patient database and files are
 * created and MainActivity opens. Any other outcome dismisses the progress dialog and shows a
 * message.
 */
package com.jalbeza.tgjhealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.LoginBiz;
import com.jalbeza.tgjhealth.hx.chatuidemo.db.UserDao;
import com.jalbeza.tgjhealth.hx.chatuidemo.domain.User;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.ClearEditText;
import com.jalbeza.tgjhealth.utils.DataBaseManagerUtil;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText et_accont;
	private ClearEditText et_password;
	private Button btn_register;
	private Button btn_login;
	private TextView tv_forget_pwd;
	private CustomProgressDialog mpd;
	private ToastUtil toast = null;
	private String userName;
	private String pwd;
	/**
	 * Request code for RegisterActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;
	/**
	 * Message code that WeakRefHandler routes to loginResponse.
	 */
	private static final int WHAT_GET_LOGIN_RESPONSE = 2;
	/**
	 * Created during construction on the main thread, so replies from the worker thread are
	 * handled there; the weak reference keeps a pending reply from holding a finished activity.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	private ViewGroup view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isLogin is set true only after a full successful login, and the return stops the layout
		// from being inflated for an activity that is already finishing.
		if (SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "isLogin", false)) {
			IntentUtil.gotoActivityAndFinish(this, MainActivity.class);
			return;
		}
		view = (ViewGroup) LayoutInflater.from(LoginActivity.this).inflate(R.layout.activity_login, null);
		setContentView(view);
		init();
	}

	private void init() {
		toast = new ToastUtil(LoginActivity.this);
		et_accont = (ClearEditText) findViewById(R.id.et_accont);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);

		// Prefills the values saved by the last successful login; both fields are empty on first
		// run.
		et_accont.setText(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "account", ""));
		et_password.setText(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "pwd", ""));
		registerEvent();
	}

	private void registerEvent() {
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Input is trimmed, so an entry of only spaces counts as empty and shows the
			// login_is_empty message.
			userName = et_accont.getText().toString().trim();
			pwd = et_password.getText().toString().trim();
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
				// The user name is saved before the server answers, so it stays stored even if
				// this login fails.
				SpUtil.putSPValue(LoginActivity.this, "userinfo_share", 0, "digest_username", userName);
				login();
			} else {
				toast.show(R.string.login_is_empty, 0);
			}
			break;
		case R.id.btn_register:
			IntentUtil.gotoActivityForResult(this, RegisterActivity.class, REQUEST_REGISTER);
			break;
		case R.id.tv_forget_pwd:
			IntentUtil.gotoActivity(this, ForgetPwdActivity.class);
			break;
		}
	}

	private void login() {
		// The dialog stays up until a result branch dismisses it, and taps outside it cannot close
		// it meanwhile.
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginBiz biz = new LoginBiz();
				// The network call runs off the main thread, and its result reaches loginResponse
				// through the handler.
				ResponseBean bean = biz.getLoginResponse(userName, pwd);
				HandlerUtil.sendMessage(handler, WHAT_GET_LOGIN_RESPONSE, bean);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished registration counts as a login: the caller gets RESULT_OK and MainActivity
		// opens.
		if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			IntentUtil.gotoActivityAndFinish(this, MainActivity.class);
		}
	}

	private void loginResponse(ResponseBean bean) {
		Log.e("loginResponse_status", bean.getStatus() + "");
		// 200 is transport-level success; the server's verdict on the credentials is the
		// ResultCode entry in the returned map.
		if (bean.getStatus() == 200) {
			final HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("loginResponse_map", map.toString());
			// "1" means the credentials were accepted; nothing is saved until the chat login below
			// also succeeds.
			if (map.get("ResultCode").equals("1")) {
				// 调用sdk登陆方法登陆聊天服务器
				EMChatManager.getInstance().login(userName, "YOUR_CHAT_PASSWORD", new EMCallBack() {

					@Override
					public void onSuccess() {

						HApplication.getApplication().setUserName(userName);
						HApplication.getApplication().setPassword("YOUR_CHAT_PASSWORD");
						try {
							// ** 第一次登录或者之前logout后，加载所有本地会话
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							processContacts();
						} catch (Exception e) {
							// If loading conversations or contacts throws, the chat session is
							// logged out and the dialog closed on the UI thread, and the return
							// skips every save below, so isLogin stays false.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									HApplication.getApplication().logout(null);
									mpd.dismiss();
									toast.show(R.string.login_failure_failed, 0);
								}
							});
							return;
						}

						// A failed nickname update is only logged and does not stop the login.
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
								HApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}

						// Preference writes, database creation and file setup run on a separate
						// thread.
						new Thread(new Runnable() {
							public void run() {

								// 数据存储
								SpUtil.putSPValue(HApplication.context, "userinfo_share", 0,
										"patient_id", map.get("PatientID"));
								SpUtil.putSPValue(HApplication.context, "userinfo_share", 0,
										"patient_name", map.get("PatientName"));
								SpUtil.putSPValue(HApplication.context, "userinfo_share", 0,
										"account_patient_id", map.get("PatientID"));
								SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "account",
										userName);
								SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "pwd", pwd);
								// Once this is true, onCreate skips the form on later launches.
								SpUtil.putSPValue(HApplication.context, "userinfo_share", 0,
										"isLogin", true);
								// 创建数据库
								DataBaseManagerUtil.createDataBase(map.get("PatientID"));
								// 插入数据
								DataBaseUtil.insertAlertType(DataBaseUtil.getDefaultAlertType());
								DataBaseUtil.insertAlerts(DataBaseUtil.getDefaultAlerts());

								// 创建所有存储文件（文件已存在将不再创建）
								FileUtil.createAllFile();

								SpUtil.getSPValue(
										LoginActivity.this,
										SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
												"patient_id", "0"), 0, "has_same_database", true);

								mpd.dismiss();
								LoginActivity.this.setResult(Activity.RESULT_OK);
								LoginActivity.this.finish();
								SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "RegDate",
										map.get("RegDate"));
								IntentUtil.gotoActivityAndFinish(LoginActivity.this, MainActivity.class);
							}
						}).start();
					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}

					@Override
					public void onError(int arg0, final String arg1) {
						runOnUiThread(new Runnable() {
							public void run() {
								mpd.dismiss();
								toast.show(getString(R.string.login_failed) + arg1, 0);
							}
						});

					}
				});

			} else if (map.get("ResultCode").equals("3")) {
				// "3" is shown as a wrong password.
				mpd.dismiss();
				toast.show(R.string.login_password_err, 0);
			} else if (map.get("ResultCode").equals("2")) {
				// "2" is shown as an unknown account.
				mpd.dismiss();
				toast.show(R.string.login_no_account, 0);
			} else {
				// Any other ResultCode gets the generic account error.
				mpd.dismiss();
				toast.show(R.string.login_account_err, 0);
			}
		} else {
			// Any non-200 status shows a network error and logs the status.
			mpd.dismiss();
			toast.show("网络异常", 0);
			Log.e("wutl", "bean.getStatus():" + bean.getStatus());
		}
	}

	/**
	 * Builds a map of contacts keyed by user name, each with an index header, plus two fixed rows
	 * keyed "item_new_friends" and "item_groups" that carry display names from resources. The map
	 * goes to the application's contact list and is saved through UserDao. Any EaseMobException
	 * from fetching names reaches the catch in the chat onSuccess.
	 */
	private void processContacts() throws EaseMobException {
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);
		}

		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);

		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		HApplication.getApplication().setContactList(userlist);
		System.out.println("----------------" + userlist.values().toString());
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * Picks the one-character index header: the nick if non-empty, otherwise the user name.
	 * "item_new_friends" gets an empty header, and a name starting with a digit, such as "7abc",
	 * gets "#". Otherwise the first character goes through pinyin conversion and its first letter
	 * is upper-cased; if that letter is not a to z, the header falls back to "#". Contacts built
	 * in processContacts have only a user name set, so the user name decides.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Routes worker-thread results to the activity on the main thread and drops them once the
	 * activity has been collected.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<LoginActivity> ref;

		public WeakRefHandler(LoginActivity ref) {
			this.ref = new WeakReference<LoginActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_LOGIN_RESPONSE:
				// obj is the ResponseBean posted by the login thread.
				f.loginResponse((ResponseBean) msg.obj);
				break;
			}
		}

	}

}
