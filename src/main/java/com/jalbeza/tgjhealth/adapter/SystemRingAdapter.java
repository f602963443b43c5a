/*
 * Shows each string in the list in the platform's one-line simple_list_item_1 row, through
 * ArrayAdapter.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One ringtone title per row.
 */
public class SystemRingAdapter extends ArrayAdapter<String> {

	public SystemRingAdapter(Context context, ArrayList<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
