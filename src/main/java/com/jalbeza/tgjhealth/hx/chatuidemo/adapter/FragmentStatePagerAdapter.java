/*
 * Pager adapter over a list of fragments supplied by the caller; the page count and page order
 * follow that list.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 页卡适配器：按顺序显示给定的 Fragment
 */
public class FragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	/**
	 * Kept by reference, so the pager sees changes to the list only after notifyDataSetChanged.
	 */
	private ArrayList<Fragment> fragmentList;

	public FragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
