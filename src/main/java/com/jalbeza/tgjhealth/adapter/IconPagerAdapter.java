/*
 * Declares a per-index icon resource id lookup alongside a page count.
 */
package com.jalbeza.tgjhealth.adapter;

public interface IconPagerAdapter {
	
	int getIconResId(int index);

	int getCount();
}
