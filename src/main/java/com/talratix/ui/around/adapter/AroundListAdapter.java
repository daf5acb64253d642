package com.talratix.ui.around.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talratix.R;
import com.talratix.entities.AroundEntity;
import com.talratix.events.RoundCommentEvent;
import com.talratix.events.RoundTagClickEvent;
import com.talratix.http.api.CancelBidUpApi;
import com.talratix.http.api.DoBidUpApi;
import com.talratix.ui.around.view.SquareImageView;
import com.talratix.ui.around.viewholder.AroundViewHolder;
import com.talratix.ui.livelihood.adapter.BaseAdapter;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.photopicker.PhotoPreview;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Posts of the around feed: tags (tap filters), title, text with 全文/收起, one image or a grid
 * (tap previews), comments (tap replies) and a popup to like, comment or share. Comment and tag
 * taps are posted on EventBus for the screen that shows the list.
 */
public class AroundListAdapter extends BaseAdapter<AroundEntity> {

    static final int CONTENT_LINES = 5;
    static final int COMMENT_COUNT = 5;

    /** Ids of posts whose text, or whose comments, are shown in full. */
    Set<Integer> contentExpanded = new HashSet<>();
    Set<Integer> commentsExpanded = new HashSet<>();

    public AroundListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AroundViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.aroundlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AroundViewHolder holder = (AroundViewHolder) viewHolder;
        final AroundEntity entity = getItem(position);

