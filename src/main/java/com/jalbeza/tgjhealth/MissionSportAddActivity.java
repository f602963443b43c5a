/*
 * Lets the user add one sport entry for the date passed under DATE_KEY. On create it starts a
 * background fetch of that date's existing totals, loads the sport choices from an asset XML and
 * wires the picker and the submit button. Picking from the popup sets currentBean, whose name and
 * kcal go into the save along with the typed minutes and the totals from the fetch. The handler
 * returns both replies to the main thread, where the save reply closes the progress dialog and
 * clears the inputs on success.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.MissionSportBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MissionBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.XMLPullUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
* @description: 任务：运动 添加运动量Activity
* 
*/
public class MissionSportAddActivity extends BaseActivity {

	/**
	 * Extras key for the task date; the sport summary screen passes today's date.
	 */
	public static final String DATE_KEY = "date";
	
	public static final int WHAT_SAVE_SPORT_TASK_RESPONSE = 1;
	private static final int WHAT_GET_SPORTS_TASK_RESPONSE = 2;
	
	private String date;
	/**
	 * Totals id and sums sent with each save; they stay "0" until a fetch reply with ResultCode
	 * "1" replaces them, so a save sent before that carries zeros.
	 */
	private String sportId = "0";
	private String allDuration = "0";
	private String allHeat = "0";
	
	private InputView input_sport_type;
	private InputView input_sport_minute;
	private ListView lv_sport_detail;
	private Button btn_submit;
	
	private PopChoiceView pop;
	private List<MissionSportBean> list_sport;
	/**
	 * Set only by the popup listener; submit reads its name and kcal.
	 */
	private MissionSportBean currentBean;
	
	private CustomProgressDialog mpd;
	
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_sport_add);
		Bundle bd = getIntent().getExtras();
		date = bd.getString(DATE_KEY);
		// The fetch starts before the views are bound, but its reply is queued on the main thread
		// and can only be handled after onCreate returns.
		getSportTask(date);
		init();
	}

	private void init() {
		pop = new PopChoiceView(HApplication.context, getWindow().getDecorView());
		// Loads list_sport before any click can open the popup.
		getSportInfo();
		input_sport_type = (InputView) findViewById(R.id.input_sport_type);
		input_sport_minute = (InputView) findViewById(R.id.input_sport_minute);
		lv_sport_detail = (ListView) findViewById(R.id.lv_sport_detail);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		if (mpd != null) {
			mpd = null;
		}
		// One dialog for the screen, shown by saveSportTask and dismissed when the save reply
		// arrives.
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		input_sport_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The popup lists names in list_sport order, so a clicked position indexes the
				// same bean in the listener.
				pop.init(1, getAllSport(list_sport), cl);
				pop.show();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty. The minutes text is sent as typed, and "0" and
				// "1" are passed as sportsDetailId and type.
				if (!TextUtils.isEmpty(input_sport_type.getValue())&&!TextUtils.isEmpty(input_sport_minute.getValue())) {
					saveSportTask(date, sportId, allDuration, allHeat, "0", currentBean.getName(), input_sport_minute.getValue(), currentBean.getKcal(), "1");
				}
			}
		});
	}
	
	PopChoiceView.OnPopWindowItemClickListener cl = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String text, int position, int tag) {
			// Clicking the third name, for example, sets currentBean to list_sport.get(2) and
			// shows that name in the field.
			currentBean = list_sport.get(position);
			input_sport_type.setValue(text);
		}
	};
	
	
	private void getSportTask(final String date){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean response = biz.getSportsTask(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), date);
				HandlerUtil.sendMessage(handler, WHAT_GET_SPORTS_TASK_RESPONSE, response);
			}
		}).start();
	}
	
	private void saveSportTask(final String createDate,final String sportId,final String allDuration,
			final String allHeat,final String sportsDetailId,final String item,
			final String duration,final String heat,final String type){
		// Shown on the main thread before the worker starts, so the dialog stays up for the whole
		// request.
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean response = biz.saveSportsTask(SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"), createDate, sportId, allDuration, allHeat, sportsDetailId, item, duration, heat, type);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_SPORT_TASK_RESPONSE, response);
			}
		}).start();
	}
	
	private void executeGetSportTask(ResponseBean response){
		if(response.getStatus() == 200){
			HashMap<String, String> temp = (HashMap<String, String>) response.getObject();
			String result = temp.get("ResultCode");
			// Totals are replaced only when ResultCode is "1" and getObject2 is present; otherwise
			// the "0" defaults stay.
			if(result.equalsIgnoreCase("1") && response.getObject2() != null){
				HashMap<String, String> hashMap = (HashMap<String, String>) response.getObject2();
				sportId = hashMap.get("SportId");
				allDuration = hashMap.get("Duration");
				allHeat = hashMap.get("Heat");
			}
		}
	}
	
	private void executeSaveSport(ResponseBean response){
		// Dismissed first, so every save reply closes the dialog whatever its status.
		mpd.dismiss();
		if(response.getStatus() == 200){
			HashMap<String, String> temp = (HashMap<String, String>) response.getObject();
			String result = temp.get("ResultCode");
			if(result.equalsIgnoreCase("1")){
				Toast.makeText(this, "已提交", Toast.LENGTH_SHORT).show();
				// Clearing both fields means the next submit needs a new choice and duration.
				input_sport_type.setValue("");
				input_sport_minute.setValue("");
			}else{
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}else if(response.getStatus() == -1000){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getSportInfo() {
		try {
			InputStream fis = getResources().getAssets().open("mission_sport_info.xml");
			readXML(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String[] getAllSport(List<MissionSportBean> list_sport) {
		// The array length equals the list size, so an empty list gives an empty popup.
		String[] arr = new String[list_sport.size()];
		for (int i = 0; i < list_sport.size(); i++) {
			arr[i] = list_sport.get(i).getName();
		}
		return arr;
	}

	public void readXML(InputStream inStream) {
		try {
			// Parses the asset into list_sport and then closes the stream; any exception is only
			// printed.
			list_sport = XMLPullUtil.ReadXmlMissionSportByPull(inStream);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class WeakRefHandler extends Handler{
		private WeakReference<MissionSportAddActivity> ref;
		
		public WeakRefHandler(MissionSportAddActivity activity){
			ref = new WeakReference<MissionSportAddActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A null reference means the activity is gone, and the reply is dropped.
			MissionSportAddActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch(msg.what){
			case WHAT_GET_SPORTS_TASK_RESPONSE:
				f.executeGetSportTask((ResponseBean)msg.obj);
				break;
			case WHAT_SAVE_SPORT_TASK_RESPONSE:
				f.executeSaveSport((ResponseBean)msg.obj);
				break;
			}
		}
	}
}
