/*
 * Binds message rows showing a nickname, date and content. A row whose info_id is -1 is shown with
 * the separate comment_nothing layout instead.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.QuestionCommentList;

import java.util.List;

/**
 * 留言列表的adapter
 * @see ListDataAdapter
 *
 */
public class QuestionCommentListAdapter extends ListDataAdapter {

	private static int VIEWID = R.layout.comment_list_item;

	class ViewHolder {
		TextView nickNameTextView;
		TextView dateTextView;
		TextView contentTextView;
	}

	public QuestionCommentListAdapter(Context context,
			List<ListData> listDatas, ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated on every call, so the comparison below is always true and the
		// recycled convertView is never reused.
		View view = mInflater.inflate(VIEWID, null);
		if (convertView != view) {
			convertView = view;
			ViewHolder holder = new ViewHolder();
			holder.nickNameTextView = (TextView) convertView
					.findViewById(R.id.nickName);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.date);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.comment_content);
			convertView.setTag(holder);
			QuestionCommentList comment = (QuestionCommentList) list
					.get(position);

			// The holder built above is discarded, and a separately inflated placeholder is
			// returned for this position.
			if (comment.getInfo_id() == -1) { // 没有留言
				return mInflater.inflate(R.layout.comment_nothing, null);
			}
			holder.nickNameTextView.setText(comment.getUsername());
			holder.dateTextView.setText(comment.getEntry_date());
			holder.contentTextView.setText(comment.getLiuyan());
		}
		return convertView;
	}
}
