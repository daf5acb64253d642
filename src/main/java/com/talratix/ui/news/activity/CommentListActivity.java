/*
 * Shows a paged list of comments for one item and lets a logged-in user post a comment or reply
 * from a popup. Every load first reads a cached token from the "token" preferences; if the token
 * is missing or past its stored expiry, getToken fetches a new one, and onTokenListener saves it
 * with a computed expiry and then calls getComments. Pull-to-refresh resets page to 1 and
 * load-more increments it; the comments listener then replaces or appends adapter data and steps
 * page back when a load fails. Posting goes through sure, which onTokenListener also calls when a
 * submit was waiting for a new token, recorded in pendingPid and pendingTouid.
 */
package com.talratix.ui.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.CommentEntity;
import com.talratix.entities.TokenResponse;
import com.talratix.http.api.DoCommentApi;
import com.talratix.http.api.GetCommentApi;
import com.talratix.http.api.GetTokenApi;
import com.talratix.ui.news.adapter.CommentAdapter;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.KeyboardChangeListener;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.commentlite_refreshlayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.writeComments)
    TextView write_comments;
    @BindView(R.id.commentlist_bottomlayout)
    RelativeLayout bottomLayout;

    /**
     * Created with no data in init; page 1 results replace its contents and later pages are
     * appended.
     */
    CommentAdapter adapter;

    List<CommentEntity> topicLoadRespList;

    /**
     * 1-based page number sent with each list request. onRefresh sets it to 1, onLoadMore raises
     * it before loading, and the failure paths with page > 1 lower it again, so a failed load-more
     * asks for the same page next time.
     */
    int page = 1;
    private String topicId;
    private int newstype;
    RefreshLayoutHeader headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Item id used both to fetch the list and as the item a new comment is posted to.
        topicId = getIntent().getStringExtra("topicId");
        // Defaults to 10000 when the extra is absent; it is only sent with posted comments, not
        // with list requests.
        newstype = getIntent().getIntExtra("newstype", 10000);
        StatusBarUtil.setLightMode(this);
        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navRightButton.setVisibility(View.GONE);
        init();
    }

    /**
     * Decides whether the cached token can be used. The stored JSON carries expired_time in
     * yyyy-MM-dd HH:mm:ss, written by onTokenListener; if now is even one second past it, isAfter
     * is true and a new token is fetched instead of loading directly.
     */
    public  void initComments(){
        String token  = SPUtils.getInstance("token").getString("token");
        if (!TextUtils.isEmpty(token)){
            try {
                TokenResponse tokenResponse = (new Gson()).fromJson(token,TokenResponse.class);
                LocalDateTime datetime = LocalDateTime.parse(tokenResponse.getExpired_time(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                //当前时间在过期时间之后
                if(LocalDateTime.now().isAfter(datetime)){
                    getToken();
                }else {
                    getComments(tokenResponse.getAccess_token());
                }
            } catch (JsonSyntaxException e) {
                // A cached token that is not valid JSON ends this load without a request, so the
                // indicators are stopped here and a load-more increment is undone.
                e.printStackTrace();
                if (page > 1) page--;
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        }else {
            getToken();
        }
    }

    /**
     * Builds the list request for the current page and token. The uid is sent as an empty string
     * when nobody is logged in, so the list can be read without logging in. Caching is switched
     * off for this request.
     */
    private void getComments(String token){
        GetCommentApi getCommentApi = new GetCommentApi(onGetCommentsListener, this);
        if (UserManager.getUser() != null) {
            getCommentApi.setUid(UserManager.getUser().getUid());
        } else {
            getCommentApi.setUid("");
        }
        getCommentApi.setAccesstoken(token);
        getCommentApi.setItemid(topicId);
        getCommentApi.setItemtype("jdnews");
        getCommentApi.setPage(page);
        getCommentApi.setCache(false);
        HttpManager.getInstance().doCCBHttpDeal(getCommentApi);
    }

    /**
     * Requests a new token. The reply goes to onTokenListener, which resumes any waiting post and
     * then reloads the current page.
     */
    private void getToken(){
        GetTokenApi api = new GetTokenApi(onTokenListener,this);
        api.setCache(false);
        HttpManager.getInstance().doCCBHttpDeal(api);
    }
    /**
     * Parses the reply as a CacheEntity wrapping a comment list. Page 1 replaces the adapter data
     * and stamps the header's update time; any later page appends. finally stops both the refresh
     * and the load-more indicator, whichever gesture started the load.
     */
    HttpOnNextListener<String> onGetCommentsListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String s) {
            try {
                Type listType = new TypeToken<CacheEntity<List<CommentEntity>>>(){}.getType();
                CacheEntity<List<CommentEntity>> entity = (CacheEntity<List<CommentEntity>>)(new Gson()).fromJson(s, listType);
                if (page == 1) {
                    adapter.setNewData(entity.getData());
                    headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                } else {
                    adapter.addData(entity.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ToastUtils.showLong("加载评论出错");
                // The page rollback keeps the counter in step with the data actually shown.
                if (page > 1) page--;
            }finally {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
            if (page > 1) page--;
        }
    };

    /**
     * Saves the new token with an absolute expiry computed from expires_in relative to now; for
     * example expires_in 7200 received at 09:00:00 gives expired_time 11:00:00, which initComments
     * and the submit handler later compare against.
     */
    HttpOnNextListener<String> onTokenListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String s) {
            try {
                TokenResponse tokenResponse = new Gson().fromJson(s,TokenResponse.class);
                LocalDateTime datetime_new = LocalDateTime.now().plusSeconds(tokenResponse.getExpires_in());
                tokenResponse.setExpired_time(datetime_new.toString("yyyy-MM-dd HH:mm:ss"));
                SPUtils.getInstance("token").put("token", (new Gson()).toJson(tokenResponse));

                // A non-null pendingPid means a submit is waiting for this token. It is cleared
                // before calling sure so a later token reply cannot post the same text again. The
                // list is reloaded after that in either case.
                if (pendingPid != null) {
                    String pid = pendingPid;
                    pendingPid = null;
                    sure(pid, pendingTouid, tokenResponse.getAccess_token());
                }
                getComments(tokenResponse.getAccess_token());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // When the token was fetched for a submit, page was not raised by that action, so
                // it is left alone. Clearing pendingPid drops the waiting post, so a later token
                // fetch will not send it.
                if (pendingPid == null && page > 1) page--;
                pendingPid = null;
                ToastUtils.showLong("评论加载失败，token获取失败");
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();

            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
            // Same rule as the parse failure above: page is only rolled back when no submit was
            // waiting.
            if (pendingPid == null && page > 1) page--;
            pendingPid = null;
            ToastUtils.showLong("评论加载失败，token获取失败");
        }
    };

    /**
     * Wires the click handler, the adapter, the refresh layout and a keyboard listener, then
     * starts the first load with page 1.
     */
    private void init() {
        write_comments.setOnClickListener(this);
        topicLoadRespList = new ArrayList<>();
        adapter = new CommentAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initRefreshLayout();
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShowing, int keyboardHeight) {
                // Hiding the keyboard closes the comment popup, and its dismiss listener then
                // restores the window alpha.
                if(!isShowing){
                    popWindow.dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        initComments();
    }

    /**
     * Installs the header and a loading footer. Both gestures go through initComments, so each
     * load gets the same token check.
     */
    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(this, "newsCommentList");
        headerView.setTextColor(Color.DKGRAY);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                initComments();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page ++;
                initComments();
            }
        });

    }

    /**
     * Parses the post reply leniently. Status 1 is success and starts the refresh, whose onRefresh
     * handler reloads page 1 so the new comment can show up; any other status shows the server's
     * info text.
     */
    HttpOnNextListener<String> doCommentListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String s) {
            try {
                JsonReader reader = new JsonReader(new StringReader(s));
                reader.setLenient(true); // 设置接受宽松(lenient)的 JSON
                JsonObject jsonObject = (new JsonParser()).parse(reader).getAsJsonObject();
                int status = jsonObject.get("status").getAsInt();
                if (status == 1) {
                    ToastUtils.showLong("评论成功");
                    refreshLayout.startRefresh();
                } else {
                    ToastUtils.showLong(jsonObject.get("info").getAsString());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ToastUtils.showLong("评论失败，请稍后重试");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong("评论失败，请稍后重试");
        }
    };

    /**
     * Input of the current popup; sure reads the comment text from it, including after the popup
     * has been dismissed.
     */
    private EditText editText;
    private PopupWindow popWindow;
    /**
     * Parent id and target uid of a submit that is waiting for a new token. A top-level comment
     * stores an empty string, which is still non-null and so still counts as pending.
     */
    private String pendingPid;
    private String pendingTouid;

    //设置屏幕透明度，0.0-1.0，1为完全不透明，0为完全透明
    public static void setBackgroundAlpha(Activity activity, float bg) {
        // Dims or restores the whole activity window: showCommentPopup sets 0.5 and the popup's
        // dismiss listener sets 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bg;
        activity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        // Only the write-comments view registers this activity as its click listener, and it opens
        // a popup for a top-level comment.
        if (v.getId() == R.id.writeComments) {
            showCommentPopup(null, null);
        }
    }

    /**
     * Opens the input popup for a new comment (both arguments null), a reply to a comment (item
     * only) or a reply to a reply (both). The hint uses the reply's nickname first. With no
     * logged-in user it opens LoginActivity instead.
     */
    public void showCommentPopup(final CommentEntity item, final CommentEntity.ReplyBean replyBean) {
        if (UserManager.getUser() != null) {
            View popwindowItem = getLayoutInflater().inflate(R.layout.new_popwindow_item, null);
            setBackgroundAlpha(this, 0.5f);

            editText = (EditText) popwindowItem.findViewById(R.id.editText);
            if (replyBean != null) {
                editText.setHint("回复  " + replyBean.getNickname());
            } else if (item != null) {
                editText.setHint("回复  " + item.getNickname());
            }
            TextView cancel_comments = (TextView) popwindowItem.findViewById(R.id.cancel);
            TextView sure_comments = (TextView) popwindowItem.findViewById(R.id.sure);
            //获取焦点
            editText.requestFocus();
            //创建PopupWindow
            popWindow = new PopupWindow(popwindowItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popWindow.setFocusable(true); //设置PopupWindow可获得焦点
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            //设置软键盘位置
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // bottomLayout only supplies the window to attach to; Gravity.BOTTOM places the popup
            // at the bottom of that window, above the resized keyboard area.
            popWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
            //打开键盘
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the soft keyboard right away so the user can type into the focused input.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(CommentListActivity.this, 1); //更改透明度
                }
            });
            // 提交评论
            sure_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pid is the id of the comment being answered, or empty for a top-level
                    // comment; touid is only set when answering a reply.
                    String pid = "";
                    String touid = "";
                    if (item != null) {
                        pid = String.valueOf(item.getId());
                    }
                    if (replyBean != null) {
                        touid = replyBean.getUid();
                    }
                    String token  = SPUtils.getInstance("token").getString("token");
                    if (!TextUtils.isEmpty(token)){
                        try {
                            TokenResponse tokenResponse = (new Gson()).fromJson(token,TokenResponse.class);
                            LocalDateTime datetime = LocalDateTime.parse(tokenResponse.getExpired_time(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                            //当前时间在过期时间之后
                            if(LocalDateTime.now().isAfter(datetime)){
                                // An expired token defers the post: the ids are parked in the
                                // pending fields and onTokenListener calls sure once the new token
                                // arrives.
                                pendingPid = pid;
                                pendingTouid = touid;
                                getToken();
                            }else {
                                sure(pid, touid,tokenResponse.getAccess_token());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showLong("评论失败，请稍后重试");

                        }
                    }else {
                        // No cached token at all takes the same deferred path as an expired one.
                        pendingPid = pid;
                        pendingTouid = touid;
                        getToken();
                    }
                    // Runs on every path; on the token-refresh path sure() reads the text later
                    // from editText.
                    popWindow.dismiss();
                }
            });
            // 取消评论
            cancel_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popWindow.dismiss();
                }
            });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Posts the popup text with parent id, target uid and token. Empty text only shows a toast and
     * sends nothing. The uid comes from UserManager; showCommentPopup only opens the popup when a
     * user is present.
     */
    public void sure(String pid, String touid,String token) {
        if (TextUtils.isEmpty(editText.getText()))

        {
            ToastUtils.showLong("请输入评论内容");
            return;
        }
        DoCommentApi doCommentApi = new DoCommentApi(doCommentListener, this);
        doCommentApi.setUid(UserManager.getUser().getUid());
        doCommentApi.setContent(editText.getText().toString());
        doCommentApi.setItemid(topicId);
        doCommentApi.setNewstype(newstype);
        doCommentApi.setItemtype("jdnews");
        doCommentApi.setParentid(pid);
        doCommentApi.setTo_uid(touid);
        doCommentApi.setAccesstoken(token);
        HttpManager.getInstance().doCCBHttpDeal(doCommentApi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_list;
    }
}
