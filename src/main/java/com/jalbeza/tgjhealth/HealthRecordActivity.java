/*
 * Builds a fragment menu of seven clickable rows, each opening a separate health record screen.
 * onCreateView inflates the layout into the inherited view_parent. init then looks up the title
 * bar and rows from it, and registerEvent attaches one shared click listener. The listener picks
 * the target screen from the clicked view's id.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalbeza.tgjhealth.fragment.BaseFragment;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 健康档案
 */
public class HealthRecordActivity extends BaseFragment
{

	private View inflate;
	private TitleView titleview;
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
		// The layout is inflated with a null parent and kept in view_parent, which init reads, so
		// inflation must happen before init.
		view_parent = inflater.inflate(R.layout.activity_health_record, null);
		init();
		return view_parent;
	}

	private void init()
	{
		titleview = (TitleView) view_parent.findViewById(R.id.titleview);
		titleview.setTitle("健康档案");
		layout_life_style = (LinearLayout) view_parent.findViewById(R.id.layout_life_style);
		layout_diseases_history = (LinearLayout) view_parent.findViewById(R.id.layout_diseases_history);
		layout_health_data = (LinearLayout) view_parent.findViewById(R.id.layout_health_data);
		layout_dietary_habit = (LinearLayout) view_parent.findViewById(R.id.layout_dietary_habit);
		layout_examination = (LinearLayout) view_parent.findViewById(R.id.layout_examination);
		layout_outpatient = (LinearLayout) view_parent.findViewById(R.id.layout_outpatient);
		layout_hospitalization = (LinearLayout) view_parent.findViewById(R.id.layout_hospitalization);
		registerEvent();
	}

	/**
	 * All seven rows share the single listener clk, so a new row needs both a lookup in init and a
	 * matching case in clk's switch.
	 */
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
	 * As a field initializer this listener exists from construction, so it is ready before
	 * registerEvent hands it to the rows.
	 */
	View.OnClickListener clk = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// An id with no matching case is ignored and the click does nothing.
			switch (v.getId())
			{

			case R.id.layout_life_style:
				// getActivity() supplies the hosting activity as the context used to start the
				// record screen.
				IntentUtil.gotoActivity(getActivity(), RecordLifeStyleActivity.class);
				break;

			case R.id.layout_diseases_history:
				IntentUtil.gotoActivity(getActivity(), RecordDiseasesHistoryActivity.class);
				break;

			case R.id.layout_health_data:
				IntentUtil.gotoActivity(getActivity(), RecordHealthDataActivity.class);
				break;

			case R.id.layout_dietary_habit:
				IntentUtil.gotoActivity(getActivity(), RecordDietaryHabitActivity.class);
				break;

			case R.id.layout_examination:
				IntentUtil.gotoActivity(getActivity(), RecordExaminationActivity.class);
				break;

			case R.id.layout_outpatient:
				IntentUtil.gotoActivity(getActivity(), RecordOutpatientActivity.class);
				break;

			case R.id.layout_hospitalization:
				IntentUtil.gotoActivity(getActivity(), RecordHospitalizationActivity.class);
				break;
			}
		}
	};

}
