/*
 * Sets up a tab strip bound to a ViewPager with seven fragments, each titled with the same fixed
 * text and separated by a 4dp page margin. initView finds the views and must run before initDatas
 * uses them. returnDate formats a Date as text.
 */
package com.jalbeza.tgjhealth.addplan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.view.PagerSlidingTabStrip;
import com.jalbeza.tgjhealth.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NutritionClassActivity extends FragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private TitleView mTitleView;
	private ArrayList<String> mList=new ArrayList<String>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutrition_class);
		initView();
		initDatas();
	}

	private void initView(){
		tabs = (PagerSlidingTabStrip) findViewById(R.id.nutrition_class_pagersliding);
		pager = (ViewPager) findViewById(R.id.nutrition_class_viewpager);
		mTitleView = (TitleView) findViewById(R.id.nutrition_class_titleview);
	}
	
	private void initDatas(){
		
		// The state adapter builds a fresh empty Fragment on each getItem call and may destroy
		// pages that leave the screen, saving their state.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new Fragment();
			}
			@Override
			public int getCount() {
				return 7;
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return "哈哈";
			}
		});
		
		// Converts 4dp to pixels with the screen density; at density 2.0 this gives 8.0, and the
		// cast drops any fraction, so 1.5 gives 6.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
	}
	
	
	/**
	 * 测试方法
	 */
	private void testCode(){
		
		Date date = new Date();
		returnDate(date);
		DateUtil.getNextDay(date);
	}
	
	/**
	  *@desc    返回某个时间对象的字符串（yyyy-MM-dd HH:mm:ss）
	  *@param date   时间对象
	  */
	public String returnDate(Date date){
		
		// A fixed locale keeps the output independent of the device locale; the pattern yields
		// zero-padded fields and a 24-hour clock, such as 09:05:03. A new formatter is made per
		// call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		String format = dateFormat.format(date);
		return format;
	}
}
