/*
 * Checks the departments screen, its reply-rate and satisfaction rankings, one department's
 * question list, and the login required before my questions. Each test starts from the board via
 * toBoard and opens screens with open. open clears recorded launches, settles, clicks a button and
 * waits for a launch before taking it with next. The h1200dp qualifier gives the screen a 1200dp
 * height, so longer lists are laid out for the text checks.
 */
package com.talratix.livehood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.talratix.R;
import com.talratix.ui.livelihood.activities.DepartQuestionsActivity;
import com.talratix.ui.livelihood.activities.DepartSortActivity;
import com.talratix.ui.livelihood.activities.DepartmentNewActivity;
import com.talratix.ui.livelihood.activities.MyQuestionsActivity;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Departments and rankings, my questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DepartmentsTest extends LivehoodTest {

    /** Departments by letter, both rankings, and one department's questions. */
    @Test
    public void departmentsByLetterRankingsAndOneDepartmentsQuestions() {
        MainActivity main = toBoard();
        // The board must show these three entries in this order.
        assertTrue(shown(main), shown(main).contains("部门\n我要提问\n我的提问\n"));
        DepartmentNewActivity departs = open(main, R.id.department, DepartmentNewActivity.class);
        // Departments are grouped under initial letters, each letter line followed by its
        // departments, e.g. J then 市交通运输局 and 市教育局.
        assertTrue(settle(() -> shown(departs).contains("G\n市公安局\nJ\n市交通运输局\n市教育局\nR\n")));
        assertTrue(shown(departs).contains("市直部门\n芝罘区\n莱山区"));

        DepartSortActivity replies = open(departs, R.id.department_huifulv, DepartSortActivity.class);
        // A ranking row reads name, two counts, then a percentage. Both rows shown fit the second
        // count divided by the first: 1 of 1 gives 100.0%, and 0 of 1 gives 0.0%.
        assertTrue(settle(() -> shown(replies).contains("回复率排行")
                && shown(replies).contains("市交通运输局\n1\n1\n100.0%") && shown(replies).contains("芝罘区城市管理局\n1\n0\n0.0%")));
        // The second ranking is opened from the departments screen again; open clears the first
        // launch, so next gets this one.
        DepartSortActivity liked = open(departs, R.id.department_manyidu, DepartSortActivity.class);
        assertTrue(settle(() -> shown(liked).contains("满意度排行") && shown(liked).contains("市住房和城乡建设局\n1\n1\n100.0%")));

        ListView list = departs.findViewById(R.id.department_list);
        View transport = row(list, "市交通运输局");
        // performItemClick takes the row's position, and indexOfChild gives it only while the
        // first visible child is item 0; this list is never scrolled here.
        list.performItemClick(transport, list.indexOfChild(transport), 0);
        DepartQuestionsActivity questions = next(departs, DepartQuestionsActivity.class);
        assertTrue(settle(() -> shown(questions).contains("建议增开夜间公交线路")));
        assertTrue(shown(questions).startsWith("市交通运输局"));
        // The department's name shows in its own view on the questions screen.
        assertEquals("each row names the department", "市交通运输局", ((android.widget.TextView) questions.findViewById(R.id.departmentTextView)).getText().toString());
        // Questions of other departments must not be listed.
        assertFalse(shown(questions).contains("老旧小区"));
    }

    /** My questions asks for a login first, then lists only the user's own questions. */
    @Test
    public void myQuestionsAfterLoggingIn() {
        MainActivity main = toBoard();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.myquestion).performClick();
        // Logged out, the my-questions button starts LoginActivity instead of the list.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logs in without going through the login screen, so the next tap on the same button opens
        // the list.
        logInByApi(main, "13800000001");

        MyQuestionsActivity mine = open(main, R.id.myquestion, MyQuestionsActivity.class);
        assertTrue(settle(() -> shown(mine).contains("建议增开夜间公交线路") && shown(mine).contains("路灯损坏无人维修")));
        assertFalse(shown(mine).contains("老旧小区"));
    }

    /**
     * Clearing first means peekNextStartedActivity sees only this click's launch. The settle
     * before the click lets pending layout and posted work finish on the source screen.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        shadowOf(from).clearNextStartedActivities();
        settle(() -> true);
        from.findViewById(button).performClick();
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }
}
