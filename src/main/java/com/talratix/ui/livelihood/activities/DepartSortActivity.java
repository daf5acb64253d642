/*
 * Shows a ranking of departments, where the intent "title" selects both the column headings and
 * which of two requests runs: the reply-rate ranking or the satisfaction ranking. The listener's
 * data slot carries "0" or "1" with the request so that onNext can tell SortAdapter which ranking
 * it is showing. A failed request shows its message in a long toast.
 */
package com.talratix.ui.livelihood.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.MsDeptSort;
import com.talratix.http.api.MsHuifulvApi;
import com.talratix.http.api.MsManyiduApi;
import com.talratix.ui.livelihood.adapter.SortAdapter;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

public class DepartSortActivity extends BaseActivity {

    TextView column1Name;
    TextView column2Name;
    TextView column3Name;
    RecyclerView departsortRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navTitleView.setText(getIntent().getStringExtra("title"));
        navTitleView.setTextColor(getResources().getColor(R.color.red_dark));
        navRightButton.setVisibility(View.GONE);
        departsortRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The title must equal one of the two strings exactly; any other title sends no request
        // and leaves the headings as the layout sets them.
        if (getIntent().getStringExtra("title").equals("回复率排行")) {
            column1Name.setText("留言数");
            column2Name.setText("已回复");
            column3Name.setText("回复率");
            MsHuifulvApi msHuifulvApi = new MsHuifulvApi(httpOnNextListener, this);
            msHuifulvApi.setCache(false);
            msHuifulvApi.setCancel(true);
            msHuifulvApi.setShowProgress(true);
            // The library's own error toast is turned off, since onError below shows the message
            // itself.
            msHuifulvApi.setShowErrorToast(false);
            // Set before the request is sent so the tag is in place when onNext reads it; "0"
            // marks the reply-rate ranking.
            httpOnNextListener.setData("0");
            HttpManager.getInstance().doHttpDeal(msHuifulvApi);
        } else if (getIntent().getStringExtra("title").equals("满意度排行")) {
            column1Name.setText("留言数");
            column2Name.setText("满意");
            column3Name.setText("满意度");
            MsManyiduApi msManyiduApi = new MsManyiduApi(httpOnNextListener, this);
            msManyiduApi.setCache(false);
            msManyiduApi.setCancel(true);
            msManyiduApi.setShowProgress(true);
            msManyiduApi.setShowErrorToast(false);
            // "1" marks the satisfaction ranking.
            httpOnNextListener.setData("1");
            HttpManager.getInstance().doHttpDeal(msManyiduApi);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_departsort;
    }

    /**
     * A field initializer, so it already exists when onCreate passes it to the request.
     */
    HttpOnNextListener<List<MsDeptSort>> httpOnNextListener = new HttpOnNextListener<List<MsDeptSort>>() {
        @Override
        public void onNext(List<MsDeptSort> listBeans) {
            // The tag set in onCreate is parsed back to 0 or 1, and each answer replaces the
            // adapter with a new one.
            SortAdapter sortAdapter = new SortAdapter(Integer.parseInt((String) httpOnNextListener.getData()), listBeans);
            departsortRecycler.setAdapter(sortAdapter);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };
}
