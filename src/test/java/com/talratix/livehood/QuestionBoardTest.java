/*
 * Tests the question board on the second tab: search, the password gate on a closed question, the
 * hidden rating code after a 不满意 rating, and rating a reply on a closed question. The
 * closed-question test then sends a follow-up with a photo whose preview uses an uploaded URL.
 * Password prompts are answered with enterPassword, which fills and confirms the top dialog; the
 * closed question asks again before each action. popup reaches the follow-up form through the
 * application's latest popup window.
 */
package com.talratix.livehood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.talratix.R;
import com.talratix.ui.livelihood.activities.QuestionDetailActivity;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.widgets.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The question board, a closed question's password, follow-up with a photo and rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class QuestionBoardTest extends LivehoodTest {

    /** Search the board; a closed question asks for its password and refuses a wrong one. */
    @Test
    public void searchThenAClosedQuestionOpensOnlyWithItsPassword() {
        MainActivity main = toBoard();
        RecyclerView list = board(main);
        // Before the search, the unfiltered board shows a question that the search must drop.
        assertTrue(text(list).contains("老旧小区改造什么时候开始"));
        EditText search = main.findViewById(R.id.stripTwoEditText);
        search.setText("社保");
        // Sends the keyboard's search action, as pressing its search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both parts must hold, so a stale list that still has the old rows cannot end the wait.
        assertTrue(text(list), settle(() -> !text(list).contains("老旧小区") && text(list).contains("社保卡补办需要什么材料")));
        row(list, "社保卡补办").performClick();
        // Cleared after the tap, so the null check below covers only what the wrong password
        // starts.
        shadowOf(main).clearNextStartedActivities();
        enterPassword("000000");
        assertTrue(settle(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).peekNextStartedActivity());
        // After the refusal, a new tap brings up the password dialog again.
        row(list, "社保卡补办").performClick();
        enterPassword("135790");
        assertTrue(settle(() -> shadowOf(main).peekNextStartedActivity() != null));
        QuestionDetailActivity detail = next(main, QuestionDetailActivity.class);
        assertTrue(settle(() -> text(detail.getWindow().getDecorView()).contains("携带身份证到就近的社保服务网点即可补办。")));
    }

    /** A reply rated 不满意 shows no field with the rating's code. */
    @Test
    public void anUnsatisfiedRatingShowsNoRatingCode() {
        MainActivity main = toBoard();
        // This question opens without a password, so the launch is awaited directly.
        row(board(main), "幼儿园报名时间咨询").performClick();
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        QuestionDetailActivity detail = next(main, QuestionDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.question_detail_recycler);
        assertTrue(settle(() -> text(rows).contains("报名时间将于明年二月另行通知。")));
        // findViewById on the recycler returns the first match in its rows, here the rating-code
        // field.
        assertEquals(View.GONE, rows.findViewById(R.id.question_detail_evaledit).getVisibility());
    }

    /** On a closed question, rate the reply, then follow up with a photo and preview it. */
    @Test
    public void rateTheReplyThenFollowUpWithAPhoto() throws Exception {
        MainActivity main = toBoard();
        row(board(main), "社保卡补办").performClick();
        enterPassword("135790");
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        QuestionDetailActivity detail = next(main, QuestionDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.question_detail_recycler);
        assertTrue(settle(() -> text(rows).contains("现场补办，立等可取。")));

        // The rating button asks for the password again, then shows a confirm dialog.
        row(rows, "现场补办").findViewById(R.id.question_detail_evalyes).performClick();
        enterPassword("135790");
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("满意!"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rated row then shows 已评价: with 满意 on the next line.
        assertTrue(text(rows), settle(() -> text(row(rows, "现场补办")).contains("已评价:\n满意")));
        assertFalse(text(row(rows, "现场补办")).contains("不满意"));

        // The toolbar's right button starts the follow-up and is also behind the password.
        detail.findViewById(R.id.main_toolbar_right).performClick();
        enterPassword("135790");
        // Waits until the follow-up popup is showing.
        assertTrue(settle(() -> popup(detail) != null));
        android.view.View pop = popup(detail);
        pop.findViewById(R.id.secondask_images).performClick();
        // As on the ask screen, the picker request is answered by hand with one temporary file
        // path.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("followup", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, chosen));
        assertEquals("已选1张", ((android.widget.TextView) pop.findViewById(R.id.secondask_images_count)).getText().toString());
        ((EditText) pop.findViewById(R.id.secondask_content_edit)).setText("新卡寄到家里可以吗？");
        pop.findViewById(R.id.secondask_submit).performClick();
        assertTrue(settle(() -> text(rows).contains("新卡寄到家里可以吗？")));
        GridView images = row(rows, "新卡寄到家里").findViewById(R.id.question_detail_images);
        // The new follow-up row carries exactly one image.
        assertEquals(1, images.getAdapter().getCount());
        images.performItemClick(images.getChildAt(0), 0, 0);
        Intent preview = shadowOf(detail).getNextStartedActivity();
        // The preview gets an http URL under upload/question rather than the local temp path, so
        // the photo went up with the follow-up.
        assertTrue(preview.getStringArrayListExtra("PHOTOS").get(0).startsWith("http://img.portal.example/upload/question/"));
    }

    /**
     * Returns the latest popup's content only while it is showing, otherwise null. The lookup goes
     * through the application, so it finds the latest popup opened on any screen.
     */
    private static android.view.View popup(Activity activity) {
        android.widget.PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null || !w.isShowing() ? null : w.getContentView();
    }
}
