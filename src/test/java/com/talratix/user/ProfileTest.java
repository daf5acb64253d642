/*
 * Edits the profile screen, which toProfile reaches by logging in with a number that is used only
 * by that test and then reopening the centre's login entry. Each edit opens a field's layout,
 * fills the latest AlertDialog and confirms it, then uses waitFor until the screen or UserManager
 * shows the server's answer. The avatar is driven by hand through ShadowActivity. The picker
 * intent is answered with a real JPEG path, which leads to a crop request, and the crop's bitmap
 * answer finally changes the stored picture. The refusal test calls ShadowToast.reset before each
 * step it counts, so every server reason must be shown exactly once.
 */
package com.talratix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.support.v7.app.AlertDialog;

import com.talratix.R;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.activity.UserInfoActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.photopicker.PhotoPicker;
import com.talratix.widgets.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Edit the profile - nickname, sex, phone with a code, avatar from the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends UserTest {

    @Test
    public void nicknameSexPhoneAndAvatarAreChanged() throws Exception {
        UserInfoActivity info = toProfile("13800000011");

        info.findViewById(R.id.uinfo_name_layout).performClick();
        // The nickname goes into the EditText found inside the dialog's view tree.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("海边人");
        confirm(dialog());
        assertTrue(waitFor(() -> shown(info).contains("海边人")));

        info.findViewById(R.id.uinfo_sex_layout).performClick();
        // Item 1 of the sex list is shown as 男, and the last lines check that getSex() then
        // returns 1.
        chooseItem(1);
        assertTrue(waitFor(() -> shown(info).contains("男")));

        info.findViewById(R.id.uinfo_tel_layout).performClick();
        AlertDialog tel = dialog();
        // A phone change uses the same get-code flow as login, but on the dialog's own views.
        askCode(tel.getWindow().getDecorView(), R.id.umodify_tel, R.id.umodify_getcode, R.id.umodify_code, "13800000111");
        confirm(tel);
        // The screen masks the middle four digits, so 13800000111 shows as 138****0111, while the
        // stored account keeps the full number.
        assertTrue(waitFor(() -> shown(info).contains("138****0111")));
        assertEquals("13800000111", UserManager.getUser().getAccount());

        // The old picture is kept so the upload can be detected by its change.
        String oldPic = UserManager.getUser().getPic();
        info.findViewById(R.id.uinfo_image_layout).performClick();
        // Item 0 of the avatar dialog starts the photo picker for a result, and the next assertion
        // checks that.
        chooseItem(0);
        ShadowActivity shadow = shadowOf(info);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // A real, decodable JPEG is written so that the path returned as the picker result points
        // at an actual file.
        File photo = new File(info.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The picker answers with the chosen paths as a string list under
        // PhotoPicker.KEY_SELECTED_PHOTOS.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, chosen));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // After a photo is picked, the app asks for a crop with the standard camera crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with a 200×200 bitmap in the "data" extra, and that bitmap is what gets
        // uploaded.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(waitFor(() -> !UserManager.getUser().getPic().equals(oldPic)));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The nickname and sex from the earlier steps must still be held after the avatar update.
        assertEquals("海边人", UserManager.getUser().getNickname());
        assertEquals(1, UserManager.getUser().getSex());
    }

    /** The server's reason for a refused nickname or phone is told once; a code button counting down sends no code. */
    @Test
    public void refusedChangesTellTheServersReasonAndTheCountingCodeButtonSendsNoSecondCode() {
        UserInfoActivity info = toProfile("13800000012");
        info.findViewById(R.id.uinfo_name_layout).performClick();
        // An empty nickname is sent so the server refuses it. The reset keeps the toast count to
        // this confirm only.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("");
        ShadowToast.reset();
        confirm(dialog());
        assertTrue(waitFor(() -> "昵称须为1-10个字".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ShadowToast.shownToastCount());

        info.findViewById(R.id.uinfo_tel_layout).performClick();
        AlertDialog tel = dialog();
        // The code is genuine here, so the refusal at the next check can only come from the number
        // being used by another account.
        String code = askCode(tel.getWindow().getDecorView(), R.id.umodify_tel, R.id.umodify_getcode, R.id.umodify_code, "13800000002");
        confirm(tel);
        assertTrue(waitFor(() -> "该手机号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast())));

        info.findViewById(R.id.uinfo_tel_layout).performClick();
        // The dialog is reopened while its get-code button is still counting down from the request
        // above. The code field is then given a code that surely differs from the one sent.
        AlertDialog again = dialog();
        Button getcode = again.findViewById(R.id.umodify_getcode);
        ((EditText) again.findViewById(R.id.umodify_tel)).setText("13800000002");
        ((EditText) again.findViewById(R.id.umodify_code)).setText(code.equals("000000") ? "111111" : "000000");
        // While the countdown runs, the button's text ends in 秒后重试.
        assertTrue(waitFor(() -> getcode.getText().toString().endsWith("秒后重试")));
        ShadowToast.reset();
        // A real down and up touch at the button's centre is used instead of performClick. A
        // disabled view ignores touch events, but performClick would call its listener anyway.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            getcode.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, getcode.getWidth() / 2f, getcode.getHeight() / 2f, 0));
        }
        // waitFor must time out after 1000 ms without any toast.
        assertFalse(waitFor(() -> ShadowToast.shownToastCount() > 0, 1000));
        // The server's recorded code for the number is still the first one, so no second code was
        // sent.
        assertEquals(code, server.sentCode("13800000002"));
        confirm(again);
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The wrong code is reported once and the account keeps its earlier number.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("13800000012", UserManager.getUser().getAccount());
    }

    /** The user centre, logged in with the number, then its 个人信息. */
    private UserInfoActivity toProfile(String account) {
        UserCenterActivity center = toUserCenter();
        logIn(center, account);
        // Once the user is logged in, the same ucenter_login view leads to the profile screen
        // instead of the login screen.
        center.findViewById(R.id.ucenter_login).performClick();
        return next(center, UserInfoActivity.class);
    }
}
