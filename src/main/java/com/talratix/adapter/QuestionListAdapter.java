/*
 * Binds question rows with title, id, date, reply state and department. Secret questions
 * (getSecret() == 1) show a lock and a fixed prompt in grey in place of the title. Other rows
 * colour the title by read state and the reply label by whether a reply exists.
 */
package com.talratix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.QuestionList;

import java.util.List;

public class QuestionListAdapter extends ListDataAdapter {

	private static int VIEWID = R.layout.question_list_item;

	class ViewHolder {
		TextView titleTextView, idTextView, dateTextView, replyTextView,
				deptCodeTextView;
		ImageView lockImageView;
	}
	
	/**
	 * Indexed by Integer.parseInt(getReply()), so the reply must be "0" or "1". Anything else
	 * throws NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	private static String[] REPLYCONTENT = {"未回复","已回复"};

	public QuestionListAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Views are reused only through their ViewHolder tag, so every convertView must have been
		// inflated here.
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.question_title);
			viewHolder.idTextView = (TextView) convertView
					.findViewById(R.id.question_id);
			viewHolder.dateTextView = (TextView) convertView
					.findViewById(R.id.question_date);
			viewHolder.replyTextView = (TextView) convertView
					.findViewById(R.id.question_reply);
			viewHolder.deptCodeTextView = (TextView) convertView
					.findViewById(R.id.question_deptCode);
			viewHolder.lockImageView = (ImageView) convertView
					.findViewById(R.id.question_lock);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		QuestionList question = (QuestionList) list.get(position);
		
		viewHolder.titleTextView.setText(question.getTitle());
		viewHolder.idTextView.setText("编号:[" + question.getId()
				+ "]");
		viewHolder.dateTextView.setText(question.getDate());
		viewHolder.replyTextView.setText(REPLYCONTENT[Integer.parseInt(question
				.getReply())]);
		viewHolder.deptCodeTextView.setText(question.getdepartment());

		// The title text set above is overwritten for secret rows, so their real title is never
		// shown.
		if (question.getSecret() == 1) { // 是秘密问题
			viewHolder.titleTextView.setTextColor(Color.GRAY);
			viewHolder.replyTextView.setTextColor(Color.GRAY);
			viewHolder.lockImageView.setVisibility(View.VISIBLE);
			viewHolder.titleTextView.setText("请通过密码查看处理情况");
		} else {
			// INVISIBLE keeps the lock's space in the layout, so secret and normal rows line up
			// the same.
			viewHolder.lockImageView.setVisibility(View.INVISIBLE);

			// Read state changes only the title colour. In both branches the reply label is grey
			// for 0 and red for any other value, and every branch sets both colours for recycled
			// views.
			if (((ListData) question).getRead() == ListData.READ) {
				viewHolder.titleTextView.setTextColor(Color.GRAY);
				if (Integer.parseInt(question.getReply()) == 0)
					viewHolder.replyTextView.setTextColor(Color.GRAY);
				else
					viewHolder.replyTextView.setTextColor(Color.RED);
			}else{
				viewHolder.titleTextView.setTextColor(Color.BLACK);
				if (Integer.parseInt(question.getReply()) == 0)
					viewHolder.replyTextView.setTextColor(Color.GRAY);
				else
					viewHolder.replyTextView.setTextColor(Color.RED);				
			}
		}
		return convertView;
	}

}
