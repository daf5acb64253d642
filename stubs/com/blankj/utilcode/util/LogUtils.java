// Stands in for Blankj AndroidUtilCode's LogUtils: debug-logs its arguments under the calling class's name.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(Object... contents) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        Log.d(caller.substring(caller.lastIndexOf('.') + 1), Arrays.deepToString(contents));
    }
}
