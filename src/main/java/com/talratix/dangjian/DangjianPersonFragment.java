/*
 * Shows a tabbed set of news lists, one ContentView page per channel, inside a ViewContainer whose
 * pager this fragment sets up, and lets the user choose which channels appear through a popup
 * holding two grids. The channel list comes either from four built-in defaults or from
 * comma-joined ids and labels kept in SharedPreferences. InitMyViewPager turns items into pages
 * and adds each page to contentViews in the same order, so pageIndex can index that list directly.
 * Server channel data arrives through two HttpServiceHandler callbacks: one refreshes the defaults
 * and the other fills the unselected list before opening the edit window. Closing the popup saves
 * items and rebuilds every page.
 */
package com.talratix.dangjian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.talratix.refreshListView.ContentView.ItemClickListener;
import com.talratix.refreshListView.ContentView.UpRefreshListener;
import com.talratix.util.DensityUtil;
import com.talratix.widget.DragGridView;
import com.talratix.widget.DragGridView.OnItemDragListener;
import com.talratix.widget.MyViewPager;
import com.talratix.widget.MyViewPager.TurnPageListener;
import com.talratix.widget.MyViewPager.ViewPageTouchListener;
import com.talratix.widget.ViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DangjianPersonFragment extends Fragment {
    private Context mContext;
    
    /**
     * Kept across onCreateView calls, so the inflated hierarchy and its pages survive when the
     * fragment's view is recreated.
     */
    private View rootView;
    private ViewContainer container;
    private MyViewPager mPager;
    
    /**
     * Name of the preferences file holding the user's chosen channels, stored as two parallel
     * comma-joined strings under the two keys below.
     */
    private final String LOCAL_CHANNELS = "localChannels";
    private final String LOCAL_CHANNELS_KEY = "localChannels_key";
    private final String LOCAL_CHANNELS_LABEL_KEY = "localChannels_label_key";
    /**
     * Separate preferences file holding the last default channel list, used to spot channels the
     * server has added since.
     */
    private final String LOCAL_CHANNELS_DEFAULT = "localChannels_default";
    private final String LOCAL_CHANNELS_DEFAULT_KEY = "localChannels_default_key";
    private final String LOCAL_CHANNELS_DEFAULT_LABEL_KEY = "localChannels_default_label_key";
    SharedPreferences localChannelsPreferences;
    SharedPreferences localChannelsDefaultPreferences;
    /**
     * Channels offered in the edit popup but not shown as pages; filled by getChannelHandler and
     * backing MyUnSelectedAdapter.
     */
    List<Channel> unitems; 
    /**
     * Channels currently shown as pages, in tab order; backs the draggable grid through
     * MyListAdapter.
     */
    List<Channel> items;
    List<Channel> defaultItems;
    /**
     * Channels present in the latest server default list but absent from the saved one;
     * InitMyViewPager appends them after the restored items.
     */
    List<Channel> newitems;
    /**
     * One entry per page, in the order makeNewsView created them, so index i matches pager page i.
     */
    List<ContentView> contentViews = new ArrayList<ContentView>();

    DragGridView grid;
    BaseAdapter adapter = new MyListAdapter();
    GridView unselectedGrid;
    protected static final ListAdapter MyUnSelectedAdapter = null;
    PopupWindow window;
    /**
     * Index of the selected page, updated by onViewSelected and reset to 0 whenever pages are
     * rebuilt.
     */
    private int pageIndex;
    /**
     * Stops onCreateView from building the pager a second time after the first build has run.
     */
    private boolean firstonCreate = true; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built-in channels used whenever nothing is stored yet; getChannelInitHandler replaces
        // them with the server list.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        items = new ArrayList<Channel>();
        unitems = new ArrayList<Channel>();
        defaultItems = new ArrayList<Channel>();
        newitems = new ArrayList<Channel>();
        localChannelsPreferences = mContext.getSharedPreferences(LOCAL_CHANNELS, Context.MODE_PRIVATE);
        localChannelsDefaultPreferences = mContext.getSharedPreferences(LOCAL_CHANNELS_DEFAULT, Context.MODE_PRIVATE);
        
        Channel item1 = new Channel("68", "队伍建设");
        Channel item2 = new Channel("69", "他山之石");
        Channel item3 = new Channel("70", "政策文件");
        Channel item4 = new Channel("71", "人才风采");
        defaultItems.add(item1);
        defaultItems.add(item2);
        defaultItems.add(item3);
        defaultItems.add(item4);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A reused root view may still be attached to the parent of an earlier view, and adding it
        // again would throw, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent(); 
            if (parent != null) {
                parent.removeView(rootView); 
            }
        } else {
            rootView = inflater.inflate(R.layout.dangjian_news, null);
            this.container = (ViewContainer)rootView.findViewById(R.id.dangjian_news_views);
        }
            
        rootView.findViewById(R.id.dangjian_head_leftbtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        
        // On later view creations the existing pages inside rootView are reused rather than built
        // again.
        if (firstonCreate) {
            InitMyViewPager();
        }
        
        return rootView;
    }

    /**
     * Shows the header of the page at pageIndex plus direct, ignoring offsets that fall outside
     * the page list; for example, with three pages and pageIndex 2, a direct of 1 gives index 3
     * and nothing happens.
     */
    private TurnPageListener turnPageListener = new TurnPageListener() {
        
        @Override
        public void turnPage(int direct) {
            int index = pageIndex + direct;
            if (index >= 0 && index < contentViews.size()) {
                contentViews.get(index).showHeader();
            }
        }
    };

    /**
     * Writes defaultItems as two comma-joined strings with no trailing comma; for example, ids 68,
     * 69 and 70 become "68,69,70". An empty list writes "", which readers treat as nothing stored.
     * Ids and names must not contain commas, because readers split on commas and pair the results
     * by position.
     */
    public void saveChannelsToLocalDefault() {
        Editor editor = localChannelsDefaultPreferences.edit();
        String tempId = new String();
        String tempName = new String();
        for (int i = 0; i < defaultItems.size(); i++) {
            if (i==defaultItems.size() - 1) {
                tempId += defaultItems.get(i).getId();
                tempName += defaultItems.get(i).getChannelname();
            } else {
                tempId += defaultItems.get(i).getId() + ",";
                tempName += defaultItems.get(i).getChannelname() + ",";
            }
        }
        editor.putString(LOCAL_CHANNELS_DEFAULT_KEY, tempId);
        editor.putString(LOCAL_CHANNELS_DEFAULT_LABEL_KEY, tempName);
        editor.commit();
    }

    /**
     * Same joining as saveChannelsToLocalDefault, applied to items, which is the list
     * InitMyViewPager restores on the next start.
     */
    public void saveChannelsToLocal() {
        Editor editor = localChannelsPreferences.edit();
        String tempId = new String();
        String tempName = new String();
        for (int i = 0; i < items.size(); i++) {
            if (i==items.size() - 1) {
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
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_window, null);
        // 第一个参数是View,第二个，第三个是PopupWindow大小。
        window = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        // Together with the background drawable set below, this lets a touch outside the popup
        // dismiss it, which runs the dismiss listener that saves and rebuilds.
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // The height grows with the number of grid rows, for example 6 selected and 3 unselected
        // channels give 4 lines, so 4 * 106 + 55 = 479 pixels. It is recomputed after every move
        // between the grids.
        window.setHeight(getLinesCount() * 106 + 55);
        
        // Saves the edited order, then closes every existing page and builds a fresh page for each
        // channel in items, so page order always matches the saved list.
        window.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                saveChannelsToLocal();
                container.setEditState(false);
                // Each page's last update time is stored and its database closed before the pages
                // are dropped from the list.
                for (ContentView cv : contentViews) {
                    cv.updateLastTime();
                    cv.closeDB();
                }
                contentViews.clear();
                for (int i = 0; i < items.size(); i++) {
                    View vi= makeNewsView(items.get(i).getId());
                    container.addContainedView(vi,  items.get(i).getChannelname());
                }
                // Rebuilding resets to the first page, and contentViews.get(0) assumes items is
                // not empty; the first two positions cannot be removed, so at least two channels
                // remain.
                mPager.setCurrentItem(0);
                mPager.getAdapter().notifyDataSetChanged();
                pageIndex = 0;
                contentViews.get(0).firstRefresh();
                
                setMovableByPageIndex();
            }
        });
        
        grid = (DragGridView) view.findViewById(R.id.gridView);
        unselectedGrid = (GridView)view.findViewById(R.id.unselected_gridView);
        grid.setAdapter(adapter);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setItems(items);
        grid.setVerticalSpacing(10);
        
        grid.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragReady(int dragPosition) {
                Vibrator vibrator = (Vibrator) mContext
                .getSystemService(Context.VIBRATOR_SERVICE);
                // Short vibration signals that a long press has started a drag.
                vibrator.vibrate(50);
            }
            
            @Override
            public void onItemChanged(int dragPosition, int movPosition) {

            }
        });
            
        grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions 0 and 1 are fixed and cannot be removed; tapping any other channel
                // moves it to the end of the unselected list.
                if (position != 0 && position != 1) {
                    unitems.add(items.get(position));
                    items.remove(position);
                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                    ((BaseAdapter) unselectedGrid.getAdapter()).notifyDataSetChanged();
                    window.setHeight(getLinesCount() * 106 + 55);
                }
            }

        });
        unselectedGrid.setAdapter(new MyUnSelectedAdapter());
        unselectedGrid.setVerticalSpacing(10);
        unselectedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        unselectedGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long id) {
                // Tapping an unselected channel appends it to the end of the selected list.
                items.add(unitems.get(position));
                unitems.remove(position);
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) unselectedGrid.getAdapter()).notifyDataSetChanged();
                window.setHeight(getLinesCount() * 106 + 55);
            }
            
        });
        window.showAsDropDown(v);
    }

    /**
     * Counts grid rows at four channels per row, rounding up for each list and adding one extra
     * row; for example, 5 selected and 4 unselected give 2 + 1 + 1 = 4, and two empty lists give
     * 1.
     */
    public int getLinesCount() {
        int linesCount = 0;
        if (items.size() % 4 != 0) {
            linesCount += (items.size() / 4) + 1;
        } else {
            linesCount += items.size() / 4;
        }

        if (unitems.size() % 4 != 0) {
            linesCount += (unitems.size() / 4) + 1;
        } else {
            linesCount += unitems.size() / 4;
        }

        return linesCount + 1;

    }

    private void InitMyViewPager() {
        mPager = container.getMyViewPager();
        mPager.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        // Touches that start inside the tab strip's horizontal scroll view belong to that strip.
        // The pager then neither drags in reverse nor intercepts them, so the tabs can scroll on
        // their own.
        mPager.setViewPageTouchListener(new ViewPageTouchListener() {
            
            @Override
            public boolean canBeDraggedReverse(MotionEvent ev) {
                View view = container.getHScrollView();
                if (view != null) {
                    if (DensityUtil.isTouchInView(ev, view)) {
                        return false;// 如果按下的是滚动区域就不能反向拖动
                    }
                }
                return true;
            }
            
            @Override
            public boolean disallowInterceptInScrolling(MotionEvent ev) {
                View view = container.getHScrollView();
                if (view != null) {
                    if (DensityUtil.isTouchInView(ev, view)) {
                        return true;//如果按下的是滚动区域就不能拦截
                    }
                }
                return false;
            }
        });
        container.setTabScroll(true);
        // The add-channel button is hidden, so the edit flow below is reached only if something
        // makes the button visible again.
        container.getAddChannelButton().setVisibility(View.GONE);
        
        String local = localChannelsPreferences.getString(LOCAL_CHANNELS_KEY, "");
        String localLabel = localChannelsPreferences.getString(LOCAL_CHANNELS_LABEL_KEY, "");
        // Stored ids are kept only if they still match a channel in defaultItems, as judged by
        // Channel's equals, so channels the server dropped disappear. New server channels are then
        // appended and the merged list is saved straight away.
        if (local != null && !local.equals("")) {
            String[] localStrings = local.split(",");
            String[] localLabelStrings = localLabel.split(",");
            for (int i = 0; i < localStrings.length; i++) {
                Channel temp = new Channel(localStrings[i], localLabelStrings[i]);
                if (defaultItems.contains(temp)) {
                    items.add(temp);
                }
            }
            if (newitems != null && newitems.size()>0) {
                items.addAll(newitems);
            }
            saveChannelsToLocal();
            for (int i = 0; i < items.size(); i++) {
                View v= makeNewsView(items.get(i).getId());
                container.addContainedView(v,  items.get(i).getChannelname());
            }
        } else {
            // From here, items and defaultItems are the same list object, so moving channels in
            // the edit popup also changes defaultItems.
            items = defaultItems;
            for (int i = 0; i < defaultItems.size(); i++) {
                View v= makeNewsView(defaultItems.get(i).getCid());
                container.addContainedView(v,  defaultItems.get(i).getChannelname());
            }
        }
        
        container.getAddChannelButton().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                container.setEditState(true);
                getChannels();
            }
        });
        
        mPager.getAdapter().notifyDataSetChanged();
        container.setOnViewChangeListener(onViewChangeListener);
        container.setTurnPageListener(turnPageListener);
        // Only on the first build is page 0 refreshed and animated; on later calls the flag is
        // already false and this is skipped.
        if (firstonCreate) {
            pageIndex = 0;
            contentViews.get(0).firstRefresh();
            contentViews.get(0).getListDataAdapter().setAnimationStart(true);
            setMovableByPageIndex();
        }
        
        firstonCreate = false;
    }

    private MyOnViewChangeListener onViewChangeListener = new MyOnViewChangeListener();
    /**
     * When a page is selected, records it as current, shows its header, triggers its first
     * refresh, and turns list animation on for that page only.
     */
    public class MyOnViewChangeListener implements ViewContainer.OnViewChangeListener {
        @Override
        public void onViewSelected(int arg0) {
            pageIndex = arg0;
            contentViews.get(arg0).showHeader();
            contentViews.get(arg0).firstRefresh();
            
            for (int i=0; i < contentViews.size(); i++) {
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
     * Builds one news page for a channel and appends it to contentViews; callers must add the
     * returned view to the container in the same order, so page indexes and list indexes stay
     * aligned.
     */
    private View makeNewsView(String channelid) {
        final ContentView contentView = new ContentView(mContext, channelid);
        // The data manager and adapter are given by fully qualified class name, and the cast below
        // relies on the adapter being a NewsListAdapter.
        contentView.setListDataManager("com.talratix.dangjian.NewsDataManager");
        contentView.setListDataAdapter("com.talratix.dangjian.NewsListAdapter");
        NewsListAdapter listDataAdapter = (NewsListAdapter) contentView.getListDataAdapter();
        contentView.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ListData data) {
                // Opens the article detail screen with the item's id and modify time, marking it
                // as coming from this section.
                final NewsList newsItem = (NewsList)data;
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("fromDangjian", true);
                intent.putExtra(mContext.getString(R.string.id), newsItem.getId());
                intent.putExtra("modifytime", newsItem.getModifytime());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        
        contentView.setUpRefreshListener(new UpRefreshListener() {
            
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
        
        // Request parameters used by the page to load its list: the channel id plus the fixed type
        // string from resources.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("channelid", channelid);
        paramMap.put("natype", getString(R.string.atype3));
        contentView.setParamMap(paramMap);
        // Shows locally stored content and the header first; network refresh is left to
        // firstRefresh when the page is selected.
        contentView.loadLocal();
        contentView.showHeader();
        
        contentViews.add(contentView);

        return contentView;
    }
    
    public void setMovableByPageIndex() {
    }
    
    private HttpServiceHandler getChannelInitHandler = new HttpServiceHandler() {
        
        @Override
        protected void init() {
            setContext(mContext);
        }
        
        // Replaces defaultItems with the server's channel list and fills newitems with channels
        // absent from the previously saved defaults. It then saves the new defaults and rebuilds
        // the pager. For example, saved "68,69" against a response of 68, 69 and 72 gives newitems
        // = [72].
        @Override
        protected boolean handlerResponse(String jsonStr) {
            defaultItems.clear();
            newitems.clear();
            
            String local = localChannelsDefaultPreferences.getString(LOCAL_CHANNELS_DEFAULT_KEY, "");
            String localLabel = localChannelsDefaultPreferences.getString(LOCAL_CHANNELS_DEFAULT_LABEL_KEY, "");
            List<Channel> oldChannels = new ArrayList<Channel>();
            // newitems stays empty when no defaults were saved before, so a first run adds nothing
            // extra.
            if (local != null && !local.equals("")) {
                String[] localStrings = local.split(",");
                String[] localLabelStrings = localLabel.split(",");
                for (int i = 0; i < localLabelStrings.length; i++) {
                    Channel tempChannel = new Channel(localStrings[i], localLabelStrings[i]);
                    oldChannels.add(tempChannel);
                }
            }
            try {
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(jsonStr);
                JsonObject object = element.getAsJsonObject();
                JsonArray jsonArray = object.getAsJsonArray("data");
                for (int i = 0; i < jsonArray.size(); i++) {
                    object = (JsonObject) jsonArray.get(i);
                    Channel channel = new Gson().fromJson(
                            object, Channel.class);
                    defaultItems.add(channel);
                }
                
                if (oldChannels != null && oldChannels.size()>0) {
                    for (int i = 0; i < defaultItems.size(); i++) {
                        if (!oldChannels.contains(defaultItems.get(i))) {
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            InitMyViewPager();
        }
    };
    
    private HttpServiceHandler getChannelHandler = new HttpServiceHandler() {

        @Override
        protected void init() {
            setContext(mContext);
        }

        // Fills unitems with every server channel not already in items, then opens the edit popup
        // anchored at the add button and closes the loading dialog.
        @Override
        protected boolean handlerResponse(String jsonStr) {
            unitems.clear();
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(jsonStr);
            JsonObject object = element.getAsJsonObject();
            JsonArray jsonArray = object.getAsJsonArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                object = (JsonObject) jsonArray.get(i);
                Channel channel = new Gson().fromJson(object, Channel.class);
                if (!items.contains(channel)) {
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

        @Override
        public void onHttpServiceError(Exception e) {
            super.onHttpServiceError(e);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    };

    ProgressDialog progressDialog;

    /**
     * Requests the channel list for pid "1", with the result handled by getChannelInitHandler.
     */
    private void getChannelsInit() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pid", "1");
        HttpService.getInstance().callService(
                getString(R.string.channels_service), map,
                getChannelInitHandler, 5);
    }
    
    /**
     * Shows a loading dialog that the back key can dismiss, then requests the channel list, with
     * the result handled by getChannelHandler.
     */
    private void getChannels() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("栏目列表");
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage("加载中...");
        progressDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.dismiss();
                }
                // Returning false leaves the key event to the dialog's default handling after
                // dismissing it.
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

    /**
     * Backs the unselected grid directly from unitems, reusing recycled cells through a ViewHolder
     * stored in the view tag.
     */
    class MyUnSelectedAdapter extends BaseAdapter{
        class ViewHolder {
            public TextView title;
        }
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
     * Backs the draggable grid directly from items, so changes to items show after
     * notifyDataSetChanged.
     */
    class MyListAdapter extends BaseAdapter {

        MyListAdapter() {

        }

        class ViewHolder {

            public TextView title;

        }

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
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.drag_grid_item, null);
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
    
    @Override
    public void onResume() {
        setMovableByPageIndex();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each page stores its last update time and closes its database before the fragment is
     * destroyed, as the popup dismiss listener does when it rebuilds pages.
     */
    @Override
    public void onDestroy() {
        for (ContentView v : contentViews) {
            v.updateLastTime();       
            v.closeDB();
        }
        super.onDestroy();
    }

}
