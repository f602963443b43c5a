/*
 * Clips all drawing to a rounded rectangle the size of the view, then draws the image.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 12dp in pixels, for example 24 at density 2.0.
		float radius = 12 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		// Reusing and resetting one path on each draw picks up size changes without allocating.
		clip.reset();
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
