/*
 * Lets the signed-in patient view and edit a dietary-habit record. On start it fetches the stored
 * record on a background thread and fills twenty-two value fields plus a water-type choice;
 * tapping the title bar's save action sends every value back the same way. Each value field is
 * edited in InputActivity, started for a result, and the returned text is written into the view
 * found by its tag. Both background threads report through WeakRefHandler, so all view updates run
 * on the main thread. ID holds the server record id, "0" until a record is loaded, and decides
 * whether a save is reported as created or updated.
 */
package com.jalbeza.tgjhealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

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
import java.util.HashMap;

public class RecordDietaryHabitActivity extends BaseActivity {

	/**
	 * Message codes sent through the handler by the two background threads; handleMessage switches
	 * on them, so they must stay distinct.
	 */
	public final static int GET_HR_DIETARY_HABIT_RESPONSE = 1;
	public final static int SAVE_HR_DIETARY_HABIT = 2;

	private TitleView titleview;
	private PopChoiceView pop;
	private InputView inputview_water_type;
	private InputView inputview_rice_value;
	private InputView inputview_noodle_value;
	private InputView inputview_tuber_value;
	private InputView inputview_cereal_value;
	private InputView inputview_livestock_value;
	private InputView inputview_poultry_value;
	private InputView inputview_aquatic_value;
	private InputView inputview_eggs_value;
	private InputView inputview_milk_value;
	private InputView inputview_habit_dairy_value;
	private InputView inputview_dried_bean_value;
	private InputView inputview_bean_products_value;
	private InputView inputview_soybean_milk_value;
	private InputView inputview_nut_value;
	private InputView inputview_green_vegetable_value;
	private InputView inputview_none_green_vegetable_value;
	private InputView inputview_fresh_fruit_value;
	private InputView inputview_salt_value;
	private InputView inputview_oil_value;
	private InputView inputview_water_value;
	private InputView inputview_dislike_food_value;
	private InputView inputview_health_food_value;

