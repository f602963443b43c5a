/*
 * Opens the physical-exam booking flow with a back control and a forward control. onCreate stores
 * the activity as context, binds the views and gives both controls a Click listener. The up view
 * finishes the activity, and the down view opens Medial_appointment_twoActivity.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.view.TitleView;

/*     
* @function:体检预约的第一个页面          
* 
*/
public class Medial_appointmentActivity extends BaseActivity {

	/**
	 * This field holds this instance. Click uses it as the context
	 * when navigating.
	 */
	private Context context;
	private TitleView titleview;
	private TextView med_que_btn_up;
	private TextView med_que_btn_down;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_zxk_medialpoint);
		context = this;
		initViews();
		initclick();
	}

	private void initViews() {
		// 初始化视图
		titleview = (TitleView) findViewById(R.id.titleview);
		med_que_btn_up =(TextView) findViewById(R.id.med_que_btn_up);
		med_que_btn_down=(TextView) findViewById(R.id.med_que_btn_down);
		titleview.setTitle("体检预约");	
	}

	private void initclick() {
		// Each view gets its own Click instance; the two listeners share no state.
		med_que_btn_up.setOnClickListener(new Click());
		med_que_btn_down.setOnClickListener(new Click());
	}

	@Override
	protected void onResume() {
		// onResume does no extra work beyond the superclass call.
		super.onResume();
	}
     class Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.med_que_btn_up:
				finish();	
				break;
			// Navigation uses context, which onCreate sets to this activity.
			case R.id.med_que_btn_down:		
				IntentUtil.gotoActivity(context,Medial_appointment_twoActivity.class);
				break;
			}
		}
	}
}
