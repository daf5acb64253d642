/*
 * Holds a news row with a title, a time, a special label and three images, and sizes the three
 * images in code when the holder is created.
 */
package com.talratix.ui.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.utils.DisplayUtil;

public class NewListTwoViewHolder extends RecyclerView.ViewHolder{
    public TextView titleTextView;
    public TextView timeTextView;
    public TextView specialTextView;
    public ImageView oneImageView;
    public ImageView twoImageView;
    public ImageView threeImageView;
    public NewListTwoViewHolder(final View itemView) {
        super(itemView);
        titleTextView = (TextView)itemView.findViewById(R.id.titleTextView);
        timeTextView = (TextView)itemView.findViewById(R.id.timeTextView);
        specialTextView = (TextView)itemView.findViewById(R.id.specialTextView);
        oneImageView = (ImageView)itemView.findViewById(R.id.oneImageView);
        twoImageView = (ImageView)itemView.findViewById(R.id.twoImageView);
        threeImageView = (ImageView)itemView.findViewById(R.id.threeImageView);
        // Width 0 with weight 1 lets the three images split the row equally. Height is two thirds
        // of a third of the screen width minus 32dp, truncated at each integer step: a 1080px
        // screen with a 96px inset gives (984/3)*2/3 = 218px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32)) / 3 * 2 /3);
        params.weight = 1.0f;
        params.setMargins(DisplayUtil.dip2px(2),0,DisplayUtil.dip2px(2),0);
        // All three images share this one params object, so a later change to it affects every
        // image.
        oneImageView.setLayoutParams(params);
        twoImageView.setLayoutParams(params);
        threeImageView.setLayoutParams(params);
    }
}
