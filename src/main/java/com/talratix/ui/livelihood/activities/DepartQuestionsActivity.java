/*
 * Shows a paged, searchable list of questions for the department whose id arrives in the "did"
 * intent extra, fetched through MsQuestionListApi and drawn by DepartmentQuestionAdapter.
 * Pull-to-refresh and load-more on the TwinklingRefreshLayout both lead into getQuestions, and
 * refreshState lets only one request run at a time. Every answer goes to the one shared listener:
 * onNext hands the rows to onFinishLoading, which replaces or appends them, moves pager and closes
 * the matching indicator, while onError only closes the indicators. Submitting the search field or
 * tapping the clear button sets keywords and starts a new refresh.
 */
package com.talratix.ui.livelihood.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.MsQuestionList;
import com.talratix.http.api.MsQuestionListApi;
import com.talratix.ui.livelihood.adapter.DepartmentQuestionAdapter;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

import org.joda.time.LocalDateTime;

public class DepartQuestionsActivity extends BaseActivity {

    /**
     * These view fields are filled by DepartQuestionsActivity_ViewBinding, which also routes
     * clicks on clearButton to onViewClicked and sets them back to null on unbind.
     */
    ImageButton clearButton;
    ImageView searchIcon;
    EditText stripTwoEditText;
    RecyclerView recyclerView;
    TwinklingRefreshLayout striponeRefreshlayout;

    RefreshLayoutHeader headerView;//刷新头部
    private DepartmentQuestionAdapter adapter;

    /**
     * did is sent with every request, and keywords is sent as it stands, so it is null after the
     * field is cleared and never edited.
     */
    String did;
    String keywords;
    /**
     * The last page that was loaded. Example: after a refresh pager is 1, so load-more asks for
     * page 2, and only a non-empty answer raises pager to 2; an empty answer leaves it at 1, so
     * the next load-more asks for page 2 again.
     */
    int pager = 1;
    int pageSize = 20;
    /**
     * 0 means idle and is restored after every answer or error; a gesture of the other kind that
     * arrives while a request runs is closed at once.
     */
    int refreshState = 0;// 1：下拉刷新 2：上拉加载
    /**
     * Both gestures share this listener, so the refreshState in force when the answer arrives
     * decides whether rows replace or extend the list.
     */
    HttpOnNextListener<List<MsQuestionList>> onStrpTwoListener = new HttpOnNextListener<List<MsQuestionList>>() {

        @Override
        public void onNext(List<MsQuestionList> lifeNumberBeans) {
            onFinishLoading(lifeNumberBeans);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // unbind sets this field to null, so the check covers an error that arrives after the
            // views were released.
            if (striponeRefreshlayout != null) {
                striponeRefreshlayout.finishLoadmore();
                striponeRefreshlayout.finishRefreshing();
            }
            // Without this reset a failed refresh would leave the state at 1, so later pulls would
            // start no request and every load-more would be closed at once.
            refreshState = 0;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and reused for every page request, including after a new search.
        did = getIntent().getStringExtra("did");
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
        initRefreshLayout();
        // Shows the clear button only while the field holds text; emptying the field, including
        // through onViewClicked, hides it again.
        stripTwoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(stripTwoEditText.getText())) {
                    stripTwoEditText.setEnabled(true);
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Search, Done or an Enter key-down takes the current text as keywords, hides the keyboard
        // and starts a refresh, so the new search always reloads from page 1; returning true
        // consumes the key.
        stripTwoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    keywords = stripTwoEditText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    striponeRefreshlayout.startRefresh();
                    return true;
                } else
                    return false;
            }
        });
        // The adapter is attached before the first refresh starts, so onFinishLoading has
        // something to fill when the answer comes in.
        adapter = new DepartmentQuestionAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        striponeRefreshlayout.startRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_departmentquestions;
    }

    /**
     * Bound by the view binding to clicks on the clear button: it drops the filter and reloads the
     * unfiltered first page.
     */
    public void onViewClicked() {
        stripTwoEditText.setText(null);
        keywords = null;
        striponeRefreshlayout.startRefresh();
    }

    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(this, "departmentquestions");
        headerView.setTextColor(Color.DKGRAY);
        striponeRefreshlayout.setHeaderView(headerView);
        LoadingView footerView = new LoadingView(this);
        striponeRefreshlayout.setBottomView(footerView);
        striponeRefreshlayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
                if (refreshState == 0) {
                    refreshState = 1;
                    // The first page is asked for. pager is reset to 1 only when the refresh
                    // answers, so a failed refresh keeps the page of the rows still shown.
                    getQuestions(1);
                } else if (refreshState == 2) {
                    // A pull during a running load-more is closed without a request; a pull while
                    // a refresh already runs fits neither branch and waits for that refresh's
                    // answer.
                    striponeRefreshlayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                super.onLoadMore(layout);
                if (refreshState == 0) {
                    refreshState = 2;
                    // pager itself is raised only in onFinishLoading, so a failed load-more asks
                    // for the same page again next time.
                    int npager = pager + 1;
                    getQuestions(npager);
                } else if (refreshState == 1) {
                    // Mirror of the rule in onRefresh: a load-more gesture during a refresh is
                    // closed without a request.
                    striponeRefreshlayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Asks for page p of pageSize rows, 20 here, for the current did and keywords, with no cache
     * and no progress dialog; the answer arrives on onStrpTwoListener.
     */
    private void getQuestions(int p) {
        MsQuestionListApi msQuestionListApi = new MsQuestionListApi(onStrpTwoListener, this);
        msQuestionListApi.setDid(did);
        msQuestionListApi.setKeywords(keywords);
        msQuestionListApi.setCache(false);
        msQuestionListApi.setP(p);
        msQuestionListApi.setPageSize(pageSize);
        msQuestionListApi.setShowProgress(false);
        HttpManager.getInstance().doHttpDeal(msQuestionListApi);
    }

    private void onFinishLoading(List<MsQuestionList> lifeNumberBeans) {
        if (striponeRefreshlayout != null) {
            // An empty load-more only closes the open indicator and leaves the adapter untouched.
            if (lifeNumberBeans.size() > 0) {
                // A non-empty refresh replaces all rows, sets pager back to 1 and stamps the
                // header with the load time in yyyy-MM-dd HH:mm:ss form.
                if (refreshState == 1) {
                    pager = 1;
                    adapter.setData(lifeNumberBeans);
                    if (headerView != null) {
                        LocalDateTime localDateTime = LocalDateTime.now();
                        headerView.setUpdateTime(localDateTime.toString("yyyy-MM-dd HH:mm:ss"));
                    }
                    striponeRefreshlayout.finishRefreshing();
                } else if (refreshState == 2) {
                    pager = pager + 1;
                    adapter.addAll(lifeNumberBeans);
                    striponeRefreshlayout.finishLoadmore();
                }
            } else {
                // An empty refresh still replaces the rows with the empty list, so a search with
                // no matches clears the old results.
                if (refreshState == 1) {
                    pager = 1;
                    adapter.setData(lifeNumberBeans);
                    striponeRefreshlayout.finishRefreshing();
                } else if (refreshState == 2) {
                    striponeRefreshlayout.finishLoadmore();
                }
            }
        }
        // Reset in every case, even when the layout is already null, so a later gesture can start
        // a new request.
        refreshState = 0;
    }

}
