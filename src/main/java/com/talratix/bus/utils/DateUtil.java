/*
 * Formats and compares wall-clock times for display, converting between millisecond timestamps,
 * Date objects and strings in the default time zone. Most methods parse or format through one
 * shared "yyyy-MM-dd HH:mm:ss" pattern, so strings passed to beforeTimeSpan, outTime and
 * compareTime must follow it, while getMD uses its own minute-precision pattern. Parse failures
 * are caught and turned into fallback values, except in compareTime, which throws.
 */
package com.talratix.bus.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @category时间类型
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Shared by now, yesterDay, beforeTimeSpan, outTime and compareTime; changing the pattern
	 * changes both the strings they produce and the strings they accept.
	 */
	public static final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	public static String getHMTime(long cc_time) {
		
	    Date date = new Date(cc_time);
	    
	    // Hour and minute come from the default time zone and are zero-padded to two digits, so a
	    // timestamp at 9:05 local time yields "09:05".
	    int hour = date.getHours();
	    
	    int minute = date.getMinutes();
	    
	    String hourStr =hour<10?("0"+hour):new StringBuilder(String.valueOf(hour)).toString();
	    
	    String mStr =minute<10?("0"+minute):new StringBuilder(String.valueOf(minute)).toString();
	    
	    return new StringBuilder(String.valueOf(hourStr)).append(":").append(String.valueOf(mStr)).toString();
	    
	}
	 /* 返回日期的long型*/
    public static long getlongTime(int hours,int minute){
    	// Starts from the current instant and replaces only hour and minute: called at
    	// 14:20:37.500 with (8, 15), it returns today at 08:15:37.500.
    	Date date= new Date();
    	date.setHours(hours);
    	date.setMinutes(minute);
    	
    	return date.getTime();
    }
	/**
	 * 截取成月-号
	 * @param sampleTimeString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getMD(String sampleTimeString){
		
		// parse reads only a leading match, so strings that also carry seconds still parse; a
		// string that fails returns an empty string.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		Date sampletime;
		
		try {
			
			sampletime = dateformat.parse(sampleTimeString);
			
		} catch (ParseException e) {
			
			e.printStackTrace();
			
			return "";
		}
		
		StringBuffer sb = new StringBuffer();

		// getMonth is zero-based, hence the +1; month 3, day 7 becomes "03-07".
		if (sampletime.getMonth() + 1 >= 10) {
			
			sb.append(sampletime.getMonth() + 1);
		} else {
			
			sb.append("0").append(sampletime.getMonth() + 1);
		}

		sb.append("-");

		if (sampletime.getDate() >= 10) {
			
			sb.append(sampletime.getDate());
		} else {
			
			sb.append("0").append(sampletime.getDate());
		}

		return sb.toString();
	}
	
	public static String now(){
		return dateformat.format(new Date()) ;
	}
	
	public static String yesterDay(){
		
		Calendar calendar = Calendar.getInstance();
		
		// Steps back one calendar day at the same time of day.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		
		return dateformat.format(calendar.getTime());
	}

	/**
	 * 根据传入的时间和当前时间作出时间差
	 * 
	 * @param sampleTimeString
	 * @return
	 */
	public static String beforeTimeSpan(String sampleTimeString) {

		String timeSpanStr = "";

		try {
			
			Date sampletime = dateformat.parse(sampleTimeString);
			
			Date nowTime = new Date();

			// Compares calendar fields, not elapsed time: calendar day first, then hour, then
			// minute. The first positive difference picks the unit.
			long dtDayMillis = new Date(nowTime.getYear(), nowTime.getMonth(), nowTime.getDate()).getTime()
					- new Date(sampletime.getYear(), sampletime.getMonth(), sampletime.getDate()).getTime();
			// Rounding absorbs days that are 23 or 25 hours long. Because calendar days are
			// compared, 23:50 yesterday against 00:10 today gives "1天" though only 20 minutes
			// passed; a sample on a later day gives a negative count and falls through to the hour
			// check.
			int dtDate = (int) Math.round(dtDayMillis / 86400000.0);
			
			if (dtDate > 0) {
				
				timeSpanStr = String.valueOf(dtDate) + "天";
			} else {
				
				int dtHour = nowTime.getHours() - sampletime.getHours();
				
				if (dtHour > 0) {
					
					timeSpanStr = String.valueOf(dtHour) + "小时";
				} else {
					
					// Reached when the hour difference is zero or negative, so a sample within the
					// same minute or in the future yields "0分钟" or a negative count.
					int dtMinute = nowTime.getMinutes() - sampletime.getMinutes();
					
					timeSpanStr = String.valueOf(dtMinute) + "分钟";
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();

			// An unparseable string yields "未知" instead of throwing.
			timeSpanStr = "未知";
		}

		return timeSpanStr;

	}

   /*返回传入时间是否早于当前时间30分钟以上*/
	public static boolean outTime(String time) {
		boolean outTime = true;

		// The threshold is now minus 30 minutes; the result is true only when the parsed time is
		// strictly earlier.
		Calendar startTime = Calendar.getInstance();

		startTime.add(Calendar.MINUTE, -30);

		Calendar endTime = Calendar.getInstance();

		try {
			
			// If parsing fails, endTime keeps the current time, which is not before the threshold,
			// so the result is false.
			endTime.setTime(dateformat.parse(time));

		} catch (ParseException e) {
			
			e.printStackTrace();
			
			Log.e("DateUtil", "日期格式不对");
		}

		outTime = endTime.before(startTime);

		return outTime;
	}

	/**
	 * @param beginDate
	 * @param endDate
	 * @throws ParseException
	 */
	public static boolean compareTime(String beginDate, String endDate)throws ParseException {

		Date startTime = dateformat.parse(beginDate);

		Date endTime = dateformat.parse(endDate);

		// Equal times return false; a string not matching the shared pattern throws ParseException
		// to the caller.
		return startTime.before(endTime) ? true : false;
	}
}
