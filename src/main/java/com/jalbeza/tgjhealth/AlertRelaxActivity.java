/*
 * Edits the three stored alerts for type 2, each with its own time and on/off switch, all sharing
 * one set of repeat days taken from the first bean. onCreate copies each bean's hour, minute and
 * enable flag into parallel arrays. init draws the repeat field and the three cells, and
 * registerEvent attaches listeners that change only those arrays and the shared daysOfWeek.
 * Nothing is persisted until the title bar's save action passes each bean its own slot, together
 * with the shared days, to AlertManager.updateAlert.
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

public class AlertRelaxActivity extends BaseActivity {
	private TitleView titleview;
	public AlertViewCell cell_first_relax;
	public AlertViewCell cell_second_relax;
	public AlertViewCell cell_third_relax;
	private InputView inputview_alert_repeat;
	private DaysOfWeek daysOfWeek;
	private ArrayList<AlertBean> list_bean;
	/**
	 * Slot i of hour, minute and enable belongs to list_bean.get(i) and to the first, second or
	 * third cell.
	 */
	private int[] hour = new int[3];
	private int[] minute = new int[3];
	private boolean[] enable = new boolean[3];
	private String[] weeks;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_relax);
		// The loop reads exactly three beans, so the query must return at least three; only the
		// first bean's days are used.
		list_bean = DataBaseUtil.getAlertListByType(2);
		daysOfWeek = list_bean.get(0).getDaysOfWeek();
		for (int i = 0; i < 3; i++) {
			hour[i] = list_bean.get(i).getHour();
			minute[i] = list_bean.get(i).getMinutes();
			// Only a stored 1 turns the switch on.
			enable[i] = list_bean.get(i).getEnable() == 1;
		}
		// Reorder weekdays so the week starts on Monday
		DateFormatSymbols test = new DateFormatSymbols();
		// Calendar numbers Sunday as 1 and Saturday as 7, so indices 2 to 7 and then 1 put Monday
		// first. The dialog's item positions follow this order when they are passed to
		// daysOfWeek.set.
		String[] tmp = test.getWeekdays();
		weeks = new String[] { tmp[2], tmp[3], tmp[4], tmp[5], tmp[6], tmp[7],
				tmp[1] };
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		cell_first_relax = (AlertViewCell) findViewById(R.id.cell_alert_first_relax);
		cell_second_relax = (AlertViewCell) findViewById(R.id.cell_alert_second_relax);
		cell_third_relax = (AlertViewCell) findViewById(R.id.cell_alert_third_relax);
		inputview_alert_repeat = (InputView) findViewById(R.id.inputview_alert_repeat);
		inputview_alert_repeat.setValue(daysOfWeek.toString(this, true));
		// Each cell carries its own fixed label prefix in front of the formatted time, and the
		// time-set callbacks rebuild the same text.
		cell_first_relax.setTime("上午做操  "+DateUtil.convertFullTime(hour[0],
				minute[0]));
		cell_second_relax.setTime("下午做操  "+DateUtil.convertFullTime(hour[1],
				minute[1]));
		cell_third_relax.setTime("晚上做操  "+DateUtil.convertFullTime(hour[2],
				minute[2]));
		// The three info lines show the same repeat text because the days are shared.
		cell_first_relax.setInfo(daysOfWeek.toString(this, true));
		cell_second_relax.setInfo(daysOfWeek.toString(this, true));
		cell_third_relax.setInfo(daysOfWeek.toString(this, true));
		cell_first_relax.setIsChecked(enable[0]);
		cell_second_relax.setIsChecked(enable[1]);
		cell_third_relax.setIsChecked(enable[2]);
		registerEvent();
	}

	private void registerEvent() {
		titleview.setRightActionNoImage(R.string.save, new View.OnClickListener() {

			@Override
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// A coded value of 0 means no day is chosen. Saving is blocked only if some
				// reminder is switched on, so a setup with every reminder off saves with no days.
				if (daysOfWeek.getCoded() == 0
						&& (enable[0] || enable[1] || enable[2])) {
					// Toast duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(AlertRelaxActivity.this, "请选择重复时间", 0).show();
					return;
				} else {
					// Disabled beans are updated too, so switching a reminder off is stored.
					for (int i = 0; i < 3; i++) {
						AlertManager.updateAlert(AlertRelaxActivity.this,
								list_bean.get(i), hour[i], minute[i],
								daysOfWeek, enable[i]);
					}
					Toast.makeText(AlertRelaxActivity.this, "提醒已保存", 0).show();
				}
			}
		});
		inputview_alert_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AlertRelaxActivity.this);
				builder.setTitle("选择提醒日期");
				// Each tap writes straight into daysOfWeek, so a change stays in effect even when
				// the dialog closes without the positive button, which only refreshes the shown
				// text.
				builder.setMultiChoiceItems(weeks, daysOfWeek.getBooleanArray(),
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								daysOfWeek.set(which, isChecked);
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								inputview_alert_repeat
										.setValue(daysOfWeek
												.toString(AlertRelaxActivity.this,
														true));
							}
						});
				builder.show();
			}
		});
		// The shared clk listener picks the slot by view id.
		cell_first_relax.setOnClickListener(clk);
		cell_second_relax.setOnClickListener(clk);
		cell_third_relax.setOnClickListener(clk);
		cell_first_relax
				.setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

					@Override
					public void onCellCheckedChange(CompoundButton buttonView,
							boolean isChecked) {
						// Switch changes touch only the enable slot until the next save.
						enable[0] = (isChecked);
					}
				});
		cell_second_relax
				.setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

					@Override
					public void onCellCheckedChange(CompoundButton buttonView,
							boolean isChecked) {
						enable[1] = (isChecked);
					}
				});
		cell_third_relax
				.setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

					@Override
					public void onCellCheckedChange(CompoundButton buttonView,
							boolean isChecked) {
						enable[2] = (isChecked);
					}
				});
	}

	/**
	 * This is created as a field initializer, before onCreate, so it is ready when registerEvent
	 * attaches it.
	 */
	View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cell_alert_first_relax:
				// The picker opens on the slot's current time, and the arrays change only when a
				// time is confirmed.
				DialogUtil.showTimePickDialog(AlertRelaxActivity.this, hour[0],
						minute[0], new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								cell_first_relax.setTime("上午做操  "+DateUtil
										.convertFullTime(hourOfDay, minute));
								hour[0] = hourOfDay;
								// The callback's minute parameter shadows the field, hence the
								// qualified outer reference.
								AlertRelaxActivity.this.minute[0] = minute;
							}
						});
				break;
			case R.id.cell_alert_second_relax:
				DialogUtil.showTimePickDialog(AlertRelaxActivity.this, hour[1],
						minute[1], new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								cell_second_relax.setTime("下午做操  "+DateUtil
										.convertFullTime(hourOfDay, minute));
								hour[1] = hourOfDay;
								AlertRelaxActivity.this.minute[1] = minute;
							}
						});
				break;
			case R.id.cell_alert_third_relax:
				DialogUtil.showTimePickDialog(AlertRelaxActivity.this, hour[2],
						minute[2], new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								cell_third_relax.setTime("晚上做操  "+DateUtil.convertFullTime(
										hourOfDay, minute));
								hour[2] = hourOfDay;
								AlertRelaxActivity.this.minute[2] = minute;
							}
						});
				break;
			// Clicks from any other view id are ignored.
			default:
				break;
			}
		}
	};
}
