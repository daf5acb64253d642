package com.talratix.oldnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

    protected static String shown(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** Taps the item of an AdapterView whose view shows the given text. */
    protected static void tap(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (text(v).contains(label)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no item shows " + label + " in " + text(list));
    }

    /** Lays a view tree out at a phone's size so lists make their item views. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        if (root instanceof ViewGroup) {
            root.requestLayout();
        }
    }
}
