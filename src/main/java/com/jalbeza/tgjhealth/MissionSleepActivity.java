/*
 * Shows the sleep task, with a row of seven marks built from the boolean array passed in under
 * STATUS_KEY and a check box for today. On create it draws the row, wires the listeners and starts
 * a background fetch of today's record. The handler brings that reply back to the main thread,
 * where it sets the record id and may tick the box. Only after a successful fetch does ticking the
 * box send a save, and a successful save updates the last slot and redraws the row.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MissionBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
* @description 任务：睡眠
* 
*/
public class MissionSleepActivity extends BaseActivity {
	
	/**
	 * Extras key for the seven-day boolean array read in onCreate; the array needs at least seven
	 * entries, since setSleepLayout reads indexes 0 to 6.
	 */
	public static final String STATUS_KEY = "status";

	private static final int WHAT_GET_RISK_FACTOR_PLAN_RESPONSE = 1;
	private static final int WHAT_GET_DIET_RESPONSE = 2;
	private static final int WHAT_ADD_DIET_RESPONSE = 3;
	
	/**
	 * Record id sent with each save; stays "0" until a fetch reply or a successful save replaces
	 * it with the server's value.
	 */
	private String dietid = "0";
	/**
	 * Guards the check box listener. It stays false until the first successful fetch, so the
	 * setChecked(true) done while loading does not send a save.
	 */
	private boolean hasInit = false;

	private RelativeLayout layou_sleep_top;
	private LinearLayout layout_sleep_status;
	private TitleView titleview;
	/**
	 * Seven-day state; replaced by the array from the intent, and index 6 is overwritten after
	 * each successful save.
	 */
	boolean[] checked = new boolean[7];
	private LinearLayout layout_sleep;
	private CheckBox cb_sleep;
	
	/**
	 * Built with the no-arg Handler constructor while the activity is constructed on the main
	 * thread, so replies are handled on that thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_sleep);
		Bundle bundle = getIntent().getExtras();
		checked = bundle.getBooleanArray(STATUS_KEY);
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setOrangeColor();
		layout_sleep_status = (LinearLayout) findViewById(R.id.layout_sleep_status);
		layou_sleep_top = (RelativeLayout) findViewById(R.id.layou_sleep_top);
		layout_sleep = (LinearLayout) findViewById(R.id.layout_sleep);
		cb_sleep = (CheckBox) findViewById(R.id.cb_sleep);
		setSleepLayout(checked);
		registerEvent();
	}

	/**
	 * @description:设置7天的睡眠情况 
	 */
	private void setSleepLayout(boolean[] sleepCheckeds) {
		// Starts orange; the loop switches the header and title to the checked colours as soon as
		// any day is true, so one checked day is enough to change the theme.
		layou_sleep_top.setBackgroundColor(getResources().getColor(R.color.mission_orange));
		titleview.setOrangeColor();
		// Clearing first lets this run again after a save without piling up images.
		layout_sleep_status.removeAllViews();
		for (int i = 0; i < 7; i++) {
			ImageView imgview = new ImageView(this);
			imgview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			// For {false,false,true,false,false,false,false} the third image is checked and the
			// header ends blue; with all false it stays orange.
			if (sleepCheckeds[i]) {
				imgview.setImageResource(R.drawable.sleep_check);
				layou_sleep_top.setBackgroundColor(getResources().getColor(R.color.shouye_four_checked));
				titleview.setBlueColor();
			} else {
				imgview.setImageResource(R.drawable.sleep_uncheck);
			}
			imgview.setPadding(5, 5, 5, 5);
			layout_sleep_status.addView(imgview);
		}
	}

	private void registerEvent() {
		layout_sleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a relative page path with a fixed RiskFactorID and passes it to
				// WebActivity under "joint_key".
				StringBuilder builder = new StringBuilder();
				builder.append("iosPage/rask/RaskDesc.aspx?RiskFactorID=");
				builder.append("66");
				Bundle bd = new Bundle();
				bd.putString("joint_key", builder.toString());
				IntentUtil.gotoActivity(MissionSleepActivity.this, WebActivity.class, bd);
			}
		});
		cb_sleep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ignored until the first successful fetch. The value "1" or "0" sent with type
				// "Repose" mirrors the box, and the event is logged after the save thread starts.
				if(hasInit){
					
					if(isChecked){
						addDiet(dietid, "Repose", "1", DateUtil.getDateJustDate());
					}
					else{
						addDiet(dietid, "Repose", "0", DateUtil.getDateJustDate());
					}
					MobclickAgent.onEvent(MissionSleepActivity.this, "Repose");
				}
			}
		});
		
		// Starting the fetch last puts the listener and the hasInit guard in place before the
		// reply can tick the box.
		getDiet(DateUtil.getDateJustDate());
	}

	private void getDiet(final String date){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				// Patient id comes from shared preferences, defaulting to "0"; the call runs off
				// the main thread and its response is handed to the handler.
				ResponseBean response = biz.getDiet(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), date);
				HandlerUtil.sendMessage(handler, WHAT_GET_DIET_RESPONSE, response);
			}
		}).start();
	}
	
	private void addDiet(final String id, final String dietType,final String data,final String date){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean response = biz.addDiet(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), id, dietType, data, date);
				HandlerUtil.sendMessage(handler, WHAT_ADD_DIET_RESPONSE, response);
			}
		}).start();
	}
	
	private void executeGetDiet(ResponseBean response) {
		if (response.getStatus() == 200) {
			// getObject holds the status map; ResultCode "1" means a record was found, and its
			// details come from getObject2.
			HashMap<String, String> temp = (HashMap<String, String>) response.getObject();
			String result = temp.get("ResultCode");
			if (result.equalsIgnoreCase("1")) {
				HashMap<String, String> hashMap = (HashMap<String, String>) response.getObject2();
				if (hashMap != null) {
					dietid = hashMap.get("DetTaskId");
					// An empty or "0" Repose value leaves the box unticked; any other value ticks
					// it.
					if(TextUtils.isEmpty(hashMap.get("Repose"))||hashMap.get("Repose").equals("0")){
						
					}else{
						cb_sleep.setChecked(true);
					}
				}
			}
			// Set even when ResultCode is not "1", so a day with no record still allows saving
			// with dietid "0".
			hasInit = true;
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void executeSave(ResponseBean response){
		if(response.getStatus() == 200){
			HashMap<String, String> temp = (HashMap<String, String>) response.getObject();
			String result = temp.get("ResultCode");
			if (result.equalsIgnoreCase("1")) {
				// Keeps the id the server returned, so later toggles address the same record.
				dietid = temp.get("ID");
				Toast.makeText(MissionSleepActivity.this, "已提交", Toast.LENGTH_SHORT).show();
				// A successful save sets today, the last of the seven slots, to the box's state and
				// redraws the row.
				checked[6] = cb_sleep.isChecked();
				setSleepLayout(checked);
			} else {
				Toast.makeText(MissionSleepActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	private static class WeakRefHandler extends Handler{
		private WeakReference<MissionSleepActivity> ref;
		
		public WeakRefHandler(MissionSleepActivity activity){
			ref = new WeakReference<MissionSleepActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A null reference means the activity is gone, and the reply is dropped.
			MissionSleepActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch(msg.what){
			case WHAT_GET_DIET_RESPONSE:
				f.executeGetDiet((ResponseBean)msg.obj);
				break;
			case WHAT_ADD_DIET_RESPONSE:
				f.executeSave((ResponseBean)msg.obj);
				break;
			}
		}
	}
}
