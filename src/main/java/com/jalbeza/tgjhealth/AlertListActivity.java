/*
 * Lists the health alert categories with open ones first and opens the settings screen for a
 * tapped category. Each onResume queues AlertManager.getUpdateAlertType on DataBaseOperQueue;
 * WeakRefHandler passes the result to executeGetAlertType, which sorts it and installs a new
 * adapter. Row clicks switch on the category's type number to one of four activities, passing that
 * number under TYPE_KEY. The listener field updates a category's open flag through AlertManager
 * and in memory, then refreshes the adapter.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.AlertsAdapter;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.AlertType;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 健康提醒类型列表页面
 */
public class AlertListActivity extends BaseActivity {
	/**
	 * Message code that WeakRefHandler matches to route loaded categories to executeGetAlertType.
	 */
	private static final int WHAT_GET_ALERT_TYPE_RESPONSE = 1;
	/**
	 * Replaced by each load; the click handler and the listener index it by row position, which
	 * holds because the adapter is built from this same list.
	 */
	private ArrayList<AlertType> list = new ArrayList<AlertType>();
	private AlertsAdapter adapter;

	public static final String IS_NEW_USER_DEFINE_KEY = "is_new_userdefine";
	/**
	 * AlertCommonActivity reads its category from an extra with this same name.
	 */
	public static final String TYPE_KEY = "type";

	private TitleView titleview;
	private ListView lv_alert;

	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_list);
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("健康提醒");
		lv_alert = (ListView) findViewById(R.id.lv_alert);
		registerEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume re-sorts categories whose open state changed.
		initData();
	}

	private void initData() {
		getAlertType();
		
	}
	
	private void getAlertType() {
		DataBaseOperQueue.addTask(new Runnable() {
			@Override
			public void run() {
				// Runs as a queued task; the local list shadows the field and reaches it only
				// through the handler message.
				ArrayList<AlertType> list = AlertManager
						.getUpdateAlertType(AlertListActivity.this);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_ALERT_TYPE_RESPONSE, list);
			}
		});
	}

	private void executeGetAlertType(ArrayList<AlertType> types) {
		Log.e("executeGetAlertType", types.toString());
		// A null result leaves the previous list and adapter in place.
		if (types != null) {
			list = types;
			// Sorting before the adapter is built keeps row positions equal to list indexes;
			// Collections.sort is stable, so ties keep query order.
			Collections.sort(list, comparator);
			adapter = new AlertsAdapter(this, list);
			lv_alert.setAdapter(adapter);
		}
	}

	private void registerEvent() {
		lv_alert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list has no header, so position indexes it directly; types 1, 10 and 12
				// have their own screens, the rest listed share AlertCommonActivity, and any other
				// value does nothing.
				switch (list.get(position).getType()) {
				case 1: // 饮水
					Bundle waterbd = new Bundle();
					waterbd.putInt(TYPE_KEY, list.get(position).getType());
					IntentUtil.gotoActivity(AlertListActivity.this,
							AlertWaterActivity.class, waterbd);
					break;
				case 2: // 放松
				case 3: // 运动
				case 4: // 睡眠
				case 5: // 吸烟
				case 6: // 饮酒
				case 7: // 体重
				case 8: // 血压
				case 9: // 血糖
				case 11: // 保护眼睛
				case 13: // 用户自定义
					Bundle cbd = new Bundle();
					cbd.putInt(TYPE_KEY, list.get(position).getType());
					IntentUtil.gotoActivity(AlertListActivity.this,
							AlertCommonActivity.class, cbd);
					break;
				case 10: // 服药
					Bundle drugbd = new Bundle();
					drugbd.putInt(TYPE_KEY, list.get(position).getType());
					IntentUtil.gotoActivity(AlertListActivity.this,
							AlertTakeDrugActivity.class, drugbd);
					break;
				case 12: // 预约
					Bundle maskbd = new Bundle();
					maskbd.putInt(TYPE_KEY, list.get(position).getType());
					IntentUtil.gotoActivity(AlertListActivity.this,
							AlertApplyMaskActivity.class, maskbd);
					break;
				}
			}
		});
	}

	AlertsAdapter.OnAlertTypeCheckedChangedListener listener = new AlertsAdapter.OnAlertTypeCheckedChangedListener() {

		@Override
		public void onAlertTypeCheckedChangedListener(int position,
				AlertType type, boolean checked) {
			AlertManager.updateType(AlertListActivity.this, list.get(position),
					checked);
			// Writing 1 or 0 into the in-memory entry lets the row redraw without a reload; the
			// order is not re-sorted until the next load.
			list.get(position).setIsOpen(checked? 1 : 0);

			adapter.notifyDataSetChanged();
		}
	};
	
	// 已开启的提醒排在前面
	public static Comparator<AlertType> comparator = new Comparator<AlertType>() {
		
		@Override
		public int compare(AlertType lhs, AlertType rhs) {
			// A larger isOpen sorts first: lhs open (1) and rhs closed (0) give 0 - 1 = -1, so lhs
			// comes first.
			return (rhs.getIsOpen() - lhs.getIsOpen());
		}
	};

	private static class WeakRefHandler extends Handler {
		private WeakReference<AlertListActivity> ref;

		public WeakRefHandler(AlertListActivity ref) {
			this.ref = new WeakReference<AlertListActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AlertListActivity f = ref.get();
			// A collected activity means the screen is gone, so the result is discarded.
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_ALERT_TYPE_RESPONSE:
				f.executeGetAlertType((ArrayList<AlertType>) msg.obj);
				break;
			}
		}
	}
}
