/*
 * Shows a form of lifestyle questions (smoking, drinking, diet, sleep, sport and more) for the
 * patient whose id is stored in shared preferences, and loads and saves the answers through
 * RecordBiz. Fifteen InputViews are tagged 0 to 14. That tag picks the choice array in arrayId,
 * the popup or multi-choice screen opened on click, and the field that the answer is written to.
 * Single-choice answers are kept as 1-based code strings, and multi-choice answers as "#"-joined
 * values. Network calls run on plain threads and report back through WeakRefHandler, which applies
 * the loaded data or shows a save result. The host calls initData to load, submitData to save, and
 * doActivityResult to pass back multi-choice results.
 */
package com.jalbeza.tgjhealth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.MutilpChoiceActivity;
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
import java.util.ArrayList;
import java.util.HashMap;

public class RecordLifeStyleFragment extends Fragment {
	/**
	 * Handler message codes. They share numbers with the request codes below, but the two sets are
	 * never compared with each other.
	 */
	private static final int WHAT_GET_HR_BEHAVIOR_HABIT_RESPONSE = 1;
	private static final int WHAT_SAVE_HR_BEHAVIOR_HABIT_RESPONSE = 2;
	private static final int REQUEST_DIET = 1;
	private static final int REQUEST_SPORT = 2;
	private View view;
	/**
	 * Filled in tag order by initViews. Position i holds the InputView whose tag is i, so
	 * list_view.get(tag) and arrayId[tag] refer to the same question.
	 */
	private ArrayList<InputView> list_view = new ArrayList<InputView>();
	private LinearLayout layout_smoking_more;
	private LinearLayout layout_drink_more;

	private EditText et_input_value_smoking_begin_age;
	private EditText et_input_value_smoke_duration;
	private EditText et_input_value_smoke_everyday;
	private EditText et_input_value_smoke_passive_year;
	private EditText et_input_value_drink_age;

	private ToggleButton tb_smoke_repeat;
	private ToggleButton tb_smoke_passive;

	private PopChoiceView pop;
	private WeakRefHandler handler = new WeakRefHandler(this);
	private String[] liftStyle;
	/**
	 * Sent back on save as the record id. It stays "0" until a load succeeds and replaces it with
	 * the server's id.
	 */
	private String id = "0";
	private String smoke_status = "";
	private String drink_status;
	private String drink_frequency;
	private String beverage_status;
	private String tea_status;
	private String coffe_status;
	private String work_intensity;
	private String face_computer_time;
	private String sleep_time;
	private String siesta;
	private String diet;
	private String am_add_diet;
	private String pm_add_diet;
	private String sport_frequency;
	private String sport_time;
	/**
	 * 0 是 -1 否
	 */
	private String isresmoke;
	/**
	 * 0 是 -1 否
	 */
	private String ispassivity;
	private String startsmokeage = "";
	private String smokeagelimit = "";
	private String smokenumber = "";
	private String passivityagelimit;
	private String drink_age;
	/**
	 * Choice arrays indexed by tag. A stored code n shows item n - 1 of the array for that tag.
	 */
	private int[] arrayId;
	private String sport_type;
	private Resources res;

	private LinearLayout layout_drink_frequency;
	private TextView tv_drink_frequency;

