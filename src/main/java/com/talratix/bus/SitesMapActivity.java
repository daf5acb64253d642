/*
 * Shows every station that shares the name passed in the station_name extra as a marker on a map,
 * with a list of the lines through the selected station. The stations come from
 * DBHelper.getStationsByName. The first one becomes current, sets the map centre and gets the
 * highlighted icon. Tapping a marker finds its station through the marker's z-index, moves the
 * highlight and refills the line list through mPassLines, which LineListAdapter reads directly.
 * When no stations come back, a fixed centre is used with a toast, and no markers or line list are
 * set up.
 */
package com.talratix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.talratix.frameActivity.JDActivity;
import com.talratix.R;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.Station;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SitesMapActivity extends JDActivity implements BaiduMap.OnMarkerClickListener {
	String stationName;
	TextView titleView;
	ListView linesList;

	/**
	 * mCurrentStation and mPassLines change together on each marker tap. The line list adapter
	 * reads mPassLines on every call.
	 */
	Station mCurrentStation;
	ArrayList<Station> mStations;
	ArrayList<PassLine> mPassLines;

	BaiduMap mBaiduMap;
	MapView mMapView;
	LineListAdapter mLineAdapter;
	LinearLayout mapLayout;
	// 保存地图上的每个marker
	ArrayList<Marker> allMarkers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitesmap);
		// 经过该站点的线路列表
		linesList = (ListView) findViewById(R.id.sitesmap_lines_list);
		linesList.setDivider(getResources().getDrawable(
				R.drawable.sitesmap_list_divider));
		// 设置标题
		titleView = (TextView) findViewById(R.id.sitesmap_title);
		stationName = getIntent().getStringExtra("station_name");
		titleView.setText(stationName);
		ImageView backView = (ImageView) findViewById(R.id.sitesmap_left_button);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 通过stationname查询站点信息
		mStations = DBHelper.getInstance(this).getStationsByName(stationName);
		mPassLines = new ArrayList<PassLine>();
		mapLayout = (LinearLayout) findViewById(R.id.sites_mapview);
		double lon, lat;
		LatLng cenpt;
		// LatLng takes latitude first, so the variable named lon carries the latitude. In the
		// other branch, getGpsY is likewise read as the latitude.
		if (mStations == null) {
			lon = 37.469803;
			lat = 121.454399;
			cenpt = new LatLng(lon, lat);
			Toast toast = Toast.makeText(SitesMapActivity.this, "无此公交站点的地图信息", Toast.LENGTH_LONG);
			toast.show();
		} else {
			lon = mStations.get(0).getGpsY();
			lat = mStations.get(0).getGpsX();
			cenpt = new LatLng(lon, lat);
			// 当前站点的信息
			mCurrentStation = mStations.get(0);
			mPassLines = mCurrentStation.getPassLines();

			mLineAdapter = new LineListAdapter();
			//listview与数据源的绑定
			linesList.setAdapter(mLineAdapter);	
			linesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped line is opened in BusLineDetailActivity using its line ID, attach
					// value, station ID and direction.
					PassLine passLine = mPassLines.get(position);

					Intent intent = new Intent();
					intent.setClass(SitesMapActivity.this, BusLineDetailActivity.class);
					intent.putExtra("buslineid", passLine.getLineID());
					intent.putExtra("attach", passLine.getAttach());
					intent.putExtra("stationid", passLine.getStationId());
					intent.putExtra("dir", passLine.getDirection());
					startActivity(intent);				
				}
			});

		}

		// 地图控件初始化
		int zoomLevel;
		// More than two stations with the same name use the wider zoom 16. One or two stations use
		// 18.
		if (mStations != null && mStations.size() > 2) {
			zoomLevel = 16;
		} else {
			zoomLevel = 18;
		}
		// 地图初始状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
				.zoom(zoomLevel).build();
		// 设置地图参数
		BaiduMapOptions bo = new BaiduMapOptions()
				.overlookingGesturesEnabled(false)
				.zoomControlsEnabled(false).mapStatus(mMapStatus);
		// The map view is built in code with the initial status and then added to fill mapLayout.
		mMapView = new MapView(this, bo);
		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		//获取地图上的所有标记点
		if (mStations != null) {
			// Markers are only added when stations were found, so allMarkers stays null otherwise.
			allMarkers = new ArrayList<Marker>();
			addMarkers();
		}
		mBaiduMap.setOnMarkerClickListener(SitesMapActivity.this);

		// 设置地图可放大的层级
		mBaiduMap.setMaxAndMinZoomLevel(19f, 13f);
	}

	// 得到所有点，添加到地图上
	private void addMarkers() {
		// Adds one marker per station in list order, with a z-index equal to the station's
		// position. onMarkerClick relies on that z-index to map a marker back to mStations. The
		// first marker is switched to the highlighted icon.
		OverlayOptions option = null;
		LatLng ll = null;
		for (int i = 0; i < mStations.size(); i++) {
			ll = new LatLng(mStations.get(i).getGpsY(), mStations.get(i)
					.getGpsX());
			option = new MarkerOptions().position(ll)
					.icon(FileUtils.getBitmapDescriptorBySiteId(i, false))
					.zIndex(i);
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			if (i==0) {
				marker.setIcon(FileUtils.getBitmapDescriptorBySiteId(i, true));
			}
			allMarkers.add(marker);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity lifecycle, so resume, pause and destroy are forwarded
		// to it.
		mMapView.onResume();
		MobclickAgent.onEvent(this, "sitesmap");
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Every marker is reset to its plain icon, then the tapped one is highlighted. Its z-index
		// selects the station whose lines refill the list.
		int index = marker.getZIndex();
		for (int i = 0; i < allMarkers.size(); i++) {
			Marker markerTemp = allMarkers.get(i);
			markerTemp.setIcon(FileUtils.getBitmapDescriptorBySiteId(i, false));
		}
		marker.setIcon(FileUtils.getBitmapDescriptorBySiteId(index, true));
		mCurrentStation = mStations.get(index);
		mPassLines = mCurrentStation.getPassLines();
		mLineAdapter.notifyDataSetChanged();
		return false;
	}

	/**
	 * Each row shows one passing line's name and detail from mPassLines, so notifyDataSetChanged
	 * after reassigning mPassLines is enough to refresh the list.
	 */
	class LineListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPassLines.size();
		}

		@Override
		public Object getItem(int position) {
			return mPassLines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(SitesMapActivity.this).inflate(R.layout.sitemap_list_item, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.sitesmap_list_item_title);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.sitesmap_list_item_content);
				convertView.setTag(viewHolder);
			}
			// The holder is always taken from the view's tag, including for rows inflated just
			// above.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.titleView.setText(mPassLines.get(position).getLineName());
			viewHolder.contentView.setText(mPassLines.get(position).getLineDetail());
			return convertView;
		}
	}

	class ViewHolder {
		TextView titleView;
		TextView contentView;
	}
}
