package com.talratix.oldnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talratix.ImageDetailActivity;
import com.talratix.ImageListActivity;
import com.talratix.MainMenuActivity;
import com.talratix.NewsActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.NewsSpecialActivity;
import com.talratix.R;
import com.talratix.TopicListActivity;
import com.talratix.TopicPointActivity;
import com.talratix.entity.NewsDetail;
import com.talratix.entity.TopicDetail;
import com.talratix.widget.AdvGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** T3 news by channel, specials and an article; T6 topics; T7 photo galleries: each from the old start. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsJobsTest extends OldNewsTest {

    @Test
    public void newsByChannelThenASpecialAndAnArticle() {
        NewsActivity news = openTile(toMenu(), "新闻", NewsActivity.class, "老字号年货大集开市");
        String page = shown(news);
        assertTrue(page, page.contains("要闻") && page.contains("健康") && page.contains("市民服务中心延长办理时间"));
        assertTrue(page, page.contains("专题：冬季供暖") && page.contains("专题"));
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
        assertTrue(detail.getContent().contains("网上营业厅"));
    }

    @Test
    public void topicsListThenATopicWithItsTally() {
        TopicListActivity topics = openTile(toMenu(), "话题", TopicListActivity.class, "你支持周末公交免费吗？");
        assertTrue(shown(topics).contains("[NO.12]"));
        tap(topics.getWindow().getDecorView(), "你支持周末公交免费吗？");
        TopicPointActivity topic = next(topics, TopicPointActivity.class);
        WebView web = find(topic.getWindow().getDecorView(), WebView.class);
        assertTrue(waitFor(() -> shadowOf(web).getJavascriptInterface("topic") != null));
        TopicDetail detail = (TopicDetail) shadowOf(web).getJavascriptInterface("topic");
        assertEquals(10, detail.getVoteCounts());
        assertEquals("70%", detail.getPoints().get(0).getPointPer());
    }

    @Test
    public void photoGalleriesListOpenSwipeAndSave() {
        ImageListActivity list = openTile(toMenu(), "图集", ImageListActivity.class, "雪后海滨");
        tap(list.getWindow().getDecorView(), "雪后海滨");
        ImageDetailActivity photos = next(list, ImageDetailActivity.class);
        assertTrue(waitFor(() -> shown(photos).contains("雪后的第一海水浴场")));
        assertTrue(shown(photos).contains("(1/3)"));
        AdvGallery gallery = photos.findViewById(R.id.imageViewGallery);
        gallery.onFling(null, null, -1000, 0);
        assertTrue(waitFor(() -> shown(photos).contains("滨海路上的雾凇") && shown(photos).contains("(2/3)")));
        waitFor(() -> false, 1000);
        photos.findViewById(R.id.btn_img_download).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片保存成功"));
    }
}
