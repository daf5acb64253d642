package com.talratix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.widget.OnlineImageView;

import java.util.List;

/**  生活知识
 * 
 */
public class LifeknowledgeAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.lifeknowledge_item;
	
	public LifeknowledgeAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(VIEWID, null);
		}
		// No holder is used, so the three views are looked up on every call.
		OnlineImageView authorView = (OnlineImageView)convertView.findViewById(R.id.life_author);
        TextView contentView = (TextView)convertView.findViewById(R.id.life_content);
        TextView titleView = (TextView)convertView.findViewById(R.id.life_blog_title);
        NewsList news = (NewsList)list.get(position);
        // The picture URL is taken from getMpic, and summary and title fill the text views.
        authorView.setImageDrawable(news.getMpic(), parent, position);
        contentView.setText(news.getSummary());
        titleView.setText(news.getTitle());
        // Only read entries change colour here, turning both title and summary gray.
        if(news.getRead() == ListData.READ){
    		titleView.setTextColor(Color.GRAY);
    		contentView.setTextColor(Color.GRAY);
        }

		return convertView;
	}

}
