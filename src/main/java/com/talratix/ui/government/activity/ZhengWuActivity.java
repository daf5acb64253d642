/*
 * Shows a paged news list in a pull-to-refresh RecyclerView, with a banner header row on top while
 * guide is set. Each refresh or load-more gesture calls getZhengWu, which sends two requests
 * through HttpManager: the paged list request, keyed by the lastNewsid cursor, and, while guide is
 * non-null, a block request whose result goes to the adapter's header. List results, live or
 * cached, flow into onFinishLoading. It replaces or appends the adapter data according to
 * refreshState, stores the last item's id as the next cursor, and closes the matching indicator.
 * onResume starts a refresh each time the screen comes back.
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
import com.talratix.http.api.BlockListApi;
import com.talratix.http.api.NewListApi;
import com.talratix.ui.government.adapter.DangZhengAdapter;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Only one of pull-to-refresh or load-more runs at a time: refreshState is the lock, and every
 * completion path (onFinishLoading and the list request's onError handler) must set it back to 0, or both
 * gestures stay blocked.
 */
public class ZhengWuActivity extends BaseActivity {

    /**
     * Set by ZhengWuActivity_ViewBinding and cleared to null on unbind, so the async callbacks
     * null-check it before touching it.
     */
    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    RefreshLayoutHeader headerView;//刷新头

    private DangZhengAdapter adapter;
    /**
     * Page cursor: null asks for the first page. It is set to the last received item's id after
     * each non-empty page and reset to null on pull-to-refresh.
     */
    String lastNewsid;//最后一条新闻ID
    int refreshState = 0;//刷新状态 0默认状态 1下拉刷新 2加载更多
    /**
     * Also handed to the adapter in init, so both agree on whether position 0 is the header row;
     * while it is non-null, getZhengWu also loads the block list.
     */
    String guide = "100009909";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Needs refreshLayout and recyclerView bound before it runs. Tag 2 selects the header variant
     * that shows the zhengwu section and banner and hides dangzheng and dangwu.
     */
    public void init() {
        navRightButton.setVisibility(View.GONE);
        initRefreshLayout();
        navTitleView.setText(R.string.zheng_wu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DangZhengAdapter(this,recyclerView);
        adapter.setTag(2);
        adapter.setGuide(guide);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(this, "zhengwu2015001000000000");
        headerView.setTextColor(Color.DKGRAY);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Idle: take the lock for refresh and clear the cursor so the first page is
                // requested; if a refresh is already running, the gesture is ignored.
                if (refreshState == 0) {
                    refreshState = 1;
                    lastNewsid = null;
                    getZhengWu();
                } else if (refreshState == 2) {
                    // A load-more is in flight, so this refresh gesture is closed at once instead
                    // of starting a second request.
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more keeps the current cursor, so the next page follows the last item
                // shown.
                if (refreshState == 0) {
                    refreshState = 2;
                    getZhengWu();
                } else if (refreshState == 1) {
                    // A refresh is in flight, so the load-more indicator is dismissed without a
                    // request.
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zheng_wu;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers the layout's refresh on every resume, so the list reloads from the first page
        // each time the screen returns.
        refreshLayout.startRefresh();
    }

    /**
     * The two requests run independently; only the list request's callbacks release refreshState,
     * so its completion alone ends the gesture.
     */
    private void getZhengWu() {
        NewListApi newListApi = new NewListApi(onNewListListener, this);
        newListApi.setShowProgress(false);
        newListApi.setLast_newsid(lastNewsid);
        newListApi.setChannelid(2015001000000000L);
        // The uid is set only for a logged-in user; otherwise the path uses whatever getUid
        // returns by default.
        if (UserManager.getUser() != null)
            newListApi.setUid(UserManager.getUser().getUid());
        // The path is built by string concatenation, so a null cursor appears as the text "null",
        // for example getNews/2015001000000000/null/... on the first page.
        newListApi.setMothed("getNews/" + "2015001000000000" + "/" + lastNewsid + "/" + newListApi.getUid());
        HttpManager.getInstance().doHttpDeal(newListApi);

        // Skipped when guide is null, which matches the adapter having no header row then.
        if (guide != null) {
            BlockListApi blockListApi = new BlockListApi(onBlockNewListListener, this);
            blockListApi.setGuideid(guide);
            blockListApi.setRelated(false);
            blockListApi.setMothed("getBlockNews/" + guide);
            HttpManager.getInstance().doHttpDeal(blockListApi);
        }
    }

    HttpOnNextListener<List<NewList>> onNewListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> o) {
            // Live results take the same path as cached ones, so state handling lives in one
            // place.
            onFinishLoading(o);

        }

        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
            // Cached responses arrive as raw JSON wrapped in CacheEntity. The TypeToken keeps the
            // generic List<NewList> type, so Gson builds NewList objects rather than maps.
            Type type = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(string, type);
            List<NewList> data = cacheEntity.getData();
            onFinishLoading(data);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The view may already be unbound when the error arrives. Both indicators are closed
            // because the failed request could belong to either gesture.
            if (refreshLayout != null) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
            // Released outside the null check, so gestures are unblocked even after the view is
            // gone.
            refreshState = 0;
        }
    };

    /**
     * State 1 replaces the adapter data and stamps the header time; state 2 appends. Example: a
     * refresh returning 10 items replaces the list and sets lastNewsid to item 10's id, so the
     * next load-more asks for what follows it. An empty page leaves the data and cursor unchanged
     * and only closes the indicator. With refreshLayout null, nothing is applied, but the lock is
     * still released.
     */
    private void onFinishLoading(List<NewList> list) {
        if (refreshLayout != null) {
            if (list.size() > 0) {
                if (refreshState == 1) {
                    adapter.setData(list);
                    if (headerView != null)
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    adapter.addAll(list);
                    refreshLayout.finishLoadmore();
                }
                // The cursor advances after both a refresh and a load-more, always from the last
                // element of this page.
                lastNewsid = list.get(list.size() - 1).getNewsId();
            } else {
                if (refreshState == 1) {
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    refreshLayout.finishLoadmore();
                }
            }
        }
        refreshState = 0;
    }

    HttpOnNextListener<List<NewList>> onBlockNewListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> o) {
            // The adapter ignores this while its guide is null; otherwise it rebinds the header
            // row with these items.
            adapter.setGuideList(o);
        }

        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
            Type type = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(string, type);
            List<NewList> data = cacheEntity.getData();
            adapter.setGuideList(data);
        }

        // This error path leaves the indicators and refreshState to the list request's callbacks,
        // since the list request may still be running.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };
}
