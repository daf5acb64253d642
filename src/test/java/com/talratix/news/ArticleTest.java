/*
 * Covers the article screen: favouring and unfavouring, share, and voting through sendResult. It
 * also covers posting a comment and a reply, opening an article from a push message or a
 * jiaodonglink link, and the prompts for voting logged out and for an empty comment. Articles are
 * reached with openArticle from home, and each outcome is awaited as the latest toast through
 * toast. PAGE is the URL the web view must load, with the news id appended.
 */
package com.talratix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.talratix.R;
import com.talratix.entities.PushMessage;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.news.activity.CommentListActivity;
import com.talratix.ui.news.activity.NewsDetailActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An article, its favourite, share and poll; its comments; an article by its news id. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends NewsTest {
    static final String PAGE = "http://api.portal.example/headlines/V10/News/show?newsid=";

    @Test
    public void anArticleIsFavouredUnfavouredSharedAndVotedIn() {
        MainActivity main = toHome();
        NewsDetailActivity detail = openArticle(main, 1);
        // Item 1 of the list is article 013701002, loaded as PAGE plus that id.
        assertEquals(PAGE + "013701002", ((WebView) detail.findViewById(R.id.webView)).getUrl());
        View star = detail.findViewById(R.id.collection);
        // Records the star's colour before favouring, to compare against afterwards.
        int unfavoured = colour(star);
        star.performClick();
        // The first tap, made while logged out, leads to a login request that logInAsked
        // completes, so only the second tap favours.
        logInAsked(detail, "13800000001");
        star.performClick();
        assertTrue(toast("收藏成功"));
        assertTrue(star.isSelected());
        // A favoured star must look different, not just report being selected.
        assertNotEquals("已收藏 is its own picture", unfavoured, colour(star));
        star.performClick();
        assertTrue(toast("已取消收藏"));
        assertFalse(star.isSelected());
        detail.findViewById(R.id.share).performClick();
        assertTrue(toast("分享功能不可用"));
        // Called directly as the page's vote callback. The same vote sent a second time is refused
        // with 您已经投过票了.
        detail.sendResult("31", "王芳", "芝罘区");
        assertTrue(toast("投票成功"));
        detail.sendResult("31", "王芳", "芝罘区");
        assertTrue(toast("您已经投过票了"));
    }

    @Test
    public void aCommentAndAReplyArePostedAndListed() {
        MainActivity main = toHome();
        NewsDetailActivity detail = openArticle(main, 2);
        detail.findViewById(R.id.writeComments).performClick();
        logInAsked(detail, "13800000001");
        // After the login, the comment button is tapped again to open the popup for send.
        detail.findViewById(R.id.writeComments).performClick();
        send("路面平整多了");
        assertTrue(toast("评论成功"));
        detail.findViewById(R.id.comments).performClick();
        CommentListActivity comments = next(detail, CommentListActivity.class);
        View list = comments.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> text(list).contains("路面平整多了")));
        ((android.view.ViewGroup) list).getChildAt(0).performClick();
        send("同感");
        assertTrue(toast("评论成功"));
        // The reply is listed after a full-width colon.
        assertTrue(waitFor(() -> text(list).contains("：同感")));
    }

    @Test
    public void aPushMessageOrALinkOpensTheArticleByItsNewsId() {
        MainActivity main = toHome();
        // A push message holding only an id is enough to open its article.
        PushMessage push = new Gson().fromJson("{\"id\":\"013701007\"}", PushMessage.class);
        NewsDetailActivity detail = start(NewsDetailActivity.class, new Intent(main, NewsDetailActivity.class).putExtra("push", push));
        assertTrue(waitFor(() -> (PAGE + "013701007").equals(((WebView) detail.findViewById(R.id.webView)).getUrl())));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jiaodonglink://news/detail?newsid=013701009"))
                .addCategory(Intent.CATEGORY_BROWSABLE); // as a browser opens a tapped link
        // The manifest must route a browsable jiaodonglink view to NewsDetailActivity.
        assertEquals(NewsDetailActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Built with the link as its starting intent, as the system would launch it.
        ActivityController<NewsDetailActivity> opened = Robolectric.buildActivity(NewsDetailActivity.class, link).setup();
        WebView page = opened.get().findViewById(R.id.webView);
        assertTrue(waitFor(() -> (PAGE + "013701009").equals(page.getUrl())));
        // A new link on the running screen reloads the web view with the new id.
        opened.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jiaodonglink://news/detail?newsid=013701004")));
        assertTrue(waitFor(() -> (PAGE + "013701004").equals(page.getUrl())));
        opened.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jiaodonglink://news/detail?newsid=099999999")));
        // An id with no article gives the 新闻不存在 toast.
        assertTrue(toast("新闻不存在"));
    }

    @Test
    public void votingLoggedOutAsksToLogInAndAnEmptyCommentIsRefused() throws InterruptedException {
        NewsDetailActivity detail = openArticle(toHome(), 1);
        Thread script = new Thread(() -> detail.sendResult("31", "王芳", "芝罘区")); // the page's script calls in on its own thread
        script.start();
        script.join();
        // The login dialog must still come up, although the vote call arrived off the main thread.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录", shadowOf(ask).getTitle());
        // The positive button leads to the login that logInAsked completes.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        logInAsked(detail, "13800000002");
        detail.findViewById(R.id.writeComments).performClick();
        send("");
        // An empty comment is refused with a prompt rather than posted.
        assertTrue(toast("请输入评论内容"));
    }

    /** Types into the comment popup and taps its send word. */
    private static void send(String words) {
        // Takes the application's latest popup, so it must be called after the comment popup has
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.editText)).setText(words);
        popup.getContentView().findViewById(R.id.sure).performClick();
    }

    private static boolean toast(String text) {
        // Polls until the latest toast equals the text; a later toast with other text hides an
        // earlier match.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
