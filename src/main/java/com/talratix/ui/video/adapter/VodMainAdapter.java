/*
 * Binds video channels to rows with a name, an update time and a cover. Tapping a row opens
 * VodSubListActivity with the channel's name as "title" and its id as "column_id", the two extras
 * that screen reads in onCreate.
 */
package com.talratix.ui.video.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.R;
import com.talratix.entities.VodChannel;
import com.talratix.ui.video.activity.VodSubListActivity;

import java.util.List;

public class VodMainAdapter extends BaseQuickAdapter<VodChannel, BaseViewHolder> {

    public VodMainAdapter(List<VodChannel> data) {
        super(R.layout.vod_main_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VodChannel item) {

        helper.setText(R.id.vod_item_title, item.getName());
        helper.setText(R.id.vod_item_updatetime, item.getContent_update_timeString());
        Glide.with(mContext).load(item.getIndexPicUrl()).into((ImageView) helper.getView(R.id.vod_item_image));

        // The listener is replaced on each bind so a recycled row opens the channel it now shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VodSubListActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("column_id", item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
