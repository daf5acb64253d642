/*
 * Exercises the reader reports screens: the report wall, a report's detail page, liking, the
 * activities tab with its posts and rules, publishing with a photo, and the reader's own reports.
 * The wall helper waits for a known report, and tapCard climbs from a text to the clickable card,
 * so each test starts from a loaded wall. The detail page is checked by rendering its HTML with
 * the screen's news data and reading the elements through the returned script scope. Gallery is
 * registered under the media store authority and answers every query with the paths in its static
 * list. Those paths let the image picker offer a JPEG that the publish test writes to the cache
 * directory.
 */
package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talratix.BaoliaoActivity;
import com.talratix.BaoliaoDetailActivity;
import com.talratix.BaoliaoPubActivity;
import com.talratix.HuodongDetailListActivity;
import com.talratix.HuodongshuomingActivity;
import com.talratix.ImgFileListActivity;
import com.talratix.MainMenuActivity;
import com.talratix.MyBaoliaoActivity;
import com.talratix.R;
import com.talratix.entity.HuodongList;
import com.talratix.refreshListView.ContentView;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Reader reports - the wall, a report's page, publishing one with a photo, and my reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends OldServiceTest {

    private static XListView wall(BaoliaoActivity screen) {
        XListView wall = find(screen.getWindow().getDecorView(), XListView.class);
        // Waiting for a known report lets callers tap and read a loaded wall.
        assertTrue(waitFor(() -> text(wall).contains("南大街井盖松动")));
        return wall;
    }

    /** Taps the card showing the text. */
    private static void tapCard(View root, String label) {
        View v = withText(root, label);
        // The click listener usually sits on an ancestor of the text view, so the loop climbs
        // parents until it finds one that has a listener. A text view with its own listener is
        // clicked directly.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void wallShowsReportsAndOneOpens() {
        BaoliaoActivity screen = fromMenu(4, BaoliaoActivity.class);
        XListView wall = wall(screen);
        assertTrue(text(wall).contains("公园路灯不亮"));
        // A picture set's title must not appear among reports.
        assertFalse(text(wall).contains("雪后的海滨"));
        tapCard(wall, "南大街井盖松动");
        BaoliaoDetailActivity detail = next(screen, BaoliaoDetailActivity.class);
        // js reads news from the detail screen, and page renders baoliao_mobile.html with it under
        // that name.
        Scriptable report = page("baoliao_mobile.html", "news", js(detail, "news"));
        assertEquals("南大街井盖松动", js(report, "shown.title.innerText"));
        String content = js(report, "shown.content.innerHTML");
        // The body keeps the picture's address in a realUrl attribute next to the report text.
        assertTrue(content, content.contains("realUrl=\"http://old.portal.example/img/baoliao/801_1.jpg\"") && content.contains("井盖松动，车辆经过响声很大"));
    }

    /** 点赞 on a report turns to 已赞, a picture of another colour, and the report opened again says 已赞. */
    @Test
    public void likeAReport() {
        signedIn();
        BaoliaoActivity screen = fromMenu(4, BaoliaoActivity.class);
        XListView wall = wall(screen);
        tapCard(wall, "南大街井盖松动");
        BaoliaoDetailActivity detail = next(screen, BaoliaoDetailActivity.class);
        ImageView like = detail.findViewById(R.id.more);
        assertTrue(waitFor(() -> "z_cando".equals(picture(like))));
        // The pixel colour is saved so that a change of picture can be checked, not just a change
        // of name.
        int before = colour(like);
        // tapUntilToast keeps tapping until the success toast appears.
        tapUntilToast(like, "点赞成功！");
        assertEquals("z_already", picture(like));
        assertNotEquals(before, colour(like));
        // Tapping the card on the kept wall starts a new detail screen, which must load the liked
        // state itself.
        tapCard(wall, "南大街井盖松动");
        ImageView again = next(screen, BaoliaoDetailActivity.class).findViewById(R.id.more);
        assertTrue(waitFor(() -> "z_already".equals(picture(again))));
    }

    @Test
    public void activitiesTabListsActivitiesAndOneOpensItsPosts() {
        BaoliaoActivity screen = fromMenu(4, BaoliaoActivity.class);
        withText(screen.getWindow().getDecorView(), "活动圈").performClick();
        // The activities tab's list is reached through its ContentView wrapper.
        ListView list = find(screen.getWindow().getDecorView(), ContentView.class).getListView();
        assertTrue(waitFor(() -> list.getCount() == 3 && list.getItemAtPosition(1) instanceof HuodongList));
        tapItem(list, 0);
        HuodongDetailListActivity posts = next(screen, HuodongDetailListActivity.class);
        // The activity title is passed to the posts screen as an intent extra.
        assertEquals("晒晒家乡年味", posts.getIntent().getStringExtra("title"));
        assertTrue(waitFor(() -> shown(posts).contains("我家的年货摆满桌")));
        posts.findViewById(R.id.huodongdetail_rightbtn).performClick();
        String about = shown(next(posts, HuodongshuomingActivity.class));
        // The rules text shows with its HTML tags stripped.
        assertTrue(about, about.contains("晒晒家乡年味\n拍下家里的年货、春联和年夜饭，发到活动圈。") && !about.contains("<p>"));
    }

    @Test
    public void publishAReportWithAPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 JPEG is written to disk so that the picker and upload have a file to
            // read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // paths is static and shared by every Gallery, so it is cleared before this test's photo
        // is added.
        Gallery.paths.clear();
        Gallery.paths.add(photo.getPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        signedIn();
        BaoliaoActivity screen = fromMenu(4, BaoliaoActivity.class);
        XListView wall = wall(screen);
        byId(screen.getWindow().getDecorView(), R.id.bailiao_pub).performClick();
        BaoliaoPubActivity pub = next(screen, BaoliaoPubActivity.class);
        ((EditText) pub.findViewById(R.id.baoliao_pub_title)).setText("海港路积水严重");
        ((EditText) pub.findViewById(R.id.baoliao_pub_content)).setText("下雨后海港路积水没过脚踝。");
        GridView pics = pub.findViewById(R.id.baoliao_pic_grid);
        waitFor(() -> pics.getChildCount() > 0);
        Bitmap add = ((BitmapDrawable) ((ImageView) pics.getChildAt(0).findViewById(R.id.baoliao_pic_item)).getDrawable()).getBitmap();
        int strokes = 0;
        for (int x = 0; x < add.getWidth(); x++) {
            // The row through the middle of the add tile is scanned. Each pixel that differs from
            // the top-left pixel counts, so any mark drawn on a flat fill gives a count above
            // zero.
            strokes += add.getPixel(x, add.getHeight() / 2) != add.getPixel(0, 0) ? 1 : 0;
        }
        assertTrue("the add tile reads a word", strokes > 0);
        pics.getChildAt(0).findViewById(R.id.baoliao_pic_item).performClick();
        // The first choice in the tile's dialog leads to the image picker handled next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        forResult(pub, ImgFileListActivity.class, picker -> {
            tapItem(find(picker.getWindow().getDecorView(), GridView.class), 0);
            withText(picker.getWindow().getDecorView(), "确定").performClick();
        });
        // The grid reaches two cells once the chosen photo has joined it.
        assertTrue(waitFor(() -> pics.getCount() == 2));
        pub.findViewById(R.id.baoliao_pub_rightbtn).performClick();
        assertTrue(waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        // The wall kept from before the publish must show the new report.
        assertTrue(waitFor(() -> text(wall).contains("海港路积水严重")));
    }

    @Test
    public void myReportsListsOnlyMine() {
        signedIn();
        MainMenuActivity menu = start(MainMenuActivity.class, new android.content.Intent());
        // Position 3 of the right-hand menu grid opens the reader's own reports.
        tapItem(menu.findViewById(R.id.menu_right_gridview), 3);
        MyBaoliaoActivity mine = next(menu, MyBaoliaoActivity.class);
        XListView list = find(mine.getWindow().getDecorView(), XListView.class);
        assertTrue(waitFor(() -> text(list).contains("公园路灯不亮")));
        assertFalse(text(list).contains("南大街井盖松动"));
    }

    /** The phone's photo library (the media provider): the image paths it lists. */
    public static final class Gallery extends ContentProvider {
        /**
         * A static list, so the provider instance Robolectric creates sees the paths the test
         * adds.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be used.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever uri, projection, selection or order is given, the cursor has one DATA
            // column with one row per path, in list order.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored, and so are the delete and update below, which report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
