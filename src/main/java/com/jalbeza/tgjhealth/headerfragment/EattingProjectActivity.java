/*
 * Shows one week of meal plans as seven day tabs: a scrollable strip of radio buttons above a
 * ViewPager. onCreate reads the "SysDate" extra and gets the week's begin and end dates through
 * DateUtil, then fills the static tabTitle and tabTime arrays one day at a time. It then binds the
 * views, builds the tab strip and the adapter, and either parses cached data or fetches it on a
 * background thread. The fetch result comes back through MyHandler, is cached for a day, and
 * parseData fills the static lists with one bean per tab day before attaching the adapter. Swiping
 * a page clicks its radio button, and checking a button moves the pager, so the two stay in step.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.EattingProjectBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.report.zxk.EattingProjectHistoryActivity;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

@SuppressLint("NewApi")
public class EattingProjectActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Holds the tab strip; onCheckedChanged scrolls it so the checked tab stays in view.
	 */
	private HorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;
	/**
	 * Created in initView but attached to the pager only in parseData, because getItem reads lists
	 * and needs it filled.
	 */
	private TabFragmentPagerAdapter mAdapter;
	// Tab的标题
	public static String[] tabTitle = new String[7];
	/**
	 * Suffix for each dash-separated part of a date string; index 0 is never read because
	 * getAllWeeksDate skips the year part.
	 */
	private static String[] timeStrings = { "年", "月", "日" };
	/**
	 * Weekday labels go by position: the week begins on Monday (DateUtil.getDistanceOneDays), so
	 * tab 0 reads 周一.
	 */
	private static String[] weeks = { "一", "二", "三", "四", "五", "六", "天" };
	// 横向滚动条的宽度
	private int indicatorWidth;
	private LayoutInflater mInflater;
	private TextView mTitleView, mHistory, mBackArrow;
	private static final int PUSH_MEAL_DETAIL_INFO_TAG = 1;
	private String cacheData;
	// 一天和一周总差异
	private int distanceOneDays, distanceSevenDays;
	/**
	 * Static because TabFragmentPagerAdapter is a static class and reads it; reset in each
	 * onCreate.
	 */
	private static ArrayList<EattingProjectBean> lists;
	public static final String ARGUMENTS_NAME = "arg";
	/**
	 * Start x of the next tab-switch animation: the left edge of the tab checked last.
	 */
	private int currentIndicatorLeft = 0;
	private String sysDate, beginDate, endDate;
	/**
	 * Date string of each tab day, used in parseData as the key for that day's entry in the
	 * returned data.
	 */
	private static String[] tabTime = new String[7];
	/**
	 * Index of the next tab that getAllWeeksDate fills; recursion stops once it passes 6.
	 */
	private int before = 0;
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Holds only a weak reference back to this activity; see MyHandler.
	 */
	private MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eatting_project);
		// The activity needs extras that carry "SysDate"; every date below is worked out from it.
		sysDate = getIntent().getExtras().getString("SysDate");
		lists = new ArrayList<EattingProjectBean>();
		distanceOneDays = DateUtil.getDistanceOneDays(DateUtil.convertDateWithoutTime(sysDate));
		distanceSevenDays = DateUtil.getDistanceSevenDays(DateUtil.convertDateWithoutTime(sysDate));
		beginDate = DateUtil.dateToStr(DateUtil.getDateBefore(DateUtil.strToDate(sysDate), distanceOneDays));
		endDate = DateUtil.dateToStr(DateUtil.getDateAfter(DateUtil.strToDate(sysDate), distanceSevenDays));
		// Must run before findViewById and initView, because initNavigationHSV reads tabTitle and
		// parseData reads tabTime.
		getAllWeeksDate(DateUtil.getDateBefore(DateUtil.strToDate(sysDate), distanceOneDays));
		Log.e("distanceOneDays", distanceOneDays + "==" + distanceSevenDays + "==" + beginDate + "==" + endDate);
		// Views must be bound first, since initView may call parseData at once, and parseData uses
		// mViewPager and mHistory.
		findViewById();
		initView();
		setListener();
	}
	/**
	 * 当前日期开始到结束时间
	 */
	private int getAllWeeksDate(Date beginDate) {
		int result = 0;
		// The buffer is shared across calls, so it is cleared to keep each title to its own day.
		buffer.delete(0, buffer.length());
		String dateOfBegin = DateUtil.dateToStr(beginDate);
		String[] split = dateOfBegin.split("-");
		// Starts at 1 so the year is dropped: a date whose parts are Y-M-D becomes "M月D日". With
		// the suffix added below, tab 0 reads "M月D日" followed by a new line and "(周一)".
		for (int i = 1; i < split.length; i++) {
			buffer.append(split[i] + timeStrings[i]);
		}
		Log.e("buffer", buffer.toString());
		tabTitle[before] = buffer.toString().concat("\n(周" + weeks[before] + ")");
		tabTime[before] = dateOfBegin;
		before++;
		// before has already been incremented, so the call that fills index 6 makes it 7 and
		// stops; indexes 0 to 6 get filled.
		if (before <= 6) {
			getAllWeeksDate(DateUtil.getNextDay(beginDate));
		}
		return result;
	}

	private void initData() {
		// The request runs off the main thread; its ResponseBean is posted to mHandler and handled
		// on the main thread in executepushMealDetailInfo.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Testbiz testbiz = new Testbiz();
				HashMap<String, String> params = new HashMap<String, String>();
				// The patient id comes from shared preferences, with "0" when none is stored.
				params.put("PatientID", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				params.put("MealTypeID", getIntent().getExtras().getString("MealTypeId"));
				params.put("BeginDate", beginDate);
				params.put("EndDate", endDate);
				ResponseBean pushMealInfoBean = testbiz.pushMealDetailInfo(params);
				Log.e("params", params.toString());
				HandlerUtil.sendMessage(mHandler, PUSH_MEAL_DETAIL_INFO_TAG, pushMealInfoBean);
			}
		}).start();
	}

	/**
	 * 执行PUSH_MEAL_DETAIL_INFO_TAG
	 * 
	 * @param bean
	 */
	public void executepushMealDetailInfo(ResponseBean bean) {
		Log.e("eattingproject_status_params", bean.getStatus() + "");
		// Only status 200 is handled. If ResultCode is not "1" or Data is null, nothing happens:
		// no adapter is set, so the pager stays empty.
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("eattingproject_map_params", map.toString());
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				if (map.get("Data") != null) {
					// The cache key is the class name plus the patient id and the week's begin date,
					// the same key initView reads. 60*60*24 = 86400.
					HApplication.mACache.put(EattingProjectActivity.class.getSimpleName() + SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0") + beginDate, map.get("Data"),
							60 * 60 * 24);
					parseData(map.get("Data"));
				}
			}
		} else {
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "网络连接错误,请检查网络设置", 0).show();
		}
	}

	/**
	 * 解析Data数据
	 * 
	 * @param data
	 */
	private void parseData(String data) {
		try {
			// Gives a map from each day's date string to that day's JSON array text.
			HashMap<String, String> map2 = JsonUtil.parseJsonObjectNotArrayObject(data);
			Log.e("map2", map2.toString());
			// Days are looked up by the tab dates in tab order, one entry per day: the day's first
			// meal, or an empty bean (shown as "暂无数据") for a day with no entry.
			for (int i = 0; i < tabTime.length; i++) {
				if (TextUtils.isEmpty(map2.get(tabTime[i]))) {
					lists.add(new EattingProjectBean());
				} else {
					ArrayList<HashMap<String, String>> array = JsonUtil.parseJsonArray(map2.get(tabTime[i]));
					HashMap<String, String> map3 = array.get(0);
					EattingProjectBean eatBean = new EattingProjectBean();

					eatBean.setMealName(map3.get("MealName"));
					eatBean.setDescr(map3.get("Descr"));
					eatBean.setMealTypeId(map3.get("MealTypeId"));
					eatBean.setPic(map3.get("Pic"));
					eatBean.setCreateDate(map3.get("CreateDate"));
					eatBean.setMealId(map3.get("MealId"));
					eatBean.setAllotDate(map3.get("AllotDate"));
					lists.add(eatBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			while (lists.size() < tabTime.length) {
				lists.add(new EattingProjectBean());
			}
		}
		// The adapter is attached and the history link enabled only here, once lists is full,
		// whether the data came from the cache or the network.
		mViewPager.setAdapter(mAdapter);
		mHistory.setOnClickListener(this);
	}

	/**
	 * Static, and holds the activity through a WeakReference, so a queued message does not keep a
	 * closed activity alive; once the activity has been collected, the message is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<EattingProjectActivity> wf;

		public MyHandler(EattingProjectActivity wf) {
			this.wf = new WeakReference<EattingProjectActivity>(wf);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EattingProjectActivity psf = wf.get();
			if (psf == null) {
				return;
			}
			switch (msg.what) {
			case PUSH_MEAL_DETAIL_INFO_TAG:
				psf.executepushMealDetailInfo((ResponseBean) msg.obj);
				break;
			}
		}
	}

	private void setListener() {
		// Tab 0 starts out with the checked background; its background is then swapped by hand in
		// onCheckedChanged.
		rg_nav_content.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.eatting_project_radiobtn));
		/**
		 * ViewPager的滑动监听
		 */
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// performClick checks the button, which fires onCheckedChanged and moves the tab
				// strip to match the swiped page.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > arg0) {
					((RadioButton) rg_nav_content.getChildAt(arg0)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		/**
		 * 顶部nav的监听
		 */
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId doubles as the child index because initNavigationHSV gives button i
				// the id i; getChildAt returns null for out-of-range ids such as -1, which skips
				// the update.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					if (checkedId != 0) {
						// Only tab 0 has its background swapped between the checked and unchecked
						// drawables here.
						rg_nav_content.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.eatting_project_radiobtn_unchecked));
					} else {
						rg_nav_content.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.eatting_project_radiobtn));
					}
					animation.setInterpolator(new LinearInterpolator());
					/**
					 * 设置文字移动动画的持续时间为100ms
					 */
					animation.setDuration(100);
					animation.setFillAfter(true);
					mViewPager.setCurrentItem(checkedId);
					// Saved as the start point of the next tab switch.
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// With equal tab widths w, checking tab 5 scrolls to 5w - 3w = 2w, which puts
					// it in the fourth slot. For tabs 0 to 2 the target is -3w, which
					// smoothScrollTo clamps to the start of the strip. This needs at least four
					// tabs.
					mHsv.smoothScrollTo((checkedId > 2 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(3)).getLeft(), 0);
				}
			}
		});
	}

	private void initView() {
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives 216 px per tab, so seven tabs take 1512 px and
		// the strip scrolls.
		indicatorWidth = dm.widthPixels / 5;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		// Same key that executepushMealDetailInfo writes. A cache hit is parsed at once on the
		// main thread; a miss starts the network fetch.
		cacheData = HApplication.mACache.getAsString(EattingProjectActivity.class.getSimpleName() + SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0") + beginDate);
		if (TextUtils.isEmpty(cacheData)) {
			initData();
		} else {
			parseData(cacheData);
		}
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Each page gets a fresh CommonUIFragment whose only argument is the day's description
			// text under "Data".
			Fragment ft = new CommonUIFragment();
			Bundle bundle = new Bundle();
			Log.e("arg0", arg0 + "");
			Log.e("listssize", lists.size() + "");
			// Page i shows the meal of day i: lists holds one entry per tab day.
			if (TextUtils.isEmpty(lists.get(arg0).getDescr())) {
				bundle.putString("Data", "暂无数据");
			} else {
				bundle.putString("Data", lists.get(arg0).getDescr());
			}
			ft.setArguments(bundle);
			return ft;
		}

		@Override
		public int getCount() {
			// Always seven, the number of tab days.
			return tabTitle.length;
		}

	}

	/**
	 * 动态加载顶部nav条目
	 */
	private void initNavigationHSV() {
		// Clears old buttons so that a rebuild does not add duplicates.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			// Inflated with no parent, so layout params are set by hand below.
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiobtn, null);
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	// 初始化View
	private void findViewById() {
		mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mTitleView = (TextView) findViewById(R.id.activity_eat_project_titleview);
		// The title text comes from the "difference" extra.
		mTitleView.setText(getIntent().getExtras().getString("difference"));
		mHistory = (TextView) findViewById(R.id.activity_eat_project_tv_history);
		mBackArrow = (TextView) findViewById(R.id.activity_eat_project_tv_back_arrow);
		// Only the back arrow is wired here; the history link gets its listener in parseData.
		mBackArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.activity_eat_project_tv_back_arrow:
			finish();
			break;
		// 历史记录
		case R.id.activity_eat_project_tv_history:
			// Passes the same extras on, so the history screen gets the same SysDate, MealTypeId
			// and title.
			IntentUtil.gotoActivity(EattingProjectActivity.this, EattingProjectHistoryActivity.class, getIntent().getExtras());
			break;
		}
	}
}
