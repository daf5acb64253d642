package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.talratix.ChannelDetailActivity;
import com.talratix.ConvenienceActivity;
import com.talratix.R;
import com.talratix.RoadCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T13: the convenience lookups (road cameras, transport channels). */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceTest extends OldServiceTest {

    private static ConvenienceActivity convenience() {
        return fromMenu(10, ConvenienceActivity.class);
    }

    @Test
    public void transportChannelPageGetsItsContent() {
        ConvenienceActivity menu = convenience();
        tapItem(menu.findViewById(R.id.gridview), 1);
        ChannelDetailActivity page = next(menu, ChannelDetailActivity.class);
        assertTrue(shown(page).contains("交通客运"));
        assertEquals("长途汽车站：0535-0000001<br>火车站问询：0535-0000002", js(page, "content"));
    }

    @Test
    public void speedCameraTabShowsItsCameraOnTheMap() {
        ConvenienceActivity menu = convenience();
        tapItem(menu.findViewById(R.id.gridview), 0);
        RoadCameraActivity cameras = next(menu, RoadCameraActivity.class);
        MapView map = find(cameras.getWindow().getDecorView(), MapView.class);
        assertTrue(waitFor(() -> map.getWidth() > 0));
        cameras.findViewById(R.id.camera_dzy_tv).performClick();
        waitFor(() -> false, 2000);
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(shown(cameras), waitFor(() -> text(map).contains("滨海路测速\n限速60")));
    }
}
