/*
 * Robolectric tests for the convenience screen, opened from home-menu tile 10, and the screens it
 * leads to: road cameras on a map, a transport channel page and the life-tips list with a tip's
 * detail. Each test taps a grid cell by position with tapItem and takes the screen it starts with
 * next. On a short screen, one test checks that the grid's reused cells still show their own
 * labels. The map test reads the markers from the map's private overlay list.
 */
package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.talratix.ChannelDetailActivity;
import com.talratix.ConvenienceActivity;
import com.talratix.LifeknowledgeActivity;
import com.talratix.LifeknowledgeDetailActivity;
import com.talratix.R;
import com.talratix.RoadCameraActivity;
import com.talratix.entity.NewsDetail;

import org.junit.Test;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The convenience lookups (road cameras, transport channels, life tips). */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceTest extends OldServiceTest {

    /**
     * fromMenu starts the home menu, taps tile 10 and returns the activity that tap started.
     */
    private static ConvenienceActivity convenience() {
        return fromMenu(10, ConvenienceActivity.class);
    }

    /** On a short screen the grid scrolls and hands its cells on: each still shows its own tile. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void scrolledTilesKeepTheirOwnLabels() {
        ConvenienceActivity menu = convenience();
        GridView grid = menu.findViewById(R.id.gridview);
        // Selecting the last cell scrolls the grid to its end.
        grid.setSelection(grid.getCount() - 1);
        // The selection only takes effect on the next layout, so the grid is measured and laid out
        // again at its own size.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        // A first visible position above 0 proves the grid scrolled; otherwise the loop below
        // would only compare cells that were never reused.
        assertTrue(grid.getFirstVisiblePosition() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A null convertView makes the adapter build a new cell, which shows the label the
            // reused child at the same position should show.
            View fresh = grid.getAdapter().getView(grid.getFirstVisiblePosition() + i, null, grid);
            assertEquals(text(fresh), text(grid.getChildAt(i)));
        }
    }

    @Test
    public void transportChannelPageGetsItsContent() {
        ConvenienceActivity menu = convenience();
        // Cell 1 is the transport channel.
        tapItem(menu.findViewById(R.id.gridview), 1);
        ChannelDetailActivity page = next(menu, ChannelDetailActivity.class);
        assertTrue(shown(page).contains("交通客运"));
        // The channel page's content object is read from its WebView and run in web.html, which
        // should write the two phone lines joined by <br>.
        assertEquals("长途汽车站：0535-0000001<br>火车站问询：0535-0000002",
                js(page("web.html", "content", js(page, "content")), "shown.content.innerHTML"));
    }

    @Test
    public void speedCameraTabShowsItsCamerasOnTheMap() throws Exception {
        ConvenienceActivity menu = convenience();
        // Cell 0 is the road-camera screen.
        tapItem(menu.findViewById(R.id.gridview), 0);
        RoadCameraActivity cameras = next(menu, RoadCameraActivity.class);
        MapView map = find(cameras.getWindow().getDecorView(), MapView.class);
        // All four cameras are drawn first, before any tab is chosen.
        assertTrue(waitFor(() -> markers(map).size() == 4));
        // The camera_dzy_tv tab narrows the map to its two speed cameras; the expected titles
        // follow the overlay list's order.
        cameras.findViewById(R.id.camera_dzy_tv).performClick();
        assertEquals(Arrays.asList("滨海路测速\n限速60", "港城大街测速\n限速70"), markers(map));
    }

    @Test
    public void lifeTipsListItsChannelAndOpenATip() {
        ConvenienceActivity menu = convenience();
        // Cell 7 is the life-tips channel.
        tapItem(menu.findViewById(R.id.gridview), 7);
        LifeknowledgeActivity tips = next(menu, LifeknowledgeActivity.class);
        // The shown text joins views with newlines, so this checks the first tip's title and body,
        // then the second tip's title, in order.
        assertTrue(waitFor(() -> shown(tips).contains("冬季室内通风小窍门\n每天开窗两次，每次半小时。\n燃气热水器安全使用\n")));
        // A home headline must not appear, so the list shows only its own channel.
        assertFalse(shown(tips).contains("港城春季植树活动启动"));
        // Row 1 is the second tip; the list has no header offset added here.
        tapItem(find(tips.getWindow().getDecorView(), ListView.class), 1);
        // The detail screen exposes the tip to its page under the name news, as a NewsDetail.
        NewsDetail tip = (NewsDetail) js(next(tips, LifeknowledgeDetailActivity.class), "news");
        assertEquals("燃气热水器安全使用", tip.getTitle());
        assertTrue(tip.getContent().contains("热水器不要装在浴室内"));
    }

    /** The titles of the markers drawn on the map. */
    @SuppressWarnings("unchecked")
    private static List<String> markers(MapView map) throws Exception {
        // The markers are read from the map's private overlays field; every entry is cast to
        // Marker, so any other kind of overlay would throw.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (Object o : (List<Object>) f.get(map.getMap())) {
            titles.add(((Marker) o).getTitle());
        }
        return titles;
    }
}
