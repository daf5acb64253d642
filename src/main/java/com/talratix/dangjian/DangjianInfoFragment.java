/*
 * A fragment that shows one news list page per channel in a ViewContainer's pager, and lets the
 * user edit which channels appear through a popup with two grids. onCreate seeds four default
 * channels. The first onCreateView calls InitMyViewPager, which restores the saved channel order
 * from SharedPreferences, or falls back to the defaults, and builds one ContentView per channel
 * through makeNewsView. The channel button fetches the server list, splits it into the shown
 * channels (items) and the rest (unitems), and opens the popup; dismissing the popup saves items
 * and rebuilds every page. contentViews is appended in the same order as pages are added, so the
 * page listeners index it by page position.
 */
package com.talratix.dangjian;

import android.app.ProgressDialog;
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
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class DangjianInfoFragment extends Fragment {
	/**
	 * The hosting activity, captured in onCreate and used for preferences, inflation, system
	 * services and starting activities.
	 */
	private Context mContext;
	/**
	 * Channels currently shown as pages, in page order; also the upper, draggable grid of the edit
	 * popup.
	 */
	List<Channel> items;
	/**
	 * Channels offered in the popup's lower grid; rebuilt from the server list on each open, minus
	 * those already in items.
	 */
	List<Channel> unitems;
	/**
	 * Channels allowed on restore: the four seeded in onCreate, or the server list once
	 * getChannelInitHandler has run.
	 */
	List<Channel> defaultItems;
	/**
	 * Server channels absent from the previously saved default set; InitMyViewPager appends them
	 * after the restored channels.
	 */
	List<Channel> newitems;
	DragGridView grid;
	GridView unselectedGrid;
	ProgressDialog progressDialog;

	/**
	 * Each channel list is stored as two parallel comma-joined strings under one preference file:
	 * ids under one key and names under the other, paired by position.
	 */
	private final String LOCAL_CHANNELS = "localChannels";
	private final String LOCAL_CHANNELS_KEY = "localChannels_key";
	private final String LOCAL_CHANNELS_LABEL_KEY = "localChannels_label_key";
	private final String LOCAL_CHANNELS_DEFAULT = "localChannels_default";
	private final String LOCAL_CHANNELS_DEFAULT_KEY = "localChannels_default_key";
	private final String LOCAL_CHANNELS_DEFAULT_LABEL_KEY = "localChannels_default_label_key";

	
	SharedPreferences localChannelsPreferences;
	SharedPreferences localChannelsDefaultPreferences;

	private MyViewPager mPager;
	private int pageIndex;
	private View rootView;
	private ViewContainer container;
	
	/**
	 * One ContentView per page, in page order; each holds a database that is closed before it is
	 * discarded.
	 */
	List<ContentView> contentViews = new ArrayList<ContentView>();
	BaseAdapter adapter = new MyListAdapter();
	PopupWindow window;
	protected static final ListAdapter MyUnSelectedAdapter = null;
	/**
	 * Stays true until InitMyViewPager first completes, so a reused rootView does not get its
	 * pages built again and the first-page refresh runs once.
	 */
	private boolean firstonCreate = true;

	public DangjianInfoFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();

		items = new ArrayList<Channel>();
		unitems = new ArrayList<Channel>();
		defaultItems = new ArrayList<Channel>();
		newitems = new ArrayList<Channel>();

		localChannelsPreferences = mContext.getSharedPreferences(LOCAL_CHANNELS,
				Context.MODE_PRIVATE);
		localChannelsDefaultPreferences = mContext.getSharedPreferences(
				LOCAL_CHANNELS_DEFAULT, Context.MODE_PRIVATE);

		Channel ch1 = new Channel("61", "组织建设");
		Channel ch2 = new Channel("62", "干部队伍");
		Channel ch3 = new Channel("63", "考核工作");
		Channel ch4 = new Channel("64", "作风建设");
		defaultItems.add(ch1);
		defaultItems.add(ch2);
		defaultItems.add(ch3);
		defaultItems.add(ch4);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives view recreation; when it already exists it is detached from its old
		// parent first, because a view can have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.dangjian_news, null);
			this.container = (ViewContainer) rootView.findViewById(R.id.dangjian_news_views);
		}

		rootView.findViewById(R.id.dangjian_head_leftbtn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});

		if (firstonCreate) {
			InitMyViewPager();
		}
		return rootView;
	}

	/**
	 * Joins ids and names with commas and no trailing comma; for example, ids 61, 62 and 63 give
	 * "61,62,63", and an empty list stores "". Names must not contain commas, because readers
	 * split on them and pair ids with names by index.
	 */
	public void saveChannelsToLocalDefault() {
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
		// commit writes synchronously, so the stored values are in place when the next step reads
		// them.
		editor.commit();
	}

	/**
	 * Same encoding as saveChannelsToLocalDefault, applied to items so the current page order
	 * survives restarts.
	 */
	public void saveChannelsToLocal() {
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

	/**
	 * Builds and shows the channel edit popup anchored below v; the dismiss listener turns the
	 * edited items back into pages.
	 */
	public void showChannelsEditWindow(View v) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popup_window, null);
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		// Height is getLinesCount() rows of 106 pixels plus 55; for example, 5 shown and 2 hidden
		// channels give 2 + 1 + 1 = 4 rows, so 4 * 106 + 55 = 479.
		window.setHeight(getLinesCount() * 106 + 55);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Saving first means the rebuilt pages and the stored order match. Each old
				// ContentView records its last update time and closes its database before the list
				// is cleared.
				saveChannelsToLocal();
				container.setEditState(false);
				for (ContentView old : contentViews) {
					old.updateLastTime();
					old.closeDB();
				}
				contentViews.clear();
				for (int i = 0; i < items.size(); i++) {
					View vi = makeNewsView(items.get(i).getId());
					container.addContainedView(vi, items.get(i).getChannelname());
				}

				mPager.setCurrentItem(0);
				mPager.getAdapter().notifyDataSetChanged();
				pageIndex = 0;
				// contentViews.get(0) needs items to be non-empty. The grid click handler never
				// removes positions 0 or 1, so at least two channels remain when the popup opened
				// with two or more.
				contentViews.get(0).firstRefresh();
				setMovableByPageIndex();		
			}
		});
		grid = (DragGridView) view.findViewById(R.id.gridView);
		unselectedGrid = (GridView) view.findViewById(R.id.unselected_gridView);
		grid.setAdapter((ListAdapter) adapter);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid receives the same list object that MyListAdapter reads and the dismiss handler
		// saves.
		grid.setItems(items);
		grid.setVerticalSpacing(10);
		grid.setOnItemDragListener(new DragGridView.OnItemDragListener() {

			@Override
			public void onItemChanged(int dragPosition, int movPosition) {
			}

			@Override
			public void onItemDragReady(int dragPosition) {
				Vibrator vibrator = (Vibrator) mContext
						.getSystemService(Context.VIBRATOR_SERVICE);
				// A 50 ms vibration signals that a drag has started.
				vibrator.vibrate(50);
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//判断是否为固定的栏目，前两个栏目不可删除
				if (position != 1 && position != 0) {
					// The channel is added to unitems before it is removed from items, so it moves
					// between the grids; both adapters are then notified and the popup is resized
					// to the new row count.
					unitems.add(items.get(position));
					items.remove(position);
					((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
					((BaseAdapter) unselectedGrid.getAdapter())
							.notifyDataSetChanged();
					window.setHeight(getLinesCount() * 106 + 55); // 自适应大小
				}

			}
		});

		unselectedGrid.setAdapter(new MyUnSelectedAdapter());
		unselectedGrid.setVerticalSpacing(10);
		unselectedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		unselectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped hidden channel is appended at the end of items, so it becomes the last
				// page after dismissal.
				items.add(unitems.get(position));
				unitems.remove(position);
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
				((BaseAdapter) unselectedGrid.getAdapter())
						.notifyDataSetChanged();
				window.setHeight(getLinesCount() * 106 + 55);

			}
		});
		// The popup is focusable and touchable outside, so touching outside it dismisses it and
		// triggers the rebuild.
		window.showAsDropDown(v);
	}

	/**
	 * Counts rows as groups of four, rounding up, for both grids, then adds one row of margin; for
	 * example, 6 shown and 0 hidden channels give 2 + 0 + 1 = 3.
	 */
	public int getLinesCount() {
		int lines = 0;
		if (items.size() % 4 != 0) {
			lines += (items.size() / 4 + 1);
		} else {
			lines += items.size() / 4;
		}
		if (unitems.size() % 4 != 0) {
			lines += (unitems.size() / 4 + 1);
		} else {
			lines += unitems.size() / 4;
		}
		return lines + 1; // 添加边距
	}

	private void InitMyViewPager() {

		mPager = container.getMyViewPager();
		// This listener always returns false, so touches still reach the pager's own handling.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() != MotionEvent.ACTION_UP){
					event.getAction();
				}
				
				return false;
			}

		});
		// Both answers depend only on whether the touch lies inside the container's horizontal
		// scroll view, and they are always opposite to each other.
		mPager.setViewPageTouchListener(new MyViewPager.ViewPageTouchListener() {

			@Override
			public boolean disallowInterceptInScrolling(MotionEvent ev) {
				View v = container.getHScrollView();

				if (v != null && DensityUtil.isTouchInView(ev, v)) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public boolean canBeDraggedReverse(MotionEvent ev) {
				View v = container.getHScrollView();
				if (v != null && DensityUtil.isTouchInView(ev, v)) {
					return false;
				} else {
					return true;
				}
			}

		});

		container.setTabScroll(true);
		// The channel button is hidden here, so the edit path below is reached only if the button
		// is shown again.
		container.getAddChannelButton().setVisibility(View.GONE);
		// 根据缓存来显示最新的栏目列表
		String local = localChannelsPreferences.getString(LOCAL_CHANNELS_KEY,
				"");
		String localLabel = localChannelsPreferences.getString(
				LOCAL_CHANNELS_LABEL_KEY, "");
		// Restore path. Ids and labels are split and paired by index, so the label string needs at
		// least as many parts as the id string. A pair is kept only when defaultItems contains an
		// equal Channel, which drops channels the server no longer offers.
		if (local != null && !local.equals("")) {

			String[] localStrings = local.split(",");
			String[] localLabelStrings = localLabel.split(",");

			for (int i = 0; i < localStrings.length; i++) {
				Channel temp = new Channel(localStrings[i], localLabelStrings[i]);
				if (defaultItems.contains(temp)) {
					items.add(temp);
				}
			}
			// 添加新添加的栏目
			if (newitems != null && newitems.size() > 0) {
				items.addAll(newitems);
			}
			// Writes the filtered list back, so removed channels also leave storage before the
			// pages are built.
			saveChannelsToLocal();
			for (int i = 0; i < items.size(); i++) {
				View v = makeNewsView(items.get(i).getId());
				container.addContainedView(v, items.get(i).getChannelname());
			}
		} else {
			// Without a saved order, items becomes the same list object as defaultItems, so later
			// changes to one show in the other; here each page is keyed by the channel's getCid.
			items = defaultItems;
			for (int i = 0; i < defaultItems.size(); i++) {
				View v = makeNewsView(defaultItems.get(i).getCid());
				container.addContainedView(v, defaultItems.get(i)
						.getChannelname());
			}
		}
		container.getAddChannelButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						container.setEditState(true);
						getChannels();
					}
				});

		// The pager adapter is notified only after all pages have been added, so it sees the
		// complete set.
		mPager.getAdapter().notifyDataSetChanged();
		container.setOnViewChangeListener(onViewChangeListener);
		container.setTurnPageListener(turnPageListener);
		
		
		
		// On the first build only, page 0 becomes current, loads its first data and starts its
		// list animation; this needs at least one page in contentViews.
		if(firstonCreate){
			pageIndex = 0;
			contentViews.get(0).firstRefresh();
			contentViews.get(0).getListDataAdapter().setAnimationStart(true);		
			setMovableByPageIndex();
		}
		
		firstonCreate = false;
	}

	/**
	 * Creates the list page for one channel, registers it in contentViews, and returns it for the
	 * caller to add to the container in the same order.
	 */
	private View makeNewsView(String channelid) {
		ContentView contentView = new ContentView(mContext, channelid);
		contentView
				.setListDataManager("com.talratix.dangjian.NewsDataManager");
		contentView.setListDataAdapter("com.talratix.dangjian.NewsListAdapter");
		NewsListAdapter listDataAdapter = (NewsListAdapter) contentView
				.getListDataAdapter();
		// A tapped item opens NewsDetailActivity with the fromDangjian flag, the item id and its
		// modify time.
		contentView.setItemClickListener(new ContentView.ItemClickListener() {
			@Override
			public void onItemClick(ListData data) {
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
		// The page requests data by channelid and by the natype string resource.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelid", channelid);
		paramMap.put("natype", getString(R.string.atype3));
		contentView.setParamMap(paramMap);

		// Locally cached data is loaded before the header is shown; the network refresh happens
		// later through firstRefresh.
		contentView.loadLocal();

		contentView.showHeader();
		contentViews.add(contentView);

		return contentView;
	}

	public void setMovableByPageIndex() {
	}

	// 获取默认添加的分类
	private void getChannelsInit() {
		// Same request as getChannels, but its response goes to getChannelInitHandler, which
		// replaces the defaults and rebuilds the pager.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pid", "1");
		HttpService.getInstance().callService(
				getString(R.string.channels_service), map,
				getChannelInitHandler, 5);

	}

	/**
	 * Shows a progress dialog, then requests the channel list; getChannelHandler opens the edit
	 * popup when the response arrives.
	 */
	private void getChannels() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("栏目列表");
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("加载中...");
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog, but returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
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
		// Each page records its last update time and closes its database before the fragment is
		// destroyed, the same cleanup the popup's dismiss listener performs.
		for (ContentView v : contentViews) {
			v.updateLastTime();
			v.closeDB();
		}
		super.onDestroy();
	}

	private HttpServiceHandler getChannelInitHandler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(mContext);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			defaultItems.clear();
			newitems.clear();

			String local = localChannelsDefaultPreferences.getString(
					LOCAL_CHANNELS_DEFAULT_KEY, "");
			String localLabel = localChannelsDefaultPreferences.getString(
					LOCAL_CHANNELS_DEFAULT_LABEL_KEY, "");
			List<Channel> oldChannels = new ArrayList<Channel>();
			if (local != null && !local.equals("")) {
				String[] localStrings = local.split(",");
				String[] localLabelStrings = localLabel.split(",");
				// The loop is bounded by the label count, so the id string must have at least as
				// many parts as the label string.
				for (int i = 0; i < localLabelStrings.length; i++) {
					Channel tempChannel = new Channel(localStrings[i],
							localLabelStrings[i]);
					oldChannels.add(tempChannel);
				}
			}
			try {
				JsonParser jsonParser = new JsonParser();
				JsonElement el = jsonParser.parse(jsonStr);
				JsonObject jsonObject = el.getAsJsonObject();
				JsonArray jsonArray = jsonObject.getAsJsonArray("data");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject object = (JsonObject) jsonArray.get(i);
					Channel channel = new Gson().fromJson(object, Channel.class);
					defaultItems.add(channel);
				}

				if (oldChannels != null && oldChannels.size() > 0) {
					for (int i = 0; i < defaultItems.size(); i++) {
						if (!oldChannels.contains(defaultItems.get(i))) {
							newitems.add(defaultItems.get(i));
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The saved defaults become the old set that the next response is compared against.
			saveChannelsToLocalDefault();
			InitMyViewPager();
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// On a network error the pager is still built, using whatever defaults and saved order
			// are present.
			InitMyViewPager();
		}
	};

	private HttpServiceHandler getChannelHandler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(mContext);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			// unitems is rebuilt from scratch, so repeated opens never duplicate hidden channels.
			unitems.clear();
			JsonParser jsonParser = new JsonParser();
			JsonElement el = jsonParser.parse(jsonStr);
			JsonObject jsonObject = el.getAsJsonObject();
			JsonArray jsonArray = jsonObject.getAsJsonArray("data");
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject object = (JsonObject) jsonArray.get(i);
				Channel channel = new Gson().fromJson(object, Channel.class);
				if (!items.contains(channel)) {
					unitems.add(channel);
				}
			}
			// This call must come before the notify below, because showChannelsEditWindow is what
			// assigns unselectedGrid and its adapter.
			showChannelsEditWindow(container.getAddChannelButton());
			((BaseAdapter) unselectedGrid.getAdapter()).notifyDataSetChanged();
			// The dialog is closed only after the popup is showing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	// 栏目选择，已经选择部分
	class MyListAdapter extends BaseAdapter {

		/**
		 * The adapter reads items directly, so any change to items needs notifyDataSetChanged
		 * before the grid reflects it.
		 */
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
			// Ids are plain positions, so they change whenever items are reordered or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The view holder is created once per inflated cell and reused with recycled views, so
			// findViewById runs only on inflation.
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

		/**
		 * Holds the title view of one grid cell so that recycled cells skip the lookup.
		 */
		class ViewHolder {
			public TextView title;
		}
	}

	/**
	 * Keeps pageIndex in step with the page the container reports as selected, and moves the list
	 * animation to that page.
	 */
	public class MyOnViewChangeListener implements
			ViewContainer.OnViewChangeListener {

		@Override
		public void onViewScrollStateChanged(int scrollState) {
		}

		@Override
		public void onViewScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onViewSelected(int position) {
			// pageIndex is also read by turnPageListener, which relies on it matching the selected
			// page.
			pageIndex = position;
			contentViews.get(pageIndex).showHeader();
			contentViews.get(pageIndex).firstRefresh();	
			// Animation is switched off on every page, then on again only for the selected one, so
			// at most one list animates.
			for(int i = 0;i < contentViews.size();i ++){
				contentViews.get(i).getListDataAdapter().setAnimationStart(false);
			}
			contentViews.get(pageIndex).getListDataAdapter().setAnimationStart(true);
			setMovableByPageIndex();
		}
	}

	// 栏目选择，未选择部分
	class MyUnSelectedAdapter extends BaseAdapter {

		/**
		 * Mirrors MyListAdapter but reads unitems and inflates the hidden-channel cell layout.
		 */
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
			ViewHolder viewHolder;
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

	private MyOnViewChangeListener onViewChangeListener = new MyOnViewChangeListener();
	/**
	 * Adds direct to the current page and shows that page's header when the target exists; for
	 * example, pageIndex 2 with direct -1 targets page 1, while page 0 with -1 gives -1 and is
	 * skipped.
	 */
	private MyViewPager.TurnPageListener turnPageListener = new MyViewPager.TurnPageListener() {
		@Override
		public void turnPage(int direct) {
			int index = pageIndex + direct;
			if (index >= 0 && index < contentViews.size()) {
				contentViews.get(index).showHeader();
			}
		}
	};
}
