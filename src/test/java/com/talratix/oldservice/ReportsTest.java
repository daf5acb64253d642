package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talratix.BaoliaoActivity;
import com.talratix.BaoliaoDetailActivity;
import com.talratix.BaoliaoPubActivity;
import com.talratix.ImgFileListActivity;
import com.talratix.MainMenuActivity;
import com.talratix.MyBaoliaoActivity;
import com.talratix.R;
import com.talratix.entity.BaoliaoDetail;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** T9: reader reports - the wall, a report's page, publishing one with a photo, and my reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends OldServiceTest {

    private static XListView wall(BaoliaoActivity screen) {
        XListView wall = find(screen.getWindow().getDecorView(), XListView.class);
        assertTrue(waitFor(() -> text(wall).contains("南大街井盖松动")));
        return wall;
    }

    /** Taps the card showing the text. */
    private static void tapCard(View root, String label) {
        View v = withText(root, label);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View withText(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void wallShowsReportsAndOneOpens() {
        BaoliaoActivity screen = fromMenu(4, BaoliaoActivity.class);
        XListView wall = wall(screen);
        assertTrue(text(wall).contains("公园路灯不亮"));
        assertFalse(text(wall).contains("雪后的海滨"));
        tapCard(wall, "南大街井盖松动");
        BaoliaoDetailActivity detail = next(screen, BaoliaoDetailActivity.class);
        BaoliaoDetail report = (BaoliaoDetail) js(detail, "news");
        assertEquals("南大街井盖松动", report.getTitle());
        assertTrue(report.getContent(), report.getContent().contains("realUrl=\"http://old.portal.example/img/baoliao/801_1.jpg\"")
                && report.getContent().contains("井盖松动，车辆经过响声很大"));
    }

    @Test
    public void publishAReportWithAPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Gallery(photo.getPath()));
        signedIn();
        BaoliaoActivity screen = fromMenu(4, BaoliaoActivity.class);
        XListView wall = wall(screen);
        byId(screen.getWindow().getDecorView(), R.id.bailiao_pub).performClick();
        BaoliaoPubActivity pub = next(screen, BaoliaoPubActivity.class);
        ((EditText) pub.findViewById(R.id.baoliao_pub_title)).setText("海港路积水严重");
        ((EditText) pub.findViewById(R.id.baoliao_pub_content)).setText("下雨后海港路积水没过脚踝。");
        GridView pics = pub.findViewById(R.id.baoliao_pic_grid);
        waitFor(() -> pics.getChildCount() > 0);
        pics.getChildAt(0).findViewById(R.id.baoliao_pic_item).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        forResult(pub, ImgFileListActivity.class, picker -> {
            tapItem(find(picker.getWindow().getDecorView(), GridView.class), 0);
            withText(picker.getWindow().getDecorView(), "确定").performClick();
        });
        assertTrue(waitFor(() -> pics.getCount() == 2));
        pub.findViewById(R.id.baoliao_pub_rightbtn).performClick();
        assertTrue(waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> text(wall).contains("海港路积水严重")));
    }

    @Test
    public void myReportsListsOnlyMine() {
        signedIn();
        MainMenuActivity menu = start(MainMenuActivity.class, new android.content.Intent());
        tapItem(menu.findViewById(R.id.menu_right_gridview), 3);
        MyBaoliaoActivity mine = next(menu, MyBaoliaoActivity.class);
        XListView list = find(mine.getWindow().getDecorView(), XListView.class);
        assertTrue(waitFor(() -> text(list).contains("公园路灯不亮")));
        assertFalse(text(list).contains("南大街井盖松动"));
    }

    /** The phone's photo library: the image paths it lists. */
    private static final class Gallery extends BaseCursor {
        private final String[] paths;
        private int at = -1;

        Gallery(String... paths) {
            this.paths = paths;
        }

        @Override
        public boolean moveToNext() {
            return ++at < paths.length;
        }

        @Override
        public String getString(int column) {
            return paths[at];
        }

        @Override
        public void close() {
        }
    }
}
