package com.talratix.bus;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.talratix.AppTest;
import com.talratix.olduser.RealTabHost;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

/** Bus guide screens: each test starts at the bus app's first screen, with the bundled bus.db copied as the splash does. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, ProxiedHttpClient.class}, instrumentedPackages = "com.talratix.bus.tabs")
public abstract class BusTest extends AppTest {

    @Before
    public void copyBusDb() {
        if (DBHelper.mInstance != null) {
            DBHelper.mInstance.closeDB();
        }
        AssetsDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).copyAssetsToFilesystem("bus.db");
        // Opened at once: the path is the host's own /data/data, which other test runs may overwrite meanwhile.
        DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void clearLocation() {
        System.clearProperty("stub.location");
    }

    /** bus.MainActivity with the tab of the given tag shown. */
    protected static MainActivity tab(String tag) {
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        waitFor(() -> false, 100);
        return main;
    }

    /** Taps the shown row of the list whose text contains the given text. */
    protected static void tapRow(ListView list, String contains) {
        View row = row(list, contains);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        waitFor(() -> false, 100);
    }
}
