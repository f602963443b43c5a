/*
 * Shows and edits one patient's dietary habit record: twenty-two InputView fields plus a
 * drinking-water type chosen from a popup. Loading and saving each run a RecordBiz call on a new
 * thread and post the ResponseBean to a WeakRefHandler, which calls the matching execute method on
 * the handler's thread to fill the form or show a toast. Each tagged field opens InputActivity
 * with its tag as request code, and the typed value returns through doActivityResult, which finds
 * the field by that tag. ID links the calls: loading stores the server record id, saving sends it,
 * and it stays "0" until a record exists.
 */
package com.jalbeza.tgjhealth.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalbeza.tgjhealth.InputActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @Description:饮食习惯
 */
public class RecordDietaryHabitFragment extends Fragment {

	/**
	 * 获取饮食习惯的返回
	 */
	public static final int GET_HR_DIETARY_HABIT_RESPONSE = 1;
	/**
	 * 保存饮食习惯
	 */
	public static final int SAVE_HR_DIETARY_HABIT = 2;
	/**
	 * Root of the inflated layout; initViews and doActivityResult look up fields inside it, so
	 * onCreateView must set it before either runs.
	 */
	private View view;

	/**
	 * 饮用水类型
	 */
	private InputView inputview_water_type;
	/**
	 * Popup list for the water type; it is filled from arr on each click and reports the choice to
	 * listener.
	 */
	private PopChoiceView pop;
	/**
	 * 米饭
	 */
	private InputView inputview_rice_value;
	/**
	 * 面食
	 */
	private InputView inputview_noodle_value;
	/**
	 * 土豆
	 */
	private InputView inputview_tuber_value;
	/**
	 * 杂粮
	 */
	private InputView inputview_cereal_value;
	/**
	 * 畜肉类
	 */
	private InputView inputview_livestock_value;
	/**
	 * 禽肉类
	 */
	private InputView inputview_poultry_value;
	/**
	 * 水产品
	 */
	private InputView inputview_aquatic_value;
	/**
	 * 蛋类
	 */
	private InputView inputview_eggs_value;
	/**
	 * 牛奶
	 */
	private InputView inputview_milk_value;
	/**
	 * 习惯奶
	 */
	private InputView inputview_habit_dairy_value;
	/**
	 * 干豆类
	 */
	private InputView inputview_dried_bean_value;
	/**
	 * 豆类及制品
	 */
	private InputView inputview_bean_products_value;
	/**
	 * 豆浆
	 */
	private InputView inputview_soybean_milk_value;
	/**
	 * 坚果
	 */
	private InputView inputview_nut_value;
	/**
	 * 深色蔬菜
	 */
	private InputView inputview_green_vegetable_value;
	/**
	 * 浅色蔬菜
	 */
	private InputView inputview_none_green_vegetable_value;
	/**
	 * 鲜果
	 */
	private InputView inputview_fresh_fruit_value;
	/**
	 * 食盐 g
	 */
	private InputView inputview_salt_value;
	/**
	 * 食油 g
	 */
	private InputView inputview_oil_value;
	/**
	 * 饮用水 g
	 */
	private InputView inputview_water_value;
	/**
	 * 不喜爱的食物
	 */
	private InputView inputview_dislike_food_value;
	/**
	 * 保健品
	 */
	private InputView inputview_health_food_value;

	/**
	 * 饮食习惯ID 默认0
	 */
	private String ID = "0";
	
	/**
	 * 饮用水类型
	 */
	private String arr[] = { "矿泉水", "纯净水", "过滤水", "碱性水", "特质水", "其它" };
	/**
	 * 饮用水类型
	 */
	private String waterType;
	// 饮食习惯
	/*** 米饭 */
	private String riceTimeDay;
	/*** 面食 */
	private String noodleTimeDay;
	/*** 土豆 */
	private String potatoTimeDay;
	/*** 杂粮 */
	private String CerealTimeDay;
	/*** 畜肉类 */
	private String BeastMeatTimeDay;
	/*** 禽肉类 */
	private String birdsMeatTimeDay;
	/*** 水产类 */
	private String FisheriesTimeDay;
	/*** 蛋类 */
	private String eggTimeDay;
	/*** 牛奶 */
	private String milkTimeDay;
	/*** 习惯奶 */
	private String dairyTimeDay;
	/*** 干豆类 */
	private String beanTimeDay;
	/*** 豆及其制品 */
	private String beanProductsTimeDay;
	/*** 豆浆 */
	private String soybeanMilkTimeDay;
	/*** 坚果 */
	private String mastTimeDay;
	/*** 深色蔬菜 */
	private String greenVegetablesTimeDay;
	/*** 浅色蔬菜 */
	private String greenLeafyVegetablesTimeDay;
	/*** 鲜果 */
	private String fruitTimeDay;
	/*** 食盐，g/天 */
	private String saltAmountDay;
	/*** 食油，g/天 */
	private String oilAmountDay;
	/*** 饮用水，g/天 */
	private String waterAmountDay;
	/*** 不喜爱食物 */
	private String DislikeTheFood;
	/*** 保健品 */
	private String healthCareProducts;
	
