package com.talratix.refreshListView;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.R;
import com.talratix.TalraTixApplication;
import com.talratix.util.DateUtil;
import com.talratix.util.SynRequestHandler;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged list page: cached rows first, pull down to refresh, load more, and a bad-net image that
 * retries. The adapter and data manager are built by class name; D is the row type, M the data
 * manager and A the adapter, so the old and the bus ContentView share it.
 */
public abstract class BaseContentView<D, M, A extends BaseAdapter> extends FrameLayout {
	private static final String PAGE = "p";
	private static final String PAGESIZE = "pageSize";

	protected M mListDataManager;
	protected A mListDataAdapter;
	private PullDownView mPullDownView;
	private LinearLayout mProgressBar;
	private ImageView mBadNetButton;
	private final String mKey;
	private final boolean mLocal;
	private String mLatestTime;
	private boolean mIsCache = true;
	private boolean mNeedMarkRead = true;
	private int mPage = 1;
	private int mPageSize;
	private Map<String, String> mParamMap = new HashMap<String, String>();
	private ItemClickListener<D> mItemClickListener;
	private UpRefreshListener mUpRefreshListener;

	public interface ItemClickListener<D> {
		void onItemClick(D data);
	}

	/** Told about each refresh, first load and local load of the list, e.g. to refresh a header. */
	public interface UpRefreshListener {
		void upRefresh();

		void load();

		void loadLocal();
	}

	/**
	 * @param key names the stored last update time; null refreshes on every firstRefresh
	 * @param local the manager reads its own rows, so it is asked even with no network
	 */
	protected BaseContentView(Context context, AttributeSet attrs, String key, boolean pullDown,
			boolean loadMore, boolean local) {
		super(context, attrs);
		mKey = key;
		mLocal = local;
		mPageSize = Integer.parseInt(context.getString(R.string.page_size));
		if (key != null) {
			mLatestTime = prefs().getString(key, DateUtil.yesterDay());
		}
		mPullDownView = new PullDownView(context);
		mPullDownView.enablePullDown(pullDown);
		mPullDownView.enableLoadMore(loadMore);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setVisibility(View.GONE);
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				if (mUpRefreshListener != null) {
					mUpRefreshListener.upRefresh();
				}
				request(SynRequestHandler.STATE_REFRESH);
			}

