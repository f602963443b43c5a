/*
 * Turns Chinese text into lowercase pinyin without tones using pinyin4j, one character at a time.
 * The syllables are joined with no spaces, so 张a gives zhanga.
 */
package com.jalbeza.tgjhealth.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtil {

	/** 全拼，小写不带声调；非汉字原样保留 */
	public static String converterToSpell(String chines) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder spell = new StringBuilder();
		for (char c : chines.toCharArray()) {
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// Non-Chinese characters get a null array and are copied unchanged. A character
				// with several readings uses only its first.
				spell.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				spell.append(c);
			}
		}
		return spell.toString();
	}
}
