/*
 * Builds one row per comment showing nickname, publish time, text and a pending-review label. A
 * null list entry gets a separate empty-state layout instead.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.CommentList;
import com.talratix.entity.ListData;

import java.util.List;

public class CommentListAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.comment_list_item;
	
	public CommentListAdapter(Context context, List<ListData> listDatas,	ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated on each call; since it is never the same object as convertView,
		// the first branch always runs and the holder always points at this new row.
		View view = mInflater.inflate(VIEWID, null);
		if(convertView != view) {  
		 	convertView = view;  
            holder = new ViewHolder();  
            holder.nickNameTextView = (TextView)convertView.findViewById(R.id.nickName);
            holder.dateTextView = (TextView)convertView.findViewById(R.id.date);
            holder.contentTextView = (TextView)convertView.findViewById(R.id.comment_content);
            holder.auditTextView = (TextView)convertView.findViewById(R.id.comment_checking);
            convertView.setTag(holder);  
        }else{  
            holder = (ViewHolder)convertView.getTag();  
        }
		CommentList comment = (CommentList)list.get(position);
		if (comment == null) {
			// The holder filled above belongs to the discarded row, so nothing is bound to this
			// placeholder view.
			convertView = mInflater.inflate(R.layout.comment_nothing, null);
		}else{
			// A null or empty nickname shows a fixed display name instead.
			if(comment.getNickName() == null || comment.getNickName().equals("")){
				holder.nickNameTextView.setText("胶东在线网友");
			}else{
				holder.nickNameTextView.setText(comment.getNickName());
			}
		    holder.dateTextView.setText(comment.getPubtime());
		    holder.contentTextView.setText(comment.getContent());
		    // Only an audit value of exactly Y hides the review label; any other value shows it.
		    // getAudit() is dereferenced directly, so it must not be null.
		    if (comment.getAudit().equals("Y")) {
		    	holder.auditTextView.setVisibility(View.GONE);
			}else{
				holder.auditTextView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
        TextView nickNameTextView;
        TextView dateTextView;
        TextView contentTextView;
        TextView auditTextView;
    }
}
