package com.talratix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talratix.R;
import com.talratix.entities.LoginUserInfo;
import com.talratix.entities.UserEntity;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.datamanager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M9: bind a phone to a platform identity; M10: bind and unbind QQ/WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends UserTest {

    @Test
    public void aPlatformIdentityIsRegisteredWithAPhone() {
        LoginUserInfo qq = new LoginUserInfo();
        qq.setPlatform("qq");
        qq.setLoginUserId("QQ-OPENID-M9");
        qq.setNickname("海风");
        qq.setPic("http://img.portal.example/avatar/qq-m9.png");
        qq.setSex("1");
        register(qq, "13800000009");
        UserEntity user = UserManager.getUser();
        assertEquals("13800000009", user.getAccount());
        assertEquals("QQ-OPENID-M9", user.getQQInfo().getPlatformid());
        String shown = shown(toUserCenter());
        assertTrue(shown, shown.contains("海风") && shown.contains("解绑QQ") && shown.contains("绑定微信"));
    }

    @Test
    public void weChatIsUnboundAndAFailedSignInToBindLeavesNoDialogShowing() {
        UserCenterActivity center = toUserCenter();
        logIn(center, "13800000003");
        assertTrue(shown(center), shown(center).contains("解绑微信"));
        tapUntilToast(center, R.id.ucenter_weixin, "解绑成功");
        assertNull(UserManager.getUser().getWXInfo());
        assertTrue(shown(center), shown(center).contains("绑定微信"));
        tapUntilToast(center, R.id.ucenter_weixin, "未安装微信，无法获取登录信息");
        assertFalse(loading().isShowing());
        tapUntilToast(center, R.id.ucenter_qq, "获取授权失败，请稍后再试");
        assertFalse(loading().isShowing());
        assertTrue(shown(center), shown(center).contains("绑定QQ"));
    }

    /** The user centre's 加载中 dialog, the latest one shown. */
    private static Dialog loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), text(dialog.getWindow().getDecorView()).contains("加载中"));
        return dialog;
    }
}
