/*
 * Binds each list row to the title of a NewsList entry, inflating bus_list_item only when no
 * recycled row is given.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;

import java.util.List;

public class BusListAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.bus_list_item;
	
	public BusListAdapter(Context context, List<ListData> listDatas,	ListView listView) {
		super(context, listDatas, listView);
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
		}
		TextView busName = (TextView)convertView.findViewById(R.id.bus_item_name);
		// Every entry must be a NewsList; any other ListData subtype throws ClassCastException
		// here.
		NewsList news = (NewsList)list.get(position);
		busName.setText(news.getTitle());
		
		return convertView;
	}

}