	private String[] drinkFrequency = { "白酒", "啤酒", "红酒" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_record_life_style, container, false);
		initViews();
		return view;
	}

	private void initViews() {
		// One popup serves every single-choice field. Each click calls init with its own tag,
		// items and listener before show, so no state carries over from the previous use.
		pop = new PopChoiceView(HApplication.context, view);
		res = getResources();
		// Titles are read by tag, so this array needs at least 15 entries in the same order as
		// resId.
		liftStyle = res.getStringArray(R.array.record_life_style);
		// index 12 is a free-text field and has no choice array
		arrayId = new int[] { R.array.smoke_status, R.array.drink_status,
				R.array.he_frequency, R.array.he_frequency,
				R.array.he_frequency, R.array.work_intensity,
				R.array.computer_time, R.array.sleep_hour, R.array.wu_status,
				R.array.diet_status, R.array.wu_status, R.array.wu_status,
				1, R.array.every_sport_time,
				R.array.sport_type };

		// The order here defines the tags: inputview_life_type_(i+1) gets tag i.
		int[] resId = { R.id.inputview_life_type_1, R.id.inputview_life_type_2,
				R.id.inputview_life_type_3, R.id.inputview_life_type_4,
				R.id.inputview_life_type_5, R.id.inputview_life_type_6,
				R.id.inputview_life_type_7, R.id.inputview_life_type_8,
				R.id.inputview_life_type_9, R.id.inputview_life_type_10,
				R.id.inputview_life_type_11, R.id.inputview_life_type_12,
				R.id.inputview_life_type_13, R.id.inputview_life_type_14,
				R.id.inputview_life_type_15 };
		for (int i = 0; i < 15; i++) {
			InputView input = (InputView) view.findViewById(resId[i]);
			// The tag is the only way clk and the popup listener learn which question was touched.
			input.setTag(i);
			input.setTitleText(liftStyle[i]);
			// Question 12 is a typed weekly count, so it gets a unit and no choice list.
			if (i == 12) {
				input.setUnit("次/周");
			}
			list_view.add(input);
		}
		layout_smoking_more = (LinearLayout) view
				.findViewById(R.id.layout_smoking_more);
		layout_drink_more = (LinearLayout) view
				.findViewById(R.id.layout_drink_more);
		et_input_value_smoking_begin_age = (EditText) view
				.findViewById(R.id.et_input_value_smoking_begin_age);
		et_input_value_smoke_duration = (EditText) view
				.findViewById(R.id.et_input_value_smoke_duration);
		et_input_value_smoke_everyday = (EditText) view
				.findViewById(R.id.et_input_value_smoke_everyday);
		tb_smoke_repeat = (ToggleButton) view
				.findViewById(R.id.tb_smoke_repeat);
		tb_smoke_passive = (ToggleButton) view
				.findViewById(R.id.tb_smoke_passive);
		et_input_value_smoke_passive_year = (EditText) view
				.findViewById(R.id.et_input_value_smoke_passive_year);
		et_input_value_drink_age = (EditText) view
				.findViewById(R.id.et_input_value_drink_age);
		layout_drink_frequency = (LinearLayout) view
				.findViewById(R.id.layout_drink_frequency);
		tv_drink_frequency = (TextView) view
				.findViewById(R.id.tv_drink_frequency);
		// Runs last because the listeners it installs use the views found above.
		registerEvent();
	}

	/**
	 * getValues must run first. Typed text is only copied into the fields here, while choice
	 * answers were already stored by the listeners. The save thread then reads those fields.
	 */
	public void submitData() {
		getValues();
		saveHrBehaviorHabit();
	}

	private void registerEvent() {
		for (int i = 0; i < 15; i++) {
			// Field 12 gets no click listener, so tapping it does not open a list.
			if (i != 12) {
				list_view.get(i).setOnClickListener(clk);
			}
		}
		tb_smoke_repeat
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same encoding the server uses: "0" for checked, "-1" for unchecked.
						// Loading maps "0" back to checked.
						if (isChecked) {
							isresmoke = "0";
						} else {
							isresmoke = "-1";
						}
					}
				});

		tb_smoke_passive
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ispassivity = "0";
						} else {
							ispassivity = "-1";
						}
					}
				});

		layout_drink_frequency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tag 100 lies outside 0 to 14, so the shared listener can tell this popup apart
				// from the InputView questions.
				pop.init(100, drinkFrequency, listener);
				pop.show();
			}
		});
	}

	/**
	 * Not a framework callback. Multi-choice results reach this fragment only when the code
	 * receiving them calls this method.
	 */
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DIET:
			if (resultCode == Activity.RESULT_OK) {
				// "value" holds the raw selection that is sent on save and passed back as the
				// preset next time. "back" is only the display text.
				diet = data.getExtras().getString("value");
				Log.d("lifestyle", "DIET:" + diet);
				list_view.get(9).setValue(data.getExtras().getString("back"));
			}
			break;
		case REQUEST_SPORT:
			if (resultCode == Activity.RESULT_OK) {
				sport_type = data.getExtras().getString("value");
				list_view.get(14).setValue(data.getExtras().getString("back"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns at once. The fields and views change later, when the handler gets the reply.
	 */
	public void initData() {
		getHrBehaviorHabit();
	}

	private void getHrBehaviorHabit() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// If no patient_id is stored, the request is made for "0".
				ResponseBean bean = biz.getHrBehaviorhabit(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						0, "patient_id", "0"));

				// The reply goes through the handler, so the view updates run in handleMessage
				// rather than on this worker thread.
				HandlerUtil.sendMessage(handler,
						WHAT_GET_HR_BEHAVIOR_HABIT_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Only the free-text inputs are read here. Every other answer was written to its field when it
	 * was chosen.
	 */
	private void getValues() {
		startsmokeage = et_input_value_smoking_begin_age.getText().toString();
		smokeagelimit = et_input_value_smoke_duration.getText().toString();
		smokenumber = et_input_value_smoke_everyday.getText().toString();
		passivityagelimit = et_input_value_smoke_passive_year.getText()
				.toString();
		drink_age = et_input_value_drink_age.getText().toString();
		sport_frequency = list_view.get(12).getValue();
	}

	/**
	 * The fields are read when run() executes on the new thread, not when this method is called.
	 */
	private void saveHrBehaviorHabit() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.saveHrBehaviorhabit(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						0, "patient_id", "0"), id,
						smoke_status, startsmokeage, smokeagelimit,
						smokenumber, isresmoke, ispassivity,
						passivityagelimit, drink_status, drink_age,
						drink_frequency, coffe_status, tea_status,
						beverage_status, work_intensity, face_computer_time,
						sleep_time, diet, am_add_diet, pm_add_diet,
						sport_frequency, sport_time, sport_type, siesta);

				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_HR_BEHAVIOR_HABIT_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Holds the fragment weakly so that a pending reply does not keep it alive. Once the fragment
	 * is collected, replies are dropped.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<RecordLifeStyleFragment> ref;

		public WeakRefHandler(RecordLifeStyleFragment ref) {
			this.ref = new WeakReference<RecordLifeStyleFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null means the fragment was garbage-collected while a request was in flight.
			RecordLifeStyleFragment fragment = ref.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_HR_BEHAVIOR_HABIT_RESPONSE:
				fragment.executeHRBehaviirHabit((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_HR_BEHAVIOR_HABIT_RESPONSE:
				fragment.executeSaveHrBehaviorHabit((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Works only when the HTTP status is 200 and ResultCode is "1"; otherwise nothing changes. On
	 * success every field is overwritten from dataMap, so a missing key leaves that field null.
	 */
	private void executeHRBehaviirHabit(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> resultMap = (HashMap<String, String>) bean
					.getObject();
			@SuppressWarnings("unchecked")
			HashMap<String, String> dataMap = (HashMap<String, String>) bean
					.getObject2();
			if (resultMap.get("ResultCode").equalsIgnoreCase("1")) {
				id = dataMap.get("id");
				smoke_status = dataMap.get("issmoke");
				startsmokeage = dataMap.get("startsmokeage");
				smokeagelimit = dataMap.get("smokeagelimit");
				smokenumber = dataMap.get("smokenumber");
				isresmoke = dataMap.get("isresmoke");
				ispassivity = dataMap.get("ispassivity");
				passivityagelimit = dataMap.get("passivityagelimit");
				drink_status = dataMap.get("drinkcondition");
				drink_age = dataMap.get("startdrinkage");
				drink_frequency = dataMap.get("frequencyhight");
				coffe_status = dataMap.get("coffeecondition");
				tea_status = dataMap.get("teacondition");
				beverage_status = dataMap.get("beveragecondition");
				work_intensity = dataMap.get("workintensity");
				face_computer_time = dataMap.get("usecomputerduration");
				sleep_time = dataMap.get("sleepduration");
				siesta = dataMap.get("siesta");
				diet = dataMap.get("diet");
				am_add_diet = dataMap.get("extramealam");
				pm_add_diet = dataMap.get("extramealpm");
				sport_frequency = dataMap.get("exercisenumber");
				sport_time = dataMap.get("exerciseduration");
				sport_type = dataMap.get("exercisetype");

				et_input_value_smoking_begin_age.setText(startsmokeage);
				et_input_value_smoke_duration.setText(smokeagelimit);
				et_input_value_smoke_everyday.setText(smokenumber);
				// Any value other than 0 unchecks the toggle. For example, "-1" gives unchecked.
				if (!TextUtils.isEmpty(isresmoke)) {
					tb_smoke_repeat.setChecked(Integer.valueOf(isresmoke) == 0 ? true
							: false);
				}
				if (!TextUtils.isEmpty(ispassivity)) {
					tb_smoke_passive.setChecked(Integer.valueOf(ispassivity) == 0 ? true
							: false);
				}

				et_input_value_smoke_passive_year.setText(passivityagelimit);
				et_input_value_drink_age.setText(drink_age);
				// Only codes 1 to 3 are shown; for example, "2" shows drinkFrequency[1]. Any other
				// value leaves the previous label in place.
				if (!TextUtils.isEmpty(drink_frequency)
						&& (Integer.valueOf(drink_frequency) > 0 && Integer
								.valueOf(drink_frequency) < 4)) {
					tv_drink_frequency.setText(drinkFrequency[Integer
							.valueOf(drink_frequency) - 1]);
				}

				// Codes are 1-based. For example, "2" shows item 1 of the array and reveals the
				// extra smoking fields, the same result as picking position 1 in the popup. An
				// empty value or 0 leaves the field as it was.
				if (!TextUtils.isEmpty(smoke_status)
						&& Integer.valueOf(smoke_status) > 0) {
					list_view
							.get(0)
							.setValue(
									res.getStringArray(arrayId[0])[Integer
											.valueOf(smoke_status) - 1]);
					layout_smoking_more.setVisibility(Integer
							.valueOf(smoke_status) == 2 ? View.VISIBLE : View.GONE);
				}
				// Code 1 hides the drinking details and any higher code shows them, matching the
				// popup, where position 0 hides them.
				if (!TextUtils.isEmpty(drink_status)
						&& Integer.valueOf(drink_status) > 0) {
					list_view
							.get(1)
							.setValue(
									res.getStringArray(arrayId[1])[Integer
											.valueOf(drink_status) - 1]);
					layout_drink_more.setVisibility(Integer
							.valueOf(drink_status) > 1 ? View.VISIBLE : View.GONE);
				}
				if (!TextUtils.isEmpty(coffe_status)
						&& Integer.valueOf(coffe_status) > 0)
					list_view
							.get(2)
							.setValue(
									res.getStringArray(arrayId[2])[Integer
											.valueOf(coffe_status) - 1]);
				if (!TextUtils.isEmpty(tea_status)
						&& Integer.valueOf(tea_status) > 0)
					list_view
							.get(3)
							.setValue(
									res.getStringArray(arrayId[3])[Integer
											.valueOf(tea_status) - 1]);

				if (!TextUtils.isEmpty(beverage_status)
						&& Integer.valueOf(beverage_status) > 0)
					list_view
							.get(4)
							.setValue(
									res.getStringArray(arrayId[4])[Integer
											.valueOf(beverage_status) - 1]);
				if (!TextUtils.isEmpty(work_intensity)
						&& Integer.valueOf(work_intensity) > 0)
					list_view
							.get(5)
							.setValue(
									res.getStringArray(arrayId[5])[Integer
											.valueOf(work_intensity) - 1]);

				if (!TextUtils.isEmpty(face_computer_time)
						&& Integer.valueOf(face_computer_time) > 0)
					list_view
							.get(6)
							.setValue(
									res.getStringArray(arrayId[6])[Integer
											.valueOf(face_computer_time) - 1]);

				if (!TextUtils.isEmpty(sleep_time)
						&& Integer.valueOf(sleep_time) > 0)
					list_view
							.get(7)
							.setValue(
									res.getStringArray(arrayId[7])[Integer
											.valueOf(sleep_time) - 1]);

				if (!TextUtils.isEmpty(siesta) && Integer.valueOf(siesta) > 0)
					list_view
							.get(8)
							.setValue(
									res.getStringArray(arrayId[8])[Integer
											.valueOf(siesta) - 1]);
				// Diet can hold several choices, so it is shown through getMutilpText instead of a
				// single index.
				if (!TextUtils.isEmpty(dataMap.get("diet")))
					list_view
							.get(9)
							.setValue(
									getMutilpText(dataMap.get("diet"), "#",
											res.getStringArray(arrayId[9])));
				// The key is tested in the map, but am_add_diet is parsed. Both hold the same
				// value, since it was read from that key above.
				if (!TextUtils.isEmpty(dataMap.get("extramealam"))
						&& Integer.valueOf(am_add_diet) > 0)
					list_view
							.get(10)
							.setValue(
									res.getStringArray(arrayId[10])[Integer
											.valueOf(am_add_diet) - 1]);
				if (!TextUtils.isEmpty(dataMap.get("extramealpm"))
						&& Integer.valueOf(pm_add_diet) > 0)
					list_view
							.get(11)
							.setValue(
									res.getStringArray(arrayId[11])[Integer
											.valueOf(pm_add_diet) - 1]);
				// Field 12 holds the raw typed count, so it is shown without any lookup.
				list_view.get(12).setValue(sport_frequency);
				if (!TextUtils.isEmpty(dataMap.get("exerciseduration"))
						&& Integer.valueOf(sport_time) > 0)
					list_view
							.get(13)
							.setValue(
									res.getStringArray(arrayId[13])[Integer
											.valueOf(sport_time) - 1]);
				// Exercise type is multi-choice, so it is decoded the same way as diet.
				if (!TextUtils.isEmpty(dataMap.get("exercisetype")))
					list_view
							.get(14)
							.setValue(
									getMutilpText(dataMap.get("exercisetype"),
											"#", res.getStringArray(arrayId[14])));
			}
		}
	}

	/**
	 * A status other than 200 shows no toast at all. A 200 reply shows success only when
	 * ResultCode is "1".
	 */
	private void executeSaveHrBehaviorHabit(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> resultMap = (HashMap<String, String>) bean
					.getObject();
			if (resultMap.get("ResultCode").equalsIgnoreCase("1")) {
				Toast.makeText(HApplication.context, "保存成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(HApplication.context, "保存失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Turns a "#"-joined selection into display text. Tokens that are 1-based indices into arr
	 * show its item; any other token, such as "0" or a number past the end of arr, is appended
	 * as typed. For example, "1#3#abc" gives arr[0] + " " +
	 * arr[2] + " abc ", with a trailing space. A src without "#" is read as a single token, and
	 * an empty src yields "".
	 */
	private String getMutilpText(String src, String split, String arr[]) {
		if (!TextUtils.isEmpty(src)) {
			// String.split takes a regex, and trailing empty tokens are dropped, so "1#2#" gives
			// two tokens.
			String[] tmp = src.split(split);
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < tmp.length; i++) {
				int idx = MutilpChoiceActivity.parseIndex(tmp[i]);
				if (idx < 1 || idx > arr.length) {
					builder.append(tmp[i]);
					builder.append(" ");
				} else {
					builder.append(arr[idx - 1]);
					builder.append(" ");
				}
			}
			return builder.toString();
		} else {
			return "";
		}

	}

	View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the index set in initViews.
			int tag = (Integer) v.getTag();
			// Diet and sport type open the multi-choice screen. It receives the full choice list,
			// permission for an "Other" entry, and the current selection so it can preselect it.
			if (tag == 9) {
				Bundle dietbd = new Bundle();
				dietbd.putBoolean("hasOther", true);
				dietbd.putStringArray("choice", res.getStringArray(arrayId[9]));
				dietbd.putString("value", diet);
				IntentUtil.gotoActivityForResult(getActivity(),
						MutilpChoiceActivity.class, dietbd, REQUEST_DIET);
			} else if (tag == 14) {
				Bundle sportbd = new Bundle();
				sportbd.putBoolean("hasOther", true);
				sportbd.putStringArray("choice",
						res.getStringArray(arrayId[14]));
				sportbd.putString("value", sport_type);
				IntentUtil.gotoActivityForResult(getActivity(),
						MutilpChoiceActivity.class, sportbd, REQUEST_SPORT);
			} else {
				// Every other clickable tag opens the single-choice popup, with its own array, and
				// keeps the tag so the listener knows where to store the answer.
				pop.init(tag, res.getStringArray(arrayId[tag]), listener);
				pop.show();
			}
		}
	};

	/**
	 * Turns the 0-based popup position into the 1-based code the server uses. For example,
	 * position 2 is stored as "3" and loads back as item 2.
	 */
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String text, int position,
				int tag) {
			switch (tag) {
			case 0:
				smoke_status = (position + 1) + "";
				list_view.get(tag).setValue(text);
				// Position 1 is the only choice that shows the extra smoking fields; every other
				// choice hides them.
				if (position == 1) {
					layout_smoking_more.setVisibility(View.VISIBLE);
				} else {
					layout_smoking_more.setVisibility(View.GONE);
				}
				break;
			case 1:
				drink_status = (position + 1) + "";
				list_view.get(tag).setValue(text);
				if (position == 0) {
					layout_drink_more.setVisibility(View.GONE);
				} else {
					layout_drink_more.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				coffe_status = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 3:
				tea_status = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 4:
				beverage_status = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 5:
				work_intensity = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 6:
				face_computer_time = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 7:
				sleep_time = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 8:
				siesta = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;

			case 10:
				am_add_diet = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 11:
				pm_add_diet = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			case 13:
				sport_time = (position + 1) + "";
				list_view.get(tag).setValue(text);
				break;
			// Drink-frequency popup: the code is stored, and the label goes to its own TextView
			// rather than an InputView.
			case 100:
				drink_frequency = (position + 1) + "";
				tv_drink_frequency.setText(text);
				break;
			// Tags 9, 12 and 14 never reach the popup, because clk sends them elsewhere or gives
			// them no listener.
			default:
				break;
			}
		}
	};
}
