/*
 * Edits a single weight reminder: onCreate loads the first alert of type 7 from the database and
 * copies its time, repeat days and enabled flag into fields. The time picker and the repeat-day
 * dialog change only those fields and the displayed text; nothing is written until the title bar's
 * save action passes them to AlertManager.updateAlert.
 */
package com.jalbeza.tgjhealth;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.DaysOfWeek;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.text.DateFormatSymbols;

public class AlertWeightActivity extends BaseActivity {

  private TitleView titleview;
  private InputView inputview_alert_time;
  private InputView inputview_alert_repeat;

  private String[] weeks;
  private AlertBean weightbean;

  /**
   * Working copies read only when saving; enable is never changed in this class, so a save writes
   * back the loaded state.
   */
  private DaysOfWeek daysOfWeek;
  private int hour;
  private int minute;
  private boolean enable;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alert_weight);

    // The load runs directly in onCreate, and only element 0 of the result is used.
    weightbean = DataBaseUtil.getAlertListByType(7).get(0);
    daysOfWeek = weightbean.getDaysOfWeek();
    hour = weightbean.getHour();
    minute = weightbean.getMinutes();
    enable = (weightbean.getEnable() == 1) ? true : false;

    String[] weekdays = new DateFormatSymbols().getWeekdays();
    // getWeekdays() is indexed by Calendar constants with Sunday at 1 and Saturday at 7, so this
    // reorders the names to start on Monday: weeks[0] is weekdays[2] and weeks[6] is weekdays[1].
    weeks = new String[] { weekdays[2], weekdays[3], weekdays[4], weekdays[5], weekdays[6], weekdays[7], weekdays[1] };

    init();
  }

  private void init() {
    titleview = (TitleView) findViewById(R.id.titleview);
    inputview_alert_time = (InputView) findViewById(R.id.inputview_alert_time);
    inputview_alert_repeat = (InputView) findViewById(R.id.inputview_alert_repeat);

    inputview_alert_time.setValue(DateUtil.convertFullTime(weightbean.getHour(), weightbean.getMinutes()));
    inputview_alert_repeat.setValue(weightbean.getDaysOfWeek().toString(this, true));

    registerEvent();
  }

  private void registerEvent() {
    titleview.setRightActionNoImage(R.string.save, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Sends the current field values, including any picked time and days; the toast follows
        // the call directly.
        AlertManager.updateAlert(AlertWeightActivity.this, weightbean, hour, minute, daysOfWeek, enable);
        Toast.makeText(AlertWeightActivity.this, "提醒已保存", Toast.LENGTH_SHORT).show();
      }
    });

    /**
     * 设置定时时间
     */
    inputview_alert_time.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        DialogUtil.showTimePickDialog(AlertWeightActivity.this, new TimePickerDialog.OnTimeSetListener() {

          @Override
          public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            inputview_alert_time.setValue(DateUtil.convertFullTime(hourOfDay, minute));
            // Only the fields and label change here; the new time reaches storage on the next
            // save.
            hour = hourOfDay;
            AlertWeightActivity.this.minute = minute;
          }
        });
      }
    });

    /**
     * 设置重复日期
     */
    inputview_alert_repeat.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlertWeightActivity.this);
        builder.setTitle("选择提醒日期");
        builder.setMultiChoiceItems(weeks, daysOfWeek.getBooleanArray(), new DialogInterface.OnMultiChoiceClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // which is the position in weeks and goes straight to daysOfWeek, so each toggle
            // applies at once, even if the dialog is then dismissed without the positive button.
            daysOfWeek.set(which, isChecked);
          }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Only refreshes the label; the item listener has already applied the selection.
            inputview_alert_repeat.setValue(daysOfWeek.toString(AlertWeightActivity.this, true));
          }
        });
        builder.show();
      }
    });
  }
}
