/*
 * Scales bitmaps, and writes a bitmap as a PNG file, creating the target directory first if
 * needed.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ImageTools {

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Sizes are clamped to at least 1 pixel, since createScaledBitmap throws for zero or
		// negative sizes.
		return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
	}

	/** 存为 directoryPath/fileName.png */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String directoryPath, String fileName) {
		File dir = new File(directoryPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"));
			// PNG is lossless, so the quality value 100 has no effect on the output.
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// Failure is only printed; the caller is not told whether the file was written.
			e.printStackTrace();
		}
	}
}
