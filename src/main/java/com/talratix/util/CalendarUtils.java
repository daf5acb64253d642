/*
 * Reads the current local date and time from a fresh Calendar on each call. It formats parts of it
 * as Chinese-labelled date strings, a compact numeric date, weekday names, the hour, the minute
 * and an AM/PM marker. The lunar date comes from ChineseCalendarUtil, which gets the Gregorian
 * year, the 1-based month and the day, and isNight builds on getHour.
 */
package com.talratix.util;

import java.util.Calendar;

public class CalendarUtils {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) maps to element 0.
	 */
	private static final String[] dayOfWeek = new String[] { "星期日", "星期一", "星期二",
			"星期三", "星期四", "星期五", "星期六" };

	/**
	 * 输出框为当前月份和日期： XX月XX日 如："9月20日"
	 */
	public static String getMonthDate() {
		StringBuffer ret = new StringBuffer();
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below; September gives 8 and prints as "9月".
		int month = c.get(Calendar.MONTH);
		int day_of_month = c.get(Calendar.DAY_OF_MONTH);
		ret.append(month + 1).append("月").append(day_of_month).append("日");
		return ret.toString();
	}

	/**
	 * 返回 XXXX年XX月XX日，如"2013年9月20日"
	 */
	public static String getYearMonthDate() {
		StringBuffer sb = new StringBuffer();

		int year = Calendar.getInstance().get(Calendar.YEAR);
		return sb.append(year).append("年").append(getMonthDate()).toString();
	}

	public static String getYMDNumber() {
		StringBuffer sb = new StringBuffer();
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Month and day are zero-padded to two digits, so 5 September 2013 yields "20130905".
		return sb.append(year).append(month < 10 ? "0" : "").append(month)
				.append(day < 10 ? "0" : "").append(day).toString();
	}

	/**
	 * @return 当前农历的月份和日期
	 */
	public static String getChineseDate() {

		StringBuffer chineseDate = new StringBuffer();

		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);

		ChineseCalendarUtil ccu = new ChineseCalendarUtil();
		chineseDate.append(ccu.getChineseMonth(y, m, d)).append(
				ccu.getChineseDay(y, m, d));
		return chineseDate.toString();
	}

	/**
	 * @return 当前是星期几（中文）
	 */
	public static String getDayOfWeek() {
		int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return dayOfWeek[day_of_week - 1];
	}

	/**
	 * @return 当前是星期几
	 */
	public static int getDayOfWeekInt() {
		int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) ;
		return day_of_week;
	}

	public static int getHour() {
		Calendar c = Calendar.getInstance();
		int am_pm = c.get(Calendar.AM_PM);// 0上午，1下午
		int hour = c.get(Calendar.HOUR);
		// HOUR runs from 0 to 11, so adding 12 in the afternoon gives a 0 to 23 value; 3 PM gives
		// 15 and noon gives 12.
		if (am_pm == 1) {
			hour += 12;
		}
		return hour;
	}

	public static int getMinute() {
		int minutes = Calendar.getInstance().get(Calendar.MINUTE);
		return minutes;
	}

	/**
	 * @return 返回上下午
	 */
	public static String getAP_PM() {
		String ret = "";
		int am_pm = Calendar.getInstance().get(Calendar.AM_PM);
		if (am_pm == 0) {
			ret = "AM";
		} else if (am_pm == 1) {
			ret = "PM";
		}
		return ret;
	}

	public static boolean isNight() {
		int hour = getHour();
		// Night covers hours 18 to 23 and 0 to 5, while 17 still counts as day.
		if (hour < 6 || hour > 17) {
			return true;
		} else {
			return false;
		}
	}

}
