/*
 * Regex helpers that validate a login name and pull URLs, self-closing XML tags and their
 * attribute values out of plain text. Each call compiles its pattern anew, and tag and attribute
 * names are inserted into the pattern unquoted, so regex characters in them take effect.
 */
package com.talratix.bus.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegxpUtil {
	
	/**
	 * 判断登陆名是否合法,可以包含中文（Unicode编码），0－9，a－z，A－Z，下划线
	 * @param name
	 * @return
	 */
	public static boolean checkUsername(String name) {
		// Allows CJK characters U+4E00 to U+9FA5, ASCII letters, digits and underscore; the +
		// means an empty name returns false.
		String regex = "^[\\u4E00-\\u9FA5A-Za-z0-9_]+$";
		if (name.matches(regex)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取某段文本中包含的url
	 * @param text
	 * @return
	 */
	public static List<String> getUrls(String text) {
		String regxp = "http://[^\\s]*";
		Pattern p = Pattern.compile(regxp);
		Matcher m = p.matcher(text);
		List<String> fit = new ArrayList<String>();
		while (m.find()) {
			fit.add(m.group(0));
		}
		return fit;
	}
	
	/**
	 * 提取xml中某个标签
	 * @param text
	 * @param tagName
	 * @return
	 */
	public static List<String> getXmlTag(String text, String tagName) {
		// Matches only self-closing tags such as <tag a="1" />, collecting the attribute text;
		// returns null, not an empty list, when nothing matches.
		String regxp = "<\\s*" + tagName + "\\s+([^>]*)\\s*/>";
		Pattern p = Pattern.compile(regxp);
		Matcher m = p.matcher(text);
		List<String> fit = null;
		while (m.find()) {
			if (fit == null) {
				fit = new ArrayList<String>();
			}
			String gp = m.group(1);
			fit.add(gp);
		}
		return fit;
	}
	/**
	 * 提取xml中某个标签的某个属性
	 * @param text
	 * @param tagName
	 * @param attribName
	 * @return
	 */
	public static List<String> getXmlTagAttrib(String text, String tagName,
			String attribName) {
		String regxpForTag = "<\\s*" + tagName + "\\s+([^>]*)\\s*/>";
		// Takes the first double-quoted value of the attribute in each tag; tags lacking it are
		// skipped, so tags found without the attribute give an empty list, while no tags at all
		// give null.
		String regxpForTagAttrib = attribName + "=\"([^\"]+)\"";
		Pattern patternForTag = Pattern.compile(regxpForTag);
		Pattern patternForAttrib = Pattern.compile(regxpForTagAttrib);
		Matcher m = patternForTag.matcher(text);
		List<String> fit = null;
		while (m.find()) {
			if (fit == null) {
				fit = new ArrayList<String>();
			}
			String gp = m.group(1);
			Matcher m2 = patternForAttrib.matcher(gp);
			if (m2.find()) {
				fit.add(m2.group(1));
			}
		}
		return fit;
	}
}
