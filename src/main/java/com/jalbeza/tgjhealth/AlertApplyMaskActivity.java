/*
 * Screen for editing the time and the weekday repetition of the stored alert of type 12. Each
 * onResume queues a database read on DataBaseOperQueue, and the resulting list comes back through
 * WeakRefHandler. executeGetAlertListByType takes the list's first entry as maskbean and copies
 * its hour, minute, days and enable flag into fields and into the two labels. Both click handlers
 * do nothing until that load has run. After it, a picked time or a confirmed set of days is
 * written back immediately with AlertManager.updateAlert, which receives the current value of
 * every field.
 */
package com.jalbeza.tgjhealth;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TimePicker;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.DaysOfWeek;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.view.InputView;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class AlertApplyMaskActivity extends BaseActivity {
	
	private static final int WHAT_GET_MASK_ALERT_LIST_RESPONSE = 1;
	
	private InputView inputview_alert_time;
	private InputView inputview_alert_repeat;
	/**
	 * Null until the first load completes; the time click returns early while it is null.
	 */
	private AlertBean maskbean;
	/**
	 * Working copy of the alert's settings. Every updateAlert call passes all of them, so changing
	 * the time keeps the days and the enable flag, and the reverse.
	 */
	private int hour;
	private int minute;
	private boolean enable;
	private DaysOfWeek daysOfWeek;
	private String[] weeks;
	
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_apply_mask);
		// getWeekdays() is indexed by Calendar day constants, with index 0 empty and Sunday at 1.
		// The reordering gives Monday through Sunday, so dialog item 0 is Monday.
		DateFormatSymbols dfs=new DateFormatSymbols();
		String[] strs=dfs.getWeekdays();
		weeks = new String[]{strs[2],strs[3],strs[4],strs[5],strs[6],strs[7],strs[1]};
		init();
	}
	
	private void init(){
		inputview_alert_time = (InputView) findViewById(R.id.inputview_alert_time);
		inputview_alert_repeat = (InputView)findViewById(R.id.inputview_alert_repeat);
		
		registerEvent();
	}
	
	private void registerEvent(){
		inputview_alert_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (maskbean == null) {
					return;
				}
				DialogUtil.showTimePickDialog(AlertApplyMaskActivity.this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker arg0, int arg1, int arg2) {
						inputview_alert_time.setValue(DateUtil.convertFullTime(arg1, arg2));
						hour = arg1;
						minute = arg2;
						AlertManager.updateAlert(AlertApplyMaskActivity.this, maskbean, hour, minute, daysOfWeek, enable);
					}
				});
			}
		});
		
		inputview_alert_repeat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// daysOfWeek is set only by executeGetAlertListByType, so the dialog cannot open
				// before the alert has loaded.
				if (daysOfWeek == null) {
					return;
				}
				AlertDialog.Builder builder= new AlertDialog.Builder(AlertApplyMaskActivity.this);
				builder.setTitle("选择提醒日期");
				// Built from getCoded(), so closing the dialog without the positive button leaves
				// daysOfWeek, the label and the stored alert unchanged.
				final DaysOfWeek pendingDays = new DaysOfWeek(daysOfWeek.getCoded());
				builder.setMultiChoiceItems(weeks, pendingDays.getBooleanArray(),
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which,
									boolean isChecked) {
								// Toggles change a working copy. daysOfWeek, the label and the
								// stored alert wait for the positive button.
								pendingDays.set(which, isChecked);
							}
						});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						daysOfWeek = pendingDays;
						inputview_alert_repeat.setValue(daysOfWeek.toString(
								AlertApplyMaskActivity.this, true));
						AlertManager.updateAlert(AlertApplyMaskActivity.this, maskbean, hour, minute, daysOfWeek, enable);
					}
				});
				builder.show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, overwriting the fields and labels with what is
		// stored.
		getMaskList();
	}
	
	private void getMaskList(){
		// The read runs on the DataBaseOperQueue, off the main thread. The list is delivered back
		// through the handler.
		DataBaseOperQueue.addTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<AlertBean> list = DataBaseUtil.getAlertListByType(12);
				HandlerUtil.sendMessage(handler, WHAT_GET_MASK_ALERT_LIST_RESPONSE, list);
			}
		});
	}
	
	/**
	 * Only the first alert is used, and an empty list makes get(0) throw
	 * IndexOutOfBoundsException. An enable value of 1 becomes true, and any other value becomes
	 * false.
	 */
	private void executeGetAlertListByType(ArrayList<AlertBean> ls){
		maskbean = ls.get(0);
		daysOfWeek = maskbean.getDaysOfWeek();
		hour = maskbean.getHour();
		minute = maskbean.getMinutes();
		enable = maskbean.getEnable()==1?true:false;
		inputview_alert_time.setValue(DateUtil.convertFullTime(maskbean.getHour(), maskbean.getMinutes()));
		inputview_alert_repeat.setValue(maskbean.getDaysOfWeek().toString(this, true));
	}

	/**
	 * A static nested class that holds the activity weakly, so a load that finishes after the
	 * activity has been collected is ignored.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<AlertApplyMaskActivity> ref;

		public WeakRefHandler(AlertApplyMaskActivity ref) {
			this.ref = new WeakReference<AlertApplyMaskActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AlertApplyMaskActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_MASK_ALERT_LIST_RESPONSE:
				f.executeGetAlertListByType((ArrayList<AlertBean>) msg.obj);
				break;
			}
		}
	}
}
