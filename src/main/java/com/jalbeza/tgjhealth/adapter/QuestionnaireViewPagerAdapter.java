/*
 * Pages through prebuilt questionnaire views held in a list. instantiateItem adds the view for
 * that position and returns the view itself as the page key, so isViewFromObject is an identity
 * check. destroyItem removes that same view, so it can be added again later.
 */
package com.jalbeza.tgjhealth.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 问卷页面的ViewPager适配器
 */
public class QuestionnaireViewPagerAdapter extends PagerAdapter {

	private List<View> listQView;

	public QuestionnaireViewPagerAdapter(List<View> listQView) {
		super();
		this.listQView = listQView;
	}

	@Override
	public int getCount() {
		return listQView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1) {
		return view == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(listQView.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		container.addView(listQView.get(position), 0);

		return listQView.get(position);
	}
}
