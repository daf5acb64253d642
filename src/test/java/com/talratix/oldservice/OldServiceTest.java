package com.talratix.oldservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talratix.AppTest;
import com.talratix.MainMenuActivity;
import com.talratix.R;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import org.robolectric.shadows.ShadowAlertDialog;

/** Old-version service screens: each test starts at the old home menu and taps its way to a screen. */
@Config(shadows = {OldServiceTest.ShadowHostedActivity.class, OldServiceTest.ShadowUnpreparedVideoView.class})
public abstract class OldServiceTest extends AppTest {

    /** Robolectric answers getParent() only for parents it was told of; tab pages started by LocalActivityManager have theirs set by attach. */
    @Implements(Activity.class)
    public static class ShadowHostedActivity extends ShadowActivity {
        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /** Robolectric's VideoView reports a length of 0 before anything plays; Android's reports -1 until the player is prepared. */
    @Implements(VideoView.class)
    public static class ShadowUnpreparedVideoView extends ShadowVideoView {
        @Implementation
        @Override
        protected int getDuration() {
            int duration = super.getDuration();
            return duration == 0 ? -1 : duration;
        }
    }

    /**
     * The old screens host their tab pages with LocalActivityManager; on SDK 35 it asks the activity thread's
     * system context for the SDK-sandbox package name, which Robolectric neither sets nor answers: a system
     * context whose package manager names a sandbox package no app intent uses.
     */
    @Before
    public void systemContext() throws Exception {
        ClassLoader cl = getClass().getClassLoader();
        Class<?> threadClass = cl.loadClass("android.app.ActivityThread");
        Class<?> ipm = cl.loadClass("android.content.pm.IPackageManager");
        Object real = ReflectionHelpers.callStaticMethod(threadClass, "getPackageManager");
        Object pm = Proxy.newProxyInstance(cl, new Class<?>[]{ipm}, (proxy, m, args) -> {
            if (m.getName().equals("getSdkSandboxPackageName")) {
                return "com.android.sdksandbox";
            }
            try {
                return m.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        Context system = base.createConfigurationContext(base.getResources().getConfiguration());
        ReflectionHelpers.setField(system, "mPackageManager", ReflectionHelpers.callConstructor(
                cl.loadClass("android.app.ApplicationPackageManager"),
                ClassParameter.from(cl.loadClass("android.app.ContextImpl"), system), ClassParameter.from(ipm, pm)));
        ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(threadClass, "currentActivityThread"),
                "mSystemContext", system);
    }

    /** Starts the old home menu and taps the tile at the given position; returns the screen it opens. */
    protected static <T extends Activity> T fromMenu(int position, Class<T> type) {
        MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
        tapItem(menu.findViewById(R.id.main_menu_gridview), position);
        return next(menu, type);
    }

    /** A user of the old version who signed in earlier: the profile the old login keeps. */
    protected static void signedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("uid", "7").putString("username", "haibin").putString("mobile", "13912345678").commit();
    }

    /** Starts the screen the activity asked a result of, lets the user act there, and hands its result back. */
    protected static <T extends Activity> T forResult(Activity from, Class<T> type, java.util.function.Consumer<T> act) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        T child = start(type, request);
        act.accept(child);
        waitFor(() -> child.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor(() -> false, 100);
        return child;
    }

    /** Taps the row or cell at the position (headers counted) once the list shows it. */
    protected static void tapItem(View list, int position) {
        AdapterView<?> view = (AdapterView<?>) list;
        waitFor(() -> view.getCount() > position);
        view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
        waitFor(() -> false, 100);
    }

    /** The view with the id in the tree under root (pages hosted by LocalActivityManager included). */
    protected static View byId(View root, int id) {
        return find(root, View.class, v -> v.getId() == id);
    }

    /** The text view showing exactly the label. */
    protected static View withText(View v, String label) {
        return find(v, TextView.class, t -> label.contentEquals(t.getText()));
    }

    /** The object a web page of the screen reaches under the given JavaScript name, once the screen has set it. */
    protected static Object js(Activity a, String name) {
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(web).getJavascriptInterface(name) != null);
        return shadowOf(web).getJavascriptInterface(name);
    }

    /** The message of the latest alert dialog, once one is shown. */
    protected static String alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
