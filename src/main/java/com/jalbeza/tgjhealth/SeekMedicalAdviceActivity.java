/*
 * A menu screen with two buttons that open OutpatientActivity and HospitalizationActivity through
 * IntentUtil.gotoActivity. It has no state of its own, and each button always opens the same
 * screen.
 */
package com.jalbeza.tgjhealth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalbeza.tgjhealth.utils.IntentUtil;

/**
 * 就诊建议
 *
 */
public class SeekMedicalAdviceActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_medical_advice);
		findViewById(R.id.btn_outpatient).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				IntentUtil.gotoActivity(SeekMedicalAdviceActivity.this, OutpatientActivity.class);
			}
		});
		findViewById(R.id.btn_hospitalization).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				IntentUtil.gotoActivity(SeekMedicalAdviceActivity.this, HospitalizationActivity.class);
			}
		});
	}
}
