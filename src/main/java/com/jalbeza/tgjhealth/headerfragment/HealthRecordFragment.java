/*
 * Inflates the health record page and gives its seven row layouts one shared click listener. The
 * listener picks which record activity to open from the id of the clicked view. Views are looked
 * up in the inherited view_parent, so init only works after onCreateView has inflated it. Each row
 * only opens its screen; none passes any extras.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.RecordDietaryHabitActivity;
import com.jalbeza.tgjhealth.RecordDiseasesHistoryActivity;
import com.jalbeza.tgjhealth.RecordExaminationActivity;
import com.jalbeza.tgjhealth.RecordHealthDataActivity;
import com.jalbeza.tgjhealth.RecordHospitalizationActivity;
import com.jalbeza.tgjhealth.RecordLifeStyleActivity;
import com.jalbeza.tgjhealth.RecordOutpatientActivity;
import com.jalbeza.tgjhealth.fragment.BaseFragment;
import com.jalbeza.tgjhealth.utils.IntentUtil;

public class HealthRecordFragment extends BaseFragment
{
	private LinearLayout layout_life_style;
	private LinearLayout layout_diseases_history;
	private LinearLayout layout_health_data;
	private LinearLayout layout_dietary_habit;
	private LinearLayout layout_examination;
	private LinearLayout layout_outpatient;
	private LinearLayout layout_hospitalization;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Stored in the view_parent field inherited from BaseFragment, which init then searches;
		// inflated with no parent.
		view_parent = inflater.inflate(R.layout.activity_health_record , null);			
		init();
		return view_parent;
	}

	/**
	 * Must run after inflation, since every lookup goes through view_parent.
	 */
	private void init()
	{
		layout_life_style = (LinearLayout) view_parent.findViewById(R.id.layout_life_style);
		layout_diseases_history = (LinearLayout) view_parent.findViewById(R.id.layout_diseases_history);
		layout_health_data = (LinearLayout) view_parent.findViewById(R.id.layout_health_data);
		layout_dietary_habit = (LinearLayout) view_parent.findViewById(R.id.layout_dietary_habit);
		layout_examination = (LinearLayout) view_parent.findViewById(R.id.layout_examination);
		layout_outpatient = (LinearLayout) view_parent.findViewById(R.id.layout_outpatient);
		layout_hospitalization = (LinearLayout) view_parent.findViewById(R.id.layout_hospitalization);
		// Listeners are attached only after all seven rows are found, since registerEvent uses
		// each field.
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
	}
	
	
	/**
	 * A field initializer, so clk exists before onCreateView calls registerEvent.
	 */
	View.OnClickListener clk = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Each case maps one row id to one record activity; a click on any other id does
			// nothing.
			switch (view.getId())
			{
			case R.id.layout_life_style:
				// The host activity serves as the context for starting the screen.
				IntentUtil.gotoActivity(getActivity() , RecordLifeStyleActivity.class);
				break;
				
			case R.id.layout_diseases_history:
				IntentUtil.gotoActivity(getActivity() , RecordDiseasesHistoryActivity.class);
				break;
			
			case R.id.layout_health_data:
				IntentUtil.gotoActivity(getActivity() , RecordHealthDataActivity.class);
				break;
				
			case R.id.layout_dietary_habit:
				IntentUtil.gotoActivity(getActivity() , RecordDietaryHabitActivity.class);
				break;
			case R.id.layout_examination:
				IntentUtil.gotoActivity(getActivity() , RecordExaminationActivity.class);
				break;
			case R.id.layout_outpatient:
				IntentUtil.gotoActivity(getActivity() , RecordOutpatientActivity.class);
				break;
			case R.id.layout_hospitalization:
				IntentUtil.gotoActivity(getActivity() , RecordHospitalizationActivity.class);
				break;
			}
		}
	};

}
