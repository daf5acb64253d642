/*
 * Holds one comment row's avatar image, nickname, time and content views, found by id once in the
 * constructor so an adapter can fill them on each bind without searching the layout again.
 */
package com.talratix.ui.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.R;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView nickname;
    public TextView time;
    public TextView content;

    public CommentViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        nickname = (TextView) itemView.findViewById(R.id.nickname);
        time = (TextView) itemView.findViewById(R.id.time);
        content = (TextView) itemView.findViewById(R.id.content);
    }
}
