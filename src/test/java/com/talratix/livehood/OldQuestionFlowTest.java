/*
 * Exercises the older ask screen, the 我的民声 list, the details screen with its follow-up, and the
 * comments screen, each started directly with start and the extras it reads. The first test chains
 * them: a question is asked, with its department chosen through a for-result round trip, and is
 * then found in the list and in its details. Details id 1 is then used for a follow-up, and its
 * comments are read. The second test calls ask twice to show that only the 不公开 choice needs a
 * query password, and that both questions are listed afterwards.
 */
package com.talratix.livehood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talratix.R;
import com.talratix.ui.livelihood.activities.AskQuestionsActivity;
import com.talratix.ui.livelihood.activities.ChooseDepartmentActivity;
import com.talratix.ui.livelihood.activities.DetailsActivity;
import com.talratix.ui.livelihood.activities.LiveHoodCommentsActivity;
import com.talratix.ui.user.activity.MyliveliHoodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The older question screens, started as their callers start them, against the Jdms service. */
@RunWith(RobolectricTestRunner.class)
public class OldQuestionFlowTest extends LivehoodTest {

    @Test
    public void askKeepAsFavouriteReadDetailFollowUpAndComments() {
        AskQuestionsActivity ask = start(AskQuestionsActivity.class, new Intent());
        // The login is done on the ask screen itself, before any field is filled.
        logInByApi(ask, "13800000001");
        ask.findViewById(R.id.decod_edit).performClick();
        // The request is peeked, not taken, so its intent is still at hand when the chooser's
        // result is sent back to ask.
        ShadowActivity.IntentForResult forResult = shadowOf(ask).peekNextStartedActivityForResult();
        ChooseDepartmentActivity choose = next(ask, ChooseDepartmentActivity.class);
        ListView departs = choose.findViewById(R.id.choose_department_list);
        assertTrue(settle(() -> text(departs).contains("交通局")));
        View transport = row(departs, "交通局");
        departs.performItemClick(transport, departs.indexOfChild(transport), 0);
        // The result code and intent the chooser set on the row click are handed to ask by hand
        // through receiveResult.
        shadowOf(ask).receiveResult(forResult.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ((EditText) ask.findViewById(R.id.title_edit)).setText("公交站台缺少雨棚");
        ((EditText) ask.findViewById(R.id.content_edit)).setText("幸福路公交站没有雨棚，雨天候车不便。");
        ((Spinner) ask.findViewById(R.id.type_sp)).setSelection(2);
        ((Spinner) ask.findViewById(R.id.public_sp)).setSelection(1);
        ((EditText) ask.findViewById(R.id.key_edit)).setText("246810");
        ((EditText) ask.findViewById(R.id.name_edit)).setText("市民甲");
        ((EditText) ask.findViewById(R.id.phone_edit)).setText("13800000001");
        ((EditText) ask.findViewById(R.id.emile_edit)).setText("a@example.com");
        // Lets the spinner selections and text changes take effect before the send.
        settle(() -> true);
        ask.findViewById(R.id.ask_button).performClick();
        // The toast is the failure message; a send that goes through finishes the ask screen.
        assertTrue(ShadowToast.getTextOfLatestToast(), settle(ask::isFinishing));

        MyliveliHoodActivity mine = start(MyliveliHoodActivity.class, new Intent());
        View list = mine.findViewById(R.id.recyclerView);
        // The row must show both the title and the department picked through the chooser.
        assertTrue(shown(mine), settle(() -> text(list).contains("公交站台缺少雨棚") && text(list).contains("交通局")));
        row((android.view.ViewGroup) list, "公交站台缺少雨棚").performClick();
        DetailsActivity asked = next(mine, DetailsActivity.class);
        assertTrue(settle(() -> shown(asked).contains("幸福路公交站没有雨棚，雨天候车不便。")));

        // Started with id 1, a question that already has a reply.
        DetailsActivity answered = start(DetailsActivity.class, new Intent().putExtra("id", 1));
        assertTrue(settle(() -> shown(answered).contains("已督促供热公司排查，三日内整改。")));
        answered.findViewById(R.id.secondask_button).performClick();
        // The follow-up button raises the password dialog, which is confirmed with an empty
        // password, and the follow-up still goes through as checked below.
        enterPassword("");
        ((EditText) answered.findViewById(R.id.livehoodquestion_comment_content)).setText("现在还是不热。");
        answered.findViewById(R.id.livehoodquestion_comment_send).performClick();
        // Both must hold at once: the 追问成功 toast and the new text on the page.
        assertTrue(settle(() -> "追问成功".equals(ShadowToast.getTextOfLatestToast()) && shown(answered).contains("现在还是不热。")));

        LiveHoodCommentsActivity comments = start(LiveHoodCommentsActivity.class, new Intent().putExtra("detailsId", 1));
        assertTrue(settle(() -> shown(comments).contains("\u3000\u3000我家也一样冷。") && shown(comments).contains("已经好转了。")));
        // The shown text starts with the screen's 评论 title.
        assertTrue(shown(comments), shown(comments).startsWith("评论\n"));
    }

    /** A question asked 公开 needs no password, one asked 不公开 does; 我的民声 then lists both. */
    @Test
    public void aPublicQuestionNeedsNoPasswordAPrivateOneDoesAndMyQuestionsListsBoth() {
        // A public question needs no password, so the screen finishes at once.
        AskQuestionsActivity open = ask("路口信号灯故障", "公开");
        assertTrue(ShadowToast.getTextOfLatestToast(), settle(open::isFinishing));
        AskQuestionsActivity closed = ask("楼道灯不亮", "不公开");
        // Without a password the private question is refused with a prompt to set one, and the
        // screen stays open.
        assertTrue(settle(() -> "请设置查询密码".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) closed.findViewById(R.id.key_edit)).setText("1357");
        closed.findViewById(R.id.ask_button).performClick();
        assertTrue(settle(closed::isFinishing));

        MyliveliHoodActivity mine = start(MyliveliHoodActivity.class, new Intent());
        View list = mine.findViewById(R.id.recyclerView);
        assertTrue(shown(mine), settle(() -> text(list).contains("路口信号灯故障") && text(list).contains("楼道灯不亮")));
        // The list's bottom equals its parent's height, so the list reaches the foot of the
        // screen.
        assertEquals("the list reaches the screen's foot", ((View) list.getParent()).getHeight(), list.getBottom());
    }

    /** Fills the ask screen of a logged-in user with the title and the 是否公开 choice of those words, no password, and sends. */
    private static AskQuestionsActivity ask(String title, String choice) {
        AskQuestionsActivity ask = start(AskQuestionsActivity.class, new Intent());
        // Every call logs in the same number, so both questions belong to one user and show in one
        // list.
        logInByApi(ask, "13800000003");
        ((EditText) ask.findViewById(R.id.title_edit)).setText(title);
        ((EditText) ask.findViewById(R.id.content_edit)).setText(title + "，请尽快处理。");
        ((Spinner) ask.findViewById(R.id.type_sp)).setSelection(1);
        Spinner open = ask.findViewById(R.id.public_sp);
        // Matches the adapter item equal to the given word, not a position. With no match the
        // spinner keeps its first selection, and if several items match, the last one wins.
        for (int i = 0; i < open.getCount(); i++) {
            if (choice.equals(open.getItemAtPosition(i))) {
                open.setSelection(i);
            }
        }
        ((EditText) ask.findViewById(R.id.name_edit)).setText("市民乙");
        ((EditText) ask.findViewById(R.id.phone_edit)).setText("13800000003");
        ((EditText) ask.findViewById(R.id.emile_edit)).setText("b@example.com");
        settle(() -> true);
        // Cleared, so any toast read afterwards comes from this send, e.g. the password prompt.
        ShadowToast.reset();
        ask.findViewById(R.id.ask_button).performClick();
        return ask;
    }
}
