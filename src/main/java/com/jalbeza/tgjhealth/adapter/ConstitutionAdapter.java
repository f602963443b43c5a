/*
 * A LifeStyleAdapter that labels every report row with a fixed constitution-report title.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 中医体质辨识报告列表适配器
 */
public class ConstitutionAdapter extends LifeStyleAdapter {

	public ConstitutionAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list, "中医体质辨识报告");
	}
}
