/*
 * Shows the comments on one item, chosen by a detailsId intent extra, in a RecyclerView inside a
 * TwinklingRefreshLayout that pages through them 20 at a time. Pull-to-refresh and load-more both
 * call getDeparts, and the shared refreshState field allows only one of them in flight. A gesture
 * starts a request only when refreshState is 0. The shared response listener reads refreshState to
 * decide whether to replace or append rows, then sets it back to 0. Page is set to 1 when a
 * refresh starts and advances only when a load-more succeeds.
 */
package com.talratix.ui.livelihood.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.LiveGoodComments;
import com.talratix.http.api.LiveHoodCommentsApi;
import com.talratix.ui.livelihood.adapter.LiveliHoodCommentAdapter;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

import org.joda.time.LocalDateTime;

/**
 *  民生答复评论
 */
public class LiveHoodCommentsActivity extends BaseActivity {
    RecyclerView recyclerView;
    EditText editText;
    TextView textView;
    TwinklingRefreshLayout twinklingRefreshLayout;
    private LiveliHoodCommentAdapter adapter;
    /**
     * Stays 0 until the first refresh sets it to 1. Load-more asks for Page + 1, so after a
     * refresh of page 1 the next request is for page 2.
     */
    private int Page;
    private int detailsId;
    private int refreshState = 0;     //0:刷新完毕  1: 在进行下拉刷新 2: 在进行上拉加载
    RefreshLayoutHeader headerView;


    /**
     * Shared by every request built in getDeparts. The branch that runs depends on refreshState at
     * the moment the response arrives.
     */
    HttpOnNextListener<List<LiveGoodComments>>  liveHoodCommentsOnNextListener=new HttpOnNextListener<List<LiveGoodComments>>() {
        @Override
        public void onNext(List<LiveGoodComments> goodComments) {
            if (refreshState==1){
                //下拉刷新完成
                adapter.setData(goodComments);
                if (headerView!=null){
                    headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                }
            }else if (refreshState==2){
                //上拉加载完成
                Page++;
                adapter.addAll(goodComments);
            }
            // Both finish calls run whichever branch was taken, so neither the header nor the
            // footer keeps spinning. Resetting refreshState lets the next gesture start a request.
            twinklingRefreshLayout.finishLoadmore();
            twinklingRefreshLayout.finishRefreshing();
            refreshState=0;
        }
        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // refreshState is reset whether or not the layout is still there, so a failure never
            // leaves later gestures blocked.
            if (twinklingRefreshLayout!=null){
                twinklingRefreshLayout.finishLoadmore();
                twinklingRefreshLayout.finishRefreshing();
            }
            refreshState=0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The adapter is created and attached before startRefresh so that onNext, which calls
        // adapter.setData, always finds it.
        adapter=new LiveliHoodCommentAdapter(this,recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        twinklingRefreshLayout.startRefresh();
    }


    private void init(){
        TextView textView=(TextView) findViewById(R.id.titleTextView);
        textView.setText(R.string.comments);
        findViewById(R.id.main_toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras() returns null when the intent carries no extras, which would throw here. A
        // missing key yields 0.
        detailsId = getIntent().getExtras().getInt("detailsId");

        //下拉刷新相关设置
        headerView = new RefreshLayoutHeader(this, "livehoodcomments");
        headerView.setTextColor(Color.DKGRAY);//设置字体颜色
        twinklingRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView=new LoadingView(this);
        twinklingRefreshLayout.setBottomView(loadingView);

        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull during load-more (state 2) is finished at once instead of issuing a
                // second request. A pull during a running refresh (state 1) does nothing.
                if (refreshState == 0) {
                    refreshState = 1;
                    Page = 1;
                    getDeparts(detailsId, Page, 20, null, null);
                } else if (refreshState == 2) {
                    twinklingRefreshLayout.finishRefreshing();
                }
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (refreshState == 0) {
                    refreshState = 2;
                    // Page is not incremented here; onNext does that once the rows arrive.
                    getDeparts(detailsId, Page + 1, 20, null, null);
                } else if (refreshState == 1) {
                    twinklingRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_hood_comments;
    }

    /**
     * qid receives detailsId, and both callers pass null for updateTime and logic. Each call
     * builds a new request object with caching turned off.
     */
    private void getDeparts(int qid,int page,int pageSize,String updateTime,String logic) {
        LiveHoodCommentsApi liveHoodCommentsApi=new LiveHoodCommentsApi(liveHoodCommentsOnNextListener,this);
        liveHoodCommentsApi.setCache(false);
        liveHoodCommentsApi.setQid(qid);
        liveHoodCommentsApi.setP(page);
        liveHoodCommentsApi.setPageSize(pageSize);
        liveHoodCommentsApi.setUpdateTime(updateTime);
        liveHoodCommentsApi.setLogic(logic);
        HttpManager.getInstance().doHttpDeal(liveHoodCommentsApi);
    }
}
