/*
 * Lists the current user's own questions, 20 per page, in a RecyclerView wrapped by a
 * TwinklingRefreshLayout, after styling the inherited navigation bar. Pull-to-refresh requests
 * page 1 and load-more requests pager + 1, both through getQuestions. Both responses go to
 * onFinishLoading, which uses refreshState to choose between replacing and appending rows.
 * refreshState is the shared guard: a gesture starts a request only when it is 0, and both the
 * success and error paths set it back to 0. An empty response only stops the spinner and leaves
 * pager and the list as they were.
 */
package com.talratix.ui.livelihood.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.MsQuestionList;
import com.talratix.http.api.MsMyQuestionListApi;
import com.talratix.ui.livelihood.adapter.MyQuestionAdapter;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

import org.joda.time.LocalDateTime;

public class MyQuestionsActivity extends BaseActivity {

    /**
     * Last page loaded so far. It starts at 1 and is reset to 1 when a pull refresh returns rows.
     */
    int pager = 1;
    /**
     * Sent as the page size on every request.
     */
    int pageSize = 20;
    int refreshState = 0;     //0:刷新完毕  1: 在进行下拉刷新 2: 在进行上拉加载
    RecyclerView recyclerView;
    private MyQuestionAdapter adapter;
    TwinklingRefreshLayout striponeRefreshlayout;

    /**
     * One listener serves both gestures and hands each success to onFinishLoading, which checks
     * refreshState.
     */
    HttpOnNextListener<List<MsQuestionList>> onStrpTwoListener=new HttpOnNextListener<List<MsQuestionList>>() {
        @Override
        public void onNext(List<MsQuestionList> beanList) {
            onFinishLoading(beanList);
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (striponeRefreshlayout!=null){
                striponeRefreshlayout.finishLoadmore();
                striponeRefreshlayout.finishRefreshing();
            }
            // Reset even when the layout is null, so a failure never blocks later gestures. pager
            // is untouched, so a retried load-more asks for the same page.
            refreshState=0;
        }
    };
    RefreshLayoutHeader headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);

        //设置统一样式
        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        navTitleView.setText("我的民声");
        navTitleView.setTextColor(getResources().getColor(R.color.red_dark));
        navRightButton.setVisibility(View.GONE);
        // initRefreshLayout must run before startRefresh so the header, footer and listener are
        // installed. The adapter is attached before startRefresh because onFinishLoading calls it.
        initRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new MyQuestionAdapter(this,recyclerView);
        recyclerView.setAdapter(adapter);
        striponeRefreshlayout.startRefresh();   //执行下拉刷新
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myquestions;
    }

    private void initRefreshLayout(){
        //创建HeaderView
         headerView = new RefreshLayoutHeader(this, "myquestions");
        headerView.setTextColor(Color.DKGRAY);//设置字体颜色
        striponeRefreshlayout.setHeaderView(headerView);
        LoadingView loadingView=new LoadingView(this);
        striponeRefreshlayout.setBottomView(loadingView);
        striponeRefreshlayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Starts a refresh only when idle. A pull during load-more is finished at once,
                // and a pull during a running refresh is ignored.
                if (refreshState==0){
                    refreshState=1;
                    getQuestions(1);
                }else if (refreshState==2){
                    striponeRefreshlayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (refreshState==0){
                    refreshState=2;
                    // pager itself moves only after rows arrive, in onFinishLoading.
                    getQuestions(pager+1);
                }else if (refreshState==1){
                    striponeRefreshlayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Reads the member id from UserManager on each call and turns caching off for the request.
     */
    private void getQuestions(int p){
             MsMyQuestionListApi api=new MsMyQuestionListApi(onStrpTwoListener,this);
            api.setMid(UserManager.getUser().getMid());
            api.setCache(false);
            api.setP(p);
            api.setPageSize(pageSize);
            api.setShowProgress(false);
            HttpManager.getInstance().doHttpDeal(api);
    }


    private void onFinishLoading(List<MsQuestionList> questionLists){
        if (striponeRefreshlayout!=null){
            // Example: pager is 1, load-more asks for page 2 and gets 20 rows, so pager becomes 2
            // and the next load-more asks for page 3. If page 3 comes back empty, only the footer
            // stops, pager stays 2, and the next attempt asks for page 3 again.
            if (questionLists.size()>0){
                if (refreshState==1){
                    //完成下拉刷新
                    pager=1;
                    adapter.setData(questionLists);
                    if (headerView!=null){
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    }
                   striponeRefreshlayout.finishRefreshing();
                }else if (refreshState==2){
                    //完成上拉加载，
                    pager++;
                    adapter.addAll(questionLists);
                    striponeRefreshlayout.finishLoadmore();
                }
            }else {
                if (refreshState==1){
                    striponeRefreshlayout.finishRefreshing();
                }else if (refreshState==2){
                    striponeRefreshlayout.finishLoadmore();
                }

            }
        }
    // Outside the null check, so the guard is released even after the layout field has been
    // cleared.
    refreshState=0;
    }
}
