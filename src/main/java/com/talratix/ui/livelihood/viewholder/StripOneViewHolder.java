/*
 * Caches the title, content and count text views of one list row. The count view is kept in the
 * field named praise, so binding code writes the count through that field.
 */
package com.talratix.ui.livelihood.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talratix.R;

public class StripOneViewHolder extends RecyclerView.ViewHolder {


    public TextView titleTextView;

    public TextView praise;

    public TextView content;

    public StripOneViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.stripone_item_title);
        content = (TextView) itemView.findViewById(R.id.stripone_item_content);
        praise = (TextView) itemView.findViewById(R.id.stripone_item_count);
    }
}
