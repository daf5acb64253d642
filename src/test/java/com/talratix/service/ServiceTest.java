/*
 * Exercises the 服务 tab (home tab index 4) and the user centre. It covers each web tool tile,
 * weather and air quality, live and on-demand video, the bank entry behind login, the insurance
 * promotion switched by server config, and a violation screen started directly. Each test taps
 * through to the next activity and polls with settle or waitFor where content comes from the test
 * server. A test that edits the served config restores it in a finally block. The row helper turns
 * a piece of matched text into the RecyclerView row that carries the click listener.
 */
package com.talratix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ccb.companybank.CCBMainActivity;
import com.ccb.companybank.constant.HostAddress;
import com.example.jiaodong.tianqi.KonaQiActivity;
import com.example.jiaodong.tianqi.TianQiMainActivity;
import com.talratix.R;
import com.talratix.around.AroundBase;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.service.ToolsWebActivity;
import com.talratix.ui.service.ViolationActivity;
import com.talratix.ui.user.activity.BaoxianAdvActivity;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.video.activity.LiveMainActivity;
import com.talratix.ui.video.activity.LivePlayActivity;
import com.talratix.ui.video.activity.VodMainActivity;
import com.talratix.ui.video.activity.VodSubListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The 服务 tab's web tools, weather, live TV, on-demand video, bank; the insurance page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ServiceTest extends AroundBase {

    @Test
    public void eachWebToolOpensItsPageWithItsTitle() {
        MainActivity main = homeTab(4);
        // tiles and titles are parallel arrays: tiles[i] must show titles[i] and open a page with
        // that title. For example, service_lukuang is paired with 船票查询, so reordering either array
        // breaks the pairing.
        int[] tiles = {R.id.service_jipiao, R.id.service_huoche, R.id.service_qiche, R.id.service_lukuang, R.id.service_bus,
                R.id.service_fangyuan, R.id.service_rencai, R.id.service_gongjijin, R.id.service_kuaidi, R.id.service_weizhang};
        String[] titles = {"航班查询", "火车班次", "长途汽车", "船票查询", "公交查询", "胶东房源", "胶东人才", "公积金查询", "快递查询", "违章查询"};
        for (int i = 0; i < tiles.length; i++) {
            View tile = main.findViewById(tiles[i]);
            assertTrue(text(tile), text(tile).contains(titles[i]));
            tile.performClick();
            waitFor(() -> true);
            // peek leaves the intent in the queue. next can then still start it as a
            // ToolsWebActivity, which getNextStartedActivity would prevent.
            Intent page = shadowOf(main).peekNextStartedActivity();
            assertEquals(titles[i], page.getStringExtra("title"));
            ToolsWebActivity web = next(main, ToolsWebActivity.class);
            assertTrue(shown(web).contains(titles[i]));
            // Only the scheme is checked, so each tool may point anywhere over http or https.
            assertTrue(page.getStringExtra("url").startsWith("http"));
        }
    }

    @Test
    public void weatherAndAirQualityOpenTheWeatherModule() {
        MainActivity main = homeTab(4);
        // Weather and air quality open two activities of the separate weather module, each
        // identified by its class and its heading text.
        main.findViewById(R.id.service_weather).performClick();
        assertTrue(shown(next(main, TianQiMainActivity.class)).contains("天气"));
        waitFor(() -> true);
        main.findViewById(R.id.service_air).performClick();
        assertTrue(shown(next(main, KonaQiActivity.class)).contains("空气质量"));
    }

    @Test
    public void liveChannelsThenTodaysProgrammes() {
        MainActivity main = homeTab(4);
        main.findViewById(R.id.service_video).performClick();
        LiveMainActivity live = next(main, LiveMainActivity.class);
        assertTrue(shown(live), settle(() -> shown(live).contains("公共频道")));
        // Clicking the matched text view itself would miss the row's listener, so row climbs from
        // the text up to the list row.
        row(live, "公共频道").performClick();
        LivePlayActivity play = next(live, LivePlayActivity.class);
        assertTrue(shown(play), settle(() -> shown(play).contains("民生热线")));
        assertTrue(shown(play).contains("公共频道") && shown(play).contains("健康讲堂"));
    }

    @Test
    public void onDemandColumnsThenProgrammesThenPlayback() {
        MainActivity main = homeTab(4);
        main.findViewById(R.id.service_vod).performClick();
        VodMainActivity vod = next(main, VodMainActivity.class);
        assertTrue(shown(vod), settle(() -> shown(vod).contains("城市记忆")));
        row(vod, "城市记忆").performClick();
        VodSubListActivity list = next(vod, VodSubListActivity.class);
        assertTrue(shown(list), settle(() -> shown(list).contains("港口百年")));
        // The column's list must hold 灯塔守望者 as well as 港口百年, and must not hold 一碗海鲜面.
        assertTrue(shown(list).contains("灯塔守望者") && !shown(list).contains("一碗海鲜面"));
        row(list, "港口百年").performClick();
        // A split with limit -1 keeps empty trailing pieces, so the piece count is the number of
        // matches plus one. For example, "x港口百年y港口百年" gives 3 pieces, so a length above 2 means
        // the title now appears at least twice after playback starts.
        assertTrue(shown(list), settle(() -> shown(list).split("港口百年", -1).length > 2));
    }

    @Test
    public void bankServicesNeedLoginThenOpenTheBankScreen() {
        MainActivity main = homeTab(4);
        // With no user signed in, the first tap asks for login, and logInAsked completes it with
        // this phone number. The second tap then goes through.
        main.findViewById(R.id.service_show5).performClick();
        logInAsked(main, "13800000001");
        waitFor(() -> true);
        main.findViewById(R.id.service_show5).performClick();
        // The bank screen opens only after the tap's own work finishes, so the test polls until an
        // activity is queued.
        assertTrue(settle(() -> shadowOf(main).peekNextStartedActivity() != null));
        next(main, CCBMainActivity.class);
        // The bank entry address is left in the static HostAddress.postUrl and must carry
        // uid=10001.
        assertEquals("http://ccb.portal.example/bank/entry?uid=10001", HostAddress.postUrl);
    }

    @Test
    public void insurancePageForALoggedInUserAndTheConfigSwitch() {
        MainActivity main = toHome();
        main.findViewById(R.id.main_toolbar_right).performClick();
        UserCenterActivity centre = next(main, UserCenterActivity.class);
        // A signed-out user still sees the promotion, but tapping it only raises the login toast.
        assertTrue(shown(centre).contains("登录领取100万个人保险"));
        centre.findViewById(R.id.ucenter_advima).performClick();
        assertEquals("请登录后领取", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        centre.findViewById(R.id.ucenter_login).performClick();
        logInAsked(centre, "13800000002");
        waitFor(() -> true);
        centre.findViewById(R.id.ucenter_advima).performClick();
        BaoxianAdvActivity promo = next(centre, BaoxianAdvActivity.class);
        ImageView image = promo.findViewById(R.id.baoxian_adv_image);
        // The promotion image arrives after the screen opens, so the test polls until the
        // ImageView has a drawable.
        assertTrue(settle(() -> image.getDrawable() != null));
        assertTrue(shown(promo).contains("领取保险"));

        // The user is deleted and showBaoxian is set to 0 in the served systemConfig. A freshly
        // opened home screen must then leave the insurance text out of the user centre.
        com.talratix.ui.user.datamanager.UserManager.deleteUser();
        server.config().getAsJsonObject("systemConfig").addProperty("showBaoxian", 0);
        try {
            MainActivity again = toHome();
            again.findViewById(R.id.main_toolbar_right).performClick();
            UserCenterActivity plain = next(again, UserCenterActivity.class);
            assertTrue(shown(plain).contains("立即登录"));
            assertTrue(!shown(plain).contains("个人保险"));
        } finally {
            // Resets the switch to 1 even if an assertion failed, so later tests see the promotion
            // again.
            server.config().getAsJsonObject("systemConfig").addProperty("showBaoxian", 1);
        }
    }

    /** The violation screen (nothing opens it) shows its title and asks its code service, which answers a code. */
    @Test
    public void theViolationScreenOpensAndItsCodeServiceAnswers() {
        // Started directly with an empty intent. Its whole visible text must be exactly the title
        // line.
        ViolationActivity violation = start(ViolationActivity.class, new Intent());
        assertEquals("违章查询\n", shown(violation));
        // The screen's request reports its reply through the HttpHandler log tag. A reply passes
        // only if it has status 1 and a four-digit "code" value.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("HttpHandler").stream()
                .anyMatch(l -> l.msg.matches("success: \\{\"status\":1,.*\"code\":\"\\d{4}\".*"))));
    }

    /** The list row showing the given words (the view a user taps). */
    static View row(android.app.Activity screen, String words) {
        // findText locates the view showing the words. If nothing matches, the assertion fails
        // with the words as its message.
        View v = findText(screen.getWindow().getDecorView(), words);
        assertNotNull(words, v);
        // The text must lie inside a RecyclerView: the loop stops at the view whose parent is the
        // RecyclerView, which is the row itself.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
