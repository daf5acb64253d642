/*
 * Shows search results on a Baidu MapView. The map is centered on the lat/lng extras at zoom 15.
 * One marker is added per PoiResultEntity in the "poiinfo" list, and each marker keeps its entity
 * in an extra bundle. A location client updates every second, feeding the my-location layer and
 * mCurrentLatLng. Tapping a marker opens an InfoWindow with name, phone and address, plus buttons
 * that open NearbyDetailActivity or NearbyRouteActivity; tapping the map closes it. onDestroy
 * stops location, tears down the map and nulls mMapView, which the location listener checks.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.talratix.entity.PoiResultEntity;
import com.talratix.frameActivity.HeaderActivity;

import java.util.ArrayList;

public class NearbyMapActivity extends HeaderActivity implements OnMapClickListener,OnMarkerClickListener {

	LinearLayout mapLayout;
	/**
	 * Starts as the intent's map center and is replaced on every location fix. The route button
	 * sends whatever value it holds at tap time.
	 */
	LatLng mCurrentLatLng;
	MapView mMapView;
	BaiduMap mBaiduMap;
	ArrayList<PoiResultEntity> mPoiInfos;
	/**
	 * Non-null only while a marker popup is open; onMapClick uses it to decide whether there is
	 * anything to hide.
	 */
	InfoWindow mInfoWindow;
	
	//定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.nearby_map_activity);
        addHeader("搜索结果");
        
        mapLayout = (LinearLayout) _findViewById(R.id.nearby_mapview_layout);
        // If the caller leaves out lat or lng, the fixed defaults written here are used as the
        // center.
        mCurrentLatLng = new LatLng(getIntent().getDoubleExtra("lat", 37.469803),getIntent().getDoubleExtra("lng", 121.454399));
        MapStatus mMapStatus = new MapStatus.Builder().target(mCurrentLatLng).zoom(15).build();
        // The MapView is built in code with an initial MapStatus, so it opens already centered and
        // zoomed instead of moving there afterward.
        mMapView = new MapView(this,new BaiduMapOptions()
        .overlookingGesturesEnabled(false)
        .zoomControlsEnabled(false)
        .mapStatus(mMapStatus));
        mapLayout.addView(mMapView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(this);
        // Zoom is clamped between 13 and 19, and the starting zoom of 15 falls inside that range.
        mBaiduMap.setMaxAndMinZoomLevel(19, 13);
        mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapstatus) {
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapstatus) {
			}
		});
//      设置定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(this);
//      定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms; each fix moves the location dot and mCurrentLatLng.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
        // The caller must pass an ArrayList of entities here; size() is called on it directly.
        mPoiInfos = (ArrayList<PoiResultEntity>) getIntent().getSerializableExtra("poiinfo");
        for(int i = 0; i < mPoiInfos.size(); i++){
        	addPoiMarker(mPoiInfos.get(i), i);
        }
	}

	public void addPoiMarker(PoiResultEntity poiEntity, int index){
		// An entity whose latitude or longitude is exactly 0.0 gets no marker. It is skipped, and
		// its place in the list gets nothing on the map.
		if(poiEntity.getLat() == 0.0 || poiEntity.getLon() == 0.0){
			return;
		}
		LatLng latLng = new LatLng(poiEntity.getLat(), poiEntity.getLon());
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
	    		.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(100);

	    	// The entity is stored in the marker's bundle under "poiinfo", and onMarkerClick reads
	    	// it back from there.
	    	Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
	    	Bundle bundle = new Bundle();
	  
	    	bundle.putSerializable("poiinfo", poiEntity);
	    	marker.setExtraInfo(bundle);
	
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	protected void onDestroy() {
		// Location is stopped first so no further fixes arrive while the map view is being torn
		// down.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onMapClick(LatLng point) {
		// The popup is closed only when one is open, and the field is cleared so the next map tap
		// does nothing.
		if(mInfoWindow != null){
			mBaiduMap.hideInfoWindow();
			mInfoWindow = null;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Reads back the entity that addPoiMarker stored, so the popup always describes the tapped
		// marker.
		final PoiResultEntity poiEntity = (PoiResultEntity)marker.getExtraInfo().get("poiinfo");
		LinearLayout content = (LinearLayout)getLayoutInflater().inflate(R.layout.nearby_poi_popwindow, null);
		TextView titleView = (TextView)content.findViewById(R.id.nearbypoi_pop_name);
		TextView telView = (TextView)content.findViewById(R.id.nearbypoi_pop_tel);
		TextView addressView = (TextView)content.findViewById(R.id.nearbypoi_pop_addr);
		Button detailButton = (Button)content.findViewById(R.id.nearbypoi_pop_detail);
		Button routeButton = (Button)content.findViewById(R.id.nearbypoi_pop_route);
		
		titleView.setText(poiEntity.getName());
		// Uses the same "未知" fallback for a missing phone or address as NearbyDetailActivity.
		if(poiEntity.getPhone() != null && poiEntity.getPhone().length() > 0){
			telView.setText(poiEntity.getPhone());
		}else{
			telView.setText("未知");
		}
		if(poiEntity.getAddress() != null && poiEntity.getAddress().length() > 0){
			addressView.setText(poiEntity.getAddress());
		}else{
			addressView.setText("未知");
		}

		// The detail button passes the same entity on, since NearbyDetailActivity needs its uid to
		// request details.
		detailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NearbyMapActivity.this, NearbyDetailActivity.class);
				intent.putExtra("poiinfo", poiEntity);
				startActivity(intent);
			}
		});
		routeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NearbyMapActivity.this, NearbyRouteActivity.class);
				intent.putExtra("poiinfo", poiEntity);
				// If no fix has arrived yet, these are still the intent's map center coordinates.
				intent.putExtra("user_lng", mCurrentLatLng.longitude);
				intent.putExtra("user_lat", mCurrentLatLng.latitude);
				startActivity(intent);
			}
		});
		//创建InfoWindow ， 传入 view， 地理坐标， y 轴偏移量
		mInfoWindow = new InfoWindow(content, marker.getPosition(), -47);
		//显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
		return false;
	}
}
