/*
 * Shows and edits a lifestyle record made of fifteen choice rows plus extra smoking and drinking
 * fields, loading the saved values from the server on start and sending them back on save. init
 * finds the views and tags each row with its index, and that index then picks both its option
 * array in arrayId and its case in the popup listener. Most choices are kept as 1-based codes
 * (chosen position plus one) in string fields, while diet and sport type come back from
 * MutilpChoiceActivity as "#"-joined codes. Network calls run on plain threads and post their
 * ResponseBean through WeakRefHandler, which calls the matching execute method on the main thread.
 * getValues must run before saveHrBehaviorHabit so that typed text is copied into the fields the
 * save thread reads.
 */
package com.jalbeza.tgjhealth;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordLifeStyleActivity extends BaseActivity {
	
	private TitleView titleview;
	/**
	 * Rows in tag order: list index, tag and position in resId are the same number, so
	 * list_view.get(tag) always finds the row that was clicked.
	 */
	private ArrayList<InputView> list_view=new ArrayList<InputView>();
	/**
	 * Row titles indexed by row number; init reads the first 15 entries.
	 */
	private String[] liftStyle;
	private Resources res;
	/**
	 * Option array for each row index, used by the popup to list choices and by the load step to
	 * turn a saved code back into its label. Entry 12 is never read as an array, because row 12
	 * gets no click listener and its loaded value is shown as it is.
	 */
	private int[] arrayId;
	private PopChoiceView pop;
	/**
	 * layout_smoking_more is visible only for smoking code 2, and layout_drink_more is hidden only
	 * for drinking code 1.
	 */
	private LinearLayout layout_smoking_more,layout_drink_more,layout_drink_frequency;
	
	private ToggleButton tb_smoke_repeat,tb_smoke_passive;
	private EditText et_input_value_smoking_begin_age,et_input_value_smoke_duration,et_input_value_smoke_everyday,et_input_value_smoke_passive_year,et_input_value_drink_age;
	private TextView tv_drink_frequency;
	
	/**
	 * Request codes that onActivityResult matches to decide which row and field a returned choice
	 * belongs to.
	 */
	private static final int REQUEST_DIET=1;//请求饮食请求码
	private static final int REQUEST_SPORT=2;//请求运动请求码
	
	//消息类型
	private static final int WHAT_GET_HR_BEHAVIOR_HABIT_RESPONSE=1;//获取基本信息响应
	private static final int WHAT_SAVE_HR_BEHAVIOR_HABIT_RESPONSE=2;//提交
	//变量
	private String id="0";
	/**
	 * Choice fields hold codes as strings, "1" for the first option of the row's array, "2" for
	 * the second and so on.
	 */
	private String smoke_status="";
	private String startsmokeage="";//开始吸烟年龄
	private String smokeagelimit="";//吸烟年限
	private String smokenumber="";//每日吸烟数
	/**
	 * Set to "0" when the toggle is checked and "-1" when it is unchecked, and stays null until
	 * the toggle changes or a load sets it.
	 */
	private String isresmoke;//是否复吸
	private String ispassivity;//是否被动吸烟
	private String passivityagelimit;//被动吸烟年限
	private String drink_status;//喝酒状态
	private String drink_age;//开始喝酒年龄
	private String drink_frequency;//酒类喜好
	private String coffe_status;//咖啡状态
	private String tea_status;//喝茶状态
	private String beverage_status;//饮料状态
	private String work_intensity;//工作强度
	private String face_computer_time;//面对电脑时间
	private String sleep_time;//睡眠时间
	private String diet="";//日常饮食习惯
	private String am_add_diet;//上午加餐情况
	private String pm_add_diet;//下午加餐情况
	private String sport_frequency;//运动频率
	private String sport_time;//运动时长
	private String sport_type="";//运动类别
	private String siesta;//午睡习惯
	
	/**
	 * Labels for drink preference codes 1 to 3, shown by the popup opened with tag 100.
	 */
	private String[] drinkFrequency={"白酒","啤酒","红酒"};
	
	private ToastUtil toast=null;
	
	/**
	 * Created during construction on the main thread, so with no Looper argument the handler
	 * delivers worker results there, where views may be changed.
	 */
	private WeakRefHandler handler=new WeakRefHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_life_style);
		init();
	}

	private void init() {
		toast=new ToastUtil(this);
		// One popup shared by every single-choice row and the drink preference; each init call
		// replaces its items and tag before show.
		pop=new PopChoiceView(HApplication.context,getWindow().getDecorView());
		titleview=(TitleView) findViewById(R.id.titleview);
		res=getResources();
		liftStyle=res.getStringArray(R.array.record_life_style);
		// Order must match resId and the cases of listener, since the row index selects the entry.
		arrayId=new int[]{R.array.smoke_status,R.array.drink_status,
				R.array.he_frequency,R.array.he_frequency,R.array.he_frequency,
				R.array.work_intensity,R.array.computer_time,R.array.sleep_hour,
				R.array.wu_status,R.array.diet_status,R.array.wu_status,R.array.wu_status,
				1,R.array.every_sport_time,R.array.sport_type};
		int[] resId={R.id.inputview_life_type_1,R.id.inputview_life_type_2,
				R.id.inputview_life_type_3,R.id.inputview_life_type_4,
				R.id.inputview_life_type_5,R.id.inputview_life_type_6,
				R.id.inputview_life_type_7,R.id.inputview_life_type_8,
				R.id.inputview_life_type_9,R.id.inputview_life_type_10,
				R.id.inputview_life_type_11,R.id.inputview_life_type_12,
				R.id.inputview_life_type_13,R.id.inputview_life_type_14,
				R.id.inputview_life_type_15};
		// Assumes resId and liftStyle have at least 15 entries.
		for (int i = 0; i < 15; i++) {
			InputView input=(InputView) findViewById(resId[i]);
			input.setTag(i);
			input.setTitleText(liftStyle[i]);
			// Row 12 is a typed number of times per week rather than a choice.
			if(i==12){
				input.setUnit("次/周");
			}
			list_view.add(input);
		}
		layout_smoking_more=(LinearLayout) findViewById(R.id.layout_smoking_more);
		layout_drink_more=(LinearLayout) findViewById(R.id.layout_drink_more);
		et_input_value_smoking_begin_age=(EditText) findViewById(R.id.et_input_value_smoking_begin_age);
		et_input_value_smoke_duration=(EditText)findViewById(R.id.et_input_value_smoke_duration);
		et_input_value_smoke_everyday=(EditText) findViewById(R.id.et_input_value_smoke_everyday);
		tb_smoke_repeat=(ToggleButton) findViewById(R.id.tb_smoke_repeat);
		tb_smoke_passive=(ToggleButton) findViewById(R.id.tb_smoke_passive);
		et_input_value_smoke_passive_year=(EditText) findViewById(R.id.et_input_value_smoke_passive_year);
		et_input_value_drink_age=(EditText) findViewById(R.id.et_input_value_drink_age);
		layout_drink_frequency=(LinearLayout) findViewById(R.id.layout_drink_frequency);
		tv_drink_frequency=(TextView) findViewById(R.id.tv_drink_frequency);
		
		// registerEvent also starts the load, so all views must be found before it is called.
		registerEvent();
	}
	
	private void registerEvent(){
		titleview.setRightActionNoImage(R.string.save,new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Typed values are copied into fields first, because the save thread reads only
				// the fields.
				getValues();
				saveHrBehaviorHabit();
			}
		});
		for (int i = 0; i < 15; i++) {
			// Row 12 is skipped so tapping it opens no popup and its value is typed instead.
			if(i!=12)
				list_view.get(i).setOnClickListener(clk);
		}
		tb_smoke_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					isresmoke="0";
				}else{
					isresmoke="-1";
				}
			}
		});
		
		tb_smoke_passive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					ispassivity="0";
				}else{
					ispassivity="-1";
				}
			}
		});
		layout_drink_frequency.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.init(100, drinkFrequency, listener);
				pop.show();
			}
		});
		getHrBehaviorHabit();
	}

	View.OnClickListener clk=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The Integer tag set in init tells which row was tapped.
			int tag=(Integer)arg0.getTag();
			// Diet and sport type allow several picks, so they open MutilpChoiceActivity with the
			// current codes as "value" instead of the single-choice popup.
			if(tag==9){//饮食习惯多选
				Bundle dietbd=new Bundle();
				dietbd.putBoolean("hasOther", true);
				dietbd.putStringArray("choice", res.getStringArray(arrayId[9]));
				dietbd.putString("value", diet);
				IntentUtil.gotoActivityForResult(RecordLifeStyleActivity.this, MutilpChoiceActivity.class, dietbd, REQUEST_DIET);
			}else if(tag==14){//运动类别选择
				Bundle sportbd=new Bundle();
				sportbd.putBoolean("hasOther", true);
				sportbd.putStringArray("choice", res.getStringArray(arrayId[14]));
				sportbd.putString("value", sport_type);
				IntentUtil.gotoActivityForResult(RecordLifeStyleActivity.this, MutilpChoiceActivity.class, sportbd, REQUEST_SPORT);
			}else{
				// The tag is passed through the popup so the listener knows which row to update.
				pop.init(tag, res.getStringArray(arrayId[tag]), listener);
				pop.show();
			}
		}
	};
	
	PopChoiceView.OnPopWindowItemClickListener listener=new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String content, int position,
				int tag) {
			// Tags 9, 12 and 14 have no case: 9 and 14 return through onActivityResult and 12 is
			// typed.
			switch(tag){
			case 0:
				//吸烟状态
				smoke_status=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				if(position==1){
					layout_smoking_more.setVisibility(View.VISIBLE);
				}else{
					layout_smoking_more.setVisibility(View.GONE);
				}
				break;
			case 1:
				//喝酒习惯
				drink_status=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				// The first drinking option hides the extra drinking fields and any other option
				// shows them.
				if(position==0){
					layout_drink_more.setVisibility(View.GONE);
				}else{
					layout_drink_more.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				//喝咖啡频率
				coffe_status=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 3:
				//喝茶频率
				tea_status=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 4:
				//饮料摄入频率
				beverage_status=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 5:
				//工作强度
				work_intensity=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 6:
				//面对电脑时间
				face_computer_time=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 7:
				//睡眠时间
				sleep_time=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 8:
				//午睡习惯
				siesta=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 10:
				//上午加餐习惯
				am_add_diet=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 11:
				//下午加餐习惯
				pm_add_diet=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 13:
				//每次运动时长
				sport_time=String.valueOf(position+1);
				list_view.get(tag).setValue(content);
				break;
			case 100:
				//酒类喜好
				drink_frequency=String.valueOf(position+1);
				tv_drink_frequency.setText(content);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK updates the row, so cancelling the picker keeps the earlier codes and
		// text.
		switch(requestCode){
		case REQUEST_DIET:
			if(resultCode==RESULT_OK){
				// "value" holds the codes that are saved and offered again next time; "back" is
				// the text shown in the row.
				diet=data.getExtras().getString("value");
				list_view.get(9).setValue(data.getExtras().getString("back"));
			}
			break;
		case REQUEST_SPORT:
			if(resultCode==RESULT_OK){
				sport_type=data.getExtras().getString("value");
				list_view.get(14).setValue(data.getExtras().getString("back"));
			}
			break;
		}
	}

	/**获取生活方式
	 * 
	 */
	private void getHrBehaviorHabit(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the result goes back through the handler because views
				// must not be touched here.
				RecordBiz biz=new RecordBiz();
				ResponseBean bean=biz.getHrBehaviorhabit(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_HR_BEHAVIOR_HABIT_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * Row 12 is read from its InputView because it is typed, while the other rows already set
	 * their fields when picked.
	 */
	private void getValues(){
		startsmokeage=et_input_value_smoking_begin_age.getText().toString();
		smokeagelimit=et_input_value_smoke_duration.getText().toString();
		smokenumber=et_input_value_smoke_everyday.getText().toString();
		passivityagelimit=et_input_value_smoke_passive_year.getText().toString();
		drink_age=et_input_value_drink_age.getText().toString();
		sport_frequency=list_view.get(12).getValue();
	}
	
	/**提交生活方式
	 * 
	 */
	private void saveHrBehaviorHabit(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz=new RecordBiz();
				// Arguments follow the parameter order of saveHrBehaviorHabit in RecordBiz, and
				// the fields are read when the thread runs, after getValues.
				ResponseBean bean=biz.saveHrBehaviorhabit(
						SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0, "patient_id", "0"), 
						id, smoke_status, startsmokeage, smokeagelimit, smokenumber, 
						isresmoke, ispassivity, passivityagelimit,
						drink_status, drink_age, drink_frequency, 
						coffe_status, tea_status, beverage_status, 
						work_intensity, face_computer_time, sleep_time,
						diet, am_add_diet, pm_add_diet, sport_frequency, sport_time, sport_type,siesta);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_HR_BEHAVIOR_HABIT_RESPONSE, bean);
			}
		}).start();
	}
	
	/**处理获取生活方式的响应
	 * 
	 */
	private void executeHRBehaviirHabit(ResponseBean bean){
		// Only HTTP-style status 200 with ResultCode "1" fills the form; any other response leaves
		// fields and views unchanged.
		if(bean.getStatus()==200){
			HashMap<String, String> map=(HashMap<String, String>)bean.getObject();
			HashMap<String, String> map2=(HashMap<String, String>)bean.getObject2();
			// map carries the result code and map2 the saved record fields.
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				id=map2.get("id");
				smoke_status=map2.get("issmoke");
				startsmokeage=map2.get("startsmokeage");
				smokeagelimit=map2.get("smokeagelimit");
				smokenumber=map2.get("smokenumber");
				isresmoke=map2.get("isresmoke");
				ispassivity=map2.get("ispassivity");
				passivityagelimit=map2.get("passivityagelimit");
				drink_status=map2.get("drinkcondition");
				drink_age=map2.get("startdrinkage");
				drink_frequency=map2.get("frequencyhight");
				coffe_status=map2.get("coffeecondition");
				tea_status=map2.get("teacondition");
				beverage_status=map2.get("beveragecondition");
				work_intensity=map2.get("workintensity");
				face_computer_time=map2.get("usecomputerduration");
				sleep_time=map2.get("sleepduration");
				siesta=map2.get("siesta");
				
				diet=map2.get("diet");
				am_add_diet=map2.get("extramealam");
				pm_add_diet=map2.get("extramealpm");
				sport_frequency=map2.get("exercisenumber");
				sport_time=map2.get("exerciseduration");
				sport_type=map2.get("exercisetype");
				
				et_input_value_smoking_begin_age.setText(startsmokeage);
				et_input_value_smoke_duration.setText(smokeagelimit);
				et_input_value_smoke_everyday.setText(smokenumber);
				// "0" checks the toggle and any other number unchecks it, matching the toggle
				// listeners.
				if(!TextUtils.isEmpty(isresmoke)){
					tb_smoke_repeat.setChecked(Integer.valueOf(isresmoke)==0);
				}
				if(!TextUtils.isEmpty(ispassivity)){
					tb_smoke_passive.setChecked(Integer.valueOf(ispassivity)==0);
				}
				et_input_value_smoke_passive_year.setText(passivityagelimit);
				et_input_value_drink_age.setText(drink_age);
				// Only codes 1 to 3 have a label; for example "2" shows drinkFrequency[1].
				if(!TextUtils.isEmpty(drink_frequency)&&Integer.valueOf(drink_frequency)>0&&Integer.valueOf(drink_frequency)<4){
					tv_drink_frequency.setText(drinkFrequency[Integer.valueOf(drink_frequency)-1]);
				}
				// The smoking code is 1-based like every other row, as chosen above.
				if(!TextUtils.isEmpty(smoke_status)&&Integer.valueOf(smoke_status)>0){
					list_view.get(0).setValue(res.getStringArray(arrayId[0])[Integer.valueOf(smoke_status)-1]);
					// Same visibility rule as case 0 of the listener, so a loaded code 2 shows the
					// smoking fields.
					layout_smoking_more.setVisibility(Integer.valueOf(smoke_status)==2?View.VISIBLE:View.GONE);
				}
				if(!TextUtils.isEmpty(drink_status)&&Integer.valueOf(drink_status)>0){
					list_view.get(1).setValue(res.getStringArray(arrayId[1])[Integer.valueOf(drink_status)-1]);
					// Same rule as case 1 of the listener: any code above 1 shows the drinking
					// fields.
					layout_drink_more.setVisibility(Integer.valueOf(drink_status)>1?View.VISIBLE:View.GONE);
				}
				// Each row reverses the position plus one rule; for example a code of "3" shows
				// the third label of the row's array.
				if(!TextUtils.isEmpty(coffe_status)&&Integer.valueOf(coffe_status)>0)
					list_view.get(2).setValue(res.getStringArray(arrayId[2])[Integer.valueOf(coffe_status)-1]);
				if(!TextUtils.isEmpty(tea_status)&&Integer.valueOf(tea_status)>0)
					list_view.get(3).setValue(res.getStringArray(arrayId[3])[Integer.valueOf(tea_status)-1]);
				if(!TextUtils.isEmpty(beverage_status)&&Integer.valueOf(beverage_status)>0)
					list_view.get(4).setValue(res.getStringArray(arrayId[4])[Integer.valueOf(beverage_status)-1]);
				if(!TextUtils.isEmpty(work_intensity)&&Integer.valueOf(work_intensity)>0)
					list_view.get(5).setValue(res.getStringArray(arrayId[5])[Integer.valueOf(work_intensity)-1]);
				if(!TextUtils.isEmpty(face_computer_time)&&Integer.valueOf(face_computer_time)>0)
					list_view.get(6).setValue(res.getStringArray(arrayId[6])[Integer.valueOf(face_computer_time)-1]);
				if(!TextUtils.isEmpty(sleep_time)&&Integer.valueOf(sleep_time)>0)
					list_view.get(7).setValue(res.getStringArray(arrayId[7])[Integer.valueOf(sleep_time)-1]);
				if(!TextUtils.isEmpty(siesta)&&Integer.valueOf(siesta)>0)
					list_view.get(8).setValue(res.getStringArray(arrayId[8])[Integer.valueOf(siesta)-1]);
				if(!TextUtils.isEmpty(map2.get("diet"))){
					// Diet codes are "#"-joined, so they go through getMutilpText rather than a
					// single array lookup.
					list_view.get(9).setValue(getMutilpText(map2.get("diet"), "#", res.getStringArray(arrayId[9])));
				}
				if(!TextUtils.isEmpty(map2.get("extramealam"))&&Integer.valueOf(am_add_diet)>0)
					list_view.get(10).setValue(res.getStringArray(arrayId[10])[Integer.valueOf(am_add_diet)-1]);
				if(!TextUtils.isEmpty(map2.get("extramealpm"))&&Integer.valueOf(pm_add_diet)>0)
					list_view.get(11).setValue(res.getStringArray(arrayId[11])[Integer.valueOf(pm_add_diet)-1]);
				// The typed exercise count is shown as it is, with no array lookup.
				list_view.get(12).setValue(sport_frequency);
				if(!TextUtils.isEmpty(map2.get("exerciseduration"))&&Integer.valueOf(sport_time)>0)
					list_view.get(13).setValue(res.getStringArray(arrayId[13])[Integer.valueOf(sport_time)-1]);
				if(!TextUtils.isEmpty(map2.get("exercisetype")))
					list_view.get(14).setValue(getMutilpText(map2.get("exercisetype"), "#", res.getStringArray(arrayId[14])));
			}
		}
	}
	
	/**处理生活方式提交的响应
	 * 
	 */
	private void executeSaveHrBehaviorHabit(ResponseBean bean){
		// A status other than 200 shows no toast at all.
		if(bean.getStatus()==200){
			HashMap<String, String> map=(HashMap<String, String>)bean.getObject();
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				toast.show("保存成功",Toast.LENGTH_SHORT);
			}else{
				toast.show("保存失败", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * @param src
	 * @param split
	 * @param arr
	 * @return 获取选项
	 */
	private String getMutilpText(String src,String split,String[] arr){
		// A single code has no separator and still yields its label.
		if(!TextUtils.isEmpty(src)){
			// The separator is a regular expression; "#" has no special meaning there, so "1#3"
			// splits into "1" and "3".
			String[] tmp=src.split(split);
			StringBuilder builder=new StringBuilder();
			for (int i = 0; i < tmp.length; i++) {
				// Tokens that are not codes into arr, such as custom "other" text, "0" or codes
				// past the end of arr, are shown as they are.
				int idx=MutilpChoiceActivity.parseIndex(tmp[i]);
				if(idx<1||idx>arr.length){
					builder.append(tmp[i]);
					builder.append(" ");
					continue;
				}
				// Codes are 1-based: with src "1#3" the result is arr[0], a space, arr[2] and a
				// trailing space.
				builder.append(arr[idx-1]);
				builder.append(" ");
			}
			return builder.toString();
		}else{
			return "";
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any toast still showing so it does not stay on screen after the user leaves this
		// screen.
		toast.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
	
	/**
	 * Static so it holds no hidden reference to the activity; the weak reference lets the activity
	 * be collected while a worker thread still has a message on the way.
	 */
	private static class WeakRefHandler extends Handler {

		private WeakReference<RecordLifeStyleActivity> ref;

		public WeakRefHandler(RecordLifeStyleActivity ref) {
			this.ref = new WeakReference<RecordLifeStyleActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordLifeStyleActivity activity = ref.get();
			// 界面已被回收时不再处理响应
			if (activity == null) {
				return;
			}
			// Any other msg.what is ignored.
			switch (msg.what) {
			case WHAT_GET_HR_BEHAVIOR_HABIT_RESPONSE:
				activity.executeHRBehaviirHabit((ResponseBean)msg.obj);
				break;
			case WHAT_SAVE_HR_BEHAVIOR_HABIT_RESPONSE:
				activity.executeSaveHrBehaviorHabit((ResponseBean)msg.obj);
				break;
			}
		}

	}
}
