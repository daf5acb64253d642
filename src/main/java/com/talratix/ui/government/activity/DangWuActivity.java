/*
 * Shows one fixed news channel as a paged list in a RecyclerView wrapped in a pull-to-refresh
 * layout. With each page it also requests a block list that the adapter keeps apart from the main
 * rows. A pull-down or pull-up sets refreshState to 1 (refresh) or 2 (load more) and calls
 * getDangWu. Responses from the network or the cache reach onFinishLoading, which replaces or
 * appends rows, moves the lastNewsid paging cursor and returns the state to 0. Because of this
 * state, only one news request runs at a time. The list is built again in onStart, and onResume
 * starts a refresh, so each return to the screen reloads from the first page.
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

public class DangWuActivity extends BaseActivity {
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    RefreshLayoutHeader headerView;
    private DangZhengAdapter adapter;
    /**
     * Paging cursor: the id of the last item shown; null asks the server for the first page.
     */
    String lastNewsid;
    /**
     * 0 means idle, 1 a refresh in flight, 2 a load-more in flight; it goes back to 0 when a news
     * response or error arrives.
     */
    int refreshState = 0;
    /**
     * Guide id for the block-list request; getDangWu sends that request only while this is
     * non-null.
     */
    String guide="100009910";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init runs on every start, so the adapter is replaced and earlier rows are dropped before
        // onResume triggers a new refresh.
        init();
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_dang_wu;
    }


    public void init() {
        navTitleView.setText(R.string.dang_wu);
        navRightButton.setVisibility(View.GONE);
        initRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DangZhengAdapter(this, recyclerView);
        adapter.setTag(3);
        adapter.setGuide("dangwu");
        recyclerView.setAdapter(adapter);

    }

    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(this, "dangwu2015002000000000");
        headerView.setTextColor(Color.DKGRAY);
        refreshLayout.setHeaderView(headerView);
        LoadingView footer = new LoadingView(this);
        refreshLayout.setBottomView(footer);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh starts only when idle. If a load-more is running, the pull is ended at
                // once so the two requests never overlap. A second pull during a refresh does
                // nothing.
                if (refreshState == 0) {
                    refreshState = 1;
                    // Clearing the cursor makes the request fetch the first page, and
                    // onFinishLoading then replaces the list.
                    lastNewsid = null;
                    getDangWu();
                } else if (refreshState == 2) {
                    refreshLayout.finishRefreshing();
                }
            }


            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Mirror of onRefresh: a load-more starts only when idle and is ended at once if a
                // refresh is running.
                if (refreshState == 0) {
                    refreshState = 2;
                    getDangWu();
                } else if (refreshState == 1) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void getDangWu() {
        NewListApi newListApi = new NewListApi(onNewListListener, this);
        newListApi.setShowProgress(false);
        newListApi.setLast_newsid(lastNewsid);

        newListApi.setChannelid(2015002000000000L);

        // The uid is set only for a logged-in user; otherwise the request keeps whatever uid
        // NewListApi holds by default.
        if (UserManager.getUser() != null)
            newListApi.setUid(UserManager.getUser().getUid());
        // Java turns a null cursor into the text null, so a first-page path reads
        // getNews/2015002000000000/null/ followed by the uid.
        newListApi.setMothed("getNews/2015002000000000/" + lastNewsid + "/" + newListApi.getUid());

       HttpManager.getInstance().doHttpDeal(newListApi);

        // guide is set when declared, so the block list is requested again with every page,
        // load-more included.
        if (guide!=null){
            BlockListApi  blockListApi =  new BlockListApi(onBlockNewListListener,this);
            blockListApi.setGuideid(guide);
            blockListApi.setRelated(false);
            blockListApi.setMothed("getBlockNews/" + guide);
            HttpManager.getInstance().doHttpDeal(blockListApi);
        }

    }

    HttpOnNextListener<List<NewList>> onNewListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> newList) {
            onFinishLoading(newList);
        }

        @Override
        public void onCacheNext(String s) {
            super.onCacheNext(s);

            // A TypeToken keeps the generic type that erasure would lose. The cached string is a
            // CacheEntity wrapper whose data holds the list.
            Type type = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(s, type);
            List<NewList> newList = cacheEntity.getData();
            onFinishLoading(newList);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Both indicators are ended because either kind of request may have failed. State goes
            // back to idle so that the next pull can start a request.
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
            // The block list goes straight to the adapter and leaves refreshState and the cursor
            // alone.
            adapter.setGuideList(newList);

        }

        @Override
        public void onCacheNext(String s) {
            super.onCacheNext(s);

            Type type = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> cacheEntity = new Gson().fromJson(s, type);
            List<NewList> newList = cacheEntity.getData();
            adapter.setGuideList(newList);
        }

        @Override
        public void onError(Throwable e) {
            // A block-list error leaves the indicators and the state to the news request.
            super.onError(e);

        }
    };

    /**
     * Example: a refresh (state 1) returns 10 items; they replace the adapter data, the header
     * time is set, and the cursor becomes the 10th item's id. A later load-more returning 0 items
     * only ends the footer, so the cursor stays and the next load-more asks for the same page.
     */
    private void onFinishLoading(List<NewList> newList) {
        // Without a refresh layout, nothing is updated, but the state is still reset below.
        if (refreshLayout != null) {

            if (newList.size() > 0) {
                if (this.refreshState == 1) {
                    adapter.setData(newList);
                    if (headerView != null)
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    adapter.addAll(newList);
                    refreshLayout.finishLoadmore();
                }
                // The cursor always comes from the last item received, so pages must come in the
                // order the server returns them.
                lastNewsid = newList.get(newList.size() - 1).getNewsId();

            } else {
                if (refreshState == 1) {
                    refreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    refreshLayout.finishLoadmore();
                }
            }

        }
        // Reset even when nothing matched, so a stray response cannot leave the screen stuck in a
        // busy state.
        refreshState = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startRefresh makes the layout call onRefresh, which sends the first-page request if
        // nothing is in flight.
        refreshLayout.startRefresh();
    }


}
