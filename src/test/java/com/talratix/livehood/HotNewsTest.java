/*
 * Opens the 民生热点 list of the second tab from the board and checks that tapping an item starts the
 * article screen with that item passed as the NewList extra.
 */
package com.talratix.livehood;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.talratix.R;
import com.talratix.entities.NewList;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.news.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 民生热点 page of the 网上民声 tab, and an article opened from it. */
@RunWith(RobolectricTestRunner.class)
public class HotNewsTest extends LivehoodTest {

    @Test
    public void hotNewsListOpensTheArticle() {
        MainActivity main = toBoard();
        main.findViewById(R.id.newMessage).performClick();
        // The news list is looked up inside the stripone refresh layout, apart from the board's
        // own list.
        RecyclerView list = main.findViewById(R.id.stripone_refreshlayout).findViewById(R.id.list);
        assertTrue(settle(() -> text(list).contains("民生关注：老旧小区改造征求意见")));
        // Cleared just before the tap, so next gets the article launch.
        shadowOf(main).clearNextStartedActivities();
        row(list, "民生关注：老旧小区改造征求意见").performClick();
        NewsDetailActivity article = next(main, NewsDetailActivity.class);
        // The extra carries the tapped item's news id.
        assertTrue(((NewList) article.getIntent().getSerializableExtra("NewList")).getNewsId().equals("013701022"));
    }
}