	/**
	 * Snapshot of the form taken on the main thread when save is tapped and read by the save
	 * thread. ID starts as "0", meaning no stored record has been loaded yet.
	 */
	private String ID = "0",riceTimeDay, noodleTimeDay, potatoTimeDay, CerealTimeDay,
			BeastMeatTimeDay, birdsMeatTimeDay, FisheriesTimeDay, eggTimeDay,
			milkTimeDay, dairyTimeDay, beanTimeDay, beanProductsTimeDay,
			soybeanMilkTimeDay, mastTimeDay, greenVegetablesTimeDay,
			greenLeafyVegetablesTimeDay, fruitTimeDay, saltAmountDay,
			oilAmountDay, waterAmountDay, DislikeTheFood, healthCareProducts,waterType;
	/**
	 * Water-type labels. The stored waterType is the label's index plus one, so the first label is
	 * stored as "1" and the last as "6".
	 */
	private String [] arr = new String []{"矿泉水","纯净水","过滤水","碱性水","特质水","其它"};
	private ToastUtil toast = null ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_dietary_habit);
		init();
	}

	private void init() {
		toast = new ToastUtil(this);
		titleview = (TitleView) findViewById(R.id.titleview);
		// The popup is built with the application context and uses this window's decor view as its
		// parent.
		pop = new PopChoiceView(HApplication.context, getWindow().getDecorView());
		inputview_water_type = (InputView)findViewById(R.id.inputview_water_type);
		inputview_rice_value = (InputView) findViewById(R.id.inputview_rice_value);
		// Tags 1 to 22 are set on the value fields only; each must be unique because
		// onActivityResult finds the target view by this tag. The water-type view has no tag since
		// it uses the popup instead.
		inputview_rice_value.setTag(1);
		inputview_noodle_value = (InputView) findViewById(R.id.inputview_noodle_value);
		inputview_noodle_value.setTag(2);
		inputview_tuber_value = (InputView) findViewById(R.id.inputview_tuber_value);
		inputview_tuber_value.setTag(3);
		inputview_cereal_value = (InputView) findViewById(R.id.inputview_cereal_value);
		inputview_cereal_value.setTag(4);
		inputview_livestock_value = (InputView) findViewById(R.id.inputview_livestock_value);
		inputview_livestock_value.setTag(5);
		inputview_poultry_value = (InputView) findViewById(R.id.inputview_poultry_value);
		inputview_poultry_value.setTag(6);
		inputview_aquatic_value = (InputView) findViewById(R.id.inputview_aquatic_value);
		inputview_aquatic_value.setTag(7);
		inputview_eggs_value = (InputView) findViewById(R.id.inputview_eggs_value);
		inputview_eggs_value.setTag(8);
		inputview_milk_value = (InputView) findViewById(R.id.inputview_milk_value);
		inputview_milk_value.setTag(9);
		inputview_habit_dairy_value = (InputView) findViewById(R.id.inputview_habit_dairy_value);
		inputview_habit_dairy_value.setTag(10);
		inputview_dried_bean_value = (InputView) findViewById(R.id.inputview_dried_bean_value);
		inputview_dried_bean_value.setTag(11);
		inputview_bean_products_value = (InputView) findViewById(R.id.inputview_bean_products_value);
		inputview_bean_products_value.setTag(12);
		inputview_soybean_milk_value = (InputView) findViewById(R.id.inputview_soybean_milk_value);
		inputview_soybean_milk_value.setTag(13);
		inputview_nut_value = (InputView) findViewById(R.id.inputview_nut_value);
		inputview_nut_value.setTag(14);
		inputview_green_vegetable_value = (InputView) findViewById(R.id.inputview_green_vegetable_value);
		inputview_green_vegetable_value.setTag(15);
		inputview_none_green_vegetable_value = (InputView) findViewById(R.id.inputview_none_green_vegetable_value);
		inputview_none_green_vegetable_value.setTag(16);
		inputview_fresh_fruit_value = (InputView) findViewById(R.id.inputview_fresh_fruit_value);
		inputview_fresh_fruit_value.setTag(17);
		inputview_salt_value = (InputView) findViewById(R.id.inputview_salt_value);
		inputview_salt_value.setTag(18);
		inputview_oil_value = (InputView) findViewById(R.id.inputview_oil_value);
		inputview_oil_value.setTag(19);
		inputview_water_value = (InputView) findViewById(R.id.inputview_water_value);
		inputview_water_value.setTag(20);
		inputview_dislike_food_value = (InputView) findViewById(R.id.inputview_dislike_food_value);
		inputview_dislike_food_value.setTag(21);
		inputview_health_food_value = (InputView) findViewById(R.id.inputview_health_food_value);
		inputview_health_food_value.setTag(22);
		// Called last so every view exists before listeners are attached and the fetch is started.
		registerEvent();
	}

	private void registerEvent() {
		titleview.setRightActionNoImage(R.string.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every value is copied out of the views here, before the save thread starts, so
				// the thread never touches views. waterType is not read here because the popup
				// listener or the loaded record already set it.
				riceTimeDay = inputview_rice_value.getValue();
				noodleTimeDay = inputview_noodle_value.getValue();
				potatoTimeDay = inputview_tuber_value.getValue();
				CerealTimeDay = inputview_cereal_value.getValue();
				BeastMeatTimeDay = inputview_livestock_value.getValue();
				birdsMeatTimeDay = inputview_poultry_value.getValue();
				FisheriesTimeDay = inputview_aquatic_value.getValue();
				eggTimeDay = inputview_eggs_value.getValue();
				milkTimeDay = inputview_milk_value.getValue();
				dairyTimeDay = inputview_habit_dairy_value.getValue();
				beanTimeDay = inputview_dried_bean_value.getValue();
				beanProductsTimeDay = inputview_bean_products_value.getValue();
				soybeanMilkTimeDay = inputview_soybean_milk_value.getValue();
				mastTimeDay = inputview_nut_value.getValue();
				greenVegetablesTimeDay = inputview_green_vegetable_value.getValue();
				greenLeafyVegetablesTimeDay = inputview_none_green_vegetable_value.getValue();
				fruitTimeDay = inputview_fresh_fruit_value.getValue();
				saltAmountDay = inputview_salt_value.getValue();
				oilAmountDay = inputview_oil_value.getValue();
				waterAmountDay = inputview_water_value.getValue();
				DislikeTheFood = inputview_dislike_food_value.getValue();
				healthCareProducts = inputview_health_food_value.getValue();
				saveHrDietaryhabit();
			}
		});

		// All value fields share one listener, which tells them apart by id and tag.
		inputview_rice_value.setOnClickListener(clk);
		inputview_noodle_value.setOnClickListener(clk);
		inputview_tuber_value.setOnClickListener(clk);
		inputview_cereal_value.setOnClickListener(clk);
		inputview_livestock_value.setOnClickListener(clk);
		inputview_poultry_value.setOnClickListener(clk);
		inputview_aquatic_value.setOnClickListener(clk);
		inputview_eggs_value.setOnClickListener(clk);
		inputview_milk_value.setOnClickListener(clk);
		inputview_habit_dairy_value.setOnClickListener(clk);
		inputview_dried_bean_value.setOnClickListener(clk);
		inputview_bean_products_value.setOnClickListener(clk);
		inputview_soybean_milk_value.setOnClickListener(clk);
		inputview_nut_value.setOnClickListener(clk);
		inputview_green_vegetable_value.setOnClickListener(clk);
		inputview_none_green_vegetable_value.setOnClickListener(clk);
		inputview_fresh_fruit_value.setOnClickListener(clk);
		inputview_salt_value.setOnClickListener(clk);
		inputview_oil_value.setOnClickListener(clk);
		inputview_water_value.setOnClickListener(clk);
		inputview_dislike_food_value.setOnClickListener(clk);
		inputview_health_food_value.setOnClickListener(clk);
		inputview_water_type.setOnClickListener(clk);
		// The fetch starts only after listeners are set, so the loaded values land in fully wired
		// views.
		getHrDietaryhabit();
	}

	View.OnClickListener clk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The water type is picked from the fixed label list in a popup rather than typed in
			// InputActivity.
			if(v.getId() == R.id.inputview_water_type){
				pop.init(0, arr, listener);
				pop.show();
			}else{
				// the view's tag doubles as the request code, used to find the view again on result
				IntentUtil.gotoActivityForResult(RecordDietaryHabitActivity.this,InputActivity.class, (Integer) v.getTag());
			}
		}
	};
	
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String value, int position, int tag) {
			inputview_water_type.setValue(value);
			// Converts the zero-based popup position to the stored one-based code, e.g. position 2
			// becomes "3".
			waterType = (position + 1) + "";
		}
	} ;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled edit, leave the field unchanged.
		if (resultCode == RESULT_OK) {
			String back_input = data.getExtras().getString("input_value");
			// requestCode is the tag given when InputActivity was started; findViewWithTag
			// compares the boxed Integer by equals, so request code 5 finds the livestock field.
			InputView input = (InputView) getWindow().getDecorView().findViewWithTag(requestCode);
			input.setValue(back_input);
		}
	}

	// 获取饮食习惯
	private void getHrDietaryhabit() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// The patient id comes from the "userinfo_share" preferences, falling back to "0"
				// when none is stored.
				ResponseBean bean = biz.getHrDietaryhabit(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,"patient_id", "0"));
				HandlerUtil.sendMessage(handler, GET_HR_DIETARY_HABIT_RESPONSE, bean);
			}
		}).start();
	}

	private void saveHrDietaryhabit() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// Arguments are positional and must follow the order RecordBiz.saveHrDietaryhabit
				// expects. ID is passed as is, which is "0" when no record was loaded.
				ResponseBean bean = biz.saveHrDietaryhabit(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,"patient_id", "0"), 
						ID, riceTimeDay, noodleTimeDay, potatoTimeDay, CerealTimeDay, BeastMeatTimeDay, birdsMeatTimeDay,
						FisheriesTimeDay, eggTimeDay, milkTimeDay,dairyTimeDay, beanTimeDay, beanProductsTimeDay, soybeanMilkTimeDay,
						mastTimeDay, greenVegetablesTimeDay,greenLeafyVegetablesTimeDay, fruitTimeDay, saltAmountDay, oilAmountDay,
						waterAmountDay, DislikeTheFood, healthCareProducts,waterType);
				// The response is handed to the main thread, where executeSaveDietaryhabit reports
				// it.
				HandlerUtil.sendMessage(handler, SAVE_HR_DIETARY_HABIT, bean);
			}
		}).start();
	}

	private void executeHrDietaryhabit(ResponseBean bean) {
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		// Only a 200 status with ResultCode "1" fills the form; on any other response the views
		// keep their contents and ID stays as it was.
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
				HashMap<String, String> map2 = (HashMap<String, String>) bean.getObject2();
				// Storing the record id switches later save messages from created to updated.
				ID = map2.get("id");
				inputview_rice_value.setValue(map2.get("riceTimeDay"));
				inputview_noodle_value.setValue(map2.get("noodleTimeDay"));
				inputview_tuber_value.setValue(map2.get("potatoTimeDay"));
				inputview_cereal_value.setValue(map2.get("CerealTimeDay"));
				inputview_livestock_value.setValue(map2.get("BeastMeatTimeDay"));
				inputview_poultry_value.setValue(map2.get("birdsMeatTimeDay"));
				inputview_aquatic_value.setValue(map2.get("FisheriesTimeDay"));
				inputview_eggs_value.setValue(map2.get("eggTimeDay"));
				inputview_milk_value.setValue(map2.get("milkTimeDay"));
				inputview_habit_dairy_value.setValue(map2.get("dairyTimeDay"));
				inputview_dried_bean_value.setValue(map2.get("beanTimeDay"));
				inputview_bean_products_value.setValue(map2.get("beanProductsTimeDay"));
				inputview_soybean_milk_value.setValue(map2.get("soybeanMilkTimeDay"));
				inputview_nut_value.setValue(map2.get("mastTimeDay"));
				inputview_green_vegetable_value.setValue(map2.get("greenVegetablesTimeDay"));
				inputview_none_green_vegetable_value.setValue(map2.get("greenLeafyVegetablesTimeDay"));
				inputview_fresh_fruit_value.setValue(map2.get("fruitTimeDay"));
				inputview_salt_value.setValue(map2.get("saltAmountDay"));
				inputview_oil_value.setValue(map2.get("oilAmountDay"));
				inputview_water_value.setValue(map2.get("waterAmountDay"));
				inputview_dislike_food_value.setValue(map2.get("DislikeTheFood"));
				// waterType is set from the record even when empty, so a save sends back what was
				// loaded unless the user picks again.
				waterType = map2.get("waterType");
				// The label is shown only for a non-empty code above zero; for example "2" shows
				// arr[1], while an empty code leaves the water-type view as it was.
				if(!TextUtils.isEmpty(waterType) && Integer.valueOf(map2.get("waterType")) > 0)
					inputview_water_type.setValue(arr[Integer.valueOf(map2.get("waterType")) - 1]);
				inputview_health_food_value.setValue(map2.get("healthCareProducts"));
		}
	}

	private void executeSaveDietaryhabit(ResponseBean bean) {
		// A non-200 status produces no message at all; only a 200 response shows success or
		// failure.
		if (bean.getStatus() == 200) {
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode").equals("1")) {
				// The "0" check chooses between the created and updated wording, matching whether
				// a record id was loaded before this save.
				if(ID.equalsIgnoreCase("0")){
					toast.show("饮食习惯已保存",0);
					// Reload so the new record id is kept and later saves update it.
					getHrDietaryhabit();
				}else
					toast.show("饮食习惯已更新",0);

			} else {
				if(ID.equalsIgnoreCase("0"))
					toast.show("饮食习惯保存失败",0);
				else
					toast.show("饮食习惯更新失败",0);
			}
		}
	}

	/**
	 * Created with the activity and used by both background threads to reach the main thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Static, holding the activity only through a WeakReference, so a queued message does not keep
	 * a finished activity in memory.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<RecordDietaryHabitActivity> ref;

		public WeakRefHandler(RecordDietaryHabitActivity ref) {
			this.ref = new WeakReference<RecordDietaryHabitActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped and no view is
			// touched.
			RecordDietaryHabitActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case GET_HR_DIETARY_HABIT_RESPONSE:
				f.executeHrDietaryhabit((ResponseBean) msg.obj);
				break;
			case SAVE_HR_DIETARY_HABIT:
				f.executeSaveDietaryhabit((ResponseBean) msg.obj);
				break;
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause keeps a pending message from staying on screen after the user leaves
		// this screen.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled again on destroy in case a message was shown between pause and destroy.
		toast.cancel();
	}
}
