/*
 * Renders news rows for a list view. Each NewsList item's picture URL goes to an OnlineImageView
 * together with the parent and position, and its title and summary fill two text views whose
 * colours depend on the item's read state. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.talratix.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.adapter.ListDataAdapter;
import com.talratix.entity.ListData;
import com.talratix.bus.entity.NewsList;
import com.talratix.widget.OnlineImageView;

import java.util.List;

public class NewsListAdapter extends ListDataAdapter {
	class ViewHolder {
		OnlineImageView authorView;
		TextView contentView;
		TextView titleView;
	}

	private static int VIEWID = R.layout.news_list_item;

	public NewsListAdapter(Context context, List<ListData> listDatas, ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast happens before any view work, so every item in the inherited list must be a
		// NewsList.
		NewsList obj = (NewsList) list.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			viewHolder = new ViewHolder();
			viewHolder.authorView = (OnlineImageView) convertView.findViewById(R.id.author);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.blog_title);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.authorView.setImageDrawable(obj.getMpic(), parent, position);
		viewHolder.contentView.setText(obj.getSummary());
		viewHolder.titleView.setText(obj.getTitle());

		// In both branches the summary stays grey; only the title changes, turning grey when read
		// and opaque black otherwise.
		if (obj.getRead() == ListData.READ) {
			viewHolder.titleView.setTextColor(Color.parseColor("#ff808080"));
			viewHolder.contentView.setTextColor(Color.parseColor("#ff808080"));
		} else {
			viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
			viewHolder.contentView.setTextColor(Color.parseColor("#ff808080"));
		}
		return convertView;
	}
}
