/*
 * Drives the old question board under Robolectric: the department grid, a department's question
 * list, a question's page and its comment drawer, comments, follow-up questions and asking a new
 * question. Two helpers chain the common path. educationQuestions opens the board and taps the
 * first grid tile, then waits for the list the board holds. openFirst taps the first question row
 * past any list headers and waits for the question page. Each test then works the views by id and
 * checks toasts, dialog text or shown text, using waitFor wherever content may still be loading.
 */
package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import com.talratix.CommentActivity;
import com.talratix.DepartmentActivity;
import com.talratix.LivelihoodActivity;
import com.talratix.QuestionAddActivity;
import com.talratix.QuestionCommentActivity;
import com.talratix.QuestionDetailActivity;
import com.talratix.R;
import com.talratix.RelatedQuesActivity;
import com.talratix.ReportQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The old question board - a department's questions, a question's page, comments, follow-up and asking. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBoardTest extends OldServiceTest {

    /** The board's first page, then the education department's tile: its questions on the related page. */
    private static RelatedQuesActivity educationQuestions() {
        LivelihoodActivity board = fromMenu(11, LivelihoodActivity.class);
        // Grid position 0 is the first department tile.
        tapItem(find(board.getWindow().getDecorView(), GridView.class), 0);
        // The related list is fetched from the board itself rather than from a started intent, so
        // the board must already have switched to it.
        RelatedQuesActivity related = board.getRelatedQuesActivity();
        // Waiting for a known question means callers always receive a list that has loaded.
        assertTrue(waitFor(() -> shown(related).contains("学区划分怎么查询")));
        return related;
    }

    private static QuestionDetailActivity openFirst(RelatedQuesActivity related) {
        ListView rows = find(related.getWindow().getDecorView(), ListView.class);
        // Header rows take the first positions of a ListView, so adding getHeaderViewsCount lands
        // on the first question. Position 0 would hit a header whenever one exists.
        tapItem(rows, rows.getHeaderViewsCount());
        QuestionDetailActivity detail = next(related, QuestionDetailActivity.class);
        assertTrue(waitFor(() -> shown(detail).contains("按户籍所在地划分")));
        return detail;
    }

    @Test
    public void departmentTileListsItsQuestions() {
        String list = shown(educationQuestions());
        // The education list holds its questions and the password hint of a private one, but no
        // question from another department.
        assertTrue(list, list.contains("请通过密码查看处理情况"));
        assertFalse(list.contains("户口迁入需要哪些材料"));
    }

    /** Scrolled down, the grid reuses the cells that left the top: the 12th still reads 工商, and its questions list. */
    @Test
    public void scrolledGridTileListsItsQuestions() {
        LivelihoodActivity board = fromMenu(11, LivelihoodActivity.class);
        GridView grid = find(board.getWindow().getDecorView(), GridView.class);
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        // Scrolling by a full grid height pushes the first rows off screen, so their cells are
        // recycled for later positions. That recycling is what the label check below exercises.
        grid.scrollListBy(grid.getHeight());
        // The condition can never hold, so this call serves only as a pause that lets the grid
        // settle after the scroll.
        waitFor(() -> false, 100);
        // Child indexes count from the first visible cell. For example, if position 8 is first
        // visible, adapter position 11 is child 3.
        assertEquals("工商", ((TextView) grid.getChildAt(11 - grid.getFirstVisiblePosition())).getText().toString());
        tapItem(grid, 11);
        RelatedQuesActivity related = board.getRelatedQuesActivity();
        assertTrue(waitFor(() -> shown(related).contains("个体营业执照在哪办理")));
    }

    /** The view is on screen whole, above the top of the 评论 bar. */
    private static boolean above(View v, Rect bar) {
        Rect r = new Rect();
        // getGlobalVisibleRect is false when nothing shows. A visible height equal to the full
        // height rules out a partly clipped view, and the bottom at or above bar.top keeps it
        // clear of the bar.
        return v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.bottom <= bar.top;
    }

    @Test
    public void questionPageShowsQuestionAndReply() {
        QuestionDetailActivity detail = openFirst(educationQuestions());
        String page = shown(detail);
        // The title's two lines show split by a newline.
        assertTrue(page, page.contains("孩子明年上小学，\n学区如何划分？") && page.contains("部门：市教育局"));
        Rect bar = new Rect();
        // The bar's bottom must equal the decor view's height, so it sits on the window's lower
        // edge.
        assertTrue("the 评论 bar at the bottom, the question's title and reply above it", waitFor(() ->
                detail.findViewById(R.id.comment_sld_btn).getGlobalVisibleRect(bar) && bar.bottom == detail.getWindow().getDecorView().getHeight()
                        && above(detail.findViewById(R.id.detial_title), bar) && above(detail.findViewById(R.id.reply_content), bar)));
        ((SlidingDrawer) detail.findViewById(R.id.comment_sld)).open();
        // Opening the drawer shows the comments, each with author, time and text joined by
        // newlines.
        assertTrue(waitFor(() -> shown(detail).contains("李女士\n2026-12-04 12:00:00\n我家也是这个情况，谢谢回复。")));
        assertFalse("a question's comment is not 审核中", shown(detail).contains("审核中"));
    }

    @Test
    public void privateQuestionOpensOnlyWithItsPassword() {
        RelatedQuesActivity related = educationQuestions();
        ListView rows = find(related.getWindow().getDecorView(), ListView.class);
        // The second question row is private, so tapping it raises a password dialog instead of
        // opening the page.
        tapItem(rows, rows.getHeaderViewsCount() + 1);
        EditText pwd = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.questionalert_edt);
        pwd.setText("000000");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.questionalert_yes).performClick();
        // A wrong password only toasts, and no page starts.
        assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
        // The same dialog and field are reused: the right password is typed and yes is clicked
        // again.
        pwd.setText("135790");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.questionalert_yes).performClick();
        QuestionDetailActivity detail = next(related, QuestionDetailActivity.class);
        assertTrue(waitFor(() -> shown(detail).contains("冬季校车能否推迟十分钟？")));
    }

    @Test
    public void commentOnAQuestion() {
        // The test signs in before commenting.
        signedIn();
        QuestionDetailActivity detail = openFirst(educationQuestions());
        // On this screen the bar's button starts a separate comment screen.
        detail.findViewById(R.id.comment_sld_btn).performClick();
        QuestionCommentActivity comment = next(detail, QuestionCommentActivity.class);
        ((EditText) comment.findViewById(R.id.question_reply_content)).setText("希望早日公布新学区图");
        comment.findViewById(R.id.question_reply_button).performClick();
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful post, the comment screen finishes itself.
        assertTrue(comment.isFinishing());
    }

    @Test
    public void followUpNeedsThePasswordThenIsShown() {
        QuestionDetailActivity detail = openFirst(educationQuestions());
        // The follow-up screen asks for the question's password before anything else.
        detail.findViewById(R.id.addQuesButton).performClick();
        QuestionAddActivity add = next(detail, QuestionAddActivity.class);
        ((EditText) add.findViewById(R.id.check_pwd)).setText("111111");
        add.findViewById(R.id.check_pwd_button).performClick();
        assertTrue(waitFor(() -> "验证密码失败".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) add.findViewById(R.id.check_pwd)).setText("246810");
        add.findViewById(R.id.check_pwd_button).performClick();
        // The follow-up field shows only after the password is verified.
        assertTrue(waitFor(() -> add.findViewById(R.id.add_question).isShown()));
        ((EditText) add.findViewById(R.id.add_question)).setText("新学区什么时候公布？");
        add.findViewById(R.id.question_reply_button).performClick();
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void askADepartmentAQuestion() {
        LivelihoodActivity board = fromMenu(11, LivelihoodActivity.class);
        byId(board.getWindow().getDecorView(), R.id.index_tiwen_button).performClick();
        ReportQuestionActivity ask = next(board, ReportQuestionActivity.class);
        ((EditText) ask.findViewById(R.id.ques_title)).setText("小区门口路灯不亮");
        // A title alone is refused: the content is not typed here but comes back from a separate
        // editor.
        ask.findViewById(R.id.ques_button).performClick();
        assertEquals("未输入问题内容！", ShadowToast.getTextOfLatestToast());

        ask.findViewById(R.id.ques_content).performClick();
        // forResult runs the lambda on the started editor, and its text returns to the ask screen
        // as a result.
        forResult(ask, CommentActivity.class, c -> {
            ((EditText) c.findViewById(R.id.comment_content)).setText("路灯已经坏了一周。");
            c.findViewById(R.id.pub_button).performClick();
        });
        ((Spinner) ask.findViewById(R.id.ques_type)).setSelection(1);
        ((Spinner) ask.findViewById(R.id.ques_public)).setSelection(1);
        ((EditText) ask.findViewById(R.id.pwd)).setText("8642");
        ask.findViewById(R.id.ques_branch).performClick();
        forResult(ask, DepartmentActivity.class, d -> {
            ExpandableListView depts = d.findViewById(R.id.dept_expandableList);
            // The wait lets the department groups load.
            waitFor(() -> depts.getCount() > 2);
            // Flat position 0 is the first group's header, and clicking it expands that group.
            depts.performItemClick(null, 0, 0);
            // Expanding adds the group's children to the flat count.
            assertTrue(waitFor(() -> depts.getCount() > 8));
            // Flat position 1 is now the first child of the expanded group.
            depts.performItemClick(null, 1, 0);
        });
        assertEquals("城管执法局", ((Button) ask.findViewById(R.id.ques_branch)).getText().toString());
        ((EditText) ask.findViewById(R.id.ques_initiator)).setText("赵先生");
        ((EditText) ask.findViewById(R.id.ques_tel)).setText("13900000009");
        // Clearing earlier dialogs makes alert read only the one this submit raises.
        ShadowAlertDialog.reset();
        ask.findViewById(R.id.ques_button).performClick();
        String message = alert();
        // (?s) lets .* cross line breaks. The question number may hold digits and commas, and the
        // message must end with the password typed above.
        assertTrue(message, message.matches("(?s)问题已提交.*问题编号：[\\d,]+以及查询密码：8642"));
    }
}
