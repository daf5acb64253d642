/*
 * Drives the old app's share screen, reached from a headline's more menu, under Robolectric.
 * toShare goes from the home gallery's first headline to the share screen once the comments have
 * loaded, and checks the share text. Platform sign-in is steered by the stub.signin system
 * property, which is set only around the tap and cleared in finally so later tests start without
 * it. Without the property the share fails and the share button stays off. With it, a signed-in
 * user's share later appears in the menu's shares screen, and checking a platform closes its
 * authorising dialog and keeps the box checked.
 */
package com.talratix.oldnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.talratix.MainMenuActivity;
import com.talratix.MyShareActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a headline from its "more" menu: not signed in to the platform, sharing fails and says so; signed in, it is recorded; signing in to a platform there. */
@RunWith(RobolectricTestRunner.class)
public class OldShareTest extends OldNewsTest {

    @Test
    public void shareAnArticleReportsThatSharingFailed() {
        ShareActivity share = toShare(toMenu());
        share.findViewById(R.id.share_item_tv_qq).performClick();
        assertTrue(waitFor(() -> "QQ 分享失败".equals(ShadowToast.getTextOfLatestToast())));
        // The button counts as 0 when disabled, so a failed share leaves it off.
        assertEquals(0, share.findViewById(R.id.share_button).isEnabled() ? 1 : 0);
    }

    @Test
    public void aReaderSignedInToQqSharesAnArticleAndFindsItInMyShares() {
        // A stored user is needed so the share can later be listed on the right-hand menu's shares
        // screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("uid", "78").putString("username", "sharer").putString("mobile", "13800000078").commit();
        MainMenuActivity menu = toMenu();
        ShareActivity share = toShare(menu);
        // Set only around the tap and cleared in finally, so it cannot reach other tests.
        System.setProperty("stub.signin", "QQ-OPENID-3,港城读者,http://img.portal.example/avatar/qq-3.png");
        try {
            share.findViewById(R.id.share_item_tv_qq).performClick();
            assertTrue(waitFor(() -> "QQ 分享成功".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.clearProperty("stub.signin");
        }
        // The shares screen is opened only after this pause.
        waitFor(() -> false, 500); // the share record goes to the server in the background
        GridView side = menu.findViewById(R.id.menu_right_gridview);
        // The grid has no item views until populateItems builds them, and without them
        // getChildAt(2) would be null.
        shadowOf(side).populateItems();
        // Item 2 of the right-hand menu opens the user's shares.
        side.performItemClick(side.getChildAt(2), 2, 2);
        MyShareActivity shares = next(menu, MyShareActivity.class);
        assertTrue(waitFor(() -> shown(shares).contains("港城春季植树活动启动")));
    }

    @Test
    public void signingInToWeiboClosesTheDialogAndKeepsItChecked() {
        ShareActivity share = toShare(toMenu());
        System.setProperty("stub.signin", "WB-UID-1,港城读者,http://img.portal.example/avatar/wb-1.png");
        try {
            share.findViewById(R.id.share_item_cb_sina).performClick();
            // Checking the box first opens an authorising dialog.
            assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在授权.."));
            signIn(share);
            assertTrue(waitFor(() -> "SinaWeibo 授权成功".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.clearProperty("stub.signin");
        }
        // After success the dialog is closed, the box stays checked and the share button is
        // enabled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CheckBox) share.findViewById(R.id.share_item_cb_sina)).isChecked());
        assertTrue(share.findViewById(R.id.share_button).isEnabled());
    }

    /** From the home menu's first headline, its "more" menu's share entry. */
    private static ShareActivity toShare(MainMenuActivity menu) {
        gallery(menu).performItemClick(null, 0, 0);
        NewsDetailActivity article = next(menu, NewsDetailActivity.class);
        // The test waits for the comments to load before it opens the more menu.
        assertTrue(waitFor(() -> article.getCommentSld().getCommentCount() > 0));
        article.findViewById(R.id.more).performClick();
        // The popup is read from the application's shadow as the latest one shown.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.popupmenu_share).performClick();
        ShareActivity share = next(article, ShareActivity.class);
        String page = shown(share);
        assertTrue(page, page.contains("「港城春季植树活动启动」全市将新增绿地两百公顷。"));
        return share;
    }
}
