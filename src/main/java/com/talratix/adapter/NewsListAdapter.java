/*
 * Binds a list that mixes one advertisement row with news rows in two layouts: three-picture
 * gallery rows for content type 2, and text rows with a thumbnail and a coloured tag chosen by
 * content type. The ad row is a single inflated view kept in oldConvertView, and its container
 * shows one of the OnlineImageViews built once from the AdvList pictures. Creating that view posts
 * the first message to autoChangeHandler, which then reposts itself every 3 seconds until its
 * Activity is finishing or changing configuration. On each tick, if setAnimationStart(true) was
 * called and the ad row is not scrolled above the top, startAnimation swaps to the next picture,
 * wrapping to 0. getView refreshes firstVisiblePosition and advPosition, which the handler reads,
 * while currentPage travels in the message bundle.
 */
package com.talratix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.entity.AdvList;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.util.DensityUtil;
import com.talratix.widget.OnlineImageView;
import com.talratix.widget.Rotate3d;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表的Adapter,有图集新闻和图文新闻
 * @see ListDataAdapter
 *
 */
public class NewsListAdapter extends ListDataAdapter {

	private static int VIEWID = R.layout.news_list_item;
	private static int VIEWID1 = R.layout.news_list_image_item;

	/**
	 * Cast to Activity in getView and in the handler, so the adapter must be built with an
	 * Activity context.
	 */
	Context mContext;

	/**
	 * Created once in initAdvAnimation and shared by every ad picture; leftAnimation plays on the
	 * incoming view and rightAnimation on the outgoing one.
	 */
	Rotate3d leftAnimation;
	Rotate3d rightAnimation;
	

	/**
	 * Filled once, on the first binding of an AdvList row; it is not rebuilt if a later AdvList
	 * has a different picture count.
	 */
	List<OnlineImageView> advViews;

	class ViewHolder {
		OnlineImageView authorView;
		TextView contentView;
		TextView titleView;
		TextView tagView;
	}

	
	
	AdvList advs;
	class ViewHolderAdv {
		ViewGroup adViewGroup;

	}

	class ViewHolderImage {
		OnlineImageView image1;
		OnlineImageView image2;
		OnlineImageView image3;
		TextView titleView;
		TextView tagView;
	}

