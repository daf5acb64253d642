package com.talratix.ui.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.ViewIds;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView nickname;
    public TextView time;
    public TextView content;

    public CommentViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(ViewIds.image);
        nickname = (TextView) itemView.findViewById(ViewIds.nickname);
        time = (TextView) itemView.findViewById(ViewIds.time);
        content = (TextView) itemView.findViewById(ViewIds.content);
    }
}
