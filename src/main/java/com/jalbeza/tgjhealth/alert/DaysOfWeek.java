/*
 * Stores an alarm's repeat days as a 7-bit mask. Single days can be switched on or off, and the
 * mask can be read back as flags, as display text, or as the number of days until the next chosen
 * weekday.
 */
package com.jalbeza.tgjhealth.alert;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 重复提醒的星期：第 0 位为周一，第 6 位为周日，0x7f 为每天，0 为不重复。
 */
public class DaysOfWeek implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private int mDays;

	public DaysOfWeek(int days) {
		mDays = days;
	}

	public int getCoded() {
		return mDays;
	}

	public boolean isRepeatSet() {
		return mDays != 0;
	}

	/**
	 * day is a bit index from 0 (Monday) to 6. Setting a bit that is already set, or clearing one
	 * that is already clear, leaves the mask unchanged.
	 */
	public void set(int day, boolean set) {
		if (set) {
			mDays |= (1 << day);
		} else {
			mDays &= ~(1 << day);
		}
	}

	public boolean[] getBooleanArray() {
		boolean[] ret = new boolean[7];
		for (int i = 0; i < 7; i++) {
			ret[i] = (mDays & (1 << i)) > 0;
		}
		return ret;
	}

	/**
	 * 从 c 所在日起到下一个选中日需要增加的天数，不重复时返回 -1。
	 */
	public int getNextAlert(Calendar c) {
		if (mDays == 0) {
			return -1;
		}
		// Maps Calendar's Sunday=1 to Saturday=7 onto this class's Monday=0 order. Monday (2)
		// becomes (2+5)%7=0 and Sunday (1) becomes 6.
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int dayCount = 0;
		// Gives 0 when today itself is chosen. Friday (index 4) with only Monday set tries 4, 5,
		// 6, 0 and returns 3.
		for (; dayCount < 7; dayCount++) {
			if ((mDays & (1 << ((today + dayCount) % 7))) > 0) {
				break;
			}
		}
		return dayCount;
	}

	public String toString(Context context, boolean showNever) {
		if (mDays == 0) {
			return showNever ? "不重复" : "";
		}
		if (mDays == 0x7f) {
			return "每天";
		}
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if ((mDays & (1 << i)) > 0) {
				ret.append(ret.length() > 0 ? " " : "").append(DAY_NAMES[i]);
			}
		}
		return ret.toString();
	}
}
