/*
 * Follows the nearby flow from a fixed position: category, result list, place detail, map markers
 * and walking route. The position is read from the stub.location system property, which is set
 * before home starts and cleared after each test. The map content is checked by reading the
 * overlays list of the screen's map object through reflection.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.Marker;
import com.talratix.MainMenuActivity;
import com.talratix.NearbyDetailActivity;
import com.talratix.NearbyMainActivity;
import com.talratix.NearbyMapActivity;
import com.talratix.NearbyResultActivity;
import com.talratix.NearbyRouteActivity;
import com.talratix.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Nearby places from the home menu's 附近 tile: category, results, detail, map with markers, walking route. */
@RunWith(RobolectricTestRunner.class)
public class OldNearbyTest extends OldUserTest {

    @After
    public void clearLocation() {
        // This runs after every test, including failing ones, so the property never carries over
        // into another test.
        System.clearProperty("stub.location");
    }

    @Test
    public void findsPlacesNearby() throws Exception {
        // The fixed position is given as one comma-separated pair and is set before any screen
        // starts.
        System.setProperty("stub.location", "37.4700,121.4530");
        MainMenuActivity home = home(null, null, null);
        tapMenu(home, 12);
        NearbyMainActivity main = next(home, NearbyMainActivity.class);
        // The condition is never true, so waitFor uses its whole wait and the main screen has time
        // to settle before the click.
        waitFor(() -> false, 300);
        main.findViewById(R.id.duijiang_ly).performClick();
        NearbyResultActivity result = next(main, NearbyResultActivity.class);
        assertEquals("美食", result.getIntent().getStringExtra("keyword"));
        assertTrue(waitFor(() -> text(result.getWindow().getDecorView()).contains("鲁菜馆(莱山店)")));
        // A nearby place that does not match the keyword must be missing from the list.
        assertTrue(!text(result.getWindow().getDecorView()).contains("海滨大酒店"));

        android.widget.ListView list = result.findViewById(R.id.nearbyresult_listview);
        // If the list text begins with the restaurant, that row is index 0. Otherwise indexOf
        // searches for it, and its -1 would make getChildAt return null.
        int first = text(list).startsWith("鲁菜馆") ? 0 : indexOf(list, "鲁菜馆(莱山店)");
        list.performItemClick(list.getChildAt(first), first, first);
        NearbyDetailActivity detail = next(result, NearbyDetailActivity.class);
        assertTrue(text(detail.getWindow().getDecorView()).contains("山东省烟台市莱山区迎春大街118号"));

        result.findViewById(R.id.more).performClick();
        NearbyMapActivity map = next(result, NearbyMapActivity.class);
        // There must be at least two overlays. The first one is treated as a marker, and clicking
        // it shows the popup whose route button is pressed next.
        List<?> overlays = overlays(map);
        assertTrue(overlays.size() >= 2);
        map.onMarkerClick((Marker) overlays.get(0));
        map.findViewById(R.id.nearbypoi_pop_route).performClick();
        NearbyRouteActivity route = next(map, NearbyRouteActivity.class);
        // The walk: start and end icons, the step's icon and its line.
        assertTrue(waitFor(() -> overlays(route).size() == 4));
    }

    /** What the screen's map (its field mBaiduMap) shows. */
    private static List<?> overlays(Object screen) throws Exception {
        // These lookups depend on two private field names, mBaiduMap and overlays. If either name
        // changes, getDeclaredField throws NoSuchFieldException.
        Field f = screen.getClass().getDeclaredField("mBaiduMap");
        f.setAccessible(true);
        Object baiduMap = f.get(screen);
        Field o = baiduMap.getClass().getDeclaredField("overlays");
        o.setAccessible(true);
        return (List<?>) o.get(baiduMap);
    }

    /**
     * Only laid-out children are searched, so a row that is not among getChildCount's children
     * gives -1.
     */
    private static int indexOf(android.widget.ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(name)) {
                return i;
            }
        }
        return -1;
    }
}
