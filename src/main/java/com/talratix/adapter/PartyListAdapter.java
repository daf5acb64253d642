/*
 * Binds event rows with image, title, summary, optional address, a start–end time line and a
 * status badge. The badge parses the start and end strings with the class-level sdf and compares
 * them with the current time: party_ready before the start, party_end after the end, and hidden
 * while the event is running or when a time is missing or unparseable. The time line parses the
 * same strings with DateUtil.dateformat and reformats each one as month-day hour:minute, joined by
 * " -- ".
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
import com.talratix.entity.PartyList;
import com.talratix.util.DateUtil;
import com.talratix.widget.OnlineImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动列表的Adapter
 * @see ListDataAdapter
 *
 */
public class PartyListAdapter extends ListDataAdapter {

	private static int VIEWID = R.layout.party_list_item;

	class ViewHolder {
		OnlineImageView imageView;
		TextView titleTextView;
		TextView timeTextView;
		TextView addrTextView;
		TextView summaryTextView;
		ImageView startImageView;
	}

	public PartyListAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			holder = new ViewHolder();
			holder.imageView = (OnlineImageView) convertView
					.findViewById(R.id.party_img);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.party_title);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.party_time);
			holder.addrTextView = (TextView) convertView
					.findViewById(R.id.party_addr);
			holder.summaryTextView = (TextView) convertView
					.findViewById(R.id.party_summary);
			holder.startImageView = (ImageView) convertView
					.findViewById(R.id.party_start);
			convertView.setTag(holder);
		} else {
			// Reusing a view assumes every convertView came from this method and carries this
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		PartyList partys = (PartyList) list.get(position);
		holder.imageView.setImageDrawable(partys.getMpic(), parent, position);
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);		
		holder.titleTextView.setText(partys.getTitle());
		// Both times must be present and non-empty before the badge is considered; otherwise it is
		// hidden.
		if(partys.getActive_endtime()!=null&&!partys.getActive_endtime().equals("")&&partys.getActive_starttime()!=null&&!partys.getActive_starttime().equals("")){
			Date now = new Date();
			Date start = null;
			try {
				start = sdf.parse(partys.getActive_starttime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A failed parse leaves start null and hides the badge instead of guessing a state.
			if(start == null){
				holder.startImageView.setVisibility(View.GONE);
			}else if(start.before(now)){
				Date end = null;
				try {
					end = sdf.parse(partys.getActive_endtime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// An event that has started but not yet ended, or whose end cannot be parsed,
				// shows no badge. Only an end time before now shows party_end.
				if(end == null || now.before(end)){
					holder.startImageView.setVisibility(View.GONE);
				}else{
					holder.startImageView.setVisibility(View.VISIBLE);
					holder.startImageView.setImageResource(R.drawable.party_end);
				}
			}else{
				holder.startImageView.setVisibility(View.VISIBLE);
				holder.startImageView.setImageResource(R.drawable.party_ready);
			}
			
		}else{
			holder.startImageView.setVisibility(View.GONE);
		}


		// Only null is checked here. An empty string fails to parse, and the catch below hides the
		// line.
		if (partys.getActive_starttime() != null
				&& partys.getActive_endtime() != null) {

			holder.timeTextView.setVisibility(View.VISIBLE);
			try {
				// This local format shadows the field sdf inside the block, and it is used only
				// for output.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				holder.timeTextView.setText(sdf.format(DateUtil.dateformat.parse(partys
						.getActive_starttime()))
						+ " -- "
						+ sdf.format(DateUtil.dateformat.parse(partys
								.getActive_endtime())));
			} catch (Exception e) {
				holder.timeTextView.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			holder.timeTextView.setVisibility(View.GONE);
		}
		
		if(partys.getActive_address()!=null&&!partys.getActive_address().equals("")){
			holder.addrTextView.setVisibility(View.VISIBLE);
			// Concatenating with "" turns the address into a String before it is set.
			holder.addrTextView.setText("" + partys.getActive_address());
		}else{
			holder.addrTextView.setVisibility(View.GONE);
		}

		holder.summaryTextView.setText(partys.getSummary());

		return convertView;
	}

	/**
	 * Must match the stored start and end strings; any other pattern makes every parse fail and
	 * hides the badge.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


}
