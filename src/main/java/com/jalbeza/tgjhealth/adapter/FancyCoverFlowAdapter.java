/*
 * Routes BaseAdapter.getView to getCoverFlowItem with the same position, recycled view and parent.
 * Because getView is final, subclasses supply items only through that method.
 */
package com.jalbeza.tgjhealth.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * FancyCoverFlow 的适配器：子类在 getCoverFlowItem 中提供每一项。
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View reusableView, ViewGroup parent) {
		return getCoverFlowItem(position, reusableView, parent);
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
