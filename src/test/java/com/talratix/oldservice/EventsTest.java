/*
 * Robolectric tests for the events list (home tile 3), an event's detail page and its sign-up
 * form. The helper event() opens the list, waits for both events, and taps a row past any headers.
 * The sign-up form is reached by running party.html with the detail's objects and calling
 * newsDetail.joinin(), as the page's link would. Validation is checked through the message of each
 * alert dialog, with the dialog record cleared between submits.
 */
package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.talratix.PartyDetailActivity;
import com.talratix.PartyJoinActivity;
import com.talratix.PartyListActivity;
import com.talratix.entity.PartyDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The events list, an event's page, and its sign-up form. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends OldServiceTest {

    /** The event in the given row of the list (0: the first), its page opened. */
    private static PartyDetailActivity event(int row) {
        PartyListActivity list = fromMenu(3, PartyListActivity.class);
        // Both titles must show before a row is tapped, so the row index points at a loaded event.
        assertTrue(waitFor(() -> shown(list).contains("海边徒步节") && shown(list).contains("少儿书画比赛")));
        android.widget.ListView rows = find(list.getWindow().getDecorView(), android.widget.ListView.class);
        // tapItem counts header rows, so the header count is added to reach the given event row.
        tapItem(rows, rows.getHeaderViewsCount() + row);
        return next(list, PartyDetailActivity.class);
    }

    @Test
    public void listShowsEventsAndDetailShowsTheTappedOne() {
        PartyDetail event = (PartyDetail) js(event(0), "news");
        assertEquals("海边徒步节", event.getTitle());
        // The event's sign-up end time is read as the string the entity holds.
        assertEquals("2030-12-19 09:00:00", event.getActive_regendtime());
    }

    @Test
    public void signUpRefusesEmptyNameAndBadPhoneThenSucceeds() {
        PartyDetailActivity detail = event(0);
        // party.html is run with the detail's news and newsDetail objects bound under those names
        // before joinin() is called.
        js(page("party.html", "news", js(detail, "news"), "newsDetail", js(detail, "newsDetail")), "newsDetail.joinin()"); // its 我要报名 link
        PartyJoinActivity form = next(detail, PartyJoinActivity.class);
        // Both a button and the phone label must be present, so the form has finished building
        // before its boxes are gathered.
        assertTrue(waitFor(() -> find(form.getWindow().getDecorView(), Button.class) != null && shown(form).contains("手机")));
        Button submit = find(form.getWindow().getDecorView(), Button.class);
        java.util.List<EditText> boxes = new java.util.ArrayList<>();
        // Boxes are gathered in tree order, so index 0 is the name box and index 1 the phone box.
        collect(form.getWindow().getDecorView(), boxes);

        submit.performClick();
        assertEquals("请输入姓名", alert());
        boxes.get(0).setText("王小明");
        // Five digits is too short to pass the phone check.
        boxes.get(1).setText("12345");
        // Clearing the dialog record makes alert() wait for the next dialog instead of returning
        // the previous message.
        ShadowAlertDialog.reset();
        submit.performClick();
        assertEquals("手机格式错误", alert());
        // An eleven-digit number passes, so this submit is expected to succeed.
        boxes.get(1).setText("13912345678");
        ShadowAlertDialog.reset();
        submit.performClick();
        assertEquals("报名成功", alert());
    }

    /** 少儿书画比赛 ended on 11-10 (its sign-up closed 10-30): a sign-up is told so. */
    @Test
    public void signUpForAnEndedEventIsRefused() {
        PartyDetailActivity detail = event(1);
        js(page("party.html", "news", js(detail, "news"), "newsDetail", js(detail, "newsDetail")), "newsDetail.joinin()");
        PartyJoinActivity form = next(detail, PartyJoinActivity.class);
        assertTrue(waitFor(() -> find(form.getWindow().getDecorView(), Button.class) != null));
        // The fields are left empty, yet the ended-event message is expected, so that check must
        // come before the field checks.
        find(form.getWindow().getDecorView(), Button.class).performClick();
        assertEquals("活动已结束", alert());
    }

    /** The visible edit boxes, in screen order. */
    private static void collect(android.view.View v, java.util.List<EditText> out) {
        // Hidden views and everything under them are skipped, so a hidden box cannot shift the
        // indexes of the visible ones.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            // The walk does not look inside an edit box.
            out.add((EditText) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
