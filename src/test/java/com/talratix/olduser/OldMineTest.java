/*
 * Checks the screens that the right-hand grid of the home menu opens, with the user signed in or
 * signed out. Each test builds the home screen with home() and taps a grid position with tapSide.
 * It then reads the opened activity's view tree as text and polls with waitFor, so content that
 * arrives after the screen starts still counts. The picture check samples one row of pixels for
 * each entry.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.talratix.CollectionActivity;
import com.talratix.FeedbackActivity;
import com.talratix.MainMenuActivity;
import com.talratix.MyCommentActivity;
import com.talratix.MyShareActivity;
import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My comments, shares, collection; feedback; from the home menu's right-hand menu. */
@RunWith(RobolectricTestRunner.class)
public class OldMineTest extends OldUserTest {

    @Test
    public void showsMyCommentsSharesAndCollection() {
        MainMenuActivity home = home("7", "zhang", "13800000007");
        tapSide(home, 0);
        MyCommentActivity comments = next(home, MyCommentActivity.class);
        assertTrue(waitFor(() -> text(comments.getWindow().getDecorView()).contains("路口该加个红绿灯了")));
        tapSide(home, 2);
        MyShareActivity shares = next(home, MyShareActivity.class);
        assertTrue(waitFor(() -> text(shares.getWindow().getDecorView()).contains("滨海广场冬季灯会开幕")));
        tapSide(home, 1);
        CollectionActivity collection = next(home, CollectionActivity.class);
        assertTrue(waitFor(() -> text(collection.getWindow().getDecorView()).contains("社区党支部开展冬季志愿服务")));
    }

    /** Each entry of the right-hand menu shows its word in its picture, not a plain block of colour. */
    @Test
    public void rightHandMenuEntriesCarryWords() {
        GridView side = home(null, null, null).findViewById(R.id.menu_right_gridview);
        // If populateItems is not called, the grid may have no child views, and the loop would
        // then check nothing.
        shadowOf(side).populateItems();
        for (int i = 0; i < side.getChildCount(); i++) {
            ImageView entry = side.getChildAt(i).findViewById(R.id.griditem_menu_imgv);
            Bitmap picture = ((BitmapDrawable) entry.getDrawable()).getBitmap();
            int strokes = 0;
            for (int x = 0; x < picture.getWidth(); x++) {
                // Counts the pixels on the middle row that differ from the top-left corner. A
                // uniform 100-pixel-wide block scores 0, and any stroke that crosses the middle
                // scores at least 1.
                strokes += picture.getPixel(x, picture.getHeight() / 2) != picture.getPixel(0, 0) ? 1 : 0;
            }
            assertTrue("entry " + i + ": a word, not a plain block", strokes > 0);
        }
    }

    @Test
    public void sendsFeedback() {
        MainMenuActivity home = home(null, null, null);
        tapSide(home, 5);
        FeedbackActivity f = next(home, FeedbackActivity.class);
        // The empty-content toast must appear before any text is typed. After that, the success
        // toast is awaited.
        tapUntilToast(f, R.id.feedback_button, "未输入问题内容！");
        type(f, R.id.feedback_content, "希望增加夜间模式");
        tapUntilToast(f, R.id.feedback_button, "提交成功！");
    }
}
