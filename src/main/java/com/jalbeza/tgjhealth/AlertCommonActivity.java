/*
 * Shows the alerts of one type, read from the "type" extra, in a list whose header carries a
 * notice for that type and, for type 6, a drinking-limit panel. Each onResume queues a database
 * read on DataBaseOperQueue, and the task hands its result to WeakRefHandler, which installs a new
 * adapter on the activity's thread. The header's radio group and limit field write straight into
 * preference values keyed by the stored patient_id, so their state persists between visits.
 * Tapping a row opens AlertSetActivity with that alert, and type 13 also gets a title action that
 * opens AlertUserDefineActivity for a new alert.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalbeza.tgjhealth.adapter.AlertCommonAdapter;
import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.QuestionnaireRadioGroup;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 通用的添加闹钟的页面
 * 
 * 仅支持放松,运动,睡眠,吸烟,饮酒,体重,血压,血糖,护眼,用户自定义界面
 */
public class AlertCommonActivity extends BaseActivity {
	/**
	 * Message code that WeakRefHandler matches to route a loaded alert list to
	 * executeGetAlertListByType.
	 */
	private static final int WHAT_GET_ALERT_LIST_BY_TYPE_RESPONSE = 1;
	
	/**
	 * Read once in onCreate; it selects the notice text, whether the drinking panel and the add
	 * action are set up, and which alerts are loaded.
	 */
	private int type;
	/**
	 * Backs the adapter and is indexed by row clicks; each reload replaces it with the list from
	 * the query.
	 */
	private ArrayList<AlertBean> list = new ArrayList<AlertBean>();
	private AlertCommonAdapter adapter;
	/**
	 * Holds the activity weakly, so a result that arrives after the activity is collected is
	 * dropped instead of keeping it in memory.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	private TitleView titleview;
	private View headview;
	private ListView lv_alerts;
	private TextView tv_alert_common_notice;
	private LinearLayout layout_druking_info;
	private QuestionnaireRadioGroup rg_drunking_limit;
	private EditText et_limit;
	private RadioButton cb_druking_fobide;
	private RadioButton cb_druking_limit;
	
	/**
	 * Bundle key set to true when opening AlertUserDefineActivity to create a new custom alert.
	 */
	public static final String IS_NEW_USER_DEFINE_KEY = "is_new_userdefine";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_common);
		// getExtras() must be non-null; a missing "type" yields 0, which matches no notice case
		// and skips the drinking panel and the add action.
		type = getIntent().getExtras().getInt("type");
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		
		// Added as a header, so it takes list position 0 and every alert row sits one position
		// later than its index in list.
		headview = LayoutInflater.from(this).inflate(R.layout.headerview_comon_alert, null);
		lv_alerts = (ListView) findViewById(R.id.lv_alerts);
		lv_alerts.addHeaderView(headview);

		tv_alert_common_notice = (TextView) headview.findViewById(R.id.tv_alert_common_notice);
		layout_druking_info = (LinearLayout) headview.findViewById(R.id.layout_druking_info);
		rg_drunking_limit = (QuestionnaireRadioGroup) headview.findViewById(R.id.rg_drunking_limit);
		cb_druking_fobide = (RadioButton) headview.findViewById(R.id.rb_druking_fobide);
		cb_druking_limit = (RadioButton) headview.findViewById(R.id.rb_druking_limit);
		et_limit = (EditText) headview.findViewById(R.id.et_limit);
		
		// 饮酒
		if(type == 6) {
			layout_druking_info.setVisibility(View.VISIBLE);
			
			// Both reads use the stored patient_id, default "0", to pick the preference store, so
			// each patient keeps separate drinking settings; an absent drunking_forbid_type reads
			// as false, which selects the ban button.
			boolean isLimit = SpUtil.getSPValue(HApplication.context, 
					SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), 
					Context.MODE_PRIVATE, "drunking_forbid_type", false);
			int forbidLimit = SpUtil.getSPValue(HApplication.context, 
					SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), 
					Context.MODE_PRIVATE, "drunking_forbit_limit", 0);
			
			// The buttons are set before registerEvent attaches the listeners, so restoring the
			// saved state does not write it back.
			if(isLimit) {
				cb_druking_fobide.setChecked(false);
				cb_druking_limit.setChecked(true);
			}else {
				cb_druking_fobide.setChecked(true);
				cb_druking_limit.setChecked(false);
			}
			
			// A limit that was never saved shows as "0".
			et_limit.setText(forbidLimit + "");
		}
		
		setNotice(type);
		registerEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the list reflect the database each time the screen
		// returns to the foreground.
		getAlertListByType();
	}
	
	/**
	 * 根据闹钟的类型获取对应的闹钟列表
	 */
	public void getAlertListByType() {
		// The query is queued instead of run inline; the local list shadows the field and reaches
		// it only through the handler message.
		DataBaseOperQueue.addTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<AlertBean> list = DataBaseUtil.getAlertListByType(type);
				HandlerUtil.sendMessage(handler, WHAT_GET_ALERT_LIST_BY_TYPE_RESPONSE, list);
			}
		});
	}
	
	/**
	 * 执行根据闹钟类型获取对应闹钟的处理.
	 */
	private void executeGetAlertListByType(ArrayList<AlertBean> alerts) {
		// A fresh adapter is built for every result instead of notifying the old one.
		list = alerts;
		adapter = new AlertCommonAdapter(this, list);
		lv_alerts.setAdapter(adapter);
	}

	/**
	 * 控制控件的事件
	 */
	private void registerEvent() {
		
		// The ban button stores false and the limit button stores true under drunking_forbid_type
		// for the current patient; any other id stores nothing.
		rg_drunking_limit.setOnCheckedChangeListener(new QuestionnaireRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(QuestionnaireRadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_druking_fobide) {
					SpUtil.putSPValue(HApplication.context, 
							SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), 
							Context.MODE_PRIVATE, "drunking_forbid_type", false);
				}else if(checkedId == R.id.rb_druking_limit) {
					SpUtil.putSPValue(HApplication.context, 
							SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), 
							Context.MODE_PRIVATE, "drunking_forbid_type", true);
				}
			}
		});
		
		et_limit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field stores nothing, so clearing the text keeps the last saved limit;
				// typing "3" stores 3.
				if(!TextUtils.isEmpty(s)) {
					int limit = Integer.valueOf(s.toString());
					SpUtil.putSPValue(HApplication.context, 
							SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), 
							Context.MODE_PRIVATE, "drunking_forbit_limit", limit);
				}
				
			}
		});
		
		lv_alerts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if (position > 0) {
					Bundle bd = new Bundle();
					// Subtracting one skips the header: position 3 maps to list index 2.
					bd.putSerializable("bean", (Serializable) list.get(position - 1));
					IntentUtil.gotoActivity(AlertCommonActivity.this, AlertSetActivity.class, bd);
				} 
			}

		});
		// 用户自定义
		if (type == 13) {
			// Only type 13 gets the add action, which opens AlertUserDefineActivity flagged as a
			// new entry.
			titleview.setRightActionNoImage(R.string.add_new, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle definebd = new Bundle();
					definebd.putBoolean(AlertCommonActivity.IS_NEW_USER_DEFINE_KEY, true);
					IntentUtil.gotoActivity(AlertCommonActivity.this, AlertUserDefineActivity.class, definebd);
				}
			});
		}
	}

	/**
	 * 根据type用来设置对应界面的提示信息
	 */
	private void setNotice(int type) {
		// A type with no case, such as 0 or 1, leaves the notice with the text the layout gives
		// it.
		switch (type) {
		case 2:
			tv_alert_common_notice.setText(R.string.alert_relax_notice);
			break;
		case 3:
			tv_alert_common_notice.setText(R.string.alert_sport_notice);
			break;
		case 4:
			tv_alert_common_notice.setText(R.string.alert_sleep_notice);
			break;
		case 5:
			tv_alert_common_notice.setText(R.string.alert_smoking_notice);
			break;
		case 6:
			tv_alert_common_notice.setText(R.string.alert_drunking_notice);
			break;
		case 7:
			tv_alert_common_notice.setText(R.string.alert_weight_notice);
			break;
		case 8:
			tv_alert_common_notice.setText(R.string.alert_bp_notice);
			break;
		case 9:
			tv_alert_common_notice.setText(R.string.alert_blood_sugar_notice);
			break;
		case 11:
			tv_alert_common_notice.setText(R.string.alert_eye_notice);
			break;
		case 13:
			tv_alert_common_notice.setText(R.string.alert_customer_notice);
			break;
		}
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity; it is bound to the looper of the
	 * thread that constructs the activity.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<AlertCommonActivity> ref;

		public WeakRefHandler(AlertCommonActivity ref) {
			this.ref = new WeakReference<AlertCommonActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AlertCommonActivity f = ref.get();
			// A collected activity means the screen is gone, so the result is discarded.
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_ALERT_LIST_BY_TYPE_RESPONSE:
				f.executeGetAlertListByType((ArrayList<AlertBean>) msg.obj);
				break;
			}
		}
	}
}
