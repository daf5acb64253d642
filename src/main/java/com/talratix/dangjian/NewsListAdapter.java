/*
 * Binds NewsList items to the dangjian_news_item row layout of a ListView, reusing row views
 * through a ViewHolder kept as the view's tag. getView fills in the title, the read count, the
 * source and a relative publish time from getInterval. It also starts an ImageLoader download for
 * the main picture and greys the title of items already read.
 */
package com.talratix.dangjian;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.adapter.ListDataAdapter;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.widget.OnlineImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends ListDataAdapter {
	private static  int VIEWID = R.layout.dangjian_news_item;

	List<OnlineImageView> advViews = new ArrayList<OnlineImageView>();

	public NewsListAdapter(Context context, List<ListData> list,ListView listview) {
		super(context, list,listview);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item in the list must be a NewsList, or this cast fails.
		NewsList news = (NewsList) list.get(position);

		ViewHolder holder;
		// The findViewById lookups run only when a row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.dangjian_news_item_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.dangjian_news_item_time);
			holder.readView = (TextView) convertView
					.findViewById(R.id.dangjian_news_item_read);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.dangjian_news_item_author);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.dangjian_news_item_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(news.getTitle());
		
		holder.readView
				.setText(new StringBuilder(
						String.valueOf(news.getClicknum())).append("阅读")
						.toString());
		holder.timeView.setText(this.getInterval(news.getPubtime()));
		holder.authorView.setText(news.getSource());
		ImageLoader.getInstance().displayImage(
				"http://p.news-site.example/msys/" + news.getMpic(),
				holder.imageView);
		// Both branches set the colour because a recycled row still carries the colour of the item
		// it showed before.
		if (news.getRead() ==   ListData.READ) {
			holder.titleView.setTextColor(Color.parseColor("#ff808080"));
		} else {			
			holder.titleView.setTextColor(Color.parseColor("#000000"));
		}

		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		TextView readView;
		TextView timeView;
		TextView authorView;
		ImageView imageView;
	
	}
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time into text relative to now, testing hours before minutes
	 * and seconds. A 5 s gap gives 刚刚, 30 s gives 30秒前, 90 s gives 1分钟前 and 3 h 20 min gives 3小时前.
	 * A gap of 24 h or more, or a time a second or more in the future, gives the time itself as
	 * yyyy-MM-dd HH:mm.
	 */
	public String getInterval(String createtime) {
	        //输入日期的字符串形式
	        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        ParsePosition pos = new ParsePosition(0);
	        Date d1 = sd.parse(createtime, pos);//创建时间的date类型对象 
	       
	        Date d2 = new Date();//当前系统时间的date类型对象
	        long diff = d2.getTime() - d1.getTime();//两时间差
	        
	        if (diff/1000 < 10 && diff/1000 >=0) { 
	        	return "刚刚";
	        } else if (diff/(60*60*1000) < 24 && diff/(60*60*1000) > 0) {	        	
	        	int hours = (int)(diff/(60*60*1000));
	        	return hours +"小时前";
	        } else if (diff/(60*1000) < 60 && diff/(60*1000) > 0) {
	        	int minute = (int)(diff % (60*60*1000)/(60*1000));
	        	return minute +"分钟前";
	        } else if (diff/1000 < 60 && diff/1000 > 0) {
	        	int second = (int)(diff % (60*1000)/1000);
	        	return second +"秒前";
	        } else {
	        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	            ParsePosition pos1 = new ParsePosition(0);
	            Date d3 = sdf.parse(createtime, pos1);
	        	return sdf.format(d3);
	        }
	}

}
