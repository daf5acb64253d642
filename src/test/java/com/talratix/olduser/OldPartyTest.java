/*
 * Reads one article from each tab of the screen opened by home-grid position 13. open clicks the
 * NewsList row whose title matches and takes the intent that click started. It checks that intent
 * and starts the article screen with it. It then checks the page text, which is rendered through
 * the screen's JavaScript bridge. RealTabHost in the config lets the tab widget hold real tab
 * views that can be clicked.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.talratix.MainMenuActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.entity.NewsList;
import com.talratix.dangjian.DangjianMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The party-building section from the home menu's 党建 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, instrumentedPackages = "com.talratix.olduser.tabs")
public class OldPartyTest extends OldUserTest {

    /** Taps the article of the title in any list of the screen; returns the id of the article it opens, once its page shows the text. */
    private static int open(DangjianMainActivity dj, String title, String shows) {
        // The title must be on screen before find can pick out the list that shows it.
        assertTrue(title, waitFor(() -> text(dj.getWindow().getDecorView()).contains(title)));
        ListView list = find(dj.getWindow().getDecorView(), ListView.class, l -> text(l).contains(title));
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows are matched on the adapter item's title, not on the view text, and items that
            // are not NewsList are skipped. If several rows match, each one is clicked, but only
            // the next started intent is examined.
            if (item instanceof NewsList && title.equals(((NewsList) item).getTitle())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // The extras are read from Robolectric's record of started activities, before the article
        // screen itself is started.
        Intent article = shadowOf(dj).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("fromDangjian", false));
        WebView web = start(NewsDetailActivity.class, article).findViewById(R.id.webView1);
        // The page is rendered only after the news bridge is registered on the WebView. page and
        // js then load mobile.html with that object and read the content element's HTML.
        assertTrue(waitFor(() -> shadowOf(web).getJavascriptInterface("news") != null));
        assertTrue(js(page("mobile.html", "news", shadowOf(web).getJavascriptInterface("news")), "shown.content.innerHTML").contains(shows));
        // The extra's key comes from the R.string.id resource. A missing extra gives 0, which
        // fails every comparison based on 9001.
        return article.getIntExtra(dj.getString(R.string.id), 0);
    }

    @Test
    public void readsPartyBuildingNews() {
        MainMenuActivity home = home(null, null, null);
        tapMenu(home, 13);
        DangjianMainActivity dj = next(home, DangjianMainActivity.class);
        assertEquals(9001, open(dj, "社区党支部开展冬季志愿服务", "党员志愿者走进社区"));
    }

    /** The info, learning, talent and interview tabs: each shows its first channel's articles, which open and show their text. */
    @Test
    public void readsTheOtherFourTabs() {
        MainMenuActivity home = home(null, null, null);
        tapMenu(home, 13);
        DangjianMainActivity dj = next(home, DangjianMainActivity.class);
        TabWidget tabs = dj.findViewById(android.R.id.tabs);
        String[][] pages = {{"组织建设", "新党员入党宣誓仪式举行", "庄严宣誓"}, {"读书频道", "党员读书月推荐书目发布", "推荐十本好书"},
            {"队伍建设", "青年人才培养计划启动", "参加培训"}, {"高端访谈", "访谈：基层党建的新做法", "党员包楼"}};
        // Tab 0 is covered by the other test. Tab t uses pages[t - 1], which holds the channel,
        // title and expected text. For example, t = 2 clicks the third tab and expects id 9003 and
        // the 读书频道 row.
        for (int t = 1; t <= 4; t++) {
            tabs.getChildTabViewAt(t).performClick();
            assertEquals(9001 + t, open(dj, pages[t - 1][1], pages[t - 1][2]));
            assertTrue(text(dj.getWindow().getDecorView()).contains(pages[t - 1][0]));
        }
    }
}
