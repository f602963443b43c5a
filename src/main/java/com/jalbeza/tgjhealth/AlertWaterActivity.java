/*
 * Shows up to eight water reminder slots and lets the user change each slot's time and on/off
 * switch. Each time the activity resumes, getWaterList queues a database read on
 * DataBaseOperQueue, and the result comes back through WeakRefHandler to
 * executeGetAlertListByType, which fills the shared per-slot arrays and refreshes the cells. The
 * click listener clk and the eight switch listeners read and write those same arrays by slot index
 * and pass the slot's bean, time and state to AlertManager.updateAlert. The cells' tags, set only
 * after a load, decide which slots can open the time picker.
 */
package com.jalbeza.tgjhealth;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.view.AlertViewCell;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlertWaterActivity extends BaseActivity {

  // handler 标识
  private static final int WHAT_GET_WATER_ALERT_LIST_RESPONSE = 1;
  /**
   * One cell per alert slot. Index i here, in list_bean and in the three arrays below always
   * refers to the same slot. The arrays are sized to the 8 cells; list_bean may hold fewer.
   */
  private ArrayList<AlertViewCell> list_cell_view = new ArrayList<AlertViewCell>();
  /**
   * Replaced as a whole by each load, so the size checks in the listeners always see the latest
   * result; it starts empty, so a switch toggled before the first load only changes enable.
   */
  private ArrayList<AlertBean> list_bean = new ArrayList<AlertBean>();
  /**
   * Entries past list_bean.size() keep whatever an earlier load or the default 0 and false left in
   * them.
   */
  private int[] hour = new int[8];
  private int[] minute = new int[8];
  private boolean[] enable = new boolean[8];

  /**
   * Created with the activity; a message it receives after the activity is gone is dropped through
   * the weak reference.
   */
  private WeakRefHandler handler = new WeakRefHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alert_water);
    init();
  }

  /**
   * 界面初始化
   */
  private void init() {
    // The add order fixes slot indexes 0 to 7, which must match the indexes used by the switch
    // listeners, the arrays and the tags.
    AlertViewCell cell1 = (AlertViewCell) findViewById(R.id.cell_alert_first_water);
    list_cell_view.add(cell1);
    AlertViewCell cell2 = (AlertViewCell) findViewById(R.id.cell_alert_second_water);
    list_cell_view.add(cell2);
    AlertViewCell cell3 = (AlertViewCell) findViewById(R.id.cell_alert_third_water);
    list_cell_view.add(cell3);
    AlertViewCell cell4 = (AlertViewCell) findViewById(R.id.cell_alert_forth_water);
    list_cell_view.add(cell4);
    AlertViewCell cell5 = (AlertViewCell) findViewById(R.id.cell_alert_fitfh_water);
    list_cell_view.add(cell5);
    AlertViewCell cell6 = (AlertViewCell) findViewById(R.id.cell_alert_sixth_water);
    list_cell_view.add(cell6);
    AlertViewCell cell7 = (AlertViewCell) findViewById(R.id.cell_alert_seventh_water);
    list_cell_view.add(cell7);
    AlertViewCell cell8 = (AlertViewCell) findViewById(R.id.cell_alert_eighth_water);
    list_cell_view.add(cell8);

    registerEvent();
  }

  private void registerEvent() {
    // Every cell shares clk, which tells slots apart by the tag set in executeGetAlertListByType
    // rather than by view id.
    for (int i = 0; i < 8; i++) {
      list_cell_view.get(i).setOnClickListener(clk);
    }

    // Each switch stores its new state, then persists it with that slot's current hour and minute.
    // A slot with no bean in list_bean only stores the state.
    list_cell_view.get(0).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[0] = isChecked;
        // Each listener guards with its own index, so slot 5, for example, only persists once
        // list_bean holds at least six beans.
        if (list_bean.size() <= 0) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(0), hour[0], minute[0], enable[0]);
      }
    });

    list_cell_view.get(1).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[1] = isChecked;
        if (list_bean.size() <= 1) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(1), hour[1], minute[1], enable[1]);
      }
    });

    list_cell_view.get(2).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[2] = isChecked;
        if (list_bean.size() <= 2) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(2), hour[2], minute[2], enable[2]);
      }
    });

    list_cell_view.get(3).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[3] = isChecked;
        if (list_bean.size() <= 3) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(3), hour[3], minute[3], enable[3]);
      }
    });

    list_cell_view.get(4).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[4] = isChecked;
        if (list_bean.size() <= 4) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(4), hour[4], minute[4], enable[4]);
      }
    });

    list_cell_view.get(5).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[5] = isChecked;
        if (list_bean.size() <= 5) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(5), hour[5], minute[5], enable[5]);
      }
    });

    list_cell_view.get(6).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[6] = isChecked;
        if (list_bean.size() <= 6) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(6), hour[6], minute[6], enable[6]);
      }
    });

    list_cell_view.get(7).setOnCellCheckedChangeListener(new AlertViewCell.OnCellCheckedChangeListener() {

      @Override
      public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {
        enable[7] = isChecked;
        if (list_bean.size() <= 7) {
          return;
        }
        AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(7), hour[7], minute[7], enable[7]);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every resume rather than only in onCreate, so the cells are refreshed from the
    // database each time the activity returns to the front.
    getWaterList();
  }

  View.OnClickListener clk = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // An untagged cell is a slot without a loaded bean, so tapping it does nothing instead of
      // reaching past the end of list_bean.
      if (v.getTag() == null) {
        return;
      }

      final int tag = (Integer) v.getTag();
      // Inside onTimeSet the parameter minute hides the minute array, so minute there is the
      // picked value and the array is reached through AlertWaterActivity.this.
      DialogUtil.showTimePickDialog(AlertWaterActivity.this, hour[tag], minute[tag], new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
          // The label and both arrays are updated before persisting, so a later switch toggle for
          // this slot saves the new time; the slot's current enable state is sent with it.
          list_cell_view.get(tag).setTime(DateUtil.convertFullTime(hourOfDay, minute));
          hour[tag] = hourOfDay;
          AlertWaterActivity.this.minute[tag] = minute;
          AlertManager.updateAlert(AlertWaterActivity.this, list_bean.get(tag), hourOfDay, minute, enable[tag]);
        }
      });
    }
  };

  /**
   * 获取饮水提醒信息
   */
  private void getWaterList() {
    // The read runs as a queued task and its result goes through handler, so the cells are updated
    // on the main thread where the handler was created with the activity.
    DataBaseOperQueue.addTask(new Runnable() {

      @Override
      public void run() {
        // Queries with type 1; the returned list becomes the message object.
        ArrayList<AlertBean> list = DataBaseUtil.getAlertListByType(1);
        HandlerUtil.sendMessage(handler, WHAT_GET_WATER_ALERT_LIST_RESPONSE, list);
      }
    });
  }

  private void executeGetAlertListByType(ArrayList<AlertBean> ls) {
    // Assigned before the empty check, so an empty result still clears list_bean and stops every
    // switch listener from persisting, while the cells keep their previous tags and text.
    list_bean = ls;

    if (list_bean.size() == 0) {
      return;
    }
    for (int i = 0; i < list_bean.size(); i++) {
      hour[i] = list_bean.get(i).getHour();
      minute[i] = list_bean.get(i).getMinutes();

      // Only a stored value of exactly 1 counts as enabled; any other value turns the switch off.
      enable[i] = (list_bean.get(i).getEnable() == 1) ? true : false;
    }

    // Example: with three beans, cells 0 to 2 get tags 0, 1, 2 and their loaded times, while cells
    // 3 to 7 get a null tag and show the values left in the arrays, hour 0 and minute 0 on a first
    // load.
    for (int i = 0; i < 8; i++) {
      // The tag is the slot index that clk uses to find the bean, time and switch state; slots
      // without a loaded bean get no tag.
      list_cell_view.get(i).setTag(i < list_bean.size() ? i : null);
      list_cell_view.get(i).setTime(DateUtil.convertFullTime(hour[i], minute[i]));
      list_cell_view.get(i).setIsChecked(enable[i]);
    }
  }

  /**
   * Static, so queued messages hold no strong reference to the activity.
   */
  private static class WeakRefHandler extends Handler {
    private WeakReference<AlertWaterActivity> ref;

    public WeakRefHandler(AlertWaterActivity ref) {
      this.ref = new WeakReference<AlertWaterActivity>(ref);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      AlertWaterActivity activity = ref.get();
      // the activity may already have been collected
      if (activity == null) {
        return;
      }
      switch (msg.what) {
      case WHAT_GET_WATER_ALERT_LIST_RESPONSE:
        // The cast relies on this what code carrying the list that getWaterList sends.
        activity.executeGetAlertListByType((ArrayList<AlertBean>) msg.obj);
        break;
      default:
        break;
      }
    }
  }
}
