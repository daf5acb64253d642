package com.talratix.around;

import com.talratix.AppTest;
import com.talratix.ui.main.activities.MainActivity;

/** Helpers of the 身边, 党务·政务 and 服务 tabs: reach a tab, wait for lists. */
public abstract class AroundBase extends AppTest {
    /** Robolectric drops a test's queued runnables, among them ButterKnife's re-enabling of clicks after the last tap
     * and the closing of the last test's player screen. */
    @org.junit.Before
    public void clicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        cn.jzvd.JZVideoPlayerManager.setFirstFloor(null);
        cn.jzvd.JZVideoPlayerManager.setSecondFloor(null);
    }

    /** The home screen on the given bottom tab (what a tap on its indicator selects). */
    protected static MainActivity homeTab(int tab) {
        MainActivity main = toHome();
        main.getTabhost().setCurrentTab(tab);
        waitFor(() -> false, 300);
        return main;
    }

    /** Waits like waitFor, letting the clock run so the refresh layouts' animations end. */
    protected static boolean settle(java.util.concurrent.Callable<Boolean> condition) {
        return waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Whether a row of the list shows the words, scrolling through it as a user would, then back to the top. */
    protected static boolean listed(android.support.v7.widget.RecyclerView list, String words) {
        boolean found = false;
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count && !found; i++) {
            list.scrollToPosition(i);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            found = text(list).contains(words);
        }
        list.scrollToPosition(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return found;
    }

    /** The shown text view holding the words, or null. */
    protected static android.view.View findText(android.view.View v, String words) {
        return find(v, android.widget.TextView.class, t -> t.getText().toString().contains(words));
    }
}
