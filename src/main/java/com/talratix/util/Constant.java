/*
 * String codes for four time comparisons: less than, greater than, less-or-equal,
 * greater-or-equal.
 */
package com.talratix.util;

public class Constant {
	public static final String TIME_COMPARE_LT="lt";//小于
	public static final String TIME_COMPARE_GT="gt";//大于
	public static final String TIME_COMPARE_ELT="elt";//小于等于
	public static final String TIME_COMPARE_EGT="egt";//大于等于
}
