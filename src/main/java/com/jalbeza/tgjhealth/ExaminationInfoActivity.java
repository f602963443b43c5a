/*
 * Hosts three tabs in a ViewPager driven by a TabPageIndicator: a CheckupDoctorFragment and two
 * CommonWebFragment instances. The layout is inflated through a themed context so that the
 * indicator picks up the StyledIndicators style. Each web tab loads its page when it is selected,
 * and the back arrow finishes the activity with a custom exit animation.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbeza.tgjhealth.fragment.CheckupDoctorFragment;
import com.jalbeza.tgjhealth.fragment.CommonWebFragment;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.view.TitleView;
import com.jalbeza.tgjhealth.widget.TabPageIndicator;

import java.util.ArrayList;

public class ExaminationInfoActivity extends FragmentActivity {

	private TitleView titleview;
	private ViewPager mPager;
	private TabPageIndicator indicator;

	private CheckupDoctorFragment checkupDoctorFragment;
	private CommonWebFragment institutionFragment;
	private CommonWebFragment comboFragment;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	private String[] tab_titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set style Attribute to TabPageIndicator
		Context ctxWithTheme = new ContextThemeWrapper(this, R.style.StyledIndicators);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this).cloneInContext(ctxWithTheme);
		View layout = mLayoutInflater.inflate(R.layout.activity_examination_info, null);
		setContentView(layout);
		initViews();
	}

	private void initViews() {
		titleview = (TitleView) findViewById(R.id.titleview);
		mPager = (ViewPager) findViewById(R.id.viewpager_examination_view);
		indicator = (TabPageIndicator) findViewById(R.id.tab_indicator_examination_view);
		checkupDoctorFragment = new CheckupDoctorFragment();
		institutionFragment = new CommonWebFragment();
		comboFragment = new CommonWebFragment();
		fragmentList.clear();
		fragmentList.add(checkupDoctorFragment);
		fragmentList.add(institutionFragment);
		fragmentList.add(comboFragment);
		// A web tab's page is loaded each time that tab is selected, so going back to it loads the
		// URL again; position 0 triggers no load here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 1:
					institutionFragment.loadUrl("http://health.example/app/iosPage/mec/index.html");
					break;
				case 2:
					comboFragment.loadUrl("http://health.example/app/iosPage/combo/index.html");
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Titles are indexed by page position and must stay in step with fragmentList, whose size
		// getCount returns.
		tab_titles = new String[3];
		tab_titles[0] = getResources().getString(R.string.examination_info_exam_doctor);
		tab_titles[1] = getResources().getString(R.string.examination_info_exam_institution);
		tab_titles[2] = getResources().getString(R.string.examination_info_exam_combo);
        FragmentManager manager = getSupportFragmentManager();
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(manager) {
			@Override
			public CharSequence getPageTitle(int position) {
				return tab_titles[position];
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragmentList.get(arg0);
			}
		};
		// A limit of 2 keeps all three pages alive, so each web tab keeps its loaded page while
		// the other tabs are shown.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(adapter);
		indicator.setViewPager(mPager);
		// Registers this activity with the application's activity list.
		HApplication.getApplication().addActivity(this);
		registerEvent();
	}

	private void registerEvent() {
		titleview.setLeftActionNoText(R.drawable.back_arrow, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
			}
		});
	}
}
