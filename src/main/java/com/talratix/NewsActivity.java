/*
 * Shows a tabbed news screen with one page per selected channel, each page a ContentView list
 * topped by an auto-stepping AdvGalleryView. Startup is a chain of callbacks. onCreate builds
 * fallback channels from string resources and requests the server channel list.
 * getChannelInitHandler refreshes defaultItems, then either builds pages from the locally stored
 * selection or, for a logged-in user, first fetches that user's channels; both paths end in
 * InitMyViewPager. The add-channel button fetches channels again and opens a popup of two grids,
 * and closing it saves the selection and rebuilds every page. A Timer steps the current gallery
 * every five seconds, while contentViews, items and pageIndex line up with the pager pages by
 * index.
 */
package com.talratix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.adapter.NewsListAdapter;
import com.talratix.entity.AdvList;
import com.talratix.entity.Channel;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.refreshListView.ContentView;
import com.talratix.util.DensityUtil;
import com.talratix.widget.AdvGalleryView;
import com.talratix.widget.DragGridView;
import com.talratix.widget.MyViewPager;
import com.talratix.widget.SlidingMenuView;
import com.talratix.widget.ViewContainer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewsActivity extends HeaderActivity {

	/**
	 * Holds this activity so the anonymous listeners below can inflate views and start activities
	 * through it.
	 */
	private Context context;
	/**
	 * Assigned only in InitMyViewPager, which runs after the channel requests return; the popup,
	 * the timer handler and the add-channel flow all read it afterwards.
	 */
	private ViewContainer container;
	private MyViewPager mPager;
	/**
	 * Taken from SlidingMenuView's static instance in onCreate; setMovableByPageIndex toggles
	 * which of its edges may be dragged.
	 */
	private SlidingMenuView slidingMenu;
	/**
	 * Replaced with a new Timer by every startTimer call, because a cancelled java.util.Timer
	 * cannot be scheduled again; touches and onPause cancel it.
	 */
	private Timer timer;

	/** 已选、未选、默认及新增栏目 **/
	List<Channel> items;
	/**
	 * Channels offered in the popup but not selected; getChannelHandler fills it, and the two
	 * popup grids move entries between it and items.
	 */
	List<Channel> unitems;
	/**
	 * Starts as the nine resource channels and is replaced by the server list when the init
	 * response parses; InitMyViewPager filters the stored selection against it.
	 */
	List<Channel> defaultItems;
	/**
	 * Server channels missing from the last saved default list, appended to the selection so newly
	 * published channels show up without user action.
	 */
	List<Channel> newitems;

    /**
     * Two preference files: this one stores the user's selected channels, LOCAL_CHANNELS_DEFAULT
     * the last server channel list; each holds a comma-joined id string and a matching
     * comma-joined name string, paired again by index when read.
     */
    final private String LOCAL_CHANNELS = "localChannels";

    final private String LOCAL_CHANNELS_KEY = "localChannels_key";
    
    final private String LOCAL_CHANNELS_LABEL_KEY = "localChannels_label_key";
    
    final private String LOCAL_CHANNELS_DEFAULT = "localChannels_default";

    final private String LOCAL_CHANNELS_DEFAULT_KEY= "localChannels_default_key";

    final private String LOCAL_CHANNELS_DEFAULT_LABEL_KEY= "localChannels_default_label_key";

	SharedPreferences localChannelsPreferences;
	
	SharedPreferences localChannelsDefaultPreferences;

	/**
	 * Draggable grid of selected channels inside the popup, recreated each time the popup is
	 * shown.
	 */
	DragGridView grid;
	
	GridView unselectedGrid;

	/** 编辑栏目时弹出窗口 **/
	PopupWindow window;

	/**
	 * Index into contentViews of the page on screen; reset to 0 whenever pages are rebuilt and
	 * read by setMovableByPageIndex and turnPageListener.
	 */
	private int pageIndex = 0;

	/** 查询数据时ProgressDialog **/
	ProgressDialog progressDialog;

	/** 每一个页面的内容 **/
	List<ContentView> contentViews = new ArrayList<ContentView>();

	/**
	 * Builds no pages itself; pages appear only once the channel request started by
	 * getChannelsInit answers or fails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.main_news);

		context = this;

		addHeader("新闻中心", false);

		// The lists must exist before the request goes out, because its handlers clear and fill
		// them.
		items = new ArrayList<Channel>();
		unitems = new ArrayList<Channel>();
		defaultItems = new ArrayList<Channel>();
		newitems = new ArrayList<Channel>();

		localChannelsPreferences = getSharedPreferences(LOCAL_CHANNELS, Context.MODE_PRIVATE);

		localChannelsDefaultPreferences = getSharedPreferences(LOCAL_CHANNELS_DEFAULT, Context.MODE_PRIVATE);

		// Each channel pairs a cid with a display name; these nine serve as the selection whenever
		// nothing newer is stored or received.
		Channel channel1 = new Channel(getString(R.string.channel1), getString(R.string.channel1name));
		Channel channel2 = new Channel(getString(R.string.channel2), getString(R.string.channel2name));
		Channel channel3 = new Channel(getString(R.string.channel3), getString(R.string.channel3name));
		Channel channel4 = new Channel(getString(R.string.channel4), getString(R.string.channel4name));
		Channel channel5 = new Channel(getString(R.string.channel5), getString(R.string.channel5name));
		Channel channel6 = new Channel(getString(R.string.channel6), getString(R.string.channel6name));
		Channel channel7 = new Channel(getString(R.string.channel7), getString(R.string.channel7name));
		Channel channel8 = new Channel(getString(R.string.channel8), getString(R.string.channel8name));
		Channel channel9 = new Channel(getString(R.string.channel9), getString(R.string.channel9name));

		defaultItems.add(channel1);
		defaultItems.add(channel2);
		defaultItems.add(channel3);
		defaultItems.add(channel4);
		defaultItems.add(channel5);
		defaultItems.add(channel6);
		defaultItems.add(channel7);
		defaultItems.add(channel8);
		defaultItems.add(channel9);

		getChannelsInit();
		slidingMenu = SlidingMenuView.instance;
	}

	/** 向本地存储默认栏目数据 **/
    public void saveChannelsToLocalDefault() {
        SharedPreferences.Editor editor = localChannelsDefaultPreferences.edit();
		String tempId = new String();
		String tempName = new String();
        for (int i = 0; i < defaultItems.size(); i++) {
			if(i == defaultItems.size() - 1) {
				tempId += defaultItems.get(i).getCid();
				tempName += defaultItems.get(i).getChannelname();
			} else {
				tempId += defaultItems.get(i).getCid() + ",";
				tempName += defaultItems.get(i).getChannelname() + ",";
			}
		}
		editor.putString(LOCAL_CHANNELS_DEFAULT_KEY, tempId);
		editor.putString(LOCAL_CHANNELS_DEFAULT_LABEL_KEY, tempName);
        editor.commit();
    }

	/** 保存栏目至服务器 **/
	private void saveChannelService() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", TalraTixApplication.userinfo.getUid());
		StringBuffer cidJson = new StringBuffer();
		cidJson.append("[");
		for (int i = 0; i < items.size(); i++) {
			cidJson.append(items.get(i).getId());
			if(i != items.size() - 1) {
				cidJson.append(",");
			}
		}
		cidJson.append("]");
		System.out.println("cidJson : " + cidJson.toString());
		paramMap.put("cid", cidJson.toString());
		StringBuffer sortidJson = new StringBuffer();
		sortidJson.append("[");
		int itemsSize = items.size();
		for (int i = 0; i < items.size(); i++) {
			// Sort numbers count down from the list size, so three channels give "[3,2,1]" and the
			// first channel on screen gets the highest number.
			sortidJson.append(itemsSize - i);
			if(i != items.size() - 1) {
				sortidJson.append(",");
			}
		}
		sortidJson.append("]");
		System.out.println("sortidJson : " + sortidJson.toString());
		paramMap.put("sortid", sortidJson.toString());

        HttpService.getInstance().callService(getString(R.string.mychannelAdd), paramMap,
				new HttpServiceHandler() {}, 10);
	}

	/** 向本地存储栏目数据 **/
	public void saveChannelsToLocal() {
		SharedPreferences.Editor editor = localChannelsPreferences.edit();
		String tempId = new String();
		String tempName = new String();
		for (int i = 0; i < items.size(); i++) {
			if(i == items.size() - 1) {
				tempId += items.get(i).getCid();
				tempName += items.get(i).getChannelname();
			} else {
				tempId += items.get(i).getCid() + ",";
				tempName += items.get(i).getChannelname() + ",";
			}
		}
		editor.putString(LOCAL_CHANNELS_KEY, tempId);
		editor.putString(LOCAL_CHANNELS_LABEL_KEY, tempName);
		editor.commit();
	}

	/** 根据已选数量和可供选择数量计算弹出框高度 **/
	public int getLinesCount() {
		int linesCount = 0;
		if(items.size() % 4 != 0) {
			linesCount = linesCount + items.size() / 4 + 1;
		} else {
			linesCount = linesCount + items.size() / 4;
		}
		if(unitems.size() % 4 != 0) {
			linesCount = linesCount + unitems.size() / 4 + 1;
		} else {
			linesCount = linesCount + unitems.size() / 4;
		}
		return linesCount + 1;
	}

	/** 弹出选择栏目窗口 **/
	public void showChannelsEditWindow(View v) {
		LayoutInflater layoutInflater =
        (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.popup_window, null);
		window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setHeight(getLinesCount() * 106 + 55);
		// Dismissal is the only point where the edited selection takes effect. It saves locally,
		// saves to the server when logged in, records update time and closes the database of every
		// old page, then builds one new page per selected channel in order and refreshes the
		// first. contentViews.get(0) needs at least one selected channel.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				saveChannelsToLocal();
				if(TalraTixApplication.userinfo != null) {
					saveChannelService();
				}				
				container.setEditState(false);
				for (ContentView oldView : contentViews) {
					oldView.updateLastTime();
					oldView.closeDB();
				}
				contentViews.clear();
				for (int i = 0; i < items.size(); i++) {
					View vi = makeNewsView(items.get(i).getCid());
					container.addContainedView(vi, items.get(i).getChannelname());
				}
				mPager.setCurrentItem(0);
				mPager.getAdapter().notifyDataSetChanged();
		    	pageIndex = 0;
		    	contentViews.get(0).firstRefresh();				
		    	setMovableByPageIndex();
			}
		
		});
		// The grid uses the shared adapter field, a MyListAdapter over items, and setItems hands
		// it that same list.
		grid = (DragGridView) view.findViewById(R.id.gridView);
		unselectedGrid = (GridView) view.findViewById(R.id.unselected_gridView);
		grid.setAdapter(adapter);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setItems(items);
		grid.setVerticalSpacing(10);
		grid.setOnItemDragListener(new DragGridView.OnItemDragListener() {
			
			@Override
			public void onItemDragReady(int dragPosition) {
				// A 50 ms vibration signals that a long press has armed dragging.
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);  
				vibrator.vibrate(50);
			}

			@Override
			public void onItemChanged(int dragPosition, int movPosition) {
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 ignore taps, so the first two selected channels cannot be
				// removed here; any other tapped channel moves to the end of unitems.
				if (position != 0 && position != 1) {
					unitems.add(items.get(position));
					items.remove(position);
					((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();

					((BaseAdapter) unselectedGrid.getAdapter()).notifyDataSetChanged();

					// The height is recomputed because moving one channel can change the row count
					// of either grid.
					window.setHeight(getLinesCount() * 106 + 55);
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
				// The tapped unselected channel is appended to the end of the selection, which
				// also puts its page last after dismissal.
				items.add(unitems.get(position));
				unitems.remove(position);
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();

				((BaseAdapter) unselectedGrid.getAdapter()).notifyDataSetChanged();

				window.setHeight(getLinesCount() * 106 + 55);
			}
		});
		
		window.showAsDropDown(v);
	}

	/** 初始化新闻栏目列表(页面) **/
	private void InitMyViewPager() {
		container = (ViewContainer) findViewById(R.id.main_news_views);
		mPager = container.getMyViewPager();
		// Any touch on the pager stops the timer and blocks header stepping; lifting or cancelling
		// restarts a fresh timer. Returning false leaves the event to the pager.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showNextHeader = false;
				timer.cancel();
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					showNextHeader = true;
					startTimer();
				}
				return false;
			}
		});
		mPager.setViewPageTouchListener(new MyViewPager.ViewPageTouchListener() {
			
			@Override
			public boolean disallowInterceptInScrolling(MotionEvent ev) {
				View gallery = container.getSelectedContainedView().findViewWithTag("gallery");
				if(DensityUtil.isTouchInView(ev, gallery)) {
					return true;
				}
				View hScrollView = container.getHScrollView();
                if(hScrollView != null) {
                    if (DensityUtil.isTouchInView(ev, hScrollView)) {
                        return true;
                    }
                }
				return false;
			}
			
			@Override
			public boolean canBeDraggedReverse(MotionEvent ev) {
				View gallery = container.getSelectedContainedView().findViewWithTag("gallery");
				if(!DensityUtil.isTouchInView(ev, gallery)) {
					View hScrollView = container.getHScrollView();
					if(hScrollView != null) {
					    if(DensityUtil.isTouchInView(ev, hScrollView)) {
					        return false;
					    }
					}
					return true;
				}
				return false;
			}
		});
		container.setTabScroll(true);
		// Logged out: the stored selection is kept only for channels still equal to one in
		// defaultItems, then new channels are appended and the result saved. Stored "a,b,x" with x
		// gone from the server and c new gives a, b, c. Ids and names pair by index, so both
		// strings must have equal counts.
		if(TalraTixApplication.userinfo == null) {
			String local = localChannelsPreferences.getString(LOCAL_CHANNELS_KEY, "");
			String localLabel = localChannelsPreferences.getString(LOCAL_CHANNELS_LABEL_KEY, "");
			if (local != null
					&& !local.equals("")) {
				String[] localStrings = local.split(",");
				String[] localLabelStrings = localLabel.split(",");
	
				for (int i = 0; i < localStrings.length; i++) {
					Channel temp = new Channel(localStrings[i], localLabelStrings[i]);
					if(defaultItems.contains(temp)) {
						items.add(temp);
					}
				}
				if(newitems != null && newitems.size() > 0) {
					items.addAll(newitems);
				}
				saveChannelsToLocal();
	
				for (int i = 0; i < items.size(); i++) {
					View v = makeNewsView(items.get(i).getCid());
					container.addContainedView(v, items.get(i).getChannelname());
				}
			} else {
				// Nothing stored: items becomes the same list object as defaultItems, so later
				// popup edits change both.
				items = defaultItems;
				for (int i = 0; i < defaultItems.size(); i++) {
					View v = makeNewsView(defaultItems.get(i).getCid());
                    container.addContainedView(v, defaultItems.get(i).getChannelname());
				}
			}
		} else {
			// Logged in: items already holds what getUserChannelInitHandler parsed; new channels
			// are appended, and an empty result falls back to the defaults.
			if(newitems != null && newitems.size() > 0) {
				items.addAll(newitems);
			}
			if(items.isEmpty()) {
				items.addAll(defaultItems);
			}
			saveChannelsToLocal();
			for (int i = 0; i < items.size(); i++) {
				View v = makeNewsView(items.get(i).getCid());
				container.addContainedView(v, items.get(i).getChannelname());
			}
		}
		// Only puts the container into edit state and requests the full channel list; the popup
		// opens from getChannelHandler once the list arrives.
		container.getAddChannelButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				container.setEditState(true);
				getChannels();
			}
		});
		mPager.getAdapter().notifyDataSetChanged();

        container.setOnViewChangeListener(new MyOnViewChangeListener());
        container.setTurnPageListener(turnPageListener);

        pageIndex = 0;
        // Only the first page refreshes now; other pages refresh when MyOnViewChangeListener
        // selects them. At least one page must exist here.
        contentViews.get(0).firstRefresh();
		contentViews.get(0).getListDataAdapter().setAnimationStart(true);
		setMovableByPageIndex();
        startTimer();
	}
	
	/**
	 * Shared gate read by the timer thread and by changeHeader; false while a finger is down or
	 * the activity is paused.
	 */
	private boolean showNextHeader = true;
	/**
	 * First tick after five seconds, then every five seconds. The task runs on the timer's thread,
	 * so it only posts a Message; changeHeader handles it on the thread that created it, the
	 * activity's main thread.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	if(showNextHeader) {
                	changeHeader.sendMessage(new Message());
            	}
            }
          }, 5000, 5000);
	}

	/** 定时切换头部图片，到两端时反向 **/
	Handler changeHeader = new Handler() {
        boolean right = true;

        @Override
        public void handleMessage(Message msg) {
            if (showNextHeader) {
                AdvGalleryView gallery =
                        (AdvGalleryView) container.getSelectedContainedView().findViewWithTag("gallery");
                if(gallery._adv_Gallery.getSelectedItemPosition() >= gallery._adv_Gallery.getCount() - 1) {
                    right = false;
                } else if(gallery._adv_Gallery.getSelectedItemPosition() <= 0) {
                    right = true;
                }
                if(right) {
                    gallery._adv_Gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                } else {
                    gallery._adv_Gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                }
            }
        }
    };

    /** 初始化一个页面 **/
    private View makeNewsView(final String channelid) {
    	final String galleryChannelid = channelid;
        final ContentView contentView = new ContentView(context, channelid);

        final AdvGalleryView galleryView = new AdvGalleryView(context);
        galleryView.setTag("gallery");
        // Same pause-and-restart of the timer as the pager listener. The event is refused on a
        // down press while the left menu shows, or on any event while the right menu shows.
        galleryView.setGalleryTouchListener(new AdvGalleryView.GalleryTouchListener() {
            @Override
            public boolean allowToHandleEvent(MotionEvent event) {
            	showNextHeader = false;
            	timer.cancel();
            	if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            		showNextHeader = true;
            		startTimer();
            	}
                return ((event.getAction() == MotionEvent.ACTION_DOWN && slidingMenu.isShowingLeft()) || slidingMenu.isShowingRight()) ? false : true;
            }
        });

        contentView.setListDataManager("com.talratix.dataManager.NewsDataManager");
        galleryView.setListDataManager(contentView.getListDataManager());
        galleryView.setOnGalleryItemClickListener(new AdvGalleryView.OnGalleryItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery entries are either news, opened by id and modifytime, or ads, whose
                // first URL entry is parsed as the integer id for AdvDetailActivity.
                if (parent.getAdapter().getItem(position) instanceof NewsList) {
                    Intent intent = new Intent();
                    NewsList news = (NewsList) parent.getAdapter().getItem(position);
                    intent.setClass(context, NewsDetailActivity.class);
                    intent.putExtra(context.getString(R.string.id), news.getId());
                    intent.putExtra("modifytime", news.getModifytime());
                    context.startActivity(intent);
                } else {
                    AdvList adv = (AdvList) parent.getAdapter().getItem(position);
                    if (adv.getmUrl() != null && adv.getmUrl().size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, AdvDetailActivity.class);
                        intent.putExtra(context.getString(R.string.id), Integer.valueOf(adv.getmUrl().get(0)));
                        context.startActivity(intent);
                    }
                }
            }
        });
        contentView.addListHeaderView(galleryView);

        contentView.setListDataAdapter("com.talratix.adapter.NewsListAdapter");

        final NewsListAdapter adapter = (NewsListAdapter) contentView.getListDataAdapter();

        contentView.setItemClickListener(new ContentView.ItemClickListener() {
            @Override
            public void onItemClick(ListData data) {
                // For an ad row, the URL index comes from the adapter's current ad position, so
                // the ad on screen is the one opened.
                if (data instanceof AdvList) {
                    AdvList advItem = ((AdvList) data);
                    if (advItem.getmUrl() != null && advItem.getmUrl().size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(NewsActivity.this, AdvDetailActivity.class);
                        int id = Integer.valueOf(advItem.getmUrl().get(adapter.getCurrentAdvPosition()));
                        intent.putExtra(context.getString(R.string.id), id);
                        NewsActivity.this.startActivity(intent);
                    }
                } else {
                    Intent intent;
					NewsList newsItem = ((NewsList) data);
					// The content type picks the target screen and its extra flags; every branch
					// then gets the same id and modifytime extras after the switch.
					switch (newsItem.getContentType()) {
						case 1 :// 话题
						    intent = new Intent(context, TopicPointActivity.class);
		                    intent.putExtra("showMore", true);
							break;
						case 2 :// 组图
                            intent = new Intent(context, ImageDetailActivity.class);
                            intent.putExtra("title", newsItem.getTitle());
                            intent.putExtra("recycle", false);
							break;
						case 3 :// 通知通告
						    intent = new Intent(context, PartyDetailActivity.class);
                            intent.putExtra("showMore", true);
							break;
						case 4 :// 专题
						    intent = new Intent(context, NewsSpecialActivity.class);
						    intent.putExtra("spic", newsItem.getSpic());
							break;
						case 5 :// 推广
						    intent = new Intent(context, NewsDetailActivity.class);
						    intent.putExtra("tuiguang", true);
							break;
						default :// 新闻
					    	intent = new Intent(context, NewsDetailActivity.class);
					    	break;
					}

                    intent.putExtra(context.getString(R.string.id), newsItem.getId());
                    intent.putExtra("modifytime", newsItem.getModifytime());
                    context.startActivity(intent);
                }
            }
        });

        // All three callbacks build the same gallery request: the same channel as both channel and
        // ad cid, atype from resources, page size 3, and one ad. Pull and load call the service,
        // while loadLocal reads cached data.
        contentView.setUpRefreshListener(new ContentView.UpRefreshListener() {
            @Override
            public void upRefresh() {
                Map<String, String> galleryMap = new HashMap<String, String>();
                galleryMap.put("channelid", galleryChannelid);
                galleryMap.put("atype", context.getString(R.string.atype3));
                galleryMap.put("pageSize", "3");
                galleryMap.put("advCid", galleryChannelid);
                galleryMap.put("advPosition", "2");
                galleryMap.put("adv_atype", "h");
                galleryMap.put("advPage", "1");
                galleryMap.put("advLimit", "1");
                galleryView.callImagesService(galleryMap);
            }

            @Override
            public void load() {
                Map<String, String> galleryMap = new HashMap<String, String>();
                galleryMap.put("channelid", galleryChannelid);
                galleryMap.put("atype", context.getString(R.string.atype3));
                galleryMap.put("pageSize", "3");
                galleryMap.put("advCid", galleryChannelid);
                galleryMap.put("advPosition", "2");
                galleryMap.put("adv_atype", "h");
                galleryMap.put("advPage", "1");
                galleryMap.put("advLimit", "1");
                galleryView.callImagesService(galleryMap);
            }

            @Override
            public void loadLocal() {
                Map<String, String> galleryMap = new HashMap<String, String>();
                galleryMap.put("channelid", galleryChannelid);
                galleryMap.put("atype", context.getString(R.string.atype3));
                galleryMap.put("pageSize", "3");
                galleryMap.put("advCid", galleryChannelid);
                galleryMap.put("advPosition", "2");
                galleryMap.put("adv_atype", "h");
                galleryMap.put("advPage", "1");
                galleryMap.put("advLimit", "1");
                galleryView.loadLocal(galleryMap);
            }
        });
        
        // List request for this channel; unlike the gallery it uses the key natype and asks for up
        // to four ads of a different type and position.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("channelid", channelid);
        paramMap.put("natype", getString(R.string.atype3));
        paramMap.put("advCid", channelid);
        paramMap.put("adv_atype", "c");
        paramMap.put("advPosition", "3");
        paramMap.put("advPage", "1");
        paramMap.put("advLimit", "4");

        contentView.setParamMap(paramMap);
        // Cached content is loaded and the header shown at build time; the network refresh starts
        // separately through firstRefresh when the page is selected.
        contentView.loadLocal();
        contentView.showHeader();
        contentViews.add(contentView);

        return contentView;
    }

    /**
     * With one page or none, both menu edges are enabled. Otherwise only the first page enables
     * the right edge and only the last enables the left, so with five pages index 4 allows left
     * only and indexes 1 to 3 allow neither.
     */
    public void setMovableByPageIndex() {
    	if(contentViews.size() <= 1) {
    		slidingMenu.setRightMovable(true);
    		slidingMenu.setLeftMovable(true);
    	} else if(pageIndex == 0) {
    		slidingMenu.setRightMovable(true);
    		slidingMenu.setLeftMovable(false);
    	} else if (pageIndex == (contentViews.size() - 1)) {
    		slidingMenu.setRightMovable(false);
    		slidingMenu.setLeftMovable(true);
    	} else {
    		slidingMenu.setRightMovable(false);
    		slidingMenu.setLeftMovable(false);
		}
    }

    protected static final ListAdapter MyUnSelectedAdapter = null;

	@Override
	public void destroy() {
	    onDestroy();
	}
	/** 焦点移动时调用函数 **/
    public class MyOnViewChangeListener implements ViewContainer.OnViewChangeListener {
        @Override
        public void onViewSelected(int index) {
            pageIndex = index;
            contentViews.get(index).showHeader();
            contentViews.get(index).firstRefresh();
            for(int i = 0; i < contentViews.size(); i++) {
                contentViews.get(i).getListDataAdapter().setAnimationStart(false);
            }
            contentViews.get(index).getListDataAdapter().setAnimationStart(true);
            setMovableByPageIndex();
        }

        @Override
        public void onViewScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onViewScrollStateChanged(int state) {
        }
    }
	
	/**
	 * Shows the header of the neighbouring page in the turn direction; an index outside
	 * contentViews, such as page 0 turned by -1, is ignored.
	 */
	MyViewPager.TurnPageListener turnPageListener = new MyViewPager.TurnPageListener() {

        @Override
        public void turnPage(int direct) {
            int index = pageIndex + direct;
            if(index >= 0 && index < contentViews.size()) {
                contentViews.get(index).showHeader();
            }
        }
    };

	/** 已选栏目适配器 **/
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
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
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
	
	/** 未选栏目适配器 **/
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
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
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
	 * One adapter instance serves the drag grid of every popup shown.
	 */
	BaseAdapter adapter = new MyListAdapter();

	/** 获取用户栏目初始化 **/
	 private HttpServiceHandler getUserChannelInitHandler = new HttpServiceHandler() {
		// init registers this activity as the handler's context; the other two handlers do the
		// same.
		protected void init() {
			setContext(NewsActivity.this);
		}

		// Clears items and fills it from the response's data array. A parse error leaves whatever
		// was added before it, and InitMyViewPager runs either way, so an empty result falls back
		// to the defaults.
		protected boolean handlerResponse(String jsonStr) {
			try {
				items.clear();
				JsonObject json = new JsonParser().parse(jsonStr)
						.getAsJsonObject();
				JsonArray jsonArray = json.getAsJsonArray("data");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject object = (JsonObject) jsonArray.get(i);
					Channel channel = (new Gson()).fromJson(object,
							Channel.class);
					items.add(channel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			InitMyViewPager();
			return true;
		}

		// A failed request still builds pages, from whatever items holds at that point.
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			InitMyViewPager();
		}
	};
	
	/** 查询 **/
	private HttpServiceHandler getChannelInitHandler = new HttpServiceHandler() {
		protected void init() {
			setContext(NewsActivity.this);
		}

		// Reads the last saved default list, replaces defaultItems with the server list, and marks
		// as new every server channel absent from the saved list. Saved a, b with server a, b, c
		// gives newitems [c]; on first run nothing is saved, so nothing counts as new.
		protected boolean handlerResponse(String jsonStr) {
			newitems.clear();
			String local = localChannelsDefaultPreferences.getString(LOCAL_CHANNELS_DEFAULT_KEY, "");
			String localLabel = localChannelsDefaultPreferences.getString(LOCAL_CHANNELS_DEFAULT_LABEL_KEY, "");
			List<Channel> oldChannels = new ArrayList<Channel>();
			if (local != null
					&& !local.equals("")) {
				String[] localStrings = local.split(",");
				String[] localLabelStrings = localLabel.split(",");
				// The loop runs over the label count and indexes ids by the same position, so both
				// strings must split into equal counts.
				for (int i = 0; i < localLabelStrings.length; i++) {
					Channel tempChannel = new Channel(localStrings[i], localLabelStrings[i]);
					oldChannels.add(tempChannel);
				}
			}
			try {
				JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
				JsonArray jsonArray = json.getAsJsonArray("data");
				List<Channel> serverChannels = new ArrayList<Channel>();
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject object = (JsonObject) jsonArray.get(i);
					Channel channel = (new Gson()).fromJson(object, Channel.class);
					serverChannels.add(channel);
				}
				defaultItems.clear();
				defaultItems.addAll(serverChannels);
				if(oldChannels != null && oldChannels.size() > 0) {
					for (int i = 0; i < defaultItems.size(); i++) {
						if(!oldChannels.contains(defaultItems.get(i))) {
							newitems.add(defaultItems.get(i));
						}
					}
				}
				// Saved only when parsing succeeds, so a bad response keeps the earlier saved list.
				saveChannelsToLocalDefault();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Logged out, pages are built now; logged in, the user's channels are requested and
			// getUserChannelInitHandler builds the pages.
			if (TalraTixApplication.userinfo == null) {
				InitMyViewPager();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", TalraTixApplication.userinfo.getUid());
				HttpService.getInstance().callService(
						getString(R.string.getmychannel_service), params,
						getUserChannelInitHandler, 5);
			}
			return true;
		}

		// Only the logged-out path builds pages from this error callback, using the resource
		// defaults.
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (TalraTixApplication.userinfo == null) {
				InitMyViewPager();
			}
		}
	};

	/** 查询 **/
	private HttpServiceHandler getChannelHandler = new HttpServiceHandler() {
		protected void init() {
			setContext(NewsActivity.this);
		}

		// Every server channel not already selected goes to unitems. The popup is shown before
		// notifyDataSetChanged, because unselectedGrid is only assigned inside
		// showChannelsEditWindow.
		protected boolean handlerResponse(String jsonStr) {
			unitems.clear();
			JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
			JsonArray jsonArray = json.getAsJsonArray("data");
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject object = (JsonObject) jsonArray.get(i);
				Channel channel = (new Gson()).fromJson(object, Channel.class);
				if(!items.contains(channel)) {
					unitems.add(channel);
				}
			}
			showChannelsEditWindow(container.getAddChannelButton());
			((BaseAdapter) unselectedGrid.getAdapter()).notifyDataSetChanged();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return true;
		}

		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};
	
	/**
	 * Shows a loading dialog that the back key dismisses, then requests the full channel list;
	 * getChannelHandler opens the edit popup and closes the dialog.
	 */
	private void getChannels() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("栏目列表");
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("加载中...");
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
				return false;
			}

		});
		progressDialog.show();
		HttpService.getInstance().callService(
				getString(R.string.channels_service),
				new HashMap<String, String>(), getChannelHandler, 10);
	}

    /** 获取栏目 **/
    private void getChannelsInit() {
        HttpService.getInstance().callService(
                getString(R.string.channels_service),
                new HashMap<String, String>(), getChannelInitHandler, 5);
    }

    /**
     * A non-null timer means pages exist, so header stepping resumes on a fresh timer. Menu edges
     * are reapplied for the current page, and a Umeng analytics event is logged.
     */
    @Override
    protected void onResume() {
    	if(timer != null) {
    		showNextHeader = true;
    		startTimer();
    	}
    	setMovableByPageIndex();
    	MobclickAgent.onEvent(this, "新闻");
        super.onResume();
    }

    /**
     * Cancels the timer and closes the gate so a message already queued does not step the gallery
     * while paused.
     */
    @Override
    protected void onPause() {
    	if(timer != null) {
        	showNextHeader = false;
    		timer.cancel();
    	}
        super.onPause();
    }

    /**
     * Each page records its last update time before its database is closed, matching what popup
     * dismissal does for the pages it replaces.
     */
    @Override
    protected void onDestroy() {
    	for(ContentView contentView : contentViews) {
    		contentView.updateLastTime();
    		contentView.closeDB();
    	}
        super.onDestroy();
    }

}
