/*
 * Binds video-on-demand records to list rows. Each row shows the title, an online thumbnail, the
 * publish date formatted by DateUtil.getMD and the duration in minutes and seconds. getView
 * recycles rows through a ViewHolder stored in the view tag, and getMS turns the duration string
 * into its display text.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.Vod;
import com.talratix.util.DateUtil;
import com.talratix.widget.OnlineImageView;

import java.util.List;

public class VodListAdapter extends ListDataAdapter {
	private static int VIEWID = R.layout.vod_item;
	private Context mContext;

	public VodListAdapter(Context context, List<ListData> list,
			ListView listView) {
		super(context, list, listView);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			holder = new ViewHolder();
			holder.img = (OnlineImageView) convertView
					.findViewById(R.id.vod_item_img);
			// holder.date的相关控件

			holder.date = (TextView) convertView
					.findViewById(R.id.vod_item_date);
			holder.time = (TextView) convertView
					.findViewById(R.id.vod_item_duration);

			holder.title = (TextView) convertView
					.findViewById(R.id.vod_item_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each list entry is cast to Vod, so the list must hold only Vod items at the positions
		// shown.
		Vod vod = ((Vod) list.get(position));
		holder.title.setText(vod.getTitle());
		holder.img.setImageDrawable(vod.getPic(), parent, position);
		holder.date.setText(DateUtil.getMD(vod.getPubdate()));
		holder.time.setText(getMS(vod.getDuration()));
		return convertView;

	}

	class ViewHolder {

		OnlineImageView img;
		TextView title;
		TextView date;
		TextView time;

	}

	/**
	 * Parses a whole number of seconds. For example, "125" gives 2 and 5, shown as "2分5秒". Minutes
	 * are not capped at 59. A non-numeric or null string makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public String getMS(String dtime) {
		StringBuffer sb = new StringBuffer();
		int time = Integer.valueOf(dtime);
		int min = time / 60;
		int second = time % 60;
		sb.append(min).append("分").append(second).append("秒");
		return sb.toString();
	}
}
