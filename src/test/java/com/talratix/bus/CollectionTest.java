/*
 * Collects a line from its detail screen and picks a station from the filtered station list, then
 * reopens both screens to check that each choice was kept. BusTest's helpers open the tabs, tap
 * rows and wait.
 */
package com.talratix.bus;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends BusTest {

    /** A line collected on its page heads the route tab; a station picked in the station list stays in its history. */
    @Test
    public void collectLineAndStation() {
        MainActivity main = tab("route");
        ListView lines = main.findViewById(R.id.route_list);
        tapRow(lines, "滨海中路");
        BusLineDetailActivity detail = next(main, BusLineDetailActivity.class);
        detail.findViewById(R.id.collect_btn).performClick();
        assertTrue(detail.findViewById(R.id.collect_btn).isSelected());
        // A fresh guide start shows the route tab again, so the collected heading has to come from
        // stored state; it must come before the full line list.
        ListView again = tab("route").findViewById(R.id.route_list);
        assertTrue(text(again), text(again).startsWith("收藏的线路\n2\n莱山区政府\n滨海中路\n所有线路\n"));

        MainActivity sites = tab("sites");
        sites.findViewById(R.id.sites_fragment_list_btn).performClick();
        SitesListActivity list = next(sites, SitesListActivity.class);
        ((EditText) list.findViewById(R.id.sites_filter_edit)).setText("迎春");
        ListView found = list.findViewById(R.id.sites_list);
        // The filtered list may fill after setText returns, so the test polls until the station
        // appears.
        waitFor(() -> text(found).contains("迎春大街"));
        tapRow(found, "迎春大街");
        sites.findViewById(R.id.sites_fragment_list_btn).performClick();
        ListView history = next(sites, SitesListActivity.class).findViewById(R.id.sites_list);
        // Give the reopened, unfiltered list time to fill before reading it.
        waitFor(() -> false, 100);
        assertTrue(text(history), text(history).contains("迎春大街"));
    }
}
