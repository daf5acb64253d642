// Stand-in for Tencent MTA's com.tencent.stat.StatService: analytics, records nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static void trackCustomEvent(Context context, String event, String... args) {
    }
}
