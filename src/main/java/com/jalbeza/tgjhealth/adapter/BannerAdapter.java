/*
 * Pages through a prebuilt list of ImageViews. When a page is created, its image is set from the
 * BannerBean at the same index.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalbeza.tgjhealth.bean.BannerBean;

import java.util.ArrayList;

/**
 * 首页Banner的ViewPager适配器：每页一个 ImageView，显示同一位置 BannerBean 的图片
 */
public class BannerAdapter extends PagerAdapter {

	private ArrayList<ImageView> list;
	private ArrayList<BannerBean> list_bean;

	public BannerAdapter(Context context, ArrayList<ImageView> list, ArrayList<BannerBean> list_bean) {
		super();
		this.list = list;
		this.list_bean = list_bean;
	}

	@Override
	public int getCount() {
		// The page count comes from the image list, so list_bean needs at least as many entries.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1) {
		return view == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = list.get(position);
		image.setImageResource(list_bean.get(position).getDrawableId());
		// The ImageView itself is returned as the page key, which is why isViewFromObject compares
		// by identity.
		container.addView(image, 0);
		return image;
	}
}
