/*
 * Shows each activity entry as a single image loaded from its getMpic URL and stretched with
 * FIT_XY. New rows store the image view in a ViewHolder tag; recycled rows read it back instead of
 * looking it up.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.talratix.R;
import com.talratix.entity.HuodongList;
import com.talratix.entity.ListData;
import com.talratix.widget.OnlineImageView;

import java.util.List;

/**
 * 活动
 *
 */
public class HuodongListAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.huodong_list_item;
	
	public HuodongListAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			viewHolder = new ViewHolder();
	        viewHolder.authorView = (OnlineImageView)convertView.findViewById(R.id.huodong_item_image);
	        convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Every entry must be a HuodongList; other ListData types fail the cast.
		HuodongList imgs = (HuodongList)list.get(position);
		viewHolder.authorView.setImageDrawable(imgs.getMpic(), parent, position);
		viewHolder.authorView.setScaleType(ImageView.ScaleType.FIT_XY);
		return convertView;
	}
	
	class ViewHolder {
        OnlineImageView authorView;
    }
}