			@Override
			public void onLoadMore() {
				request(SynRequestHandler.STATE_MORE);
			}
		});
		mPullDownView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				D data = (D) parent.getItemAtPosition(position);
				if (data == null) {
					return;
				}
				if (mNeedMarkRead) {
					markRead(data);
				}
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(data);
				}
			}
		});
		addView(mPullDownView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new LinearLayout(context);
		mProgressBar.setGravity(Gravity.CENTER);
		mProgressBar.addView(new ProgressBar(context));
		TextView loading = new TextView(context);
		loading.setText("正在加载...");
		mProgressBar.addView(loading);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBadNetButton = new ImageView(context);
		mBadNetButton.setBackgroundResource(R.drawable.bad_net);
		mBadNetButton.setVisibility(View.GONE);
		mBadNetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preProgress();
				request(SynRequestHandler.STATE_LOAD);
			}
		});
		addView(mBadNetButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	/** Rows of the param map from the local store. */
	protected abstract List<D> localDatas(Map<String, String> paramMap);

	protected abstract List<D> netDatas(Map<String, String> paramMap) throws Exception;

	/** Keeps the stored read flags and saves the rows; a non-null where first drops the old rows. */
	protected abstract void cache(List<D> datas, Map<String, String> where);

	protected abstract void addData(List<D> datas);

	protected abstract void clearData();

	protected abstract void markRead(D data);

	public abstract void closeDB();

	@SuppressWarnings("unchecked")
	public void setListDataAdapter(String className) {
		try {
			for (Constructor<?> c : Class.forName(className).getConstructors()) {
				if (c.getParameterTypes().length == 3) {
					mListDataAdapter = (A) c.newInstance(getContext(), new ArrayList<D>(), getListView());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		getListView().setAdapter(mListDataAdapter);
	}

	@SuppressWarnings("unchecked")
	public void setListDataManager(String className) {
		try {
			mListDataManager = (M) Class.forName(className).getConstructor(Context.class)
					.newInstance(getContext());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public A getListDataAdapter() {
		return mListDataAdapter;
	}

	public M getListDataManager() {
		return mListDataManager;
	}

	public ListView getListView() {
		return mPullDownView.getListView();
	}

	public ImageView getBadNetButton() {
		return mBadNetButton;
	}

	public void setItemClickListener(ItemClickListener<D> itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	public void setUpRefreshListener(UpRefreshListener upRefreshListener) {
		mUpRefreshListener = upRefreshListener;
	}

	public void addListHeaderView(View view) {
		getListView().addHeaderView(view);
	}

	public void setParamMap(Map<String, String> paramMap) {
		mParamMap = paramMap;
	}

	public void setIsCache(boolean isCache) {
		mIsCache = isCache;
	}

	public void enableCache() {
		mIsCache = true;
	}

	public void disableCache() {
		mIsCache = false;
	}

	public void setNeedMarkRead(boolean needMarkRead) {
		mNeedMarkRead = needMarkRead;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	/** Shows the stored rows at once, or the progress bar when there are none. */
	public void loadLocal() {
		List<D> datas = localDatas(mParamMap);
		clearData();
		addData(datas);
		if (datas.isEmpty()) {
			preProgress();
		} else {
			showList();
		}
		if (mUpRefreshListener != null) {
			mUpRefreshListener.loadLocal();
		}
	}

	/** Fetches page 1 when the list is empty, has no key, or its last update is out of date. */
	public void firstRefresh() {
		boolean shown = mListDataAdapter.getCount() > 0;
		if (mKey != null && shown && !DateUtil.outTime(mLatestTime)) {
			return;
		}
		if (mUpRefreshListener != null) {
			if (shown) {
				mUpRefreshListener.upRefresh();
			} else {
				mUpRefreshListener.load();
			}
		}
		if (!shown) {
			preProgress();
		}
		request(shown ? SynRequestHandler.STATE_REFRESH : SynRequestHandler.STATE_LOAD);
	}

	public void showHeader() {
		mPullDownView.setUpdateText(mLatestTime == null ? ""
				: "最后更新: " + DateUtil.beforeTimeSpan(mLatestTime) + "前");
	}

	public void updateLastTime() {
		if (mKey != null && mLatestTime != null) {
			prefs().edit().putString(mKey, mLatestTime).commit();
		}
	}

	public void preProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mPullDownView.setVisibility(View.GONE);
		mBadNetButton.setVisibility(View.GONE);
	}

	public void clear() {
		clearData();
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences("lastUpdateTime", Context.MODE_PRIVATE);
	}

	private void showList() {
		mProgressBar.setVisibility(View.GONE);
		mBadNetButton.setVisibility(View.GONE);
		mPullDownView.setVisibility(View.VISIBLE);
	}

	private void request(final int state) {
		mPage = state == SynRequestHandler.STATE_MORE ? mPage + 1 : 1;
		final int page = mPage;
		final Map<String, String> paramMap = new HashMap<String, String>(mParamMap);
		paramMap.put(PAGE, Integer.toString(page));
		paramMap.put(PAGESIZE, Integer.toString(mPageSize));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<D> datas;
					if (mLocal || TalraTixApplication.getInstance().networkIsAvailable()) {
						datas = netDatas(paramMap);
						mLatestTime = DateUtil.now();
						if (mIsCache) {
							cache(datas, page == 1 ? paramMap : null);
						}
					} else if (mIsCache && page == 1) {
						datas = localDatas(mParamMap);
					} else {
						datas = new ArrayList<D>();
					}
					mHandler.obtainMessage(0, state, 0, datas).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(1, state, 0, e).sendToTarget();
				}
			}
		}).start();
	}

	private final SynRequestHandler mHandler = new SynRequestHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			setState(msg.arg1);
			super.handleMessage(msg);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void handleResponse(Object result) {
			List<D> datas = (List<D>) result;
			int hasMore = datas.size() >= mPageSize ? 1 : 0;
			if (getState() == STATE_MORE) {
				addData(datas);
				mPullDownView.notifyDidLoadMore(hasMore);
				return;
			}
			clearData();
			addData(datas);
			mPullDownView.notifyDidRefresh(hasMore);
			if (datas.isEmpty()) {
				mPullDownView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mBadNetButton.setVisibility(View.VISIBLE);
			} else {
				showList();
			}
		}

		@Override
		protected void loadErrorHintCallback(int resourceId) {
			mProgressBar.setVisibility(View.GONE);
			mPullDownView.setVisibility(View.GONE);
			mBadNetButton.setBackgroundResource(resourceId);
			mBadNetButton.setVisibility(View.VISIBLE);
		}

		@Override
		protected void showRefreshErrorHint(int errorCode) {
			mPullDownView.notifyDidRefresh(mListDataAdapter.getCount() >= mPage * mPageSize ? 1 : 0);
			Toast.makeText(getContext(), "刷新失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void showMoreErrorHint(int errorCode) {
			mPage--;
			mPullDownView.notifyDidLoadMore(1);
		}
	};
}
