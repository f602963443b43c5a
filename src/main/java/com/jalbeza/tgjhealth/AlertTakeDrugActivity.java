/*
 * Sets up the three daily medication reminders and how many days they run. On each resume the
 * alerts of type 10 are loaded through DataBaseOperQueue and delivered back via a weakly
 * referencing Handler, which copies each bean's time and enable flag into the parallel hour,
 * minute and enable arrays and refreshes the three rows. Every time pick or switch change writes
 * straight through AlertManager.updateAlert for that dose, and picking a duration stores it in
 * shared preferences and rewrites all doses with it. Until the first load arrives list_bean is
 * null, and each input-view listener returns without acting.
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
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 服药提醒设置
 * @file AlertTakeDrugActivity.java
 * @package com.jalbeza.tgjhealth
 */
public class AlertTakeDrugActivity extends BaseActivity {
	
	/**
	 * Message code that routes the loaded alert list from the database task to
	 * executeGetAlertListByType.
	 */
	private final static int WHAT_GET_DRUG_ALERT_LIST_RESPONSE = 1;

	/**
	 * 点击选择服药提醒天数
	 */
	private InputView inputview_alert_duration;
	/**
	 * 服药提醒1
	 */
	private InputView inputview_alert_first_drug;
	/**
	 * 服药提醒2
	 */
	private InputView inputview_alert_second_drug;
	/**
	 * 服药提醒3
	 */
	private InputView inputview_alert_third_drug;
	
	private TitleView titleview;
	
	/**
	 * Per-dose state indexed 0 to 2 in the same order as list_bean, so index i of each array
	 * describes list_bean.get(i).
	 */
	private int[] hour = new int[3];
	private int[] minute = new int[3];
	private boolean[] enable = new boolean[3];
	
	private ArrayList<AlertBean> list_bean;
	/**
	 * Duration handed to updateAlert; loaded from the third bean, and set to the shown day count
	 * minus one when a duration is picked.
	 */
	private int lengthOfDays;
	
