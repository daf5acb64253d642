package com.talratix.olduser;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.UserInfoActivity;
import com.talratix.dangjian.DangjianMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** T19 the old profile with its tasks, logout; T17 the party-building section. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileTest extends OldUserTest {

    @Test
    public void showsProfileTasksAndLogsOut() {
        MainMenuActivity home = home("7", "zhang", "13800000007");
        home.findViewById(R.id.menu_right_head_ll).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        assertTrue(waitFor(() -> text(info.getWindow().getDecorView()).contains("每日登录")));
        assertTrue(text(info.getWindow().getDecorView()).contains("zhang"));
        info.findViewById(R.id.uinfo_quitlogin_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> false, 300);
        assertNull(info.getSharedPreferences("userinfo", 0).getString("uid", null));
    }

    @Test
    public void readsPartyBuildingNews() {
        MainMenuActivity home = home(null, null, null);
        tapMenu(home, 13);
        DangjianMainActivity dj = next(home, DangjianMainActivity.class);
        assertTrue(waitFor(() -> text(dj.getWindow().getDecorView()).contains("社区党支部开展冬季志愿服务")));
    }
}
