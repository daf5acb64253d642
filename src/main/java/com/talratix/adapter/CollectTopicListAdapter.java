/*
 * Renders topic rows with an online image, a numbered title and a summary with follow-up count.
 * Each new row keeps its child views in a ViewHolder stored as the row's tag, so recycled rows
 * skip the findViewById lookups.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.TopicList;
import com.talratix.widget.OnlineImageView;

import java.util.List;

public class CollectTopicListAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.topic_list_item;
	
	public CollectTopicListAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			 holder = new ViewHolder();
			 holder.imgView = (OnlineImageView)convertView.findViewById(R.id.topic_img);
		     holder.titleTextView = (TextView)convertView.findViewById(R.id.topic_title);
		     holder.summaryTextView = (TextView)convertView.findViewById(R.id.topic_summary);
		     convertView.setTag(holder);
		}else{
			// Relies on every recycled row having been made by this adapter, so its tag is a
			// ViewHolder.
			holder = (ViewHolder)convertView.getTag();
		}
		final TopicList topics = (TopicList)list.get(position);
		holder.imgView.setImageDrawable(topics.getImageurl(), parent, position);
		holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		// For drawno 12 and title T the row reads 【第12期】T; the summary line appends 【N跟贴】 with N
		// the follow count.
		holder.titleTextView.setText("【第" + topics.getDrawno() + "期】"+ topics.getTitle());
		holder.summaryTextView.setText(topics.getSummary() + "【" + topics.getFollownums() + "跟贴】");
		return convertView;
	}
	
	class ViewHolder {
        OnlineImageView imgView;
        TextView titleTextView;
        TextView summaryTextView;
        TextView followupTextView;
    }
}
