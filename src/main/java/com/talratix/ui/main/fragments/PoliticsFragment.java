/*
 * Shows a pull-to-refresh, load-more news list for one fixed channel, with a guide block list fed
 * into the same adapter. Opening the view starts a refresh; each refresh or load-more sends a
 * paged news request and a block-list request. refreshState records which gesture is running (0
 * idle, 1 refresh, 2 load more), so the other gesture is refused meanwhile. lastNewsid carries the
 * paging cursor from one response to the next request. Live and cached news responses both end in
 * onFinishLoading, which applies the page, closes the indicator and returns to idle.
 */
package com.talratix.ui.main.fragments;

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
import com.talratix.http.api.BlockListApi;
import com.talratix.http.api.NewListApi;
import com.talratix.ui.news.adapter.NewAdapter;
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

public class PoliticsFragment extends BaseFragment {

    TwinklingRefreshLayout refreshLayout;
    RecyclerView recylerview;

    private NewAdapter adapter;
    RefreshLayoutHeader headerView;
    /**
     * Changed away from 0 only in the refresh listener; onFinishLoading and the news listener's
     * onError are the only places that set it back to 0.
     */
    int refreshState = 0;
    /**
     * Id of the last item received; null asks for the first page.
     */
    String lastNewsid;
    /**
     * Passed to the adapter and used as the block-list key; it is non-null here, so getDangZheng
     * sends the block request every time.
     */
    String guide = "100009908";

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_politics;
    }

    @Override
    protected void init() {
        initRefreshLayout();
        recylerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewAdapter(getActivity(), recylerview);
        adapter.setTag(1);
        adapter.setGuide(guide);
        adapter.setNoComments(true);
        recylerview.setAdapter(adapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onRefresh while refreshState is still 0, so the first request is sent without a
        // pull from the user.
        refreshLayout.startRefresh();
    }


    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(getActivity(), "politics2015000000000000");
        headerView.setTextColor(Color.DKGRAY);

        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh starts only from idle; during a load-more the refresh indicator is
                // closed at once, and during another refresh the call does nothing.
                if (refreshState == 0) {
                    refreshState = 1;
                    // Clearing the cursor makes the request fetch from the top.
                    lastNewsid = null;
                    getDangZheng();
                } else if (refreshState == 2) {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more keeps the current cursor so the next page follows the last item shown;
                // it is refused the same way while a refresh runs.
                if (refreshState == 0) {
                    refreshState = 2;
                    getDangZheng();
                } else if (refreshState == 1) {
                    refreshLayout.finishLoadmore();
                }
            }

        });
    }

    private void getDangZheng() {
        NewListApi newListApi = new NewListApi(onNewListListener, (RxAppCompatActivity) getActivity());
        newListApi.setShowProgress(false);
        newListApi.setLast_newsid(lastNewsid);
        newListApi.setChannelid(2015000000000000L);
        // Appending the cursor gives each page its own method string; on the first page the null
        // cursor is concatenated as the text null.
        newListApi.setMothed("getNews" + "2015000000000000" + lastNewsid);
        HttpManager.getInstance().doHttpDeal(newListApi);

        if (guide != null) {
            BlockListApi blockListApi = new BlockListApi(onBlockNewListListener, (RxAppCompatActivity) getActivity());
            blockListApi.setGuideid(guide);
            blockListApi.setRelated(false);
            blockListApi.setMothed("getBlockNews/" + guide);
            HttpManager.getInstance().doHttpDeal(blockListApi);
        }
    }

    HttpOnNextListener<List<NewList>> onNewListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> newLists) {
            onFinishLoading(newLists);
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            // A cached response arrives as raw JSON and is parsed into the same wrapper type, so
            // cached and live data both go through onFinishLoading.
            Type entityType = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(cache, entityType);
            List<NewList> newLists = cacheEntity.getData();
            onFinishLoading(newLists);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The view may already be unbound when the error arrives, hence the null check; both
            // indicators are closed because either gesture could have sent the request, and idle
            // is restored so new gestures are accepted.
            if (refreshLayout != null) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
            refreshState = 0;
        }
    };

    HttpOnNextListener<List<NewList>> onBlockNewListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> newList) {
            // Block results only replace the adapter's guide list and never touch refreshState or
            // the indicators.
            adapter.setGuideList(newList);
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            Type entityType = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(cache, entityType);
            List<NewList> newLists = cacheEntity.getData();
            adapter.setGuideList(newLists);
        }

        // A block list failure leaves the indicators and the state to the news request.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    private void onFinishLoading(List<NewList> newLists) {
        // View work is skipped once the layout is unbound, but the state is still reset at the
        // end.
        if (refreshLayout != null) {
            if (newLists.size() > 0) {

                if (refreshState == 1) {
                    // A refresh replaces the list and stamps the header with the current local
                    // time; a load-more appends instead.
                    adapter.setData(newLists);
                    if (headerView != null) {
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    }
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    adapter.addAll(newLists);
                    refreshLayout.finishLoadmore();
                }
                // The cursor moves to the last item's id after either gesture, e.g. a page ending
                // with the item whose id is "42" makes the next load-more ask for items after
                // "42".
                lastNewsid = newLists.get(newLists.size() - 1).getNewsId();
            } else {
                // An empty page closes the indicator but leaves the cursor unchanged, so a later
                // load-more asks from the same position again.
                if (refreshState == 1) {
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    refreshLayout.finishLoadmore();
                }
            }
        }
        refreshState = 0;
    }


}
