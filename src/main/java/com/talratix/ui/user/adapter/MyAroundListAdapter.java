/*
 * Extends the shared post list adapter for the user's own posts. Each bound row gets a long press
 * that asks for confirmation and then sends a BidDelApi request with the signed-in user's uid and
 * the post id. On success the hosting activity reloads the whole list. getContext() is cast to
 * MyAroundActivity in the delete path, which the constructor's parameter type matches.
 */
package com.talratix.ui.user.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talratix.entities.AroundEntity;
import com.talratix.events.MyRoundCommentEvent;
import com.talratix.events.MyRoundTagClickEvent;
import com.talratix.http.api.BidDelApi;
import com.talratix.ui.around.adapter.AroundListAdapter;
import com.talratix.ui.user.activity.MyAroundActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's own posts: the rows of AroundListAdapter, with comment and tag taps posted as the
 * My* events, and a long press that deletes the post.
 */
public class MyAroundListAdapter extends AroundListAdapter {

    public MyAroundListAdapter(MyAroundActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first and the long-press listener is set afterwards.
        // setOnLongClickListener replaces any earlier listener, so this one is what the row holds
        // after binding.
        super.onBindViewHolder(holder, position);
        // The entity is captured when the row is bound. The dialog therefore deletes the post
        // shown at that time, even if the position later holds another item.
        final AroundEntity entity = getItem(position);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(getContext()).setMessage("确定删除这条帖子吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(entity);
                            }
                        })
                        .setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so no ordinary click is fired for the
                // same gesture.
                return true;
            }
        });
    }

    private void delete(AroundEntity entity) {
        // The row is not removed locally. Only a successful response triggers refreshList, so the
        // list shows the server's state after the delete.
        BidDelApi api = new BidDelApi(new HttpOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                ((MyAroundActivity) getContext()).refreshList();
            }
        }, (MyAroundActivity) getContext());
        // UserManager.getUser() is dereferenced directly, so a signed-in user is assumed here.
        api.setUid(UserManager.getUser().getUid());
        api.setBidid(String.valueOf(entity.getId()));
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    protected void postComment(int aroundEntityIndex, int commentEntityIndex, int y, int height) {
        // The base class's comment hook is redirected to EventBus with the same indices and
        // geometry, so subscribers to MyRoundCommentEvent handle it.
        EventBus.getDefault().post(new MyRoundCommentEvent(true, aroundEntityIndex, commentEntityIndex, y, height));
    }

    @Override
    protected void postTagClick(AroundEntity.TagsBean tag) {
        EventBus.getDefault().post(new MyRoundTagClickEvent(tag));
    }
}
