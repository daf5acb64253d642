package com.talratix.oldnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.talratix.MainMenuActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** T5: share a headline from its "more" menu; the share service is not available here and says so. */
@RunWith(RobolectricTestRunner.class)
public class OldShareTest extends OldNewsTest {

    @Test
    public void shareAnArticleReportsThatSharingFailed() {
        MainMenuActivity menu = toMenu();
        gallery(menu).performItemClick(null, 0, 0);
        NewsDetailActivity article = next(menu, NewsDetailActivity.class);
        assertTrue(waitFor(() -> article.getCommentSld().getCommentCount() > 0));
        article.findViewById(R.id.more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.popupmenu_share).performClick();
        ShareActivity share = next(article, ShareActivity.class);
        String page = shown(share);
        assertTrue(page, page.contains("「港城春季植树活动启动」全市将新增绿地两百公顷。"));
        share.findViewById(R.id.share_item_tv_qq).performClick();
        assertTrue(waitFor(() -> "QQ 分享失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, share.findViewById(R.id.share_button).isEnabled() ? 1 : 0);
    }
}