	/**
	 * Created along with the fragment, so it is bound to the looper of the constructing thread;
	 * the worker threads post to it, and the responses are handled on that thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Holds the fragment weakly so pending messages from the worker threads do not keep a
	 * destroyed fragment alive.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<RecordDietaryHabitFragment> ref;

		public WeakRefHandler(RecordDietaryHabitFragment ref) {
			this.ref = new WeakReference<RecordDietaryHabitFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordDietaryHabitFragment f = ref.get();
			// Drops the response if the fragment was collected or is no longer attached, since the
			// execute methods touch views and show toasts through the activity.
			if (f == null || f.getActivity() == null) {
				return;
			}
			// msg.what is one of the two constants above and msg.obj the ResponseBean built by the
			// worker thread; other codes are ignored.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_record_dietary_habit, container, false);
		// Must run after view is assigned, since it looks every field up in view.
		initViews();
		return view;
	}

	private void initViews() {
		pop = new PopChoiceView(HApplication.context, view);
		inputview_water_type = (InputView) view.findViewById(R.id.inputview_water_type);
		// 米饭
		inputview_rice_value = (InputView) view
				.findViewById(R.id.inputview_rice_value);
		// Tags 1 to 22 are distinct and double as request codes for InputActivity;
		// doActivityResult maps a result back to its field by this tag, so changing a number must
		// keep the tags unique and matching.
		inputview_rice_value.setTag(1);
		// 面食
		inputview_noodle_value = (InputView) view
				.findViewById(R.id.inputview_noodle_value);
		inputview_noodle_value.setTag(2);
		// 土豆
		inputview_tuber_value = (InputView) view
				.findViewById(R.id.inputview_tuber_value);
		inputview_tuber_value.setTag(3);
		// 杂粮
		inputview_cereal_value = (InputView) view
				.findViewById(R.id.inputview_cereal_value);
		inputview_cereal_value.setTag(4);
		// 畜肉类
		inputview_livestock_value = (InputView) view
				.findViewById(R.id.inputview_livestock_value);
		inputview_livestock_value.setTag(5);
		// 禽肉类
		inputview_poultry_value = (InputView) view
				.findViewById(R.id.inputview_poultry_value);
		inputview_poultry_value.setTag(6);
		// 水产类
		inputview_aquatic_value = (InputView) view
				.findViewById(R.id.inputview_aquatic_value);
		inputview_aquatic_value.setTag(7);
		// 蛋类
		inputview_eggs_value = (InputView) view
				.findViewById(R.id.inputview_eggs_value);
		inputview_eggs_value.setTag(8);
		// 牛奶
		inputview_milk_value = (InputView) view
				.findViewById(R.id.inputview_milk_value);
		inputview_milk_value.setTag(9);
		// 习惯奶
		inputview_habit_dairy_value = (InputView) view
				.findViewById(R.id.inputview_habit_dairy_value);
		inputview_habit_dairy_value.setTag(10);
		// 干豆类
		inputview_dried_bean_value = (InputView) view
				.findViewById(R.id.inputview_dried_bean_value);
		inputview_dried_bean_value.setTag(11);
		// 豆及其制品
		inputview_bean_products_value = (InputView) view
				.findViewById(R.id.inputview_bean_products_value);
		inputview_bean_products_value.setTag(12);
		// 豆浆
		inputview_soybean_milk_value = (InputView) view
				.findViewById(R.id.inputview_soybean_milk_value);
		inputview_soybean_milk_value.setTag(13);
		// 坚果
		inputview_nut_value = (InputView) view
				.findViewById(R.id.inputview_nut_value);
		inputview_nut_value.setTag(14);
		// 深色蔬菜
		inputview_green_vegetable_value = (InputView) view
				.findViewById(R.id.inputview_green_vegetable_value);
		inputview_green_vegetable_value.setTag(15);
		// 浅色蔬菜
		inputview_none_green_vegetable_value = (InputView) view
				.findViewById(R.id.inputview_none_green_vegetable_value);
		inputview_none_green_vegetable_value.setTag(16);
		// 鲜果
		inputview_fresh_fruit_value = (InputView) view
				.findViewById(R.id.inputview_fresh_fruit_value);
		inputview_fresh_fruit_value.setTag(17);
		// 食盐
		inputview_salt_value = (InputView) view
				.findViewById(R.id.inputview_salt_value);
		inputview_salt_value.setTag(18);
		// 食油
		inputview_oil_value = (InputView) view
				.findViewById(R.id.inputview_oil_value);
		inputview_oil_value.setTag(19);
		// 饮用水
		inputview_water_value = (InputView) view
				.findViewById(R.id.inputview_water_value);
		inputview_water_value.setTag(20);
		// 不喜爱的食物
		inputview_dislike_food_value = (InputView) view
				.findViewById(R.id.inputview_dislike_food_value);
		inputview_dislike_food_value.setTag(21);
		// 保健品
		inputview_health_food_value = (InputView) view
				.findViewById(R.id.inputview_health_food_value);
		inputview_health_food_value.setTag(22);
		// Listeners are attached only after every field is found, since registerEvent dereferences
		// all of them.
		registerEvent();
	}

	/**
	 * 
	 * 解析保存数据
	 */
	public void submitData() {
		// 饮食习惯
		riceTimeDay = inputview_rice_value.getValue();
		// Copies each field's current text into the matching String field before the save thread
		// starts; the thread reads these fields, and Thread.start makes the writes visible to it.
		// waterType is not read here: it keeps the last popup choice or the loaded value.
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
		greenLeafyVegetablesTimeDay = inputview_none_green_vegetable_value
				.getValue();
		fruitTimeDay = inputview_fresh_fruit_value.getValue();
		saltAmountDay = inputview_salt_value.getValue();
		oilAmountDay = inputview_oil_value.getValue();
		waterAmountDay = inputview_water_value.getValue();
		DislikeTheFood = inputview_dislike_food_value.getValue();
		healthCareProducts = inputview_health_food_value.getValue();
		saveHrDietaryhabit();
	}

