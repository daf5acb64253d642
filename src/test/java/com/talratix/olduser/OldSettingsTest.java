/*
 * Drives the settings screen opened from right-hand position 7. Four referral calls test an empty
 * code, an unknown code, an accepted code and a repeated code, in that order. The download part
 * clicks the 离线下载 row and closes any cost dialog with its negative button. It then checks that
 * OffDownload was started and that the row now shows its cancel control, progress bar and 正在下载
 * text.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talratix.MainMenuActivity;
import com.talratix.OffDownload;
import com.talratix.R;
import com.talratix.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the home menu's right-hand menu: referral code, offline download. */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsTest extends OldUserTest {

    private static void referral(SettingsActivity s, String code, String toast) {
        s.findViewById(R.id.more).performClick();
        // Each call clicks more again, so it always fills the dialog that has just opened.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static View row(View v, String title) {
        // The root itself is excluded, and the first clickable view whose text contains the title
        // is returned. This picks the whole row, not only its label.
        return find(v, View.class, c -> c != v && c.isClickable() && text(c).contains(title));
    }

    @Test
    public void submitsReferralCodeAndStartsOfflineDownload() {
        MainMenuActivity home = home(null, null, null);
        tapSide(home, 7);
        SettingsActivity s = next(home, SettingsActivity.class);
        referral(s, "", "未输入推荐码！");
        referral(s, "13999999999", "提交的推荐码不存在，请重新提交");
        referral(s, "13800000007", "提交成功！");
        // The same code is rejected the second time, so this call depends on the previous one
        // having succeeded.
        referral(s, "13800000007", "您之前已提交过推荐码，本次无效");

        assertTrue("nothing downloads yet", !shown(s).contains("取消") && !s.findViewById(R.id.setting_item_progress_bar).isShown());
        row(s.getWindow().getDecorView(), "离线下载").performClick();
        AlertDialog cost = ShadowAlertDialog.getLatestAlertDialog();
        // The cost dialog may not appear at all. Even when its negative button is pressed, the
        // download still has to start.
        if (cost != null && cost.isShowing()) {
            cost.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // peek leaves the intent in place, so the following getNextStartedService still returns
        // it.
        assertTrue(waitFor(() -> shadowOf(s).peekNextStartedService() != null));
        assertEquals(OffDownload.class.getName(), shadowOf(s).getNextStartedService().getComponent().getClassName());
        assertTrue(text(s.getWindow().getDecorView()).contains("正在下载"));
        assertTrue(s.findViewById(R.id.setting_item_cancel).isShown() && s.findViewById(R.id.setting_item_progress_bar).isShown());
    }
}
