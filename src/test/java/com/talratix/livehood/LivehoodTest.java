package com.talratix.livehood;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talratix.AppTest;
import com.talratix.R;
import com.talratix.ui.main.activities.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Helpers of the 网上民声 tab: home, then the second bottom tab, selected as a tap on it does. */
public abstract class LivehoodTest extends AppTest {
    /** The question board of the 网上民声 tab, once its first page shows. */
    protected static MainActivity toBoard() {
        MainActivity main = toHome();
        main.getTabhost().setCurrentTab(1);
        if (!settle(() -> text(board(main)).contains("已回复"))) {
            throw new AssertionError("no questions on the board");
        }
        return main;
    }

    protected static RecyclerView board(MainActivity main) {
        return main.findViewById(R.id.striptwo_refreshlayout).findViewById(R.id.recyclerView);
    }

    /** Like waitFor, also letting the clock run so layout passes and posted work happen. */
    protected static boolean settle(Callable<Boolean> condition) {
        return waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The row of a list that shows the given text, once layout passes are done. */
    protected static View row(ViewGroup list, String shows) {
        settle(() -> true);
        return AppTest.row(list, shows);
    }

    /** Types a password into the password dialog on top and confirms it. */
    protected static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.again_paypswd_pet)).setText(password);
        dialog.findViewById(R.id.positiveButton).performClick();
        settle(() -> true);
    }
}
