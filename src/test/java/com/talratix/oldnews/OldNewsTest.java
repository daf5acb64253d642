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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
}
