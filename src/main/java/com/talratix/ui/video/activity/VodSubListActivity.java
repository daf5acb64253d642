/*
 * Shows a paged list of on-demand videos for one column and plays a tapped item fullscreen.
 * onCreate reads the column id and title from the launching Intent, wires the adapter, and starts
 * the first request. getChannels asks for pageSize items from offset currentCount, and the shared
 * httpOnNextListener either replaces or appends the data, then sets currentCount to the new list
 * size. Pull-to-refresh resets currentCount to 0, and scrolling to the end triggers the next page.
 */
package com.talratix.ui.video.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.VodProgram;
import com.talratix.http.api.video.VodSubListApi;
import com.talratix.ui.video.adapter.PullToRefreshAdapter;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

public class VodSubListActivity extends BaseActivity {

    /**
     * Both views are assigned by VodSubListActivity_ViewBinding, so they must not be used before
     * that binding has run.
     */
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;


    PullToRefreshAdapter pullToRefreshAdapter;
    String column_id;
    /**
     * Offset for the next request; 0 means the next response replaces the list instead of
     * extending it.
     */
    int currentCount;
    int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // VodMainAdapter puts this extra under the same key when it opens this screen.
        column_id = intent.getStringExtra("column_id");

        String title = intent.getStringExtra("title");
        navTitleView.setText(title);
        navRightButton.setVisibility(View.GONE);

        // BaseQuickAdapter turns null data into an empty list, so currentCount below starts at 0.
        pullToRefreshAdapter = new PullToRefreshAdapter(null);
        pullToRefreshAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getChannels();
            }
        }, recyclerView);

        pullToRefreshAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The playback URL keeps the part of the file name before its first dot and adds
                // ".mp4", so "clip.flv" becomes "clip.mp4". A name with no dot is used whole.
                String[] str = pullToRefreshAdapter.getData().get(position).getVideo().getFilename().split("\\.");
                String url = pullToRefreshAdapter.getData().get(position).getVideo().getHost() + "/" +
                        pullToRefreshAdapter.getData().get(position).getVideo().getDir() +
                        pullToRefreshAdapter.getData().get(position).getVideo().getFilepath() +
                        str[0] + ".mp4";
                // This is a static setting, so every fullscreen player started later also follows
                // the sensor.
                JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                JZVideoPlayerStandard.startFullscreen(VodSubListActivity.this, JZVideoPlayerStandard.class, url, pullToRefreshAdapter.getData().get(position).getTitle());
            }
        });

        currentCount = pullToRefreshAdapter.getData().size();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(pullToRefreshAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Paging is turned off during a refresh so a load-more request can't run at the
                // same time; onNext and onError turn it back on.
                pullToRefreshAdapter.setEnableLoadMore(false);
                currentCount = 0;

                getChannels();
            }
        });

        // Shows the spinner for the first load, which is started on the next line; the listener
        // hides it when the response arrives.
        refreshLayout.setProgressViewOffset(false, 0, 80);
        refreshLayout.setRefreshing(true);
        getChannels();
    }

    @Override
    public void onBackPressed() {
        // backPress is true when a fullscreen player took the press. In that case all players are
        // released and the screen stays open.
        if (JZVideoPlayer.backPress()) {
            JZVideoPlayer.releaseAllVideos();
            return;
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_vodsublist;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Handles both refresh and load-more responses, which tell apart only by currentCount.
     */
    HttpOnNextListener<List<VodProgram>> httpOnNextListener = new HttpOnNextListener<List<VodProgram>>() {
        @Override
        public void onNext(List<VodProgram> vodPrograms) {

            // A short page marks the end: with pageSize 20, a reply of 13 items stops further
            // load-more, and exactly 20 allows another request.
            if (vodPrograms.size() < pageSize) {
                pullToRefreshAdapter.loadMoreEnd();
            }
            else {
                pullToRefreshAdapter.loadMoreComplete();
            }

            if (currentCount == 0) {
                pullToRefreshAdapter.setNewData(vodPrograms);
            }
            else {
                pullToRefreshAdapter.addData(vodPrograms);
            }

            refreshLayout.setRefreshing(false);
            pullToRefreshAdapter.setEnableLoadMore(true);

            // The next offset is the total shown, so after 20 + 13 items the next request would
            // use offset 33.
            currentCount = pullToRefreshAdapter.getData().size();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            pullToRefreshAdapter.loadMoreFail();

            TopNewsApplication.showToast(e.getMessage());

            refreshLayout.setRefreshing(false);
            pullToRefreshAdapter.setEnableLoadMore(true);

            // The offset stays at the current size, so a retry asks for the same page again.
            currentCount = pullToRefreshAdapter.getData().size();
        }
    };

    private void getChannels() {

        // Sends the page request with offset currentCount and size pageSize, with no progress
        // dialog and no cache, so a refresh always gets fresh data.
        VodSubListApi chApi = new VodSubListApi(httpOnNextListener, this);
        chApi.setColumn_id(column_id);
        chApi.setCount(pageSize);
        chApi.setOffset(currentCount);
        chApi.setShowProgress(false);
        chApi.setCache(false);
        HttpManager.getInstance().doVideoHttpDeal(chApi);
    }
}