	public NewsListAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
		mContext = context;
		// Must exist before initAdvAnimation and before any getView call, because both the handler
		// and getView read it.
		advViews = new ArrayList<OnlineImageView>();
		initAdvAnimation();
	}

	public int getCurrentAdvPosition(){
		return currentPage;
	}
	
	@Override
	public void setAnimationStart(boolean start){//是否开始动画
		this.animation = start;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The handler compares this value with advPosition to decide whether the ad row is still
		// on screen.
		firstVisiblePosition = ((ListView)parent).getFirstVisiblePosition();

		if (list.get(position) instanceof AdvList) {
			advPosition = position;
			advs = (AdvList) list.get(position);

			// The pictures are built only while the list is empty, so the views and their order
			// stay fixed for the adapter's lifetime.
			if (advViews.isEmpty()) {
				for (int i = 0; i < advs.getMpic().size(); i++) {
					OnlineImageView advImageView = new OnlineImageView(
							currentContext);
					advImageView.setDefaultDrawable(R.drawable.adv_list_default);
					advImageView.setImageDrawable(advs.getMpic().get(i), null,
							0, 1);
					advImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					advViews.add(advImageView);
				}
			}

			// This holder is only used when a new ad view is inflated; a reused view keeps the
			// holder it already carries.
			ViewHolderAdv holderAdv = new ViewHolderAdv();
			if (convertView == null || (convertView.getTag() instanceof ViewHolder) || (convertView.getTag() instanceof ViewHolderImage) ) {

				
				// Only one ad view is ever inflated. It is cached so that startAnimation can find
				// its container through the tag, even when the ListView hands back a row of
				// another type.
				if(oldConvertView == null){
					convertView = mInflater.inflate(R.layout.adv_item, null);
					holderAdv.adViewGroup = (ViewGroup) convertView
							.findViewById(R.id.adv_layout);
					convertView.setTag(holderAdv);
					holderAdv.adViewGroup.removeAllViews();// 第一次加载删不删都行
					// Index 0 requires getMpic() to have at least one entry.
					holderAdv.adViewGroup.addView(advViews.get(0));
					oldConvertView = convertView;
					// This is the only place the timer loop starts, and it runs once because
					// oldConvertView stays set afterwards.
					Message msg = autoChangeHandler.obtainMessage();
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putInt("data", currentPage);
					msg.setData(bundle);
					autoChangeHandler.sendMessageDelayed(msg, 3000);// 每隔3秒滚动一下
				}else{
					convertView = oldConvertView;
				}
			} 


		} else {
			NewsList news = (NewsList) list.get(position);
			// Content type 2 uses the gallery layout. Every other type uses the text layout, and
			// the two branches swap layouts whenever the recycled view carries the other holder.
			if (news.getContentType() == 2) {
				ViewHolderImage holder1;
				if (convertView == null || (convertView.getTag() instanceof ViewHolder) || (convertView.getTag() instanceof ViewHolderAdv) ){
					convertView = mInflater.inflate(VIEWID1, null);
					holder1 = new ViewHolderImage();
					holder1.titleView = (TextView) convertView
							.findViewById(R.id.blog_title_image);
					holder1.image1 = (OnlineImageView) convertView
							.findViewById(R.id.tuji1);
					holder1.image2 = (OnlineImageView) convertView
							.findViewById(R.id.tuji2);
					holder1.image3 = (OnlineImageView) convertView
							.findViewById(R.id.tuji3);
					holder1.tagView = (TextView) convertView
							.findViewById(R.id.news_tag);
					convertView.setTag(holder1);
				} else {
					holder1 = (ViewHolderImage) convertView.getTag();
				}
				
				holder1.titleView.setText(news.getTitle());
				// Each slot is checked on its own, so a missing picture clears only that slot. A
				// non-null getG_pics() must hold at least three entries, because indexes 0 to 2
				// are read.
				if (news.getG_pics() != null
						&& news.getG_pics()[0] != null
						&& news.getG_pics()[0].getPicurl() != null) {
					
					holder1.image1.setImageDrawable(news.getG_pics()[0].getPicurl(),parent, 0);

				} else {
					holder1.image1.setImageDrawable(null, parent, 0);
				}
				if (news.getG_pics() != null && news.getG_pics()[1] != null
						&& news.getG_pics()[1].getPicurl() != null) {
					
					holder1.image2.setImageDrawable(news.getG_pics()[1].getPicurl(),parent, 1);

				} else {
					holder1.image2.setImageDrawable(null, parent, 1);
				}
				if (news.getG_pics() != null && news.getG_pics()[2] != null
						&& news.getG_pics()[2].getPicurl() != null) {
					
					holder1.image3.setImageDrawable(news.getG_pics()[2].getPicurl(),parent, 2);

				} else {
					holder1.image3.setImageDrawable(null, parent, 2);
				}
				holder1.tagView.setVisibility(View.VISIBLE);
				holder1.tagView.setBackgroundColor(TalraTixApplication
						.getInstance().getResources()
						.getColor(R.color.topic_list_tag));
				holder1.tagView.setText("图集");
				// Read rows show a grey title and unread rows a black one. Both branches set the
				// colour because recycled views keep the colour they had before.
				if (((ListData) news).getRead() == ListData.READ) {
					holder1.titleView.setTextColor(Color.parseColor("#ff808080"));

				}else{
					holder1.titleView.setTextColor(Color.parseColor("#000000"));
				}

			} else {
				ViewHolder holder;
				if (convertView == null || (convertView.getTag() instanceof ViewHolderImage) || (convertView.getTag() instanceof ViewHolderAdv)) {
					convertView = mInflater.inflate(VIEWID, null);
					holder = new ViewHolder();
					holder.authorView = (OnlineImageView) convertView
							.findViewById(R.id.author);
					holder.contentView = (TextView) convertView
							.findViewById(R.id.content);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.blog_title);
					holder.tagView = (TextView) convertView
							.findViewById(R.id.news_tag);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Types 1, 3, 4 and 5 each get their own label and background colour, with 3 and 4
				// sharing the party colour. Any other type hides the tag so a recycled tag does
				// not linger.
				switch (news.getContentType()) {
				case 1:
					holder.tagView.setVisibility(View.VISIBLE);
					holder.tagView.setBackgroundColor(TalraTixApplication
							.getInstance().getResources()
							.getColor(R.color.topic_list_tag));
					holder.tagView.setText("话题");
					break;
				case 3:
					holder.tagView.setVisibility(View.VISIBLE);
					holder.tagView.setBackgroundColor(TalraTixApplication
							.getInstance().getResources()
							.getColor(R.color.party_list_tag));
					holder.tagView.setText("活动");
					break;
				case 4:
					holder.tagView.setVisibility(View.VISIBLE);
					holder.tagView.setBackgroundColor(TalraTixApplication
							.getInstance().getResources()
							.getColor(R.color.party_list_tag));
					holder.tagView.setText("专题");
					break;
				case 5: //推广
					holder.tagView.setVisibility(View.VISIBLE);
					holder.tagView.setBackgroundColor(TalraTixApplication
							.getInstance().getResources()
							.getColor(R.color.tuiguang_list_tag));
					holder.tagView.setText("推广");
					break;
				default:
					holder.tagView.setVisibility(View.GONE);
					break;
				}

				holder.authorView.setImageDrawable(news.getMpic(), parent,position);

				
				DisplayMetrics metric = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				// The thumbnail width is a quarter of this usable width, and its height keeps a
				// 55:75 ratio.
				int width = metric.widthPixels - DensityUtil.dip2px(20); // 屏幕宽度减去边距（像素）
				System.out.println("jdoe:width: " + width);
				// Integer division truncates width / 4 before scaling. With a width of 1020 and
				// dip2px(55)=165, dip2px(75)=225: 1020/4=255, 255*165=42075, and 42075/225=187
				// pixels high.
				int height = ((width / 4) * DensityUtil.dip2px(55))
						/ DensityUtil.dip2px(75);
				holder.authorView.getLayoutParams().height = height;

				holder.contentView.setText(news.getSummary());// 列表显示的摘要
				holder.titleView.setText(news.getTitle());
				// Only the title colour depends on read state; the summary is grey in both
				// branches.
				if (((ListData) news).getRead() == ListData.READ) {

					holder.titleView.setTextColor(Color.parseColor("#ff808080"));
					holder.contentView.setTextColor(Color
							.parseColor("#ff808080"));

				}else{
					holder.titleView.setTextColor(Color.parseColor("#000000"));
					holder.contentView.setTextColor(Color
							.parseColor("#ff808080"));
				}

			}
		}

		return convertView;
	}

	View oldConvertView;
	/**
	 * Field initializers run before the constructor body, so initAdvAnimation already sees these
	 * values; changing them later has no effect on the animations already built.
	 */
	int mCenterX = 0;
	int mCenterY = 40;

	public void initAdvAnimation() {
		leftAnimation = new Rotate3d(-90, 0, 0, 0.0f, mCenterX, mCenterY);
		rightAnimation = new Rotate3d(0, 90, 0, 0.0f, mCenterX, mCenterY);

		leftAnimation.setFillAfter(true);
		leftAnimation.setDuration(1000);
		rightAnimation.setFillAfter(true);
		rightAnimation.setDuration(1000);

	}

	int currentPage = 0;
	int firstVisiblePosition = 0;
	/**
	 * Stays at 2 until an AdvList row is bound, and then holds that row's position.
	 */
	int advPosition = 2;
	/**
	 * Off until setAnimationStart(true); while off the handler keeps rescheduling without
	 * switching pictures, until its screen is gone.
	 */
	boolean animation = false;

	/**
	 * The default Handler constructor binds to the Looper of the thread that creates the adapter,
	 * so the adapter must be built on a Looper thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler autoChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cycle ends with its screen.
			if (((Activity) mContext).isFinishing() || ((Activity) mContext).isChangingConfigurations()) {
				return;
			}

			// Carrying the page in the bundle lets each message continue from where the previous
			// one stopped.
			currentPage = msg.getData().getInt("data");

			// The ad row counts as visible while the first visible position is at or above
			// advPosition. When the row is off screen or animation is off, the page stays the same
			// and only the next tick is scheduled.
			if (firstVisiblePosition <= advPosition && animation) {
				if (advViews.size() > 1) {
					// Wraps after the last picture. With 3 pictures and currentPage 2, this calls
					// startAnimation(2, 0) and resets to 0; with currentPage 1, it calls
					// startAnimation(1, 2) and moves to 2.
					if (currentPage >= advViews.size()-1) {
						startAnimation(currentPage, 0);
						currentPage = 0;
					} else {
						startAnimation(currentPage, currentPage + 1);

						currentPage++;
					}
				}
				
				
				
				Bundle bundle = new Bundle();
				bundle.putInt("data", currentPage);
				Message message = autoChangeHandler.obtainMessage();
				message.what = 0;
				message.setData(bundle);
				autoChangeHandler.sendMessageDelayed(message, 3000);// 每隔3秒滚动一下
			} else {

				Bundle bundle = new Bundle();
				bundle.putInt("data", currentPage);
				Message message = autoChangeHandler.obtainMessage();
				message.what = 0;
				message.setData(bundle);
				autoChangeHandler.sendMessageDelayed(message, 3000);// 每隔3秒滚动一下
			}
		}
	};

	/**
	 * Uses the container in oldConvertView's ViewHolderAdv, which exists before the first message
	 * is sent. from and to must both be valid indexes into advViews.
	 */
	public void startAnimation(int from, int to) {
		advViews.get(from).startAnimation(rightAnimation);
		

		
		ViewHolderAdv advViewHolder = (ViewHolderAdv) oldConvertView.getTag();
		// A child can have only one parent, so the old picture is removed before the new one is
		// added.
		advViewHolder.adViewGroup.removeAllViews();// 先删所有子视图，再添加需要显示的子视图
		advViewHolder.adViewGroup.addView(advViews.get(to));
		
		advViews.get(to).startAnimation(leftAnimation);
	}

}
