/*
 * Shows an examination package across four tabbed pages: package details, booking notes,
 * institution details and institution location. Every page fragment gets the launch extras as its
 * arguments, so each page reads its data from the same intent. Tab titles and fragments sit in two
 * lists indexed by page position, and HealthGuideAdapter serves both to the ViewPager and the tab
 * strip. The "judgeActivity" flag hides the bottom booking bar. Its two buttons either open the
 * appointment screen with the same extras or open the phone dialer.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.view.PagerSlidingTabStrip;
import com.jalbeza.tgjhealth.view.TitleView;

import java.util.ArrayList;

public class ExaminationDetailActivity extends FragmentActivity {
	private PagerSlidingTabStrip mSlidingTabStrip;
	private ViewPager mViewPager;
	private TitleView mTitleView;
	private ArrayList<String> mTitleLists; // 标题用来显示页卡标题
	private ArrayList<Fragment> mFragments; // 显示页卡里面的内容
	private FragmentManager mManager;
	private TextView lj_appointment;
	// 电话预定点击
	private TextView kefu_tele;
	private boolean judgeActivity;
	private LinearLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxk_physical_details_activity);
		initView();
		initData();
		// initclick must follow initView, because the two clickable views are only looked up
		// there.
		initclick();
	}

	private void initView() {
		// getBoolean returns false when the key is absent, which leaves the booking bar visible.
		judgeActivity = getIntent().getExtras().getBoolean("judgeActivity");
		mTitleView = (TitleView) findViewById(R.id.health_guide_activity_tv);
		lj_appointment = (TextView) findViewById(R.id.lj_appointment);
		kefu_tele = (TextView) findViewById(R.id.kefu_tele);
		mLayout = (LinearLayout) findViewById(R.id.linear_lj);

		mTitleLists = new ArrayList<String>();
		mManager = getSupportFragmentManager();
		mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.health_guide_activity_pst);
		mSlidingTabStrip.setShouldExpand(true);
		mViewPager = (ViewPager) findViewById(R.id.health_guide_activity_vp);
		mFragments = new ArrayList<Fragment>();
		if (judgeActivity) {
			mLayout.setVisibility(View.GONE);
		} else {
			mLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// The titles must stay in the same order as the fragments added below, because
		// getPageTitle and getItem use the same index.
		mTitleLists.add("套餐详情");
		mTitleLists.add("预定须知");
		mTitleLists.add("机构详情");
		mTitleLists.add("机构位置");
		ExaminationDetailFragment oneFragment = new ExaminationDetailFragment();
		ScheduleNoticeFragment twoFragment = new ScheduleNoticeFragment();
		HostpitalIntroductionFragment threeFragment = new HostpitalIntroductionFragment();
		HostpitalAddressFragment fourFragment = new HostpitalAddressFragment();
		mFragments.add(oneFragment);
		mFragments.add(twoFragment);
		mFragments.add(threeFragment);
		 mFragments.add(fourFragment);
		// Each page receives the intent's extras as its arguments.
		oneFragment.setArguments(this.getIntent().getExtras());
		twoFragment.setArguments(this.getIntent().getExtras());
		threeFragment.setArguments(this.getIntent().getExtras());
		fourFragment.setArguments(this.getIntent().getExtras());
		mTitleView.setTitle("体检详情");
		mTitleView.setBlueColor();
		mViewPager.setAdapter(new HealthGuideAdapter(mManager));
		// Called after the adapter is set so the tab strip can read the page count and titles from
		// it.
		mSlidingTabStrip.setViewPager(mViewPager);
	}

	private void initclick() {
		lj_appointment.setOnClickListener(clk);
		kefu_tele.setOnClickListener(clk);
	}

	View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lj_appointment:
				// 立即预定
				IntentUtil.gotoActivity(ExaminationDetailActivity.this,
						AppoitmentHostpitalActivity.class, ExaminationDetailActivity.this.getIntent().getExtras());
				break;
			case R.id.kefu_tele:
				// 客服预定
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * getItem returns the fragment instances built in initData rather than creating new ones, so
	 * the page count and order follow mFragments.
	 */
	class HealthGuideAdapter extends FragmentStatePagerAdapter {

		public HealthGuideAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int location) {
			return mFragments.get(location);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleLists.get(position);
		}

	}
}
