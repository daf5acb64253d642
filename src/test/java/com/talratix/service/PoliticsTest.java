/*
 * Drives the 党务·政务 home tab (tab index 3) in one long test. It checks the tab's news list and tile
 * labels, then taps each tile and follows it into the next screen's lists, tabs and fixed pages.
 * Lists filled from the test server are polled with settle before their text is asserted, because
 * the rows appear some time after the screen opens. The 3000dp-tall window lets text far down a
 * screen be laid out and read.
 */
package com.talratix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talratix.R;
import com.talratix.around.AroundBase;
import com.talratix.ui.government.activity.DangWuActivity;
import com.talratix.ui.government.activity.DangZhengItemActivity;
import com.talratix.ui.government.activity.DangZhengListActivity;
import com.talratix.ui.government.activity.ZhengWuActivity;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.service.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 党务·政务 tab, its DangWu/ZhengWu screens, their tiles and fixed pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class PoliticsTest extends AroundBase {

    @Test
    public void partyAndGovernmentNewsWithTheirTilesAndPages() {
        MainActivity main = homeTab(3);
        assertTrue(settle(() -> listed(main.findViewById(R.id.politics_recylerview), "全市党建工作会议举行")));
        assertTrue(shown(main).contains("市政府常务会议召开"));
        // The screen text is the assertion message, so a failure prints what was shown. The tiles
        // must read 党务, 政务, 政务合作 in that order, and 公示公告 must not appear on the tab itself; it
        // appears only later on the ZhengWu screen.
        assertTrue(shown(main), shown(main).contains("党务\n政务\n政务合作\n") && !shown(main).contains("公示公告"));
        // The 政务合作 tile opens a fixed page whose address travels in the "url" extra.
        // getNextStartedActivity removes that intent from the queue, so the later next calls
        // cannot pick it up.
        main.findViewById(R.id.zwhz).performClick();
        assertEquals("http://t.portal.example/cms_udf/2017/zhengwuhezuo/index.shtml",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // This tap is on the main tab again, not on the ZhengWu screen opened below.
        main.findViewById(R.id.ytzw).performClick();
        ZhengWuActivity zhengwu = next(main, ZhengWuActivity.class);
        assertTrue(settle(() -> listed(zhengwu.findViewById(R.id.zhengwu_recylerview), "十项民生实事进展通报")));
        assertTrue(shown(zhengwu), settle(() -> shown(zhengwu).contains("政务服务中心推出延时服务")));
        assertTrue(shown(zhengwu), shown(zhengwu).startsWith("政务\n") && shown(zhengwu).contains("政策解读\n公示公告\n机构设置\n"));
        // 政策解读 opens a list screen for that category. The screen's text must name the category as
        // well as list its items.
        zhengwu.findViewById(R.id.zhengce).performClick();
        DangZhengListActivity policy = next(zhengwu, DangZhengListActivity.class);
        assertTrue(settle(() -> listed(policy.findViewById(R.id.recyclerView), "解读：冬季供暖新政策")));
        assertTrue(shown(policy).contains("政策解读"));
        // 机构设置 opens no list. It starts a WebActivity whose "title" extra carries the tile's name.
        zhengwu.findViewById(R.id.jigou).performClick();
        Intent page = shadowOf(zhengwu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("机构设置", page.getStringExtra("title"));

        main.findViewById(R.id.ytdw).performClick();
        DangWuActivity dangwu = next(main, DangWuActivity.class);
        assertTrue(settle(() -> listed(dangwu.findViewById(R.id.dangwu_recylerview), "党员志愿服务进社区")));
        assertTrue(shown(dangwu), settle(() -> shown(dangwu).contains("基层党组织书记培训开班")));
        assertTrue(shown(dangwu), shown(dangwu).startsWith("党务\n") && shown(dangwu).contains("信息\n学习\n人才\n"));
        dangwu.findViewById(R.id.xuexiLayout).performClick();
        DangZhengItemActivity study = next(dangwu, DangZhengItemActivity.class);
        assertTrue(shown(study), settle(() -> listed(study.findViewById(R.id.recylerview), "读书分享会")));
        assertTrue(shown(study).contains("党史党政") && shown(study).contains("影视文艺"));
        // The tabs of the study screen live in a ViewPager. Moving to page index 2 loads that
        // page's list.
        ViewPager pager = find(study.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(2);
        // The pager keeps only some pages as children, and the selected one need not be child 2.
        // Every current child is therefore scanned for the row, and found is OR-ed across them.
        assertTrue(settle(() -> {
            boolean found = false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                found |= listed(pager.getChildAt(i).findViewById(R.id.recylerview), "红色影视展映");
            }
            return found;
        }));
    }
}
