/*
 * A step-through number picker: an up button, the current value with its label, and a down button.
 * initData must run first because it creates the value text; setAttribute then supplies the
 * adapter and the starting index. setCurrentItem normalizes every index it receives.
 */
package com.jalbeza.tgjhealth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.adapter.NumericWheelAdapter;

/**
 * 数字选择器：上下按钮逐项切换，中间显示当前项和标签；cyclic 时首尾相接。
 */
public class WheelView extends LinearLayout {

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private String label;
	private TextView tv_value;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initData(Context context) {
		removeAllViews();
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		tv_value = new TextView(context);
		tv_value.setTextSize(22);
		addView(stepButton(context, "▲", -1));
		addView(tv_value);
		addView(stepButton(context, "▼", 1));
	}

	private Button stepButton(Context context, String text, final int step) {
		Button btn = new Button(context);
		btn.setText(text);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(currentItem + step);
			}
		});
		return btn;
	}

	public void setAttribute(boolean cyclic, int currentItem, String label, NumericWheelAdapter adapter) {
		this.cyclic = cyclic;
		this.label = label;
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negative indices too: with 10 items, -1 becomes 9 and 10 becomes 0. Needs at
			// least one item, since a count of 0 would divide by zero.
			index = (index % count + count) % count;
		} else {
			// Clamps to the ends: with 10 items, -1 becomes 0 and 12 becomes 9.
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		tv_value.setText(adapter.getItem(index) + label);
	}

	public int getCurrentItem() {
		return currentItem;
	}
}
