/*
 * Lets the user pick either a bus station or a searched place and hands the choice back to the
 * calling activity through setResult. Two tab buttons switch one ListView between a station
 * adapter and a place adapter. Both adapters read activity fields, so the handlers below swap or
 * refill those lists and then notify. With an empty filter box both lists show history from the
 * two collection stores. Typing filters every station by its name and starts a city place search,
 * and that search's callback refills the place list. A footer row clears the history of whichever
 * tab is selected.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.talratix.frameActivity.JDActivity;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.bus.db.CollectionPoiDataManager;
import com.talratix.bus.db.CollectionStationDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.Poi;
import com.talratix.bus.entity.Station;
import com.talratix.bus.widget.sortlistview.CharacterParser;
import com.talratix.bus.widget.sortlistview.ClearEditText;
import com.talratix.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SitesListActivity extends JDActivity implements OnGetPoiSearchResultListener {

	ListView listView;

	Button stationNameButton;
	Button poiNameButton;
	TextView foot;

	SiteAdapter listAdapter;
	AddressListAdapter addressListAdapter;
	Context mContext;
	CollectionStationDataManager db;
	CollectionPoiDataManager poi_db;

	// 站点总数据和显示数据
	List<Station> stations_all;
	/**
	 * The list that listAdapter currently shows. It is reassigned, not only changed in place, when
	 * the filter is cleared and in onResume, so listAdapter.updateListView must follow each
	 * reassignment or the adapter keeps the old list.
	 */
	List<Station> stations_show;
	/**
	 * Filled from place history at start and when the filter is cleared, and from search results
	 * in onGetPoiResult. AddressListAdapter reads this field on every call.
	 */
	List<Poi> address_show = new ArrayList<Poi>();
	
	//供百度poi查询用的内容
	private PoiSearch mSearch = null;

	// 根据拼音来排列ListView里面的数据类
	private CharacterParser characterParser;
	/** 搜索框 **/
	private ClearEditText mClearEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		db = new CollectionStationDataManager(mContext);
		poi_db = new CollectionPoiDataManager(mContext);
		characterParser = CharacterParser.getInstance();

		// 查询所有数据
		new Thread() {
			public void run() {
				stations_all = DBHelper.getInstance(mContext)
						.getAllStationsWithLine();
			}
		}.start();
		
		// Both history lists must be non-null before the footer visibility check and the adapter
		// creation further down.
		stations_show = db.findAll();
		address_show = poi_db.findAll();
		

		setContentView(R.layout.sites);

		//按钮切换
		stationNameButton = (Button) findViewById(R.id.sites_btn_sitesname);
		// The station tab starts selected. The item-click and footer handlers branch on
		// isSelected, so exactly one tab button is kept selected at a time.
		stationNameButton.setSelected(true);
		stationNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on the already selected tab does nothing. Otherwise the tab swaps the
				// adapter and shows the footer only when station history is non-empty.
				if (!stationNameButton.isSelected()) {
					poiNameButton.setSelected(false);
					stationNameButton.setSelected(true);
					listView.setAdapter(listAdapter);
					if (stations_show.size() <= 0) {
						foot.setVisibility(View.GONE);
					} else {
						foot.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		poiNameButton = (Button) findViewById(R.id.sites_btn_poiname);
		poiNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!poiNameButton.isSelected()) {
					poiNameButton.setSelected(true);
					stationNameButton.setSelected(false);
					listView.setAdapter(addressListAdapter);
					if (address_show.size() <= 0) {
						foot.setVisibility(View.GONE);
					} else {
						foot.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		ImageView back = (ImageView) findViewById(R.id.siteslist_left_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 0 returns with no data. The item handler uses code 1 for a chosen
				// station and code 2 for a chosen place.
				setResult(0);
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.sites_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (stationNameButton.isSelected()) {
					Station station = (Station) parent
							.getItemAtPosition(position);
					// The station is stored in history only if its ID, parsed as an int, is not
					// already present. A non-numeric ID throws NumberFormatException here.
					if (!db.exist(Integer.parseInt(station.getID()))) {
						db.save(station);
					}
					Intent intent = new Intent();
					// Uses the name of the station held under the same ID in the application's
					// shared map, and falls back to the clicked station's own name.
					Station mapStation = TalraTixApplication.getInstance()
							.getSameIDStations().get(station.getID());
					if (mapStation != null) {
						intent.putExtra("station_name",
								mapStation.getStationName());
					} else {
						intent.putExtra("station_name",
								station.getStationName());
					}
					setResult(1, intent);
					finish();
				}
				if (poiNameButton.isSelected()) {
					// The place at the clicked position is added to place history if not already
					// there. Its lon and lat then go back with result code 2.
					Poi info = address_show.get(position);
					//保存在历史记录中
					if (!poi_db.exist(info)) {
						poi_db.savePoi(info);
					}
					Intent intent = new Intent();
					intent.setClass(SitesListActivity.this, SitesMapFragment.class);
					intent.putExtra("lon", info.getLon());
					intent.putExtra("lat", info.getLat());
					setResult(2,intent);
					finish();
				}
			}
		});

		/**
		 * 过滤框的实现
		 */
		mClearEditText = (ClearEditText) findViewById(R.id.sites_filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入的当前变化的字符串（如果没有输入的话，直接显示历史记录）
				if (!s.toString().equals("")) {
					// 调用百度搜索poi
					mSearch.searchInCity((new PoiCitySearchOption()).city("烟台")
							.keyword(s.toString()).pageCapacity(100).pageNum(0));
					// With text present, the station list is rebuilt from empty on every change by
					// testing each loaded station.
					stations_show.clear();
					String filterStr = mClearEditText.getText().toString();
					// Until the background load finishes, the station list stays cleared.
					if (stations_all == null) {
						listAdapter.updateListView(stations_show);
						return;
					}
					// A station matches if the typed text occurs anywhere in its name, or if
					// characterParser.getSelling(name) starts with it. For example, typing "ab"
					// keeps a station whose getSelling value begins "ab" even when its name has no
					// "ab".
					for (Station station : stations_all) {
						String name = station.getStationName();
						if (name.indexOf(filterStr.toString()) != -1
								|| characterParser.getSelling(name)
										.startsWith(filterStr.toString())) {
							stations_show.add(station);
						}
					}
					// The footer is hidden while filtering, because the rows are then search
					// results rather than history.
					foot.setVisibility(View.GONE);
				} else {
					// Fresh lists replace the fields. AddressListAdapter reads address_show
					// directly, so it picks up the new list once told.
					stations_show = db.findAll();
					address_show = poi_db.findAll();
					addressListAdapter.notifyDataSetChanged();
					// Footer visibility follows the history size of the selected tab: it is hidden
					// when that history is empty and shown otherwise.
					if (stationNameButton.isSelected()) {
						if (stations_show.size() <= 0) {
							foot.setVisibility(View.GONE);
						} else {
							foot.setVisibility(View.VISIBLE);
						}
					} else {
						if (address_show.size() <= 0) {
							foot.setVisibility(View.GONE);
						} else {
							foot.setVisibility(View.VISIBLE);
						}
					}
				}
				// Runs in both branches. It points listAdapter at the current stations_show,
				// redraws the list and scrolls back to the first row.
				listAdapter.updateListView(stations_show);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//lisview底部清楚历史按钮
		generateFooterView();
		// The footer is added before the first setAdapter call, which older ListView releases
		// require for header and footer views.
		listView.addFooterView(foot);
		// Hides the footer at start when there is no station history to clear.
		if (stations_show.size() <= 0)
			foot.setVisibility(View.GONE);

		//设置listview的适配器
		listAdapter = new SiteAdapter(mContext, stations_show);
		listView.setAdapter(listAdapter);
		
		//进行初始化查询地址
		mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(this);
		//地址列表的适配器
		addressListAdapter = new AddressListAdapter();
		
	}

	/**
	 * Builds the clear-history footer row. A click calls delete on the selected tab's store,
	 * empties that tab's shown list in place, hides the footer and refreshes the matching adapter.
	 */
	private void generateFooterView() {
		foot = new TextView(mContext);
		foot.setText("清除历史记录");
		foot.setTextSize(18.0f);
		foot.setHeight(DensityUtil.dip2px(50));
		foot.setTextColor(Color.rgb(110, 110, 110));
		foot.setBackgroundResource(R.drawable.site_list_clearbottom);
		foot.setGravity(Gravity.CENTER);
		foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stationNameButton.isSelected()) {
					db.delete("", null);
					stations_show.clear();
					foot.setVisibility(View.GONE);
					listAdapter.updateListView(stations_show);
				}else {
					poi_db.delete("", null);
					address_show.clear();
					foot.setVisibility(View.GONE);
					addressListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 页面显示
	public void onResume() {
		// Reloads station history each time the screen becomes visible, so newly saved entries
		// appear. The place list is not reloaded here.
		stations_show = db.findAll();
		listAdapter.updateListView(stations_show);
		MobclickAgent.onEvent(mContext, "sites");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		db.closeDB();
		mSearch.destroy();
		super.onDestroy();
	}

	/*
	 * 站点适配器
	 */
	class SiteAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List<Station> stations;

		public SiteAdapter(Context context, List<Station> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			stations = list;
		}

		/**
		 * Replaces the adapter's list reference rather than copying it, then redraws and scrolls
		 * to the top. Callers pass the activity's stations_show.
		 */
		public void updateListView(List<Station> list) {
			stations = list;
			notifyDataSetChanged();
			listView.setSelection(0);
		}

		@Override
		public int getCount() {
			return stations.size();
		}

		@Override
		public Object getItem(int position) {
			return stations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder kept in the view tag. Each mode sets every view
		 * it changes, so a reused row does not keep the look of its earlier mode.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Station station = stations.get(position);
			if (convertView == null) {
				// initializing holder view
				convertView = inflater.inflate(R.layout.site_item, null);
				holder = new ViewHolder();
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.site_item_name);
				holder.through_tv = (TextView) convertView
						.findViewById(R.id.site_item_through);
				holder.left_imgv = (ImageView) convertView
						.findViewById(R.id.site_item_left_imgv);
				holder.right_imgv = (ImageView) convertView
						.findViewById(R.id.site_item_right_imgv);
				convertView.setTag(holder);
			} else {
				// initializing holder from convertView
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name_tv.setText(station.getStationName());
			// An empty filter means the rows are history: they show the history icon and the right
			// image, and the line text is hidden.
			if (mClearEditText.getText().toString().equals("")) {
				// 历史记录
				holder.left_imgv.setImageResource(R.drawable.history_icon);
				holder.right_imgv.setVisibility(View.VISIBLE);
				holder.through_tv.setVisibility(View.INVISIBLE);
			} else {
				// 搜索
				holder.left_imgv.setImageResource(R.drawable.search_icon);
				holder.right_imgv.setVisibility(View.INVISIBLE);
				// With lines A and B the text reads "A、B经过". With five lines it names only the
				// first two and adds the count: "A、B等5条线路经过". With no lines the text view is
				// hidden.
				int lineSize = station.getPassLineNames().size();
				if (lineSize > 0) {
					StringBuffer sb = new StringBuffer();
					if (lineSize <= 2) {
						for (int i = 0; i < lineSize; i++) {
							sb.append(station.getPassLineNames().get(i));
							if (i != lineSize - 1) {
								sb.append("、");
							}
						}
						sb.append("经过");
					} else {
						for (int i = 0; i < 2; i++) {
							sb.append(station.getPassLineNames().get(i));
							if (i == 0) {
								sb.append("、");
							}
						}
						sb.append("等").append(lineSize).append("条线路经过");
					}
					holder.through_tv.setText(sb.toString());
					holder.through_tv.setVisibility(View.VISIBLE);
				} else {
					holder.through_tv.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the four views of a row. The place adapter reuses it with the same four slots.
	 */
	class ViewHolder {
		TextView name_tv;
		TextView through_tv;
		ImageView left_imgv;
		ImageView right_imgv;
	}

	/**
	 * Replaces the place list with results whose location lies strictly inside a fixed box:
	 * latitude between 37 and 38 and longitude between 121 and 122. A result at (37.5, 121.4) is
	 * kept, one at (38.0, 121.4) is dropped, and entries with no location are skipped.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {

		// Null results and RESULT_NOT_FOUND keep the previous list. Errors other than NO_ERROR
		// also leave it unchanged.
		// A result that comes after the filter box was cleared would replace the history.
		if (result == null || result.getAllPoi() == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
				|| mClearEditText.getText().toString().equals("")) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			address_show.clear();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				if (result.getAllPoi().get(i) != null
						&& result.getAllPoi().get(i).location != null
						&& result.getAllPoi().get(i).location.latitude > 37
						&& result.getAllPoi().get(i).location.latitude < 38
						&& result.getAllPoi().get(i).location.longitude > 121
						&& result.getAllPoi().get(i).location.longitude < 122) {
					Poi poi = new Poi();
					poi.setUid(result.getAllPoi().get(i).uid);
					poi.setPoiName(result.getAllPoi().get(i).name);
					poi.setLat(result.getAllPoi().get(i).location.latitude);
					poi.setLon(result.getAllPoi().get(i).location.longitude);
					poi.setAddress(result.getAllPoi().get(i).address);
					Log.d(">>>>>>>>>>>>>", result.getAllPoi().get(i).address);
					address_show.add(poi);
				}
			}
			addressListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	/**
	 * 
	 * @ClassName: AddressListAdapter
	 * @Description: 地址信息适配器
	 * 
	 */
	class AddressListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return address_show.size();
		}

		@Override
		public Object getItem(int position) {
			return address_show.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are looked up only when a row is first inflated. After that, every call takes the
		 * holder from the view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(SitesListActivity.this);
			ViewHolder hoder = new ViewHolder();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sites_list_address_item, null);
				hoder.name_tv = (TextView) convertView.findViewById(R.id.sites_addr_item_name);		//不一样的名字
				hoder.through_tv = (TextView) convertView.findViewById(R.id.sites_addr_item_through);	//不一样的线路
				hoder.left_imgv = (ImageView) convertView.findViewById(R.id.sites_addr_item_left_imgv);	//不一样左边
				hoder.right_imgv = (ImageView) convertView.findViewById(R.id.sites_addr_item_right_imgv);
				convertView.setTag(hoder);

			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.name_tv.setText(address_show.get(position).getPoiName());
			holder.through_tv.setText(address_show.get(position).getAddress());
			//开始进行显示
			// 历史记录和搜索框的显示
			if(mClearEditText.getText().toString().equals("")){
				// 历史记录
				holder.left_imgv.setImageResource(R.drawable.history_icon);
				holder.right_imgv.setVisibility(View.VISIBLE);
				holder.through_tv.setVisibility(View.INVISIBLE);
			}else {
				holder.left_imgv.setImageResource(R.drawable.search_icon);
				holder.right_imgv.setVisibility(View.INVISIBLE);
				// In search mode the address line under the name is shown. In history mode it is
				// hidden.
				holder.through_tv.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

}
