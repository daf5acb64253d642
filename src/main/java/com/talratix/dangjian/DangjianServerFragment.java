/*
 * Shows a set of news channels as swipeable pages, one list page per channel, and lets the user
 * edit which channels are shown through a popup with two grids. onCreate seeds defaultItems with
 * four built-in channels. InitMyViewPager then builds items from the order saved in the
 * localChannels preferences, filtered against defaultItems, or falls back to defaultItems.
 * makeNewsView creates one page per channel and appends it to contentViews, so list index and page
 * index line up. The add-channel button fetches the server list through getChannelHandler, which
 * fills unitems and opens the edit popup; dismissing the popup saves items and rebuilds every
 * page.
 */
package com.talratix.dangjian;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.entity.Channel;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.refreshListView.ContentView;
import com.talratix.util.DensityUtil;
import com.talratix.widget.DragGridView;
import com.talratix.widget.MyViewPager;
import com.talratix.widget.ViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DangjianServerFragment extends Fragment {
	/**
	 * Preferences file holding the user's chosen channels as two parallel comma-joined strings:
	 * ids under the _key entry and names under the _label_key entry.
	 */
	private final String LOCAL_CHANNELS = "localChannels";
	private final String LOCAL_CHANNELS_KEY = LOCAL_CHANNELS + "_key";
	private final String LOCAL_CHANNELS_LABEL_KEY = LOCAL_CHANNELS + "_label_key";
	/**
	 * Preferences file holding the last channel list parsed from the server, in the same
	 * two-string format; getChannelInitHandler compares against it to find new channels.
	 */
	private final String LOCAL_CHANNELS_DEFAULT = "localChannels_default";
	private final String LOCAL_CHANNELS_DEFAULT_KEY = LOCAL_CHANNELS_DEFAULT
			+ "_key";
	private final String LOCAL_CHANNELS_DEFAULT_LABEL_KEY = LOCAL_CHANNELS_DEFAULT
			+ "_label_key";
	private View rootView;
	private ViewContainer container;
	private Context mContext;
	SharedPreferences localChannelsPreferences; // 本地栏目排序显示
	SharedPreferences localChannelsDefaultPreferences; // 服务器端取已设置的栏目

	/**
	 * items is the selected list shown as pages and in the draggable grid; unitems holds channels
	 * offered for adding; defaultItems is the allowed set; newitems holds server channels absent
	 * from the previously saved default list.
	 */
	List<Channel> items;
	List<Channel> unitems;
	List<Channel> defaultItems;
	List<Channel> newitems;
	DragGridView grid;
	GridView unselectedGrid;
	/**
	 * One ContentView per page, in the same order as the pages were created; pageIndex indexes
	 * into this list.
	 */
	List<ContentView> contentViews = new ArrayList<ContentView>();
	// 定义PopWindow
	PopupWindow window;
	BaseAdapter adapter = new MyListAdapter();
	protected static final ListAdapter MyUnSelectedAdapter = null;
	ProgressDialog progressDialog;
	private MyViewPager mPager;
	private int pageIndex;
	/**
	 * True until the first InitMyViewPager run finishes; it gates the page build in onCreateView
	 * and the refresh of the first page.
	 */
	private boolean firstonCreate = true;
	private HttpServiceHandler getChannelInitHandler = new HttpServiceHandler() {

		@Override
		protected boolean handlerResponse(String jsonStr) {
			// Both lists are rebuilt from scratch on each response, so their earlier contents,
			// including the four built-in channels from onCreate, are dropped.
			defaultItems.clear();
			newitems.clear();
			String local = localChannelsDefaultPreferences.getString(
					LOCAL_CHANNELS_DEFAULT_KEY, "");
			String localLabel = localChannelsDefaultPreferences.getString(
					LOCAL_CHANNELS_DEFAULT_LABEL_KEY, "");
			// The previous default list is rebuilt from its two saved strings; for example, ids
			// "76,77" and names "高端访谈,论坛文汇" give two channels.
			List<Channel> oldChannels = new ArrayList<Channel>();
			if (local != null && !local.equals("")) {
				String[] localStrings = local.split(",");
				String[] localLabelStrings = localLabel.split(",");
				for (int i = 0; i < localLabelStrings.length; i++) {
					Channel tempChannel = new Channel(localStrings[i],
							localLabelStrings[i]);
					oldChannels.add(tempChannel);
				}
			}
			try {
				JsonParser parser = new JsonParser();
				JsonArray jsonArray = parser.parse(jsonStr).getAsJsonObject()
						.getAsJsonArray("data");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject object = (JsonObject) jsonArray.get(i);
					Gson gs = new Gson();
					Channel channel = gs.fromJson(object, Channel.class);
					defaultItems.add(channel);
				}
				// Channels are flagged as new only when an earlier list exists, so on the very
				// first response newitems stays empty; List.contains compares through Channel's
				// equals.
				if (oldChannels != null && oldChannels.size() > 0) {
					for (int i = 0; i < defaultItems.size(); i++) {
						if (!oldChannels.contains(defaultItems.get(i))) {
							newitems.add(defaultItems.get(i));
						}
					}
				}

			} catch (Exception e) {
				// A parse failure is only printed; whatever was parsed before it is still saved
				// and shown by the two calls below.
				e.printStackTrace();
			}
			// Saving before the rebuild means the next response is compared against this list.
			saveChannelsToLocalDefault();
			InitMyViewPager();
			return true;
		}

		@Override
		protected void init() {
			setContext(mContext);
		}

		@Override
		public void onHttpServiceError(Exception error) {
			super.onHttpServiceError(error);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Even when the request fails, the pages are built from the saved or built-in
			// channels.
			InitMyViewPager();
		}

	};
	private HttpServiceHandler getChannelHandler = new HttpServiceHandler() {

		@Override
		protected boolean handlerResponse(String jsonStr) {
			// unitems is refilled on each response with the server channels that are not already
			// in items.
			unitems.clear();
			JsonParser parser = new JsonParser();
			JsonArray jsonArray = parser.parse(jsonStr).getAsJsonObject()
					.getAsJsonArray("data");
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject object = (JsonObject) jsonArray.get(i);
				Gson gs = new Gson();
				Channel channel = gs.fromJson(object, Channel.class);
				if (!items.contains(channel)) {
					unitems.add(channel);
				}
			}
			// The popup is created here, after the response arrives, so unselectedGrid exists only
			// from this call on, and the adapter refresh below depends on that.
			showChannelsEditWindow(container.getAddChannelButton());
			((BaseAdapter) unselectedGrid.getAdapter())
					.notifyDataSetChanged();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return true;
		}

		@Override
		protected void init() {
			setContext(mContext);
		}

		@Override
		public void onHttpServiceError(Exception error) {
			super.onHttpServiceError(error);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	};

	public DangjianServerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity is the context for preferences, inflation, the HTTP handlers and
		// starting activities.
		mContext = getActivity();
		items = new ArrayList<Channel>();
		unitems = new ArrayList<Channel>();
		defaultItems = new ArrayList<Channel>();
		newitems = new ArrayList<Channel>();
		localChannelsPreferences = mContext.getSharedPreferences(
				LOCAL_CHANNELS, Context.MODE_PRIVATE);
		localChannelsDefaultPreferences = mContext.getSharedPreferences(
				LOCAL_CHANNELS_DEFAULT, Context.MODE_PRIVATE);
		// Built-in channels that serve as the allowed set and as the fallback when nothing has
		// been saved yet.
		Channel channel1 = new Channel("76","高端访谈");
		Channel channel2 = new Channel("77","论坛文汇");
		Channel channel3 = new Channel("78","评论留言");
		Channel channel4 = new Channel("79","通知报告");
		defaultItems.add(channel1);
		defaultItems.add(channel2);
		defaultItems.add(channel3);
		defaultItems.add(channel4);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept across view recreation; a reused view must first
		// be detached from its old parent, because Android lets a view have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.dangjian_news, null);
			this.container = (ViewContainer) rootView
					.findViewById(R.id.dangjian_news_views);
		}
		// The header's left button closes the hosting activity.
		rootView.findViewById(R.id.dangjian_head_leftbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Pages are built only on the first creation; later calls return the container with the
		// pages already in it.
		if (firstonCreate) {
			InitMyViewPager();
		}
		return rootView;
	}

	// 首次打开dangjianServerFragment时加载
	private void InitMyViewPager() {
		// Builds the channel pages: it wires pager touch handling, hides the add button, fills
		// items, creates one page per channel and, on the first run only, refreshes page 0. It is
		// called from onCreateView and from both outcomes of getChannelInitHandler.
		mPager = container.getMyViewPager();
		// This listener returns false in every case, so touches pass on to the pager unchanged.
		mPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				switch (event.getAction()) {
				}

				return false;
			}
		});

		// A touch inside the tab strip's horizontal scroller makes the pager report that it cannot
		// be dragged and should not intercept, so the strip scrolls instead of the pages turning.
		mPager.setViewPageTouchListener(new MyViewPager.ViewPageTouchListener() {

			@Override
			public boolean canBeDraggedReverse(MotionEvent ev) {
				View hScrollView = container.getHScrollView();
				if (hScrollView != null
						&& DensityUtil.isTouchInView(ev, hScrollView)) {
					return false;
				}
				return true;
			}

			@Override
			public boolean disallowInterceptInScrolling(MotionEvent ev) {
				View hScrollView = container.getHScrollView();
				if (hScrollView != null
						&& DensityUtil.isTouchInView(ev, hScrollView)) {
					return true;
				}
				return false;
			}
		});
		container.setTabScroll(true);
		// The add-channel button is hidden, though its click handler is still set further down.
		container.getAddChannelButton().setVisibility(View.GONE);
		String local = localChannelsPreferences.getString(LOCAL_CHANNELS_KEY,
				"");
		String localLabel = localChannelsPreferences.getString(
				LOCAL_CHANNELS_LABEL_KEY, "");
		// The saved order wins: saved ids that are still in defaultItems are kept in saved order,
		// new server channels are appended, and the result is saved back. For example, saved
		// "77,76,80" with defaults 76 to 79 and no new channels gives 77, 76.
		if (local != null && !local.equals("")) {
			String[] localStrings = local.split(",");
			String[] localLabelStrings = localLabel.split(",");
			for (int i = 0; i < localStrings.length; i++) {
				Channel temp = new Channel(localStrings[i], localLabelStrings[i]);
				if (defaultItems.contains(temp)) {
					items.add(temp);
				}
			}
			if (newitems != null && newitems.size() > 0) {
				items.addAll(newitems);
			}
			saveChannelsToLocal();
			for (int i = 0; i < items.size(); i++) {
				View v = makeNewsView(items.get(i).getId());
				container.addContainedView(v, items.get(i).getChannelname());
			}
		} else {
			// With nothing saved, items becomes the same list object as defaultItems, so later
			// edits to items also change defaultItems. Page ids in this branch come from getCid;
			// in the saved branch they come from getId.
			items = defaultItems;
			for (int i = 0; i < defaultItems.size(); i++) {
				View v = makeNewsView(defaultItems.get(i).getCid());
				container.addContainedView(v, defaultItems.get(i)
						.getChannelname());
			}
		}
		// Edit mode puts the container into its edit state and fetches the server channel list;
		// the popup appears once getChannelHandler receives the list.
		container.getAddChannelButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						container.setEditState(true);
						getChannels();
					}
				});
		mPager.getAdapter().notifyDataSetChanged();

		container.setOnViewChangeListener(onViewChangeListener);
		container.setTurnPageListener(turnPageListener);
		// The first page is refreshed and animated directly; contentViews must hold at least one
		// page at this point.
		if (firstonCreate) {
			pageIndex = 0;
			contentViews.get(pageIndex).firstRefresh();
			contentViews.get(pageIndex).getListDataAdapter()
					.setAnimationStart(true);
			setMovableByPageIndex();
		}
		firstonCreate = false;
	}

	public void setMovableByPageIndex() {
	 }
	/**
	 * 保存已设置的栏目到本地
	 */
	public void saveChannelsToLocalDefault() {
		// Joins defaultItems into comma-separated ids and names with no trailing comma, so two
		// channels give "76,77"; an empty list stores empty strings, which the readers treat as
		// nothing saved.
		SharedPreferences.Editor editor = localChannelsDefaultPreferences.edit();
		String tempId = new String();
		String tempName = new String();
		for (int i = 0; i < defaultItems.size(); i++) {
			if (i == defaultItems.size() - 1) {
				tempId += defaultItems.get(i).getId();
				tempName += defaultItems.get(i).getChannelname();
			} else {
				tempId += defaultItems.get(i).getId() + ",";
				tempName += defaultItems.get(i).getChannelname() + ",";
			}
		}
		editor.putString(LOCAL_CHANNELS_DEFAULT_KEY, tempId);
		editor.putString(LOCAL_CHANNELS_DEFAULT_LABEL_KEY, tempName);
		// commit writes synchronously and returns only after the values have been stored.
		editor.commit();
	}

	/**
	 * 保存已设置的栏目到本地
	 */
	public void saveChannelsToLocal() {
		// Same format as saveChannelsToLocalDefault, but for items, so the user's order survives
		// restarts and is read back by InitMyViewPager.
		SharedPreferences.Editor editor = localChannelsPreferences.edit();
		String tempId = new String();
		String tempName = new String();
		for (int i = 0; i < items.size(); i++) {
			if (i == items.size() - 1) {
				tempId += items.get(i).getId();
				tempName += items.get(i).getChannelname();
			} else {
				tempId += items.get(i).getId() + ",";
				tempName += items.get(i).getChannelname() + ",";
			}
		}
		editor.putString(LOCAL_CHANNELS_KEY, tempId);
		editor.putString(LOCAL_CHANNELS_LABEL_KEY, tempName);
		editor.commit();
	}

	public void showChannelsEditWindow(View v) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds a fresh popup on every call, holding the selected grid above the unselected grid
		// and anchored below v.
		View view = inflater.inflate(R.layout.popup_window, null);
		window = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		window.setOutsideTouchable(true); // 设置popupwindow外部可点击
		window.setFocusable(true); // 外部是否点击获取焦点
		// 一定要设置一个背景才能让点击外部的地方响应
		window.setBackgroundDrawable(new BitmapDrawable());
		// The height follows the grid row count: getLinesCount times 106 plus 55, so 4 rows give
		// 479. It is recomputed after every move between the grids.
		window.setHeight(getLinesCount() * 106 + 55);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// On dismiss, the edited order is saved, each old page stores its last time and
				// closes its database, and the pages are rebuilt from items starting at page 0.
				// Clearing contentViews first keeps its indices aligned with the new pages.
				saveChannelsToLocal();
				container.setEditState(false);
				for (ContentView old : contentViews) {
					old.updateLastTime();
					old.closeDB();
				}
				contentViews.clear();
				for (int i = 0; i < items.size(); i++) {
					View vi = makeNewsView(items.get(i).getId());
					container.addContainedView(vi, items.get(i)
							.getChannelname());
				}
				mPager.setCurrentItem(0);
				mPager.getAdapter().notifyDataSetChanged();
				pageIndex = 0;
				contentViews.get(pageIndex).firstRefresh();
				setMovableByPageIndex();
			}
		});
		grid = (DragGridView) view.findViewById(R.id.gridView);
		unselectedGrid = (GridView) view.findViewById(R.id.unselected_gridView);
		grid.setAdapter(adapter);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The drag grid is handed the live items list, the same list MyListAdapter reads.
		grid.setItems(items);
		grid.setVerticalSpacing(10);
		grid.setOnItemDragListener(new DragGridView.OnItemDragListener() {
			// A 50 ms vibration signals that an item is ready to be dragged.
			@Override
			public void onItemDragReady(int dragPosition) {
				((Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE))
						.vibrate(50);
			}

			@Override
			public void onItemChanged(int oldPosition, int newPosition) {

			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first two selected channels stay fixed; a tap on any other moves that
				// channel from items to the end of unitems.
				if (position != 0 && position != 1) {
					unitems.add(items.get(position));
					items.remove(position);
					((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
					((BaseAdapter) unselectedGrid.getAdapter())
							.notifyDataSetChanged();
					window.setHeight(getLinesCount() * 106 + 55);
				}
			}
		});

		unselectedGrid.setAdapter(new MyUnSelectedAdapter());
		unselectedGrid.setVerticalSpacing(10);
		unselectedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		unselectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// A tap moves the channel to the end of items, so it becomes the last page after
				// the popup is dismissed.
				items.add(unitems.get(pos));
				unitems.remove(pos);
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
				((BaseAdapter) unselectedGrid.getAdapter())
						.notifyDataSetChanged();
				window.setHeight(getLinesCount() * 106 + 55);
			}
		});

		window.showAsDropDown(v);
	}

	public int getLinesCount() {
		// Counts grid rows at four per row, rounding up for each list, and adds one. For example,
		// 6 selected and 3 unselected give 2 + 1 + 1 = 4, and two empty lists give 1.
		int linesCount = 0;
		if (items.size() % 4 != 0) {
			linesCount += items.size() / 4 + 1;
		} else {
			linesCount += items.size() / 4;
		}
		if (unitems.size() % 4 != 0) {
			linesCount += unitems.size() / 4 + 1;
		} else {
			linesCount += unitems.size() / 4;
		}
		return linesCount + 1;

	}

	private ViewContainer.OnViewChangeListener onViewChangeListener = new MyOnViewChangeListener();
	private MyViewPager.TurnPageListener turnPageListener = new MyViewPager.TurnPageListener() {

		@Override
		public void turnPage(int direct) {
			// direct is added to the current page index; out-of-range targets, such as -1 from
			// page 0, are ignored, and otherwise that neighbour's header is shown.
			int index = pageIndex + direct;
			if (index >= 0 && index < contentViews.size()) {
				contentViews.get(index).showHeader();
			}

		}
	};

	public class MyOnViewChangeListener implements ViewContainer.OnViewChangeListener {

		@Override
		public void onViewScrollStateChanged(int scrollState) {

		}

		@Override
		public void onViewScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onViewSelected(int position) {
			// Records the page for turnPage, refreshes it, and leaves the list animation on only
			// for the selected page.
			pageIndex = position;
			contentViews.get(pageIndex).showHeader();
			contentViews.get(pageIndex).firstRefresh();
			for (int i = 0; i < contentViews.size(); i++) {
				contentViews.get(i).getListDataAdapter()
						.setAnimationStart(false);
			}
			contentViews.get(pageIndex).getListDataAdapter()
					.setAnimationStart(true);
			setMovableByPageIndex();
		}
	}

	private View makeNewsView(String channelid) {
		// Creates the page for one channel; its data manager and adapter are chosen by class name,
		// and the cast below requires that adapter to be a NewsListAdapter.
		ContentView contentView = new ContentView(mContext, channelid);
		contentView
				.setListDataManager("com.talratix.dangjian.NewsDataManager");
		contentView.setListDataAdapter("com.talratix.dangjian.NewsListAdapter");
		final NewsListAdapter listDataAdapter = (NewsListAdapter) contentView
				.getListDataAdapter();
		contentView.setItemClickListener(new ContentView.ItemClickListener() {

			@Override
			public void onItemClick(ListData data) {
				// Opening an item passes NewsDetailActivity the item's id under the key from
				// R.string.id, its modify time and a flag marking the Dangjian origin.
				NewsList newsItem = (NewsList) data;
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra("fromDangjian", true);
				intent.putExtra(mContext.getString(R.string.id),
						newsItem.getId());
				intent.putExtra("modifytime", newsItem.getModifytime());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		contentView.setUpRefreshListener(new ContentView.UpRefreshListener() {

			@Override
			public void upRefresh() {

			}

			@Override
			public void load() {
			}

			@Override
			public void loadLocal() {
			}
		});
		// The request parameters select the channel and a fixed natype string.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelid", channelid);
		paramMap.put("natype", getString(R.string.atype3));
		contentView.setParamMap(paramMap);
		// The page shows stored data first and is then appended to contentViews, so pages get
		// their indices in creation order.
		contentView.loadLocal();
		contentView.showHeader();
		contentViews.add(contentView);
		return contentView;
	}

	/**
	 * Adapter for the selected grid that reads items directly, so callers must call
	 * notifyDataSetChanged after changing items; views are recycled with the title TextView cached
	 * in the tag.
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.drag_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.drag_item_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(items.get(position).getChannelname());
			return convertView;
		}

		class ViewHolder {
			public TextView title;
		}
	}

	/**
	 * Same pattern for the unselected grid, reading unitems.
	 */
	class MyUnSelectedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return unitems.size();
		}

		@Override
		public Object getItem(int position) {
			return unitems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.drag_grid_unitem, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.drag_unitem_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(unitems.get(position).getChannelname());
			return convertView;
		}

		class ViewHolder {
			public TextView title;
		}
	}

	/**
	 * Requests the server channel list with pid 1; getChannelInitHandler handles the answer.
	 */
	private void getChannelsInit() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pid", "1");
		HttpService.getInstance().callService(
				getString(R.string.channels_service), map,
				getChannelInitHandler, 5);

	}

	private void getChannels() {
		// Shows a progress dialog that the back key dismisses, then requests the channel list for
		// getChannelHandler, which dismisses the dialog on success or on error.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("栏目列表");
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("加载中...");
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK)
					progressDialog.dismiss();
				return false;
			}
		});
		progressDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pid", "1");
		HttpService.getInstance().callService(
				getString(R.string.channels_service), map, getChannelHandler,
				10);
	}

	@Override
	public void onResume() {
		setMovableByPageIndex();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Each page saves its last update time and closes its database before the fragment is
		// destroyed.
		for (ContentView v : contentViews) {
			v.updateLastTime();
			v.closeDB();
		}
		super.onDestroy();
	}
}
