/*
 * Converts a Gregorian date to its Chinese lunar month and day names with android.icu's
 * ChineseCalendar. Both public methods rebuild the calendar from the year, the 1-based month and
 * the day.
 */
package com.talratix.util;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * 公历日期转农历月、日名称
 */
public class ChineseCalendarUtil {

	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] UNITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	private ChineseCalendar toChinese(int year, int month, int day) {
		ChineseCalendar cc = new ChineseCalendar();
		// GregorianCalendar months are 0-based, hence month - 1.
		cc.setTime(new GregorianCalendar(year, month - 1, day).getTime());
		return cc;
	}

	/**
	 * @param month 1-12
	 */
	public String getChineseMonth(int year, int month, int day) {
		ChineseCalendar cc = toChinese(year, month, day);
		String leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
		// The lunar month field is 0-based, so 0 indexes the first entry of MONTHS. A leap month
		// gets the prefix.
		return leap + MONTHS[cc.get(ChineseCalendar.MONTH)] + "月";
	}

	public String getChineseDay(int year, int month, int day) {
		int d = toChinese(year, month, day).get(ChineseCalendar.DAY_OF_MONTH);
		if (d == 10)
			return "初十";
		if (d == 20)
			return "二十";
		if (d == 30)
			return "三十";
		// For d = 23 this gives TENS[2] + UNITS[3], and for d = 1 TENS[0] + UNITS[1]. The 10th,
		// 20th and 30th are returned above, because the formula would pair their TENS entry with
		// UNITS[0].
		return TENS[d / 10] + UNITS[d % 10];
	}
}
