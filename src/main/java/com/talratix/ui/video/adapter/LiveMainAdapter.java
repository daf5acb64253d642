/*
 * Binds live channels to rows showing the name, the current program and a logo. Tapping a row
 * opens LivePlayActivity for that channel.
 */
package com.talratix.ui.video.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.R;
import com.talratix.entities.LiveChannel;
import com.talratix.ui.video.activity.LivePlayActivity;

import java.util.List;

public class LiveMainAdapter extends BaseQuickAdapter<LiveChannel, BaseViewHolder> {

    public LiveMainAdapter(List<LiveChannel> data) {
        super(R.layout.live_main_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveChannel item) {

        helper.setText(R.id.live_item_title, item.getName());
        // Assumes every channel has a current program, because getProgram is called on it
        // directly.
        helper.setText(R.id.live_item_content, item.getCur_program().getProgram());

        // The logo URL joins host, dir, filepath and filename with no separators added, so any
        // slashes must already be in the parts.
        Glide.with(mContext).load(item.getLogo().getRectangle().getHost() +
                item.getLogo().getRectangle().getDir() +
                item.getLogo().getRectangle().getFilepath() +
                item.getLogo().getRectangle().getFilename()).into((ImageView) helper.getView(R.id.live_item_image));

        // The listener is set again on each bind so it refers to the item now shown in the
        // recycled row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LivePlayActivity.class);
                intent.putExtra("title", item.getName());
                // The channel id travels under the "column_id" key, the same key VodMainAdapter
                // uses.
                intent.putExtra("column_id", item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
