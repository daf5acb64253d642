/*
 * Lays out NewList news items in a RecyclerView using two row styles, chosen by how many guide
 * images an item has. getItemViewType picks the style, onCreateViewHolder inflates news_one or
 * news_two for it, and onBindViewHolder fills the matching holder, loading images through Glide
 * with the shared Constant.glideOptions. Tapping a row of either style opens NewsDetailActivity
 * with the whole item passed as a serializable extra under the key "NewList".
 */
package com.talratix.ui.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talratix.R;
import com.talratix.app.Constant;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.NewList;
import com.talratix.ui.livelihood.adapter.BaseAdapter;
import com.talratix.ui.news.activity.NewsDetailActivity;
import com.talratix.ui.news.viewholder.NewListOneViewHolder;
import com.talratix.ui.news.viewholder.NewListTwoViewHolder;
import com.talratix.utils.FormatUtil;

public  class ShouCangListAdapter extends BaseAdapter<NewList> {


    public ShouCangListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }


    /**
     * Items with fewer than three guide images get type 1, a single-image row, and the rest get
     * type 2, a three-image row; for example 0, 1 or 2 images give 1, while 3 or 7 images give 2.
     */
    @Override
    public int getItemViewType(int position) {
        NewList newList = getItem(position);
        if (newList.getGuideImages().size()<3) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 1 falls through to the three-image layout, which matches the only
        // two values getItemViewType returns.
        if (viewType == 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.news_one, parent,
                    false);
            return new NewListOneViewHolder(view);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.news_two, parent,
                    false);
            return new NewListTwoViewHolder(view);
        }



    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class instead of the view type; the two agree because
        // onCreateViewHolder creates a NewListOneViewHolder only for type 1.
        if (holder instanceof NewListOneViewHolder) {
            final NewListOneViewHolder newListOneViewHolder = (NewListOneViewHolder)holder;
            final NewList newList = getItem(position);
            newListOneViewHolder.titleTextView.setText(newList.getTitle());
            // Visibility and text are both set in each branch because a recycled holder keeps
            // whatever the previous item left in it; a null or empty author hides the label.
            if (!TextUtils.isEmpty(newList.getAuthor())) {
                newListOneViewHolder.specialTextView.setVisibility(View.VISIBLE);
                newListOneViewHolder.specialTextView.setText(newList.getAuthor());
            } else {
                newListOneViewHolder.specialTextView.setVisibility(View.GONE);
                newListOneViewHolder.specialTextView.setText(null);
            }
            newListOneViewHolder.timeTextView.setText(FormatUtil.timeFormat(newList.getPubDate(), 3));

            // A type 1 row can have zero, one or two guide images; with none the image view is
            // hidden, otherwise only the first image is shown.
            if (newList.getGuideImages().size()<1) {
                newListOneViewHolder.image.setVisibility(View.GONE);
            } else {
                newListOneViewHolder.image.setVisibility(View.VISIBLE);
                // Glide is given the application instance rather than the activity, so the load
                // follows the application's lifecycle.
                Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages()
                        .get(0)).apply(Constant.glideOptions)
                        .into(newListOneViewHolder.image);
            }

            newListOneViewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The item is passed whole, so NewList has to stay Serializable for
                            // this extra to work.
                            bundle.putSerializable("NewList", newList);
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }
                    }


            );
        } else {
            final NewListTwoViewHolder newListTwoViewHolder = (NewListTwoViewHolder)holder;
            final NewList newList = getItem(position);

            // Returning false leaves the long press unconsumed.
            newListTwoViewHolder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            return false;
                        }
                    }
            );

            newListTwoViewHolder.titleTextView.setText(newList.getTitle());
            if (!TextUtils.isEmpty(newList.getAuthor())) {
                newListTwoViewHolder.specialTextView.setVisibility(View.VISIBLE);
                newListTwoViewHolder.specialTextView.setText(newList.getAuthor());
            } else {
                newListTwoViewHolder.specialTextView.setVisibility(View.GONE);
                newListTwoViewHolder.specialTextView.setText(null);
            }
            newListTwoViewHolder.timeTextView.setText(FormatUtil.timeFormat(newList.getPubDate(), 3));
            // Indexes 0, 1 and 2 are within range here because only items with at least three
            // guide images get this holder; any images past the third are not shown.
            Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages()
                    .get(0)).apply(Constant.glideOptions)
                    .into(newListTwoViewHolder.oneImageView);
            Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages()
                    .get(1)).apply(Constant.glideOptions)
                    .into(newListTwoViewHolder.twoImageView);
            Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages()
                    .get(2)).apply(Constant.glideOptions)
                    .into(newListTwoViewHolder.threeImageView);
            newListTwoViewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("NewList", newList);
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }
                    }
            );
        }
    }

}
