package com.jalbeza.tgjhealth.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 今天，yyyy-MM-dd */
	public static String getDateJustDate() {
		return format("yyyy-MM-dd", new Date());
	}

	/** 到毫秒的紧凑时间，用于文件名 */
	public static String getDateJonitFull() {
		return format("yyyyMMddHHmmssSSS", new Date());
	}
}
