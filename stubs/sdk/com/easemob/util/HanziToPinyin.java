// Stand-in for the EaseMob chat SDK (a sign-in/chat service that can't be had here): its pinyin
// helper. It holds no pinyin table, so each character is its own token target.
package com.easemob.util;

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
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			Token token = new Token();
			token.source = token.target = input.substring(i, i + 1);
			tokens.add(token);
		}
		return tokens;
	}
}
