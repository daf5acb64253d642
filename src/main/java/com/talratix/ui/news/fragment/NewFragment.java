/*
 * Shows one channel's news in a RecyclerView inside a pull-to-refresh layout, paging with the
 * lastNewsid cursor. newInstance stores the channel id and an optional guide in the arguments;
 * init reads them, registers for EventBus and wires up the refresh layout and adapter. A refresh
 * clears the cursor and a load-more keeps it. Both go through getNewsList, whose network or cached
 * result passes to onFinishLoading to be filtered, shown and used to advance the cursor.
 * refreshState lets only one of refresh or load-more run at a time, and onFinishLoading and the
 * news error handler set it back to 0.
 */
package com.talratix.ui.news.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseFragment;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.NewList;
import com.talratix.events.ShoucangEvent;
import com.talratix.http.api.BlockListApi;
import com.talratix.http.api.NewListApi;
import com.talratix.ui.news.adapter.NewAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * 频道新闻列表
 */
public class NewFragment extends BaseFragment {
    RecyclerView recyclerView;
    TwinklingRefreshLayout twinklingRefreshLayout;
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private long channelid;
    private NewAdapter adapter;
    /**
     * Null or non-empty: newInstance only stores a non-empty guide, so a non-null value makes
     * getNewsList also request block news.
     */
    String guide;
    /**
     * Cursor for paging: id of the last kept item, or of the last item received when a page
     * keeps nothing. Null means load from the top, and a
     * pull-to-refresh resets it to null.
     */
    String lastNewsid;
    //0:空闲 1:刷新 2:加载
    int refreshState = 0;
    RefreshLayoutHeader headerView;

    public static NewFragment newInstance(long channelid, String guide) {
        Bundle args = new Bundle();
        NewFragment fragment = new NewFragment();
        args.putLong(TABLAYOUT_FRAGMENT, channelid);
        // An empty guide is left out of the arguments, so init reads it back as null.
        if (!TextUtils.isEmpty(guide))
            args.putString("guide", guide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onRefresh, which performs the first load with a null cursor.
        twinklingRefreshLayout.startRefresh();
    }

    /**
     * 初始化滑动刷新控件
     */
    private void initRefreshLayout() {
        // The header's string key is built from channelid, so each channel's header gets its own
        // key.
        headerView = new RefreshLayoutHeader(getActivity(), "news" + channelid);
        headerView.setTextColor(Color.DKGRAY);
        twinklingRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        twinklingRefreshLayout.setBottomView(loadingView);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Starts a refresh only when idle. During a load-more the refresh indicator is
                // closed at once, since onFinishLoading will only close the load-more one; during
                // another refresh the call is ignored.
                if (refreshState == 0) {
                    refreshState = 1;
                    lastNewsid = null;
                    getNewsList();
                } else if (refreshState == 2) {
                    twinklingRefreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Keeps lastNewsid so the next page follows the previous one; during a refresh the
                // load-more indicator is closed at once.
                if (refreshState == 0) {
                    refreshState = 2;
                    getNewsList();
                } else if (refreshState == 1) {
                    twinklingRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_new;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShoucang(ShoucangEvent event) {
        // A negative position skips the update; otherwise the adapter item at that position gets
        // the event's favourite id.
        if (event.getPosition() >= 0)
            adapter.getData().get(event.getPosition()).setFavor(event.getShoucangID());
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getArguments() != null) {
            channelid = getArguments().getLong(TABLAYOUT_FRAGMENT);
            guide = getArguments().getString("guide");
        }
        initRefreshLayout();
        adapter = new NewAdapter(getActivity(), recyclerView);
        adapter.setGuide(TextUtils.isEmpty(guide) ? null : guide);
        adapter.setTag(0);
        recyclerView.setAdapter(adapter);
    }

    private void getNewsList() {
        NewListApi newListApi = new NewListApi(onNewListListener, (RxAppCompatActivity) getActivity());
        newListApi.setShowProgress(false);
        newListApi.setLast_newsid(lastNewsid);
        newListApi.setChannelid(channelid);
        if (UserManager.getUser() != null)
            newListApi.setUid(UserManager.getUser().getUid());
        // Java string concatenation writes a null cursor as the text null, e.g. channel 5 on first
        // load gives getNews/5/null/ followed by the uid.
        newListApi.setMothed("getNews/" + channelid + "/" + lastNewsid + "/" + newListApi.getUid());
        HttpManager.getInstance().doHttpDeal(newListApi);
        // The block request runs alongside the news request on every refresh and load-more; its
        // result goes only to adapter.setGuideList and never touches refreshState.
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
            // The anonymous TypeToken subclass keeps the generic type so Gson can build
            // CacheEntity<List<NewList>>; the cached list then takes the same path as a network
            // result.
            Type type = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> userCacheEntity = new Gson().fromJson(cache, type);
            List<NewList> news = userCacheEntity.getData();
            onFinishLoading(news);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The layout is null once the view binding is cleared; closing both indicators and
            // resetting refreshState lets the next gesture start a request.
            if (twinklingRefreshLayout != null) {
                twinklingRefreshLayout.finishLoadmore();
                twinklingRefreshLayout.finishRefreshing();
            }
            refreshState = 0;
        }
    };

    HttpOnNextListener<List<NewList>> onBlockNewListListener = new HttpOnNextListener<List<NewList>>() {
        @Override
        public void onNext(List<NewList> newLists) {
            adapter.setGuideList(newLists);
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            Type type = new TypeToken<CacheEntity<List<NewList>>>() {
            }.getType();
            CacheEntity<List<NewList>> userCacheEntity = new Gson().fromJson(cache, type);
            List<NewList> news = userCacheEntity.getData();
            adapter.setGuideList(news);
        }

        @Override
        public void onError(Throwable e) {
            // A block list failure leaves the indicators and refreshState to the news request.
            super.onError(e);
        }
    };

    /**
     * Keeps only news types 10000, 50000 and 60000. A page holding only other types counts as
     * empty but still advances lastNewsid.
     */
    private void onFinishLoading(List<NewList> newLists) {
        List<NewList> news = new ArrayList<>();
        for (NewList newList : newLists) {
            if (newList.getNewsType() == 10000 || newList.getNewsType() == 50000
                    || newList.getNewsType() == 60000) {
                news.add(newList);
            }
        }
        // With the view unbound nothing is shown and the cursor stays put, but refreshState is
        // still reset below.
        if (twinklingRefreshLayout != null) {
            if (news.size() > 0) {
                // A refresh replaces the list and stamps the header with the current time; a
                // load-more appends. If refreshState is 0 here, the items are not shown but the
                // cursor still advances.
                if (refreshState == 1) {
                    adapter.setData(news);
                    if (headerView != null)
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    twinklingRefreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    adapter.addAll(news);
                    twinklingRefreshLayout.finishLoadmore();
                }
                // E.g. a page of A (10000), B (20000), C (50000) keeps A and C and sets lastNewsid
                // to C's id.
                lastNewsid = news.get(news.size() - 1).getNewsId();
            } else {
                // E.g. a page holding only D (20000) shows nothing but moves lastNewsid to D's id;
                // an empty page leaves the cursor unchanged.
                if (!newLists.isEmpty())
                    lastNewsid = newLists.get(newLists.size() - 1).getNewsId();
                if (refreshState == 1) {
                    twinklingRefreshLayout.finishRefreshing();
                } else if (refreshState == 2) {
                    twinklingRefreshLayout.finishLoadmore();
                }
            }
        }
        refreshState = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
