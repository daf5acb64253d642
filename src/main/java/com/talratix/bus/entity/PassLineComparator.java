/*
 * Orders PassLine objects by distance first, then by lineName using the same rules as
 * BusLine.Sort. Names that start with digits come first, ordered by the number formed from all
 * their digits. Other names are grouped by the first character that CharacterParser.getSelling
 * gives, with "@" and "#" handled before ordinary comparison. Each private helper takes a PassLine
 * and reads only its lineName.
 */
package com.talratix.bus.entity;

import com.talratix.bus.widget.sortlistview.CharacterParser;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassLineComparator implements Comparator<PassLine> {

	@Override
	public int compare(PassLine lhs, PassLine rhs) {

		int leftDis = lhs.getDistance();
		int rightDis = rhs.getDistance();
		// The name rules act only as a tie-break between equal distances.
		if (leftDis == rightDis) {
			if ((isStartWithNumeric(lhs.getLineName())&& !isStartWithNumeric(rhs.getLineName()))) {
				return -1;
			} else if ((!isStartWithNumeric(lhs.getLineName())&& isStartWithNumeric(rhs.getLineName()))) {
				return 1;
			} else if (isStartWithNumeric(lhs.getLineName())&& isStartWithNumeric(rhs.getLineName())) {
				// For "15" against "103路", 15 < 103, so "15" comes first.
				if(getSortNumber(lhs)>getSortNumber(rhs)){
					return 1;
				}else if (getSortNumber(lhs)<getSortNumber(rhs)) {
					return -1;
				}else {
					return 0;
				}
				
			} else if(getSortString(lhs).equals("@") || getSortString(rhs).equals("#")){
				// "@" on the left or "#" on the right puts lhs first.
				return -1;
			}else if(getSortString(lhs).equals("#") || getSortString(rhs).equals("@")){
				return 1;
			}else if(getSortString(lhs).compareTo(getSortString(rhs))==0){
				try {
					// With the same first character, digit values decide, so "K2" comes before
					// "K10".
					if(getSortNumber(lhs)>getSortNumber(rhs)){
						return 1;
					}else if (getSortNumber(lhs)<getSortNumber(rhs)) {
						return -1;
					}else {
						return 0;
					}
				} catch (NumberFormatException e) {
					// Only reached when a name has no digits. The letters are already equal, so a
					// name without digits goes first.
					return Boolean.compare(hasDigit(lhs), hasDigit(rhs));
				}
			} else {
				
				return getSortString(lhs).compareTo(getSortString(rhs));
			}
		} else {
			// Ascending distance: 300 against 500 gives -200, which puts lhs first.
			return leftDis - rightDis;
		}
	}
	
	private int getSortNumber(PassLine pl) {
		
		String regEx="[^0-9]";
		Pattern p = Pattern.compile(regEx);
		// Joins all digits of lineName into one int. A name with none throws
		// NumberFormatException, which only the same-first-character branch catches.
		return Integer.valueOf(p.matcher(pl.getLineName()).replaceAll("").trim());
	}

	private boolean hasDigit(PassLine pl) {
		// True when lineName holds any digit; used only in the catch above.
		return Pattern.compile("\\d").matcher(pl.getLineName()).find();
	}

	/**
	 * 获取字符串首字母
	 */
	private String getSortString(PassLine pl) {
		// Uppercases the first character of CharacterParser.getSelling's result for lineName.
		CharacterParser characterParser = CharacterParser.getInstance();
		String sortString = characterParser.getSelling(pl.getLineName())
				.substring(0, 1).toUpperCase();
		return sortString;
	}

	/**
	 * 判断字符串是否是以 数字开头
	 */
	public static boolean isStartWithNumeric(String str) {
		
		// True when lineName begins with one or more digits; "K8" is false.
		Pattern pattern = Pattern.compile("^(\\d+)(.*)");
		Matcher matcher =  pattern.matcher(str);
		return matcher.matches();
	}	

}
