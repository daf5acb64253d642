/*
 * Walks one classroom training sign-up end to end under Robolectric. The trainee's details are
 * filled in, then the phone code the server recorded as sent is read back and typed. A region is
 * chosen, then a classroom course, and the sign-up is confirmed in its dialog. The test finishes
 * on the form screen, which must show the course's school and the trainee's name.
 */
package com.talratix.oldservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talratix.ConvenienceActivity;
import com.talratix.EntranceActivity;
import com.talratix.FormActivity;
import com.talratix.R;
import com.talratix.RealTrainActivity;
import com.talratix.SelectRegionActivity;
import com.talratix.TrainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An accountant signs up for a classroom training course. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest extends OldServiceTest {

    @Test
    public void signUpForAClassroomCourse() {
        ConvenienceActivity menu = fromMenu(10, ConvenienceActivity.class);
        // Position 8 of the convenience grid opens the training entrance.
        tapItem(menu.findViewById(R.id.gridview), 8);
        EntranceActivity entrance = next(menu, EntranceActivity.class);
        ((EditText) entrance.findViewById(R.id.entrance_name)).setText("王小明");
        ((EditText) entrance.findViewById(R.id.identification)).setText("370602199001011234");
        ((EditText) entrance.findViewById(R.id.entrance_tel_edt)).setText("13912345678");
        entrance.findViewById(R.id.entrance_get_verify_code_tv).performClick();
        // The server records the code sent to the number, and the test reads it back from there.
        assertTrue(waitFor(() -> server.sentCode("13912345678") != null));
        ((EditText) entrance.findViewById(R.id.entrance_verify_code_edt)).setText(server.sentCode("13912345678"));
        // A pause after typing the code, before pressing next.
        waitFor(() -> false, 500);
        entrance.findViewById(R.id.entrance_next_button).performClick();
        // Next starts the region screen only after its check finishes, so the wait precedes
        // next().
        assertTrue(waitFor(() -> shadowOf(entrance).peekNextStartedActivity() != null));

        SelectRegionActivity region = next(entrance, SelectRegionActivity.class);
        assertTrue(waitFor(() -> shown(region).contains("芝罘区") && shown(region).contains("莱山区")));
        tapItem(region.findViewById(R.id.regionList), 0);
        TrainActivity train = next(region, TrainActivity.class);
        train.findViewById(R.id.train_real).performClick();
        RealTrainActivity courses = next(train, RealTrainActivity.class);
        assertTrue(waitFor(() -> shown(courses).contains("会计基础（周末班）")));
        tapItem(courses.findViewById(R.id.courseList), 0);
        // With a course row selected, the same button id here asks to sign up.
        courses.findViewById(R.id.train_real).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // In this dialog the negative button confirms the sign-up, as the success toast that
        // follows shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));

        FormActivity form = next(courses, FormActivity.class);
        assertTrue(waitFor(() -> shown(form).contains("培训学校：芝罘财会培训中心")));
        assertTrue(shown(form).contains("姓名：王小明"));
    }
}
