/*
 * Shows a user-chosen set of news channels as swipeable pages, each backed by a ContentView, and
 * lets the user edit which channels appear. onCreate seeds four default channels; onCreateView
 * runs InitMyViewPager once, which restores the saved selection from SharedPreferences, keeps only
 * channels still in defaultItems, and builds one page per channel. The add-channel button fetches
 * the full channel list through HttpService; getChannelHandler fills unitems and opens a popup
 * with two grids where taps move channels between items and unitems. Dismissing the popup saves
 * items and rebuilds every page; contentViews keeps the same order as the pages, so pageIndex
 * indexes both.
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

public class DangjianLearnFragment extends Fragment{

	/**
	 * Preference file and key names: one file holds the user's chosen channels and one holds the
	 * last channel list received from the server, each with an id key and a label key.
	 */
	private final String LOCAL_CHANNELS = "localChannels";
	private final String LOCAL_CHANNELS_KEY = "localChannels_key";
	private final String LOCAL_CHANNELS_LABEL_KEY = "localChannels_label_key";
	private final String LOCAL_CHANNELS_DEFAULT = "localChannels_default";
	private final String LOCAL_CHANNELS_DEFAULT_KEY = "localChannels_default_key";
	private final String LOCAL_CHANNELS_DEFAULT_LABEL_KEY = "localChannels_default_label_key";

	
	
	private MyViewPager mPager;
	DragGridView grid;
	GridView unselectedGrid;
	
	
	/**
	 * The expression new MyUnSelectedAdapter() further down constructs the inner class of the same
	 * name; this field itself stays null.
	 */
	protected static final ListAdapter		MyUnSelectedAdapter	= null;
	/**
	 * items is the user's selection in page order, unitems holds the channels offered for adding,
	 * defaultItems is the allowed channel set, and newitems holds server channels not seen in the
	 * previous saved default list.
	 */
	List<Channel>	items;
	List<Channel>	unitems;
	List<Channel>	defaultItems;
	List<Channel>	newitems;
	SharedPreferences localChannelsPreferences;
	SharedPreferences	localChannelsDefaultPreferences;
	ProgressDialog progressDialog;
	PopupWindow window;
	BaseAdapter			adapter = new MyListAdapter();
	private Context mContext;
	/**
	 * Holds one ContentView per page, in the order they were added to the container, so index i is
	 * page i.
	 */
	List<ContentView> contentViews = new ArrayList<ContentView>();
	private ViewContainer container;
    private int pageIndex;
    /**
     * Guards the first-page refresh in InitMyViewPager and keeps onCreateView from building the
     * pages again when the view is recreated.
     */
    private boolean firstonCreate = true;
    private View rootView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The preference files and the list of allowed channels are set up here, before
        // onCreateView, because InitMyViewPager reads all of them.
        mContext = getActivity();
        this.items = new ArrayList<Channel>();
        this.unitems = new ArrayList<Channel>();
        this.defaultItems = new ArrayList<Channel>();
        this.newitems = new ArrayList<Channel>();
        this.localChannelsPreferences = mContext.getSharedPreferences(LOCAL_CHANNELS, 0);
        this.localChannelsDefaultPreferences =  mContext.getSharedPreferences(LOCAL_CHANNELS_DEFAULT, 0);
        // Hard-coded fallback channels (id, display name) used when nothing has been saved;
        // getChannelInitHandler can replace them with the server's list.
        Channel c1 = new Channel("72","读书频道");
        Channel c2 = new Channel("73","党史党政");
        Channel c3 = new Channel("74","影视文艺");
        Channel c4 = new Channel("75","路线方针");
        defaultItems.add(c1);
		defaultItems.add(c2);
		defaultItems.add(c3);
		defaultItems.add(c4);
    }
    
   
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {       
    	  // The root view is inflated only once and reused; on a later call it is detached from
    	  // its old parent first, because a view can have only one parent.
    	  if (rootView == null) {
              rootView = inflater.inflate(
                      R.layout.dangjian_news, null);

              this.container = (ViewContainer) rootView.findViewById(R.id.dangjian_news_views);
          } else {
              ViewGroup parent = (ViewGroup) rootView.getParent();
              if (parent != null) {
                  parent.removeView(rootView);
              }
          }
		  rootView.findViewById(R.id.dangjian_head_leftbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		
		if(firstonCreate){
			InitMyViewPager();
		}
      
        return rootView;
    }
    
	
	
	/**
	 * Writes defaultItems as two parallel comma-joined strings, for example ids "72,73,74,75" and
	 * the matching names, with no trailing comma; an empty list stores empty strings.
	 * getChannelInitHandler reads these back to detect new channels.
	 */
	public void saveChannelsToLocalDefault(){
		SharedPreferences.Editor editor = localChannelsDefaultPreferences.edit();
		String tempId=new String();
		String tempName=new String();
		for(int i=0;i<defaultItems.size();i++){
			if(i == defaultItems.size()-1){
				tempId+=defaultItems.get(i).getId();
				tempName+=defaultItems.get(i).getChannelname();
			}else{
				tempId +=defaultItems.get(i).getId()+",";
	       		tempName +=defaultItems.get(i).getChannelname()+",";
			}
		}
		editor.putString(LOCAL_CHANNELS_DEFAULT_KEY, tempId);
		editor.putString(LOCAL_CHANNELS_DEFAULT_LABEL_KEY, tempName);
		editor.commit();
	}
	
	/**
	 * Same encoding as saveChannelsToLocalDefault but for items; InitMyViewPager splits these
	 * strings to restore the selection, so the i-th id must pair with the i-th name.
	 */
	public void saveChannelsToLocal(){
		SharedPreferences.Editor editor = localChannelsPreferences.edit();
		String tempId=new String();
		String tempName=new String();
		for(int i=0;i<items.size();i++){
			if(i == items.size()-1){
				tempId+=items.get(i).getId();
				tempName+=items.get(i).getChannelname();
			}else{
				tempId +=items.get(i).getId()+",";
	       		tempName +=items.get(i).getChannelname()+",";
			}
		}
		editor.putString(LOCAL_CHANNELS_KEY, tempId);
		editor.putString(LOCAL_CHANNELS_LABEL_KEY, tempName);
		editor.commit();
	}
	
	/**
	 * Builds the channel-edit popup under v. The caller must have filled unitems first, since the
	 * lower grid reads it at once.
	 */
	public void showChannelsEditWindow(View v){
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.popup_window, null);
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());

		// Height grows with the grids: lines times 106 plus 55. With 6 selected and 3 unselected
		// channels, getLinesCount gives 4, so the height is 479 pixels.
		window.setHeight(getLinesCount()*106+55);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
		    @Override
		    public void onDismiss() {
		    	// On close the edit is applied: the selection is saved, each old page records its
		    	// last time and closes its database, and new pages are built from items in their
		    	// current order.
		    	saveChannelsToLocal();
		    	container.setEditState(false);
		    	for(ContentView old : contentViews){
		    		old.updateLastTime();
		    		old.closeDB();
		    	}
		    	contentViews.clear();
		    	for (int i = 0; i < items.size(); i++) {
					View vi = makeNewsView(items.get(i).getId());
					container.addContainedView(vi,
							items.get(i).getChannelname());
				}
		    	mPager.setCurrentItem(0);
		    	mPager.getAdapter().notifyDataSetChanged();
		    	pageIndex = 0;
		    	// Assumes items is not empty; the two locked positions in the upper grid keep at
		    	// least two channels there when it started with two or more.
		    	contentViews.get(0).firstRefresh();
		    	setMovableByPageIndex();
		    	
		    }
		});
		grid = (DragGridView)view.findViewById(R.id.gridView);
		unselectedGrid = (GridView)view.findViewById(R.id.unselected_gridView);
		grid.setAdapter(adapter);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The drag grid receives the same list object the adapter reads, so reordering by drag
		// shows up in items.
		grid.setItems(items);
		grid.setVerticalSpacing(10);
		grid.setOnItemDragListener(new DragGridView.OnItemDragListener() {
			
			@Override
			public void onItemDragReady(int dragPosition) {
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);  
		        // A 50 ms vibration signals that the pressed cell can now be dragged.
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
				// The first two channels are fixed and cannot be removed; any other tapped channel
				// moves to the end of unitems, both grids redraw, and the popup height is
				// recomputed.
				if(position != 0 && position != 1){
					unitems.add(items.get(position));
	 		   	 	items.remove(position);
	 		   	 	 ((BaseAdapter)grid.getAdapter()).notifyDataSetChanged();
	 		   	 	 ((BaseAdapter)unselectedGrid.getAdapter()).notifyDataSetChanged();
	 		   	 	 window.setHeight(getLinesCount()*106+55);
				}
			}
		});
		unselectedGrid.setAdapter(new MyUnSelectedAdapter());
		unselectedGrid.setVerticalSpacing(10);
		unselectedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		unselectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Tapping an unselected channel appends it to items, so it becomes the last page
				// once the popup is dismissed.
				items.add(unitems.get(position));
				unitems.remove(position);
				((BaseAdapter)grid.getAdapter()).notifyDataSetChanged();
				((BaseAdapter)unselectedGrid.getAdapter()).notifyDataSetChanged();
				window.setHeight(getLinesCount()*106+55);
			}
		});
		
		
		window.showAsDropDown(v);
	}
	
	/**
	 * Returns the grid rows needed at four cells per row, rounded up for each grid, plus one row.
	 * Example: 5 selected gives 2 rows, 0 unselected gives 0, so the result is 3.
	 */
	public int getLinesCount(){
		int linesCount = 0;
		if(items.size() % 4 != 0){
			linesCount=linesCount + items.size()/4 +1;
		}else{
			linesCount=linesCount + items.size()/4;
		}
		if(unitems.size() % 4 != 0){
			linesCount=linesCount + unitems.size()/4 +1;
		}else{
			linesCount=linesCount + unitems.size()/4;
		}
		linesCount +=1;
		return linesCount;
	}
	
	
	private ViewContainer.OnViewChangeListener onViewChangeListener = new MyOnViewChangeListener();
	
	/**
	 * On a page change, records pageIndex, shows that page's header, triggers its first refresh,
	 * and turns list animation off on every page, then back on only for the selected one.
	 */
	public class MyOnViewChangeListener implements ViewContainer.OnViewChangeListener{

		@Override
		public void onViewSelected(int arg0) {
        	pageIndex = arg0;
        	contentViews.get(arg0).showHeader();
        	contentViews.get(arg0).firstRefresh();
        	for(int i=0;i<contentViews.size();i++){
        		contentViews.get(i).getListDataAdapter().setAnimationStart(false);
        	}
        	contentViews.get(arg0).getListDataAdapter().setAnimationStart(true);
			setMovableByPageIndex();
		}
		@Override
		public void onViewScrollStateChanged(int s) {}
		@Override
		public void onViewScrolled(int position, float positionOffset,
				int positionOffsetPixels) {}
		
	}
	
	/**
	 * While swiping, shows the header of the neighbouring page pageIndex + direct, ignoring
	 * indexes outside the page list.
	 */
	private MyViewPager.TurnPageListener turnPageListener = new MyViewPager.TurnPageListener(){
		@Override
		public void turnPage(int direct) {
			int index = pageIndex + direct;
			if(index>=0&&index<contentViews.size()){
				contentViews.get(index).showHeader();
			}
		}
	};
	
	/**
	 * Connects the pager to the container, restores the channel selection, and builds one page per
	 * channel. getChannelInitHandler also calls it after a server response or error.
	 */
	private void InitMyViewPager() {
		this.mPager = container.getMyViewPager();
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() != MotionEvent.ACTION_UP) {
					ev.getAction();
				}
				return false;
			}
		});
		// Touches inside the horizontal tab strip belong to the strip: there the pager refuses a
		// reverse drag and claims no interception; with no strip, reverse drags are always
		// allowed.
		mPager.setViewPageTouchListener(new MyViewPager.ViewPageTouchListener() {
			@Override
			public boolean canBeDraggedReverse(MotionEvent ev) {
				View hScrollView = container.getHScrollView();
				if (hScrollView == null)
					return true;
				boolean inOutside = !DensityUtil.isTouchInView(ev,
						hScrollView);
				return inOutside;
			}

			@Override
			public boolean disallowInterceptInScrolling(MotionEvent ev) {
				View hScrollView = container.getHScrollView();
				if (hScrollView == null)
					return false;
				boolean inSide = DensityUtil.isTouchInView(ev,
						hScrollView);
				return inSide;
			}
		});
		container.setTabScroll(true);
		// The add-channel button is hidden here, though its click handler is still set below.
		container.getAddChannelButton().setVisibility(View.GONE);
		String local = localChannelsPreferences.getString(LOCAL_CHANNELS_KEY, "");
		String localLabel = localChannelsPreferences.getString(LOCAL_CHANNELS_LABEL_KEY, "");
       	// Restores the saved selection: a saved channel is kept only if defaultItems contains it
       	// under Channel.equals, then channels new on the server are appended, and the result is
       	// saved again.
       	if (local!=null&&!local.equals("") ){
       		String[] localStrings = local.split(",");
       		String[] localLabelStrings = localLabel.split(",");
       		for(int i=0;i<localStrings.length;i++){
       			Channel temp = new Channel(localStrings[i],localLabelStrings[i]);
       			if(defaultItems.contains(temp)){
       				items.add(temp);
       			}
       		}
       		if(newitems!=null&&newitems.size()>0){
     			 items.addAll(newitems);
     		}
       		saveChannelsToLocal();
			
			for (int i = 0; i < items.size(); i++) {
				View v = makeNewsView(items.get(i).getId());
				container.addContainedView(v,
						items.get(i).getChannelname());
			}
     	}else{
     		// With nothing saved, items becomes the same list object as defaultItems, so later
     		// edits to items also change defaultItems. The pages here are keyed by getCid rather
     		// than getId.
     		items = defaultItems;
    		for (int i = 0; i < defaultItems.size(); i++) {
				View v = makeNewsView(defaultItems.get(i).getCid());
				container.addContainedView(v,
						defaultItems.get(i).getChannelname());
			}
     	}
    	
		container.getAddChannelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the container in edit mode, then fetches the channel list;
				// getChannelHandler opens the popup when the response arrives.
				container.setEditState(true);
				getChannels();
			}
		});
		mPager.getAdapter().notifyDataSetChanged();
		container.setOnViewChangeListener(onViewChangeListener);
		container.setTurnPageListener(turnPageListener);
		// Only the first build refreshes page 0 and starts its animation; when the
		// onViewChangeListener fires later, it does this for each selected page.
		if(firstonCreate){
			pageIndex = 0;
	    	contentViews.get(0).firstRefresh();
	    	contentViews.get(0).getListDataAdapter().setAnimationStart(true);
			setMovableByPageIndex();
    	}
		firstonCreate = false;
	}

	/**
	 * Creates the ContentView for one channel, sets its data manager and adapter classes by name,
	 * and registers it in contentViews, which is what keeps contentViews aligned with the pages.
	 */
	private View makeNewsView(String channelid) {
		ContentView contentView = new ContentView(mContext, channelid);
		contentView.setListDataManager("com.talratix.dangjian.NewsDataManager");
		contentView.setListDataAdapter("com.talratix.dangjian.NewsListAdapter");
		NewsListAdapter listDataAdapter = (NewsListAdapter) contentView
				.getListDataAdapter();

		contentView.setItemClickListener(new ContentView.ItemClickListener() {
 
			@Override
			public void onItemClick(ListData data) {
				NewsList newsItem = (NewsList) data;
				Intent intent = new Intent();
				intent.setClass(mContext, NewsDetailActivity.class);
				// The detail screen receives a flag marking it as opened from here, the item id
				// under the key from the R.string.id resource, and the item's modify time.
				intent.putExtra(
						"fromDangjian", true);
				intent.putExtra(
						mContext.getString(R.string.id),
						newsItem.getId());
				intent.putExtra("modifytime",
						newsItem.getModifytime());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从Activity启动不需要加这句
				mContext.startActivity(intent);
			}
		});
		contentView.setUpRefreshListener(new ContentView.UpRefreshListener() {

			@Override
			public void upRefresh() {
			}

			@Override
			public void loadLocal() {
				
			}

			@Override
			public void load() {
				
			}

			
		});
		// Request parameters for this channel's list: the channel id and the natype value from
		// resources.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelid", channelid);
		paramMap.put("natype", getString(R.string.atype3));
		contentView.setParamMap(paramMap);
		// Cached items are loaded and the header shown before the page is displayed; a network
		// refresh happens later through firstRefresh.
		contentView.loadLocal();
		contentView.showHeader();
		contentViews.add(contentView);
		return contentView;
	}

	public void setMovableByPageIndex(){
		
	}
    /**
     * Adapter for the selected-channel grid, reading items directly, so callers must call
     * notifyDataSetChanged after changing the list.
     */
    class  MyListAdapter extends BaseAdapter{  
		   
	     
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
	  
	   
		class ViewHolder {
			public TextView title;
		}
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
		    // Cells are reused: a new cell caches its title view in a ViewHolder tag, and a
		    // recycled cell reads it back instead of searching again.
		    ViewHolder viewHolder = null;
		    if (convertView == null) {
		     convertView = getActivity().getLayoutInflater().inflate(R.layout.drag_grid_item, null);  
		     viewHolder = new ViewHolder();
		     viewHolder.title = (TextView) convertView.findViewById(R.id.drag_item_title);
		     convertView.setTag(viewHolder);
		     
		    } else {
		     viewHolder = (ViewHolder) convertView.getTag();
		    }
		    viewHolder.title.setText(items.get(position).getChannelname());  
		    return convertView;  
	   }  
	   
	   

	}  
    
    /**
     * Adapter for the unselected grid; it works like MyListAdapter but reads unitems and uses its
     * own cell layout.
     */
    class  MyUnSelectedAdapter extends BaseAdapter{  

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
	  
	   
		class ViewHolder {
			public TextView title;
		}
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder = null;
		    if (convertView == null) {
		     convertView = getActivity().getLayoutInflater().inflate(R.layout.drag_grid_unitem, null);  
		     viewHolder = new ViewHolder();
		     viewHolder.title = (TextView) convertView.findViewById(R.id.drag_unitem_title);
		     convertView.setTag(viewHolder);
		     
		    } else {
		     viewHolder = (ViewHolder) convertView.getTag();
		    }
		    viewHolder.title.setText(unitems.get(position).getChannelname());  
		    return convertView;  
	   }  
	   
	   

	}
    
    /**
     * Handles the server's channel list at start: it replaces defaultItems with the server list
     * and marks as new any channel missing from the previously saved default list.
     */
    private HttpServiceHandler	getChannelInitHandler		= new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(mContext);
		}

		@Override
		protected boolean handlerResponse(String response) {
			defaultItems.clear();
			newitems.clear();
			String local = localChannelsDefaultPreferences.getString(LOCAL_CHANNELS_DEFAULT_KEY, "");
			String localLabel = localChannelsDefaultPreferences.getString(LOCAL_CHANNELS_DEFAULT_LABEL_KEY, "");
			List<Channel> oldChannels = new ArrayList<Channel>();
			 // The saved default list is split into id/label pairs; an empty value means no
			 // earlier list, and then no channel counts as new.
			 if (local!=null&&!local.equals("")){
		       	String[] localStrings = local.split(",");
		       	String[] localLabelStrings = localLabel.split(",");
		       	for(int i=0;i<localLabelStrings.length;i++){
		       		Channel tempChannel = new Channel(localStrings[i],localLabelStrings[i]);
		       		oldChannels.add(tempChannel);
		       	}
			 }
			
			try {
				JsonParser parser = new JsonParser();
				JsonObject obj = parser.parse(response).getAsJsonObject();
				JsonArray jArray = obj.getAsJsonArray("data");

				for (int i = 0; i < jArray.size(); i++) {
					JsonObject oa = (JsonObject) jArray.get(i);
					Gson gson = new Gson();
					Channel channel = gson.fromJson(oa, Channel.class);
					defaultItems.add(channel);
				}
				// Example: saved defaults 72,73 and a server list of 72,73,76 give newitems =
				// [76], which InitMyViewPager appends to the restored selection.
				if( oldChannels!=null && oldChannels.size()>0){
					for(int i=0;i<defaultItems.size();i++){
						if(!oldChannels.contains(defaultItems.get(i))){
							newitems.add(defaultItems.get(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			saveChannelsToLocalDefault();
			InitMyViewPager();
			return true;
		}
		
		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// On a network error the pages are still built, from the current defaultItems and the
			// saved selection.
			InitMyViewPager();
		}

	};
    
    private HttpServiceHandler	getChannelHandler		= new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(mContext);
		}

		@Override
		protected boolean handlerResponse(String response) {
			// Rebuilds the offer list from the server, leaving out channels that are already
			// selected.
			unitems.clear();
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(response).getAsJsonObject();
			JsonArray jArray = obj.getAsJsonArray("data");

			for (int i = 0; i < jArray.size(); i++) {
				JsonObject oa = (JsonObject) jArray.get(i);
				Gson gson = new Gson();
				Channel channel = gson.fromJson(oa, Channel.class);
				if (!items.contains(channel)){
					unitems.add(channel);
				}
			}
			// The popup must be built before the next line, because unselectedGrid is only
			// assigned inside showChannelsEditWindow.
			showChannelsEditWindow(container.getAddChannelButton());
			((BaseAdapter)unselectedGrid.getAdapter()).notifyDataSetChanged();
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Requests the channel list for pid 1 and hands the response to getChannelInitHandler.
	 */
	private void getChannelsInit() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("pid", "1");
		HttpService.getInstance().callService(
				getString(R.string.channels_service), parameters,
				getChannelInitHandler, 5);
	}
    
    /**
     * Shows a loading dialog, then requests the same channel list for getChannelHandler, whose
     * handler opens the edit popup and dismisses the dialog.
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
				// Back dismisses the dialog; returning false lets the key event continue to other
				// handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
				return false;
			}
		});
		progressDialog.show();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("pid", "1");
		HttpService.getInstance().callService(
				getString(R.string.channels_service), parameters,
				getChannelHandler, 10);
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
		// Before destruction, each page records its last update time and closes its database, the
		// same steps taken when the popup rebuilds the pages.
		for(ContentView v : contentViews){
			v.updateLastTime();
			v.closeDB();
		}
		super.onDestroy();
	}

	
}
