/*
 * Sorts bus line records by line name for display. Names that start with a digit come before all
 * others, and among those, order follows the number made from every digit in the name. The
 * remaining names are ordered by the first letter of the name's pinyin from CharacterParser, with
 * "@" placed first and "#" placed last. When two names share the same initial, their digits decide
 * the order, and a name with no digits goes ahead of one that has digits.
 */
package com.talratix.bus.entity;

import com.talratix.bus.widget.sortlistview.CharacterParser;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassLineNameComparator implements Comparator<PassLine> {

	@Override
	public int compare(PassLine lhs, PassLine rhs) {

		// -1 is the default, so where only the "greater" and "equal" cases assign a value below, a
		// smaller lhs number falls through and returns -1.
		int result = -1;

		// 如果A第一个字符是数字，B第一个字符不是数字
		if ((isStartWithNumeric(lhs.getLineName()) == true) && (isStartWithNumeric(rhs.getLineName()) == false)) {
			result = -1;

		}
		// 如果A第一个字符不是数字，B第一个字符是数字
		else if ((isStartWithNumeric(lhs.getLineName()) == false) && (isStartWithNumeric(rhs.getLineName()) == true)) {
			result = 1;

		}
		// 如果A字母第一个字符是数字，B字母第一个字符也是数字
		else if ((isStartWithNumeric(lhs.getLineName()) == true) && (isStartWithNumeric(rhs.getLineName()) == true)) {

			// 如果A的数字>B的数字
			if (getSortNumber(lhs) > getSortNumber(rhs)) {
				result = 1;
			}
			// 如果A的数字=B的数字
			else if (getSortNumber(lhs) >= getSortNumber(rhs)) {
				// Reached only when lhs is not greater, so ">=" here means equal: "10路" vs "10路"
				// gives 0, while "9路" vs "10路" keeps -1.
				result = 0;
			}

		}
		// 如果A首字母是@或B首字母是#，则A排在前面
		else if (getSortString(lhs).equals("@") || getSortString(rhs).equals("#")) {
			// Reached only when neither name starts with a digit, and it returns at once.
			return -1;

		}
		// 如果A首字母是#或B首字母是@，则A排在后面
		else if (getSortString(lhs).equals("#") || getSortString(rhs).equals("@")) {
			return 1;

		}
		// 比较两个字符串（比较到第一个不同的字母为止，看这个字母的ASCLL谁排在前面）
		// 字母首字符相同
		else if (getSortString(lhs).compareTo(getSortString(rhs)) == 0) {

			// 字母首字母相同，比较数字，当不存在数字时会抛出异常
			try {
				if (getSortNumber(lhs) > getSortNumber(rhs)) { // 如果A的数字>B的数字
					result = 1;
				} else if (getSortNumber(lhs) >= getSortNumber(rhs)) { // 如果A的数字=B的数字
					result = 0;
				}

			} catch (NumberFormatException e) {

				// 如果A首字母是@或B首字母是#，则A排在前面
				if (getSortString(lhs).equals("@") || getSortString(rhs).equals("#")) {
					result = -1;

				}
				// 如果A首字母是#或B首字母是@，则A排在后面
				else if (getSortString(lhs).equals("#") || getSortString(rhs).equals("@")) {
					result = 1;

				}
				// Otherwise the first letters are the same, so a name without digits goes first
				else {
					// Boolean.compare(false, true) is -1, so "B路" sorts before "B1路". If neither
					// name has digits, the result is 0.
					result = Boolean.compare(hasDigit(lhs), hasDigit(rhs));
				}
			}

		}
		// 字母首字符不同
		else {
			// Plain string order of the two uppercase initials; for example, "A" vs "C" gives -2.
			result = getSortString(lhs).compareTo(getSortString(rhs));
		}
		return result;
	}

	/**
	 * 
	 * @Description: 获得线路名称中的数字
	 **/
	private int getSortNumber(PassLine passLine) {
		int number;
		// 去掉所有非数字字符
		String regEx = "[^0-9]";

		Pattern pattern = Pattern.compile(regEx);
		String str = passLine.getLineName();
		Matcher matcher = pattern.matcher(str);

		// Removes every non-digit and joins what is left, so "K12路3" becomes 123. A name with no
		// digits leaves "", and a digit run beyond int range also fails; both throw
		// NumberFormatException.
		number = Integer.valueOf(matcher.replaceAll("").trim());

		return number;
	}

	private boolean hasDigit(PassLine passLine) {
		// True if a digit appears anywhere in the name, not only at the start.
		return Pattern.compile("\\d").matcher(passLine.getLineName()).find();
	}

	/**
	 * 
	 * @Description: 获得线路名称拼音的首字母
	 **/
	private String getSortString(PassLine passLine) {
		CharacterParser characterParser = CharacterParser.getInstance();
		String pinyin = characterParser.getSelling(passLine.getLineName());
		// Only the first character of the pinyin string is kept, uppercased, so names are grouped
		// by initial alone.
		String sortString = pinyin.substring(0, 1).toUpperCase();

		return sortString;
	}

	public static boolean isStartWithNumeric(String str) {
		// Matches when the name begins with at least one digit, whatever follows.
		Pattern pattern = Pattern.compile("^(\\d+)(.*)"); // 正则表达式：以数字开头
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

}
