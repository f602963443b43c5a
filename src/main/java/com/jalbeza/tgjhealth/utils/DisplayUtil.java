/*
 * Reads screen size and density from the context's display metrics and converts dp to pixels.
 * getSuitablePixelValue uses the application context, so it needs no caller context.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.jalbeza.tgjhealth.interf.HApplication;

/**
 * 屏幕尺寸与像素换算
 */
public class DisplayUtil {

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel, so 3 dp at density 1.5 gives 4.5 + 0.5, which
		// truncates to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 按屏幕宽度缩放图片后的高度 */
	public static int getBannerHeight(Context context, int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so no bitmap is allocated. A 720-by-240 image on a
		// 1080-pixel-wide screen gives a height of 360.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		// A width of zero or less means the resource couldn't be measured, and returning 0 here
		// avoids dividing by it.
		if (options.outWidth <= 0) {
			return 0;
		}
		return getWindowWidth(context) * options.outHeight / options.outWidth;
	}

	/** 以 dp 给出的尺寸换算为像素 */
	public static int getSuitablePixelValue(int dp) {
		return dip2px(HApplication.context, dp);
	}
}
