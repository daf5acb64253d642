/*
 * Drives a paged, filterable question list: questions are fetched 20 per page by number and
 * filtered by a department set through an EventBus event and by keywords typed into the search
 * box. Pull and load-more gestures go through refreshState, which lets only one request run at a
 * time, and pager moves only when a page actually arrives. The buttons open posting (after a
 * server check that asking is allowed), department choice and the user's own questions (or login),
 * or clear both filters. EventBus registration in init is paired with unregistration in
 * onDestroyView.
 */
package com.talratix.ui.livelihood.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.talratix.R;
import com.talratix.app.BaseFragment;
import com.talratix.entities.MsConfig;
import com.talratix.entities.MsQuestionList;
import com.talratix.events.LeaveMessageEvent;
import com.talratix.http.api.MsConfigApi;
import com.talratix.http.api.MsQuestionListApi;
import com.talratix.ui.livelihood.activities.AskQuestionNewActivity;
import com.talratix.ui.livelihood.activities.DepartmentNewActivity;
import com.talratix.ui.livelihood.activities.MyQuestionsActivity;
import com.talratix.ui.livelihood.adapter.QuestionAdapter;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Des：留言板
 */
public class LivehoodQuestionFragment extends BaseFragment implements View.OnClickListener{

    RecyclerView recyclerView;
    EditText stripTwoEditText;
    ImageButton clearButton;
    ImageButton leaveMessage;
    ImageButton department;
    ImageButton myQuestion;
    TwinklingRefreshLayout striponeRefreshlayout;

    private QuestionAdapter adapter;
    /**
     * departments is the department id filter sent with each request; departname is only shown in
     * the search box.
     */
    private String departments,departname;

    /**
     * Search text captured when the user submits, not on every keystroke; null means no keyword
     * filter.
     */
    private String keywords;

