/*
 * Shows one news channel as a refreshable list topped by an image gallery that advances by itself,
 * inside a paged ViewContainer. The root view is kept across view recreation and reattached, and
 * the pages are built only once, guarded by firstonCreate. A Timer posts to the changeHeader
 * handler every five seconds while showNextHeader is true, stepping the gallery back and forth.
 * Touching the pager or the gallery cancels the timer and starts a new one on release, and onPause
 * and onResume stop and restart it. Tapping a gallery item or a list row opens a detail activity
 * carrying the item's id.
 */
package com.talratix.dangjian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.talratix.AdvDetailActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.entity.AdvList;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.refreshListView.ContentView;
import com.talratix.util.DensityUtil;
import com.talratix.widget.AdvGalleryView;
import com.talratix.widget.MyViewPager;
import com.talratix.widget.ViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DangjianNewsFragment extends Fragment {
	protected static final ListAdapter MyUnSelectedAdapter = null;

	private Context mContext;
	
	private ViewContainer container;

	private View rootView;

	private MyViewPager mPager;

	private int pageIndex;

	List<ContentView> contentViews = new ArrayList<ContentView>();
	
	private Timer timer;

	/**
	 * Gates auto-advance; it is checked both when a timer tick fires and again when the handler
	 * processes the message.
	 */
	private boolean showNextHeader = true;
	
	private boolean firstonCreate = true;
	ProgressDialog progressDialog;
	PopupWindow window;

	/**
	 * Moves the current page's gallery back and forth: right turns false on the last item and true
	 * again on the first. With three items the selection goes 0, 1, 2, then 1, 0, then 1 again.
	 */
	Handler changeHeader = new Handler() {
		boolean right = true;

		public void handleMessage(Message msg) {
			if (showNextHeader) {
				AdvGalleryView gallery = (AdvGalleryView) container
						.getSelectedContainedView().findViewWithTag("gallery");
				if (gallery._adv_Gallery.getSelectedItemPosition() >= gallery._adv_Gallery
						.getCount() - 1) {
					right = false;
				} else {
					if (gallery._adv_Gallery.getSelectedItemPosition() <= 0) {
						right = true;
					}
				}
				if (right) {
					// Sending a D-pad key to the gallery moves its selection by one item, as a key
					// press would.
					gallery._adv_Gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				} else {
					gallery._adv_Gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}	
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached root view may still be attached to the parent from an earlier creation; it must
		// be detached first, or returning it throws because a view can have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		else {
			rootView = inflater.inflate(R.layout.dangjian_news, null);
			
			this.container = (ViewContainer) rootView
					.findViewById(R.id.dangjian_news_views);
		}
		rootView.findViewById(R.id.dangjian_head_leftbtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				getActivity().finish();
			}}); 
		// Pages are built only on the first creation; later calls return the cached rootView,
		// which already holds them.
		if (firstonCreate) {
			InitMyViewPager();
		}
		return rootView;
	}

	private void InitMyViewPager() {
		mPager = container.getMyViewPager();
		mPager.setOnTouchListener(onMyViewPagerTouchListener);
		mPager.setViewPageTouchListener(pageTouchListener);
		// 标签下划线是否允许滚动
		container.setTabScroll(false);
		
		// Each channel id yields one page, and makeNewsView appends that page's ContentView to
		// contentViews in the same order, so pageIndex indexes both the container pages and that
		// list.
		String[] channelIdArray = {"58"};
		for (int i = 0; i < channelIdArray.length; i++) {
			View v = makeNewsView(channelIdArray[i]);
			container.addContainedView(v,"党建新闻");
		}
		mPager.getAdapter().notifyDataSetChanged();
		// 设置切换页面监听
		container.setOnViewChangeListener(onViewChangeListener);
		container.setTurnPageListener(turnPageListener);
		// Always true here, because this method runs only while firstonCreate holds; the first
		// page loads from the network, animates, and the header timer starts.
		if (firstonCreate) {
			pageIndex = 0;
			contentViews.get(0).firstRefresh();
			contentViews.get(0).getListDataAdapter().setAnimationStart(true);
			setMovableByPageIndex();
			startTimer();
		}
		// 去掉ViewContainer的头
		container.getTabll_outside().setVisibility(View.GONE);
		// Cleared last so that later onCreateView calls skip rebuilding the pages.
		firstonCreate = false;
	}

	MyOnViewChangeListener onViewChangeListener = new MyOnViewChangeListener();

	
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so every restart makes a new one. The
	 * first tick fires after 5000 ms and then every 5000 ms. The task runs on the timer's thread,
	 * so it only posts a message and leaves the views to the handler.
	 */
	private void startTimer(){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (showNextHeader) {
					changeHeader.sendMessage(new Message());
				}
			}
		}, 5000, 5000);
	}
	
	private View makeNewsView(String channelid) {
		final String galleryChannelid = channelid;
		final ContentView contentView = new ContentView(mContext,channelid); 
		final AdvGalleryView galleryView = new AdvGalleryView(mContext);
		galleryView.setTag("gallery");
		// Any gallery touch stops auto-advance; UP or CANCEL restarts it with a fresh timer.
		// Returning true lets the gallery handle every event.
		galleryView.setGalleryTouchListener(new AdvGalleryView.GalleryTouchListener(){
			@Override
			public boolean allowToHandleEvent(MotionEvent event) {
				showNextHeader = false;
				timer.cancel();
				if( event.getAction()== MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
					showNextHeader = true;
					startTimer();
				}
				return true;
			}
		});
		contentView.setListDataManager("com.talratix.dangjian.NewsDataManager");

		// The gallery and the list share one data manager, which setListDataManager above builds
		// from a class name.
		galleryView.setListDataManager(contentView.getListDataManager());
	
		galleryView.setOnGalleryItemClickListener(new AdvGalleryView.OnGalleryItemClickListener(){
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The gallery adapter can hold news items or adverts; any item that is not a
				// NewsList is cast to AdvList. The advert id is the first getmUrl entry, which
				// Integer.valueOf parses and so must be a decimal integer string.
				if(((Adapter) parent.getAdapter()).getItem(position) instanceof NewsList ){
					NewsList news = (NewsList) ((Adapter) parent.getAdapter()).getItem(position);
					intent.setClass(mContext, NewsDetailActivity.class);
					intent.putExtra("fromDangjian", true);
					intent.putExtra(mContext.getString(R.string.id),(news).getId());
					intent.putExtra("modifytime",(news).getModifytime());
				}
				else{
					AdvList advlist = (AdvList) ((Adapter) parent.getAdapter()).getItem(position);
					intent.setClass(mContext, AdvDetailActivity.class);
					intent.putExtra(mContext.getString(R.string.id),Integer.valueOf((advlist).getmUrl().get(0)));
				}	
				mContext.startActivity(intent);
			}
			
		});
		
		contentView.addListHeaderView(galleryView);

		contentView.setListDataAdapter("com.talratix.dangjian.NewsListAdapter");
		NewsListAdapter listDataAdapter = (NewsListAdapter) contentView
				.getListDataAdapter();
		contentView.setItemClickListener(new ContentView.ItemClickListener(){
			@Override
			public void onItemClick(ListData data) {
				NewsList newsItem = (NewsList)data;
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra("fromDangjian", true);
				intent.putExtra(mContext.getString(R.string.id),(newsItem).getId());
				intent.putExtra("modifytime",(newsItem).getModifytime());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		// All three callbacks request gallery images for the same channel, with atype3 and
		// pageSize 3. upRefresh and load call the image service, while loadLocal reads the
		// gallery's local data instead.
		contentView.setUpRefreshListener(new ContentView.UpRefreshListener(){

			@Override
			public void upRefresh() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("channelid", galleryChannelid);
				paramMap.put("atype", mContext.getString(R.string.atype3));
				paramMap.put("pageSize", "3");
				galleryView.callImagesService(paramMap);
			}
			@Override
			public void load() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("channelid", galleryChannelid);
				paramMap.put("atype", mContext.getString(R.string.atype3));
				paramMap.put("pageSize", "3");
				galleryView.callImagesService(paramMap);
			}
			@Override
			public void loadLocal() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("channelid", galleryChannelid);
				paramMap.put("atype", mContext.getString(R.string.atype3));
				paramMap.put("pageSize", "3");
				galleryView.loadLocal(paramMap);
			}
		});

		// The list's own request parameters go under the key natype, not atype. loadLocal fills
		// the page from local storage before any network refresh, which firstRefresh triggers on
		// first init or when the page is selected.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelid", channelid);
		paramMap.put("natype", getString(R.string.atype3));
		contentView.setParamMap(paramMap);
		contentView.loadLocal();
		contentView.showHeader();

		contentViews.add(contentView);

		return contentView;
	}

	/**
	 * direct is added to the current page index: from page 0 with direct 1 it shows page 1's
	 * header. Results outside contentViews are ignored, so with one page both 1 and -1 do nothing.
	 */
	MyViewPager.TurnPageListener turnPageListener = new MyViewPager.TurnPageListener() {
		@Override
		public void turnPage(int direct) {
			int number = pageIndex + direct;
			if (number >= 0 && number < contentViews.size()) {
				contentViews.get(number).showHeader();
			}
			
		}
	};

	/**
	 * Both methods test the same region, the current page's gallery or the container's horizontal
	 * scroll view. Inside it, reverse dragging is refused and interception is disallowed, so those
	 * views keep horizontal swipes instead of the pager.
	 */
	MyViewPager.ViewPageTouchListener pageTouchListener = new MyViewPager.ViewPageTouchListener() {
		@Override
		public boolean canBeDraggedReverse(MotionEvent ev) {
			boolean bool = true;
			View galleryView = container.getSelectedContainedView()
					.findViewWithTag("gallery");
			if (DensityUtil.isTouchInView(ev, galleryView)) {
				bool = false;
			} else {
				View hScrollView = container.getHScrollView();
				if (hScrollView != null
						&& DensityUtil.isTouchInView(ev, hScrollView)) {
					bool = false;
				}
			}
			return bool;
		}

		@Override
		public boolean disallowInterceptInScrolling(MotionEvent ev) {
			boolean bool = false;
			View galleryView = container.getSelectedContainedView()
					.findViewWithTag("gallery");
			if (DensityUtil.isTouchInView(ev, galleryView)) {
				bool = true;
			} else {
				View hScrollView = container.getHScrollView();
				if (hScrollView != null
						&& DensityUtil.isTouchInView(ev, hScrollView)) {
					bool = true;
				}
			}
			return bool;
		}
	};

	/**
	 * Every pager touch cancels the timer, and UP or CANCEL starts a new one. Returning false lets
	 * the pager still handle the event.
	 */
	private View.OnTouchListener onMyViewPagerTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			showNextHeader = false;
			timer.cancel();
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				showNextHeader = true;
				startTimer();
			}
			return false;
		}};
	
	

	public class MyOnViewChangeListener implements
			ViewContainer.OnViewChangeListener {

		@Override
		public void onViewScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onViewScrollStateChanged(int state) {
		}

		/**
		 * Records the new page, shows and refreshes it, and turns list animation on only for its
		 * adapter.
		 */
		@Override
		public void onViewSelected(int index) {
			pageIndex = index;
			contentViews.get(pageIndex).showHeader();
			contentViews.get(pageIndex).firstRefresh();
			for (int i = 0; i < contentViews.size(); i++) {
				contentViews.get(i).getListDataAdapter().setAnimationStart(false);
			}
			contentViews.get(pageIndex).getListDataAdapter().setAnimationStart(true);
			setMovableByPageIndex();
		}
	}

	public void setMovableByPageIndex() {

	}

	/**
	 * The timer exists once the pages are built; cancelling it before startTimer stops two timers
	 * from running at once.
	 */
	@Override
	public void onResume() {
		setMovableByPageIndex();
		if(timer!=null){
			timer.cancel();
			showNextHeader = true;
			startTimer();
		}
		super.onResume();
	}
	

	@Override
	public void onPause() {
		// showNextHeader is cleared as well, so a message already queued before the cancel does
		// nothing when the handler runs it.
		if(timer!=null){
			showNextHeader = false;
			timer.cancel();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Each page records its last update time and then closes its database.
		for(ContentView v : contentViews){
			v.updateLastTime();
			v.closeDB();
		}
		super.onDestroy();
	}
}
