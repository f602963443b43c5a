/*
 * Switches between two progress fragments in one container as the radio group changes, showing the
 * left one first. switchViews hides whichever fragments exist, then shows the chosen one or adds
 * it with a tag on first use, all in one transaction. initView must run first: it sets the
 * fragment manager and recovers fragments already registered under those tags, so a recreated
 * activity shows them again instead of adding duplicates.
 */
package com.jalbeza.tgjhealth.leftmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.jalbeza.tgjhealth.BaseFragmentActivity;
import com.jalbeza.tgjhealth.R;

/**
 * 「我的进展」界面
 */
public class MyProgressActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup mRadioGroup;
	private FragmentManager fragmentManager;
	private ProgressLeftFragment leftFragment;
	private ProgressRightFragment rightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_progress);
		initView();
		registerEvent();
		switchViews(0);
	}
	
	/**
	 * Example: the first call with 0 adds the left fragment tagged progress_left; switching to 1
	 * hides it and adds the right one, and switching back only hides and shows.
	 */
	private void switchViews(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragment(ft);
		switch(index) {
		case 0:
			if(leftFragment == null) {
				leftFragment = new ProgressLeftFragment();
				ft.add(R.id.mine_progress_fl_replace, leftFragment, "progress_left");
			}else {
				ft.show(leftFragment);
			}
			break;
		case 1:
			if(rightFragment == null) {
				rightFragment = new ProgressRightFragment();
				ft.add(R.id.mine_progress_fl_replace, rightFragment, "progress_right");
			}else {
				ft.show(rightFragment);
			}
			break;
		}
		ft.commit();
	}
	
	private void hideFragment(FragmentTransaction ft) {
		if(leftFragment != null) {
			ft.hide(leftFragment);
		}
		if(rightFragment != null) {
			ft.hide(rightFragment);
		}
	}

	private void registerEvent() {
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.mine_progress_rg_change);
		fragmentManager = getSupportFragmentManager();
		leftFragment = (ProgressLeftFragment) fragmentManager.findFragmentByTag("progress_left");
		rightFragment = (ProgressRightFragment) fragmentManager.findFragmentByTag("progress_right");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		case R.id.mine_progress_rb_left:
			switchViews(0);
			break;
		case R.id.mine_progress_rb_right:
			switchViews(1);
			break;
		}
	}
}
