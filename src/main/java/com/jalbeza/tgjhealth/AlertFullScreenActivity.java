package com.jalbeza.tgjhealth;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;

/**
 * Full-screen alert shown when an alarm fires.
 */
public class AlertFullScreenActivity extends BaseActivity {

	protected AlertBean mAlert;
	private int mVolumeBehavior;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// extract alarm from intent
		mAlert = (AlertBean) getIntent().getExtras()
				.getSerializable("intent.extra.alarm");

		final Window win = getWindow();
		// Shows over the lock screen and dismisses the keyguard, so the alarm can be seen without
		// unlocking.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Turn on the screen unless we were passed EXTRA_SCREEN_OFF
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		updateLayout();
		// Register to get the alarm killed/dismiss intent.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.jalbeza.tgjhealth.ALARM_DISMISS");
		// Registered here and unregistered in onDestroy; keep this pair matched.
		registerReceiver(mReceiver, filter);
	}

	private void updateLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);

		setContentView(inflater.inflate(R.layout.activity_alert_full_screen,
				null));

		/* dismiss button: close notification */
		findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss(false);
			}
		});

		/*
		 * show button: close notification and open the main screen
		 */
		findViewById(R.id.btn_show).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss(false);
						IntentUtil.gotoActivityToTopAndFinish(AlertFullScreenActivity.this, MainActivity.class);
					}
				});

		// Set the title from the passed in alarm
		setTitle();
	}

	private void setTitle() {
		TextView tv = (TextView)findViewById(R.id.alert_msg);
		String msg;
		// user defined alerts show no message
		if (mAlert.getType() == 13) {
			// Example: the converted time, two spaces, then the title.
			msg = DateUtil.convertFullTime(mAlert.getHour(), mAlert.getMinutes()) + "  " +
					mAlert.getTitle();
		} else {
			msg = DateUtil.convertFullTime(mAlert.getHour(), mAlert.getMinutes()) + "  " +
					mAlert.getTitle()+ "  " + mAlert.getMessage();
		}
		tv.setText(msg);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Called when the activity is relaunched while it is still active.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.v("wutl", "AlarmAlert.OnNewIntent()");
		super.onNewIntent(intent);
		mAlert = (AlertBean) intent.getExtras().getSerializable("intent.extra.alarm");

		// Update the screen
		setTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// No longer care if the alarm is fired.
		unregisterReceiver(mReceiver);
	}

	// Dismiss the alarm.
	private void dismiss(boolean killed) {
		// Killed means the alarm already ended elsewhere, so only the screen closes. Otherwise the
		// notification keyed by the alert id is cancelled and the alert service is stopped.
		if (!killed) {
			NotificationManager nm = getNotificationManager();
			nm.cancel(mAlert.id); 
			stopService(new Intent("com.jalbeza.tgjhealth.ALARM_ALERT").setPackage(getPackageName()));
		}
		finish();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!action.equals("com.jalbeza.tgjhealth.ALARM_DISMISS")) {
				AlertBean alert = (AlertBean) intent.getExtras()
						.getSerializable("intent.extra.alarm");
				if (alert != null) {
					int alertId = mAlert.id;
					int killedId = alert.id;
				}
			}
		}
	};

	protected static final String SCREEN_OFF = "screen_off";

	/**
	 * Consume volume, camera and focus keys; dismiss on release depending on mVolumeBehavior.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume, camera and focus keys are consumed on both press and release, so they never
		// reach default handling. They dismiss only on release and only when mVolumeBehavior is 2.
		boolean handled = false;
		boolean up = event.getAction() == KeyEvent.ACTION_UP;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			if (up) {
				switch (mVolumeBehavior) {
				case 2:
					dismiss(false);
					break;

				default:
					break;
				}
			}
			handled = true;
			break;

		default:
			break;
		}

		// All other keys fall through to normal dispatch.
		return handled ? handled : super.dispatchKeyEvent(event);
	}
}
