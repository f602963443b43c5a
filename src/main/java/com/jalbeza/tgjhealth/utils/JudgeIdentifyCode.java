/*
 * Checks a resident ID number's length and digits, the checksum of the 18-digit form, and that its
 * birth date is real and not later than today.
 */
package com.jalbeza.tgjhealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：15 位全数字，或 18 位（前 17 位数字，末位为校验码，可为 X），出生日期有效。
 */
public class JudgeIdentifyCode {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODE = "10X98765432";

	public static boolean IDCardValidate(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		String birthday;
		// In the 15-digit form, the two-digit year at positions 6 to 11 is read as 19xx.
		if (id.matches("\\d{15}")) {
			birthday = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[\\dX]")) {
			birthday = id.substring(6, 14);
			// Each of the first 17 digits is multiplied by its weight. The sum modulo 11 indexes
			// CHECK_CODE, so a remainder of 2 requires a final X.
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			}
			if (CHECK_CODE.charAt(sum % 11) != id.charAt(17)) {
				return false;
			}
		} else {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19900230.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
