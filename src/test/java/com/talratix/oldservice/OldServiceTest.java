package com.talratix.oldservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.talratix.AppTest;
import com.talratix.MainMenuActivity;
import com.talratix.R;

/** Old-version service screens: each test starts at the old home menu and taps its way to a screen. */
public abstract class OldServiceTest extends AppTest {

    /** Starts the old home menu and taps the tile at the given position; returns the screen it opens. */
    protected static <T extends Activity> T fromMenu(int position, Class<T> type) {
        MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
        GridView grid = menu.findViewById(R.id.main_menu_gridview);
        grid.performItemClick(grid, position, position);
        return next(menu, type);
    }
}
