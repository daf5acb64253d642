package com.talratix.olduser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

import com.talratix.AppTest;
import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.TalraTixApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The old home menu as the start of the old version's jobs. */
public abstract class OldUserTest extends AppTest {

    /** The home menu, started directly, with the given user stored as logged in (uid null: logged out). */
    protected static MainMenuActivity home(String uid, String username, String mobile) {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear()
                .putString("uid", uid).putString("username", username).putString("mobile", mobile).commit();
        return start(MainMenuActivity.class, new android.content.Intent());
    }

    /** Taps an entry of the home grid (main) or of the right-hand menu. */
    protected static void tap(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Sets the text of an edit field of the activity. */
    protected static void type(Activity a, int id, String value) {
        ((android.widget.EditText) a.findViewById(id)).setText(value);
    }

    /** The text of every row the list's adapter holds, laid out or not. */
    protected static String rows(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        android.widget.ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.append(text(a.getView(i, null, list)));
        }
        return out.toString();
    }

    /** A finger on the middle of the view, held for the given time. */
    protected static void touch(Activity a, android.view.View v, long millis) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        a.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    protected static void tapMenu(Activity home, int position) {
        tap(home, R.id.main_menu_gridview, position);
    }

    protected static void tapSide(Activity home, int position) {
        tap(home, R.id.menu_right_gridview, position);
    }
}
