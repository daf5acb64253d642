// Stands in for Blankj AndroidUtilCode's Utils: keeps the Application and the stack of live activities for the other utils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {
    private static Application app;
    /** Live activities, the most recently created or resumed last. */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<Activity>();

    private Utils() {
    }

    /** Call from Application.onCreate, before any activity starts, so the stack is complete. */
    public static void init(Application application) {
        if (app == application) {
            return;
        }
        // a new Application (a new process, or the next test) replaces the old one and its activities
        ACTIVITIES.clear();
        app = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    private static void toTop(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }

    /** Without init, takes the running Application from the framework (activities started earlier are then unknown). */
    static Application getApp() {
        if (app == null) {
            try {
                init((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (Exception e) {
                throw new IllegalStateException("Utils.init(Application) was not called", e);
            }
        }
        return app;
    }

    static Activity getTopActivity() {
        getApp();
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.getLast();
    }
}
