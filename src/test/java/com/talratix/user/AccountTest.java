/*
 * Covers linking QQ and WeChat identities to accounts from the login screen and the user centre.
 * The platform sign-in result comes from the "stub.signin" system property, given as openid,
 * nickname and avatar address separated by commas, and signIn completes it. Each flow then checks
 * the saved UserManager user and the user centre's text. signOut clears the property after every
 * test.
 */
package com.talratix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talratix.R;
import com.talratix.entities.UserEntity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.activity.RegistActivity;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.datamanager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind a phone to a platform identity; bind and unbind QQ/WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends UserTest {

    @After
    public void signOut() {
        // Clearing the property keeps one test's identity from reaching the next.
        System.clearProperty("stub.signin");
    }

    @Test
    public void anUnboundQqAccountSignsInOnTheLoginScreenAndIsRegisteredWithAPhone() {
        UserCenterActivity center = toUserCenter();
        center.findViewById(R.id.ucenter_login).performClick();
        LoginActivity login = next(center, LoginActivity.class);
        System.setProperty("stub.signin", "QQ-OPENID-1,海风,http://img.portal.example/avatar/qq-1.png");
        // Resetting first means a toast count of 0 shows that this sign-in raised no toast at all.
        ShadowToast.reset();
        login.findViewById(R.id.login_qq).performClick();
        signIn(login);
        assertTrue(waitFor(login::isFinishing));
        assertEquals(0, ShadowToast.shownToastCount());
        // An openid not yet bound leads to the phone-binding registration screen. askCode fills in
        // the phone, requests a code and enters it.
        RegistActivity regist = next(login, RegistActivity.class);
        assertTrue(shown(regist), shown(regist).contains("绑定手机号"));
        askCode(regist.getWindow().getDecorView(), R.id.regist_tel, R.id.regist_getcode, R.id.regist_code, "13800000009");
        regist.findViewById(R.id.regist_confirm).performClick();
        assertTrue(waitFor(regist::isFinishing));
        // The saved user's account is the phone just bound, and its QQ info keeps the openid from
        // the property.
        UserEntity user = UserManager.getUser();
        assertEquals("13800000009", user.getAccount());
        assertEquals("QQ-OPENID-1", user.getQQInfo().getPlatformid());
        // The user centre opened at the start must now show the QQ nickname, an unbind-QQ label
        // and a bind-WeChat label.
        String shown = shown(center);
        assertTrue(shown, shown.contains("海风") && shown.contains("解绑QQ") && shown.contains("绑定微信"));
    }

    @Test
    public void weChatIsUnboundAndAFailedSignInToBindLeavesNoDialogShowing() {
        UserCenterActivity center = toUserCenter();
        logIn(center, "13800000003");
        assertTrue(shown(center), shown(center).contains("解绑微信"));
        // The WeChat button toggles. On a bound account the first tap unbinds it, and the next tap
        // tries to bind again, which fails because WeChat is not installed.
        tapUntilToast(center, R.id.ucenter_weixin, "解绑成功");
        assertNull(UserManager.getUser().getWXInfo());
        assertTrue(shown(center), shown(center).contains("绑定微信"));
        tapUntilToast(center, R.id.ucenter_weixin, "未安装微信，无法获取登录信息");
        // After each failure the loading dialog must have been dismissed, not left over the
        // screen.
        assertFalse(loading().isShowing());
        // This test sets no stub.signin value, so the QQ bind attempt must fail with the
        // authorisation toast.
        tapUntilToast(center, R.id.ucenter_qq, "获取授权失败，请稍后再试");
        assertFalse(loading().isShowing());
        assertTrue(shown(center), shown(center).contains("绑定QQ"));
    }

    @Test
    public void aSignedInQqAccountIsBoundInTheUserCentreAndGivesItsNameToASystemNamedUser() {
        UserCenterActivity center = toUserCenter();
        logIn(center, "13800000020");
        // The nickname 山海 must replace the account's generated name, and the QQ openid must be
        // saved on the current user.
        System.setProperty("stub.signin", "QQ-OPENID-2,山海,http://img.portal.example/avatar/qq-2.png");
        center.findViewById(R.id.ucenter_qq).performClick();
        signIn(center);
        assertTrue(waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("QQ-OPENID-2", UserManager.getUser().getQQInfo().getPlatformid());
        String shown = shown(center);
        assertTrue(shown, shown.contains("山海") && shown.contains("解绑QQ"));
    }

    /** The user centre's 加载中 dialog, the latest one shown. */
    private static Dialog loading() {
        // Uses the latest dialog and fails, printing the dialog, unless that dialog shows 加载中.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), text(dialog.getWindow().getDecorView()).contains("加载中"));
        return dialog;
    }
}
