/*
 * Builds one row per comment for a list view, filling nickname, publish time and content from
 * CommentList items held by the parent ListDataAdapter. An audit notice is shown only for comments
 * whose audit flag is not "Y". A null entry in the list is drawn with a separate empty-state
 * layout instead of a comment row.
 */
package com.talratix.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.CommentList;
import com.talratix.adapter.ListDataAdapter;
import com.talratix.entity.ListData;

import java.util.List;

public class CommentListAdapter extends ListDataAdapter {
	/**
	 * Holds the row's four text views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		TextView nickNameTextView;
		TextView dateTextView;
		TextView contentTextView;
		TextView auditTextView;
	}

	private static int VIEWID = R.layout.comment_list_item;

	public CommentListAdapter(Context context, List<ListData> listDatas, ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflated on every call, so it never equals the passed-in convertView and the
		// holder-building branch below always runs.
		View tempView = mInflater.inflate(VIEWID, null);
		if (convertView != tempView) {
			convertView = tempView;
			viewHolder = new ViewHolder();
			viewHolder.nickNameTextView = (TextView) convertView.findViewById(R.id.nickName);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.auditTextView = (TextView) convertView.findViewById(R.id.comment_checking);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		CommentList obj = (CommentList) list.get(position);

		// A null item swaps in the comment_nothing layout and skips the holder, so a null list
		// entry stands for an empty-state row.
		if (obj == null)
			convertView = mInflater.inflate(R.layout.comment_nothing, null);
		else {
			// A null or empty nickname falls back to a fixed placeholder name.
			if (obj.getNickName() != null && !obj.getNickName().equals("")) {
				viewHolder.nickNameTextView.setText(obj.getNickName());
			} else {
				viewHolder.nickNameTextView.setText("示例网友");
			}
			viewHolder.dateTextView.setText(obj.getPubtime());
			viewHolder.contentTextView.setText(obj.getContent());
			// equals is called on the audit value, so getAudit must not return null; "Y" hides the
			// audit notice and any other value shows it.
			if (obj.getAudit().equals("Y")) {
				viewHolder.auditTextView.setVisibility(View.GONE);
			} else {
				viewHolder.auditTextView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
