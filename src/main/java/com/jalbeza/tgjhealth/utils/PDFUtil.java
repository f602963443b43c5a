/*
 * Opens a local PDF in another app through an ACTION_VIEW intent with a file URI. It shows a toast
 * instead when the file is absent or no app handles PDFs.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * 用本机的 PDF 阅读应用打开已下载的文件
 */
public class PDFUtil {

	/** 打开本地 PDF 文件并返回所用的 Intent；文件还未下载完或没有阅读应用时提示，返回 null */
	public static Intent getPdfFileIntent(Context context, String path) {
		File file = new File(path);
		// A missing path, or one that names a directory, counts as not yet downloaded.
		if (!file.isFile()) {
			new ToastUtil(context).show("文件尚未下载完成，请稍候", Toast.LENGTH_SHORT);
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets a non-Activity context start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			new ToastUtil(context).show("没有可以打开PDF文件的应用", Toast.LENGTH_SHORT);
			return null;
		}
		return intent;
	}
}
