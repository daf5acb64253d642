package com.talratix.bus.widget.sortlistview;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into pinyin: "12路" gives "12lu".
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final Transliterator mToPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The toneless, lower-case pinyin of each Chinese character; other characters stay as they are. */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				sb.append(mToPinyin.transliterate(String.valueOf(c)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
