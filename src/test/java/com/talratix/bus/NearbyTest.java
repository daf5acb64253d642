package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends BusTest {

    /** Nearby tab at 迎春大街: the lines stopping within reach, the advert placed there; a line opens with that stop chosen and its buses. */
    @Test
    public void stationsNearAPoint() {
        System.setProperty("stub.location", "37.4706,121.4519");
        MainActivity main = start(MainActivity.class, new android.content.Intent());
        ListView list = main.findViewById(R.id.nearby_list);
        waitFor(() -> list.getChildCount() > 0 && text(main.findViewById(R.id.nearby_switcher)).length() > 0);
        assertTrue(text(list), text(list).contains("迎春大街"));
        assertTrue(shown(main).contains("莱山区政府站新增2路夜班车"));
        tapRow(list, "迎春大街");
        BusLineDetailActivity detail = next(main, BusLineDetailActivity.class);
        ListView stations = detail.findViewById(R.id.busline_detail_listview);
        waitFor(() -> row(stations, "迎春大街").findViewById(R.id.busline_detail_item_busicon).getVisibility() == View.VISIBLE);
    }

    /** Nearby tab at 莱山区政府: a row toggled to the line's other direction opens that direction, from its own stop. */
    @Test
    public void toggledDirectionOpens() {
        System.setProperty("stub.location", "37.4731,121.4451");
        MainActivity main = start(MainActivity.class, new android.content.Intent());
        ListView list = main.findViewById(R.id.nearby_list);
        waitFor(() -> text(list).contains("火车站-莱山区政府"));
        row(list, "火车站-莱山区政府").findViewById(R.id.nearby_line_change).performClick();
        assertTrue(text(list), text(list).contains("莱山区政府[北]\n莱山区政府-火车站\n"));
        tapRow(list, "莱山区政府-火车站");
        BusLineDetailActivity detail = next(main, BusLineDetailActivity.class);
        assertEquals("莱山区政府-火车站", text(detail.findViewById(R.id.busline_detail_runstation_tv)).trim());
        assertTrue(text(detail.findViewById(R.id.busline_detail_listview)).matches("(?s).*莱山区政府.*南大街.*火车站.*"));
    }

    /** Nearby tab with no stop within 500米: the empty list says so. */
    @Test
    public void noStopInReachIsSaid() {
        System.setProperty("stub.location", "37.4780,121.4420");
        MainActivity main = start(MainActivity.class, new android.content.Intent());
        assertTrue(shown(main), waitFor(() -> shown(main).contains("附近没有公交站点")));
    }

    /** The bus guide's start with no fix: the nearby tab says 无效的定位结果, once. */
    @Test
    public void noFixIsToldOnce() {
        ShadowToast.reset();
        start(MainActivity.class, new android.content.Intent());
        waitFor(() -> false, 1000);
        assertEquals("无效的定位结果", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The tab bar: each tab's picture carries its word (附近 线路 站点 换乘 更多), the current tab's in its selected colours. */
    @Test
    public void tabBarShowsWords() {
        TabWidget tabs = tab("route").findViewById(android.R.id.tabs);
        String[] names = {"nearby_n", "route_s", "site_n", "transfer_n", "more_n"};
        for (int i = 0; i < names.length; i++) {
            Drawable shown = tabs.getChildTabViewAt(i).getBackground().getCurrent();
            assertEquals("main_bottom_tab_bg_" + names[i],
                    RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(shown).getCreatedFromResId()));
            Bitmap picture = ((BitmapDrawable) shown).getBitmap();
            int strokes = 0;
            for (int x = 0; x < picture.getWidth(); x++) {
                strokes += picture.getPixel(x, picture.getHeight() / 2) != picture.getPixel(0, 0) ? 1 : 0;
            }
            assertTrue("a word, not a plain block", strokes > 0);
        }
    }
}
