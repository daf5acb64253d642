/*
 * Lists the on-demand columns in a swipe-to-refresh RecyclerView, fetched from video/ccolumn.php
 * through an inline VideoBaseApi with caching on. One listener serves both the parsed network
 * result in onNext and a cached JSON string in onCacheNext, which it parses with Gson. Every
 * outcome, errors included, stops the refresh spinner.
 */
package com.talratix.ui.video.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.VodChannel;
import com.talratix.http.HttpInterface;
import com.talratix.ui.video.adapter.VodMainAdapter;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.VideoBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * --视频点播main界面-- the on-demand columns; a tap opens the column's programmes.
 */
public class VodMainActivity extends BaseActivity {

    RecyclerView vodRecycler;
    SwipeRefreshLayout vodRefreshlayout;

    VodMainAdapter vodMainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("融点播");
        navRightButton.setVisibility(View.GONE);
        vodRecycler = (RecyclerView) findViewById(R.id.live_recycler);
        vodRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.live_refreshlayout);
        // The adapter has no data until the first response.
        vodMainAdapter = new VodMainAdapter(null);
        vodRecycler.setLayoutManager(new LinearLayoutManager(this));
        vodRecycler.setAdapter(vodMainAdapter);
        vodRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull by the user starts the same request as the first load.
                getChannels();
            }
        });
        // Sets where the spinner appears, from 0 to 80 px, without scaling.
        vodRefreshlayout.setProgressViewOffset(false, 0, 80);
        // A programmatic setRefreshing(true) does not call onRefresh, so the spinner is shown by
        // hand and getChannels is called directly on the next line.
        vodRefreshlayout.setRefreshing(true);
        getChannels();
    }

    HttpOnNextListener<List<VodChannel>> httpOnNextListener = new HttpOnNextListener<List<VodChannel>>() {
        @Override
        public void onNext(List<VodChannel> vodChannels) {
            vodMainAdapter.setNewData(vodChannels);
            vodRefreshlayout.setRefreshing(false);
        }

        @Override
        public void onCacheNext(String vodCache) {
            super.onCacheNext(vodCache);
            // The anonymous TypeToken subclass keeps the generic type List<VodChannel>, which a
            // plain class literal would erase.
            Type type = new TypeToken<List<VodChannel>>(){}.getType();
            // The cached text is parsed as a JSON array of channels, the same shape onNext
            // receives already parsed.
            List<VodChannel> vodChannelList = new Gson().fromJson(vodCache, type);
            vodMainAdapter.setNewData(vodChannelList);
            vodRefreshlayout.setRefreshing(false);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            TopNewsApplication.showToast(e.getMessage());
            // The spinner is stopped on failure so the user can pull again to retry.
            vodRefreshlayout.setRefreshing(false);
        }
    };

    private void getChannels() {
        // ccolumn.php has no Api class of its own; this request is built here.
        VideoBaseApi api = new VideoBaseApi(httpOnNextListener, this) {
            @Override
            public Observable getObservable(Retrofit retrofit) {
                return retrofit.create(HttpInterface.class).getVodChannels(APPID, APPKEY);
            }
        };
        api.setShowProgress(false);
        api.setMothed("video/ccolumn.php");
        // With caching on, the listener may also receive a stored copy through onCacheNext.
        api.setCache(true);
        HttpManager.getInstance().doVideoHttpDeal(api);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_livemain;
    }
}
