package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferTest extends BusTest {

    /** Types a place into the field and taps the suggestion of that name. */
    private static void pick(MainActivity main, int field, String typed, String name) {
        ((EditText) main.findViewById(field)).setText(typed);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains(name));
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dropdown_list);
        row(list, name).performClick();
        assertEquals(name, ((EditText) main.findViewById(field)).getText().toString());
    }

    /** Transfer tab: 火车站 to 滨海广场 is 1路 changing to 2路 at 莱山区政府; the route's map screen lists its steps. */
    @Test
    @Config(qualifiers = "h640dp") // every step's row shown below the map, under the 返回 button
    public void transferBetweenTwoStations() {
        MainActivity main = tab("transfer");
        pick(main, R.id.transfer_start_edt, "火车站", "烟台火车站");
        pick(main, R.id.transfer_end_edt, "滨海广场", "滨海广场");
        main.findViewById(R.id.transfer_search_btn).performClick();
        ListView routes = main.findViewById(R.id.route_list);
        waitFor(() -> routes.getChildCount() > 0);
        assertTrue(text(routes), text(routes).startsWith("1路—2路\n共4站 / 约"));
        tapRow(routes, "1路—2路");
        TransferMapActivity map = next(main, TransferMapActivity.class);
        ListView steps = map.findViewById(R.id.transfermap_list);
        waitFor(() -> steps.getChildCount() > 0);
        assertTrue(shown(map), text(steps).matches("烟台火车站\n步行\\d+米，到达火车站\n乘坐1路，经过2站，到达莱山区政府\n"
                + "乘坐2路，经过2站，到达滨海中路\n(?s).*"));
        assertEquals(6, steps.getCount()); // start, 4 steps, end
    }

    /** Transfer tab: no start refused; the same start and end find no route. */
    @Test
    public void transferWithoutRoute() {
        MainActivity main = tab("transfer");
        main.findViewById(R.id.transfer_search_btn).performClick();
        assertEquals("请选择或输入起点", ShadowToast.getTextOfLatestToast());
        pick(main, R.id.transfer_start_edt, "火车站", "烟台火车站");
        pick(main, R.id.transfer_end_edt, "火车站", "烟台火车站");
        main.findViewById(R.id.transfer_search_btn).performClick();
        waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.route_list)).getCount());
    }
}
