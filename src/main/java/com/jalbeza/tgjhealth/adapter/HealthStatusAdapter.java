/*
 * A LifeStyleAdapter whose rows all carry the fixed health-status report title.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 体检报告（健康状况报告）列表适配器
 */
public class HealthStatusAdapter extends LifeStyleAdapter {

	public HealthStatusAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list, "健康状况报告");
	}
}
