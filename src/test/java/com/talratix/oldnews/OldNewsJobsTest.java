/*
 * Walks the old app's reading jobs under Robolectric, each starting from the splash and home menu
 * that toMenu gives. The tests cover channel tabs with an ad row and a special, and an article
 * whose HTML page is loaded and queried through js with the article object bound. They also cover
 * a picture held back on a mobile network, paging and offline reading of a channel, and a topic
 * vote. A last test runs the photo gallery through a fling, a save and a two-finger pinch. Private
 * helpers find a channel's list, count its brief rows, read a topic's object from its web view,
 * build multi-finger touch events and read an image's scale. Network state is set on the
 * ConnectivityManager shadow, and toasts are read from ShadowToast.
 */
package com.talratix.oldnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talratix.AdvDetailActivity;
import com.talratix.ImageDetailActivity;
import com.talratix.ImageListActivity;
import com.talratix.MainMenuActivity;
import com.talratix.NewsActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.NewsSpecialActivity;
import com.talratix.R;
import com.talratix.SettingsActivity;
import com.talratix.TopicListActivity;
import com.talratix.TopicPointActivity;
import com.talratix.entity.AdvList;
import com.talratix.entity.NewsDetail;
import com.talratix.entity.NewsList;
import com.talratix.entity.TopicDetail;
import com.talratix.widget.AdvGallery;
import com.talratix.widget.MutilTouchImageView;

