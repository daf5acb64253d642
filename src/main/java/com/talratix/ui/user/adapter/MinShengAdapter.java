/*
 * Shows a list of Problem records in a RecyclerView, one min_sheng_item row each, with title,
 * department and formatted publish time. onCreateViewHolder inflates the row and wraps its text
 * views in a MinShengViewHolder. onBindViewHolder fills those views from the item at the position
 * and sets a click listener that opens DetailsActivity with the record's id.
 */
package com.talratix.ui.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talratix.R;
import com.talratix.entities.Problem;
import com.talratix.ui.livelihood.activities.DetailsActivity;
import com.talratix.ui.livelihood.adapter.BaseAdapter;
import com.talratix.ui.user.holder.MinShengViewHolder;
import com.talratix.utils.FormatUtil;

/**
 * --民生--
 */

public  class MinShengAdapter extends BaseAdapter<Problem> {

    public MinShengAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.min_sheng_item, parent,
                false);
        return new MinShengViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MinShengViewHolder minShengHolder = (MinShengViewHolder)holder;
        // Declared final so the anonymous click listener can capture the record bound now;
        // rebinding a recycled row replaces the listener with one holding the new record.
        final Problem problem = getItem(position);
        minShengHolder.titleTextView.setText(problem.getTitle());
        minShengHolder.departmentTextView.setText(problem.getDepartment());
        minShengHolder.timeTextView.setText(FormatUtil.timeFormat(problem.getPubtime(), 3));
        minShengHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), DetailsActivity.class);
                Bundle bundle = new Bundle();
                // Problem carries its id as a string, which is parsed to an int and put under the
                // key "id", so it must be decimal text within int range or parseInt throws.
                bundle.putInt("id",Integer.parseInt(problem.getId()));
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });


    }
}
