/*
 * Tests the 身边 tab (home tab index 2) against the stub server: filtering the feed by a tag, likes,
 * comments and replies, publishing with a picked photo, and the user centre's own-post list with
 * delete. The w360dp-h3000dp qualifier makes the screen tall, so the RecyclerView lays out many
 * rows at once. That lets row() find posts among the attached children without scrolling. Actions
 * that need an account first ask for LoginActivity, and logInAsked completes the login through the
 * API before the action is repeated.
 */
package com.talratix.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talratix.R;
import com.talratix.ui.around.activity.PubActivity;
import com.talratix.ui.around.viewholder.AroundViewHolder;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.activity.MyAroundActivity;
import com.talratix.ui.user.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The 身边 feed, publishing a post, my posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class AroundTest extends AroundBase {

    @Test
    public void feedFiltersByTagAndTakesLikesCommentsAndReplies() {
        MainActivity main = homeTab(2);
        RecyclerView list = main.findViewById(R.id.around_listview);
        assertTrue(shown(main), settle(() -> shown(main).contains("海边日落")));
        // The row is found by the end of its title, because a tag prefix comes first.
        AroundViewHolder food = row(list, "这家海鲜面馆不错");
        Spanned title = (Spanned) food.titleView.getText();
        // The first ClickableSpan in the title is its tag link; clicking it filters the feed to
        // that tag.
        title.getSpans(0, title.length(), ClickableSpan.class)[0].onClick(food.titleView);
        assertTrue(shown(main), settle(() -> !shown(main).contains("海边日落")));
        assertTrue(shown(main).contains("美食") && shown(main).contains("这家海鲜面馆不错"));
        // Closing the search bar clears the filter, so the unfiltered post comes back.
        main.findViewById(R.id.around_searchbar_close).performClick();
        assertTrue(shown(main), settle(() -> shown(main).contains("海边日落")));

        AroundViewHolder sunset = row(list, "海边日落");
        sunset.popImage.performClick();
        // A like while logged out asks for the login screen instead of liking.
        sunset.zanView.performClick();
        logInAsked(main, "13800000002");
        waitFor(() -> false, 200);
        // The row is looked up again because the list may have rebound its holders after login.
        row(list, "海边日落").zanView.performClick();
        // After a like the label switches to "取消"; a second tap turns it back to "赞".
        assertTrue(settle(() -> "取消".equals(row(list, "海边日落").zanView.getText().toString())));
        row(list, "海边日落").zanView.performClick();
        assertTrue(settle(() -> "赞".equals(row(list, "海边日落").zanView.getText().toString())));

        row(list, "海边日落").commentView.performClick();
        send(main, "发表评论", "真美，去哪拍的？");
        // A new comment shows as "name：text", under the name the server gives the logged-in phone.
        assertTrue(shown(main), settle(() -> shown(main).contains("老张：真美，去哪拍的？")));
        ListView comments = row(list, "海边日落").commentListView;
        // Clicking the first comment starts a reply to its author, which the popup's hint names.
        comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
        send(main, "回复 海滨快讯网友0001", "谢谢夸奖");
        assertTrue(shown(main), settle(() -> shown(main).contains("老张：谢谢夸奖")));
        // The count reaches three once the comment and the reply are added.
        assertTrue(shown(main).contains("3条评论"));
    }

    @Test
    public void publishingNeedsLoginThenThePostLeadsTheFeed() throws Exception {
        MainActivity main = homeTab(2);
        assertTrue(shown(main), settle(() -> shown(main).contains("海边日落")));
        // The first tap asks for login; only the second tap, after logging in, opens PubActivity.
        main.findViewById(R.id.around_add).performClick();
        logInAsked(main, "13800000002");
        main.findViewById(R.id.around_add).performClick();
        PubActivity pub = next(main, PubActivity.class);
        assertTrue(shown(pub), settle(() -> shown(pub).contains("随手拍")));
        pub.findViewById(R.id.main_toolbar_right).performClick();
        // Sending with an empty title only shows this toast.
        assertEquals("请输入标题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.pub_title)).setText("公园的银杏黄了");
        ((EditText) pub.findViewById(R.id.pub_content)).setText("周末去看看吧。");
        findText(pub.findViewById(R.id.pub_tags), "随手拍").performClick();
        pub.findViewById(R.id.pub_images).performClick();
        // The photo picker's intent is popped here and then answered with receiveResult.
        Intent picker = shadowOf(pub).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ginkgo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // The picker's result carries the chosen file paths under SELECTED_PHOTOS.
        shadowOf(pub).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        assertTrue(shown(pub).contains("已选1张"));
        pub.findViewById(R.id.main_toolbar_right).performClick();
        assertTrue(settle(pub::isFinishing));
        RecyclerView list = main.findViewById(R.id.around_listview);
        // The new post must lead the feed, at adapter position 0.
        assertTrue(settle(() -> row(list, "公园的银杏黄了") != null && list.getChildAdapterPosition(row(list, "公园的银杏黄了").itemView) == 0));
        AroundViewHolder post = row(list, "公园的银杏黄了");
        // The chosen tag is put in front of the title in #tag# form.
        assertTrue(post.titleView.getText().toString().startsWith("#随手拍#"));
        assertEquals(View.VISIBLE, post.imageView.getVisibility());
    }

    @Test
    public void myPostsFromTheUserCentreTakeACommentAndADelete() {
        MainActivity main = homeTab(2);
        RecyclerView feed = main.findViewById(R.id.around_listview);
        assertTrue(shown(main), settle(() -> row(feed, "出一辆九成新自行车") != null));
        Spanned tag = (Spanned) row(feed, "出一辆九成新自行车").titleView.getText();
        // The bike post's tag link filters the feed before the user centre is opened.
        tag.getSpans(0, tag.length(), ClickableSpan.class)[0].onClick(row(feed, "出一辆九成新自行车").titleView);
        assertTrue(shown(main), settle(() -> !shown(main).contains("海边日落")));
        main.findViewById(R.id.main_toolbar_right).performClick();
        UserCenterActivity centre = next(main, UserCenterActivity.class);
        centre.findViewById(R.id.shenbian_layout).performClick();
        // Logs in as a different phone than the feed test uses, so only that account's posts are
        // listed.
        logInAsked(centre, "13800000001");
        centre.findViewById(R.id.shenbian_layout).performClick();
        MyAroundActivity mine = next(centre, MyAroundActivity.class);
        RecyclerView list = mine.findViewById(R.id.myaround_listview);
        assertTrue(shown(mine), settle(() -> shown(mine).contains("出一辆九成新自行车")));
        assertFalse(shown(mine).contains("海边日落"));

        row(list, "这家海鲜面馆不错").commentView.performClick();
        send(mine, "发表评论", "还在营业");
        // For this phone the commenter's name is "海滨快讯网友0001".
        assertTrue(shown(mine), settle(() -> shown(mine).contains("海滨快讯网友0001：还在营业")));

        // A long press opens a confirm dialog, and its positive button deletes the post.
        row(list, "出一辆九成新自行车").itemView.performLongClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(mine), settle(() -> !shown(mine).contains("出一辆九成新自行车")));
        assertTrue(shown(mine).contains("这家海鲜面馆不错"));
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) main.findViewById(R.id.around_refreshlayout)).startRefresh();
        // Refreshing the home feed, still filtered by the bike post's tag, must leave it empty
        // after the delete.
        assertTrue(shown(main), settle(() -> feed.getAdapter().getItemCount() == 0));
    }

    /** The shown row whose title ends with the given text, or null. */
    static AroundViewHolder row(RecyclerView list, String title) {
        // Only attached children are searched, each cast to AroundViewHolder; a row not laid out
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            AroundViewHolder h = (AroundViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (h.titleView.getText().toString().endsWith(title)) {
                return h;
            }
        }
        return null;
    }

    /** Types into the inline comment popup (checking its hint) and taps send. */
    static void send(Activity screen, String hint, String words) {
        // A short real-time wait lets the comment popup appear before it is looked up.
        waitFor(() -> false, 200);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText input = popup.getContentView().findViewById(R.id.around_comment_content);
        assertEquals(hint, input.getHint().toString());
        input.setText(words);
        // Tapping send submits the typed text; callers then wait for it to appear in the list.
        popup.getContentView().findViewById(R.id.around_comment_send).performClick();
    }
}
