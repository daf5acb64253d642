package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import android.widget.EditText;
import android.widget.ListView;

import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StationTest extends BusTest {

    /** Station map tab: the station list, searched by name, shows the lines through each station; the pick goes back to the map, where a finger on its marker opens its lines. */
    @Test
    public void stationListShowsLinesThroughAStation() {
        MainActivity main = tab("sites");
        main.findViewById(R.id.sites_fragment_list_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        SitesListActivity sites = next(main, SitesListActivity.class);
        ((EditText) sites.findViewById(R.id.sites_filter_edit)).setText("莱山");
        ListView list = sites.findViewById(R.id.sites_list);
        waitFor(() -> text(list).contains("莱山区政府"));
        assertTrue(text(list), text(list).contains("莱山区政府\n1、2经过"));
        tapRow(list, "莱山区政府");
        assertTrue(sites.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        MapView map = find(main.getWindow().getDecorView(), MapView.class);
        waitFor(() -> false, 500);
        int[] at = new int[2];
        map.getLocationInWindow(at); // the picked station's marker is at the map's centre: a finger there on the screen
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + map.getWidth() / 2f, at[1] + map.getHeight() / 2f, 0));
        }
        waitFor(() -> false, 200);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(text(popup), text(popup).matches("莱山区政府\n关闭\n火车站-莱山区政府\n1\n莱山区政府-滨海中路\n2\n(?s).*"));
        ListView lines = popup.findViewById(R.id.sites_pop_list);
        tapRow(lines, "莱山区政府-滨海中路");
        BusLineDetailActivity detail = next(main, BusLineDetailActivity.class);
        assertEquals("2", ((TextView) detail.findViewById(R.id.busline_detail_title_tv)).getText());
        assertEquals("莱山区政府-滨海中路", ((TextView) detail.findViewById(R.id.busline_detail_runstation_tv)).getText());
    }

    /** Place tab: a search lists places; an emptied filter box shows the place history, also when a search answers after it. */
    @Test
    public void anEmptiedPlaceSearchShowsThePlaceHistory() {
        MainActivity main = tab("sites");
        main.findViewById(R.id.sites_fragment_list_btn).performClick();
        SitesListActivity sites = next(main, SitesListActivity.class);
        sites.findViewById(R.id.sites_btn_poiname).performClick();
        EditText filter = sites.findViewById(R.id.sites_filter_edit);
        ListView list = sites.findViewById(R.id.sites_list);
        filter.setText("酒店");
        assertTrue(waitFor(() -> text(list).contains("海滨大酒店")));
        filter.setText("");
        assertTrue(text(list), waitFor(() -> text(list).isEmpty()));
        filter.setText("饺子");
        filter.setText(""); // emptied before the search answers
        waitFor(() -> false, 300);
        assertEquals("", text(list));
    }
}
