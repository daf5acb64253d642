package com.talratix.utils;

import java.util.regex.Pattern;

public class PhoneFormatCheckUtil {
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits, the first 1 and the second 3 to 9.
     */
    public static boolean isChinaPhoneLegal(String str) {
        return CHINA_MOBILE.matcher(str).matches();
    }
}
