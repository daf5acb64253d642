/*
 * Shows a paged news list for one channel whose id and title come from the launching intent,
 * inside a pull-to-refresh RecyclerView. refreshState keeps one request at a time: a pull-down
 * sets 1 and clears the cursor, and a pull-up sets 2. getDangWu then sends a NewListApi request
 * with the channel and the cursor. Network and cached results both go to onFinishLoading, which
 * replaces the rows on refresh or appends them on load-more. It then sets lastNewsid to the last
 * item's id and returns the state to 0. Setup runs once in onCreate, and each onResume starts a
 * refresh, so returning to the screen reloads the first page.
 */
package com.talratix.ui.government.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.NewList;
import com.talratix.http.api.NewListApi;
import com.talratix.ui.government.adapter.DangZhengAdapter;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.LocalDateTime;

public class DangZhengListActivity extends BaseActivity{

    /**
     * Falls back to 2016001000000000 when the intent has no channelid extra.
     */
    long channelid;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    RefreshLayoutHeader headerView;
    DangZhengAdapter adapter;
    String lastNewsid;
    /**
     * 0 means idle, 1 a refresh in flight, 2 a load-more in flight; any response or error sets it
     * back to 0.
     */
    int refreshState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init, because the refresh header's key string includes the channel id.
        channelid = getIntent().getLongExtra("channelid",2016001000000000L);
        init();
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_dang_zheng_list;
    }


    public void init(){
        initRefreshLayout();
        navTitleView.setText(getIntent().getStringExtra("title"));
        navRightButton.setVisibility(View.GONE);
        // The second call builds a new header and listener, which replace the ones set by the
        // first call.
        initRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DangZhengAdapter(this,recyclerView);
         recyclerView.setAdapter(adapter);

    }

    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(this,"dangzhenglist"+channelid);
        headerView.setTextColor(Color.DKGRAY);
        refreshLayout.setHeaderView(headerView);
        LoadingView footer = new LoadingView(this);
        refreshLayout.setBottomView(footer);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh starts only when idle. During a load-more the pull is ended at once,
                // and during a refresh it is ignored.
                if (refreshState == 0){
                    refreshState = 1;
                    // A null cursor requests the first page, so the result replaces the list.
                    lastNewsid = null;
                    getDangWu();
                }else if (refreshState ==2){
                    refreshLayout.finishRefreshing();
                }
            }


            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // A load-more starts only when idle, and is ended at once while a refresh runs.
                if (refreshState == 0){
                    refreshState = 2;
                    getDangWu();
                }else if (refreshState ==1){
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void getDangWu(){
        NewListApi  newListApi = new NewListApi(onNewListListener,this);
        newListApi.setShowProgress(false);
        newListApi.setLast_newsid(lastNewsid);

        newListApi.setChannelid(channelid);

        // Values are joined with no separator, so a first page of channel 2016001000000000 gives
        // getNews2016001000000000null.
        newListApi.setMothed("getNews"+channelid+lastNewsid);

        HttpManager.getInstance().doHttpDeal(newListApi);

    }

    HttpOnNextListener<List<NewList>> onNewListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> newList) {
            onFinishLoading(newList);
        }

        @Override
        public void onCacheNext(String s) {
            super.onCacheNext(s);

            // A TypeToken keeps the generic list type. The cached JSON is a CacheEntity whose data
            // field holds the list.
            Type type = new TypeToken<CacheEntity<List<NewList>>>(){}.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(s,type);
           List<NewList> newList = cacheEntity.getData();
            onFinishLoading(newList);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Both indicators are ended because either kind of request may have failed; the state
            // is then cleared so a later pull can retry.
            if (refreshLayout!=null) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
            refreshState = 0;
        }
    } ;

    /**
     * Example: a load-more (state 2) returns 5 items; they are appended, the footer ends, and the
     * cursor becomes the 5th item's id. An empty page only ends the active indicator and keeps the
     * old cursor.
     */
    private void onFinishLoading(List<NewList> newList) {
        if (refreshLayout!=null) {

            if (newList.size() > 0) {
                if (this.refreshState == 1) {
                    adapter.setData(newList);
                    if (headerView!=null)
                    headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    adapter.addAll(newList);
                    refreshLayout.finishLoadmore();
                }
                // The next load-more sends this id, so paging continues after the last row shown.
                lastNewsid = newList.get(newList.size() - 1).getNewsId();

            } else {
                if (refreshState == 1) {
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    refreshLayout.finishLoadmore();
                }
            }

        }
        // Reset in every case, including a null refresh layout, so later pulls are not blocked.
        refreshState = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers onRefresh, which reloads the first page whenever the activity comes back to the
        // front.
        refreshLayout.startRefresh();
    }
}
