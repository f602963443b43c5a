/*
 * Shows a checklist of health action tasks in four sections and remembers which tasks the user
 * ticked. onCreate reads the patient id and four saved choice strings from shared preferences,
 * then init builds the rows. initList loads food, meridian and relaxation tasks from asset XML
 * through setList and readXML, adds one fixed sport row, and marks rows whose index appears in the
 * saved strings. The adapter wraps the same list, so setAllChecked edits rows in place before
 * refreshing. Leaving through the title back button or the back key runs setChoiceValue, which
 * turns checked row positions back into per-section strings before finish.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.HealthPlanAdapter;
import com.jalbeza.tgjhealth.bean.HealthPlanBean;
import com.jalbeza.tgjhealth.bean.MissionFoodBean;
import com.jalbeza.tgjhealth.bean.MissionMeridianBean;
import com.jalbeza.tgjhealth.bean.MissionRelaxationBean;
import com.jalbeza.tgjhealth.bean.MissionSportBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.XMLPullUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康行动计划页面
 */
public class HealthPlanActivity extends BaseActivity {
	private TitleView titleview;
	private ListView lv_plans;
	private CheckBox cb_health_plan_all;

	private ArrayList<HealthPlanBean> list = new ArrayList<HealthPlanBean>();
	private HealthPlanAdapter adapter;

	private List<MissionFoodBean> list_food;
	private List<MissionSportBean> list_sport;
	private List<MissionMeridianBean> list_meridian;
	private List<MissionRelaxationBean> list_relaxation;

