/*
 * Scrolling row of text tabs bound to a ViewPager. setViewPager builds one tab per adapter page
 * and tags each tab with its index, so a click can move the pager there. It also registers a
 * page-change listener, so every page change, whether from a swipe or a tap, goes through select,
 * which recolors the tabs and scrolls the chosen one into view. shouldExpand is read only while
 * the tabs are built, so setShouldExpand must be called before setViewPager to take effect.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

/**
 * 页面标签条：每页一个标签，标题取自 ViewPager 适配器的 getPageTitle；点标签翻到该页，当前页的标签高亮。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	/** 为 true 时各标签平分宽度 */
	private boolean shouldExpand;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the tab container to at least the strip's width, which is what
		// lets weighted tabs share the full width when shouldExpand is set.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	/** 按适配器的页数和标题建标签；适配器须先设给 pager */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// Twelve density-independent pixels converted to pixels: on a density of 2.0 this is 24.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTag(i);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem((Integer) v.getTag());
				}
			});
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == position ? R.color.shouye_four_checked : R.color.black));
			if (i == position) {
				// Scrolls so that the selected tab's left edge lines up with the strip's left
				// edge.
				smoothScrollTo(tab.getLeft(), 0);
			}
		}
	}
}
