/*
 * Shows a pull-to-refresh news list for one fixed channel, paged by the id of the last news item
 * received rather than by page number. A pull starts with no cursor and replaces the list; a
 * load-more sends the stored cursor and appends. refreshState records which of the two is in
 * flight, so the other gesture is ended at once instead of starting a second request. Network and
 * cached responses both end in onFinishLoading, which updates the adapter, stores the next cursor
 * and returns refreshState to 0.
 */
package com.talratix.ui.livelihood.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseFragment;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.NewList;
import com.talratix.http.api.NewListApi;
import com.talratix.ui.livelihood.adapter.FocusAdapter;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Des：民生热点
 */
public class LivehoodFocusFragment extends BaseFragment {

    TwinklingRefreshLayout striponeRefreshlayout;
    RecyclerView recyclerView;

    private FocusAdapter adapter;

    //刷新状态
    int refreshState = 0;//0静止，1下拉，2上拉
    /**
     * Cursor for the next load-more: the news id of the last item shown, or null before the first
     * page so the request starts from the top.
     */
    String lastNewsid;
    RefreshLayoutHeader headerView;

    @Override
    protected void init() {
        initRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FocusAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the first load through the refresh listener's onRefresh, so the initial fetch
        // follows the same state path as a manual pull.
        striponeRefreshlayout.startRefresh();
    }

    private void initRefreshLayout(){
        headerView = new RefreshLayoutHeader(getActivity(),"livehoodfocus");
        headerView.setTextColor(0xff444444);
        striponeRefreshlayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        striponeRefreshlayout.setBottomView(loadingView);
        striponeRefreshlayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Only an idle layout starts a request; if a load-more is running (state 2), the
                // pull indicator is closed immediately and the gesture is ignored.
                if (refreshState == 0){
                    refreshState = 1;
                    lastNewsid = null;
                    getNewsList();
                }else if (refreshState == 2){
                    striponeRefreshlayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (refreshState == 0){
                    refreshState = 2;
                    getNewsList();
                }else if (refreshState == 1){
                    striponeRefreshlayout.finishLoadmore();
                }
            }
        });
    }

    private void getNewsList(){
        NewListApi courseListApi = new NewListApi(onNewsListListener, (RxAppCompatActivity) getActivity());
        courseListApi.setShowProgress(false);
        courseListApi.setLast_newsid(lastNewsid);
        courseListApi.setChannelid(2013000000000000L);
        // The method string ends with the cursor, so by Java string concatenation the first page
        // ends in the text null, and each later page gets its own string.
        courseListApi.setMothed("getNews2013000000000000" + lastNewsid);
        HttpManager.getInstance().doHttpDeal(courseListApi);
    }

    HttpOnNextListener<List<NewList>> onNewsListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> list) {
            onFinishLoading(list);
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            // Cached JSON is a CacheEntity wrapper; its data list is fed through the same
            // completion path as a live response.
            Type type = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(cache, type);
            List<NewList> list = cacheEntity.getData();
            onFinishLoading(list);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The view may be gone by the time the request fails; both indicators are closed
            // because either gesture may have started the request.
            if (striponeRefreshlayout != null) {
                striponeRefreshlayout.finishLoadmore();
                striponeRefreshlayout.finishRefreshing();

            }
            refreshState = 0;
        }
    };

    private void onFinishLoading(List<NewList> list) {
        if (striponeRefreshlayout != null) {
            // An empty page leaves the list and the cursor untouched and only closes the active
            // indicator.
            if (list.size() > 0) {
                if (refreshState == 1) {
                    adapter.setData(list);
                    if (headerView != null){
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    }
                    striponeRefreshlayout.finishRefreshing();
                } else if ( refreshState == 2) {
                    adapter.addAll(list);
                    striponeRefreshlayout.finishLoadmore();
                }
                // Next cursor for either gesture: for example, if the page's last item has id 57,
                // the following load-more sends 57.
                lastNewsid = list.get(list.size()-1).getNewsId();
            } else {
                if (refreshState == 1) {
                    striponeRefreshlayout.finishRefreshing();
                } else if ( refreshState == 2) {
                    striponeRefreshlayout.finishLoadmore();
                }
            }
        }
        // Reset even when the view is gone, so a later gesture is not blocked.
        refreshState = 0;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_strip_one;
    }
}
