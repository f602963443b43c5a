/*
 * A red text badge that takes the target's place in its parent when constructed. The target is
 * removed, a FrameLayout is inserted at the same index with the target's layout params, and both
 * the target and the badge go inside it. The badge starts hidden at the top right.
 * setBadgePosition changes its gravity within the frame, and show and hide toggle its visibility.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标视图包进一个 FrameLayout，在其一角显示数字
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		// This padding is in raw pixels, not dp.
		setPadding(8, 0, 8, 0);
		setVisibility(GONE);
		// The target must already sit in a ViewGroup, so the badge can only be built once the
		// target is in a layout.
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target is removed before it is added to the container, because a view can't have two
		// parents.
		parent.removeView(target);
		parent.addView(container, index, lp);
		container.addView(target);
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setBadgePosition(int position) {
		// Any position other than the three named ones falls back to the top right.
		int gravity = position == POSITION_TOP_LEFT ? Gravity.TOP | Gravity.LEFT
				: position == POSITION_BOTTOM_LEFT ? Gravity.BOTTOM | Gravity.LEFT
						: position == POSITION_BOTTOM_RIGHT ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.TOP | Gravity.RIGHT;
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
		requestLayout();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
