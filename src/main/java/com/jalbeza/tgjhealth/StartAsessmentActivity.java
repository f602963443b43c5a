/*
 * A start screen that launches QuestionnaireActivity for a result, with assessment type 5 and
 * "assessment_is_new" false. When the questionnaire returns, it moves on to
 * FindHealthProblemActivity and finishes itself.
 */
package com.jalbeza.tgjhealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalbeza.tgjhealth.utils.IntentUtil;

public class StartAsessmentActivity extends Activity 
{

	/**
	 * Pairs the launch in onClick with the case in onActivityResult.
	 */
	private static final int REQUEST_HEALTH_ASSESSMENT =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_asessment);
		findViewById(R.id.btn_start_assement).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Bundle bd = new Bundle();
				bd.putInt("assessment_type_key", 5);
				bd.putBoolean("assessment_is_new", false);
				IntentUtil.gotoActivityForResult(StartAsessmentActivity.this,QuestionnaireActivity.class,bd,REQUEST_HEALTH_ASSESSMENT);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only the request code is checked, so a cancelled questionnaire still leads to
		// FindHealthProblemActivity.
		switch (requestCode) 
		{
		case REQUEST_HEALTH_ASSESSMENT:
			IntentUtil.gotoActivityAndFinish(this, FindHealthProblemActivity.class);
			break;

		default:
			break;
		}
	}

	

}
