/*
 * Binds a list of comments into item_comment rows and nests each comment's replies in an inner
 * ListView fed by CommentsAdapter. convert fills the row and sends taps on the row or on a reply
 * to CommentListActivity.showCommentPopup. It also rebuilds the inner adapter whenever the
 * show-more view toggles the comment's expanded flag. That flag lives on the CommentEntity itself,
 * so it survives row recycling and is read back each time a row is bound. CommentsAdapter caps a
 * collapsed reply list at three lines and colors the names and text of each reply with spans.
 */
package com.talratix.ui.news.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.R;
import com.talratix.app.Constant;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.CommentEntity;
import com.talratix.ui.news.activity.CommentListActivity;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentEntity, BaseViewHolder> {

    public CommentAdapter(List<CommentEntity> commentEntities) {
        super(R.layout.item_comment, commentEntities);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentEntity item) {

        // Only the exact value "Y" counts as reviewed; any other value shows the comment_state
        // marker.
        boolean isReview = item.getChecked().equals("Y");
        helper.setVisible(R.id.comment_state, !isReview);

        helper.setText(R.id.comment_pubtime, item.getCreate_time());

        helper.setText(R.id.comment_nickname, item.getNickname());
        helper.setText(R.id.comment_content, item.getContent());
        displayImage(item.getPic(), (ImageView) helper.getView(R.id.comment_uimg));

        // mContext is cast to CommentListActivity, so this adapter must be attached to a list
        // hosted by that activity; a row tap passes a null reply so the popup targets the
        // top-level comment.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommentListActivity) mContext).showCommentPopup(item,null);
            }
        });
        final ListView childListView = (ListView) helper.getView(R.id.comment_children);
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the full reply list; the inner adapter renders
                // entries from the same list in the same order, so a collapsed list's positions 0
                // to 2 map to the same replies.
                CommentEntity.ReplyBean replyBean = item.getReply().get(position);
                ((CommentListActivity) mContext).showCommentPopup(item,replyBean);
            }
        });
        final TextView childShowView = (TextView) helper.getView(R.id.comment_children_show);
        childShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag between 0 and 1: abs(0 - 1) = 1 and abs(1 - 1) = 0. A new
                // CommentsAdapter is then set because the current one captured the old flag when
                // it was constructed.
                item.setExpanded(Math.abs(item.getExpanded() - 1));
                childListView.setAdapter(new CommentsAdapter(item.getReply(), item.getExpanded() == 1));
            }
        });
        // Null or empty reply lists hide both the inner list and the toggle, so a recycled row
        // does not keep the replies of the comment it showed before.
        if (item.getReply() != null && item.getReply().size() > 0) {
            childListView.setVisibility(View.VISIBLE);
            childListView.setAdapter(new CommentsAdapter(item.getReply(), item.getExpanded() == 1));
            // The toggle only matters when collapsing would hide something, so it appears with
            // more than three replies; with exactly three, all of them are visible anyway.
            if (item.getReply().size() > 3) {
                childShowView.setVisibility(View.VISIBLE);
            } else {
                childShowView.setVisibility(View.GONE);
            }
        } else {
            childListView.setVisibility(View.GONE);
            childShowView.setVisibility(View.GONE);
        }
    }


    /**
     * Loads through the application instance rather than the activity, with the shared
     * Constant.glideOptions.
     */
    public void displayImage(String imgUrl, ImageView imageView) {

        Glide.with(TopNewsApplication.getInstance()).load(imgUrl).apply(Constant.glideOptions)
                .into(imageView);

    }

    /**
     * Inner, non-static class so it can use the outer adapter's mContext to inflate rows and
     * resolve colors.
     */
    public class CommentsAdapter extends BaseAdapter {

        List<CommentEntity.ReplyBean> comments;
        /**
         * Fixed per instance; changing the collapsed state means constructing a replacement
         * adapter.
         */
        boolean expanded;

        public List<CommentEntity.ReplyBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentEntity.ReplyBean> comments) {
            this.comments = comments;
        }

        public CommentsAdapter(List<CommentEntity.ReplyBean> comments, boolean expanded) {
            this.comments = comments;
            this.expanded = expanded;
        }

        /**
         * Lists of up to three replies show in full; longer lists show everything when expanded
         * and three otherwise. Example: 5 replies give 3 rows collapsed and 5 expanded. convert
         * builds this adapter only for a non-empty list.
         */
        @Override
        public int getCount() {
            if (comments.size() <= 3) {
                return comments.size();
            }
            if (expanded) {
                return comments.size();
            }
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is reused as is; both branches below overwrite its text, so no stale
            // content carries over. The root of listitem_comment must be a TextView for the cast
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_comment, null);
            }
            TextView contentView = (TextView) convertView;
            // An empty to_uid means a direct reply to the comment; otherwise the line also names
            // the user being replied to.
            if (TextUtils.isEmpty(comments.get(position).getTo_uid())) {
                String content = comments.get(position).getNickname() + "：" + comments.get(position)
                        .getContent();
                SpannableString spannableString = new SpannableString(content);
                // The span end, nickname length + 1, also covers the one-character colon. Example:
                // nickname "Ann" and content "hi" give a 6-character string; the accent color
                // covers 0 to 4 and the primary text color covers 4 to 6.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.colorAccent)), 0,
                        comments.get(position).getNickname().length() + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.text_primary_color)),
                        comments.get(position).getNickname().length() + 1, content.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
            } else {
                String content = comments.get(position).getNickname() + " 回复 " + comments.get(position)
                        .getTo_nickname() + "：" + comments.get(position).getContent();
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.colorAccent)), 0,
                        comments.get(position).getNickname().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The separator between the two names is four characters long, which is where
                // every +4 below comes from.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.title_text_color)),
                        comments.get(position).getNickname().length(), comments.get(position)
                        .getNickname().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.dark_gray)),
                        comments.get(position).getNickname().length() + 4, comments.get(position)
                        .getNickname().length() + 4 + comments.get(position)
                        .getTo_nickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Example: nickname "Ann" (3) and to_nickname "Bo" (2) give accent 0 to 3,
                // separator 3 to 7 and target name 7 to 9. The colon at 9 gets no span and keeps
                // the TextView's default color, and the content runs from 10 to the end.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.text_primary_color)), comments.get(position)
                                .getNickname().length() + 4 + comments.get(position).getTo_nickname().length() +
                                1,
                        content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
            }
            return convertView;
        }
    }

}
