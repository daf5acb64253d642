package com.talratix.refreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container around a ScrollOverListView, with a "load more" footer.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 2;

	private TextView mHeader;
	private ScrollOverListView mListView;
	private TextView mFooter;
	private OnPullDownListener mOnPullDownListener;
	private boolean mEnablePullDown = true;
	private boolean mEnableLoadMore = true;
	private boolean mAutoFetchMore;
	private int mAutoFetchIndex;
	private boolean mHasMore;
	private boolean mLoadingMore;
	private int mState = STATE_IDLE;
	private int mPulled;
	private int mTrigger;
	private String mUpdateText = "";

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		FrameLayout foot = new FrameLayout(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mTrigger / 4, 0, mTrigger / 4);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		foot.addView(mFooter, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mListView.addFooterView(foot, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mAutoFetchMore && visible > 0 && first + visible > total - mAutoFetchIndex) {
					loadMore();
				}
			}
		});
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void enablePullDown(boolean enable) {
		mEnablePullDown = enable;
	}

	public void enableLoadMore(boolean enable) {
		mEnableLoadMore = enable;
		setHasMore(mHasMore ? 1 : 0);
	}

	/** Starts loading more on its own once the last index rows are on screen. */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
		mOnPullDownListener = onPullDownListener;
	}

	/** The second line of the pull header, e.g. the last update time. */
	void setUpdateText(String text) {
		mUpdateText = text;
	}

	public void notifyDidDataLoad(int hasMore) {
		notifyDidRefresh(hasMore);
	}

	public void notifyDidRefresh(int hasMore) {
		mState = STATE_IDLE;
		setHeaderHeight(0);
		setHasMore(hasMore);
	}

	public void notifyDidLoadMore(int hasMore) {
		mLoadingMore = false;
		setHasMore(hasMore);
	}

	private void setHasMore(int hasMore) {
		mHasMore = hasMore == 1;
		mFooter.setText("加载更多");
		mFooter.setVisibility(mEnableLoadMore && mHasMore ? View.VISIBLE : View.GONE);
	}

	private void loadMore() {
		if (!mEnableLoadMore || !mHasMore || mLoadingMore || mState == STATE_REFRESHING
				|| mOnPullDownListener == null) {
			return;
		}
		mLoadingMore = true;
		mFooter.setText("正在加载...");
		mOnPullDownListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		mPulled = height;
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	private void setHeaderText(String text) {
		mHeader.setText(mUpdateText.length() == 0 ? text : text + "\n" + mUpdateText);
	}

	@Override
	public boolean onPullDown(int delta) {
		if (!mEnablePullDown || mState == STATE_REFRESHING || mOnPullDownListener == null
				|| (mPulled == 0 && delta <= 0)) {
			return false;
		}
		setHeaderHeight(Math.max(0, mPulled + delta / 2));
		setHeaderText(mPulled >= mTrigger ? "松开刷新" : "下拉刷新");
		mState = mPulled > 0 ? STATE_PULLING : STATE_IDLE;
		return true;
	}

	@Override
	public boolean onMotionUp() {
		if (mState != STATE_PULLING) {
			return false;
		}
		if (mPulled >= mTrigger) {
			mState = STATE_REFRESHING;
			setHeaderHeight(mTrigger);
			setHeaderText("正在刷新...");
			mOnPullDownListener.onRefresh();
		} else {
			mState = STATE_IDLE;
			setHeaderHeight(0);
		}
		return true;
	}
}
