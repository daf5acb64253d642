/*
 * Binds NewList news items to rows that show the formatted publish date, title and abstract.
 * Tapping a row opens NewsDetailActivity with the full item and its adapter position.
 */
package com.talratix.ui.livelihood.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talratix.R;
import com.talratix.entities.NewList;
import com.talratix.ui.livelihood.viewholder.StripOneViewHolder;
import com.talratix.ui.news.activity.NewsDetailActivity;
import com.talratix.utils.FormatUtil;

public class FocusAdapter extends BaseAdapter<NewList> {

    public FocusAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.livefocus_item, parent, false);
        return new StripOneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        StripOneViewHolder stripOneViewHolder = (StripOneViewHolder) holder;
        final NewList newList=getItem(position);
        // The view named praise is given the publish date, formatted by FormatUtil with mode 3.
        stripOneViewHolder.praise.setText(FormatUtil.timeFormat(newList.getPubDate(), 3));
        stripOneViewHolder.titleTextView.setText(newList.getTitle());
        stripOneViewHolder.content.setText(newList.getAbs());
        stripOneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), NewsDetailActivity.class);
                Bundle bundle=new Bundle();
                // The whole item goes as a Serializable under "NewList" and the bound position
                // under "position"; the detail screen must use these keys.
                bundle.putSerializable("NewList", newList);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                 getContext().startActivity(intent);
            }
        });
    }
}
