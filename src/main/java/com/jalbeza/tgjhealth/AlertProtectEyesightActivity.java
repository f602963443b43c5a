/*
 * Loads the stored alerts for type 11 and lets the user edit up to four reminder times, each with
 * an on/off switch, plus one shared set of repeat days, then saves them back through AlertManager.
 * onCreate copies each AlertBean's hour, minute and enable flag into parallel arrays and takes the
 * repeat days from the first bean. init then fills the four cells, and registerEvent wires the
 * listeners. Time pickers, switches and the day dialog change only these in-memory arrays and the
 * shared daysOfWeek. Nothing is written until the title bar's save action loops over list_bean and
 * gives each bean its own slot along with the shared days.
 */
package com.jalbeza.tgjhealth;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.DaysOfWeek;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.view.AlertViewCell;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class AlertProtectEyesightActivity extends BaseActivity {
	private TitleView titleview;
	private InputView inputview_alert_repeat;
	private AlertViewCell cell_alert_first_protect;
	private AlertViewCell cell_alert_second_protect;
	private AlertViewCell cell_alert_third_protect;
	private AlertViewCell cell_alert_forth_protect;
	private DaysOfWeek daysOfWeek;
	private ArrayList<AlertBean> list_bean;
	/**
	 * hour, minute and enable are parallel arrays: slot i belongs to list_bean.get(i) and to the
	 * i-th cell (first to forth), so all three must keep that index pairing.
	 */
	private int[] hour = new int[4];
	private int[] minute = new int[4];
	private boolean[] enable = new boolean[4];
	private String[] weeks;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_protect_eyesight);
		// The code needs between one and four beans here, because get(0) is read below and the
		// arrays have four slots that the loop fills one per bean.
		list_bean = DataBaseUtil.getAlertListByType(11);
		// A single DaysOfWeek, taken from the first bean, drives every cell's repeat text and is
		// saved onto all beans.
		daysOfWeek = list_bean.get(0).getDaysOfWeek();
		for (int i = 0; i < list_bean.size(); i++) {
			hour[i] = list_bean.get(i).getHour();
			minute[i] = list_bean.get(i).getMinutes();
			// Only a stored value of 1 counts as enabled; any other value shows the switch off.
			enable[i] = list_bean.get(i).getEnable() == 1;
		}
		// Reorder weekdays so the week starts on Monday
		DateFormatSymbols test = new DateFormatSymbols();
		// getWeekdays is indexed by the Calendar day constants, 1 for Sunday through 7 for
		// Saturday, so taking 2 to 7 and then 1 yields Monday to Sunday. The dialog passes
		// positions in this array to daysOfWeek.set, so this is the order in which the day indices
		// are used.
		String[] tmp = test.getWeekdays();
		weeks = new String[] { tmp[2], tmp[3], tmp[4], tmp[5], tmp[6], tmp[7],
				tmp[1] };
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		cell_alert_first_protect = (AlertViewCell) findViewById(R.id.cell_alert_first_protect);
		cell_alert_second_protect = (AlertViewCell) findViewById(R.id.cell_alert_second_protect);
		cell_alert_third_protect = (AlertViewCell) findViewById(R.id.cell_alert_third_protect);
		cell_alert_forth_protect = (AlertViewCell) findViewById(R.id.cell_alert_forth_protect);
		inputview_alert_repeat = (InputView) findViewById(R.id.inputview_alert_repeat);
		// If fewer than four beans were loaded, the remaining slots keep the array defaults of
		// hour 0, minute 0 and disabled.
		cell_alert_first_protect.setTime("护眼时间  "+DateUtil.convertFullTime(hour[0],
				minute[0]));
		cell_alert_second_protect.setTime("护眼时间  "+DateUtil.convertFullTime(hour[1],
				minute[1]));
		cell_alert_third_protect.setTime("护眼时间  "+DateUtil.convertFullTime(hour[2],
				minute[2]));
		cell_alert_forth_protect.setTime("护眼时间  "+DateUtil.convertFullTime(hour[3],
				minute[3]));
		cell_alert_first_protect.setIsChecked(enable[0]);
		cell_alert_second_protect.setIsChecked(enable[1]);
		cell_alert_third_protect.setIsChecked(enable[2]);
		cell_alert_forth_protect.setIsChecked(enable[3]);
		// All four cells show the same repeat text because they share daysOfWeek.
		cell_alert_first_protect.setInfo(daysOfWeek.toString(this, true));
		cell_alert_second_protect.setInfo(daysOfWeek.toString(this, true));
		cell_alert_third_protect.setInfo(daysOfWeek.toString(this, true));
		cell_alert_forth_protect.setInfo(daysOfWeek.toString(this, true));
		inputview_alert_repeat.setValue(daysOfWeek.toString(this, true));
		registerEvent();
	}

	private void registerEvent() {
		titleview.setRightActionNoImage(R.string.save,
				new View.OnClickListener() {

					@Override
					@SuppressWarnings("deprecation")
					public void onClick(View v) {
						// A getCoded() of 0 is treated as no day selected. Saving is refused only
						// when at least one reminder is switched on, so reminders that are all off
						// can be saved with no days.
						if (daysOfWeek.getCoded() == 0
								&& (enable[0] || enable[1] || enable[2] || enable[3])) {
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(AlertProtectEyesightActivity.this,
									"请选择重复时间", 0).show();
							return;
						} else {
							// Every bean is updated, including disabled ones, so turning a switch
							// off is persisted as well.
							for (int i = 0; i < list_bean.size(); i++) {
								AlertManager.updateAlert(
										AlertProtectEyesightActivity.this,
										list_bean.get(i), hour[i], minute[i],
										daysOfWeek, enable[i]);
							}
							Toast.makeText(AlertProtectEyesightActivity.this,
									"提醒已保存", 0).show();
						}
					}
				});
		inputview_alert_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AlertProtectEyesightActivity.this);
				builder.setTitle("选择提醒日期");
				// The checked boxes are seeded from daysOfWeek, and each tap writes straight into
				// it, so toggles take effect even if the dialog is dismissed without pressing the
				// positive button.
				builder.setMultiChoiceItems(weeks,
						daysOfWeek.getBooleanArray(),
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								daysOfWeek.set(which, isChecked);
							}
						});
				// The positive button only refreshes the repeat field's text from daysOfWeek; the
				// day choices were already stored by the tap listener.
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								inputview_alert_repeat
										.setValue(daysOfWeek.toString(
												AlertProtectEyesightActivity.this,
												true));
							}
						});
				builder.show();
			}
		});
		// All four cells share the clk listener, which tells them apart by view id.
		cell_alert_first_protect.setOnClickListener(clk);
		cell_alert_second_protect.setOnClickListener(clk);
		cell_alert_third_protect.setOnClickListener(clk);
		cell_alert_forth_protect.setOnClickListener(clk);
		cell_alert_first_protect
				.setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

					@Override
					public void onCellCheckedChange(CompoundButton buttonView,
							boolean isChecked) {
						// Switch changes only update the enable slot; they are saved with the next
						// save action.
						enable[0] = (isChecked);
					}
				});
		cell_alert_second_protect
				.setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

					@Override
					public void onCellCheckedChange(CompoundButton buttonView,
							boolean isChecked) {
						enable[1] = (isChecked);
					}
				});
		cell_alert_third_protect
				.setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

					@Override
					public void onCellCheckedChange(CompoundButton buttonView,
							boolean isChecked) {
						enable[2] = (isChecked);
					}
				});
		cell_alert_forth_protect
				.setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

					@Override
					public void onCellCheckedChange(CompoundButton buttonView,
							boolean isChecked) {
						enable[3] = (isChecked);
					}
				});
	}

	/**
	 * This is assigned as a field initializer, so it already exists when registerEvent runs from
	 * onCreate.
	 */
	View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cell_alert_first_protect:
				// The picker opens on the slot's current time, and the slot changes only if a time
				// is confirmed.
				DialogUtil.showTimePickDialog(AlertProtectEyesightActivity.this,
						hour[0], minute[0],
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// The fixed prefix is added again so the text matches what init
								// builds.
								cell_alert_first_protect.setTime("护眼时间  "+DateUtil
										.convertFullTime(hourOfDay,
												minute));
								hour[0] = hourOfDay;
								// The callback parameter minute shadows the field, so the array
								// has to be reached through the outer instance.
								AlertProtectEyesightActivity.this.minute[0] = minute;
							}
						});
				break;
			case R.id.cell_alert_second_protect:
				DialogUtil.showTimePickDialog(AlertProtectEyesightActivity.this,
						hour[1], minute[1],
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								cell_alert_second_protect
										.setTime("护眼时间  "+DateUtil.convertFullTime(
												hourOfDay, minute));
								hour[1] = hourOfDay;
								AlertProtectEyesightActivity.this.minute[1] = minute;
							}
						});
				break;
			case R.id.cell_alert_third_protect:
				DialogUtil.showTimePickDialog(AlertProtectEyesightActivity.this,
						hour[2], minute[2],
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								cell_alert_third_protect.setTime("护眼时间  "+DateUtil
										.convertFullTime(hourOfDay,
												minute));
								hour[2] = hourOfDay;
								AlertProtectEyesightActivity.this.minute[2] = minute;
							}
						});
				break;
			case R.id.cell_alert_forth_protect:
				DialogUtil.showTimePickDialog(AlertProtectEyesightActivity.this,
						hour[3], minute[3],
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								cell_alert_forth_protect.setTime("护眼时间  "+DateUtil
										.convertFullTime(hourOfDay,
												minute));
								hour[3] = hourOfDay;
								AlertProtectEyesightActivity.this.minute[3] = minute;
							}
						});
				break;
			// Other view ids are ignored.
			default:
				break;
			}
		}
	};
}
