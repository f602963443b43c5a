/*
 * Subclasses the deprecated Gallery without changing its behavior; the nested LayoutParams lets
 * item views take Gallery layout parameters under this class's name.
 */
package com.jalbeza.tgjhealth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滑动的封面列表，选中项居中；项由 FancyCoverFlowAdapter 提供。
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
