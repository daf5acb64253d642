/*
 * Holds the views of one list row for a RecyclerView adapter. It looks up the same six views under
 * the same ids as DeptQuesViewHolder, so it fits any layout that declares those ids.
 */
package com.talratix.ui.livelihood.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.R;

public class StripTwoViewHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView;

    public TextView timeTextView;

    public TextView stateTextView;

    public TextView departmentTextView;

    public TextView departmentView;

    public ImageView lockImageView;

    public StripTwoViewHolder(View itemView) {
        super(itemView);
        timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        departmentTextView = (TextView) itemView.findViewById(R.id.departmentTextView);
        departmentView = (TextView) itemView.findViewById(R.id.departmentView);
        stateTextView = (TextView) itemView.findViewById(R.id.stateTextView);
        // The cast requires lock_image to be an ImageView; any id absent from the layout leaves
        // its field null, and setting text on it would then fail.
        lockImageView  = (ImageView) itemView.findViewById(R.id.lock_image);
    }
}
