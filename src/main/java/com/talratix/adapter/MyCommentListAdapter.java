/*
 * Binds each row of a user's comment list with the nickname, parent title, publish time and
 * content of a CommentList item, reusing row views through a ViewHolder kept in the view tag. A
 * null item is drawn with a separate empty-state layout.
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

public class MyCommentListAdapter extends ListDataAdapter
{
    private static int VIEWID = R.layout.mycommentitem;

    public MyCommentListAdapter(Context context, List<ListData> listDatas,
            ListView listView)
    {
        super(context, listDatas, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A missing tag also forces inflation: the empty-state view returned for a null item has
        // no ViewHolder, so casting its tag would fail if it were recycled.
        if (convertView == null || convertView.getTag() == null)
        {
            convertView = mInflater.inflate(VIEWID, null);
            holder = new ViewHolder();
            holder.username = (TextView) convertView
                    .findViewById(R.id.mycomment_username);
            holder.title = (TextView) convertView
                    .findViewById(R.id.mycomment_title);
            holder.time = (TextView) convertView
                    .findViewById(R.id.mycomment_time);
            holder.comment_content = (TextView) convertView
                    .findViewById(R.id.mycomment_commentcontent);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentList comment = (CommentList) list.get(position);
        if (comment == null)
        {
            // Replaces the row view and returns it without a tag; the holder prepared above goes
            // unused.
            convertView = mInflater.inflate(R.layout.comment_nothing,
                    null);

        }
        else
        {
            holder.username.setText(comment.getNickName());
            holder.time.setText(comment.getPubtime());
            holder.comment_content.setText(comment.getContent());
            holder.title.setText(comment.getParenttitle());
        }
        return convertView;
    }

    /**
     * Holds the four text views so each bind avoids repeated findViewById calls.
     */
    class ViewHolder
    {
        TextView username;
        TextView title;
        TextView time;
        TextView comment_content;
    }

}
