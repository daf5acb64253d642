/*
 * Static helpers that turn timestamps, byte counts, money amounts and objects into display
 * strings. Relative-time labels come from getfriendlyTime(Long). The string overloads reach it
 * after parsing with the per-thread "yyyy-MM-dd HH:mm:ss" formatter. It compares local calendar
 * dates through the per-thread "yyyy-MM-dd" formatter and then counts whole days. The other date
 * and money methods build a fresh SimpleDateFormat or DecimalFormat on every call, so they share
 * no state between calls.
 */
package com.talratix.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtil {
    /**
     * SimpleDateFormat keeps mutable parse state and is not thread-safe, so each thread gets its
     * own instance from initialValue on its first get().
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> timeFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> monthdateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> huorminFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm");
        }
    };

    /**
     * 获取易读的时间格式
     */
    public static String getfriendlyTime(String time) {
        // Returned as is when the text does not parse as "yyyy-MM-dd HH:mm:ss".
        String timeDesc = "未知";
        Date d;
        try {
            d = timeFormater.get().parse(time);
            timeDesc = getfriendlyTime(d.getTime());
        } catch (ParseException e) {
        }
        return timeDesc;
    }

    /**
     * 获取易读的时间格式,带时分
     */
    public static String getfriendlyTimeWithHm(String time) {
        String timeDesc = "未知";
        Date d;
        try {
            d = timeFormater.get().parse(time);
            String friendlyTime = getfriendlyTime(d.getTime());
            // Only the two day-name labels get the clock time appended, e.g. "昨天 14:05". Older
            // dates already carry HH:mm, and same-day labels are relative.
            if (friendlyTime.equals("昨天") || friendlyTime.equals("前天")) {
                friendlyTime += " " + huorminFormater.get().format(d);
            }
            timeDesc = friendlyTime;
        } catch (ParseException e) {
        }
        return timeDesc;
    }

    /**
     * 获取易读的时间格式
     */
    public static String getfriendlyTime(Long time) {
        // A null Long yields an empty label rather than a failure.
        if (time == null) {
            return "";
        }
        String ftime = "";

        Date date = new Date();
        date.setTime(time);

        Calendar cal = Calendar.getInstance();
        // 判断是否是同一天
        String curDate = dateFormater.get().format(cal.getTime());
        // Both sides are formatted to local yyyy-MM-dd strings, so "same day" means the same local
        // calendar date, not within 24 hours.
        String paramDate = dateFormater.get().format(date);
        if (curDate.equals(paramDate)) {
            // Elapsed time is truncated. With now 10:30 and the time 09:10, the gap is 80 minutes,
            // hour becomes 1 and the label is "1小时前". A 5-minute gap gives hour 0 and "5分钟前", and
            // under one minute gives "刚刚".
            int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour == 0)
                if ((cal.getTimeInMillis() - date.getTime()) / 60000 < 1) {
                    ftime = "刚刚";
                } else {
                    ftime = Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前";
                }
            else {
                ftime = hour + "小时前";
            }
            return ftime;
        }

        // Dividing epoch milliseconds by 86400000 counts UTC days, so near midnight this count can
        // differ from the local-date comparison above. days == 0 here covers a different local
        // date that falls in the same UTC day.
        long lt = date.getTime() / 86400000;
        long ct = cal.getTimeInMillis() / 86400000;
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            ftime = "昨天";
        } else if (days == 2) {
            ftime = "前天";
        } else if (days > 2 ) {
            // Three or more UTC days back shows month, day and time. A negative count, meaning a
            // later UTC day, matches no branch and leaves the label empty.
            ftime = new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        return ftime;
    }

    public static String getSize(long size) {
        // Integer division truncates at each step. 1536 bytes gives 1 and "1K", 5,000,000 bytes
        // gives 4882 KB and then "4M", and anything under 1024 bytes reads "0K".
        long kb = size / 1024;
        if (kb < 1024) {
            return kb + "K";
        } else {
            return kb / 1024 + "M";
        }
    }

    /**
     * 保留首字符，其余替换为星号
     */
    public static String replaceStringWithStar(String content) {
        // Null or empty input returns null. Otherwise only the first char survives: "abc" becomes
        // "a**", and a one-char string comes back unchanged.
        if (TextUtils.isEmpty(content))
            return null;
        char[] nameChars = content.toCharArray();
        int len = content.length();
        for (int i = 1; i < len; i++) {
            nameChars[i] = '*';
        }
        return String.valueOf(nameChars);
    }

    /**
     * @title 金额格式化
     */
    public static String moneyFormat(double money) {
        // Nonzero whole amounts drop the decimals, so 1234.0 gives "1,234元". Zero and fractional
        // amounts keep two places, so 0 gives "0.00元" and 12.5 gives "12.50元". DecimalFormat
        // rounds HALF_EVEN by default.
        if (money != 0 && ((long) money) == money) {
            return new DecimalFormat("#,###元").format(money);
        } else {
            return new DecimalFormat("#,##0.00元").format(money);
        }
    }

    /**
     * @title 金额格式化
     */
    public static String moneyFormatNo(double money) {
        if (money != 0 && ((long) money) == money) {
            // Same branching as moneyFormat, without the 元 suffix.
            return new DecimalFormat("#,###").format(money);
        } else {
            return new DecimalFormat("#,##0.00").format(money);
        }
    }

    public static String dateToString(Date date, String string) {
        // The pattern is compiled on every call, and an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(string);
        String result = format.format(date);
        return result;
    }

    public static Date stringToDate(String scrDate, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Throws ParseException when the start of the text does not match the pattern.
        Date result = sdf.parse(scrDate);
        return result;
    }

    public static Date longToDate(long longValue, String format) throws ParseException {

        // Formatting and reparsing with the same pattern drops every field the pattern omits. With
        // "yyyy-MM-dd" the result is local midnight of that day.
        Date date = new Date(longValue);
        String dateStr = dateToString(date, format);

        return stringToDate(dateStr, format);
    }

    public static String tojson(Object object) {
        // A new Gson with default settings is created on every call.
        return new Gson().toJson(object);
    }

    /**
     * @param type 1->yyyy-MM-dd HH:mm
     *             2->yyyy-MM-dd
     *             3->MM-dd HH:mm
     *             4->yy-MM-dd HH:mm
     *             5->yyyy-MM-dd\nHH:mm:ss
     */
    public static String timeFormat(String originalTime, int type) {
        if (TextUtils.isEmpty(originalTime)) {
            return null;
        }
        String temp = originalTime;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Input that is not "yyyy-MM-dd HH:mm:ss" text is logged and handed back unchanged.
            date = format.parse(originalTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return originalTime;
        }
        // A type outside 1–5 leaves temp as the original string. Type 5 puts the date and the time
        // on two lines.
        switch (type) {
            case 1:
                temp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                break;
            case 2:
                temp = new SimpleDateFormat("yyyy-MM-dd").format(date);
                break;
            case 3:
                temp = new SimpleDateFormat("MM-dd HH:mm").format(date);
                break;
            case 4:
                temp = new SimpleDateFormat("yy-MM-dd HH:mm").format(date);
                break;
            case 5:
                temp = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss").format(date);
                break;
        }

        return temp;
    }


}
