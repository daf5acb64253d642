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

    protected static String shown(Activity a) {
        return text(a.getWindow().getDecorView());
    }
}
