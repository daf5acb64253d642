/*
 * Drives the old app's comment drawer on an article under Robolectric, starting from the splash
 * and home menu that toMenu reaches. The first test stores a signed-in user, opens the home
 * gallery's first headline and waits for the drawer's comments. It then opens the drawer, pulls
 * its list to reload and checks that no comment shows twice. Next it writes a comment in
 * CommentActivity, hands that screen's result back to the article and tries the same text again.
 * The second test opens an article from the 新闻 tile and reads the drawer's empty-thread text.
 */
package com.talratix.oldnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.talratix.CommentActivity;
import com.talratix.MainMenuActivity;
import com.talratix.NewsActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.news.NewsTest;
import com.talratix.widget.CommentSlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A signed-in reader opens a headline from the home menu, reads its comments in the drawer and adds one. */
@RunWith(RobolectricTestRunner.class)
public class OldCommentTest extends OldNewsTest {

    @Test
    public void readTheCommentsOfAnArticleThenCommentOnIt() {
        // The user is stored before toMenu so that every screen started afterwards sees a
        // signed-in reader, and commit writes it synchronously before the splash starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("uid", "77").putString("username", "reader").putString("mobile", "13800000077").commit();
        MainMenuActivity menu = toMenu();
        gallery(menu).performItemClick(null, 0, 0);
        NewsDetailActivity article = next(menu, NewsDetailActivity.class);
        CommentSlidingDrawer drawer = article.getCommentSld();
        assertTrue(waitFor(() -> drawer.getCommentCount() == 2));
        ImageView handle = drawer.findViewById(R.id.comment_sld_hander_img);
        // The handle's closed colour is kept so it can be compared after opening and again after
        // closing.
        int closed = colour(handle);
        SlidingDrawer sld = drawer.findViewById(R.id.comment_sld);
        sld.open();
        assertTrue(waitFor(() -> {
            // Each poll lays the tree out again, since the drawer's list makes its row views only
            // during layout.
            layout(article.getWindow().getDecorView());
            return text(drawer).contains("希望周末也能办。") && text(drawer).contains("港城网友");
        }));
        assertEquals("展开评论 turns to 收起评论", "comment_pic_slidingdown", picture(handle));
        assertNotEquals(closed, colour(handle));
        // Splitting with limit -1 gives one piece more than the number of matches, so a result of
        // 1 means the comment is shown exactly once.
        assertEquals(1, text(drawer).split("希望周末也能办。", -1).length - 1);
        // The current page list is kept by reference so the wait below can tell when the pull has
        // replaced it.
        java.util.List<?> page = drawer.commentdatas;
        NewsTest.drag(drawer.commentListView, 200);
        assertTrue(waitFor(() -> drawer.commentdatas != page));
        layout(article.getWindow().getDecorView());
        // After the reload the same count must still be 1, which shows the reloaded page was not
        // appended to the old one.
        assertEquals(1, text(drawer).split("希望周末也能办。", -1).length - 1);

        fingerTap(article, drawer.getWriteButton());
        // The write button starts CommentActivity for a result, and the same intent is used both
        // to start that screen here and to hand its result back to the article.
        Intent write = shadowOf(article).getNextStartedActivityForResult().intent;
        CommentActivity comment = start(CommentActivity.class, write);
        ((EditText) comment.findViewById(R.id.comment_content)).setText("植树时间是几点？");
        comment.findViewById(R.id.pub_button).performClick();
        assertTrue(waitFor(comment::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between the activities it starts, so the comment
        // screen's result intent is delivered to the article by hand.
        shadowOf(article).receiveResult(write, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        assertTrue(waitFor(() -> {
            layout(article.getWindow().getDecorView());
            return text(drawer).contains("植树时间是几点？");
        }));

        // The same text is sent again from the same intent, and the expected toast is a refusal of
        // the duplicate.
        CommentActivity again = start(CommentActivity.class, write);
        ((EditText) again.findViewById(R.id.comment_content)).setText("植树时间是几点？");
        again.findViewById(R.id.pub_button).performClick();
        assertTrue(waitFor(() -> "发表内容重复".equals(ShadowToast.getTextOfLatestToast())));
        sld.close();
        // Closing the drawer turns the handle's picture and colour back to the closed ones.
        assertEquals("comment_pic_slidingup", picture(handle));
        assertEquals("closed again: 展开评论 in the first colour", closed, colour(handle));
    }

    @Test
    public void anArticleWithoutCommentsSaysSoInItsDrawer() {
        // This article has no comments, and the drawer is read only after it is opened and laid
        // out on each poll.
        NewsActivity news = openTile(toMenu(), "新闻", NewsActivity.class, "图书馆新馆开放预约");
        tap(news.getWindow().getDecorView(), "图书馆新馆开放预约");
        NewsDetailActivity article = next(news, NewsDetailActivity.class);
        CommentSlidingDrawer drawer = article.getCommentSld();
        ((SlidingDrawer) drawer.findViewById(R.id.comment_sld)).open();
        assertTrue(waitFor(() -> {
            layout(article.getWindow().getDecorView());
            return text(drawer).contains("暂无评论");
        }));
    }
}
