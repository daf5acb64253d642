package com.talratix.ui.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.ViewIds;

public class NewListOneViewHolder extends RecyclerView.ViewHolder{
    public ImageView image;
    public TextView titleTextView;
    public TextView specialTextView;
    public TextView timeTextView;
    public NewListOneViewHolder(final View itemView) {
        super(itemView);
        specialTextView = (TextView)itemView.findViewById(ViewIds.specialTextView);
        titleTextView = (TextView)itemView.findViewById(ViewIds.titleTextView);
        timeTextView = (TextView)itemView.findViewById(ViewIds.timeTextView);
        image = (ImageView) itemView.findViewById(ViewIds.newsone_imageview);
    }
}
