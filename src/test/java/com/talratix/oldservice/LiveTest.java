/*
 * Robolectric tests for live radio (home tile 5), live TV (tile 6) and on-demand columns (tile 7).
 * Each reaches a play screen and checks that the programme marked on air matches the name shown
 * above the list. The radio test builds its tabbed screen by hand with an ActivityController, so
 * the tab page can be laid out at two widths before the screen is made visible. The TV tests share
 * tvChannel(): one drives play, pause and full screen, the other sets and clears a reminder from
 * tomorrow's guide. The AlarmManager and the latest toast confirm each reminder step.
 */
package com.talratix.oldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.LivingAudioActivity;
import com.talratix.LivingVideoActivity;
import com.talratix.LivingVideoHorizontalActivity;
import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.VideoAudioActivity;
import com.talratix.VodListActivity;
import com.talratix.entity.EPGItem;
import com.talratix.entity.LivingAudioList;
import com.talratix.widget.ViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Live radio and TV - channel lists, play screens with the day's programmes, full screen, the guide and a reminder. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends OldServiceTest {

    /** The list showing the view. */
    private static ListView listOf(View v) {
        // The view must sit inside a ListView; otherwise the walk runs past the top of the tree
        // and fails on a cast or a null.
        while (!(v instanceof ListView)) {
            v = (View) v.getParent();
        }
        return (ListView) v;
    }

    /**
     * Lists are gathered depth first, and the walk does not look inside a ListView, so nested
     * lists are not collected.
     */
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
        // The screen fills in the on-air name after it loads the guide, so the test waits for it.
        assertTrue(waitFor(() -> showing.getText().length() > 0));
        ListView programmes = play.findViewById(R.id.living_video_list);
        // The result is not asserted; if the marker never comes, the assert below fails with the
        // full guide text.
        waitFor(() -> text(programmes).contains("播放中"));
        String guide = text(programmes);
        // The marker must be directly followed by the named programme, so the two views agree.
        assertTrue(guide, guide.contains("播放中\n" + showing.getText()));
    }

    @Test
    public void radioListThenPlayWithTheDaysProgrammes() {
        MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
        tapItem(menu.findViewById(R.id.main_menu_gridview), 5);
        // The screen is built by hand rather than started, so its tab page can be laid out before
        // visible() runs.
        ActivityController<VideoAudioActivity> opening = Robolectric.buildActivity(VideoAudioActivity.class,
                shadowOf(menu).getNextStartedActivity()).create().start().resume();
        // The page under test is the tab the container has selected.
        View page = ((ViewContainer) opening.get().findViewById(R.id.main_livelihood_views)).getSelectedContainedView();
        // A list whose first item is a LivingAudioList and which has more than two rows is the
        // loaded radio channel list.
        assertTrue(waitFor(() -> find(page, ListView.class, l -> l.getCount() > 2 && l.getItemAtPosition(0) instanceof LivingAudioList) != null));
        // The rows are drawn twice (as a device's first frames at two sizes draw them) before their guides come.
        drawAt(page, 480);
        drawAt(page, 320);
        // visible() attaches the window, so the decor view can be searched for the channel labels.
        VideoAudioActivity screen = opening.visible().get();
        View decor = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> withText(decor, "交通广播") != null));
        ListView radio = listOf(withText(decor, "新闻广播"));
        // No TV channel name appears in the radio list.
        assertTrue(!text(radio).contains("新闻综合频道"));
        // The rows gain their -- text only after their guides arrive.
        assertTrue(waitFor(() -> text(radio).contains("--")));
        // The first row after the headers is the first radio channel.
        tapItem(radio, radio.getHeaderViewsCount());
        LivingAudioActivity play = next(screen, LivingAudioActivity.class);
        assertTrue(shown(play).contains("新闻广播"));
        assertTrue("the radio footer has no programme button, nor its word", !shown(play).contains("节目单"));
        assertOnAir(play);
        // Eight rows means each of the day's programmes is listed once, with none repeated across
        // the two layout passes.
        assertEquals("the day's programmes, each once", 8, ((ListView) play.findViewById(R.id.living_video_list)).getCount());
    }

    private static void drawAt(View decor, int width) {
        // The height stays fixed at exactly 470 px, so only the width differs between the two
        // passes.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, 470);
    }

    private static LivingVideoActivity tvChannel() {
        VideoAudioActivity screen = fromMenu(6, VideoAudioActivity.class);
        View decor = screen.getWindow().getDecorView();
        // The TV list loads after start, so the first channel image is waited for before it is
        // tapped.
        assertTrue(waitFor(() -> byId(decor, R.id.tv_item_img1) != null));
        byId(decor, R.id.tv_item_img1).performClick();
        LivingVideoActivity play = next(screen, LivingVideoActivity.class);
        assertTrue(shown(play).contains("新闻综合频道"));
        return play;
    }

    @Test
    public void tvListThenPlayPauseAndFullScreen() {
        LivingVideoActivity play = tvChannel();
        assertOnAir(play);
        View button = play.findViewById(R.id.video_controller_play);
        // Before the stream buffers, the button shows its paused look, which serves as the
        // reference colour.
        int paused = colour(button);
        // The player view's private info listener is called directly, with a null player, to
        // report that buffering has ended.
        ReflectionHelpers.<MediaPlayer.OnInfoListener>getField(play.findViewById(R.id.video_controller_view), "mOnInfoListener")
                .onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0); // the stream has buffered: it plays
        assertNotEquals("暂停 while it plays", paused, colour(button));
        // One tap pauses the stream, which should bring back the paused look.
        button.performClick();
        assertEquals("播放 once paused", paused, colour(button));
        play.findViewById(R.id.video_controller_fullscreen).performClick();
        LivingVideoHorizontalActivity full = next(play, LivingVideoHorizontalActivity.class);
        // The full-screen screen receives the channel's stream address in the liveurl extra.
        assertEquals("http://live.old.portal.example/live/1.m3u8", full.getIntent().getStringExtra("liveurl"));
        assertNotNull(full.findViewById(R.id.living_videoview));
    }

    @Test
    public void guideForTomorrowSetsAReminder() {
        LivingVideoActivity play = tvChannel();
        assertOnAir(play);
        // The programme button is tapped again on each check until the guide dialog appears,
        // because a tap before the guide loads opens nothing.
        assertTrue(waitFor(() -> {
            play.findViewById(R.id.footer_program).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        View guide = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        List<ListView> days = new ArrayList<>();
        // The list is cleared on each try, so it never holds the same day twice.
        assertTrue(waitFor(() -> {
            days.clear();
            collect(guide, days);
            return days.stream().anyMatch(d -> d.getChildCount() > 0);
        }));
        ListView tomorrow = null;
        for (ListView day : days) {
            // start_time is in seconds and is multiplied by 1000 to compare with the clock's
            // milliseconds; a day whose first programme starts after now counts as tomorrow, and
            // the last such day found is kept.
            if (day.getChildCount() > 0 && ((EPGItem) day.getAdapter().getItem(0)).getStart_time() * 1000 > System.currentTimeMillis()) {
                tomorrow = day;
            }
        }
        assertTrue(text(tomorrow), text(tomorrow).contains("早安新闻"));
        ImageView remind = tomorrow.getChildAt(0).findViewById(R.id.program_play);
        assertEquals("video_epg_clock", picture(remind));
        // The clock's colour before the tap is kept, so the change in the selected state can be
        // checked below.
        int off = colour(remind);
        remind.performClick();
        assertEquals("已加入提醒，节目开始5分钟前提醒", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Setting a reminder schedules an alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals("提醒 turns to 已提醒", "video_epg_clock_selected", picture(remind));
        assertNotEquals(off, colour(remind));
        // A second tap on the same clock cancels the reminder and brings back the plain clock.
        remind.performClick();
        assertEquals("取消提醒", ShadowToast.getTextOfLatestToast());
        assertEquals("video_epg_clock", picture(remind));
    }

    @Test
    public void onDemandColumnListThenPlay() {
        // Tile 7 opens the on-demand columns in the same tabbed screen type.
        VideoAudioActivity screen = fromMenu(7, VideoAudioActivity.class);
        View decor = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> withText(decor, "健康讲堂") != null));
        ListView columns = listOf(withText(decor, "新闻回放"));
        // The list's context is the tab's own activity, which must be resumed along with its host.
        assertTrue("the tab's screen is resumed with its host", ((android.app.Activity) columns.getContext()).isResumed());
        tapItem(columns, 0);
        VodListActivity vod = next(screen, VodListActivity.class);
        assertTrue(waitFor(() -> shown(vod).contains("城市新闻 12月15日") && shown(vod).contains("24分48秒")));
        ListView programmes = find(vod.getWindow().getDecorView(), ListView.class);
        // The second programme row follows the list's header rows.
        tapItem(programmes, programmes.getHeaderViewsCount() + 1);
        LivingVideoHorizontalActivity play = next(vod, LivingVideoHorizontalActivity.class);
        assertEquals("http://live.old.portal.example/vod/1102.mp4", play.getIntent().getStringExtra("liveurl"));
        // A default of true makes a missing islive extra fail, so on-demand play must say it is
        // not live.
        assertTrue(!play.getIntent().getBooleanExtra("islive", true));
    }
}
