/*
 * Caches the name, time and content text views of one comment row, so an adapter can fill them
 * without repeated findViewById lookups.
 */
package com.talratix.ui.livelihood.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talratix.R;

public class LiveliHoodCommentViewHolder extends RecyclerView.ViewHolder {

    public TextView name;

    public TextView time;

    public TextView content;

    public LiveliHoodCommentViewHolder(View v) {
        super(v);
        name = (TextView) v.findViewById(R.id.nameTextView);
        time = (TextView) v.findViewById(R.id.timeTextView);
        content = (TextView) v.findViewById(R.id.cotentTextView);
    }


}
