/*
 * Creates a custom reminder or edits an existing one. The extra is_new_userdefine picks the mode;
 * in edit mode the bean is loaded by the id passed as the "type" extra, and its title, time and
 * repeat days fill the three input views. Time and day choices only change local fields until
 * save, which checks that all three views have text and then either adds a new type 13 alert and
 * schedules it, or updates the loaded bean's title, time and days with its unchanged enable flag.
 * After a successful save the views are cleared for another entry.
 */
package com.jalbeza.tgjhealth;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.DaysOfWeek;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.InputView;

import java.text.DateFormatSymbols;

/**
 * 自定义提醒设置
 * 
 * @file AlertUserDefineActivity.java
 * @package com.jalbeza.tgjhealth
 */
public class AlertUserDefineActivity extends BaseActivity {
	private Button btn_save;
	private InputView inputview_alert_theme;
	private InputView inputview_alert_time;
	private InputView inputview_alert_repeat;

	private DaysOfWeek daysOfWeek;
	private String[] weeks;
	private ToastUtil mToast = null;
	private int hour;
	private int minute;
	/**
	 * Kept from the loaded bean so an edit does not change whether the alert is on.
	 */
	private boolean enable;
	/**
	 * True when adding; false makes onCreate look up alertBean, and if that comes back null, init
	 * skips filling the views and save shows 提醒不存在.
	 */
	private boolean isNew;
	private AlertBean alertBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_user_define);
		mToast = new ToastUtil(this);
		isNew = getIntent().getExtras().getBoolean("is_new_userdefine");
		if (!isNew) {
			int id = getIntent().getExtras().getInt("type");
			alertBean = DataBaseUtil.getAlertBeanById(id);
		}
		// Monday-first labels: getWeekdays puts Sunday at index 1, so it is moved to the end to
		// match the dialog row numbers given to DaysOfWeek.set.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		weeks = new String[] { weekdays[2], weekdays[3], weekdays[4],
				weekdays[5], weekdays[6], weekdays[7], weekdays[1] };
		init();
	}

	private void init() {
		btn_save = (Button) findViewById(R.id.btn_save);
		inputview_alert_theme = (InputView) findViewById(R.id.inputview_alert_theme);
		inputview_alert_time = (InputView) findViewById(R.id.inputview_alert_time);
		inputview_alert_repeat = (InputView) findViewById(R.id.inputview_alert_repeat);

		daysOfWeek = new DaysOfWeek(0);
		if (!isNew) {
			if (alertBean != null) {
				inputview_alert_theme.setValue(alertBean.getTitle());
				hour = alertBean.getHour();
				minute = alertBean.getMinutes();
				enable = alertBean.getEnable() == 1;
				inputview_alert_time.setValue(DateUtil.convertFullTime(hour, minute));
				daysOfWeek = alertBean.getDaysOfWeek();
				inputview_alert_repeat.setValue(daysOfWeek.toString(this, true));
			}
		}
		registerEvent();
	}

	private void registerEvent() {
		inputview_alert_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtil.showTimePickDialog(AlertUserDefineActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker arg0, int arg1, int arg2) {
								inputview_alert_time.setValue(DateUtil.convertFullTime(arg1, arg2));
								hour = arg1;
								minute = arg2;
							}
						});
			}
		});
		inputview_alert_repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AlertUserDefineActivity.this);
				builder.setTitle("选择提醒日期");
				// Ticks change only this copy; daysOfWeek is replaced when 确定 is pressed, so
				// cancelling the dialog keeps the earlier days.
				final DaysOfWeek pendingDays = new DaysOfWeek(daysOfWeek.getCoded());
				builder.setMultiChoiceItems(weeks, pendingDays.getBooleanArray(),
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which,
									boolean isChecked) {
								pendingDays.set(which, isChecked);
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								daysOfWeek = pendingDays;
								inputview_alert_repeat.setValue(daysOfWeek.toString(
										AlertUserDefineActivity.this, true));
							}
						});
				builder.show();
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each view is checked for text, so a value shown from the loaded bean counts as
				// filled even if the user never opened a picker.
				if (TextUtils.isEmpty(inputview_alert_theme.getValue())
						|| TextUtils.isEmpty(inputview_alert_time.getValue())
						|| TextUtils.isEmpty(inputview_alert_repeat.getValue())) {
					mToast.show("请填写完整再保存", Toast.LENGTH_SHORT);
				} else {
					if (isNew) {
						// 重新设置数据到bean
						alertBean = new AlertBean(13, hour, minute,
								daysOfWeek.getCoded(), 0, 1, 1,
								inputview_alert_theme.getValue(), "", null, 0);
						// The bean is stored first; the queued task then reads back the row with
						// the last alert id and passes that to updateAlert with enable true.
						AlertManager.addAlertBean(alertBean);
						DataBaseOperQueue.addTask(new Runnable() {
							@Override
							public void run() {
								AlertManager.updateAlert(AlertUserDefineActivity.this,
										DataBaseUtil.getAlertBeanById(DataBaseUtil.getLastAlertId()), true);
							}
						});
						// Also updates the entry returned by getAlertType with true, using the
						// same type value 13 the new bean was built with.
						AlertManager.updateType(AlertUserDefineActivity.this,
								DataBaseUtil.getAlertType(13), true);
						mToast.show("提醒已保存", Toast.LENGTH_SHORT);
						// Clearing the views means a second press of save without new input stops
						// at the empty check, while hour, minute and daysOfWeek keep their values.
						inputview_alert_time.setValue("");
						inputview_alert_repeat.setValue("");
						inputview_alert_theme.setValue("");
					} else if (alertBean == null) {
						mToast.show("提醒不存在", Toast.LENGTH_SHORT);
					} else {
						alertBean.setTitle(inputview_alert_theme.getValue());
						AlertManager.updateAlert(AlertUserDefineActivity.this,
								alertBean, hour, minute, daysOfWeek, enable);
						mToast.show("提醒已保存", Toast.LENGTH_SHORT);
						inputview_alert_time.setValue("");
						inputview_alert_repeat.setValue("");
						inputview_alert_theme.setValue("");
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any toast still showing once the screen is left.
		mToast.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mToast.cancel();
	}
}
