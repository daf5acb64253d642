/*
 * Collects a picture set, a topic and a question on their own screens, then opens each from my
 * collection and removes it with a long press. It also checks that a signed-in reader's removal
 * survives reopening the collection. collect presses the header's more button and, for most
 * screens, the popup's collect item, then expects the success toast at once. listWith searches
 * every adapter view under a root, building each row's view from the adapter and matching its
 * text. tapRow and openAndRemove build on it, and the item's position passes between calls through
 * the shared one-element array at.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.AdapterView;

import com.talratix.CollectionActivity;
import com.talratix.ImageDetailActivity;
import com.talratix.ImageListActivity;
import com.talratix.LivelihoodActivity;
import com.talratix.MainMenuActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.QuestionDetailActivity;
import com.talratix.R;
import com.talratix.RelatedQuesActivity;
import com.talratix.TopicListActivity;
import com.talratix.TopicPointActivity;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.oldservice.OldServiceTest;
import com.talratix.widget.AdvGallery;
import com.talratix.widget.MainMenuGalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A picture set, a topic and a question collected on their screens, then opened and removed in my collection. */
@RunWith(RobolectricTestRunner.class)
public class OldCollectionTest extends OldServiceTest {

    /** Collects through the header's more menu (the question screen's more button collects directly). */
    private static void collect(HeaderActivity a, boolean menu) {
        // Clearing toasts first makes sure the toast checked is this collect's own.
        ShadowToast.reset();
        a.getMoreButton().performClick();
        if (menu) {
            a.getPopup_collect().performClick();
        }
        // The toast is read without waiting, so collecting must toast straight after the click.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /** The list (of any page) that holds an item showing the title; the item's position goes to at[0]. */
    private static AdapterView<?> listWith(View root, String title, int[] at) {
        for (AdapterView<?> l : lists(root, new java.util.ArrayList<>())) {
            // At most 50 rows of each list are checked.
            for (int i = 0; i < l.getCount() && i < 50; i++) {
                // Each row's view is built fresh with getView and no recycled view, so rows off
                // screen match too. Null items, such as header positions, are skipped.
                if (l.getItemAtPosition(i) != null && text(l.getAdapter().getView(i, null, (ViewGroup) l)).contains(title)) {
                    // The first match wins, and its position is written to at[0] for the caller.
                    at[0] = i;
                    return l;
                }
            }
        }
        // null means no list under the root shows the title yet.
        return null;
    }

    private static java.util.List<AdapterView<?>> lists(View v, java.util.List<AdapterView<?>> out) {
        // Views are gathered depth-first, parent before children, and an adapter view's own
        // children are searched as well.
        if (v instanceof AdapterView) {
            out.add((AdapterView<?>) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the row that shows the title, once the screen's list has it. */
    private static AdapterView<?> tapRow(Activity a, String title, int[] at) {
        // The lambda's result cannot be returned, so the list is looked up again below, and that
        // second call writes at[0].
        assertTrue(title, waitFor(() -> listWith(a.getWindow().getDecorView(), title, at) != null));
        AdapterView<?> list = listWith(a.getWindow().getDecorView(), title, at);
        list.performItemClick(null, at[0], list.getItemIdAtPosition(at[0]));
        return list;
    }

    /** Shows the tab, opens the collected item (the screen of its kind), then removes it by a long press. */
    private static void openAndRemove(CollectionActivity c, String tab, String title, Class<? extends Activity> screen) {
        withText(c.getWindow().getDecorView(), tab).performClick();
        int[] at = new int[1];
        AdapterView<?> list = tapRow(c, title, at);
        // The collection opens items for a result, so the started intent's class shows which
        // screen opened.
        Intent open = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), open.getComponent().getClassName());
        ShadowToast.reset();
        // The long click goes straight to the listener with a null view, using the position found
        // by the tap.
        list.getOnItemLongClickListener().onItemLongClick(list, null, at[0], list.getItemIdAtPosition(at[0]));
        // The positive button confirms the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // The row must disappear from the screen after removal.
        assertTrue(waitFor(() -> listWith(c.getWindow().getDecorView(), title, at) == null));
    }

    /** A signed-in reader's collection is the server's: an article removed there is gone after the screen's reload and on the server. */
    @Test
    public void signedInReaderRemovesACollectedArticle() {
        signedIn();
        MainMenuActivity home = start(MainMenuActivity.class, new Intent());
        AdvGallery headlines = ((MainMenuGalleryView) home.findViewById(R.id.main_menu_gallery)).get_adv_Gallery();
        assertTrue(waitFor(() -> headlines.getCount() > 0));
        // Position 0 is the first headline in the home gallery.
        headlines.performItemClick(null, 0, 0);
        NewsDetailActivity article = next(home, NewsDetailActivity.class);
        // The article's news data is read before collecting.
        js(article, "news");
        collect(article, true);

        // Position 1 of the right-hand menu grid opens my collection.
        tapItem(home.findViewById(R.id.menu_right_gridview), 1);
        CollectionActivity c = next(home, CollectionActivity.class);
        int[] at = new int[1];
        assertTrue(waitFor(() -> listWith(c.getWindow().getDecorView(), "港城春季植树活动启动", at) != null));
        AdapterView<?> list = listWith(c.getWindow().getDecorView(), "港城春季植树活动启动", at);
        list.getOnItemLongClickListener().onItemLongClick(list, null, at[0], list.getItemIdAtPosition(at[0]));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue("the screen reloads its list", waitFor(() -> listWith(c.getWindow().getDecorView(), "港城春季植树活动启动", at) == null
                && listWith(c.getWindow().getDecorView(), "社区党支部开展冬季志愿服务", at) != null));

        // A new collection screen loads the list again, so the removed article must be missing
        // there too.
        tapItem(home.findViewById(R.id.menu_right_gridview), 1);
        CollectionActivity again = next(home, CollectionActivity.class);
        assertTrue(waitFor(() -> listWith(again.getWindow().getDecorView(), "社区党支部开展冬季志愿服务", at) != null));
        assertEquals(null, listWith(again.getWindow().getDecorView(), "港城春季植树活动启动", at));
    }

    @Test
    public void collectsPictureTopicAndQuestionThenRemovesThem() {
        ImageListActivity images = fromMenu(2, ImageListActivity.class);
        tapRow(images, "雪后海滨", new int[1]);
        ImageDetailActivity photos = next(images, ImageDetailActivity.class);
        assertTrue(waitFor(() -> shown(photos).contains("雪后的第一海水浴场")));
        collect(photos, true);

        TopicListActivity topics = fromMenu(1, TopicListActivity.class);
        tapRow(topics, "你支持周末公交免费吗？", new int[1]);
        TopicPointActivity topic = next(topics, TopicPointActivity.class);
        js(topic, "topic");
        collect(topic, true);

        LivelihoodActivity board = fromMenu(11, LivelihoodActivity.class);
        tapItem(find(board.getWindow().getDecorView(), GridView.class), 0);
        RelatedQuesActivity related = board.getRelatedQuesActivity();
        tapRow(related, "学区划分怎么查询", new int[1]);
        QuestionDetailActivity question = next(related, QuestionDetailActivity.class);
        assertTrue(waitFor(() -> shown(question).contains("按户籍所在地划分")));
        // The more button's colour before collecting, compared once the question is collected.
        int uncollected = colour(question.getMoreButton());
        collect(question, false);
        assertNotEquals("已收藏 is its own picture", uncollected, colour(question.getMoreButton()));

        MainMenuActivity home = start(MainMenuActivity.class, new Intent());
        tapItem(home.findViewById(R.id.menu_right_gridview), 1);
        CollectionActivity c = next(home, CollectionActivity.class);
        // Each tab opens its item on the screen of its kind before removing it.
        openAndRemove(c, "图片", "雪后海滨", ImageDetailActivity.class);
        openAndRemove(c, "话题", "你支持周末公交免费吗？", TopicPointActivity.class);
        openAndRemove(c, "民生", "学区划分怎么查询", QuestionDetailActivity.class);

        signedIn(); // the set the reader saw before signing in is kept in the shape a signed-out reader gets
        ImageListActivity again = fromMenu(2, ImageListActivity.class);
        tapRow(again, "雪后海滨", new int[1]);
        ImageDetailActivity stored = next(again, ImageDetailActivity.class);
        assertTrue(waitFor(() -> shown(stored).contains("雪后的第一海水浴场")));
    }
}
