package com.talratix.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talratix.AppTest;
import com.talratix.R;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.activity.UserCenterActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The user centre as a user reaches it: home, then the title bar's user button. */
public abstract class UserTest extends AppTest {

    protected static UserCenterActivity toUserCenter() {
        MainActivity main = toHome();
        main.findViewById(R.id.main_toolbar_right).performClick();
        return next(main, UserCenterActivity.class);
    }

    /** Types the phone, asks for the SMS code and types the code the server sent. */
    protected static String askCode(View form, int tel, int getcode, int code, String phone) {
        ((EditText) form.findViewById(tel)).setText(phone);
        tapUntilToast(form.findViewById(getcode), "验证码已发送");
        String sent = server.sentCode(phone);
        ((EditText) form.findViewById(code)).setText(sent);
        return sent;
    }

    /** From the user centre: log in (or register) with a phone and its SMS code. */
    protected static void logIn(UserCenterActivity center, String phone) {
        center.findViewById(R.id.ucenter_login).performClick();
        LoginActivity login = next(center, LoginActivity.class);
        askCode(login.getWindow().getDecorView(), R.id.login_tel, R.id.login_getcode, R.id.login_code, phone);
        login.findViewById(R.id.login_confirm).performClick();
        assertTrue(waitFor(login::isFinishing));
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps an item of the latest dialog's list. */
    protected static void chooseItem(int which) {
        ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    }

    protected static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits (letting frames draw) until the screen shows the text. */
    protected static boolean shows(Activity a, String s) {
        return waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return shown(a).contains(s);
        });
    }
}
