/*
 * Binds LiveGoodComments items to rows that show the commenter's username, the publish time as
 * received, and the message text.
 */
package com.talratix.ui.livelihood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talratix.R;
import com.talratix.entities.LiveGoodComments;
import com.talratix.ui.livelihood.viewholder.LiveliHoodCommentViewHolder;

public class LiveliHoodCommentAdapter extends BaseAdapter<LiveGoodComments> {

    public LiveliHoodCommentAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_hood_comment_item, parent, false);
        return new LiveliHoodCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LiveliHoodCommentViewHolder viewHolder = (LiveliHoodCommentViewHolder) holder;
        LiveGoodComments liveGoodComments=getItem(position);
        viewHolder.name.setText(liveGoodComments.getUsername());
        // pubtime is shown as is, with no FormatUtil call.
        viewHolder.time.setText(liveGoodComments.getPubtime());
        // The message is appended to the null_two string resource by plain concatenation. A null
        // message would therefore show the text "null" after the prefix.
        viewHolder.content.setText(getContext().getString(R.string.null_two)+liveGoodComments.getLiuyan());
    }
}
