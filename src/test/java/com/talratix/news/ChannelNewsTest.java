/*
 * Tests the headlines channel's list, with its banner, loading more by dragging up and refreshing
 * by dragging down. It then tests channel management: moving channels between the user's grid and
 * the other grid, dragging to reorder, and the tab strip rebuilt on leaving. tapCell clicks a grid
 * cell, then runs the looper for a second in steps. tab taps a tab title and polls until the page
 * scrolled into view shows the expected news.
 */
package com.talratix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.news.activity.ChannelManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A channel's news list; channel management. */
@RunWith(RobolectricTestRunner.class)
public class ChannelNewsTest extends NewsTest {

    @Test
    public void theHeadlinesChannelShowsItsBannerAndPagesWithLoadMoreAndRefresh() {
        MainActivity main = toHome();
        RecyclerView list = newsList(main);
        // The first row is the banner: one of two titles, then two dots (one filled, one hollow),
        // so either title may show.
        String banner = text(list.getChildAt(0));
        assertTrue(banner, banner.matches("(港城冬季供暖全面启动|滨海路改造工程完工通车)\n[●○]{2}\n"));
        assertEquals("滨海路改造工程完工通车", text(list.getChildAt(1)).split("\n")[0]);
        // The first page holds 21 items, the banner included.
        assertEquals(21, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        // A wait with no condition, which simply runs the clock for 300 ms so the scroll settles.
        waitFor(() -> false, 300);
        drag((View) list.getParent(), -300);
        // Dragging up at the end loads more, and the count grows from 21 to 23.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 23));
        list.scrollToPosition(0);
        waitFor(() -> false, 300);
        drag((View) list.getParent(), 300);
        // Dragging down at the top refreshes the list back to the first page of 21.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 21));
        assertEquals(View.VISIBLE, main.findViewById(R.id.redPoint).getVisibility());
        // 科技 is not among the tabs until it is added.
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
        // 科技 moves from the other grid to the end of mine. Mine's position 5, 娱乐, then moves out,
        // leaving the other grid with 娱乐 alone.
        tapCell(other, 0);
        tapCell(mine, 5);
        assertEquals("头条\n烟台\n山东\n时事\n社会\n科技\n", text(mine));
        assertEquals("娱乐\n", text(other));
        // Mine is 头条 烟台 山东 时事 社会 科技, so 社会 at 4 is dragged onto 山东 at 2.
        View from = mine.getChildAt(4), to = mine.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Holding still for a second lets the long press fire before the move, so the cell is
        // picked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        waitFor(() -> false, 200);
        // 社会 now sits at position 2 and the rest shift right.
        assertEquals("头条\n烟台\n社会\n山东\n时事\n科技\n", text(mine));
        // Leaving the screen saves the order, and the main tab strip follows it.
        manage.onBackPressed();
        assertTrue(waitFor(() -> text(main.findViewById(R.id.tabs)).equals("头条\n烟台\n社会\n山东\n时事\n科技\n")));
    }

    @Test
    public void afterSeenChannelsAreRemovedAndOneAddedEachTabShowsItsOwnNews() {
        MainActivity main = toHome();
        // Both channels are viewed before they are removed.
        assertTrue(tab(main, "山东", "全省中小学寒假时间确定"));
        assertTrue(tab(main, "时事", "多地出台稳就业新举措"));
        main.findViewById(R.id.add_channel_iv).performClick();
        ChannelManageActivity manage = next(main, ChannelManageActivity.class);
        GridView mine = manage.findViewById(R.id.userGridView);
        // Position 2 is tapped twice: the first tap removes 山东, then 时事 slides into position 2 and
        // the second tap removes it.
        tapCell(mine, 2);
        tapCell(mine, 2);
        GridView other = manage.findViewById(R.id.otherGridView);
        // 科技 is found by its text, not by a fixed position.
        tapCell(other, other.indexOfChild(row(other, "科技")));
        assertEquals("头条\n烟台\n社会\n娱乐\n科技\n", text(mine));
        manage.onBackPressed();
        assertTrue(waitFor(() -> text(main.findViewById(R.id.tabs)).equals("头条\n烟台\n社会\n娱乐\n科技\n")));
        assertTrue(tab(main, "社会", "社区志愿者为老人送温暖"));
        assertTrue(tab(main, "娱乐", "新年音乐会门票开售"));
        assertTrue(tab(main, "科技", "本地企业发布新一代海洋监测设备"));
    }

    /** Taps the tab of the given title: whether the page then in view shows the news. */
    private static boolean tab(MainActivity main, String title, String news) {
        // Matches the tab whose text equals the title exactly.
        find(main.findViewById(R.id.tabs), TextView.class, t -> t.getText().toString().equals(title)).performClick();
        ViewPager pager = main.findViewById(R.id.news_view_pager);
        return waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            pager.computeScroll(); // as a drawn frame does: the tap's scroll to the page goes on
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The child whose left edge equals the pager's scroll offset is the page now in
                // view.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX() && text(pager.getChildAt(i)).contains(news)) {
                    return true;
                }
            }
            return false;
        }, 5000);
    }

    /**
     * Passes the position as both position and id, then runs the main looper ten times for 100 ms,
     * one second in all, so delayed work from the click has run before the grids are read.
     */
    private static void tapCell(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
