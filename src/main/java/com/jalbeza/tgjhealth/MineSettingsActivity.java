/*
 * Shows and edits alert and account settings: notification, sound, vibrate and silent-period
 * switches, the alarm ringtone, the silent period's start and end times, a link to the password
 * screen, and logout. init reads the "alert_share" preferences into the views, and each listener
 * registered in registerEvent writes its change straight back to the same keys. The ringtone
 * picker returns through onActivityResult, which stores both the title and the URI. Logout first
 * clears local alarm and login state, then calls the application's logout, whose callback closes
 * this screen and MainActivity on success and opens the login screen.
 */
package com.jalbeza.tgjhealth;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.report.zxk.WXUtilsActivity;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 设置界面类
 */
public class MineSettingsActivity extends BaseActivity {
	private TitleView titleview;
	private InputView inputview_close_notification;
	private InputView inputview_sound_alert;
	private InputView inputview_system_ring;
	private RelativeLayout inputview_change_pword;
	private InputView inputview_vibrate_reminder;
	private InputView inputview_silent_duration;
	private LinearLayout layou_time_set;
	private InputView inputview_from_time;
	private InputView inputview_to_time;
	private Button btn_logout;
	/**
	 * Must match between startActivityForResult and the check in onActivityResult.
	 */
	private static final int REQUEST_SYSTEM_RING = 1;

