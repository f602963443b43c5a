/*
 * Builds equal-width text tabs from a ViewPager's adapter and keeps them in step with the pager
 * both ways: a tab click moves the pager, and the pager's page-selected callback recolors the
 * tabs. The indicator registers itself as the pager's page-change listener. A caller's own
 * listener therefore belongs in this class's setOnPageChangeListener, which receives every
 * forwarded callback; setting it on the pager would displace the indicator.
 */
package com.jalbeza.tgjhealth.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.interf.PageIndicator;

/**
 * 页签指示器：标题取自 PagerAdapter.getPageTitle，翻页事件转给 setOnPageChangeListener 设置的监听器。
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Kept across tab rebuilds. It starts at 0, so the first setViewPager call moves the pager to
	 * its first page.
	 */
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
			((TextView) getChildAt(i)).setTextColor(i == item ? Color.parseColor("#2A7FD4") : Color.parseColor("#333333"));
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		// The adapter must already be set on the pager when this runs.
		for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(mViewPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(16, 16, 16, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Keeps the previous selection if it still exists, otherwise the last tab: with tab 4
		// selected and 3 pages the result is 2, and with 0 pages it is 0.
		setCurrentItem(Math.min(mSelectedTabIndex, Math.max(getChildCount() - 1, 0)));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