	/**
	 * Patient id from the userinfo_share preferences, default "0"; it also names the preferences
	 * file that holds the choices, so each patient keeps separate ticks.
	 */
	private String paitentId;
	/**
	 * Saved ticks for one section as "#"-separated row indexes, e.g. "#0#2#" for the first and
	 * third tasks; empty means nothing ticked.
	 */
	private String foodChoice = "";
	private String sportChoice = "";
	private String meridianChoice = "";
	private String relaxationChoice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_plan);

		// The patient id must be read first because it names the file the four choice strings are
		// read from.
		paitentId = SpUtil.getSPValue(HApplication.context, "userinfo_share",
				Context.MODE_PRIVATE, "patient_id", "0");
		foodChoice = SpUtil.getSPValue(this, paitentId,
				Context.MODE_PRIVATE, "mission_food_choice", "");
		sportChoice = SpUtil.getSPValue(this, paitentId,
				Context.MODE_PRIVATE, "mission_sport_choice", "");
		meridianChoice = SpUtil.getSPValue(this, paitentId,
				Context.MODE_PRIVATE, "mission_meridian_choice", "");
		// This key spelling matches the one written in setChoiceValue, so both must change
		// together.
		relaxationChoice = SpUtil.getSPValue(this, paitentId,
				Context.MODE_PRIVATE, "mission_relaxtion_choice", "");

		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_plans = (ListView) findViewById(R.id.lv_health_plan);
		cb_health_plan_all = (CheckBox) findViewById(R.id.cb_health_plan_all);

		initList();

		// The adapter gets this same list object, so setAllChecked's edits show after
		// notifyDataSetChanged and setChoiceValue reads them back through getListBean.
		adapter = new HealthPlanAdapter(this, list);

		lv_plans.setAdapter(adapter);
		registerEvent();
	}

	private void registerEvent() {
		titleview.setLeftAction(R.drawable.back_arrow, R.string.back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saving before finish keeps the ticks made on this visit.
						setChoiceValue();
						finish();
					}
				});

		titleview.setTitle("健康行动计划");
		titleview.setRightAction("更多", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivity(HealthPlanActivity.this, HealthPlanMoreActivity.class);
			}
		});

		lv_plans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows open nothing; a task row passes its info text to
				// MissionInfoActivity.
				if (!list.get(position).getIsSection()) {

					Bundle bd = new Bundle();
					bd.putString("info", list.get(position).getInfo());
					IntentUtil.gotoActivity(HealthPlanActivity.this,
							MissionInfoActivity.class, bd);
				}
			}
		});

		cb_health_plan_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setAllChecked(isChecked);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves and closes the page like the title back button; the method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setChoiceValue();
			finish();
		}
		return false;
	}

	/**
	 * 设置任务单集合(1代表多吃有益食物类 2代表保持活力类 3代表经络调理类 4代表心身放松与平衡类)
	 */
	private void setList(int flag) {
		// The opened stream goes to readXML, which closes it after parsing; open failures are only
		// logged, leaving that section's list null.
		try {
			InputStream fis = null;
			switch (flag) {
			case 1:
				fis = getResources().getAssets().open(
						"mission_food_info.xml");
				break;
			case 2:
				fis = getResources().getAssets().open(
						"mission_sport_info.xml");
				break;
			case 3:
				fis = getResources().getAssets().open(
						"mission_meridian_info.xml");
				break;
			case 4:
				fis = getResources().getAssets().open(
						"mission_relaxation_info.xml");
				break;
			}
			readXML(fis, flag);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取信息
	 */
	public void readXML(InputStream inStream, int flag) {
		try {
			switch (flag) {
			case 1:
				// Each parse result replaces its field; a parse failure is logged and leaves the
				// field unchanged, so initList adds no rows for that section.
				list_food = XMLPullUtil.ReadXmlMissionFoodByPull(inStream);
				break;
			case 2:
				list_sport = XMLPullUtil.ReadXmlMissionSportByPull(inStream);
				break;
			case 3:
				list_meridian = XMLPullUtil
						.ReadXmlMissionMeridianByPull(inStream);
				break;
			case 4:
				list_relaxation = XMLPullUtil
						.ReadXmlMissionRelaxationByPull(inStream);
				break;
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// Only food, meridian and relaxation are parsed; the sport section is the single hardcoded
		// row below.
		setList(1);
		setList(3);
		setList(4);

		// Each section starts with a header row (isSection true) followed by its tasks; a null
		// task list yields a header with no rows.
		HealthPlanBean bean_food = new HealthPlanBean();
		bean_food.setIsSection(true);
		bean_food.setTitleText("多吃有益食物");
		list.add(bean_food);
		if (list_food != null) {
			Log.d("wutl", "list_food size:" + list_food.size());
			for (int i = 0; i < list_food.size(); i++) {
				HealthPlanBean foodbean = new HealthPlanBean();
				foodbean.setIsSection(false);
				foodbean.setTitleText(list_food.get(i).getTitle());
				foodbean.setInfo(list_food.get(i).getInfo());
				// i is the task's index within its section, matched against the saved string: with
				// foodChoice "#0#2#", i=2 finds "#2#" and is ticked while i=1 is not; the
				// delimiters keep "#1#" from matching inside "#11#".
				if (foodChoice.contains("#" + i + "#")) {
					foodbean.setIsChecked(true);
				}

				list.add(foodbean);
			}
		}

		HealthPlanBean bean_sport = new HealthPlanBean();
		bean_sport.setIsSection(true);
		bean_sport.setTitleText("保持活力");
		list.add(bean_sport);
		HealthPlanBean bean4 = new HealthPlanBean();
		bean4.setIsSection(false);
		// The one sport row is index 0 in sportChoice.
		if (sportChoice.contains("#0#")) {
			bean4.setIsChecked(true);
		}
		bean4.setTitleText("争取每天运动30分钟");
		bean4.setInfo("有氧运动和耐力运动为主，力量运动为辅;\n准备运动和整理运动必不可少;\n锻炼时轻松或过于吃力， 可稍调节内容和次数；\n锻炼后第二天不感到疲劳为宜，"
				+ " 可每周适当增加运动量；\n严寒、 酷暑或身体不适时， 应停止锻炼，不可蛮干。");
		list.add(bean4);

		HealthPlanBean bean_meridian = new HealthPlanBean();
		bean_meridian.setIsSection(true);
		bean_meridian.setTitleText("经络调理");
		list.add(bean_meridian);
		if (list_meridian != null) {
			for (int i = 0; i < list_meridian.size(); i++) {
				HealthPlanBean meridianbean = new HealthPlanBean();
				meridianbean.setIsSection(false);
				meridianbean.setTitleText(list_meridian.get(i).getName());
				meridianbean.setInfo(list_meridian.get(i).getInfoStr());
				if (meridianChoice.contains("#" + i + "#")) {
					meridianbean.setIsChecked(true);
				}

				list.add(meridianbean);
			}
		}

		HealthPlanBean bean_relaxtion = new HealthPlanBean();
		bean_relaxtion.setIsSection(true);
		bean_relaxtion.setTitleText("心身放松与平衡");
		list.add(bean_relaxtion);
		if (list_relaxation != null) {
			for (int k = 0; k < list_relaxation.size(); k++) {
				HealthPlanBean relaxtionbean = new HealthPlanBean();
				relaxtionbean.setIsSection(false);
				relaxtionbean.setTitleText(list_relaxation.get(k).getName());
				relaxtionbean.setInfo(list_relaxation.get(k).getInfo());
				if (relaxationChoice.contains("#" + k + "#")) {
					relaxtionbean.setIsChecked(true);
				}

				list.add(relaxtionbean);
			}
		}

	}

	/**
	 * 设置是否选中值
	 */
	private void setChoiceValue() {
		// This local list shadows the field and holds the adapter's rows.
		ArrayList<HealthPlanBean> list = adapter.getListBean();
		StringBuilder foodBuilder = new StringBuilder();
		StringBuilder sportBuilder = new StringBuilder();
		StringBuilder meridianBuilder = new StringBuilder();
		StringBuilder relaxationBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			HealthPlanBean bean = list.get(i);
			if (!bean.getIsSection()) {
				if (bean.getIsChecked()) {
					// Positions map to sections by fixed ranges, matching the layout header 0,
					// food 1–12, header 13, sport 14, header 15, meridian 16–27, header 28,
					// relaxation from 29; e.g. position 17 stores meridian index 1 and 30 stores
					// relaxation index 1. The ranges line up with initList only when there are
					// twelve food and twelve meridian tasks.
					if (i < 13) {
						foodBuilder.append("#");
						foodBuilder.append(i - 1);
					} else if (i >= 13 && i < 15) {
						sportBuilder.append("#");
						sportBuilder.append(i - 14);
					} else if (i >= 15 && i < 28) {
						meridianBuilder.append("#");
						meridianBuilder.append(i - 16);
					}else {
						relaxationBuilder.append("#");
						relaxationBuilder.append(i - 29);
					}

				}
			}
		}

		// The closing "#" is added only when something was appended: ticks 0 and 2 give "#0#2#",
		// none gives "", which no contains check in initList matches.
		if(!TextUtils.isEmpty(foodBuilder)){
			foodBuilder.append("#");
		}
		if(!TextUtils.isEmpty(sportBuilder)){
			sportBuilder.append("#");
		}
		if(!TextUtils.isEmpty(meridianBuilder)){
			meridianBuilder.append("#");
		}
		if(!TextUtils.isEmpty(relaxationBuilder)){
			relaxationBuilder.append("#");
		}

		// All four strings are written, including empty ones, so unticking everything clears the
		// saved value.
		SpUtil.putSPValue(this, paitentId, Context.MODE_PRIVATE,
				"mission_food_choice", foodBuilder.toString());
		SpUtil.putSPValue(this, paitentId, Context.MODE_PRIVATE,
				"mission_sport_choice", sportBuilder.toString());
		SpUtil.putSPValue(this, paitentId, Context.MODE_PRIVATE,
				"mission_meridian_choice", meridianBuilder.toString());
		SpUtil.putSPValue(this, paitentId, Context.MODE_PRIVATE,
				"mission_relaxtion_choice", relaxationBuilder.toString());
	}

	/**
	 * Header rows get the flag too; setChoiceValue skips headers, so only task ticks are saved.
	 */
	private void setAllChecked(boolean checked) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsChecked(checked);
		}

		adapter.notifyDataSetChanged();
	}
}