    //0静止，1下拉，2上拉
    int refreshState = 0;
    /**
     * Last page number shown in the list; it starts at 1 and is reset to 1 by a successful pull.
     */
    int pager = 1;
    RefreshLayoutHeader headerView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_strip_two;
    }

    /**
     * Delivered on the main thread because it edits views. The department name replaces the search
     * text and the box is locked, so it acts as a label for the department filter rather than as a
     * keyword; keywords are dropped so only the department filters the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeave(LeaveMessageEvent event){
        departments = event.getDepartment();
        departname = event.getDepartname();
        stripTwoEditText.setText(departname);
        stripTwoEditText.setEnabled(false);
        keywords = null;

        // Scroll to the top before refreshing so the replaced page 1 is seen from its start.
        recyclerView.scrollToPosition(0);
        striponeRefreshlayout.startRefresh();
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initRefreshLayout();
        leaveMessage.setOnClickListener(this);
        department.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        myQuestion.setOnClickListener(this);
        stripTwoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box unlocks the field disabled by onLeave and hides the clear button;
                // any text shows the button.
                if (TextUtils.isEmpty(stripTwoEditText.getText())){
                    stripTwoEditText.setEnabled(true);
                    clearButton.setVisibility(View.GONE);
                }else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        stripTwoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Accepts the keyboard's search or done action, or a hardware Enter key-down;
                // keyEvent is null for IME actions, hence the null check.
                if ((i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_DONE)
                        || ((keyEvent != null)
                        && (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN))) {
                    //处理事件
                    keywords = stripTwoEditText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard; the refresh then reloads page 1 with the new keywords,
                    // and returning true consumes the action.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    striponeRefreshlayout.startRefresh();
                    return true;
                }
                return false;
            }
        });
        adapter = new QuestionAdapter(getActivity(),recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        striponeRefreshlayout.startRefresh();
    }

    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(getActivity(),"livehoodquestion");
        headerView.setTextColor(0xff444444);
        striponeRefreshlayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        striponeRefreshlayout.setBottomView(loadingView);
        striponeRefreshlayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull while load-more is running is closed at once rather than starting a
                // second request.
                if (refreshState == 0) {
                    refreshState = 1;
                    // A pull always reloads from page 1 with the current filters. pager is reset
                    // only when that page arrives.
                    getQuestions(1);
                } else if (refreshState == 2){
                    striponeRefreshlayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more is ignored unless idle; during a pull its indicator is closed straight
                // away.
                if (refreshState == 0){
                    refreshState = 2;
                    // pager is advanced only once the next page has arrived
                    getQuestions(pager + 1);
                }else if (refreshState == 1) {
                    striponeRefreshlayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.leaveMessage://留言
                checkConfig();
                break;
            case R.id.department://部门选择
                startActivity(new Intent(getActivity(), DepartmentNewActivity.class));
                break;
            case R.id.search_clear:
                // Clearing the text also fires afterTextChanged, which re-enables the box and
                // hides this button.
                stripTwoEditText.setText(null);
                keywords = null;
                // Both filters are dropped, so the refresh reloads all questions.
                departments = null;
                striponeRefreshlayout.startRefresh();
                break;
            case R.id.myquestion:
                // With no stored user, the button goes to login instead.
                if (UserManager.getUser() == null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MyQuestionsActivity.class));
                }
                break;
        }
    }

    /**
     * Asks the server whether posting is open before opening the question form; caching is off so
     * the answer is current, and a progress indicator and error toasts are shown.
     */
    private void checkConfig() {
        MsConfigApi courseListApi = new MsConfigApi(configHttpOnNextListener, (RxAppCompatActivity) getActivity());
        courseListApi.setCache(false);
        courseListApi.setCancel(true);
        courseListApi.setShowErrorToast(true);
        courseListApi.setShowProgress(true);
        HttpManager.getInstance().doHttpDeal(courseListApi);
    }

    HttpOnNextListener<MsConfig> configHttpOnNextListener = new HttpOnNextListener<MsConfig>() {
        @Override
        public void onNext(MsConfig config) {
            // Only the value 1 opens the form, passing the whole config along as an extra; any
            // other value shows a not-available toast.
            if (config.getIS_ASK() == 1){
                enterAskActivity(config);
            }else {
                ToastUtils.showLong("暂不能提问，请稍后再试");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    private void enterAskActivity(MsConfig config){
        Intent intent = new Intent(getActivity(), AskQuestionNewActivity.class);
        intent.putExtra("config",config);
        startActivity(intent);
    }


    /**
     * Reads departments and keywords at call time, so a filter change followed by startRefresh is
     * picked up by the next request.
     */
    private void getQuestions(int p){
        MsQuestionListApi courseListApi = new MsQuestionListApi(onStrpTwoListener, (RxAppCompatActivity) getActivity());
        courseListApi.setDid(departments);
        courseListApi.setKeywords(keywords);
        courseListApi.setCache(false);
        courseListApi.setP(p);
        courseListApi.setPageSize(20);
        courseListApi.setShowProgress(false);
        HttpManager.getInstance().doHttpDeal(courseListApi);
    }

    HttpOnNextListener<List<MsQuestionList>> onStrpTwoListener = new HttpOnNextListener<List<MsQuestionList>>() {
        @Override
        public void onNext(List<MsQuestionList> list) {
            onFinishLoading(list);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The failed request could come from either gesture, so both indicators are closed;
            // pager is untouched, so the next load-more asks for the same page again.
            if (striponeRefreshlayout != null) {
                striponeRefreshlayout.finishLoadmore();
                striponeRefreshlayout.finishRefreshing();
            }
            refreshState = 0;
        }
    };

    private void onFinishLoading(List<MsQuestionList> list) {
        // Skips view work if the view is gone, but refreshState is still reset below.
        if (striponeRefreshlayout != null) {
            if (list.size() > 0) {
                if (refreshState == 1) {
                    // A pull with results restarts numbering: for example, after pages 1 to 3 were
                    // shown, a pull sets pager back to 1, so the next load-more asks for page 2.
                    pager = 1;
                    adapter.setData(list);
                    if (headerView != null){
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    }
                    striponeRefreshlayout.finishRefreshing();
                } else if ( refreshState == 2) {
                    // Counted only on success: with pager 3, load-more requests page 4; if page 4
                    // has items pager becomes 4, otherwise it stays 3.
                    pager++;
                    adapter.addAll(list);
                    striponeRefreshlayout.finishLoadmore();
                }
            } else {
                if (refreshState == 1) {
                    pager = 1;
                    striponeRefreshlayout.finishRefreshing();
                    // An empty first page clears the list, so a filter with no matches shows
                    // nothing rather than the previous results.
                    adapter.setData(new ArrayList<MsQuestionList>());
                } else if ( refreshState == 2) {
                    // An empty later page leaves both the list and pager as they are.
                    striponeRefreshlayout.finishLoadmore();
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
