// Stands in for Blankj AndroidUtilCode's SPUtils: reads and writes one SharedPreferences file.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name, int mode) {
        sp = Utils.getApp().getSharedPreferences(name, mode);
    }

    public static SPUtils getInstance(String name) {
        // Makes a new wrapper on every call, where the library keeps one instance per file name.
        return new SPUtils(name, Context.MODE_PRIVATE);
    }

    /** The default file, "spUtils". */
    public static SPUtils getInstance(int mode) {
        return new SPUtils("spUtils", mode);
    }

    /** "" when unset. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
