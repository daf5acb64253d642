/*
 * Shows a pull-to-refresh, pageable list of posts, lets the user filter it by one tag, and
 * collects comments or replies through a bottom popup. Pull-down and load-more both go through
 * getBidsList, and their network or cached results land in onFinishLoading. refreshState keeps the
 * two kinds of load apart, and lastbid carries the paging cursor between them. EventBus events
 * open the comment popup, set the tag filter, or force a refresh after publishing. A send posts
 * the comment, then reloads that post's comments and redraws only its row, while a keyboard
 * listener scrolls the list so the tapped row stays above the popup.
 */
package com.talratix.ui.main.fragments;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseFragment;
import com.talratix.entities.AroundEntity;
import com.talratix.entities.CacheEntity;
import com.talratix.events.BidPubEvent;
import com.talratix.events.RoundCommentEvent;
import com.talratix.events.RoundTagClickEvent;
import com.talratix.http.api.BidCommentApi;
import com.talratix.http.api.BidListApi;
import com.talratix.http.api.CommentListApi;
import com.talratix.ui.around.activity.PubActivity;
import com.talratix.ui.around.adapter.AroundListAdapter;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.DisplayUtil;
import com.talratix.utils.KeyboardChangeListener;
import com.talratix.widgets.RefreshLayoutHeader;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class AroundFragment extends BaseFragment {

    RecyclerView recyclerView;

    TwinklingRefreshLayout aroundRefreshlayout;

    ImageButton aroundAdd;


    TextView aroundSearchbarItem;

    ImageButton aroundSearchbarClose;

    RelativeLayout aroundSearchbar;

    AroundListAdapter listAdapter;


    /**
     * The last comment event received. Its post and comment indexes are read later by the send,
     * reload and keyboard-scroll code, so it must stay set while a popup is open.
     */
    RoundCommentEvent roundCommentEvent;
    /**
     * Last measured height of the popup content, where 0 means not yet measured; it is reset to 0
     * when the popup is dismissed.
     */
    int popContentHeight = 0;
    private PopupWindow popWindow;
    RefreshLayoutHeader headerView;

    final int STATE_HOLD = 0;
    final int STATE_REFRESH = 1;
    final int STATE_LOADMORE = 2;

    /**
     * A new fetch can start only from STATE_HOLD; onFinishLoading and the bid-list error handler
     * put it back to STATE_HOLD.
     */
    int refreshState = STATE_HOLD;
    /**
     * Id of the last post loaded, sent as the paging cursor; null asks for the first page, which
     * is why a refresh clears it.
     */
    String lastbid = null;

    /**
     * Tag that filters the list, or null for all posts; a change takes effect at the next refresh.
     */
    AroundEntity.TagsBean currentTag = null;

    @Override
    protected void init() {

        // Registered here so the comment, tag and publish events reach this fragment; it is
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        initRefreshLayout();

        this.aroundAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Publishing needs a signed-in user, so anonymous users go to the login screen
                // instead.
                if (UserManager.getUser() == null) {
                    Intent toLogin = new Intent(AroundFragment.this.getActivity(), LoginActivity.class);
                    AroundFragment.this.startActivity(toLogin);
                } else {
                    Intent toPub = new Intent(AroundFragment.this.getActivity(), PubActivity.class);
                    AroundFragment.this.startActivity(toPub);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new AroundListAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(listAdapter);

        this.aroundSearchbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the tag and refreshing brings back the unfiltered list from its first
                // page.
                AroundFragment.this.currentTag = null;
                AroundFragment.this.aroundSearchbarItem.setText(null);
                AroundFragment.this.aroundSearchbar.setVisibility(View.GONE);
                AroundFragment.this.aroundRefreshlayout.startRefresh();
            }
        });

        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(getActivity());
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {

            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {

                if (!isShow) {

                    if (AroundFragment.this.popWindow != null) {
                        AroundFragment.this.popWindow.dismiss();
                    }

                } else {

                    // popWindow is only created in showCommentPopup, which runs after
                    // roundCommentEvent has been set, so the event read below is present here.
                    if (AroundFragment.this.popWindow != null && AroundFragment.this.popWindow.getContentView() != null) {

                        int popHeight = AroundFragment.this.popWindow.getContentView().getHeight();

                        // Example: a screen of 1920, a keyboard of 800 and a popup of 150 give h =
                        // 1120 and distance = 970, where the popup's top sits. With event y 1000,
                        // height 200 and 6dp taken as 18px, touch is 1218, so the list scrolls by
                        // 248 and the tapped row ends 6dp above the popup.
                        int h = DisplayUtil.getScreenHeight() - keyboardHeight;

                        int distance = h - popHeight;

                        int touch = AroundFragment.this.roundCommentEvent.getY() + AroundFragment.this.roundCommentEvent.getHeight() + DisplayUtil.dip2px(6);

                        AroundFragment.this.recyclerView.scrollBy(0, touch - distance);

                    }
                }
            }
        });

    }

    /**
     * Builds and shows the bottom comment popup with the given hint, hiding the add button until
     * the popup is dismissed.
     */
    private void showCommentPopup(String placehold) {

        aroundAdd.setVisibility(View.GONE);

        View popView = getActivity().getLayoutInflater().inflate(R.layout.popup_aroundcomment, null);

        popView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The first layout only records the height. Later changes, such as the text box
                // growing by a line, scroll the list by the difference: going from 150 to 200
                // scrolls by 50, so the tapped row stays above the popup.
                if (popContentHeight == 0) {
                    popContentHeight = bottom - top;
                } else {
                    if (popContentHeight != bottom - top) {
                        int mov = (bottom - top) - popContentHeight;
                        recyclerView.scrollBy(0, mov);
                        popContentHeight = bottom - top;
                    }
                }
            }
        });

        EditText editText = (EditText) popView.findViewById(R.id.around_comment_content);
        Button button = (Button) popView.findViewById(R.id.around_comment_send);

        editText.setHint(placehold);
        editText.requestFocus();

        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it opens for the focused text box; the keyboard listener
        // set up in init then scrolls the list.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AroundFragment.this.onSendClicked(editText);
                AroundFragment.this.popWindow.dismiss();
            }
        });

        // Resetting popContentHeight lets the next popup measure itself afresh.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                AroundFragment.this.popContentHeight = 0;
                AroundFragment.this.aroundAdd.setVisibility(View.VISIBLE);
            }
        });

        // The popup is anchored to the tab host of the hosting activity, so this fragment must
        // live inside MainActivity.
        popWindow.showAtLocation(((MainActivity) getActivity()).getTabhost(), Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting a refresh triggers onRefresh, which loads the first page.
        aroundRefreshlayout.startRefresh();
    }

    /**
     * Sends the popup text as a comment on the post at the stored event's index, and sends nothing
     * when the text is empty. The user id is read directly, so a signed-in user is expected.
     */
    public void onSendClicked(EditText view) {

        if (TextUtils.isEmpty(view.getText()))
            return;

        AroundEntity entity = listAdapter.getData().get(roundCommentEvent.getAroundEntityIndex());
        String replyid = null;
        // A non-negative comment index means a reply, so the uid of the comment being answered is
        // sent; otherwise replyuid stays null for a top-level comment.
        if (roundCommentEvent.getCommentEntityIndex() >= 0) {
            replyid = entity.getComments().get(roundCommentEvent.getCommentEntityIndex()).getUid();

        }
        BidCommentApi api = new BidCommentApi(onCommentSendListener, (RxAppCompatActivity) getActivity());
        api.setUid(UserManager.getUser().getUid());
        api.setPid(String.valueOf(entity.getId()));
        api.setContent(view.getText().toString());
        api.setReplyuid(replyid);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Opens the popup only for events flagged to show. A negative comment index gives the plain
     * comment hint; otherwise the hint names the author of the comment being answered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(RoundCommentEvent event) {

        roundCommentEvent = event;

        if (event.isWillShow()) {

            if (event.getCommentEntityIndex() < 0) {
                showCommentPopup("发表评论");
            } else {
                AroundEntity entity = listAdapter.getData().get(event.getAroundEntityIndex());
                AroundEntity.CommentBean commentBean = entity.getComments().get(event.getCommentEntityIndex());
                showCommentPopup("回复 " + commentBean.getUname());
            }

        }
    }

    /**
     * Sets the tag filter, shows it in the search bar and reloads the list from its first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagClicked(RoundTagClickEvent event) {

        this.currentTag = event.getTagid();
        this.aroundSearchbarItem.setText(this.currentTag.getTagname());
        this.aroundSearchbar.setVisibility(View.VISIBLE);

        aroundRefreshlayout.startRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPub(BidPubEvent event) {
        aroundRefreshlayout.startRefresh();
    }



    /**
     * Reloads the comments of the post the last comment event pointed at; the result goes to
     * onGetCommentsListener.
     */
    private void getCommentsByBid() {
        CommentListApi api = new CommentListApi(this.onGetCommentsListener, (RxAppCompatActivity) getActivity());
        AroundEntity entity = listAdapter.getData().get(roundCommentEvent.getAroundEntityIndex());
        api.setPid(String.valueOf(entity.getId()));
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * After a comment is sent, the popup is closed and that post's comments are fetched again so
     * the new one appears.
     */
    HttpOnNextListener<Object> onCommentSendListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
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
        public void onNext(List<AroundEntity.CommentBean> commentBeens) {
            // Replaces the post's comments and redraws only that row rather than the whole list.
            listAdapter.getData().get(roundCommentEvent.getAroundEntityIndex()).setComments(commentBeens);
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

        // Cached JSON is wrapped in CacheEntity. Its data takes the same onFinishLoading path as
        // network results, so the state and the cursor update the same way.
        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);

            Type type = new TypeToken<CacheEntity<List<AroundEntity>>>() {
            }.getType();
            CacheEntity<List<AroundEntity>> bidEntityList = new Gson().fromJson(cache, type);
            onFinishLoading(bidEntityList.getData());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            // The views may already be unbound, hence the null check. Both indicators are stopped
            // because either kind of load could have failed, and the state returns to STATE_HOLD
            // so the next pull can fetch.
            if (aroundRefreshlayout != null) {
                aroundRefreshlayout.finishLoadmore();
                aroundRefreshlayout.finishRefreshing();
            }

            refreshState = STATE_HOLD;
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_around;
    }


    private void initRefreshLayout() {

        headerView = new RefreshLayoutHeader(getActivity(), "around");
        headerView.setTextColor(Color.DKGRAY);
        this.aroundRefreshlayout.setHeaderView(headerView);

        final LoadingView bootView = new LoadingView(getActivity());
        this.aroundRefreshlayout.setBottomView(bootView);
        this.aroundRefreshlayout.setOnRefreshListener(new RefreshListenerAdapter() {

            // A pull-down during a load-more is ended at once instead of fetching. A second pull
            // while a refresh runs does nothing, because the first fetch is still in progress.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                if (refreshState == STATE_HOLD) {

                    refreshState = STATE_REFRESH;

                    lastbid = null;

                    //getData
                    getBidsList();

                } else if (refreshState == STATE_LOADMORE) {

                    aroundRefreshlayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                // Load-more keeps lastbid, so the next page starts after the last loaded post; a
                // load-more during a refresh is ended at once.
                if (refreshState == STATE_HOLD) {

                    refreshState = STATE_LOADMORE;

                    //getData
                    getBidsList();
                } else if (refreshState == STATE_REFRESH) {
                    aroundRefreshlayout.finishLoadmore();
                }

            }
        });
    }

    /**
     * Builds the post-list request from the lastbid cursor, the uid when a user is signed in, a
     * page size of 20, and the tag id when a filter is active.
     */
    private void getBidsList() {


        BidListApi apiRequest = new BidListApi(this.onBidListListener, (RxAppCompatActivity) getActivity());
        apiRequest.setLastbid(this.lastbid);
        if (UserManager.getUser() != null)
            apiRequest.setUid(UserManager.getUser().getUid());
        apiRequest.setPageSize(20);
        if (currentTag != null){
            apiRequest.setTags(currentTag.getId());
        }


        // The method string embeds the uid, the cursor and the tag. With lastbid "42" and tag id 7
        // it ends "/lastbid/42/tags/7"; with no cursor and no tag, both parts read "null".
        apiRequest.setMothed("getBids/uid/" + apiRequest.getUid() + "/lastbid/" + lastbid + "/tags/" + (currentTag == null ? "null" : currentTag.getId()));
        HttpManager.getInstance().doHttpDeal(apiRequest);
    }

    /**
     * Applies a fetched page according to the current state: a refresh replaces the list and
     * stamps the header time, while a load-more appends to it.
     */
    private void onFinishLoading(List<AroundEntity> data) {

        // If the view is gone, nothing is touched, but the state is still reset below so later
        // fetches are not blocked.
        if (this.aroundRefreshlayout != null) {

            // An empty load-more leaves both the list and lastbid unchanged, so the next load-more
            // asks for the same page; an empty refresh empties the list.
            if (data.size() > 0) {
                if (refreshState == STATE_REFRESH) {
                    listAdapter.setData(data);
                    if (headerView != null)
                        headerView.setUpdateTime(LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
                    aroundRefreshlayout.finishRefreshing();
                } else if (refreshState == STATE_LOADMORE) {
                    listAdapter.addAll(data);
                    aroundRefreshlayout.finishLoadmore();
                }

                //process lasdbid
                AroundEntity tail = data.get(data.size() - 1);
                // The last post's id becomes the cursor; for example, a page ending with post 105
                // makes the next load-more ask for posts after 105.
                lastbid = String.valueOf(tail.getId());

            } else {

                if (refreshState == STATE_REFRESH) {
                    listAdapter.setData(data);
                    aroundRefreshlayout.finishRefreshing();
                } else if (refreshState == STATE_LOADMORE) {
                    aroundRefreshlayout.finishLoadmore();
                }
            }
        }

        refreshState = STATE_HOLD;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