	private PopChoiceView popChoiceView;
	View.OnClickListener clk = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The picker position is zero-based, so item 4 shows "5" days and lengthOfDays then
			// becomes 4.
			inputview_alert_duration.setValue(popChoiceView.getCurrentItem() + 1 + "");
			lengthOfDays = Integer.valueOf(inputview_alert_duration.getValue()) - 1;
			// Stores today's date and the day count as "date#days" under start_drug in the
			// preferences file named by the logged-in patient_id ("0" if none), the same entry
			// init reads back.
			SpUtil.putSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), 0, "start_drug", DateUtil.getDateJustDate()+"#"+inputview_alert_duration.getValue());
			// Every dose is rewritten with the new duration.
			for (int i=0; i<list_bean.size(); i++) {
				AlertManager.updateAlert(AlertTakeDrugActivity.this, list_bean.get(i), hour[i], minute[i], lengthOfDays, enable[i]);
			}
			popChoiceView.dismiss();
		}
	};
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread; it holds the
	 * activity only weakly.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_take_drug);
		init();
	}
	private void init() {
		popChoiceView = new PopChoiceView(this, getWindow().getDecorView());
		titleview = (TitleView) findViewById(R.id.titleview);
		inputview_alert_duration = (InputView) findViewById(R.id.inputview_alert_duration);
		inputview_alert_first_drug = (InputView) findViewById(R.id.inputview_alert_first_drug);
		inputview_alert_second_drug = (InputView) findViewById(R.id.inputview_alert_second_drug);
		inputview_alert_third_drug = (InputView) findViewById(R.id.inputview_alert_third_drug);
		// Falls back to today#5 when nothing is stored, so the duration view shows 5 until a value
		// is saved; only the part after '#' is displayed.
		String t = SpUtil.getSPValue(HApplication.context, SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), 0, "start_drug", DateUtil.getDateJustDate()+"#"+5);
		inputview_alert_duration.setValue(t.split("#")[1]);
		popChoiceView.init(1, 15, 5, "天", clk);
		registerEvent();
	}
	private void registerEvent() {
		inputview_alert_duration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// list_bean is null until the first database load finishes.
				if (list_bean == null) {
					return;
				}
				popChoiceView.show();
			}
		});
		inputview_alert_first_drug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list_bean == null) {
					return;
				}
				DialogUtil.showTimePickDialog(AlertTakeDrugActivity.this, new TimePickerDialog.OnTimeSetListener() {					
					@Override
					public void onTimeSet(TimePicker arg0, int arg1, int arg2) {
						inputview_alert_first_drug.setTitleText("第一次：" +DateUtil.convertFullTime(arg1, arg2));
						hour[0] = arg1;
						minute[0] = arg2;
						// Writes the new time at once with this dose's current switch state; there
						// is no separate save step.
						AlertManager.updateAlert(AlertTakeDrugActivity.this, list_bean.get(0), hour[0], minute[0], enable[0]);
					}
				});
			}
		});
		
		inputview_alert_second_drug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list_bean == null) {
					return;
				}
				DialogUtil.showTimePickDialog(AlertTakeDrugActivity.this, new TimePickerDialog.OnTimeSetListener() {					
					@Override
					public void onTimeSet(TimePicker arg0, int arg1, int arg2) {
						inputview_alert_second_drug.setTitleText("第二次：" + DateUtil.convertFullTime(arg1, arg2));
						hour[1] = arg1;
						minute[1] = arg2;
						AlertManager.updateAlert(AlertTakeDrugActivity.this, list_bean.get(1), hour[1], minute[1], enable[1]);
					}
				});
			}
		});
		
		inputview_alert_third_drug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list_bean == null) {
					return;
				}
				DialogUtil.showTimePickDialog(AlertTakeDrugActivity.this, new TimePickerDialog.OnTimeSetListener() {					
					@Override
					public void onTimeSet(TimePicker arg0, int arg1, int arg2) {
						inputview_alert_third_drug.setTitleText("第三次：" + DateUtil.convertFullTime(arg1, arg2));
						hour[2] = arg1;
						minute[2] = arg2;
						AlertManager.updateAlert(AlertTakeDrugActivity.this, list_bean.get(2), hour[2], minute[2], enable[2]);
					}
				});
			}
		});
		inputview_alert_first_drug.setOnInputViewCheckedChangeListener(new InputView.OnInputViewCheckedChangeListener() {
			@Override
			public void onInputViewCheckedChangeListener(CompoundButton arg0, boolean arg1) {
				if (list_bean == null) {
					return;
				}
				// Switching a dose records the new state and rewrites its alert with the time last
				// loaded or picked for that dose.
				enable[0] = arg1;
				AlertManager.updateAlert(AlertTakeDrugActivity.this, list_bean.get(0), hour[0], minute[0], enable[0]);
			}
		});
		inputview_alert_second_drug.setOnInputViewCheckedChangeListener(new InputView.OnInputViewCheckedChangeListener() {
			@Override
			public void onInputViewCheckedChangeListener(CompoundButton arg0, boolean arg1) {
				if (list_bean == null) {
					return;
				}
				enable[1] = arg1;
				AlertManager.updateAlert(AlertTakeDrugActivity.this, list_bean.get(1), hour[1], minute[1], enable[1]);
			}
		});
		inputview_alert_third_drug.setOnInputViewCheckedChangeListener(new InputView.OnInputViewCheckedChangeListener() {
			@Override
			public void onInputViewCheckedChangeListener(CompoundButton arg0, boolean arg1) {
				if (list_bean == null) {
					return;
				}
				enable[2] = arg1;
				AlertManager.updateAlert(AlertTakeDrugActivity.this, list_bean.get(2), hour[2], minute[2], enable[2]);
			}
		});
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the arrays and rows from the database each time the
		// screen returns.
		getDrugList();
	}
	private void getDrugList() {
		DataBaseOperQueue.addTask(new Runnable() {
			@Override
			public void run() {
				// Runs the query inside the queued task and hands the list over through the
				// handler, because the views are updated only from handleMessage.
				ArrayList<AlertBean> list = DataBaseUtil.getAlertListByType(10);
				HandlerUtil.sendMessage(handler, WHAT_GET_DRUG_ALERT_LIST_RESPONSE, list);
			}
		});
	}
	private static class WeakRefHandler extends Handler {
		private WeakReference<AlertTakeDrugActivity> ref;

		public WeakRefHandler(AlertTakeDrugActivity ref) {
			this.ref = new WeakReference<AlertTakeDrugActivity>(ref);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			AlertTakeDrugActivity f = ref.get();
			// If the activity has already been collected the result is dropped instead of touching
			// dead views.
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_DRUG_ALERT_LIST_RESPONSE:
				f.executeGetAlertListByType((ArrayList<AlertBean>) msg.obj);
				break;
			default:
				break;
			}
		}
	}
	private void executeGetAlertListByType(ArrayList<AlertBean> ls) {
		list_bean = ls;
		// Requires at least three beans: the duration is read from the third one and the rows for
		// indexes 0 to 2 are filled unconditionally.
		lengthOfDays = list_bean.get(2).getLengthOfDays();
		for (int i=0; i<list_bean.size(); i++) {
			hour[i] = list_bean.get(i).getHour();
			minute[i] = list_bean.get(i).getMinutes();
			// The database stores enable as an int where 1 means on.
			enable[i] = list_bean.get(i).getEnable() == 1;
		}
		inputview_alert_first_drug.setTitleText("第一次：" +DateUtil.convertFullTime(hour[0], minute[0]));
		inputview_alert_second_drug.setTitleText("第二次：" +DateUtil.convertFullTime(hour[1], minute[1]));
		inputview_alert_third_drug.setTitleText("第三次：" +DateUtil.convertFullTime(hour[2], minute[2]));
		inputview_alert_first_drug.setInputViewChecked(enable[0]);
		inputview_alert_second_drug.setInputViewChecked(enable[1]);
		inputview_alert_third_drug.setInputViewChecked(enable[2]);
	}
}
