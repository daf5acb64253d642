/*
 * Holds the views of one list row for a RecyclerView adapter. The constructor looks up six child
 * views by id once, so binding code can fill the texts and the lock image through the public
 * fields without searching the layout again.
 */
package com.talratix.ui.livelihood.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.R;

public class DeptQuesViewHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView;

    public TextView timeTextView;

    public TextView stateTextView;

    public TextView departmentTextView;

    public TextView departmentView;

    public ImageView lockImageView;

    public DeptQuesViewHolder(View itemView) {
        super(itemView);
        timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        departmentTextView = (TextView) itemView.findViewById(R.id.departmentTextView);
        departmentView = (TextView) itemView.findViewById(R.id.departmentView);
        stateTextView = (TextView) itemView.findViewById(R.id.stateTextView);
        // The cast assumes lock_image is an ImageView; an id missing from the inflated layout
        // leaves its field null.
        lockImageView  = (ImageView) itemView.findViewById(R.id.lock_image);
    }
}
