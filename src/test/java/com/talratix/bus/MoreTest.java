package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.File;

import com.talratix.ClearService;
import com.talratix.R;
import com.talratix.TalraTixApplication;
import com.talratix.entity.UserInfo;
import com.talratix.bus.widget.refreshListView.ContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends BusTest {

    /** More tab: each row shows its word and is tall enough to tap; unread feedback replies show beside their row. */
    @Test
    public void rowsShowTheirWords() {
        RuntimeEnvironment.getApplication().getSharedPreferences("message_count", Context.MODE_PRIVATE).edit().putInt("count", 2).commit();
        MainActivity more = tab("more");
        assertTrue(shown(more), shown(more).contains("新闻\n分享\n意见反馈\n(2条新消息)\n使用指南\n检查更新\n关于\n系统设置\n"));
        View feedback = more.findViewById(R.id.setting_feedback_rl);
        assertTrue(feedback.getHeight() > 0);
        feedback.performClick();
        next(more, FeedBackCustomActivity.class);
        assertFalse(shown(more), shown(more).contains("条新消息"));
    }

    /** More tab -> system settings: a wider nearby radius is kept and the nearby tab then reaches 莱山区政府 (about 640 m off) too. */
    @Test
    public void nearbyRadiusSetting() {
        MainActivity more = tab("more");
        more.findViewById(R.id.setting_sys_rl).performClick();
        SystemSettingActivity settings = next(more, SystemSettingActivity.class);
        settings.findViewById(R.id.nearby_setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals("1000米", ((TextView) settings.findViewById(R.id.nearby_setting_value)).getText().toString());

        System.setProperty("stub.location", "37.4706,121.4519");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.nearby_list);
        waitFor(() -> text(list).contains("莱山区政府[南]"));
        assertTrue(text(list), text(list).contains("迎春大街[南]"));
    }

    /** Line page -> report an error: empty text refused; the report names the line and the boarding stop. */
    @Test
    public void reportAnError() {
        System.setProperty("stub.location", "37.4706,121.4519");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.nearby_list);
        waitFor(() -> text(list).contains("迎春大街"));
        tapRow(list, "迎春大街");
        BusLineDetailActivity detail = next(main, BusLineDetailActivity.class);
        detail.findViewById(R.id.error_btn).performClick();
        CorrectErrorActivity report = next(detail, CorrectErrorActivity.class);
        assertTrue(shown(report), shown(report).contains("线路：2 莱山区政府-滨海中路 站点：迎春大街"));
        Button submit = find(report.getWindow().getDecorView(), Button.class);
        submit.performClick();
        assertEquals("请输入纠错内容", ShadowToast.getTextOfLatestToast());
        find(report.getWindow().getDecorView(), EditText.class).setText("站牌位置变了");
        submit.performClick();
        waitFor(report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(report).isEmpty());
    }

    /** More tab -> bus news: the gallery shows the picture article (type a), the list below it the other bus news. */
    @Test
    public void newsList() {
        MainActivity more = tab("more");
        more.findViewById(R.id.setting_news_rl).performClick();
        NewsListActivity news = next(more, NewsListActivity.class);
        waitFor(() -> shown(news).contains("改造期间1路在南侧候车"));
        assertTrue(shown(news), shown(news).contains("2路延长运营至滨海中路\n火车站站台改造\n改造期间1路在南侧候车\n"));
        assertFalse(shown(news), shown(news).contains("即日起2路公交末站延至滨海中路"));
    }

    private static NewsDetailActivity article() {
        MainActivity more = tab("more");
        more.findViewById(R.id.setting_news_rl).performClick();
        NewsListActivity news = next(more, NewsListActivity.class);
        ListView list = find(news.getWindow().getDecorView(), ContentView.class).getListView();
        waitFor(() -> text(list).contains("改造期间1路在南侧候车"));
        tapRow(list, "改造期间1路在南侧候车");
        return next(news, NewsDetailActivity.class);
    }

    /** News list -> an article: the page gets the server's article through its "news" bridge; a tap loads a picture left to load on tap. */
    @Test
    public void newsDetail() {
        WebView web = article().findViewById(R.id.webView1);
        waitFor(() -> shadowOf(web).getJavascriptInterface("news") != null);
        assertEquals("file:///android_asset/mobile.html", shadowOf(web).getLastLoadedUrl());
        Scriptable page = page("mobile.html", "news", shadowOf(web).getJavascriptInterface("news"), "showimage", shadowOf(web).getJavascriptInterface("showimage"));
        assertEquals("火车站站台改造", js(page, "shown.title.innerText"));
        assertTrue(js(page, "shown.content.innerHTML").contains("1路在车站南侧候车"));
        js(page, "tapImg({getAttribute: function (a) { return a == 'realUrl' ? 'http://old.portal.example/img/bus/2.png' : 'true'; }}, 0)");
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:refreshImg('http://old.portal.example/img/bus/2.png', ")));
    }

    /** The bus comment screen (nothing in the app opens it): empty text refused, a comment kept once, the article counts it;
     * a signed-in reader's two comments in the article's drawer count too, once the article is fetched again. */
    @Test
    public void commentOnNews() {
        for (String expected : new String[] {"提交成功", "发表内容重复"}) {
            CommentActivity comment = start(CommentActivity.class, new Intent().putExtra("id", 802));
            comment.findViewById(R.id.pub_button).performClick();
            assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
            ((EditText) comment.findViewById(R.id.comment_content)).setText("末班车几点到滨海中路？");
            comment.findViewById(R.id.pub_button).performClick();
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        NewsDetailActivity article = article();
        waitFor(() -> article.getCommentSld().getCommentCount() == 1);
        assertEquals("1", ((TextView) article.findViewById(R.id.follownum)).getText().toString());

        TalraTixApplication.userinfo = new UserInfo();
        TalraTixApplication.userinfo.setUid("77");
        try {
            for (String text : new String[] {"改造到哪天？", "南侧候车点在哪？"}) {
                article.getCommentSld().getWriteButton().performClick();
                com.talratix.CommentActivity write = start(com.talratix.CommentActivity.class,
                        shadowOf(article).getNextStartedActivityForResult().intent);
                ((EditText) write.findViewById(R.id.comment_content)).setText(text);
                write.findViewById(R.id.pub_button).performClick();
                waitFor(write::isFinishing);
                assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            TalraTixApplication.userinfo = null;
        }
        // The cached copy of the article (kept until its modifytime changes) goes as the app's start cleans it.
        Robolectric.buildService(ClearService.class).create().startCommand(0, 1);
        File cached = new File(TalraTixApplication.getInstance().getTmpNewsPath(), "news_802");
        waitFor(() -> !cached.exists());
        NewsDetailActivity again = article();
        waitFor(() -> again.getCommentSld().getCommentCount() == 3);
        assertEquals("3", ((TextView) again.findViewById(R.id.follownum)).getText().toString());
    }

    /** The bus share screen (nothing in the app opens it): sharing is not available here and the screen says so. */
    @Test
    public void shareFails() {
        ShareEditActivity share = start(ShareEditActivity.class,
                new Intent().putExtra("platform", SinaWeibo.NAME).putExtra("text", "2路延长运营至滨海中路"));
        assertTrue(shown(share), shown(share).contains("2路延长运营至滨海中路"));
        share.findViewById(R.id.share_edit_right_button).performClick();
        waitFor(() -> "分享失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
