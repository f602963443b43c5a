/*
 * Shows the appointment notice layout and sets its title bar text to 预约须知.
 */
package com.jalbeza.tgjhealth.report.activity;

import android.os.Bundle;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 
 * 类描述： 预约须知
 * */
public class AppoitmentNoticeActivity extends BaseActivity {

	private TitleView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoitment_notice);

		// Must follow setContentView, since findViewById searches the layout just set.
		initView();

	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.an_titleview);
		mTitleView.setTitle("预约须知");
	}

}
