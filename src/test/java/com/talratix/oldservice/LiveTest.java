package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.LivingAudioActivity;
import com.talratix.LivingVideoActivity;
import com.talratix.LivingVideoHorizontalActivity;
import com.talratix.R;
import com.talratix.VideoAudioActivity;
import com.talratix.VodListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** T10: live radio and TV - channel lists, play screens with the day's programmes, full screen, the guide and a reminder. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends OldServiceTest {

    /** The lists of the radio/TV screen's pages that are attached (the shown one and its neighbours), in page order. */
    private static List<ListView> lists(VideoAudioActivity screen) {
        List<ListView> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The programme the play screen marks as on air must be the one it names above the list. */
    private static void assertOnAir(android.app.Activity play) {
        TextView showing = play.findViewById(R.id.showing_tv);
        assertTrue(waitFor(() -> showing.getText().length() > 0));
        ListView programmes = play.findViewById(R.id.living_video_list);
        waitFor(() -> text(programmes).contains("播放中"));
        String guide = text(programmes);
        assertTrue(guide, guide.contains(showing.getText() + "\n播放中"));
    }

    @Test
    public void radioListThenPlayWithTheDaysProgrammes() {
        VideoAudioActivity screen = fromMenu(5, VideoAudioActivity.class);
        ListView radio = lists(screen).get(0);
        assertTrue(waitFor(() -> text(radio).contains("新闻广播") && text(radio).contains("交通广播")));
        assertTrue(!text(radio).contains("新闻综合频道"));
        tapItem(radio, radio.getHeaderViewsCount());
        LivingAudioActivity play = next(screen, LivingAudioActivity.class);
        assertTrue(shown(play).contains("新闻广播"));
        assertOnAir(play);
    }

    private static LivingVideoActivity tvChannel() {
        VideoAudioActivity screen = fromMenu(6, VideoAudioActivity.class);
        ListView tv = lists(screen).get(1);
        assertTrue(waitFor(() -> text(tv).length() > 0 && tv.getChildCount() > tv.getHeaderViewsCount()));
        byId(tv, R.id.tv_item_img1).performClick();
        LivingVideoActivity play = next(screen, LivingVideoActivity.class);
        assertTrue(shown(play).contains("新闻综合频道"));
        return play;
    }

    @Test
    public void tvListThenPlayAndFullScreen() {
        LivingVideoActivity play = tvChannel();
        assertOnAir(play);
        play.findViewById(R.id.video_controller_fullscreen).performClick();
        LivingVideoHorizontalActivity full = next(play, LivingVideoHorizontalActivity.class);
        assertEquals("http://live.old.portal.example/live/1.m3u8", full.getIntent().getStringExtra("liveurl"));
        assertNotNull(full.findViewById(R.id.living_videoview));
    }

    @Test
    public void guideForTomorrowSetsAReminder() {
        LivingVideoActivity play = tvChannel();
        assertOnAir(play);
        assertTrue(waitFor(() -> {
            play.findViewById(R.id.footer_program).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        View guide = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        List<ListView> days = new ArrayList<>();
        collect(guide, days);
        assertEquals(5, days.size());
        ListView tomorrow = days.get(3);
        waitFor(() -> tomorrow.getChildCount() > 0);
        assertTrue(text(tomorrow), text(tomorrow).contains("早安新闻"));
        tomorrow.getChildAt(0).findViewById(R.id.program_play).performClick();
        assertEquals("已加入提醒，节目开始5分钟前提醒", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void onDemandColumnListThenPlay() {
        VideoAudioActivity screen = fromMenu(7, VideoAudioActivity.class);
        List<ListView> pages = lists(screen);
        ListView columns = pages.get(pages.size() - 1);
        assertTrue(waitFor(() -> text(columns).contains("新闻回放\n健康讲堂")));
        tapItem(columns, 0);
        VodListActivity vod = next(screen, VodListActivity.class);
        assertTrue(waitFor(() -> shown(vod).contains("城市新闻 12月15日") && shown(vod).contains("00:24:48")));
        ListView programmes = find(vod.getWindow().getDecorView(), ListView.class);
        tapItem(programmes, programmes.getHeaderViewsCount());
        LivingVideoHorizontalActivity play = next(vod, LivingVideoHorizontalActivity.class);
        assertEquals("http://live.old.portal.example/vod/1101.mp4", play.getIntent().getStringExtra("liveurl"));
        assertTrue(!play.getIntent().getBooleanExtra("islive", true));
    }
}
