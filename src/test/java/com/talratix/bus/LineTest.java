package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineTest extends BusTest {

    /** Route tab: type the line number, open the line, pick the boarding stop; the bus the server reports shows at its stop. */
    @Test
    public void lineByNumberShowsStationsAndBuses() {
        MainActivity main = tab("route");
        ((EditText) main.findViewById(R.id.route_filter_edit)).setText("2");
        ListView lines = main.findViewById(R.id.route_list);
        waitFor(() -> false, 100);
        assertEquals("所有线路\n2\n莱山区政府\n滨海中路\n", text(lines));
        tapRow(lines, "滨海中路");
        BusLineDetailActivity detail = next(main, BusLineDetailActivity.class);
        ListView stations = detail.findViewById(R.id.busline_detail_listview);
        assertTrue(shown(detail), shown(detail).contains("莱山区政府-滨海中路\n"));
        assertTrue(text(stations), text(stations).matches("(?s).*莱山区政府.*迎春大街.*滨海中路.*"));
        row(stations, "滨海中路").findViewById(R.id.busline_detail_item_stationname).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bus_detail_setselection).performClick();
        waitFor(() -> row(stations, "迎春大街").findViewById(R.id.busline_detail_item_busicon).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(stations, "莱山区政府").findViewById(R.id.busline_detail_item_busicon).getVisibility());
    }
}
