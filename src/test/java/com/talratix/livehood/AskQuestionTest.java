/*
 * Drives the new ask-question screen from the board's leave-message button through input checks,
 * picker choices, a name dialog and a photo pick, then submits and expects a success dialog with a
 * question number. The test calls pick for each picker row to open its dialog, set its wheels and
 * confirm. It calls values to read the chosen labels back, building view ids from short names at
 * runtime. Both helpers call settle first, so posted work and layout passes run before any view is
 * looked up.
 */
package com.talratix.livehood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.ui.livelihood.activities.AskQuestionNewActivity;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.widgets.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** Ask a department a question with photos; the question code is shown. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest extends LivehoodTest {

    @Test
    public void askWithAreaDepartmentTypePasswordAndAPhotoShowsTheCode() throws Exception {
        MainActivity main = toBoard();
        // Clearing earlier launches means the wait two lines down can only be met by the activity
        // this click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.leaveMessage).performClick();
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        AskQuestionNewActivity ask = next(main, AskQuestionNewActivity.class);
        View submit = ask.findViewById(R.id.main_toolbar_right);

        // An empty form is checked field by field: the title comes first, so its toast shows, and
        // once a title is set the next submit stops at the missing content.
        submit.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.ask_question_title_edit)).setText("公园厕所何时开放");
        submit.performClick();
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.ask_question_content_edit)).setText("滨海公园的公共厕所一直锁着，什么时候开放？");

        // Each call passes wheel positions, not labels; the values check below shows what they
        // select in this data, e.g. position 2 on the type wheel gives 建议.
        pick(ask, R.id.ask_question_type, 2);
        pick(ask, R.id.ask_question_area, 1);
        // Two positions are passed, so the department dialog must hold at least two wheels: the
        // first is set to 0 and the second to 2.
        pick(ask, R.id.ask_question_dept, 0, 2);
        pick(ask, R.id.ask_question_public, 0);
        assertEquals("建议\n莱山区\n市教育局\n保密", values(ask, "type", "area", "dept", "public"));
        ((EditText) ask.findViewById(R.id.ask_question_pwd_edit)).setText("246810");
        // The name row opens its own dialog, which is taken as the latest one, filled and
        // confirmed.
        ask.findViewById(R.id.ask_question_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_deal_remarks)).setText("王女士");
        name.findViewById(R.id.dialog_deal_yes).performClick();

        ask.findViewById(R.id.ask_question_images).performClick();
        // The image row starts a picker for a result, and its request intent is answered below
        // with RESULT_OK and one path under PhotoPicker.KEY_SELECTED_PHOTOS.
        Intent picker = shadowOf(ask).getNextStartedActivityForResult().intent;
        // A real temporary file with three bytes is written, so the returned path names an
        // existing file.
        File photo = File.createTempFile("ask", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        assertEquals("已选1张", ((TextView) ask.findViewById(R.id.ask_question_images_count)).getText().toString());

        settle(() -> true);
        submit.performClick();
        // The latest toast is the failure message, so a submit refused by a check reports why no
        // AlertDialog came up.
        assertTrue(ShadowToast.getTextOfLatestToast(), settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = text(done.getWindow().getDecorView());
        // (?s) lets .* cross the dialog's line breaks; the code must be WZ followed by exactly
        // twelve digits and then 。, e.g. WZ followed by 123456789012.
        assertTrue(shown, shown.matches("(?s).*提问成功.*问题编号：WZ\\d{12}。.*"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button is expected to finish the ask screen.
        assertTrue(settle(ask::isFinishing));
    }

    /** Opens a picker row, turns its wheels to the given places and confirms. */
    private static void pick(Activity activity, int row, int... places) {
        // Lets an earlier picker dialog close and layout finish before the row is clicked.
        settle(() -> true);
        activity.findViewById(row).performClick();
        ArrayList<View> found = new ArrayList<>();
        // Polls until a showing dialog holds a view with the text 确定. found is only added to
        // inside the lambda, so it stays empty until the button is there.
        settle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
        // The wheels are found by position: the second child of the confirm button's grandparent
        // is taken as the group of NumberPickers in order, so a change to the dialog layout breaks
        // this lookup.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) found.get(0).getParent().getParent()).getChildAt(1);
        for (int i = 0; i < places.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(places[i]);
        }
        ((Button) found.get(0)).performClick();
    }

    /**
     * Resolves each name to a view id at runtime, e.g. type becomes ask_question_type_value, and
     * joins the texts with a newline between them and none at either end.
     */
    private static String values(Activity activity, String... names) {
        StringBuilder out = new StringBuilder();
        for (String n : names) {
            int id = activity.getResources().getIdentifier("ask_question_" + n + "_value", "id", activity.getPackageName());
            out.append(out.length() > 0 ? "\n" : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return out.toString();
    }
}
