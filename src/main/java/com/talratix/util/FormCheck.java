/*
 * Regex format checks for form fields. Every check goes through matches, which returns false for
 * null and requires the whole string to match.
 */
package com.talratix.util;

import java.util.regex.Pattern;

/**
 * 表单格式校验
 */
public class FormCheck {

	/**
	 * 手机号（1开头11位）或固定电话（可带区号与"-"）
	 */
	public static boolean checkIsPhoneOrTel(String value) {
		// For example, "13812345678" passes the mobile pattern, and "010-12345678" and "1234567"
		// pass the landline pattern.
		return matches("^1\\d{10}$", value) || matches("^(0\\d{2,3}-?)?\\d{7,8}$", value);
	}

	public static boolean checkEmailByValue(String value) {
		return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", value);
	}

	public static boolean isDigit(String value) {
		return matches("^\\d+$", value);
	}

	/**
	 * 15位或18位身份证号，末位可为X
	 */
	public static boolean isIdCard(String value) {
		return matches("^(\\d{15}|\\d{17}[\\dXx])$", value);
	}

	/**
	 * 问题查询密码：数字
	 */
	public static boolean numpwdTest(String value) {
		return isDigit(value);
	}

	private static boolean matches(String regex, String value) {
		return value != null && Pattern.matches(regex, value);
	}
}
