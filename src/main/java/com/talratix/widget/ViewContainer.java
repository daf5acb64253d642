/*
 * Builds its whole tree in code: a title row holding a horizontal strip of text tabs and a
 * trailing plus button, with a MyViewPager below it whose adapter serves the pages in mViews.
 * mViews and the children of mTabs are kept index for index, so page i pairs with tab i. Selection
 * flows both ways: a tab click calls setCurrentItem, and a swipe reaches selectTab through
 * onPageSelected. Either way selectTab recolours every tab and scrolls the strip. Page events are
 * also passed on to an optional OnViewChangeListener.
 */
package com.talratix.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of page titles over a MyViewPager of pages. Tapping a title shows its page; the title
 * of the shown page is marked and kept in sight.
 */
public class ViewContainer extends LinearLayout {
	private static final int COLOR_SELECTED = 0xFFD00000;
	private static final int COLOR_NORMAL = 0xFF333333;
	/**
	 * Pages in tab order; the pager adapter reads its count and items straight from this list.
	 */
	private final List<View> mViews = new ArrayList<View>();
	private final LinearLayout mTabll_outside;
	private final HorizontalScrollView mHScrollView;
	private final LinearLayout mTabs;
	private final TextView mAddChannelButton;
	private final MyViewPager mViewPager;
	private OnViewChangeListener mOnViewChangeListener;
	private boolean mTabScroll = true;

	public interface OnViewChangeListener {
		void onViewSelected(int index);

		void onViewScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onViewScrollStateChanged(int state);
	}

	public ViewContainer(Context context) {
		this(context, null);
	}

	public ViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabll_outside = new LinearLayout(context);
		mHScrollView = new HorizontalScrollView(context);
		mHScrollView.setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		mHScrollView.addView(mTabs);
		// Zero width with weight 1 lets the tab strip take all the space left beside the plus
		// button.
		mTabll_outside.addView(mHScrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mAddChannelButton = new TextView(context);
		mAddChannelButton.setText("+");
		mAddChannelButton.setGravity(Gravity.CENTER);
		mAddChannelButton.setPadding(20, 10, 20, 10);
		mTabll_outside.addView(mAddChannelButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		addView(mTabll_outside, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewPager = new MyViewPager(context);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViews.get(position);
				// A view can have only one parent, so the page is detached from any earlier one
				// before the pager adds it.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				int index = mViews.indexOf(object);
				// Pages still in mViews keep their index. Removed ones answer POSITION_NONE, so
				// notifyDataSetChanged drops them from the pager.
				return index < 0 ? POSITION_NONE : index;
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mOnViewChangeListener != null) {
					mOnViewChangeListener.onViewScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (mOnViewChangeListener != null) {
					mOnViewChangeListener.onViewSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Copies the state into the pager's mScrollState field before the listener hears
				// of it.
				mViewPager.mScrollState = state;
				if (mOnViewChangeListener != null) {
					mOnViewChangeListener.onViewScrollStateChanged(state);
				}
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addContainedView(View page, String title) {
		// Each tab keeps the index its page was given. That index stays correct as long as pages
		// are only appended, or all cleared together.
		final int index = mViews.size();
		mViews.add(page);
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(20, 10, 20, 10);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(index);
			}
		});
		mTabs.addView(tab);
		// The adapter must hear of the new page before the pager can show it. The marking is then
		// redone, so the first page added gets its tab marked.
		mViewPager.getAdapter().notifyDataSetChanged();
		selectTab(mViewPager.getCurrentItem());
	}

	public void setCurrentItem(int index) {
		mViewPager.setCurrentItem(index);
		selectTab(index);
	}

	public View getSelectedContainedView() {
		// Null while there are no pages; otherwise the page the pager currently shows.
		return mViews.isEmpty() ? null : mViews.get(mViewPager.getCurrentItem());
	}

	/** False drops every page and title, for the caller to add them again. */
	public void setEditState(boolean editState) {
		if (!editState) {
			mViews.clear();
			mTabs.removeAllViews();
			mViewPager.getAdapter().notifyDataSetChanged();
		}
	}

	/** Whether the title strip scrolls smoothly to the shown title. */
	public void setTabScroll(boolean tabScroll) {
		mTabScroll = tabScroll;
	}

	private void selectTab(int index) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// getChildAt gives null for an index out of range, for example when there are no tabs, and
		// the strip is then left where it is.
		View tab = mTabs.getChildAt(index);
		if (tab != null) {
			// Centres the tab in the strip: a 100 px tab at left 400 in a 300 px strip gives 400 -
			// (300 - 100) / 2 = 300. HorizontalScrollView clamps any value outside its scroll
			// range.
			int x = tab.getLeft() - (mHScrollView.getWidth() - tab.getWidth()) / 2;
			if (mTabScroll) {
				mHScrollView.smoothScrollTo(x, 0);
			} else {
				mHScrollView.scrollTo(x, 0);
			}
		}
	}

	public MyViewPager getMyViewPager() {
		return mViewPager;
	}

	public View getHScrollView() {
		return mHScrollView;
	}

	public View getAddChannelButton() {
		return mAddChannelButton;
	}

	public View getTabll_outside() {
		return mTabll_outside;
	}

	public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
		mOnViewChangeListener = onViewChangeListener;
	}

	public void setTurnPageListener(MyViewPager.TurnPageListener turnPageListener) {
		mViewPager.setTurnPageListener(turnPageListener);
	}
}