        holder.authorView.setText(entity.getAuthor());
        holder.timeView.setText(entity.getPubtime());
        bindTitle(holder, entity);
        bindContent(holder, entity);
        bindImages(holder, entity);
        bindComments(holder, entity);
        bindPopup(holder, entity);
    }

    /** The tags go before the title, each a link that filters the list by it. */
    private void bindTitle(AroundViewHolder holder, AroundEntity entity) {
        SpannableStringBuilder title = new SpannableStringBuilder();
        if (entity.getTags() != null) {
            for (final AroundEntity.TagsBean tag : entity.getTags()) {
                int start = title.length();
                title.append("#").append(tag.getTagname()).append("# ");
                title.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        postTagClick(tag);
                    }
                }, start, title.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (entity.getTitle() != null) {
            title.append(entity.getTitle());
        }
        holder.titleView.setText(title);
        holder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindContent(final AroundViewHolder holder, final AroundEntity entity) {
        final boolean expanded = contentExpanded.contains(entity.getId());
        holder.contentView.setText(entity.getContent());
        holder.contentView.setMaxLines(expanded ? Integer.MAX_VALUE : CONTENT_LINES);
        holder.contentExView.setText(expanded ? "收起" : "全文");
        holder.contentExView.setVisibility(View.GONE);
        holder.contentView.post(new Runnable() {
            @Override
            public void run() {
                if (holder.contentView.getLineCount() > CONTENT_LINES) {
                    holder.contentExView.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.contentExView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contentExpanded.remove(entity.getId())) {
                    contentExpanded.add(entity.getId());
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private void bindImages(AroundViewHolder holder, AroundEntity entity) {
        final List<String> images = entity.getImages() == null ? new ArrayList<String>() : entity.getImages();
        holder.imageView.setVisibility(images.size() == 1 ? View.VISIBLE : View.GONE);
        holder.gridView.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        if (images.size() == 1) {
            Glide.with(getContext()).load(images.get(0)).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preview(images, 0);
                }
            });
        } else if (images.size() > 1) {
            holder.gridView.setAdapter(new ArrayAdapter<String>(getContext(), 0, images) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView imageView = convertView == null ? new SquareImageView(getContext()) : (ImageView) convertView;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(getContext()).load(getItem(position)).into(imageView);
                    return imageView;
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    preview(images, position);
                }
            });
        }
    }

    private void preview(List<String> images, int position) {
        PhotoPreview.builder().setPhotos(new ArrayList<>(images)).setCurrentItem(position)
                .setShowDeleteButton(false).start((Activity) getContext());
    }

    /** Shows the first comments, or all once "more" was tapped; a tap on one replies to it. */
    private void bindComments(final AroundViewHolder holder, final AroundEntity entity) {
        List<AroundEntity.CommentBean> comments = entity.getComments() == null
                ? new ArrayList<AroundEntity.CommentBean>() : entity.getComments();
        holder.commentcountView.setText(comments.size() > 0 ? comments.size() + "条评论" : null);
        boolean all = commentsExpanded.contains(entity.getId()) || comments.size() <= COMMENT_COUNT;
        List<String> lines = new ArrayList<>();
        for (AroundEntity.CommentBean comment : all ? comments : comments.subList(0, COMMENT_COUNT)) {
            lines.add(comment.getUname() + "：" + comment.getContent());
        }
        holder.commentListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lines));
        holder.commentListView.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
        holder.commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkLogin()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    postComment(holder.getAdapterPosition(), position, location[1], view.getHeight());
                }
            }
        });
        holder.moreView.setVisibility(all ? View.GONE : View.VISIBLE);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentsExpanded.add(entity.getId());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private void bindPopup(final AroundViewHolder holder, final AroundEntity entity) {
        holder.zanView.setText(entity.getIsup() == 1 ? "取消" : "赞");
        holder.popImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens to the left of the button, level with it.
                holder.popupWindow.showAsDropDown(v, -holder.popupWindow.getWidth(), -v.getHeight());
            }
        });
        View.OnClickListener zan = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.popupWindow.dismiss();
                if (checkLogin()) {
                    toggleUp(entity, holder.getAdapterPosition());
                }
            }
        };
        holder.zanView.setOnClickListener(zan);
        holder.zanImage.setOnClickListener(zan);
        View.OnClickListener comment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.popupWindow.dismiss();
                if (checkLogin()) {
                    int[] location = new int[2];
                    holder.itemView.getLocationOnScreen(location);
                    postComment(holder.getAdapterPosition(), -1, location[1], holder.itemView.getHeight());
                }
            }
        };
        holder.commentView.setOnClickListener(comment);
        holder.commentImage.setOnClickListener(comment);
        View.OnClickListener share = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.popupWindow.dismiss();
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(entity.getTitle());
                oks.setText(entity.getContent());
                if (entity.getImages() != null && !entity.getImages().isEmpty()) {
                    oks.setImageUrl(entity.getImages().get(0));
                }
                oks.show(getContext());
            }
        };
        holder.shareView.setOnClickListener(share);
        holder.shareImage.setOnClickListener(share);
    }

    /** Likes the post, or takes the like back; the row shows the new state on success. */
    private void toggleUp(final AroundEntity entity, final int position) {
        final boolean up = entity.getIsup() != 1;
        HttpOnNextListener<Object> listener = new HttpOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                entity.setIsup(up ? 1 : 0);
                notifyItemChanged(position);
            }
        };
        String uid = UserManager.getUser().getUid();
        String bidid = String.valueOf(entity.getId());
        if (up) {
            DoBidUpApi api = new DoBidUpApi(listener, (RxAppCompatActivity) getContext());
            api.setUid(uid);
            api.setBidid(bidid);
            HttpManager.getInstance().doHttpDeal(api);
        } else {
            CancelBidUpApi api = new CancelBidUpApi(listener, (RxAppCompatActivity) getContext());
            api.setUid(uid);
            api.setBidid(bidid);
            HttpManager.getInstance().doHttpDeal(api);
        }
    }

    /** Liking and commenting need a user; without one the login screen opens. */
    private boolean checkLogin() {
        if (UserManager.getUser() == null) {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            return false;
        }
        return true;
    }

    protected void postComment(int aroundEntityIndex, int commentEntityIndex, int y, int height) {
        EventBus.getDefault().post(new RoundCommentEvent(true, aroundEntityIndex, commentEntityIndex, y, height));
    }

    protected void postTagClick(AroundEntity.TagsBean tag) {
        EventBus.getDefault().post(new RoundTagClickEvent(tag));
    }
}
