/*
 * Shows one checkup report in three swipeable tabs: summary and advice, check details, and
 * abnormal findings. The report id comes from the launching intent under CHECKUP_RPT_ID and is
 * kept in checkRptID for every tab. When the tab indicator reports a page selection, the matching
 * fragment is told to load. The first two fragments get a report URL built by getExamUrl with
 * query type "1" or "2", and the third gets the bare id. The pager adapter keeps fragmentList and
 * the three fragment fields pointing at whichever instances the fragment manager actually
 * attaches.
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
import android.view.ViewGroup;

import com.jalbeza.tgjhealth.fragment.CheckupDetailFragment;
import com.jalbeza.tgjhealth.fragment.CheckupExceptionFragment;
import com.jalbeza.tgjhealth.fragment.SummarizeAdviceFragment;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;
import com.jalbeza.tgjhealth.widget.TabPageIndicator;

import java.util.ArrayList;

public class ExaminationViewActivity extends FragmentActivity {
	// fragment
	private SummarizeAdviceFragment sumarizeAdviceFragment;// 总结与建议
	private CheckupDetailFragment checkupDetailFragment;// 检查详情
	private CheckupExceptionFragment checkupExceptionFragment;// 检查异常
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private ViewPager mPager;
	private TabPageIndicator indicator;
	private String[] tab_titles;
	private TitleView titleview;
	/**
	 * Intent extra key under which the launching caller must put the report id.
	 */
	public static final String CHECKUP_RPT_ID = "checkup_rpt_id";
	private String checkRptID=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated through an inflater cloned onto the StyledIndicators theme, so
		// the tab indicator's style attributes resolve from that theme rather than from the
		// activity's own.
		Context contextThemeWrapper = new ContextThemeWrapper(this,
				R.style.StyledIndicators);
		LayoutInflater localInflater = LayoutInflater.from(this)
				.cloneInContext(contextThemeWrapper);
		View view = localInflater.inflate(
				R.layout.activity_examination_view, null);
		setContentView(view);
		Bundle extras = getIntent().getExtras();
		checkRptID = extras.getString(CHECKUP_RPT_ID);
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("查看体检报告");
		mPager = (ViewPager) findViewById(R.id.viewpager_examination_view);
		indicator = (TabPageIndicator) findViewById(R.id.tab_indicator_examination_view);
		sumarizeAdviceFragment = SummarizeAdviceFragment.newInstance(checkRptID);
		checkupDetailFragment = new CheckupDetailFragment();
		checkupExceptionFragment = new CheckupExceptionFragment();
		fragmentList.clear();
		fragmentList.add(sumarizeAdviceFragment);
		fragmentList.add(checkupDetailFragment);
		fragmentList.add(checkupExceptionFragment);
		// Positions 0 to 2 match the order in which fragments were added to fragmentList. Each
		// selection calls that fragment's loader again, even when the tab has been shown before.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					sumarizeAdviceFragment.initDate(getExamUrl(checkRptID, "1"));
					break;
				case 1:
					checkupDetailFragment.initDate(getExamUrl(checkRptID, "2"));
					break;
				case 2:
					checkupExceptionFragment.initData(checkRptID);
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
		// Titles are looked up by the same positions as fragmentList, so both must keep the same
		// length and order.
		tab_titles = new String[] {
				getResources().getString(R.string.checkup_summarize_advice),
				getResources().getString(R.string.checkup_details),
				getResources().getString(R.string.checkup_exception) };
		FragmentManager fm = getSupportFragmentManager();
		final FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm) {

			@Override
			public CharSequence getPageTitle(int position) {
				return tab_titles[position];
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			// super.instantiateItem may hand back a fragment the FragmentManager already holds,
			// such as one restored after rotation, instead of calling getItem. The returned
			// instance therefore replaces the list entry and the field, so onPageSelected calls
			// the fragment that is actually attached.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment f = (Fragment) super.instantiateItem(container, position);
				fragmentList.set(position, f);
				switch (position) {
				case 0:
					sumarizeAdviceFragment = (SummarizeAdviceFragment) f;
					break;
				case 1:
					checkupDetailFragment = (CheckupDetailFragment) f;
					break;
				case 2:
					checkupExceptionFragment = (CheckupExceptionFragment) f;
					break;
				}
				return f;
			}
		};
		// With three pages, a limit of 2 keeps every page alive, so none is destroyed while
		// swiping between them.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(adapter);
		indicator.setViewPager(mPager);
		// Registers with the application's activity list; onDestroy removes it again.
		HApplication.getApplication().addActivity(this);
		registerEvent();
	}
	private void registerEvent() {
		titleview.setLeftAction(R.drawable.back_arrow, R.string.back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
					}
				});
	}
	/**
	 * Builds the report page address from a fixed base plus query parameters. The patient id comes
	 * from the userinfo_share preferences and falls back to "0". For patient 42, type "2" and
	 * report R7, the query reads patientID=42&QueryType=2&checkRptID=R7.
	 */
	private String getExamUrl(String checkRptID,String QueryType ){
		StringBuilder s=new StringBuilder();
		s.append("https://health-portal.example/app/iosPage/other/ChkUpRptPrint.aspx?");
 		s.append("patientID=");
 		s.append(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
 		s.append("&QueryType=");
 		s.append(QueryType);
 		s.append("&checkRptID=");
 		s.append(checkRptID);
 		return s.toString();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HApplication.getApplication().removeActivity(this);
	}
}
