/*
 * Regular-expression helpers that validate user names and extract http URLs, self-closing XML tags
 * and their attributes from text.
 */
package com.talratix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegxpUtil {
	/*
	 * 检查用户名（字母数字汉字或下划线）
	 */
	public static boolean checkUsername(String str){
		// The whole string must be one or more CJK ideographs, ASCII letters, digits or
		// underscores, so an empty string fails.
		String regxp = "^[\u4E00-\u9FA5A-Za-z0-9_]+$";
		return str.matches(regxp);

	}
	
	/*
	 * 提取字符串中出现的所有网址
	 * 返回值 URL列表，如果没有匹配到，则返回空列表
	 */
	public static List<String> getUrls(String str){
		String regxp = "http://[^\\s]*";
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(str);
		List<String> fit = new ArrayList<String>();
		while (matcher.find()) {
			fit.add(matcher.group(0));
		}
		return fit;
	}
	
	/**
	 * 从XML文本中提取所有某种标签类型元素
	 * 目前仅提取单标签，即形式如<tag attrib1="value1"/>
	 * @param str 源xml文本
	 * @param tag 标签名
	 */
	
	public static List<String> getXmlTag(String str, String tag){
		// The tag name goes into the pattern unescaped and must be followed by whitespace; for
		// <img src="a"/> with tag "img" the capture is src="a". Returns null, not an empty list,
		// when nothing matches.
		String regxp = "<\\s*"+tag+"\\s+([^>]*)\\s*/>";
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(str);
		List<String> fit = null;
		while (matcher.find()) {
			if(fit == null)
				fit = new ArrayList<String>();
			fit.add(matcher.group(1));
		}
		return fit;
	}

	
	/**
	 * 从XML文本中提取所有单标签元素的单个属性
	 * 目前仅提取单标签，即形式如<tag attrib1="value1"/>
	 * @param str 源xml文本
	 * @param tag 标签名
	 * @param attrid 属性名
	 */
	public static List<String> getXmlTagAttrib(String str, String tag, String attrid){
		String regxpForTag = "<\\s*"+tag+"\\s+([^>]*)\\s*/>";
		String regxpForTagAttrib = attrid+"=\"([^\"]+)\"";
		
		Pattern patternForTag = Pattern.compile(regxpForTag);
		Pattern patternForAttrib = Pattern.compile(regxpForTagAttrib);
		
		Matcher matcherForTag = patternForTag.matcher(str);
		Matcher matcherForAttrib ;
		
		List<String> fit = null;
		while (matcherForTag.find()) {
			if(fit == null)
				fit = new ArrayList<String>();
			
			matcherForAttrib = patternForAttrib.matcher(matcherForTag.group(1));
			// Takes only the first occurrence of the attribute per tag and skips tags lacking it,
			// so the list can be empty yet non-null.
			if(matcherForAttrib.find()){
				fit.add(matcherForAttrib.group(1));
			}
		}
		return fit;
	}
	
}
