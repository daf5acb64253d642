/*
 * Loads and shows one channel's news list with pull-down refresh and pull-up paging. A refresh
 * clears the paging cursor and requests from the start; a load-more requests the items after the
 * last news id seen. Network and cached responses both go to onFinishLoading, which keeps certain
 * news types, replaces or appends the adapter data, moves the cursor, closes the spinner and sets
 * refreshState back to idle. Because refreshState is shared, only one request runs at a time.
 */
package com.talratix.ui.government.fragment;

import android.graphics.Color;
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
import com.talratix.ui.government.adapter.DangZhengAdapter;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class DangZhengItemFragment extends BaseFragment{
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    RecyclerView recyclerView;
    TwinklingRefreshLayout twinklingRefreshLayout;
    private DangZhengAdapter adapter;
    /**
     * Channel id taken from the arguments; it goes into the request path, the API's channel field
     * and the header's key.
     */
    private long tag;

    RefreshLayoutHeader headerView;
    int refreshState = 0; // 默认一个状态 0,没有，1刷新 2,加载更多
    /**
     * Null means the next request starts from the newest items; after each non-empty response it
     * holds the last item's id.
     */
    String lastNewsid;//重列表中获取当前的新闻的id
    //网络请求回调
    HttpOnNextListener<List<NewList>> onNewListListener = new HttpOnNextListener<List<NewList>>() {

        @Override
        public void onNext(List<NewList> newLists) {
            onFinishLoading(newLists);
        }

        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
            // A TypeToken keeps the generic type for Gson; the cached string is the whole
            // CacheEntity envelope, and only its data list is used.
            Type resultType = new TypeToken<CacheEntity<List<NewList>>>() {}.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(string, resultType);
            List<NewList> newLists = cacheEntity.getData();
            onFinishLoading(newLists);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if(twinklingRefreshLayout != null) {
                twinklingRefreshLayout.finishLoadmore();
                twinklingRefreshLayout.finishRefreshing();
            }
            // Returning to idle lets the next pull start a new request; otherwise both gestures
            // would be ignored from then on.
            refreshState = 0;
        }
    };
    public static DangZhengItemFragment newInstance(long tag) {
        DangZhengItemFragment fragment = new DangZhengItemFragment();
        Bundle args = new Bundle();
        args.putLong(TABLAYOUT_FRAGMENT, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        if(getArguments() != null) {
            tag = getArguments().getLong(TABLAYOUT_FRAGMENT);
        }
        // The tag must be read first because the header's key is built from it.
        initRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DangZhengAdapter(getActivity(),recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dang_zheng_item;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onRefresh, which makes the first load.
        twinklingRefreshLayout.startRefresh();
    }

    /**
     * 初始化下啦刷新上拉加载
     */
    private void initRefreshLayout(){
        headerView = new RefreshLayoutHeader(getActivity(),"dangzhengitem"+tag);
        headerView.setTextColor(Color.DKGRAY);
        twinklingRefreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(getActivity());
        twinklingRefreshLayout.setBottomView(loadingView);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // A request starts only when idle, and a refresh drops the cursor. If a load-more
                // is running, the pull-down spinner is closed at once; if a refresh is already
                // running, nothing happens.
                if(refreshState ==0) {
                    refreshState = 1;
                    lastNewsid = null;
                    getNewsList();
                }else if(refreshState ==2){
                    twinklingRefreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                // The cursor is kept, so the request continues after the last item seen; a pull-up
                // during a refresh is closed at once.
                if(refreshState == 0) {
                    refreshState = 2;
                    getNewsList();
                }else if(refreshState == 1){
                    twinklingRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * 获取频道新闻列表
     */
    private void getNewsList() {
        // The host activity must be an RxAppCompatActivity, or this cast throws
        // ClassCastException.
        NewListApi newListApi = new NewListApi(onNewListListener, (RxAppCompatActivity) getActivity());
        newListApi.setShowProgress(false);
        newListApi.setLast_newsid(lastNewsid);
        newListApi.setChannelid(tag);
        if(UserManager.getUser() != null)
            newListApi.setUid(UserManager.getUser().getUid());
        // With concatenation a null cursor becomes the text "null", e.g. tag 5, no cursor, uid 7
        // gives "getNews/5/null/7".
        newListApi.setMothed("getNews/"+ tag +"/"+lastNewsid+"/"+newListApi.getUid());
        HttpManager.getInstance().doHttpDeal(newListApi);
    }

    private void onFinishLoading(List<NewList> newLists) {
        List<NewList> sub = new ArrayList<>();
        for(NewList newList : newLists){
            // Only items of these three news types are shown; the rest are dropped.
            if(newList.getNewsType() == 10000
                    || newList.getNewsType() == 50000
                    ||newList.getNewsType() == 60000){
                sub.add(newList);
            }
        }
        // If the views are already unbound, the list and cursor stay as they are, but refreshState
        // is still reset below.
        if(twinklingRefreshLayout != null) {
            if(sub.size()>0) {
                if(refreshState ==1){
                    adapter.setData(sub);
                    if(headerView != null)
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    twinklingRefreshLayout.finishRefreshing();
                }else if(refreshState ==2){
                    adapter.addAll(sub);
                    twinklingRefreshLayout.finishLoadmore();
                }
                // The cursor advances to the last kept item; if filtering leaves nothing, the
                // cursor advances to the last item received.
                lastNewsid = sub.get(sub.size()-1).getNewsId();
            }else{
                // When no item passes the filter, the cursor still moves past this batch; an empty
                // response leaves it unchanged.
                if(newLists.size()>0)
                    lastNewsid = newLists.get(newLists.size()-1).getNewsId();
                if(refreshState ==1){
                    twinklingRefreshLayout.finishRefreshing();
                }else if(refreshState ==2){
                    twinklingRefreshLayout.finishLoadmore();
                }
            }
        }
        // Reset on every path, including when the state was not 1 or 2.
        refreshState = 0;
    }
}
