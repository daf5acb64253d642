package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.talratix.BusDetailActivity;
import com.talratix.BusListActivity;
import com.talratix.R;
import com.talratix.entity.NewsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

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

        // A stop's 经过线路: the host hands the start to the guide already running when its launch mode says so
        // (a standard start would be a new guide on 附近); the guide shows the stop on its 站点 map with its lines.
        row(stations, "莱山区政府").findViewById(R.id.busline_detail_item_stationname).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bus_detail_showallline).performClick();
        Intent showAll = shadowOf(detail).getNextStartedActivity();
        ActivityInfo guide = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(showAll, 0).activityInfo;
        MainActivity shows = guide.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ? main : start(MainActivity.class, showAll);
        if (shows == main) {
            ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, showAll);
        }
        assertEquals("sites", ((TabHost) shows.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        waitFor(() -> false, 500);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(text(popup), text(popup).startsWith("莱山区政府\n关闭\n火车站-莱山区政府\n1\n莱山区政府-滨海中路\n2\n"));
    }

    /** The bus timetable list shows the bus channel's entries; a tap opens the entry's timetable page. */
    @Test
    public void timetables() {
        BusListActivity list = start(BusListActivity.class, new Intent());
        waitFor(() -> shown(list).contains("时刻表"));
        assertTrue(shown(list), shown(list).contains("公交班次\n1路 火车站-莱山区政府 时刻表\n2路 莱山区政府-滨海中路 时刻表\n"));
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        tapRow(rows, "2路 莱山区政府-滨海中路 时刻表");
        WebView web = find(next(list, BusDetailActivity.class).getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(web).getJavascriptInterface("news") != null);
        NewsDetail timetable = (NewsDetail) shadowOf(web).getJavascriptInterface("news");
        assertTrue(timetable.getContent(), timetable.getContent().contains("07:00起每20分钟一班，末班20:00"));
    }
}