import org.junit.Test;
import org.mozilla.javascript.Scriptable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** News by channel, specials and an article; topics and a vote; photo galleries and a pinch: each from the old start. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsJobsTest extends OldNewsTest {

    @Test
    public void newsByChannelThenASpecialAndAnArticle() {
        NewsActivity news = openTile(toMenu(), "新闻", NewsActivity.class, "老字号年货大集开市");
        String page = shown(news);
        // The first screen must already show several channel names and a row of the default
        // channel.
        assertTrue(page, page.contains("要闻") && page.contains("健康") && page.contains("市民服务中心延长办理时间"));
        assertTrue(page, page.contains("专题：冬季供暖") && page.contains("专题"));
        // click matches a text view's whole text, so only the 本地 tab is clicked and not rows that
        // merely contain the word.
        click(news.getWindow().getDecorView(), "本地");
        assertTrue(waitFor(() -> {
            layout(news.getWindow().getDecorView());
            return shown(news).contains("供暖报修热线开通");
        }));
        ListView list = find(news.getWindow().getDecorView(), ListView.class);
        // Each row whose adapter item is an AdvList is clicked, and the screen started next must
        // be the ad's detail.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof AdvList) {
                list.performItemClick(null, i, 0);
            }
        }
        AdvDetailActivity ad = next(news, AdvDetailActivity.class);
        WebView adPage = find(ad.getWindow().getDecorView(), WebView.class);
        // The loaded article is registered on the web view as its 'news' script interface, so
        // polling for it waits out the background load.
        assertTrue(waitFor(() -> shadowOf(adPage).getJavascriptInterface("news") != null));
        assertEquals("老字号年货大集开市", ((NewsDetail) shadowOf(adPage).getJavascriptInterface("news")).getTitle());
        tap(news.getWindow().getDecorView(), "专题：冬季供暖");
        NewsSpecialActivity special = next(news, NewsSpecialActivity.class);
        assertTrue(waitFor(() -> {
            layout(special.getWindow().getDecorView());
            return shown(special).contains("供暖报修热线开通");
        }));
        tap(special.getWindow().getDecorView(), "供暖缴费可在网上办理");
        NewsDetailActivity article = next(special, NewsDetailActivity.class);
        WebView web = find(article.getWindow().getDecorView(), WebView.class);
        assertTrue(waitFor(() -> shadowOf(web).getJavascriptInterface("news") != null));
        NewsDetail detail = (NewsDetail) shadowOf(web).getJavascriptInterface("news");
        assertEquals("供暖缴费可在网上办理", detail.getTitle());
        View frame = article.findViewById(R.id.web_ll); // the page's frame fills the screen above the 评论 bar, which lies over it
        Rect shownPage = new Rect(), bar = new Rect();
        // The frame's visible area, less its bottom padding, must end exactly at the bar's top and
        // stay taller than the bar, so the page stops where the 评论 bar starts.
        assertTrue(waitFor(() -> article.findViewById(R.id.handle).getGlobalVisibleRect(bar) && frame.getGlobalVisibleRect(shownPage)
                && shownPage.height() - frame.getPaddingBottom() > bar.height() && shownPage.bottom - frame.getPaddingBottom() == bar.top));
        assertTrue(detail.getContent().contains("网上营业厅"));
        // The article's HTML is loaded with the detail bound as 'news' and the activity's own
        // 'showimage' interface, so its script fills the page from the same object the web view
        // got.
        Scriptable shownArticle = page("mobile.html", "news", detail, "showimage", shadowOf(web).getJavascriptInterface("showimage"));
        assertEquals("供暖缴费可在网上办理", js(shownArticle, "shown.title.innerText"));
        assertTrue(js(shownArticle, "shown.info.innerText").contains("日报") && js(shownArticle, "shown.content.innerHTML").contains("网上营业厅"));
        js(shownArticle, "tapImg({getAttribute: function () { return null; }}, 0)"); // the reader taps the article's first picture
        // A default of -1 tells a missing extra apart from index 0.
        assertEquals(0, next(article, ImageDetailActivity.class).getIntent().getIntExtra("index", -1));
    }

    /** With 3G网络下不显示图片 on and a mobile network an article's picture waits for a tap (点击加载图片); the tap loads it into the page. */
    @Test
    public void tapLoadsAPictureHeldBackOnAMobileNetwork() {
        MainMenuActivity menu = toMenu();
        ((GridView) menu.findViewById(R.id.menu_right_gridview)).performItemClick(null, 7, 7); // the right-hand menu's 设置
        View settings = next(menu, SettingsActivity.class).getWindow().getDecorView();
        // Only the clickable row, never the root itself, whose text holds the option's label is
        // clicked, and this turns the option on.
        find(settings, View.class, v -> v != settings && v.isClickable() && text(v).contains("3G网络下不显示图片")).performClick();
        ConnectivityManager net = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is set after the option is on, so the article loaded next
        // sees both conditions.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NewsActivity news = openTile(menu, "新闻", NewsActivity.class, "图书馆新馆开放预约");
        tap(news.getWindow().getDecorView(), "图书馆新馆开放预约");
        WebView web = find(next(news, NewsDetailActivity.class).getWindow().getDecorView(), WebView.class);
        assertTrue(waitFor(() -> shadowOf(web).getJavascriptInterface("news") != null));
        Scriptable page = page("mobile.html", "news", shadowOf(web).getJavascriptInterface("news"), "showimage", shadowOf(web).getJavascriptInterface("showimage"));
        String url = "http://old.portal.example/img/a/1008.png";
        // With both conditions, the image tag holds the placeholder, a tapToLoad flag and the real
        // URL instead of the picture itself.
        assertTrue(js(page, "shown.content.innerHTML").contains("base_empty_view.png\" tapToLoad=\"true\" realUrl=\"" + url));
        // The stub element answers getAttribute with the real URL for 'realUrl' and with 'true'
        // for any other name, standing for a held-back picture.
        js(page, "tapImg({getAttribute: function (a) { return a == 'realUrl' ? '" + url + "' : 'true'; }}, 0)");
        // The tap is answered with refreshImg run in the page, with the same URL as its first
        // argument.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:refreshImg(\"" + url + "\", ")));

        ImageListActivity list = openTile(menu, "图集", ImageListActivity.class, "雪后海滨");
        tap(list.getWindow().getDecorView(), "雪后海滨");
        ImageDetailActivity photos = next(list, ImageDetailActivity.class);
        AdvGallery gallery = photos.findViewById(R.id.imageViewGallery);
        assertTrue(waitFor(() -> shown(photos).contains("(1/3)")));
        waitFor(() -> false, 300);
        View held = gallery.getSelectedView();
        // For one second the selected view must stay the same object, since a new one each pass
        // would mean the gallery keeps reloading the held-back picture.
        assertFalse("the held-back picture is not loaded again and again", waitFor(() -> {
            layout(photos.getWindow().getDecorView());
            return gallery.getSelectedView() != held;
        }, 1000));
        // The held-back picture's drawable has no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) held).getDrawable()).getBitmap());
        // Clicking the held picture loads it even though the setting is on.
        gallery.performItemClick(held, 0, 0);
        assertTrue(waitFor(() -> {
            layout(photos.getWindow().getDecorView());
            return ((BitmapDrawable) ((ImageView) gallery.getSelectedView()).getDrawable()).getBitmap() != null;
        }));
    }

    /** A channel's second page comes on scrolling to the list's end; offline the reopened screen shows the rows stored in SQLite. */
    @Test
    public void channelPagesOnScrollThenShowsStoredRowsOffline() {
        MainMenuActivity menu = toMenu();
        NewsActivity news = openTile(menu, "新闻", NewsActivity.class, "老字号年货大集开市");
        ListView list = channel(news, "国内");
        // The first page holds 20 briefs.
        assertEquals(20, briefs(list));
        list.setSelection(list.getCount() - 2); // its last row, which brings the load-more footer on screen
        assertTrue(waitFor(() -> {
            layout(news.getWindow().getDecorView());
            // 22 means the second page added 2 briefs to the 20 already shown.
            return briefs(list) == 22;
        }));
        assertTrue(shown(news), shown(news).contains("国内简讯22"));
        ConnectivityManager net = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test puts the device offline.
        shadowOf(net).setActiveNetworkInfo(null);
        NewsActivity offline = openTile(menu, "新闻", NewsActivity.class, "老字号年货大集开市");
        ListView stored = channel(offline, "国内");
        waitFor(() -> false, 500); // its refresh, with no network, reads the stored rows again
        // All 22 rows from both pages come back offline.
        assertEquals(22, briefs(stored));
    }

    /** Opens a channel's tab and gives its list once it shows its first row. */
    private static ListView channel(NewsActivity news, String tab) {
        click(news.getWindow().getDecorView(), tab);
        ListView[] list = new ListView[1];
        assertTrue(waitFor(() -> {
            layout(news.getWindow().getDecorView());
            // The list is found by its first brief's text, whichever of the screen's lists belongs
            // to the channel.
            list[0] = find(news.getWindow().getDecorView(), ListView.class, l -> text(l).contains("国内简讯01"));
            return list[0] != null;
        }));
        return list[0];
    }

    /** The list's rows of the channel's briefs. */
    private static int briefs(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only NewsList items titled with 国内简讯 are counted, so footers, ads and other rows are
            // left out.
            n += item instanceof NewsList && ((NewsList) item).getTitle().startsWith("国内简讯") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void topicsListThenATopicVoteAndItsTally() {
        TopicListActivity topics = openTile(toMenu(), "话题", TopicListActivity.class, "你支持周末公交免费吗？");
        // The list row shows the topic's number tag as well as its question.
        assertTrue(shown(topics).contains("[NO.12]"));
        tap(topics.getWindow().getDecorView(), "你支持周末公交免费吗？");
        TopicPointActivity topic = next(topics, TopicPointActivity.class);
        TopicDetail detail = topic(topic);
        // The first choice stands at 70% before the vote.
        assertEquals("70%", detail.getPoints().get(0).getPointPer());
        Scriptable page = page("MobileContent.html", "topic", detail);
        String choices = js(page, "shown.points.innerHTML");
        assertTrue(choices, choices.contains("共10票"));
        // The regex takes the onclick script of the element whose text begins with 支持, and running
        // that script casts the vote.
        Matcher pick = Pattern.compile("onclick=\"([^\"]+)\"> 支持").matcher(choices);
        assertTrue(choices, pick.find());
        js(page, pick.group(1));
        assertEquals("投票成功", js(page, "shown.msg.innerText"));
        String tally = js(page, "shown.points.innerHTML");
        // 70% of 10 votes is 7, so one more gives 8 of 11, which rounds to 73%, and 3 of 11 rounds
        // to 27%.
        assertTrue(tally, tally.contains("支持 73%") && tally.contains("反对 27%") && tally.contains("共11票"));
        // A second vote in the same page is refused.
        js(page, "vote(2)");
        assertEquals("您已经投过票了", js(page, "shown.msg.innerText"));
        // Restarting from the same intent reads the tally back, which must now be 11.
        TopicDetail again = topic(start(TopicPointActivity.class, topic.getIntent()));
        assertEquals(11, again.getVoteCounts());
        assertTrue(js(page("MobileContent.html", "topic", again), "shown.points.innerHTML").contains("共11票"));

        Intent gone = new Intent(topic.getIntent()).putExtra(topic.getString(R.string.id), 3999); // a topic the server no longer has
        TopicPointActivity missing = start(TopicPointActivity.class, gone);
        // An unknown id shows the bad-network button.
        assertTrue(waitFor(() -> missing.getBadNetButton().isShown()));
        ConnectivityManager net = (ConnectivityManager) topic.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        // Offline, the same screen shows the button again instead of a stored copy of the failed
        // reply.
        assertTrue("its refused reply is not stored", start(TopicPointActivity.class, gone).getBadNetButton().isShown());
    }

    /**
     * Waits for the web view's 'topic' script interface and returns it as the TopicDetail that the
     * page is given.
     */
    private static TopicDetail topic(TopicPointActivity topic) {
        WebView web = find(topic.getWindow().getDecorView(), WebView.class);
        assertTrue(waitFor(() -> shadowOf(web).getJavascriptInterface("topic") != null));
        return (TopicDetail) shadowOf(web).getJavascriptInterface("topic");
    }

    @Test
    public void photoGalleriesListOpenSwipeAndSave() {
        ImageListActivity list = openTile(toMenu(), "图集", ImageListActivity.class, "雪后海滨");
        tap(list.getWindow().getDecorView(), "雪后海滨");
        ImageDetailActivity photos = next(list, ImageDetailActivity.class);
        assertTrue(waitFor(() -> shown(photos).contains("雪后的第一海水浴场")));
        assertTrue(shown(photos).contains("(1/3)"));
        AdvGallery gallery = photos.findViewById(R.id.imageViewGallery);
        // A negative x velocity flings to the next photo.
        gallery.onFling(null, null, -1000, 0);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000); // the slide reposts itself until its time is up
        assertTrue(waitFor(() -> shown(photos).contains("滨海路上的雾凇") && shown(photos).contains("(2/3)")));
        // A pause lets the slide settle before the save.
        waitFor(() -> false, 1000);
        photos.findViewById(R.id.btn_img_download).performClick();
        // Only the start of the saved message is checked.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片保存成功"));
        assertTrue(waitFor(() -> {
            layout(photos.getWindow().getDecorView());
            return ((ImageView) gallery.getSelectedView()).getDrawable() != null;
        }));
        MutilTouchImageView photo = (MutilTouchImageView) gallery.getSelectedView();
        float before = scale(photo);
        // This is the shift that puts a pointer index into the action's high bits, so 1 << second
        // names pointer 1, the second finger.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Each row gives one step's finger x positions: one finger at 100, then a second at 380,
        // then the two spreading from 280 apart to 440 apart (20 and 460), then one lifts.
        float[][] fingers = {{100}, {100, 380}, {80, 400}, {50, 430}, {20, 460}, {20, 460}, {20}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << second, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << second, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The events are 20 ms apart and are sent to the gallery, not straight to the photo.
            gallery.dispatchTouchEvent(touch(i * 20L, actions[i], fingers[i]));
        }
        // Spreading the fingers must raise the scale by more than a fifth.
        assertTrue(before + " -> " + scale(photo), scale(photo) > before * 1.2f);

        tap(list.getWindow().getDecorView(), "新春灯会"); // a set with no photos yet
        ImageDetailActivity none = next(list, ImageDetailActivity.class);
        // Once the adapter is set, the empty set has finished loading.
        assertTrue(waitFor(() -> ((AdvGallery) none.findViewById(R.id.imageViewGallery)).getAdapter() != null));
        none.findViewById(R.id.btn_img_download).performClick();
        // With no photos, saving reports that none was got.
        assertEquals("未获取到图片", ShadowToast.getTextOfLatestToast());

        Intent gone = new Intent(photos.getIntent()).putExtra(photos.getString(R.string.id), 2999); // a set the server no longer has
        ImageDetailActivity missing = start(ImageDetailActivity.class, gone);
        // An unknown set closes the screen.
        assertTrue(waitFor(missing::isFinishing));
        ConnectivityManager net = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        // Offline, the screen stays open, which shows the refused reply was not kept to replay.
        assertFalse("its refused reply is not stored", start(ImageDetailActivity.class, gone).isFinishing());
    }

    /** A touch at y 300 with one finger at each x. */
    private static MotionEvent touch(long time, int action, float... xs) {
        // Pointer ids equal the array indexes, so pointer 1 in an action refers to the second x.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 300;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // Down time is 0, with no meta state, buttons, flags, device or source, and a precision of
        // 1 on both axes; the pointer count is the number of xs.
        return MotionEvent.obtain(0, time, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(ImageView image) {
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // MSCALE_X of the image matrix is the horizontal scale that the pinch test compares before
        // and after.
        return m[Matrix.MSCALE_X];
    }
}
