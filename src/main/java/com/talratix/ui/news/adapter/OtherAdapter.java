package com.talratix.ui.news.adapter;

import android.content.Context;

import com.talratix.entities.NewsChannelEntity;

import java.util.List;

/**
 * Cells of the grid of channels not subscribed; the same mechanics as DragAdapter.
 */
public class OtherAdapter extends DragAdapter {

    public OtherAdapter(Context context, List<NewsChannelEntity> channelList, boolean fixedHead) {
        super(context, channelList, fixedHead);
    }

    public List<NewsChannelEntity> getChannnelLst() {
        return getChannnelList();
    }
}
