package com.talratix.news;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.talratix.AppTest;
import com.talratix.R;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.news.activity.NewsDetailActivity;
import com.talratix.ui.news.datamanager.NewsChannelDBUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Helpers of the news jobs: the home's first news page, opening an article, pulling a list. */
public abstract class NewsTest extends AppTest {

    /** The channel table's helper is kept in a static field; each test's fresh app opens its own. */
    @Before
    public void freshChannelTable() throws ReflectiveOperationException {
        Field db = NewsChannelDBUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** The list of the news page in view on the home screen, once it holds rows. */
    static RecyclerView newsList(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.news_view_pager);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    list[0] = pager.getChildAt(i).findViewById(R.id.news_recylerview);
                }
            }
            return list[0] != null && list[0].getChildCount() > 1;
        }));
        return list[0];
    }

    /** Taps the row at the adapter position of the home's news list: the article opens. */
    static NewsDetailActivity openArticle(MainActivity main, int position) {
        RecyclerView list = newsList(main);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        NewsDetailActivity detail = next(main, NewsDetailActivity.class);
        waitFor(() -> false, 300);
        return detail;
    }

    /** A finger drag over the view by dy dp (down positive), in steps, then lifted. */
    public static void drag(View view, float dy) {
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