	public static final int WHAT_GET_RESPONSE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_settings);
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("设置");
		titleview.setBlueColor();

		inputview_close_notification = (InputView) findViewById(R.id.inputview_close_notification);
		inputview_sound_alert = (InputView) findViewById(R.id.inputview_sound_alert);
		inputview_system_ring = (InputView) findViewById(R.id.inputview_system_ring);
		inputview_change_pword = (RelativeLayout) findViewById(R.id.inputview_change_pword);
		inputview_vibrate_reminder = (InputView) findViewById(R.id.inputview_vibrate_reminder);
		inputview_silent_duration = (InputView) findViewById(R.id.inputview_silent_duration);
		layou_time_set = (LinearLayout) findViewById(R.id.layou_time_set);
		inputview_from_time = (InputView) findViewById(R.id.inputview_from_time);
		inputview_to_time = (InputView) findViewById(R.id.inputview_to_time);
		btn_logout = (Button) findViewById(R.id.btn_logout);

		// The defaults "23:00" and "07:00" are shown until a time is picked; the pickers write the
		// same keys.
		inputview_from_time.setValue("每天"
				+ SpUtil.getSPValue(this, "alert_share",
						Context.MODE_PRIVATE, "alert_silence_begin",
						"23:00"));// 默认开始时间
		inputview_to_time.setValue("次日"
				+ SpUtil.getSPValue(this, "alert_share",
						Context.MODE_PRIVATE, "alert_silence_end",
						"07:00"));// 默认结束时间
		// The title saved by onActivityResult; empty until a ringtone is picked.
		inputview_system_ring.setValue(SpUtil.getSPValue(this,
				"alert_share", Context.MODE_PRIVATE,
				"alert_system_ring", ""));

		// Listeners are attached before the switches are set below. If checking a switch notifies
		// its listener, it only rewrites the true value just read and, for silence, shows the time
		// rows.
		registerEvent();

		// Hides the change-password row when the current patient differs from the account owner.
		// Both ids fall back to "0", so if neither is stored they match and the row stays visible.
		if (!SpUtil.getSPValue(HApplication.context, "userinfo_share",
				Context.MODE_PRIVATE, "patient_id", "0").equals(
				SpUtil.getSPValue(HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "account_patient_id", "0"))) {
			inputview_change_pword.setVisibility(View.GONE);
		}
		// The notification, sound, vibrate and silence switches count as on when never saved, as
		// the alert code reads them. These calls only ever check a switch, never uncheck it.
		if (SpUtil.getSPValue(this, "alert_share", Context.MODE_PRIVATE,
				"alert_notification", true)) {
			inputview_close_notification.setInputViewChecked(true);
		}

		if (SpUtil.getSPValue(this, "alert_share", Context.MODE_PRIVATE,
				"alert_sound_enable", true)) {
			inputview_sound_alert.setInputViewChecked(true);
		}

		if (SpUtil.getSPValue(this, "alert_share", Context.MODE_PRIVATE,
				"alert_vibrate_reminder", true)) {
			inputview_vibrate_reminder.setInputViewChecked(true);
		}

		if (SpUtil.getSPValue(this, "alert_share", Context.MODE_PRIVATE,
				"alert_silence", true)) {
			inputview_silent_duration.setInputViewChecked(true);
		}
	}

	/**
	 * 注册事件
	 */
	private void registerEvent() {
		inputview_close_notification
				.setOnInputViewCheckedChangeListener(new InputView.OnInputViewCheckedChangeListener() {

					@Override
					public void onInputViewCheckedChangeListener(
							CompoundButton buttonView, boolean isChecked) {
						SpUtil.putSPValue(MineSettingsActivity.this,
								"alert_share", Context.MODE_PRIVATE,
								"alert_notification", isChecked);
						// Reads back the value just written. Push is stopped when notifications
						// are turned off and resumed when turned on.
						if (!SpUtil.getSPValue(MineSettingsActivity.this,
								"alert_share", Context.MODE_PRIVATE,
								"alert_notification", true)) {
							JPushInterface.stopPush(MineSettingsActivity.this);
						} else {
							JPushInterface
									.resumePush(MineSettingsActivity.this);
						}

					}
				});

		inputview_sound_alert
				.setOnInputViewCheckedChangeListener(new InputView.OnInputViewCheckedChangeListener() {

					@Override
					public void onInputViewCheckedChangeListener(
							CompoundButton buttonView, boolean isChecked) {
						SpUtil.putSPValue(MineSettingsActivity.this,
								"alert_share", Context.MODE_PRIVATE,
								"alert_sound_enable", isChecked);

					}
				});

		inputview_vibrate_reminder
				.setOnInputViewCheckedChangeListener(new InputView.OnInputViewCheckedChangeListener() {

					@Override
					public void onInputViewCheckedChangeListener(
							CompoundButton buttonView, boolean isChecked) {
						SpUtil.putSPValue(MineSettingsActivity.this,
								"alert_share", Context.MODE_PRIVATE,
								"alert_vibrate_reminder", isChecked);

					}
				});

		inputview_silent_duration
				.setOnInputViewCheckedChangeListener(new InputView.OnInputViewCheckedChangeListener() {

					@Override
					public void onInputViewCheckedChangeListener(
							CompoundButton buttonView, boolean isChecked) {
						SpUtil.putSPValue(MineSettingsActivity.this,
								"alert_share", Context.MODE_PRIVATE,
								"alert_silence", isChecked);
						// The start and end time rows are visible only while the silent period is
						// on.
						if (isChecked) {
							layou_time_set.setVisibility(View.VISIBLE);
						} else {
							layou_time_set.setVisibility(View.GONE);
						}
					}
				});

		inputview_system_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system picker limited to alarm sounds. The choice comes back under
				// REQUEST_SYSTEM_RING.
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_ALARM);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置铃声");
				startActivityForResult(intent, REQUEST_SYSTEM_RING);
			}
		});

		inputview_change_pword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil
						.gotoActivity(
								MineSettingsActivity.this,
								com.jalbeza.tgjhealth.MinePasswordActivity.class);
			}
		});

		inputview_from_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker always opens at 23:00, not at the stored time. The chosen time is
				// saved under "alert_silence_begin", the key init reads.
				DialogUtil.showTimePickDialog(MineSettingsActivity.this, 23, 0,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								inputview_from_time
										.setValue("每日："
												+ DateUtil.convertFullTime(
														hourOfDay, minute));
								SpUtil.putSPValue(MineSettingsActivity.this,
										"alert_share",
										Context.MODE_PRIVATE,
										"alert_silence_begin",
										DateUtil.convertFullTime(hourOfDay,
												minute));

							}
						});
			}
		});

		inputview_to_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at 07:00, and the result goes to "alert_silence_end".
				DialogUtil.showTimePickDialog(MineSettingsActivity.this, 7, 0,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								inputview_to_time
										.setValue("次日："
												+ DateUtil.convertFullTime(
														hourOfDay, minute));
								SpUtil.putSPValue(MineSettingsActivity.this,
										"alert_share",
										Context.MODE_PRIVATE,
										"alert_silence_end",
										DateUtil.convertFullTime(hourOfDay,
												minute));

							}
						});
			}
		});

		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showMessageDg(MineSettingsActivity.this, "提示",
						"您确定要退出登录吗？", new CustomDialog.OnClickListener() {

							// On confirm, enabled alarms are cancelled before the alert table is
							// cleared, because that list is read from the table. Then the login
							// flags are flipped and the stored photo and age are emptied, all
							// before logout starts.
							@Override
							public void onClick(CustomDialog dialog, int which,
									Object object) {
								// 注销闹钟
								AlertManager.disableAlertList(
										HApplication.context,
										DataBaseUtil.getAlertListEnabled());
								// 重置闹钟数据库
								DataBaseUtil.clearAlertTable();
							
								SpUtil.putSPValue(HApplication.context,
										"userinfo_share",
										Context.MODE_PRIVATE, "isLogin", false);
								SpUtil.putSPValue(HApplication.context,
										"userinfo_share",
										Context.MODE_PRIVATE, "isLogout", true);
								SpUtil.putSPValue(HApplication.context,
										"userinfo_share",
										Context.MODE_PRIVATE, "patient_photo",
										"");
								SpUtil.putSPValue(HApplication.context,
										"userinfo_share",
										Context.MODE_PRIVATE, "patient_age",
										"");
								// Local state is already reset here. If logout reports an error,
								// only the progress dialog closes and the user stays on this
								// screen.
								logout();
							}
						});
			}
		});
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Touching outside does not close this dialog. It is dismissed in onSuccess or onError.
		final ProgressDialog pd = new ProgressDialog(MineSettingsActivity.this);
		String st = getResources().getString(R.string.are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Both callbacks post their work through runOnUiThread, because dismissing a dialog and
		// finishing activities must happen on the main thread.
		HApplication.getApplication().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						finish();
						// Closes the main screen too, so pressing back from the login screen does
						// not return to a logged-out session.
						MainActivity.instanceActivity.finish();
						WXUtilsActivity.setActivity(MineSettingsActivity.this);
						// 重新显示登陆页面
						IntentUtil.gotoActivity(MineSettingsActivity.this,
								com.jalbeza.tgjhealth.LoginActivity.class);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing result or a null picked URI, as when "silent" is chosen, leaves the stored
		// ringtone unchanged.
		if (requestCode == REQUEST_SYSTEM_RING && data != null) {
			Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			if (uri != null) {
				String ringtone = getRingtoneString(uri);

				// The title is kept for display and the URI string for playback lookups, both
				// under "alert_share".
				SpUtil.putSPValue(HApplication.context, "alert_share",
						Context.MODE_PRIVATE, "alert_system_ring", ringtone);
				SpUtil.putSPValue(HApplication.context, "alert_share",
						Context.MODE_PRIVATE, "alert_ring_uri", uri.toString());

				inputview_system_ring.setValue(ringtone);
			}
		}
	}

	/**
	 * 获取系统铃声字符串形式
	 */
	public String getRingtoneString(Uri uri) {
		// Returns "" if the ringtone cannot be loaded. A null Ringtone makes getTitle throw, and
		// that exception is caught here.
		String ringtone = "";
		try {
			Ringtone r = RingtoneManager.getRingtone(this, uri);
			ringtone = r.getTitle(this);
		} catch (Exception e) {
		}

		return ringtone;
	}

}