	private void registerEvent() {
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
		// The water type field shares clk but has no tag; clk tells it apart by id.
		inputview_water_type.setOnClickListener(clk);
	}

	View.OnClickListener clk = new View.OnClickListener() {
		public void onClick(View v) {
			// The water type opens the popup; every other field is one of the tagged InputViews
			// and opens InputActivity with its tag as request code, e.g. the rice field starts it
			// with request code 1.
			if(v.getId()==R.id.inputview_water_type){
				// The list is rebuilt from arr on every click before it is shown.
				pop.init(0, arr, listener);
				pop.show();
			}else
				IntentUtil.gotoActivityForResult(getActivity(),
						InputActivity.class, (Integer) v.getTag());
		}
	};
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {
		
		@Override
		public void onPopWindowItemClickListener(String text, int position, int tag) {
			inputview_water_type.setValue(text);
			// Stores the 1-based position as a string, which executeHrDietaryhabit turns back into
			// an arr index by subtracting one; e.g. picking the second entry (position 1) saves
			// "2", and loading "2" shows arr[1]. The tag argument is ignored.
			waterType=(position+1)+"";
		}
	};

	/**
	 * Not an Android callback: results from InputActivity reach the form only when outside code
	 * forwards them here. The request code is the tag set in initViews, so findViewWithTag finds
	 * the field that started the input; a result other than RESULT_OK leaves the field unchanged.
	 */
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The typed text comes back in the "input_value" extra.
			String backInput = data.getExtras().getString("input_value");
			InputView input = (InputView) view.findViewWithTag(requestCode);
			input.setValue(backInput);
		}
	}

	/**
	 * 加载数据
	 */
	public void initData() {
		// Starts an asynchronous load; the form is filled later, when the response arrives on the
		// handler.
		getHrDietaryhabit();
	}

	/**
	 * 获取饮食习惯
	 */
	private void getHrDietaryhabit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// The patient id comes from the "userinfo_share" preferences, falling back to "0"
				// when none is stored.
				ResponseBean bean = biz.getHrDietaryhabit(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", "0"));
				// Hands the response to the handler so the views are updated on the handler's
				// thread rather than this worker thread.
				HandlerUtil.sendMessage(handler, GET_HR_DIETARY_HABIT_RESPONSE,
						bean);
			}
		}).start();
	}

	/**
	 * 保存饮食习惯
	 */
	private void saveHrDietaryhabit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// Sends ID along with the record: "0" while no record has been loaded or created,
				// otherwise the id returned by the last load. Arguments follow the order
				// RecordBiz.saveHrDietaryhabit expects, with waterType last.
				ResponseBean bean = biz.saveHrDietaryhabit(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", "0"), ID,
						riceTimeDay, noodleTimeDay, potatoTimeDay,
						CerealTimeDay, BeastMeatTimeDay, birdsMeatTimeDay,
						FisheriesTimeDay, eggTimeDay, milkTimeDay, dairyTimeDay,
						beanTimeDay, beanProductsTimeDay, soybeanMilkTimeDay,
						mastTimeDay, greenVegetablesTimeDay,
						greenLeafyVegetablesTimeDay, fruitTimeDay,
						saltAmountDay, oilAmountDay, waterAmountDay,
						DislikeTheFood, healthCareProducts,waterType);
				// The save response goes through the same handler, under SAVE_HR_DIETARY_HABIT, to
				// executeSaveDietaryhabit.
				HandlerUtil.sendMessage(handler, SAVE_HR_DIETARY_HABIT, bean);
			}
		}).start();

	}

	/**
	 * 执行获取饮食习惯
	 */
	@SuppressWarnings("unchecked")
	private void executeHrDietaryhabit(ResponseBean bean) {
		// The result map is read before the status check; fields are filled only when the status
		// is 200 and ResultCode is "1", otherwise the form and ID stay as they were.
		HashMap<String, String> map = (HashMap<String, String>) bean
				.getObject();
		if (bean.getStatus() == 200
				&& map.get("ResultCode").equals("1")) {
			HashMap<String, String> map2 = (HashMap<String, String>) bean
					.getObject2();
			// Keeping the server id here turns later saves into updates and decides which toast
			// executeSaveDietaryhabit shows.
			ID = map2.get("id");
			// Record keys match the names of the fields sent when saving, so each value goes back
			// into the InputView it was read from.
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
			inputview_bean_products_value.setValue(map2
					.get("beanProductsTimeDay"));
			inputview_soybean_milk_value.setValue(map2.get("soybeanMilkTimeDay"));
			inputview_nut_value.setValue(map2.get("mastTimeDay"));
			inputview_green_vegetable_value.setValue(map2
					.get("greenVegetablesTimeDay"));
			inputview_none_green_vegetable_value.setValue(map2
					.get("greenLeafyVegetablesTimeDay"));
			inputview_fresh_fruit_value.setValue(map2.get("fruitTimeDay"));
			inputview_salt_value.setValue(map2.get("saltAmountDay"));
			inputview_oil_value.setValue(map2.get("oilAmountDay"));
			inputview_water_value.setValue(map2.get("waterAmountDay"));
			inputview_dislike_food_value.setValue(map2.get("DislikeTheFood"));
			// Kept in the field as well as shown, so a save without reopening the popup resends
			// the loaded type.
			waterType=map2.get("waterType");
			//饮用水类型
			if(!TextUtils.isEmpty(waterType)){
					// Reverses the 1-based code from the popup listener: "3" shows arr[2]; "0" or
					// an empty value leaves the water type text unchanged.
					if(Integer.valueOf(map2.get("waterType"))>0)
						inputview_water_type.setValue(arr[Integer.valueOf(map2.get("waterType"))-1]);}
			inputview_health_food_value.setValue(map2.get("healthCareProducts"));
		}
	}

	/**
	 * 执行保存饮食习惯
	 */
	@SuppressWarnings("unchecked")
	private void executeSaveDietaryhabit(ResponseBean bean) {
		// A non-200 status shows nothing; a 200 with a ResultCode other than "1" shows a failure
		// toast.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equals("1")) {
				// 保存成功
				if (ID.equalsIgnoreCase("0")) {
					// ID still being "0" means this save created the record rather than updating
					// one.
					Toast.makeText(getActivity(), "饮食习惯已保存", Toast.LENGTH_SHORT)
							.show();
					// Reload so the new record id is kept and later saves update it.
					getHrDietaryhabit();
				} else {
					Toast.makeText(getActivity(), "饮食习惯已更新", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// The failure text also depends on whether a record id was already known.
				if (ID.equalsIgnoreCase("0")) {
					Toast.makeText(getActivity(), "饮食习惯保存失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "饮食习惯更新失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
