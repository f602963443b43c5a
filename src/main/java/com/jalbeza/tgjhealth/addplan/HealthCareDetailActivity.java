/*
 * Shows one item's title and detail text, taken from the title and detail extras of the starting
 * intent, in the title bar and two text views.
 */
package com.jalbeza.tgjhealth.addplan;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.view.TitleView;

public class HealthCareDetailActivity extends BaseActivity{
	
	private TitleView mTitleView;
	
	private TextView mTitle;
	private TextView mDetail;
	private ImageView mImageView;
	
	private String title;
	private String detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_care_detail);
		
		initView();
		initData();
	}
	
	private void initData() {
		mTitle.setText(title);
		mDetail.setText(detail);
		
		mTitleView.setTitle(title);
	}

	private void initView() {
		// The extras are read here, so initView must run before initData; an intent without extras
		// makes getExtras return null and throws.
		title = getIntent().getExtras().getString("title");
		detail = getIntent().getExtras().getString("detail");
		
		mTitleView = (TitleView) findViewById(R.id.health_care_detail_titleview);
		mTitle = (TextView) findViewById(R.id.health_care_detail_tv_title);
		mDetail = (TextView) findViewById(R.id.health_care_detail_tv_detail);
		
		mImageView = (ImageView) findViewById(R.id.health_care_detail_iv);
	}
}
