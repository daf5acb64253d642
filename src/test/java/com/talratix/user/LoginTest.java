/*
 * Drives the login screen under Robolectric, with the UserTest helpers opening each test at the
 * user centre. One test follows a successful login and checks both the stored account and what the
 * centre then shows. The other stays on the login screen and checks each refused attempt there.
 */
package com.talratix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talratix.R;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.datamanager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and SMS code; an unknown phone is registered on the way. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends UserTest {

    @Test
    public void anUnknownPhoneLogsInAndIsRegistered() {
        UserCenterActivity center = toUserCenter();
        // The QQ login entry is what the centre shows before anyone logs in. The whole shown text
        // is the failure message, so a failed check prints the screen.
        assertTrue(shown(center), shown(center).contains("QQ登录"));
        logIn(center, "13800000008");
        // No toast with the bare text "-1" may appear while the login goes through.
        assertFalse(ShadowToast.showedToast("-1"));
        assertEquals("13800000008", UserManager.getUser().getAccount());
        String shown = shown(center);
        // The default nickname ends with the last four digits of the phone, so 13800000008 gives
        // 0008. Both bind entries must be offered too.
        assertTrue(shown, shown.contains("海滨快讯网友0008") && shown.contains("绑定QQ") && shown.contains("绑定微信"));
    }

    @Test
    public void anEmptyPhoneOrAWrongCodeIsRefusedAndQqWechatAreUnavailable() {
        UserCenterActivity center = toUserCenter();
        center.findViewById(R.id.ucenter_login).performClick();
        LoginActivity login = next(center, LoginActivity.class);
        // The phone field is still empty here, so asking for a code must give the phone-number
        // prompt.
        tapUntilToast(login, R.id.login_getcode, "请输入正确的手机号码");
        // The next line overwrites the sent code with one that surely differs: "111111" when the
        // server sent "000000", otherwise "000000".
        String code = askCode(login.getWindow().getDecorView(), R.id.login_tel, R.id.login_getcode, R.id.login_code, "13800000018");
        ((EditText) login.findViewById(R.id.login_code)).setText(code.equals("000000") ? "111111" : "000000");
        tapUntilToast(login, R.id.login_confirm, "验证码错误");
        assertEquals(1, ShadowToast.shownToastCount());
        // Neither QQ nor WeChat authorisation succeeds in this environment, and both report the
        // same message.
        tapUntilToast(login, R.id.login_qq, "获取授权失败，请稍后再试");
        tapUntilToast(login, R.id.login_wx, "获取授权失败，请稍后再试");
        // After every refusal the login screen stays open and no user is stored.
        assertFalse(login.isFinishing());
        assertEquals(null, UserManager.getUser());
    }
}
