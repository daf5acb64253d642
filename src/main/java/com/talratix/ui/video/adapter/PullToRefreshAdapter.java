package com.talratix.ui.video.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.R;
import com.talratix.entities.VodProgram;

import java.util.List;

/**
 * Binds on-demand programs to rows with a title, a publish time and a cover image. The cover URL
 * joins the index picture's host, dir, filepath and filename with no separators added.
 */
public class PullToRefreshAdapter extends BaseQuickAdapter<VodProgram, BaseViewHolder> {

    public PullToRefreshAdapter(List<VodProgram> data) {
        super(R.layout.vod_sub_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VodProgram item) {
        helper.setText(R.id.vod_item_title, item.getTitle());
        helper.setText(R.id.vod_item_updatetime, item.getPublish_time());

        Glide.with(mContext).load(item.getIndexpic().getHost() +
                item.getIndexpic().getDir() +
                item.getIndexpic().getFilepath() +
                item.getIndexpic().getFilename()).into((ImageView) helper.getView(R.id.vod_item_image));
    }
}
