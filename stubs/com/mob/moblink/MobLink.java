// Stand-in for MobLink's com.mob.moblink.MobLink: the link service is not available, so getMobID reports an
// error to the caller's listener (on the main thread) and no scene is ever restored.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class MobLink {
    public static void getMobID(Scene scene, final ActionListener<String> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new IllegalStateException("MobLink not available")));
    }

    public static void updateNewIntent(Intent intent, Activity activity) {
    }
}
