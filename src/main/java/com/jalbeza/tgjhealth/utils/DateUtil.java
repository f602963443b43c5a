/*
 * Formats and parses dates with SimpleDateFormat in the China locale, creating a new formatter on
 * each call, and does day arithmetic through Calendar. strToDate is the shared parser and returns
 * null when the start of the text doesn't match. Callers that pass its result on to Calendar or
 * getTime therefore need valid input.
 */
package com.jalbeza.tgjhealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 日期工具。日期文本为 yyyy-MM-dd，时间为 HH:mm。
 */
public class DateUtil {

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 现在，yyyy-MM-dd HH:mm:ss */
	public static String getDate() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** 今天，yyyy-MM-dd */
	public static String getDateJustDate() {
		return format("yyyy-MM-dd", new Date());
	}

	/** 昨天，yyyy-MM-dd */
	public static String getDateYesterday() {
		return dateToStr(getDateBefore(new Date(), 1));
	}

	/** 到秒的紧凑时间，用于文件名 */
	public static String getDateJonit() {
		return format("yyyyMMddHHmmss", new Date());
	}

	/** 到毫秒的紧凑时间，用于文件名和订单号 */
	public static String getDateJonitFull() {
		return format("yyyyMMddHHmmssSSS", new Date());
	}

	/** 紧凑日期 yyyyMMdd */
	public static String getDateJonitSimple() {
		return format("yyyyMMdd", new Date());
	}

	/** 现在的时分 */
	public static String getTime() {
		return format("HH:mm", new Date());
	}

	public static String convertFullTime(int hour, int minute) {
		return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
	}

	/** 去掉时间部分：2016-01-02T10:00:00 或 2016-01-02 10:00:00 得到 2016-01-02 */
	public static String convertDateWithoutTime(String date) {
		if (date == null) {
			return null;
		}
		// Splitting on the first T or space keeps the date part, and text with neither comes back
		// whole.
		return date.split("[T ]")[0];
	}

	/** 图表横轴用的月-日 */
	public static String convertToSimpleDate(String date) {
		return format("MM-dd", strToDate(date));
	}

	/** 评论时间：今天的只显示时分，其他显示日期 */
	public static CharSequence convertCommentDate(String dateline) {
		if (dateline == null) {
			return "";
		}
		String day = convertDateWithoutTime(dateline);
		// For today's entries the HH:mm is taken from characters 11 to 16, after the 10-character
		// date and its separator, so "2016-01-02 10:30:00" gives 10:30. Shorter text falls back to
		// the date.
		if (day.equals(getDateJustDate()) && dateline.length() >= 16) {
			return dateline.substring(11, 16);
		}
		return day;
	}

	/** 解析 yyyy-MM-dd 开头的文本，无法解析时为 null */
	public static Date strToDate(String date) {
		try {
			// Parsing ignores trailing characters, so 2016-01-02 10:00 gives that day's midnight.
			// Single-digit parts such as 1990-3-5 also parse. The default lenient mode rolls
			// 2016-13-01 over to 2017-01-01.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String dateToStr(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/** first 不早于 second 时为 true */
	public static boolean compareDate(Date first, Date second) {
		return first.getTime() >= second.getTime();
	}

	public static Date getNextDay(Date date) {
		return getDateAfter(date, 1);
	}

	public static Date getDateBefore(Date date, int days) {
		return getDateAfter(date, -days);
	}

	public static Date getDateAfter(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** 该日距所在周周一的天数 */
	public static int getDistanceOneDays(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(strToDate(date));
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Adding 5 and taking mod 7 maps Monday 2 to
		// 0, Wednesday 4 to 2 and Sunday 1 to 6.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** 该日距所在周周日的天数 */
	public static int getDistanceSevenDays(String date) {
		return 6 - getDistanceOneDays(date);
	}

	/** 两个日期相隔的天数 */
	public static int getGapCount(Date startDate, Date endDate) {
		// Rounding absorbs the hour gained or lost across a daylight-saving change between two
		// midnights. A raw gap of 1.5 days would round to 2.
		return (int) Math.round((endDate.getTime() - startDate.getTime()) / 86400000.0);
	}

	/** 按 yyyy-M-d 的生日计算周岁；生日为空或无法解析时为 0 */
	public static int getAge(String birthday) {
		Date date = birthday == null ? null : strToDate(birthday);
		if (date == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// The year difference drops by one until the birthday's month and day are reached this
		// year. Someone born 1990-06-15 is 29 on 2020-06-14 and 30 on 2020-06-15.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** 距现在的时长，如“1小时30分钟” */
	public static String getDuration(long millis) {
		// Negative spans clamp to zero minutes. 5400000 ms gives 90 minutes, which is 0 days and 1
		// hour, printed as 1小时30分钟. The minute part is printed even when it is 0.
		long minutes = Math.max(0, millis / 60000);
		long days = minutes / 1440;
		long hours = minutes % 1440 / 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		return sb.append(minutes % 60).append("分钟").toString();
	}

	/** days 天之前的日期 */
	public static String getDateRange(int days) {
		return dateToStr(getDateBefore(new Date(), days));
	}

	/** 今天、昨天、前天，或日期本身 */
	public static CharSequence getWhichDay(String date) {
		// The gap runs from the given date to today, so a future date gives a negative gap and
		// falls through to the date text.
		int gap = getGapCount(strToDate(date), strToDate(getDateJustDate()));
		return gap == 0 ? "今天" : gap == 1 ? "昨天" : gap == 2 ? "前天" : date;
	}

	/** yyyy-MM */
	public static String getYearAndMonth(String date) {
		// Text shorter than seven characters throws.
		return date.substring(0, 7);
	}

	/** num 位随机数字 */
	public static String getRandByNum(int num) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < num; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** month 从 0 起；所选日期不晚于今天时为 true */
	public static boolean isBeforeCurrentDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Only year, month and day are replaced, and the time of day stays at this moment. Today
		// therefore compares as not after the second, later instance and returns true.
		c.set(year, month, day);
		return !c.after(Calendar.getInstance());
	}

	/** 现在是否在 HH:mm 的时段内；结束早于开始时跨过午夜 */
	public static boolean isInTheDuration(String begin, String end) {
		String now = getTime();
		// HH:mm text compares correctly because both parts are zero-padded. For 22:00 to 06:00,
		// both 23:30 and 05:00 fall inside and 12:00 does not. When begin equals end, this branch
		// is taken and nothing matches.
		if (begin.compareTo(end) <= 0) {
			return now.compareTo(begin) >= 0 && now.compareTo(end) < 0;
		}
		return now.compareTo(begin) >= 0 || now.compareTo(end) < 0;
	}
}
