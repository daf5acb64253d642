/*
 * Feeds a RecyclerView of news items, optionally preceded by a header row that holds a banner
 * carousel and shortcut buttons. The header exists only when guide is non-null. It then occupies
 * position 0 and shifts every data position by one, and getItemCount, getItemViewType and
 * onBindViewHolder all apply that same offset. Items with three or more guide images use a
 * three-picture layout and the rest a single-picture layout. Taps open a news detail screen, a
 * login-dependent screen for two particular banner entries, or the header's shortcut screens
 * through onClick.
 */
package com.talratix.ui.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talratix.R;
import com.talratix.app.Constant;
import com.talratix.app.GlideImageLoader;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.NewList;
import com.talratix.ui.government.activity.DangWuActivity;
import com.talratix.ui.government.activity.ZhengWuActivity;
import com.talratix.ui.livelihood.adapter.BaseAdapter;
import com.talratix.ui.news.activity.NewsDetailActivity;
import com.talratix.ui.news.viewholder.NewListOneViewHolder;
import com.talratix.ui.news.viewholder.NewListTwoViewHolder;
import com.talratix.ui.news.viewholder.NewListViewPageViewHolder;
import com.talratix.ui.service.WebActivity;
import com.talratix.ui.user.activity.BaoxianAdvActivity;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.FormatUtil;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class NewAdapter extends BaseAdapter<NewList> implements View.OnClickListener {

    /**
     * Banner entries; images and titles are built from this list in the same order, so a banner
     * click index maps back to the same entry.
     */
    private List<NewList> guideList = new ArrayList<>();
    /**
     * Only whether this is null matters here: any non-null value turns on the header row.
     */
    private String guide;
    private Intent intent;
    private NewListViewPageViewHolder newListViewPageViewHolder;
    /**
     * Chooses which header parts are shown; it is read only when the header is bound, so it has to
     * be set before that bind.
     */
    int tag;
    /**
     * Forwarded as the noComments extra on every launch of NewsDetailActivity.
     */
    boolean noComments = false;

    public void setNoComments(boolean noComments) {
        this.noComments = noComments;
    }

    public NewAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public List<NewList> getGuideList() {
        return guideList;
    }

    /**
     * Ignored unless guide is already set, because without a header row there is nowhere to show
     * the list; otherwise row 0 is rebound so the banner picks up the new entries.
     */
    public void setGuideList(List<NewList> guideList) {
        if (guide != null) {
            this.guideList = guideList;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header when guide is set. Example: 10 news items with a guide give
        // 11 rows.
        if (guide == null) {
            return getData().size();
        } else {
            return getData().size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //位置为0并且 guide 不为空，视为头部
        if (guide != null && position == 0) {
            return 0;
        } else {
            // 普通条目
            NewList taskList = getItem(guide == null ? position : position - 1);
            // Type 2 guarantees at least three guide images, which the three-picture binding
            // relies on when it reads indexes 0 to 2.
            if (taskList.getGuideImages().size() >= 3)
                return 2;
            else
                return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 视为头部
        if (viewType == 0) {
            View guideView = LayoutInflater.from(getContext()).inflate(R.layout.news_three, parent, false);
            return new NewListViewPageViewHolder(guideView);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.news_one, parent, false);
            return new NewListOneViewHolder(view);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.news_two, parent, false);
            return new NewListTwoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof NewListViewPageViewHolder) {
            // Kept in a field, which always refers to the most recently bound header holder.
            newListViewPageViewHolder = (NewListViewPageViewHolder) holder;
            // Both tags hide zhengwu and show the banner, and only tag 1 shows dangzheng; any
            // other tag leaves the header views as they were inflated or last bound.
            switch (tag) {
                case 0:
                    newListViewPageViewHolder.dangzheng.setVisibility(View.GONE);
                    newListViewPageViewHolder.zhengwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.zhengwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.banner.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    newListViewPageViewHolder.dangzheng.setVisibility(View.VISIBLE);
                    newListViewPageViewHolder.zhengwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.zhengwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.banner.setVisibility(View.VISIBLE);
                    break;
            }

            // The banner is fully reconfigured and restarted on every header bind, so the
            // notifyItemChanged(0) in setGuideList is enough to refresh it.
            newListViewPageViewHolder.banner.setImageLoader(new GlideImageLoader());
            newListViewPageViewHolder.banner.setBannerStyle(5);
            List<String> images = new ArrayList<String>();
            List<String> titles = new ArrayList<String>();
            for (NewList n : guideList) {
                images.add(n.getGuideImage());
                titles.add(n.getTitle());
            }
            newListViewPageViewHolder.banner.setImages(images);
            newListViewPageViewHolder.banner.setBannerTitles(titles);
            newListViewPageViewHolder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // These two news ids skip the detail screen: a signed-in user with a uid goes
                    // to BaoxianAdvActivity, and anyone else goes to UserCenterActivity.
                    if (guideList.get(position).getNewsId().equals("013738559") || guideList.get(position)
                            .getNewsId()
                            .equals("013738565")) {
                        if (UserManager.getUser() != null && UserManager.getUser()
                                .getUid() != null) {
                            Intent intent = new Intent(getContext(), BaoxianAdvActivity.class);
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), UserCenterActivity.class);
                            getContext().startActivity(intent);
                        }
                    } else {
                        // Banner launches carry the entry and the noComments flag but no position
                        // extra, unlike list rows.
                        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("NewList", guideList.get(position));
                        bundle.putBoolean("noComments", noComments);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                }
            });
            newListViewPageViewHolder.banner.start();
            newListViewPageViewHolder.ytdw.setOnClickListener(this);
            newListViewPageViewHolder.ytzw.setOnClickListener(this);
            newListViewPageViewHolder.zwhz.setOnClickListener(this);
        } else if (holder instanceof NewListOneViewHolder) {

            final NewListOneViewHolder newsOneViewHolder = (NewListOneViewHolder) holder;
            // Subtracting one for the header turns the adapter position into the data index.
            final NewList newList = getItem(guide == null ? position : position - 1);
            //加载数据
            newsOneViewHolder.titleTextView.setText(newList.getTitle());

            if (!TextUtils.isEmpty(newList.getAuthor())) {
                newsOneViewHolder.specialTextView.setVisibility(View.VISIBLE);
                newsOneViewHolder.specialTextView.setText(newList.getAuthor());
            } else {
                newsOneViewHolder.specialTextView.setVisibility(View.GONE);
                newsOneViewHolder.specialTextView.setText(null);
            }

            newsOneViewHolder.timeTextView.setText(FormatUtil.timeFormat(newList
                    .getPubDate(), 3));

            // With no guide image the picture view is hidden instead of loaded; items with one or
            // two images also land in this layout and show only the first.
            if (newList.getGuideImages().size() >= 1) {
                newsOneViewHolder.image.setVisibility(View.VISIBLE);
                Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages().get(0))
                        .apply(Constant.glideOptions)
                        .into(newsOneViewHolder.image);
            } else {
                newsOneViewHolder.image.setVisibility(View.GONE);

            }

            newsOneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NewList", newList);
                    // position is the adapter position captured at bind time; the extra carries
                    // the matching data index, one lower when the header is present.
                    bundle.putInt("position", guide == null ? position : position - 1);
                    bundle.putBoolean("noComments", noComments);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });

        } else {
            final NewListTwoViewHolder newsTwoViewHolder = (NewListTwoViewHolder) holder;

            final NewList newList = getItem(guide == null ? position : position - 1);
            //加载数据
            newsTwoViewHolder.titleTextView.setText(newList.getTitle());

            if (!TextUtils.isEmpty(newList.getAuthor())) {
                newsTwoViewHolder.specialTextView.setVisibility(View.VISIBLE);
                newsTwoViewHolder.specialTextView.setText(newList.getAuthor());
            } else {
                newsTwoViewHolder.specialTextView.setVisibility(View.GONE);
                newsTwoViewHolder.specialTextView.setText(null);
            }

            newsTwoViewHolder.timeTextView.setText(FormatUtil.timeFormat(newList
                    .getPubDate(), 3));

            // getItemViewType routes only items with three or more images to this holder, so all
            // three gets succeed.
            Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages().get(0))
                    .apply(Constant.glideOptions)
                    .into(newsTwoViewHolder.oneImageView);
            Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages().get(1))
                    .apply(Constant.glideOptions)
                    .into(newsTwoViewHolder.twoImageView);
            Glide.with(TopNewsApplication.getInstance()).load(newList.getGuideImages().get(2))
                    .apply(Constant.glideOptions)
                    .into(newsTwoViewHolder.threeImageView);

            newsTwoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NewList", newList);
                    bundle.putInt("position", guide == null ? position : position - 1);
                    bundle.putBoolean("noComments", noComments);
                    intent.putExtras(bundle);

                    getContext().startActivity(intent);
                }
            });

        }

    }


    @Override
    public void onClick(View view) {
        // Handles the three header shortcuts registered in onBindViewHolder; clicks from any other
        // view id do nothing.
        switch (view.getId()) {
            case R.id.ytdw:
                getContext().startActivity(new Intent(getContext(), DangWuActivity.class));
                break;
            case R.id.ytzw:
                getContext().startActivity(new Intent(getContext(), ZhengWuActivity.class));
                break;
            case R.id.zwhz:
                // Reuses the intent field; the web screen receives the page address and the
                // heading through the url and title extras.
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", "http://t.portal.example/cms_udf/2017/zhengwuhezuo/index.shtml");
                intent.putExtra("title", "政务合作");
                getContext().startActivity(intent);
                break;
        }
    }
}
