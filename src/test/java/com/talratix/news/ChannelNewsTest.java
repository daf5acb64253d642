package com.talratix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.talratix.R;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.news.activity.ChannelManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** M4: a channel's news list; M5: channel management. */
@RunWith(RobolectricTestRunner.class)
public class ChannelNewsTest extends NewsTest {

    @Test
    public void theHeadlinesChannelShowsItsBannerAndPagesWithLoadMoreAndRefresh() {
        MainActivity main = toHome();
        RecyclerView list = newsList(main);
        View root = main.getWindow().getDecorView();
        String shown = text(root);
        assertTrue(shown, shown.contains("港城冬季供暖全面启动"));
        assertEquals(21, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        waitFor(() -> false, 300);
        drag(main.findViewById(R.id.news_refreshlayout), -300);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 23));
        list.scrollToPosition(0);
        waitFor(() -> false, 300);
        drag(main.findViewById(R.id.news_refreshlayout), 300);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 21));
        assertEquals(View.VISIBLE, main.findViewById(R.id.redPoint).getVisibility());
        assertFalse(text(main.findViewById(R.id.tabs)).contains("科技"));
    }

    @Test
    public void channelsTappedAcrossAndDraggedAreSavedAndShownInTheTabStrip() {
        MainActivity main = toHome();
        assertTrue(waitFor(() -> main.findViewById(R.id.redPoint).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.add_channel_iv).performClick();
        ChannelManageActivity manage = next(main, ChannelManageActivity.class);
        GridView mine = manage.findViewById(R.id.userGridView);
        GridView other = manage.findViewById(R.id.otherGridView);
        assertEquals("科技\n", text(other));
        tapCell(other, 0);
        tapCell(mine, 5);
        assertEquals("头条\n烟台\n山东\n时事\n社会\n科技\n", text(mine));
        assertEquals("娱乐\n", text(other));
        View from = mine.getChildAt(4), to = mine.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        waitFor(() -> false, 200);
        assertEquals("头条\n烟台\n社会\n山东\n时事\n科技\n", text(mine));
        manage.onBackPressed();
        assertTrue(waitFor(() -> text(main.findViewById(R.id.tabs)).equals("头条\n烟台\n社会\n山东\n时事\n科技\n")));
    }

    private static void tapCell(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
