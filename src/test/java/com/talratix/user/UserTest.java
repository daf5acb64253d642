package com.talratix.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.talratix.AppTest;
import com.talratix.R;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.activity.UserCenterActivity;

import org.robolectric.shadows.ShadowToast;

/** The user centre as a user reaches it: home, then the title bar's user button. */
public abstract class UserTest extends AppTest {

    protected static UserCenterActivity toUserCenter() {
        MainActivity main = toHome();
        main.findViewById(R.id.main_toolbar_right).performClick();
        return next(main, UserCenterActivity.class);
    }

    protected static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** Taps a view, then waits until the latest toast reads the given text. */
    protected static void tapUntilToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue("toast " + toast + ", got " + ShadowToast.getTextOfLatestToast(),
                waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Types the phone, asks for the SMS code and types the code the server sent. */
    protected static String askCode(Activity a, int tel, int getcode, int code, String phone) {
        ((EditText) a.findViewById(tel)).setText(phone);
        tapUntilToast(a, getcode, "验证码已发送");
        String sent = server.sentCode(phone);
        ((EditText) a.findViewById(code)).setText(sent);
        return sent;
    }

    /** From the user centre: log in (or register) with a phone and its SMS code. */
    protected static void logIn(UserCenterActivity center, String phone) {
        center.findViewById(R.id.ucenter_login).performClick();
        LoginActivity login = next(center, LoginActivity.class);
        askCode(login, R.id.login_tel, R.id.login_getcode, R.id.login_code, phone);
        login.findViewById(R.id.login_confirm).performClick();
        assertTrue(waitFor(login::isFinishing));
    }
}
