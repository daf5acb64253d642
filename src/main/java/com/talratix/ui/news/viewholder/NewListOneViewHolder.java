/*
 * Caches the views of a single-image news row (image, title, special label and time), looked up by
 * id when the holder is created, so a RecyclerView adapter can rebind them for each item without
 * repeated searches.
 */
package com.talratix.ui.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.R;

public class NewListOneViewHolder extends RecyclerView.ViewHolder{
    public ImageView image;
    public TextView titleTextView;
    public TextView specialTextView;
    public TextView timeTextView;
    public NewListOneViewHolder(final View itemView) {
        super(itemView);
        specialTextView = (TextView)itemView.findViewById(R.id.specialTextView);
        titleTextView = (TextView)itemView.findViewById(R.id.titleTextView);
        timeTextView = (TextView)itemView.findViewById(R.id.timeTextView);
        image = (ImageView) itemView.findViewById(R.id.newsone_imageview);
    }
}
