/*
 * Because it neither intercepts nor consumes touches, swiping cannot page while taps still reach
 * the page's children; pages change only through setCurrentItem calls.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 问卷翻页：只由“上一页”“下一页”按钮翻页，不能滑动
 */
public class QuestionnaireViewPager extends ViewPager {

	public QuestionnaireViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
