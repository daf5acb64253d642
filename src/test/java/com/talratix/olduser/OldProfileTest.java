/*
 * Covers the profile screen opened from the home header: task list, name and phone, password
 * change, phone change, logout and avatar upload. Each test signs a user in through home, clicks
 * the header and takes the profile screen with next. For dialog-based changes, the test fills the
 * newest dialog's fields, presses its confirm control and polls until the expected toast shows.
 * Afterwards it checks the userinfo preferences for what the screen saved. The verification code
 * comes from server.sentCode, and the uploaded picture is fetched back from its new address.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.UserInfoActivity;
import com.talratix.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The old profile with its tasks, avatar, password change and logout, from the home menu's header. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileTest extends OldUserTest {

    /**
     * Fills the three fields of the newest dialog and confirms. The toast text must match exactly,
     * and the dialog is closed afterwards so each call works on a dialog of its own.
     */
    private static void changePwd(UserInfoActivity info, String current, String pwd, String pwd2, String toast) {
        info.findViewById(R.id.uinfo_pwd_change_imgv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.changepwd_currentpwd_edt)).setText(current);
        ((EditText) d.findViewById(R.id.changepwd_newpwd_edt)).setText(pwd);
        ((EditText) d.findViewById(R.id.changepwd_newpwd2_edt)).setText(pwd2);
        d.findViewById(R.id.changepwd_ok_btn).performClick();
        // If the wait fails, the assertion message is the latest toast, which shows what the
        // screen said instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        d.dismiss();
    }

    @Test
    public void showsProfileTasksChangesPasswordAndLogsOut() {
        MainMenuActivity home = home("10", "zhao", "13800000010");
        home.findViewById(R.id.menu_right_head_ll).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        android.widget.ListView tasks = info.findViewById(R.id.uinfo_list);
        assertTrue(waitFor(() -> rows(tasks).contains("发布爆料")));
        // rows builds every adapter row, so points from tasks below the visible area are found
        // too.
        assertTrue(rows(tasks).contains("+10分"));
        assertTrue(text(info.getWindow().getDecorView()).contains("zhao"));
        assertTrue(text(info.getWindow().getDecorView()).contains("13800000010"));

        // The two rejected attempts come before the accepted one, which is the only attempt that
        // changes the password away from secret4.
        changePwd(info, "secret4", "newpass1", "newpass2", "新密码输入不相符");
        changePwd(info, "wrong", "newpass1", "newpass1", "旧密码输入错误！");
        changePwd(info, "secret4", "newpass1", "newpass1", "密码修改成功！");

        info.findViewById(R.id.uinfo_quitlogin_btn).performClick();
        // Confirms logout through the dialog's positive button. The stored uid must then be gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> false, 300);
        // The default is null, so both a missing key and a cleared value pass.
        assertNull(info.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("uid", null));
    }

    @Test
    public void changesThePhoneNumberWithTheCodeSentToIt() {
        MainMenuActivity home = home("10", "zhao", "13800000010");
        home.findViewById(R.id.menu_right_head_ll).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        info.findViewById(R.id.uinfo_tel_change_imgv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.changetel_tel_edt)).setText("13900000088");
        TextView verify = d.findViewById(R.id.changetel_verify_tv);
        assertEquals("获取验证码", verify.getText().toString());
        // The label changes to 重试(60) straight after the click, before any code has arrived.
        verify.performClick();
        assertEquals("重试(60)", verify.getText().toString());
        assertTrue(waitFor(() -> server.sentCode("13900000088") != null));
        ((EditText) d.findViewById(R.id.changetel_verify_edt)).setText(server.sentCode("13900000088"));
        d.findViewById(R.id.changetel_ok_btn).performClick();
        assertTrue(waitFor(() -> "手机号修改成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(text(info.getWindow().getDecorView()).contains("13900000088"));
        // The new number must show on screen and also be saved in the userinfo preferences.
        assertEquals("13900000088", info.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("mobile", null));
    }

    /** Picks a photo from the gallery (its crop comes back as the result's bitmap), which is shown and uploaded. */
    @Test
    public void changesAvatarFromGallery() throws Exception {
        MainMenuActivity home = home("9", "li", "13800000009");
        // Signed in without an avatar, the menu shows the default head.
        ImageView menuHead = home.findViewById(R.id.menu_right_head_img);
        // getCreatedFromResId compares the source resource, not the pixels.
        assertEquals(R.drawable.user_default_head, shadowOf(menuHead.getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.menu_right_head_ll).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        // No 返回 on the screen is a dead one; the default head, a finger's target, offers the photo sources.
        assertNull(find(info.getWindow().getDecorView(), ImageView.class, v -> !v.hasOnClickListeners()
                && v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == R.mipmap.btn_back));
        ImageView head = info.findViewById(R.id.menu_right_head_img);
        // A 50-millisecond press on the head's centre, sent through the activity's touch dispatch
        // so its listeners see a real down followed by an up.
        touch(info, head, 50);
        // Item 1 of the source dialog must lead to an ACTION_GET_CONTENT pick with crop set to
        // "true".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("true", pick.getStringExtra("crop"));

        // A solid red 150 by 150 bitmap is returned as the crop, under the data extra.
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // assertSame requires the exact bitmap object, so the screen must display it without
        // copying or scaling it.
        assertSame(photo, ((BitmapDrawable) head.getDrawable()).getBitmap());
        SharedPreferences prefs = info.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The new address is polled for. It must start with the avatar path followed by the uid 9
        // and an underscore.
        assertTrue(waitFor(() -> prefs.getString("avatarurl", "").startsWith("http://img.portal.example/avatar/9_")));
        // The server keeps the picture the screen saved and sent, and serves it at the new address.
        File[] sent = new File(FileUtil.getStorageDirectory()).listFiles((dir, name) -> name.startsWith("9_avataurl_"));
        try (InputStream in = new URL(prefs.getString("avatarurl", "")).openStream()) {
            // What the address serves must equal the saved file byte for byte.
            assertArrayEquals(Files.readAllBytes(sent[0].toPath()), in.readAllBytes());
        }

        // The profile opened again loads the uploaded picture from its new address.
        home.findViewById(R.id.menu_right_head_ll).performClick();
        // A new profile screen is opened from the same home. Its head must turn into a bitmap
        // loaded from the stored address.
        UserInfoActivity again = next(home, UserInfoActivity.class);
        ImageView shown = again.findViewById(R.id.menu_right_head_img);
        assertTrue(waitFor(() -> shown.getDrawable() instanceof BitmapDrawable));
    }
}
