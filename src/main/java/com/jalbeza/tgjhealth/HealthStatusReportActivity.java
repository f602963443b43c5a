/*
 * Shows the activity_health_status_report layout and declares a public extra key,
 * HEALTH_STATUS_RPT_ID_KEY, which this class itself never reads.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;

/**
 * 个人体检报告
 */
public class HealthStatusReportActivity extends BaseActivity
{
	public static final String HEALTH_STATUS_RPT_ID_KEY = "healthStatusRptID";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_status_report);
	}
}
