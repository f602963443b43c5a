// Stand-in for the EaseMob chat SDK (a sign-in/chat service that can't be had here): its pinyin
// helper, handing on to pinyin4j. Each character is one token; target is its pinyin in capitals.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;

public class HanziToPinyin {

	private static final HanziToPinyin instance = new HanziToPinyin();

	public static class Token {
		public String source;
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			Token token = new Token();
			token.source = input.substring(i, i + 1);
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(input.charAt(i), format);
				token.target = pinyin != null && pinyin.length > 0 ? pinyin[0] : token.source;
			} catch (Exception e) {
				token.target = token.source;
			}
			tokens.add(token);
		}
		return tokens;
	}
}
