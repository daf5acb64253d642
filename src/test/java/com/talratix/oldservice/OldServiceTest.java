package com.talratix.oldservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talratix.AppTest;
import com.talratix.MainMenuActivity;
import com.talratix.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

/** Old-version service screens: each test starts at the old home menu and taps its way to a screen. */
public abstract class OldServiceTest extends AppTest {

    /**
     * The old screens host their tab pages with LocalActivityManager; on SDK 35 it asks the activity thread's
     * system context about SDK-sandbox intents, which Robolectric leaves unset: give it the application's.
     */
    @Before
    public void systemContext() {
        Object thread = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.app.ActivityThread"), "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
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

    /** The first view of the type in the screen's tree. */
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static String shown(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** The object a web page of the screen reaches under the given JavaScript name, once the screen has set it. */
    protected static Object js(Activity a, String name) {
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(web).getJavascriptInterface(name) != null);
        return shadowOf(web).getJavascriptInterface(name);
    }

    /** Calls a method the page's script calls on a JavaScript object of the screen. */
    protected static Object call(Object target, String method) throws Exception {
        java.lang.reflect.Method m = target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    /** The message of the latest alert dialog, once one is shown. */
    protected static String alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
