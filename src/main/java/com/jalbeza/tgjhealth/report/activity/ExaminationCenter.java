/*
 * Shows the examination centre layout; its button handler moves on to location selection.
 */
package com.jalbeza.tgjhealth.report.activity;

import android.os.Bundle;
import android.view.View;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.utils.IntentUtil;

public class ExaminationCenter extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examination_center_layout);
	}
	
	/**
	 * Takes a View so it can serve as a click handler; IntentUtil opens LocationActivity and is
	 * also asked to finish this screen.
	 */
	public void examination_center_btn(View v){
		IntentUtil.gotoActivityAndFinish(this, LocationActivity.class);
	}
}
