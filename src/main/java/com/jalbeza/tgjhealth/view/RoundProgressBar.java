/*
 * Draws a ring gauge: a full light-gray circle, a colored arc running clockwise from twelve
 * o'clock for the clamped percentage, and the rounded percent as text in the middle.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上画出完成的百分比，中间显示百分数
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private double progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** percent 为 0 到 100 */
	public void setProgress(double percent) {
		// Clamps out-of-range input, so 150 becomes 100 and -5 becomes 0.
		progress = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		// For a 120 by 120 view the stroke is 10 and the radius 50; the stroke straddles its path,
		// so the ring's outer edge stays 5 pixels inside the view.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x2A, 0x7F, 0xD4));
		// Each percent is 3.6 degrees, so 25 sweeps a quarter turn.
		canvas.drawArc(oval, -90, (float) (progress * 3.6), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, getHeight() / 2f + radius / 6, paint);
	}
}
