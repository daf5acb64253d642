package com.talratix.news;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talratix.AppTest;
import com.talratix.R;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.news.activity.NewsDetailActivity;
import com.talratix.ui.news.datamanager.NewsChannelDBUtil;
import com.talratix.ui.user.activity.LoginActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;

/** Helpers of the news jobs: the home's first news page, opening an article, logging in, pulling a list. */
public abstract class NewsTest extends AppTest {

    /** The channel table's helper is kept in a static field; each test's fresh app opens its own. */
    @Before
    public void freshChannelTable() throws ReflectiveOperationException {
        Field db = NewsChannelDBUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** The shown news page's list on the home screen, once it holds rows. */
    static RecyclerView newsList(MainActivity main) {
        RecyclerView[] list = new RecyclerView[1];
        boolean ok = waitFor(() -> {
            list[0] = shown(main.getWindow().getDecorView(), R.id.news_recylerview);
            return list[0] != null && list[0].getAdapter().getItemCount() > 1 && list[0].getChildCount() > 1;
        });
        if (!ok) { dump(main.getWindow().getDecorView(), ""); }
        assertTrue(ok);
        return list[0];
    }

    static void dump(View v, String in) {
        System.out.println(in + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
            + (v instanceof RecyclerView ? " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) : "")
            + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
        }
    }

    private static RecyclerView shown(View root, int id) {
        if (root.getId() == id && root.isShown() && root.getWidth() > 0 && root.getLeft() >= 0) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = shown(g.getChildAt(i), id);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Taps the row at the adapter position of the home's news list: the article opens. */
    static NewsDetailActivity openArticle(MainActivity main, int position) {
        RecyclerView list = newsList(main);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        NewsDetailActivity detail = next(main, NewsDetailActivity.class);
        waitFor(() -> false, 300);
        return detail;
    }

    /** On the login screen the given activity opened: phone, SMS code from the server, log in. */
    static void logIn(Activity from, String phone) {
        LoginActivity login = next(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_tel)).setText(phone);
        login.findViewById(R.id.login_getcode).performClick();
        assertTrue(waitFor(() -> server.sentCode(phone) != null));
        ((EditText) login.findViewById(R.id.login_code)).setText(server.sentCode(phone));
        login.findViewById(R.id.login_confirm).performClick();
        assertTrue(waitFor(login::isFinishing));
    }

    /** A finger drag over the view by dy dp (down positive), in steps, then lifted. */
    static void drag(View view, float dy) {
        float d = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = 300 * d;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * d * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy * d, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
