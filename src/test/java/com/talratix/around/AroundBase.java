package com.talratix.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.talratix.entities.UserEntity;
import com.talratix.http.api.LoginApi;
import com.talratix.http.api.YZCodeApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import com.talratix.AppTest;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;

/** Helpers of the 身边, 党务·政务 and 服务 tabs: reach a tab, log in through the login screen. */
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

    /** The given screen asked for the login screen; the user logs in with the SMS code the server sent (the app's own requests). */
    protected static void login(Activity from, String phone) {
        android.content.Intent asked = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        RxAppCompatActivity screen = (RxAppCompatActivity) from;
        YZCodeApi code = new YZCodeApi(new HttpOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
            }
        }, screen);
        code.setMobile(phone);
        HttpManager.getInstance().doHttpDeal(code);
        assertTrue(waitFor(() -> server.sentCode(phone) != null));
        LoginApi api = new LoginApi(new HttpOnNextListener<UserEntity>() {
            @Override
            public void onNext(UserEntity user) {
                UserManager.saveUser(from, user);
            }
        }, screen);
        api.setAccount(phone);
        api.setYzcode(server.sentCode(phone));
        HttpManager.getInstance().doHttpDeal(api);
        assertTrue(waitFor(() -> UserManager.getUser() != null));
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
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(words)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = findText(((android.view.ViewGroup) v).getChildAt(i), words);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
