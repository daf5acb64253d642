/*
 * Lists photo entries with an online image, a title and a short publish date, reusing rows through
 * a ViewHolder kept in each row's tag.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ImageList;
import com.talratix.entity.ListData;
import com.talratix.widget.OnlineImageView;

import java.util.List;

/**
 * 摄影 列表适配器
 *
 */
public class ImageListAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.image_list_item;
	
	public ImageListAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			viewHolder = new ViewHolder();
	        viewHolder.authorView = (OnlineImageView)convertView.findViewById(R.id.author);
	        viewHolder.title = (TextView)convertView.findViewById(R.id.image_title);
	        viewHolder.pubtime = (TextView)convertView.findViewById(R.id.image_pubtime);
	        convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ImageList imgs = (ImageList)list.get(position);
		// The row position and parent are passed with the URL, and the image is stretched with
		// FIT_XY to the view's bounds.
		viewHolder.authorView.setImageDrawable(imgs.getImageurl(), parent, position);
		viewHolder.authorView.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.title.setText(imgs.getTitle());
        // A null pubtime clears the text on the row.
        if(imgs.getPubtime() != null){
        	// Characters 5 to 9 of pubtime are kept: for text shaped like yyyy-MM-dd HH:mm that is
        	// MM-dd. A non-null pubtime shorter than 10 characters throws
        	// StringIndexOutOfBoundsException.
        	viewHolder.pubtime.setText(imgs.getPubtime().substring(5, 10));
        }else{
        	viewHolder.pubtime.setText("");
        }
		return convertView;
	}
	
	class ViewHolder {
        OnlineImageView authorView;
        TextView title;
        TextView pubtime;
    }
}
