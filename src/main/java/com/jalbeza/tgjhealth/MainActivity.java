/*
 * Hosts seven fragment pages, switched by a row of buttons built at runtime, one per page and
 * labelled from main_tab_titles. Every page is added once and afterwards only shown or hidden, so
 * each keeps its view state. Fragments the FragmentManager restores are found by their "page" +
 * index tag and reused. An EventBus subscription switches to the health-consult page when the
 * favourites screen asks for it.
 */
package com.jalbeza.tgjhealth;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalbeza.tgjhealth.bean.AnyEventTypeActivity;
import com.jalbeza.tgjhealth.fragment.ExaminationCeterFragment;
import com.jalbeza.tgjhealth.fragment.GreenTreatmentFragment;
import com.jalbeza.tgjhealth.fragment.HealthConsultFragment;
import com.jalbeza.tgjhealth.fragment.HealthManagerFragment;
import com.jalbeza.tgjhealth.fragment.HealthMissionFragment;
import com.jalbeza.tgjhealth.fragment.PersonalCenterFragment;
import com.jalbeza.tgjhealth.headerfragment.PersonalStewardFragment;

import de.greenrobot.event.EventBus;

/**
 * 首页：底部按钮切换各页面，页面切换时只显示或隐藏，保留其内容。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static Activity instanceActivity;

	private Fragment[] pages;
	private Button[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instanceActivity = this;
		pages = new Fragment[] { new PersonalStewardFragment(), new HealthManagerFragment(), new HealthMissionFragment(),
				new GreenTreatmentFragment(), new ExaminationCeterFragment(), new HealthConsultFragment(),
				new PersonalCenterFragment() };
		// The array must hold at least as many titles as there are pages, or titles[i] throws.
		String[] titles = getResources().getStringArray(R.array.main_tab_titles);
		LinearLayout layout_tabs = (LinearLayout) findViewById(R.id.layout_main_tabs);
		tabs = new Button[pages.length];
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			tabs[i] = new Button(this);
			tabs[i].setText(titles[i]);
			// The tag is the page index that onClick passes to showPage.
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
			layout_tabs.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// For example, after recreation "page3" already exists, so pages[3] points to it and
			// no second add is queued.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + i);
			if (restored != null) {
				pages[i] = restored;
			} else {
				ft.add(R.id.layout_main_content, pages[i], "page" + i);
			}
		}
		ft.commit();
		// The add transaction is committed before showPage, so the adds are queued ahead of the
		// show and hide calls. Page 0 is shown first.
		if (pages.length > 0) {
			showPage(0);
		}
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 收藏列表为空时点“去看看”：显示健康资讯页 */
	public void onEventMainThread(AnyEventTypeActivity event) {
		// Only events whose type equals EnshrineInformationActivity's simple name switch pages;
		// all others are ignored.
		if (!EnshrineInformationActivity.class.getSimpleName().equals(event.getType())) {
			return;
		}
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] instanceof HealthConsultFragment) {
				showPage(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		showPage((Integer) v.getTag());
	}

	public void showPage(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i == index) {
				ft.show(pages[i]);
			} else {
				ft.hide(pages[i]);
			}
			// The selected tab is coloured and every other tab is black.
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.shouye_four_checked : R.color.black));
		}
		ft.commit();
	}
}
