/*
 * Shows the live video channels in a pull-to-refresh RecyclerView. onCreate sets the title bar,
 * attaches a LiveMainAdapter, shows the refresh spinner and makes the first request, and each pull
 * calls getChannels again. Results come back through httpOnNextListener, which fills the adapter
 * from the network list or from a cached JSON string and stops the spinner, or shows a toast with
 * the error message.
 */
package com.talratix.ui.video.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.LiveChannel;
import com.talratix.http.api.video.LiveChannelApi;
import com.talratix.ui.video.adapter.LiveMainAdapter;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.List;

/**
 * --视频直播main界面--
 */

public class LiveMainActivity extends BaseActivity {

    @BindView(R.id.live_recycler)
    RecyclerView liveRecycler;
    @BindView(R.id.live_refreshlayout)
    SwipeRefreshLayout liveRefreshlayout;

    LiveMainAdapter liveMainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("融直播");
        navRightButton.setVisibility(View.GONE);
        liveMainAdapter = new LiveMainAdapter(null);
        liveRecycler.setLayoutManager(new LinearLayoutManager(this));
        liveRecycler.setAdapter(liveMainAdapter);
        liveRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChannels();
            }
        });
        // The spinner travels from 0 to 80 pixels below the top, and setRefreshing(true) shows it
        // while the first load runs.
        liveRefreshlayout.setProgressViewOffset(false,0, 80);
        liveRefreshlayout.setRefreshing(true);
        getChannels();
    }

    /**
     * A field initializer runs when the activity object is built, before onCreate, so the first
     * getChannels call already has this listener to pass.
     */
    HttpOnNextListener<List<LiveChannel>> httpOnNextListener =
            new HttpOnNextListener<List<LiveChannel>>() {

                @Override
                public void onNext(List<LiveChannel> liveChannels) {
                    liveMainAdapter.setNewData(liveChannels);
                    liveRefreshlayout.setRefreshing(false);
                }

                @Override
                public void onCacheNext(String liveCache) {
                    super.onCacheNext(liveCache);
                    // The TypeToken keeps the element type that List<LiveChannel> loses at
                    // runtime; without it Gson could not build LiveChannel objects from the cache
                    // string.
                    Type type = new TypeToken<List<LiveChannel>>(){}.getType();
                    Gson gson = new Gson();
                    List<LiveChannel> liveChannelList = gson.fromJson(liveCache, type);
                    liveMainAdapter.setNewData(liveChannelList);
                    liveRefreshlayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    TopNewsApplication.showToast(e.getMessage());
                    // Every callback clears the spinner, so a failed pull does not leave it
                    // spinning.
                    liveRefreshlayout.setRefreshing(false);
                }
            };

    /**
     * Builds a new LiveChannelApi for each request against the video/channel.php method and hands
     * it to the shared HttpManager instance.
     */
    private void getChannels() {
        HttpManager manager = HttpManager.getInstance();
        LiveChannelApi liveChannelApi = new LiveChannelApi(httpOnNextListener, this);
        // The list's own refresh spinner serves as the progress display, so the request's separate
        // progress display is turned off.
        liveChannelApi.setShowProgress(false);
        liveChannelApi.setMothed("video/channel.php");//设置方法名;
        // With caching on, cached data can arrive through onCacheNext as a raw string, which is
        // why that callback parses the JSON itself.
        liveChannelApi.setCache(true);
        manager.doVideoHttpDeal(liveChannelApi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_livemain;
    }
}
