/*
 * Feeds a RecyclerView of news items with an optional header row. When guide is set, position 0 is
 * a header holding a banner built from guideList plus shortcut buttons, and every list index is
 * shifted down by one. Otherwise, positions map straight onto the data. Rows with three or more
 * guide images use the three-image layout and all others the single-image layout. Taps on rows and
 * banner pages open NewsDetailActivity with the item, while header shortcuts go through onClick;
 * tag chooses which header sections are visible.
 */
package com.talratix.ui.government.adapter;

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
import com.talratix.ui.government.activity.DangZhengItemActivity;
import com.talratix.ui.government.activity.DangZhengListActivity;
import com.talratix.ui.livelihood.adapter.BaseAdapter;
import com.talratix.ui.news.activity.NewsDetailActivity;
import com.talratix.ui.news.viewholder.NewListOneViewHolder;
import com.talratix.ui.news.viewholder.NewListTwoViewHolder;
import com.talratix.ui.news.viewholder.NewListViewPageViewHolder;
import com.talratix.ui.service.WebActivity;
import com.talratix.utils.FormatUtil;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DangZhengAdapter extends BaseAdapter<NewList> implements View.OnClickListener {

    /**
     * Overwritten with the header holder each time position 0 is bound.
     */
    private NewListViewPageViewHolder newListViewPageViewHolder;
    /**
     * Starts empty, so the header can bind with an empty banner before any block response arrives.
     */
    private List<NewList> guideList = new ArrayList<>();
    /**
     * Non-null means the header row exists. Changing it after rows are shown shifts every
     * position, and nothing here notifies the RecyclerView.
     */
    private String guide;
    /**
     * Selects the header variant in onBindViewHolder for values 0 to 4; any other value leaves the
     * section visibility as inflated.
     */
    int tag;
    /**
     * Reused by onClick only; each case builds a new Intent before starting it.
     */
    private Intent intent;

    public DangZhengAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    /**
     * Ignored while guide is null, since there is no header row to refresh. The list is stored as
     * given, and rebinding position 0 rebuilds the banner from it.
     */
    public void setGuideList(List<NewList> list) {
        if (guide != null) {
            guideList = list;
            notifyItemChanged(0);
        }
    }

    /**
     * Example: 10 items with guide set gives 11 rows, with the header at 0 and item 0 at position
     * 1.
     */
    @Override
    public int getItemCount() {
        if (guide == null)
            return getData().size();
        else
            return getData().size() + 1;
    }

    /**
     * Returns 0 for the header, 2 for items with three or more guide images, and 1 otherwise,
     * including items with no images.
     */
    @Override
    public int getItemViewType(int position) {
        if (guide != null && position == 0) {
            return 0;
        } else {
            // Shifts back by one past the header so item 0 sits at position 1.
            NewList item = getItem(guide != null ? position - 1 : position);
            if (item.getGuideImages().size() >= 3) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.news_three, parent, false);
            return new NewListViewPageViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.news_one, parent, false);
            return new NewListOneViewHolder(view);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.news_two, parent, false);
            return new NewListTwoViewHolder(view);
        }
    }

    /**
     * position is captured at bind time, so the "position" extra sent on click is the bound index
     * minus one when the header exists.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NewListViewPageViewHolder) {
            newListViewPageViewHolder = (NewListViewPageViewHolder) holder;
            // Only the header sections change with tag; the banner stays visible in every listed
            // case.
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
                case 2:
                    newListViewPageViewHolder.zhengwu.setVisibility(View.VISIBLE);
                    newListViewPageViewHolder.dangzheng.setVisibility(View.GONE);
                    newListViewPageViewHolder.dangwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.banner.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    newListViewPageViewHolder.zhengwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.dangzheng.setVisibility(View.GONE);
                    newListViewPageViewHolder.dangwu.setVisibility(View.VISIBLE);
                    newListViewPageViewHolder.banner.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    newListViewPageViewHolder.zhengwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.dangzheng.setVisibility(View.GONE);
                    newListViewPageViewHolder.dangwu.setVisibility(View.GONE);
                    newListViewPageViewHolder.banner.setVisibility(View.GONE);
                    newListViewPageViewHolder.banner.setVisibility(View.VISIBLE);
                    break;
            }

            // The banner is rebuilt on every header bind from the current guideList. Images and
            // titles are added in the same order, so a banner page index maps straight back into
            // guideList.
            newListViewPageViewHolder.banner.setImageLoader(new GlideImageLoader());
            newListViewPageViewHolder.banner.setBannerStyle(5);
            List<String> images = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (NewList list : guideList) {
                images.add(list.getGuideImage());
                titles.add(list.getTitle());

            }
            newListViewPageViewHolder.banner.setImages(images);
            newListViewPageViewHolder.banner.setBannerTitles(titles);
            newListViewPageViewHolder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("noComments", true);
                    b.putSerializable("NewList", (Serializable) guideList.get(position));
                    intent.putExtras(b);
                    getContext().startActivity(intent);
                }
            });
            newListViewPageViewHolder.banner.start();

            // All six header shortcuts share this adapter as listener and are told apart by view
            // id in onClick.
            newListViewPageViewHolder.zhengce.setOnClickListener(this);//政策解读
            newListViewPageViewHolder.gonggao.setOnClickListener(this);//公示公告
            newListViewPageViewHolder.jigou.setOnClickListener(this);//机构设置

            newListViewPageViewHolder.xinxiLayout.setOnClickListener(this);
            newListViewPageViewHolder.xuexiLayout.setOnClickListener(this);
            newListViewPageViewHolder.rencaiLayout.setOnClickListener(this);

        } else if (holder instanceof NewListOneViewHolder) {
            NewListOneViewHolder oneHolder = (NewListOneViewHolder) holder;
            final NewList newList = getItem(guide == null ? position : position - 1);

            oneHolder.titleTextView.setText(newList.getTitle());
            if (!TextUtils.isEmpty(newList.getAuthor())) {
                oneHolder.specialTextView.setVisibility(View.VISIBLE);
                oneHolder.specialTextView.setText(newList.getAuthor());
            } else {
                oneHolder.specialTextView.setVisibility(View.GONE);
                // Cleared as well as hidden, because holders are recycled between items.
                oneHolder.specialTextView.setText(null);
            }
            oneHolder.timeTextView.setText(FormatUtil.timeFormat(newList.getPubDate(), 3));

            // Type 1 rows can hold zero to two images, and only the first is shown. The image view
            // is hidden when there are none, so a recycled holder doesn't show an earlier item's
            // picture.
            if (newList.getGuideImages().size() < 1) {
                oneHolder.image.setVisibility(View.GONE);
            } else {
                oneHolder.image.setVisibility(View.VISIBLE);
                Glide.with(TopNewsApplication.getInstance())
                        .load(newList.getGuideImages().get(0))
                        .apply(Constant.glideOptions)
                        .into(oneHolder.image);
            }

            // Opens the detail screen with comments turned off and the item's index in the data
            // list.
            oneHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("NewList", newList);
                    b.putBoolean("noComments", true);
                    b.putInt("position", guide == null ? position : position - 1);
                    intent.putExtras(b);
                    getContext().startActivity(intent);
                }
            });
        } else {
            // Any holder that is neither the header nor the one-image type is treated as the
            // three-image type.
            NewListTwoViewHolder twoViewHolder = (NewListTwoViewHolder) holder;
            final NewList newList = getItem(guide == null ? position : position - 1);

            twoViewHolder.titleTextView.setText(newList.getTitle());
            if (!TextUtils.isEmpty(newList.getAuthor())) {
                twoViewHolder.specialTextView.setVisibility(View.VISIBLE);
                twoViewHolder.specialTextView.setText(newList.getAuthor());
            } else {
                twoViewHolder.specialTextView.setVisibility(View.GONE);
                twoViewHolder.specialTextView.setText(null);
            }
            twoViewHolder.timeTextView.setText(FormatUtil.timeFormat(newList.getPubDate(), 3));

            // Indices 0 to 2 exist because getItemViewType picks this holder only for items with
            // at least three guide images; images past the third are not shown.
            Glide.with(TopNewsApplication.getInstance())
                    .load(newList.getGuideImages().get(0))
                    .apply(Constant.glideOptions)
                    .into(twoViewHolder.oneImageView);
            Glide.with(TopNewsApplication.getInstance())
                    .load(newList.getGuideImages().get(1))
                    .apply(Constant.glideOptions)
                    .into(twoViewHolder.twoImageView);
            Glide.with(TopNewsApplication.getInstance())
                    .load(newList.getGuideImages().get(2))
                    .apply(Constant.glideOptions)
                    .into(twoViewHolder.threeImageView);

            twoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("NewList", newList);
                    b.putBoolean("noComments", true);
                    b.putInt("position", guide == null ? position : position - 1);
                    intent.putExtras(b);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * The two list shortcuts open DangZhengListActivity with a channel id and title, and jigou
     * opens WebActivity with a fixed page and title. The three layouts open DangZhengItemActivity
     * with a judgeId key. Clicks from other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhengce:
                intent = new Intent(getContext(), DangZhengListActivity.class);
                intent.putExtra("channelid", 2016001000000000L);
                intent.putExtra("title", "政策解读");
                getContext().startActivity(intent);
                break;
            case R.id.gonggao:
                intent = new Intent(getContext(), DangZhengListActivity.class);
                intent.putExtra("channelid", 2016002000000000L);
                intent.putExtra("title", "公示公告");
                getContext().startActivity(intent);
                break;
            case R.id.jigou:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", "http://t.news.example/cms_udf/2017/jigoushezhi/index.shtml");
                intent.putExtra("title", "机构设置");
                getContext().startActivity(intent);
                break;

            case R.id.xinxiLayout:
                intent = new Intent(getContext(), DangZhengItemActivity.class);
                intent.putExtra("judgeId", "xinxi");
                getContext().startActivity(intent);
                break;

            case R.id.xuexiLayout:
                intent = new Intent(getContext(), DangZhengItemActivity.class);
                intent.putExtra("judgeId", "xuexi");
                getContext().startActivity(intent);
                break;

            case R.id.rencaiLayout:
                intent = new Intent(getContext(), DangZhengItemActivity.class);
                intent.putExtra("judgeId", "rencai");
                getContext().startActivity(intent);
                break;
        }
    }
}
