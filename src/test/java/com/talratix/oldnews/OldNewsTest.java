package com.talratix.oldnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talratix.AppTest;
import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.TalraTixOnlineActivity;
import com.talratix.widget.AdvGallery;
import com.talratix.widget.MainMenuGalleryView;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The old version's start: splash, then its home menu; helpers to tap its lists. */
public abstract class OldNewsTest extends AppTest {

    /** A returning user's start: the splash (its ad shown) and then the home menu with its gallery loaded. */
    protected static MainMenuActivity toMenu() {
        RuntimeEnvironment.getApplication().getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit()
                .putBoolean("getfirstlaunch", false).commit();
        TalraTixOnlineActivity splash = start(TalraTixOnlineActivity.class, new Intent());
        for (int i = 0; i < 40 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            waitFor(() -> false, 100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        MainMenuActivity menu = next(splash, MainMenuActivity.class);
        waitFor(() -> gallery(menu).getCount() > 0);
        return menu;
    }

    protected static AdvGallery gallery(MainMenuActivity menu) {
        return ((MainMenuGalleryView) menu.findViewById(R.id.main_menu_gallery)).get_adv_Gallery();
    }

    /** Taps the item of an AdapterView (at or under root) whose view shows the given text. */
    protected static void tap(View root, String label) {
        if (!tapIn(root, label)) {
            throw new AssertionError("no item shows " + label + " in " + text(root));
        }
        waitFor(() -> true);
    }

    private static boolean tapIn(View root, String label) {
        if (root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                if (text(v).contains(label)) {
                    int pos = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(v, pos, list.getItemIdAtPosition(pos)) || true;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapIn(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the visible text view that shows exactly the given text. */
    protected static void click(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
            waitFor(() -> true);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    /** Opens a home-menu tile and shows the screen it starts, laid out and loaded until it shows the text. */
    protected static <T extends Activity> T openTile(MainMenuActivity menu, String tile, Class<T> type, String shows) {
        layout(menu.getWindow().getDecorView());
        tap(menu.findViewById(R.id.main_menu_gridview), tile);
        T screen = next(menu, type);
        waitFor(() -> {
            layout(screen.getWindow().getDecorView());
            return shown(screen).contains(shows);
        });
        return screen;
    }

    /** Lays a view tree out at a phone's size so lists make their item views. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A minimal document (elements by id, kept in `shown`) and an XMLHttpRequest over HttpURLConnection. */
    private static final String BROWSER = "var shown = {}, document = {body: {style: {}}, getElementsByTagName: function () { return []; },"
        + " getElementById: function (id) { return shown[id] || (shown[id] = {innerHTML: '', innerText: '', getElementsByTagName: this.getElementsByTagName}); }};"
        + "function XMLHttpRequest() {}"
        + "XMLHttpRequest.prototype = {open: function (method, url) { this.c = new java.net.URL(url).openConnection(); this.c.setRequestMethod(method); },"
        + " setRequestHeader: function (k, v) { this.c.setRequestProperty(k, v); },"
        + " send: function (body) { var c = this.c; c.setDoOutput(true); c.getOutputStream().write(new java.lang.String(body).getBytes('UTF-8'));"
        + "  this.status = c.getResponseCode(); this.responseText = '' + new java.lang.String(c.getInputStream().readAllBytes(), 'UTF-8');"
        + "  this.readyState = 4; this.onreadystatechange(); }};\n";

    /** Runs the asset page's own scripts in Rhino, as its WebView would on load, with the activity's bridge object. */
    protected static Scriptable page(String asset, String name, Object bridge) {
        StringBuilder code = new StringBuilder(BROWSER);
        Matcher script = Pattern.compile("<script(?: src=\"(.*?)\")?>(.*?)</script>", Pattern.DOTALL).matcher(read(asset));
        while (script.find()) {
            code.append(script.group(1) == null ? script.group(2) : read(script.group(1))).append('\n');
        }
        try (org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter()) {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, name, org.mozilla.javascript.Context.javaToJS(bridge, scope));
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
}
