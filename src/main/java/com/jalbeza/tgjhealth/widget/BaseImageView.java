/*
 * Masks the normal image to a shape. Subclasses supply the shape through getBitmap, and onDraw
 * keeps only the image pixels that fall where that shape is opaque.
 */
package com.jalbeza.tgjhealth.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture shows only where the shape given by getBitmap is drawn.
 */
public abstract class BaseImageView extends ImageView {

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The shape as a bitmap of the view's size.
	 */
	public abstract Bitmap getBitmap();

	@Override
	protected void onDraw(Canvas canvas) {
		// Bitmap.createBitmap rejects a zero width or height, so nothing is drawn until the view
		// has a size.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		super.onDraw(new Canvas(image));
		// The offscreen layer holds only the shape and the image, so SRC_IN tests the image
		// against the shape alone rather than against what is already on the canvas;
		// restoreToCount then composites the result back.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		canvas.drawBitmap(getBitmap(), 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, 0, 0, paint);
		canvas.restoreToCount(layer);
	}
}
