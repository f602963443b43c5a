/*
 * Edits one existing alert: the AlertBean arrives as a serializable extra under BEAN_KEY, its time
 * and repeat days fill two input views, and the time picker and weekday dialog write changes both
 * into local fields and back into the bean. The save button hands hour, minute, daysOfWeek and the
 * bean's current enable state to AlertManager.updateAlert, then returns the edited bean in the
 * launching intent with RESULT_OK and closes the screen.
 */
package com.jalbeza.tgjhealth;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.DaysOfWeek;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.view.InputView;

import java.text.DateFormatSymbols;

/**
 * 编辑提醒设置
 * @file AlertSetActivity.java
 * @package com.jalbeza.tgjhealth
 */
public class AlertSetActivity extends BaseActivity {
	
	private InputView inputview_alert_time;
	private InputView inputview_alert_repeat;
	private Button btn_save;
	/**
	 * Bean being edited; it is sent back to the caller on save, so the setters in the listeners
	 * are what carry edits into the result.
	 */
	private AlertBean bean;
	/**
	 * Repeat days currently shown; starts as an empty set (coded 0) and is replaced by the bean's
	 * days, then by each confirmed dialog choice.
	 */
	private DaysOfWeek daysOfWeek;
	public final static String BEAN_KEY = "bean";
	
	/**
	 * Chosen time of day; stays 0:00 unless a bean supplies one or the picker sets it.
	 */
	private int hour;
	private int minute;
	private String[] weeks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_set);
		bean = (AlertBean) getIntent().getExtras().getSerializable(BEAN_KEY);
		// getWeekdays is indexed by Calendar constants, Sunday at 1 through Saturday at 7, so this
		// takes Monday to Saturday and puts Sunday last; dialog row 0 is Monday, row 6 is Sunday,
		// and DaysOfWeek.set receives that row index directly.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		weeks = new String[] { weekdays[2], weekdays[3], weekdays[4],
				weekdays[5], weekdays[6], weekdays[7], weekdays[1] };
		init();
	}
	private void init() {
		inputview_alert_time = (InputView) findViewById(R.id.inputview_alert_time);
		inputview_alert_repeat = (InputView) findViewById(R.id.inputview_alert_repeat);
		btn_save = (Button) findViewById(R.id.btn_save);
		daysOfWeek = new DaysOfWeek(0);
		if (bean != null) {
			hour = bean.getHour();
			minute = bean.getMinutes();
			Log.e("hour", hour + "");
			Log.e("minute", minute + "");
			Log.e("full_time", DateUtil.convertFullTime(hour, minute));
			inputview_alert_time.setValue(DateUtil.convertFullTime(hour, minute));
			daysOfWeek = bean.getDaysOfWeek();
			inputview_alert_repeat.setValue(daysOfWeek.toString(this, true));
		}
		registerEvent();
	}
	private void registerEvent() {
		inputview_alert_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtil.showTimePickDialog(AlertSetActivity.this, new TimePickerDialog.OnTimeSetListener() {					
					@Override
					public void onTimeSet(TimePicker arg0, int arg1, int arg2) {
						inputview_alert_time.setValue(DateUtil.convertFullTime(arg1, arg2));
						hour = arg1;
						minute = arg2;
						// 重新设置数据到bean
						bean.setHour(arg1);
						bean.setMinutes(arg2);
					}
				});
			}
		});
		inputview_alert_repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AlertSetActivity.this);
				builder.setTitle("选择提醒日期");
				// Each tick changes a working copy. daysOfWeek, the shown text and the bean wait for
				// the positive button.
				final DaysOfWeek pendingDays = new DaysOfWeek(daysOfWeek.getCoded());
				builder.setMultiChoiceItems(weeks, pendingDays.getBooleanArray(), new DialogInterface.OnMultiChoiceClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						pendingDays.set(which, isChecked);
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						daysOfWeek = pendingDays;
						inputview_alert_repeat.setValue(daysOfWeek.toString(AlertSetActivity.this, true));
						// 重新设置数据到bean
						bean.setDaysOfWeek(daysOfWeek.getCoded());
					}
				});
				builder.show();
			}
		});
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The enable flag is read from the bean, where 1 means on, so saving changes time
				// and days without switching the alert on or off.
				AlertManager.updateAlert(AlertSetActivity.this, bean, hour, minute, daysOfWeek, bean.getEnable() == 1 ? true : false);
				// Reuses the launching intent so the caller gets its own extras back with BEAN_KEY
				// replaced by the edited bean.
				Intent intent = getIntent();
				intent.putExtra(BEAN_KEY, bean);
				setResult(RESULT_OK, intent);
				finish();
				// Called after finish to swap in this screen's exit animation.
				overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
			}
		});
	}
}
