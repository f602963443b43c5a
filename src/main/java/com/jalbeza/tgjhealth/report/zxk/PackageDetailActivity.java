/*
 * Shows a four-page detail screen where a row of four tab labels, a sliding underline and a
 * ViewPager of four fragments stay in step. onCreate binds the views, sizes the underline to a
 * quarter of the screen width and installs the pager. Tapping a tab jumps the pager to the
 * matching page, and the pager's callbacks in turn move the underline and recolour the labels. The
 * label order in tabTextViews, the fragment order in fragmentList and the index in each Click case
 * must line up, because all three share the same 0–3 position.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.hx.chatuidemo.adapter.FragmentStatePagerAdapter;
import com.jalbeza.tgjhealth.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PackageDetailActivity extends FragmentActivity {
	private ViewPager main_viewpager;
	private TextView cursor; // 标签下划线
	private int currIndex = 0;
	private TextView inspection_department;
	private TextView laboratory_tests;
	private TextView medical_check;
	private TextView Other_inspection;
	/**
	 * Indexed by page position, so setColor can colour the label whose index equals the selected
	 * page.
	 */
	List<TextView> tabTextViews = new ArrayList<>();
	private Context context;
	private TitleView titleview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_detail_zxk);
		context = this;
		initViews();
		// Runs after initViews because the listeners are attached to the label fields that
		// initViews looks up.
		initclick();

	}

	/**
	 * 1. 初始化所有控件
	 */
	private void initViews() {
		titleview = (TitleView) findViewById(R.id.titleview);
		inspection_department = (TextView) findViewById(R.id.inspection_department);
		laboratory_tests = (TextView) findViewById(R.id.laboratory_tests);
		medical_check = (TextView) findViewById(R.id.medical_check);
		Other_inspection = (TextView) findViewById(R.id.Other_inspection);
		cursor = (TextView) findViewById(R.id.cursor);
		main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
		titleview.setTitle("套餐详情");
		tabTextViews.add(inspection_department);
		tabTextViews.add(laboratory_tests);
		tabTextViews.add(medical_check);
		tabTextViews.add(Other_inspection);

		// Making the underline exactly one quarter of the screen also makes its own width one
		// tab's width, which onPageScrolled uses as the step between tabs.
		initTextBar();// 标签下划线
		initViewPager();
	}

	private void initclick() {
		inspection_department.setOnClickListener(new Click());
		laboratory_tests.setOnClickListener(new Click());
		medical_check.setOnClickListener(new Click());
		Other_inspection.setOnClickListener(new Click());

	}

	// 标签下划线宽度设置为屏幕宽度的四分之一
	public void initTextBar() {
		// 获取屏幕宽度
		Display currentDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		currentDisplay.getMetrics(dm);
		int displayWidth = dm.widthPixels;
		// Despite the name this is a width, e.g. a 1080-pixel-wide screen gives a 270-pixel
		// underline.
		int displayHeight = displayWidth / 4;
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		l.width = displayHeight;
		cursor.setLayoutParams(l);
	}

	private ArrayList<Fragment> fragmentList; // 存放每个页卡

	public void initViewPager() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new ExaminationDetailFragment());
		fragmentList.add(new ScheduleNoticeFragment());
		fragmentList.add(new HostpitalIntroductionFragment());
		fragmentList.add(new HostpitalAddressFragment());
		main_viewpager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// The page listener is attached only after this call, so the first label is coloured red
		// by hand here rather than through setColor.
		main_viewpager.setCurrentItem(0);
		inspection_department
				.setTextColor(getResources().getColor(R.color.red));
		main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				currIndex = index;
				setColor(index);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the leftmost visible page and arg1 the fraction scrolled past it, and
				// the margin is counted in underline widths. With width 270, dragging forward from
				// page 1 (arg0 1, arg1 0.5) gives 270 + 135 = 405, and dragging back to page 0
				// (arg0 0, arg1 0.25) gives 270 − 0.75 × 270 ≈ 67. When arg0 is past currIndex the
				// margin is left unchanged.
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) cursor.getLayoutParams();
				if (currIndex == arg0) {
					ll.leftMargin = (int) (currIndex * cursor.getWidth() + cursor
							.getWidth() * arg1);
				} else if (currIndex > arg0) {
					ll.leftMargin = (int) (currIndex * cursor.getWidth() - (1 - arg1)
							* cursor.getWidth());
				}
				cursor.setLayoutParams(ll);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.inspection_department:
				main_viewpager.setCurrentItem(0);
				break;
			case R.id.laboratory_tests:
				main_viewpager.setCurrentItem(1);
				break;
			case R.id.medical_check:
				main_viewpager.setCurrentItem(2);
				break;
			case R.id.Other_inspection:
				main_viewpager.setCurrentItem(3);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Colours the label at position red and every other label black.
	 */
	protected void setColor(int position) {
		for (int i = 0; i < tabTextViews.size(); i++) {
			if (position == i) {
				tabTextViews.get(i).setTextColor(
						getResources().getColor(R.color.red));
			} else {
				tabTextViews.get(i).setTextColor(
						getResources().getColor(R.color.black));
			}
		}
	}

}
