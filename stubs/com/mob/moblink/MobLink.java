// Stand-in for MobLink's com.mob.moblink.MobLink: the link service is not available, so getMobID reports an
// error to the caller's listener (on the main thread). A link that opens a SceneRestorable activity is handed to it
// as its scene (the link's path and query parameters) through onReturnSceneData: when the link starts the activity
// (watched from the start of the Mob SDK, which the app starts as ShareSDK.initSDK) and through updateNewIntent.
package com.mob.moblink;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobLink {
    /** The application whose activities are watched (the SDK is started more than once). */
    private static Application watched;

    public static void getMobID(Scene scene, final ActionListener<String> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new IllegalStateException("MobLink not available")));
    }

    public static void updateNewIntent(Intent intent, Activity activity) {
        Uri link = intent == null ? null : intent.getData();
        if (link == null || !link.isHierarchical() || !(activity instanceof SceneRestorable)) {
            return;
        }
        Scene scene = new Scene();
        scene.path = link.getPath();
        scene.params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            scene.params.put(name, link.getQueryParameter(name));
        }
        ((SceneRestorable) activity).onReturnSceneData(scene);
    }

    /** Called by the Mob SDK's start: an activity a link creates gets its scene once it is up. */
    public static void start(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (application == watched) {
            return;
        }
        watched = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                if (savedInstanceState == null) {
                    new Handler(Looper.getMainLooper()).post(() -> updateNewIntent(activity.getIntent(), activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
            }
        });
    }
}
