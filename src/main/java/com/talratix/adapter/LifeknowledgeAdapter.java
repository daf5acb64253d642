/*
 * Binds knowledge entries to rows with an author image, title and summary, graying the text of
 * entries marked read. Views are looked up on every call rather than held in a ViewHolder. The
 * layout's own text colours are captured from a newly inflated row so unread entries on recycled
 * rows can be reset.
 */
package com.talratix.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
	/**
	 * Both fields stay null until the first row is inflated; later inflations overwrite them with
	 * the same layout colours.
	 */
	private ColorStateList defaultTitleColors;
	private ColorStateList defaultContentColors;
	
	public LifeknowledgeAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(VIEWID, null);
			// Captured before any gray is applied, so these are the colours the layout declares.
			defaultTitleColors = ((TextView)convertView.findViewById(R.id.life_blog_title)).getTextColors();
			defaultContentColors = ((TextView)convertView.findViewById(R.id.life_content)).getTextColors();
		}
		OnlineImageView authorView = (OnlineImageView)convertView.findViewById(R.id.life_author);
        TextView contentView = (TextView)convertView.findViewById(R.id.life_content);
        TextView titleView = (TextView)convertView.findViewById(R.id.life_blog_title);
        NewsList news = (NewsList)list.get(position);
        authorView.setImageDrawable(news.getMpic(), parent, position);
        contentView.setText(news.getSummary());
        titleView.setText(news.getTitle());
        // Read entries turn both title and summary gray; unread entries get the layout colours back.
        if(news.getRead() == ListData.READ){
    		titleView.setTextColor(Color.GRAY);
    		contentView.setTextColor(Color.GRAY);
        } else if(defaultTitleColors != null){
    		titleView.setTextColor(defaultTitleColors);
    		contentView.setTextColor(defaultContentColors);
        }

		return convertView;
	}

}
