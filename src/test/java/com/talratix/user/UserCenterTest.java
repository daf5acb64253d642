/*
 * Runs the user centre's other entries: favourites and settings after a login, and about and
 * recommend without one. Each screen is taken with next() after a click on the previous one. Text
 * is checked through shown, or through shows where a list has to draw first.
 */
package com.talratix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.talratix.R;
import com.talratix.ui.service.WebActivity;
import com.talratix.ui.user.activity.AboutUsActivity;
import com.talratix.ui.user.activity.SettingsActivity;
import com.talratix.ui.user.activity.ShouCangActivity;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favourites, settings, about and recommend - from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends UserTest {

    @Test
    public void favouritesAreListedAndALongPressDeletesOne() {
        UserCenterActivity center = toUserCenter();
        logIn(center, "13800000003");
        center.findViewById(R.id.shoucang_layout).performClick();
        ShouCangActivity favourites = next(center, ShouCangActivity.class);
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        assertTrue(shows(favourites, "今冬首场降雪预计周末到来"));
        // Two favourites are expected for this account before the deletion.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performLongClick();
        // The question is the second line of the dialog's text.
        assertEquals("是否删除这条收藏", text(dialog().getWindow().getDecorView()).split("\n")[1]);
        confirm(dialog());
        // Reopening favourites after the confirm must bring the deletion toast.
        tapUntilToast(center, R.id.shoucang_layout, "删除成功");
        ShouCangActivity again = next(center, ShouCangActivity.class);
        assertTrue(shows(again, "市民中心新增便民服务窗口"));
        // The remaining item is shown, and the deleted headline is gone.
        assertFalse(shown(again).contains("今冬首场降雪预计周末到来"));
    }

    @Test
    public void settingsTurnPushOffFindNoUpdateClearTheCacheShowThePrivacyPageAndLogOut() {
        UserCenterActivity center = toUserCenter();
        logIn(center, "13800000013");
        center.findViewById(R.id.setting_layout).performClick();
        SettingsActivity settings = next(center, SettingsActivity.class);
        CompoundButton push = settings.findViewById(R.id.cache_pushswitch);
        // Push starts switched on.
        assertTrue(push.isChecked());
        push.performClick();
        // The read defaults to true, so only a false that was actually written under "push_on_off"
        // in the "push" preferences passes.
        assertFalse(settings.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("push_on_off", true));
        tapUntilToast(settings, R.id.check_update, "您正在使用最新版本");
        // The update check gives exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        tapUntilToast(settings, R.id.clear_cache, "已清除所有缓存");
        settings.findViewById(R.id.check_privacy).performClick();
        AboutUsActivity privacy = next(settings, AboutUsActivity.class);
        assertTrue(shown(privacy).contains("用户协议与隐私政策"));
        // The privacy page's web view loads the URL from R.string.about_us_privacy_url.
        assertEquals(privacy.getString(R.string.about_us_privacy_url), ((WebView) privacy.findViewById(R.id.webView)).getUrl());
        settings.findViewById(R.id.logoutbutton).performClick();
        confirm(dialog());
        // Logout finishes only once the user is cleared and the centre shows its logged-out QQ
        // entry again.
        assertTrue(waitFor(() -> UserManager.getUser() == null && shown(center).contains("QQ登录")));
        // The logout button is disabled after logging out.
        assertFalse(settings.findViewById(R.id.logoutbutton).isEnabled());
    }

    @Test
    public void theAboutPageOpensAndRecommendingSaysSharingIsUnavailable() {
        UserCenterActivity center = toUserCenter();
        center.findViewById(R.id.guanyu_layout).performClick();
        WebActivity about = next(center, WebActivity.class);
        assertTrue(shown(about).contains("关于"));
        // The about page is a WebActivity loading R.string.aboutus, and it opens without any
        // login.
        assertEquals(center.getString(R.string.aboutus), ((WebView) about.findViewById(R.id.webView)).getUrl());
        // Recommending reports that sharing is unavailable.
        tapUntilToast(center, R.id.tuijian_layout, "分享功能不可用");
    }
}
