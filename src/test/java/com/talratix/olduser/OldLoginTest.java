/*
 * Tests the old login, registration with phone binding and password reset, starting from the home
 * menu's header. login opens the home screen and taps the header to reach the login screen. Most
 * steps type into a field and then tap until a given toast appears, so each validation message is
 * checked in the order the screen reports it. Registration ends back on a login screen where the
 * new account signs in. The reset test ends by pointing the HTTP proxy at port 1 to check the
 * failure message and that the progress dialog closes.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talratix.LoginActivity;
import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.RegisterActivity;
import com.talratix.TelBindingActivity;
import com.talratix.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old login, register and reset password, from the home menu's header. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest extends OldUserTest {

    private static LoginActivity login() {
        MainMenuActivity home = home(null, null, null);
        // Tapping the header's area opens the login screen.
        home.findViewById(R.id.menu_right_head_ll).performClick();
        return next(home, LoginActivity.class);
    }

    @Test
    public void logsInWithUsernameAndPassword() {
        LoginActivity login = login();
        // The password field masks what is typed.
        assertTrue(((EditText) login.findViewById(R.id.login_edt_userpwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each empty or wrong field gives its own toast, and tapUntilToast taps until that toast
        // shows.
        tapUntilToast(login, R.id.login_btn, "请输入用户名/手机号/17路账号！");
        type(login, R.id.login_edt_username, "zhang");
        tapUntilToast(login, R.id.login_btn, "请输入密码！");
        type(login, R.id.login_edt_userpwd, "wrong1");
        tapUntilToast(login, R.id.login_btn, "密码错误！");
        type(login, R.id.login_edt_userpwd, "secret1");
        tapUntilToast(login, R.id.login_btn, "登录成功！");
        // Signing in sets the user on the static menu instance.
        assertEquals("zhang", MainMenuActivity.instance.userinfo.getUsername());
        // The account's uid is saved under userinfo in shared preferences.
        assertEquals("7", login.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("uid", null));
        next(login, UserInfoActivity.class);
    }

    @Test
    public void registersWithPhoneCode() {
        LoginActivity login = login();
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        // The name-check progress bar is hidden before any name is typed.
        assertNotEquals(View.VISIBLE, reg.findViewById(R.id.register_username_progressbar).getVisibility());
        tapUntilToast(reg, R.id.register_ok_btn, "请设置用户名！");
        type(reg, R.id.register_edt_username, "wang#1");
        // This wait is not asserted; it only gives the name check time to toast.
        waitFor(() -> "用户名不能包含特殊字符！".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.register_edt_username, "zhang");
        // Tag 0 on the picture beside the name marks a name that is taken.
        assertTrue(waitFor(() -> "0".equals(reg.findViewById(R.id.register_username_right_img).getTag())));
        // The taken name's colour is saved for comparison once a free name shows.
        int taken = nameCheck(reg);
        tapUntilToast(reg, R.id.register_ok_btn, "用户名已被占用！");
        type(reg, R.id.register_edt_username, "wang");
        // Tag 1 marks a free name, and the check is over once the progress bar hides.
        assertTrue(waitFor(() -> "1".equals(reg.findViewById(R.id.register_username_right_img).getTag())
                && reg.findViewById(R.id.register_username_progressbar).getVisibility() != android.view.View.VISIBLE));
        assertNotEquals("可用 and 不可用 in different colours", taken, nameCheck(reg));
        type(reg, R.id.register_edt_userpwd, "12345");
        // Five characters is below the six-character minimum.
        tapUntilToast(reg, R.id.register_ok_btn, "密码长度限制为6-20位！");
        type(reg, R.id.register_edt_userpwd, "123456");
        type(reg, R.id.register_edt_userpwd2, "123457");
        tapUntilToast(reg, R.id.register_ok_btn, "两次密码输入不一致！");
        type(reg, R.id.register_edt_userpwd2, "123456");
        reg.findViewById(R.id.register_ok_btn).performClick();
        TelBindingActivity bind = next(reg, TelBindingActivity.class);
        type(bind, R.id.telbinding_tel_edt, "13x");
        tapUntilToast(bind, R.id.telbinding_get_verify_code_tv, "请输入正确的手机号！");
        type(bind, R.id.telbinding_tel_edt, "13900000009");
        tapUntilToast(bind, R.id.telbinding_get_verify_code_tv, "验证码发送成功！请查看您的手机短信！");
        // The code typed is always wrong: 111111 if the sent code is 000000, otherwise 000000.
        type(bind, R.id.telbinding_verify_code_edt, "000000".equals(server.sentCode("13900000009")) ? "111111" : "000000");
        tapUntilToast(bind, R.id.telbinding_ok_btn, "验证码错误！");
        type(bind, R.id.telbinding_verify_code_edt, server.sentCode("13900000009"));
        tapUntilToast(bind, R.id.telbinding_ok_btn, "注册成功！请尝试登录！");
        // A successful binding returns to a new login screen.
        LoginActivity again = next(bind, LoginActivity.class);
        type(again, R.id.login_edt_username, "wang");
        type(again, R.id.login_edt_userpwd, "123456");
        tapUntilToast(again, R.id.login_btn, "登录成功！");
    }

    /** The colour of the picture beside the name: 可用 or 不可用. */
    private static int nameCheck(RegisterActivity reg) {
        // The top-left pixel stands for the picture's colour.
        return ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.register_username_right_img)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void resetsPasswordToBoundPhone() {
        LoginActivity login = login();
        // The reset needs a username first and toasts the same prompt as login.
        tapUntilToast(login, R.id.login_forgetpwd_tv, "请输入用户名/手机号/17路账号！");
        type(login, R.id.login_edt_username, "nobody");
        login.findViewById(R.id.login_forgetpwd_tv).performClick();
        // In the reset dialog the negative button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> "未找到相应用户信息，或该账号尚未绑定手机号！".equals(ShadowToast.getTextOfLatestToast())));
        type(login, R.id.login_edt_username, "li");
        login.findViewById(R.id.login_forgetpwd_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> "重置密码成功，新密码已发送到您的手机！".equals(ShadowToast.getTextOfLatestToast())));
        type(login, R.id.login_edt_userpwd, "secret3");
        // After the reset, secret3 no longer signs in.
        tapUntilToast(login, R.id.login_btn, "密码错误！");

        // Without the server the lookup fails: the failure is told and the progress dialog closes.
        String port = System.getProperty("http.proxyPort");
        // Port 1 leaves the proxy unreachable, so the lookup's HTTP request fails. The old port is
        // put back in finally.
        System.setProperty("http.proxyPort", "1");
        try {
            login.findViewById(R.id.login_forgetpwd_tv).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Once the failure has been told, the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
