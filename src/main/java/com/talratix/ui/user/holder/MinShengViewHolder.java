/*
 * Holds the three text views of a min_sheng_item row, found once when the holder is created so
 * MinShengAdapter can set their text on every bind without searching the view tree again.
 */
package com.talratix.ui.user.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talratix.R;

public class MinShengViewHolder extends RecyclerView.ViewHolder{

    public TextView timeTextView;
    public TextView titleTextView;
    public TextView departmentTextView;

    public MinShengViewHolder(View itemView) {
        super(itemView);
        timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        departmentTextView = (TextView) itemView.findViewById(R.id.departmentTextView);
    }
}
