/*
 * Shows a pull-to-refresh list of posts, requested with the logged-in user as both uid and author
 * id, 20 at a time and optionally filtered by one tag. Each load goes through getBidsList, and its
 * network or cached result lands in onFinishLoading. refreshState marks whether a refresh (1) or a
 * load-more (2) is in flight, so the two gestures never overlap. EventBus events drive the rest: a
 * tag click sets the filter and restarts a refresh, and a comment event saves its indexes in
 * roundCommentEvent and opens a comment popup. Sending posts the comment, then refetches that
 * post's comments and redraws its row, using those saved indexes.
 */
package com.talratix.ui.user.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.AroundEntity;
import com.talratix.entities.CacheEntity;
import com.talratix.events.MyRoundCommentEvent;
import com.talratix.events.MyRoundTagClickEvent;
import com.talratix.http.api.BidCommentApi;
import com.talratix.http.api.BidListApi;
import com.talratix.http.api.CommentListApi;
import com.talratix.ui.user.adapter.MyAroundListAdapter;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.DisplayUtil;
import com.talratix.utils.KeyboardChangeListener;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class MyAroundActivity extends BaseActivity {
    RecyclerView myaroundListview;
    TwinklingRefreshLayout myaroundRefreshlayout;
    TextView aroundSearchbarItem;
    ImageButton aroundSearchbarClose;
    RelativeLayout aroundSearchbar;
    RefreshLayoutHeader headerView;


    MyAroundListAdapter listAdapter;
    List<AroundEntity> aroundEntities;

    private PopupWindow popWindow;
    /**
     * Latest bottom alert, kept so onDestroy can close it if it is still showing.
     */
    private PopupWindow popupAlert;
    private final Handler popupHandler = new Handler();
    /**
     * Last measured height of the comment popup content in pixels; 0 until its first layout, after
     * which height changes are turned into list scrolls.
     */
    int popContentHeight = 0;

    /**
     * Latest comment event. The send, comment-fetch and keyboard code all read its post and
     * comment indexes, so it must be set before any of them run.
     */
    MyRoundCommentEvent roundCommentEvent;

    /**
     * 0 = idle, 1 = refresh in flight, 2 = load-more in flight; set before a request and reset to
     * 0 in onFinishLoading or onError.
     */
    int refreshState = 0;
    /**
     * Id of the last loaded post, sent as the paging cursor; null asks for the first page.
     */
    String lastbid = null;
    /**
     * Tag filter added to list requests; null means unfiltered.
     */
    AroundEntity.TagsBean currentTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("我的身边");
        navRightButton.setVisibility(View.GONE);
        // Registered here and unregistered in onDestroy, so events reach this instance only while
        // it is alive.
        EventBus.getDefault().register(this);
        initRefreshLayout();
        aroundEntities = new ArrayList<>();


        myaroundListview.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new MyAroundListAdapter(this, myaroundListview);

        myaroundListview.setAdapter(listAdapter);

        aroundSearchbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTag = null;
                aroundSearchbarItem.setText(null);
                aroundSearchbar.setVisibility(View.GONE);
                // startRefresh goes through onRefresh, which clears lastbid and reloads without a
                // tag filter.
                myaroundRefreshlayout.startRefresh();
            }
        });

        // When the keyboard hides, the comment popup is dismissed; when it shows, the list scrolls
        // so the tapped item sits above the popup.
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (!isShow) {
                    if (popWindow != null) {
                        popWindow.dismiss();

                    }

                } else {
                    if (popWindow != null && popWindow.getContentView() != null) {
                        View popupContent = popWindow.getContentView();
                        int popupHeight = popupContent.getHeight();
                        // spaceBelow is the popup's top edge above the keyboard. Example: screen
                        // 1920, keyboard 800 and popup 150 give 970; an item at y 1200 with height
                        // 100 ends at 1300 plus the 6 dp gap g, so the list scrolls by 330 + g.
                        // roundCommentEvent is non-null here because popWindow is only created
                        // after onCommentEvent stores it.
                        int spaceBelow = DisplayUtil.getScreenHeight() - keyboardHeight - popupHeight;
                        int y = roundCommentEvent.getY() + roundCommentEvent.getHeight() + DisplayUtil.dip2px(6);
                        int offSet = y - spaceBelow;
                        myaroundListview.scrollBy(0, offSet);

                    }

                }
            }
        });

        // The first load counts as a refresh and shows the progress indicator. While refreshState
        // is 1, a pull does nothing and a load-more is closed at once.
        lastbid = null;
        refreshState = 1;
        getBidsList(true);
    }

    /**
     * Shows the popalert layout across the bottom for 3 seconds, and only while the list is
     * visible; it is not focusable, so it takes no input. It runs after every load result.
     */
    private void showPopupAlert() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(MyAroundActivity.this);

        View popView = mLayoutInflater.inflate(R.layout.popalert, null);


        final PopupWindow alertWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        alertWindow.setFocusable(false);

        alertWindow.setBackgroundDrawable(new BitmapDrawable());
        if (myaroundListview != null && myaroundListview.getVisibility() == View.VISIBLE) {
            alertWindow.showAtLocation(myaroundListview, Gravity.BOTTOM, 0, 0);
            popupAlert = alertWindow;
            // The runnable captures this window, so each alert dismisses itself; popupAlert only
            // tracks the newest one.
            popupHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertWindow != null) {
                        alertWindow.dismiss();
                    }
                }
            }, 3000);
        }

    }


    /**
     * Reloads from the first page; the refresh layout's onRefresh callback issues the request.
     */
    public void refreshList() {
        lastbid = null;
        myaroundRefreshlayout.startRefresh();
    }


    private void initRefreshLayout() {
        headerView = new RefreshLayoutHeader(this, "myaround");
        headerView.setTextColor(Color.DKGRAY);
        myaroundRefreshlayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(this);
        myaroundRefreshlayout.setBottomView(loadingView);

        myaroundRefreshlayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // A pull during a load-more only closes the header. A pull during a refresh in
                // flight is left for that refresh's result to close.
                if (refreshState == 0) {
                    refreshState = 1;
                    lastbid = null;
                    getBidsList(false);
                } else if (refreshState == 2) {
                    myaroundRefreshlayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // A load-more during a refresh only closes the footer; lastbid is kept so the next
                // page follows the last loaded post.
                if (refreshState == 0) {
                    refreshState = 2;
                    getBidsList(false);

                } else if (refreshState == 1) {
                    myaroundRefreshlayout.finishLoadmore();
                }


            }
        });

    }

    public void  onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagClicked(MyRoundTagClickEvent event) {

        // Runs on the main thread. The tag is stored even when a load is in flight and onRefresh
        // starts nothing new, so it then applies to the next load.
        currentTag = event.getTagid();
        aroundSearchbarItem.setText(currentTag.getTagname());
        aroundSearchbar.setVisibility(View.VISIBLE);
        myaroundRefreshlayout.startRefresh();

    }


    /**
     * Builds a bottom popup with a text box and a send button, then opens the keyboard; hint is
     * the text shown in the empty box.
     */
    private void showCommentPopup(String hint) {
        View popContentView = getLayoutInflater().inflate(R.layout.popup_aroundcomment, null);
        popContentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The first layout stores the height. A later change, for example from 120 to 180
                // px, scrolls the list by 60 so the anchored item stays above the popup.
                if (popContentHeight == 0) {
                    popContentHeight = bottom - top;

                } else if (popContentHeight != (bottom - top)) {

                    int offSet = (bottom - top) - popContentHeight;
                    myaroundListview.scrollBy(0, offSet);
                    popContentHeight = (bottom - top);

                }
            }
        });

        final EditText editText = (EditText) popContentView.findViewById(R.id.around_comment_content);
        Button sendButton = (Button) popContentView.findViewById(R.id.around_comment_send);

        editText.setHint(hint);
        editText.requestFocus();
        // Created non-focusable, then made focusable so the EditText can take keyboard input;
        // ADJUST_RESIZE lets the popup resize with the keyboard.
        popWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWindow.setFocusable(true);

        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager mInputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Opening the keyboard triggers the keyboard listener, which then scrolls the list.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onSendClicked returns early on empty text, but the popup closes either way.
                onSendClicked(editText);
                popWindow.dismiss();
            }
        });


        popWindow.showAtLocation(myaroundRefreshlayout, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(MyRoundCommentEvent roundCommentEvent) {
        this.roundCommentEvent = roundCommentEvent;

        if (roundCommentEvent.isWillShow()) {
            if (roundCommentEvent.getCommentEntityIndex() < 0) {
                showCommentPopup("发表评论");
            } else {
                AroundEntity around = listAdapter.getData().get(roundCommentEvent.getAroundEntityIndex());
                AroundEntity.CommentBean commentBean = around.getComments().get(roundCommentEvent.getCommentEntityIndex());

                showCommentPopup("回复 " + commentBean.getUname());
            }

        }

    }

    /**
     * Posts the text as a comment on the post at the event's index. replyuid is the replied
     * comment's author uid, or null for a top-level comment; onCommentSendListener gets the
     * response.
     */
    public void onSendClicked(EditText editText) {
        if (TextUtils.isEmpty(editText.getText())) return;
        AroundEntity around = listAdapter.getData().get(roundCommentEvent.getAroundEntityIndex());

        String replyUid = null;
        if (roundCommentEvent.getCommentEntityIndex() >= 0) {
            AroundEntity.CommentBean commentBean = around.getComments().get(roundCommentEvent.getCommentEntityIndex());
            replyUid = commentBean.getUid();
        }

        BidCommentApi commentApi = new BidCommentApi(onCommentSendListener, this);
        commentApi.setUid(UserManager.getUser().getUid());
        commentApi.setPid(around.getId() + "");
        commentApi.setContent(editText.getText().toString());
        commentApi.setReplyuid(replyUid);

        HttpManager.getInstance().doHttpDeal(commentApi);
    }

    /**
     * 获取发帖的评论
     */
    private void getCommentsByBid() {
        // Fetches the post's full comment list; onGetCommentsListener replaces that post's
        // comments with it.
        CommentListApi commentListApi = new CommentListApi(onGetCommentsListener, this);

        AroundEntity bidEntity = listAdapter.getData().get(roundCommentEvent.getAroundEntityIndex());
        commentListApi.setPid(String.valueOf(bidEntity.getId()));
        HttpManager.getInstance().doHttpDeal(commentListApi);

    }

    /**
     * 获取发帖列表
     */
    private void getBidsList(boolean showProgress) {
        BidListApi bidListApi = new BidListApi(onBidListListener, this);
        bidListApi.setLastbid(lastbid);
        bidListApi.setUid(UserManager.getUser().getUid());
        // Page size 20; both uid and author uid are the logged-in user.
        bidListApi.setPageSize(20);
        bidListApi.setAuthorUid(UserManager.getUser().getUid());
        bidListApi.setShowProgress(showProgress);
        if (currentTag != null) {
            bidListApi.setTags(currentTag.getId());
        }

        // mothed encodes every request parameter. For example, uid 42 with no cursor and no tag
        // gives getBids/uid/42/authorid/42/lastbid/null/tags/null, so each combination of user,
        // cursor and tag yields its own string.
        String mothed = "getBids/uid/" + bidListApi.getUid() +
                "/authorid/" + UserManager.getUser().getUid() +
                "/lastbid/" + lastbid + "/tags/" + (currentTag == null ? "null" : currentTag.getId());
        bidListApi.setMothed(mothed);

        HttpManager.getInstance().doHttpDeal(bidListApi);
    }

    /**
     * Shared by network and cached results; refreshState chooses between replacing the list (1)
     * and appending to it (2).
     */
    private void onFinishLoading(List<AroundEntity> entityList) {
        showPopupAlert();
        if (myaroundRefreshlayout != null) {
            // An empty load-more only stops the running animation; the list and lastbid stay
            // unchanged. An empty refresh empties the list.
            if (entityList.size() > 0) {
                if (refreshState == 1) {
                    listAdapter.setData(entityList);
                    if (headerView != null) {
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    }
                    myaroundRefreshlayout.finishRefreshing();
                } else if (refreshState == 2) {
                    listAdapter.addAll(entityList);
                    myaroundRefreshlayout.finishLoadmore();
                }
                // The cursor becomes the last item's id: a page ending with id 11 sets lastbid to
                // "11" for the next load-more.
                lastbid = String.valueOf(entityList.get(entityList.size() - 1).getId());
            } else {
                if (refreshState == 1) {
                    listAdapter.setData(entityList);
                    myaroundRefreshlayout.finishRefreshing();
                } else if (refreshState == 2) {
                    myaroundRefreshlayout.finishLoadmore();
                }
            }
        }
        // Reset even when the refresh layout is null, so a later gesture can start a new load.
        refreshState = 0;
    }

    HttpOnNextListener<Object> onCommentSendListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
            // The send button has already dismissed this popup; after that the post's comments are
            // reloaded.
            popWindow.dismiss();
            getCommentsByBid();

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    HttpOnNextListener<List<AroundEntity.CommentBean>> onGetCommentsListener = new HttpOnNextListener<List<AroundEntity.CommentBean>>() {
        @Override
        public void onNext(List<AroundEntity.CommentBean> comments) {
            // The index is read when the response arrives, so it targets whichever post the latest
            // comment event points to.
            AroundEntity bidEntity = listAdapter.getData().get(roundCommentEvent.getAroundEntityIndex());
            bidEntity.setComments(comments);

            listAdapter.notifyItemChanged(roundCommentEvent.getAroundEntityIndex());

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    HttpOnNextListener<List<AroundEntity>> onBidListListener = new HttpOnNextListener<List<AroundEntity>>() {
        @Override
        public void onNext(List<AroundEntity> bidEntities) {
            onFinishLoading(bidEntities);

        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            Gson gson = new Gson();
            Type cacheType = new TypeToken<CacheEntity<List<AroundEntity>>>() {
            }.getType();

            CacheEntity<List<AroundEntity>> cInfo = gson.fromJson(cache, cacheType);

            List<AroundEntity> entityList = cInfo.getData();

            onFinishLoading(entityList);

        }


        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Both animations are closed because either gesture may be pending; going back to idle
            // lets the next pull or load-more start.
            if (myaroundRefreshlayout != null) {
                myaroundRefreshlayout.finishLoadmore();
                myaroundRefreshlayout.finishRefreshing();
            }
            refreshState = 0;

        }
    };


    @Override
    protected void onDestroy() {
        // Drops the pending 3-second dismiss and closes the alert so it does not outlive the
        // window; unregistering then stops further events.
        popupHandler.removeCallbacksAndMessages(null);
        if (popupAlert != null && popupAlert.isShowing()) {
            popupAlert.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myaround;
    }
}
