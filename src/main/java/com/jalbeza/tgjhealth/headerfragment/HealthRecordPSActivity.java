/*
 * Activity form of the health record menu, titled "健康档案". It binds seven row layouts by their hra_
 * ids, plus an eighth entry, hra_examination_info, which is looked up inline and not kept in a
 * field. One shared click listener chooses the activity to open from the clicked view's id and
 * passes no extras. init runs in onCreate after setContentView, because all lookups need the
 * inflated layout.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.ExaminationInfoActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.RecordDietaryHabitActivity;
import com.jalbeza.tgjhealth.RecordDiseasesHistoryActivity;
import com.jalbeza.tgjhealth.RecordExaminationActivity;
import com.jalbeza.tgjhealth.RecordHealthDataActivity;
import com.jalbeza.tgjhealth.RecordHospitalizationActivity;
import com.jalbeza.tgjhealth.RecordLifeStyleActivity;
import com.jalbeza.tgjhealth.RecordOutpatientActivity;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.view.TitleView;

public class HealthRecordPSActivity extends BaseActivity
{
	private LinearLayout layout_life_style;
	private LinearLayout layout_diseases_history;
	private LinearLayout layout_health_data;
	private LinearLayout layout_dietary_habit;
	private LinearLayout layout_examination;
	private LinearLayout layout_outpatient;
	private LinearLayout layout_hospitalization;
	private TitleView titleView;	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_record_psteward);
		init();
	}

	private void init()
	{
		// These ids carry the hra_ prefix, unlike the fragment's ids, so each belongs only to this
		// activity's layout.
		titleView = (TitleView) findViewById(R.id.hra_titleview);
		layout_life_style = (LinearLayout) findViewById(R.id.hra_life_style);
		layout_diseases_history = (LinearLayout) findViewById(R.id.hra_diseases_history);
		layout_health_data = (LinearLayout) findViewById(R.id.hra_health_data);
		layout_dietary_habit = (LinearLayout) findViewById(R.id.hra_dietary_habit);
		layout_examination = (LinearLayout) findViewById(R.id.hra_examination);
		layout_outpatient = (LinearLayout) findViewById(R.id.hra_outpatient);
		layout_hospitalization = (LinearLayout) findViewById(R.id.hra_hospitalization);
		titleView.setTitle("健康档案");
		registerEvent();
	}

	private void registerEvent()
	{
		layout_life_style.setOnClickListener(clk);
		layout_diseases_history.setOnClickListener(clk);
		layout_health_data.setOnClickListener(clk);
		layout_dietary_habit.setOnClickListener(clk);
		layout_examination.setOnClickListener(clk);
		layout_outpatient.setOnClickListener(clk);
		layout_hospitalization.setOnClickListener(clk);
		// The examination info entry is wired without a field; it is the only row here that has no
		// counterpart in the fragment.
		findViewById(R.id.hra_examination_info).setOnClickListener(clk);
	}
	/**
	 * A field initializer, so clk is ready before onCreate calls registerEvent.
	 */
	View.OnClickListener clk = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Each case maps one row id to one activity; any other id does nothing.
			switch (view.getId())
			{
			case R.id.hra_life_style:
				// HealthRecordPSActivity.this is needed because a plain this would refer to the
				// anonymous listener.
				IntentUtil.gotoActivity(HealthRecordPSActivity.this , RecordLifeStyleActivity.class);
				break;
				
			case R.id.hra_diseases_history:
				IntentUtil.gotoActivity(HealthRecordPSActivity.this, RecordDiseasesHistoryActivity.class);
				break;
			
			case R.id.hra_health_data:
				IntentUtil.gotoActivity(HealthRecordPSActivity.this , RecordHealthDataActivity.class);
				break;
				
			case R.id.hra_dietary_habit:
				IntentUtil.gotoActivity(HealthRecordPSActivity.this , RecordDietaryHabitActivity.class);
				break;
			case R.id.hra_examination:
				IntentUtil.gotoActivity(HealthRecordPSActivity.this , RecordExaminationActivity.class);
				break;
			case R.id.hra_outpatient:
				IntentUtil.gotoActivity(HealthRecordPSActivity.this , RecordOutpatientActivity.class);
				break;
			case R.id.hra_hospitalization:
				IntentUtil.gotoActivity(HealthRecordPSActivity.this, RecordHospitalizationActivity.class);
				break;
			case R.id.hra_examination_info:
				IntentUtil.gotoActivity(HealthRecordPSActivity.this, ExaminationInfoActivity.class);
				break;
			}
		}
	};

}
