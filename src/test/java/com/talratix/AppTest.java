package com.talratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.ui.main.activities.LaunchActivity;
import com.talratix.entities.UserEntity;
import com.talratix.http.api.LoginApi;
import com.talratix.http.api.YZCodeApi;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import org.junit.BeforeClass;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Undefined;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.StubServer;
import cn.sharesdk.framework.AuthorizeActivity;

/** Starts the backend stand-in once and reaches it through the proxy setting; helpers to drive screens. */
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start().useAsProxy();
        }
    }

    /** A finger down and up on the middle of the view, through the window as a user's tap comes. */
    protected static void fingerTap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    protected static boolean waitFor(Callable<Boolean> condition) {
        return waitFor(condition, 10000);
    }

    /** Runs the main looper until the condition holds or the given milliseconds pass. */
    protected static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** From LaunchActivity to the home screen, as a user who waits out the splash (with or without its ad) and has
     * allowed the home screen's permissions: its request would otherwise be a started intent a test's next() meets. */
    protected static MainActivity toHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        for (int i = 0; i < 60 && shadowOf(launch).peekNextStartedActivity() == null; i++) {
            waitFor(() -> false, 100);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        MainActivity main = next(launch, MainActivity.class);
        waitFor(() -> text(main.getWindow().getDecorView()).contains("头条"));
        return main;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next activity the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    /** The platform's sign-in page a sign-in on the given screen started: the screen pauses, the page runs (it signs
     * in and closes at once) and the screen resumes, as on a device. */
    protected static void signIn(Activity from) {
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), page.getComponent().getClassName());
        Instrumentation host = ShadowInstrumentation.getInstrumentation();
        host.callActivityOnPause(from);
        assertTrue(start(AuthorizeActivity.class, page).isFinishing());
        host.callActivityOnResume(from);
    }

    /** All the text the view tree shows, one view a line. */
    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** All the text the screen shows. */
    protected static String shown(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** The name of the picture the image view shows now (of a selector, its current state's). */
    protected static String picture(ImageView v) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                shadowOf(v.getDrawable().getCurrent()).getCreatedFromResId());
    }

    /** The colour of that picture's corner: its background. */
    protected static int colour(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable().getCurrent()).getBitmap().getPixel(0, 0);
    }

    /** The first view of the type in the tree. */
    protected static <V extends View> V find(View root, Class<V> type) {
        return find(root, type, v -> true);
    }

    /** The first view of the type in the tree (depth first, root included) that passes the test. */
    protected static <V extends View> V find(View root, Class<V> type, Predicate<? super V> which) {
        if (type.isInstance(root) && which.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type, which);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps a view, then waits until a toast reads the given text. */
    protected static void tapUntilToast(View view, String toast) {
        ShadowToast.reset();
        view.performClick();
        assertTrue("toast " + toast + ", got " + ShadowToast.getTextOfLatestToast(),
                waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    protected static void tapUntilToast(Activity a, int id, String toast) {
        tapUntilToast(a.findViewById(id), toast);
    }

    /** The shown row (child) of the list whose text contains the given text. */
    protected static View row(ViewGroup list, String shows) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shows)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + shows + " in\n" + text(list));
    }

    /** Logs in as the login screen does, through the app's own requests: an SMS code, then log in with the code the server sent. */
    protected static void logInByApi(RxAppCompatActivity on, String phone) {
        boolean[] sent = new boolean[1];
        YZCodeApi code = new YZCodeApi(new HttpOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                sent[0] = true;
            }
        }, on);
        code.setMobile(phone);
        HttpManager.getInstance().doHttpDeal(code);
        assertTrue("no code sent", waitFor(() -> sent[0]));
        LoginApi login = new LoginApi(new HttpOnNextListener<UserEntity>() {
            @Override
            public void onNext(UserEntity user) {
                UserManager.saveUser(on, user);
            }
        }, on);
        login.setAccount(phone);
        login.setYzcode(server.sentCode(phone));
        HttpManager.getInstance().doHttpDeal(login);
        assertTrue("not logged in", waitFor(() -> UserManager.getUser() != null));
    }

    /** The given screen asked for the login screen; the user logs in there with the SMS code. */
    protected static void logInAsked(Activity from, String phone) {
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        logInByApi((RxAppCompatActivity) from, phone);
    }

    /** A minimal document (the page's elements by id, kept in `shown`) and an XMLHttpRequest over HttpURLConnection. */
    private static final String BROWSER = "var shown = {}, document = {body: {style: {}}, getElementsByTagName: function () { return []; },"
        + " getElementById: function (id) { return shown[id] || null; }};"
        + "function XMLHttpRequest() {}"
        + "XMLHttpRequest.prototype = {open: function (method, url) { this.c = new java.net.URL(url).openConnection(); this.c.setRequestMethod(method); },"
        + " setRequestHeader: function (k, v) { this.c.setRequestProperty(k, v); },"
        + " send: function (body) { var c = this.c; c.setDoOutput(true); c.getOutputStream().write(new java.lang.String(body).getBytes('UTF-8'));"
        + "  this.status = c.getResponseCode(); this.responseText = '' + new java.lang.String(c.getInputStream().readAllBytes(), 'UTF-8');"
        + "  this.readyState = 4; this.onreadystatechange(); }};\n";

    /** Runs the asset page's own scripts in Rhino, as its WebView would on load, with the activity's bridge objects (name, object, ...). */
    protected static Scriptable page(String asset, Object... bridges) {
        StringBuilder code = new StringBuilder(BROWSER);
        for (Matcher id = Pattern.compile(" id=\"(.*?)\"").matcher(read(asset)); id.find(); ) {
            code.append("shown['").append(id.group(1)).append("'] = {innerHTML: '', innerText: '', getElementsByTagName: document.getElementsByTagName};\n");
        }
        Matcher script = Pattern.compile("<script(?: src=\"(.*?)\")?>(.*?)</script>", Pattern.DOTALL).matcher(read(asset));
        while (script.find()) {
            code.append(script.group(1) == null ? script.group(2) : read(script.group(1))).append('\n');
        }
        try (org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter()) {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            for (int i = 0; i < bridges.length; i += 2) {
                ScriptableObject.putProperty(scope, (String) bridges[i], new Bridge(bridges[i + 1], scope));
            }
            cx.evaluateString(scope, code.toString(), asset, 0, null);
            return scope;
        }
    }

    private static String read(String asset) {
        try {
            return new String(Files.readAllBytes(Paths.get("src/main/assets", asset)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Evaluates JavaScript in a page's scope; the result as text. */
    protected static String js(Scriptable page, String code) {
        try (org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter()) {
            cx.setOptimizationLevel(-1);
            return org.mozilla.javascript.Context.toString(cx.evaluateString(page, code, "test", 1, null));
        }
    }

    /**
     * An object the screen registered, as a page's script on a device sees it (target API 17 and up): only its
     * {@link JavascriptInterface} methods; what they return comes as a string, number or boolean, or again as such an object.
     */
    private static final class Bridge extends ScriptableObject {
        private final Object target;

        Bridge(Object target, Scriptable scope) {
            this.target = target;
            setParentScope(scope);
            setPrototype(ScriptableObject.getObjectPrototype(scope));
        }

        @Override
        public String getClassName() {
            return "JavaBridge";
        }

        @Override
        public Object get(String name, Scriptable start) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                    m.setAccessible(true);
                    BaseFunction call = new BaseFunction() {
                        @Override
                        public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                            Object[] in = new Object[m.getParameterCount()];
                            for (int i = 0; i < in.length; i++) {
                                in[i] = org.mozilla.javascript.Context.jsToJava(i < args.length ? args[i] : Undefined.instance, m.getParameterTypes()[i]);
                            }
                            try {
                                Object out = m.invoke(target, in);
                                return out == null || out instanceof String || out instanceof Number || out instanceof Boolean
                                        ? org.mozilla.javascript.Context.javaToJS(out, scope) : new Bridge(out, scope);
                            } catch (ReflectiveOperationException e) {
                                throw new AssertionError(e);
                            }
                        }
                    };
                    ScriptRuntime.setFunctionProtoAndParent(call, getParentScope());
                    return call;
                }
            }
            return super.get(name, start);
        }
    }
}
