/*
 * Reads the channel id and title from the starting intent, loads today's programme guide through
 * an inline VideoBaseApi, and hands the list to LiveProgramAdapter. When the guide arrives, it
 * finds the programme on air, records it as the adapter's playing position, starts it and scrolls
 * to it. Later taps go through play(), which marks the selection and restarts the player with that
 * programme's m3u8 stream. The lifecycle overrides pass back, pause, resume and destroy to the
 * player's static helpers.
 */
package com.talratix.ui.video.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.LiveProgram;
import com.talratix.http.HttpInterface;
import com.talratix.ui.video.adapter.LiveProgramAdapter;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.VideoBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

import org.joda.time.LocalTime;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * --视频直播播放界面-- plays a live channel ("column_id", "title") above today's programmes. The
 * programme on air and those before it can be played; the one chosen is marked.
 */
public class LivePlayActivity extends BaseActivity {

    JZVideoPlayerStandard player;
    RecyclerView programRecycler;
    LiveProgramAdapter programAdapter;
    String channelId;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getIntent().getStringExtra("column_id");
        title = getIntent().getStringExtra("title");
        navTitleView.setText(title);
        navRightButton.setVisibility(View.GONE);
        player = (JZVideoPlayerStandard) findViewById(R.id.live_play_player);
        programRecycler = (RecyclerView) findViewById(R.id.live_play_recycler);
        // The adapter starts empty; setNewData fills it when the guide arrives.
        programAdapter = new LiveProgramAdapter(null);
        programAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Programmes after the one on air have not been broadcast yet.
                if (position <= programAdapter.getPlayingPosition()) {
                    play(position);
                }
            }
        });
        programRecycler.setLayoutManager(new LinearLayoutManager(this));
        programRecycler.setAdapter(programAdapter);
        getPrograms();
    }

    private void play(int position) {
        // The selection is marked before the player is set up, so the list highlights the chosen
        // row even if the stream fails to start.
        programAdapter.setSelectedPosition(position);
        LiveProgram program = programAdapter.getData().get(position);
        // The player caption joins the channel title and the programme theme with a space.
        player.setUp(program.getM3u8(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, title + " " + program.getTheme());
        player.startVideo();
    }

    HttpOnNextListener<List<LiveProgram>> onProgramsListener = new HttpOnNextListener<List<LiveProgram>>() {
        @Override
        public void onNext(List<LiveProgram> programs) {
            programAdapter.setNewData(programs);
            // The programme on air is the last one that has started ("HH:mm" compared as text).
            String now = LocalTime.now().toString("HH:mm");
            // Starting at 0 means that when no programme has started yet, the first one is treated
            // as on air.
            int playing = 0;
            for (int i = 0; i < programs.size(); i++) {
                // The loop does not break, so the last programme with start ≤ now wins. For starts
                // "08:00", "12:30" and "19:00" at now "13:05", indices 0 and 1 match, giving 1.
                // Text comparison is only correct for zero-padded "HH:mm" values in ascending
                // order.
                if (programs.get(i).getStart().compareTo(now) <= 0) {
                    playing = i;
                }
            }
            // This is set even for an empty list, where it stays 0.
            programAdapter.setPlayingPosition(playing);
            // The guard keeps play() from reading index 0 of an empty list.
            if (!programs.isEmpty()) {
                play(playing);
                programRecycler.scrollToPosition(playing);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The library's own error handling runs first, then the message is shown as a toast.
            TopNewsApplication.showToast(e.getMessage());
        }
    };

    private void getPrograms() {
        // program.php has no Api class of its own; zone 0 asks for today's guide.
        VideoBaseApi api = new VideoBaseApi(onProgramsListener, this) {
            @Override
            public Observable getObservable(Retrofit retrofit) {
                return retrofit.create(HttpInterface.class).getLivePrograms(APPID, APPKEY, channelId, 0);
            }
        };
        api.setShowProgress(false);
        api.setMothed("video/program.php");
        // Caching is off, so each call fetches the guide fresh and never replays a stored copy.
        api.setCache(false);
        HttpManager.getInstance().doVideoHttpDeal(api);
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, for example by leaving full screen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current video pauses with the activity and continues in onResume.
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players are released when the screen is destroyed, so no stream keeps playing after
        // it.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_play;
    }
}
