/*
 * Converts between epoch milliseconds, "yyyy-MM-dd HH:mm:ss" strings and short display forms in
 * the device's default time zone. The shared dateformat formatter both produces and parses the
 * full timestamps used by now, yesterDay, beforeTimeSpan, outTime and compareTime.
 */
package com.talratix.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	
	public static final SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String getHMTime(long time){
		Date date = new Date(time);
		int hour = date.getHours();
		int minute = date.getMinutes();
		String h ;
		// Hour and minute are each padded to two digits, so 9:05 becomes "09:05".
		if (hour<10) {
			h="0"+hour;
		}else
		{
			h=String.valueOf(hour);
		}
		String s;
		if (minute<10) {
			s="0"+minute;
		}else
		{
			s=String.valueOf(minute);
		}
		return h+":"+s;
	}
	public static long getlongTime(int hour,int minute){
		
		// Keeps today's date and the current seconds and milliseconds; only the hour and minute
		// are replaced.
		Date date = new Date();
		date.setHours(hour);
		date.setMinutes(minute);
		return date.getTime();
	}
	
	public static String getMD(String values){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = format.parse(values);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// Output is "MM-dd", so "2013-09-05 10:30" gives "09-05"; unparsable input has already
		// returned "".
		StringBuffer sb = new StringBuffer();
		if (date.getMonth()+1>=10) {
			sb.append(date.getMonth()+1);
		}else
		{
			sb.append("0").append(date.getMonth()+1);
		}
		sb.append("-");
		if (date.getDate()>=10) {
			sb.append(date.getDate());
		}else {
			sb.append("0").append(date.getDate());
		}
		return sb.toString();
	}
	public static String now() {
		return dateformat.format(new Date());
	}

	public static String yesterDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return dateformat.format(calendar.getTime());
	}
	
	public static String beforeTimeSpan(String time) {
		String ts = "未知";
		try {
			Date date_curr = dateformat.parse(time);
			Date now = new Date();
			// Compares the local midnights of the two dates, so any time on the previous day
			// counts as one day; rounding absorbs days that are 23 or 25 hours long.
			int span = (int) Math.round((new Date(now.getYear(), now.getMonth(), now.getDate()).getTime()
					- new Date(date_curr.getYear(), date_curr.getMonth(), date_curr.getDate()).getTime()) / 86400000.0);
			if (span > 0) {
				ts = span + "天";
			} else {
				// On the same day it falls back to the hour difference, then to the minute
				// difference; 08:50 against a current 10:05 gives "2小时".
				span = now.getHours() - date_curr.getHours();
				if (span > 0) {
					ts = span + "小时";
				} else {
					span = now.getMinutes() - date_curr.getMinutes();
					ts = span + "分钟";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ts;
	}
	
	
	/** 是否超过三十分钟
	 */
	public static boolean outTime(String curr){
		Calendar calendar =  Calendar.getInstance();
		calendar.add(Calendar.MINUTE, -30);
		Calendar curr_time=Calendar.getInstance();
		try {
			// If parsing fails, curr_time stays at now, which is not before now minus 30 minutes,
			// so the result is false.
			curr_time.setTime(dateformat.parse(curr));
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("DateUtil","日期格式不对");
		}
		
		return curr_time.before(calendar);
	}
	
	/**
	 * true 代表dateString1时间在dateString2之前
	 * @return
	 * @throws ParseException
	 */
	public static boolean compareTime(String dateString1 ,String dateString2) throws ParseException {
		Date date1 = dateformat.parse(dateString1);
		Date date2 = dateformat.parse(dateString2);
	    // The comparison is strict, so equal timestamps return false; either string failing to
	    // parse throws.
	    return date1.before(date2);
	}
}
