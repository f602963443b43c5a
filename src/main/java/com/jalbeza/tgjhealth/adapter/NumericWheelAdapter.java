/*
 * Maps wheel indices to consecutive integers as text.
 */
package com.jalbeza.tgjhealth.adapter;

/**
 * 滚轮的数字数据：从 minValue 到 maxValue
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items, and index 0 gives "1".
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}
}
