package com.talratix.bus;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineTest extends BusTest {

    @Test
    public void lineByNumberShowsStationsAndBuses() {
        MainActivity main = tab("route");
        System.out.println(shown(main));
    }
}
