/*
 * Shows nearby bus stations on a Baidu map with one marker per station, and a popup listing the
 * lines that pass a tapped station. onCreate merges duplicate station entries, sorts the list, and
 * adds markers whose z-index is the station's position in that list. onMarkerClick reads the
 * z-index back to find the station, so the list must not be reordered after the markers exist. A
 * location client feeds the user's position to the map and to the application while the screen
 * lives. Tapping a line in the popup opens the line detail screen, and tapping the map closes the
 * popup.
 */
package com.talratix.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talratix.frameActivity.JDActivity;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.Station;
import com.talratix.bus.entity.StationComparator;
import com.talratix.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class NearbyMap2Activity  extends JDActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener{
	
	MapView mMapView;
	BaiduMap mBaiduMap;
	LinearLayout mapLayout;
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared on the first fix, so only that fix recenters the map and later fixes only move the
	 * location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	BitmapDescriptor mCurrentMarker;
	
	/**
	 * Comes from the intent extra, is merged in place by checkStationsToShow and then sorted; its
	 * indices serve as marker z-indexes.
	 */
	ArrayList<Station> mStations;
	LayoutInflater mInflater;
	InfoWindow mInfoWindow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        mStations  = (ArrayList<Station>)getIntent().getSerializableExtra("nearbystations");

        // Must run before the sort and marker creation, because it removes entries and shifts
        // indices.
        checkStationsToShow();
        
        setContentView(R.layout.nearbymap2);
        findViewById(R.id.nearbymap2_left_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NearbyMap2Activity.this.finish();
			}
        });
        
        mapLayout = (LinearLayout)findViewById(R.id.nearby_mapview2);
		// The initial centre comes from the intent's extras, with fixed fallbacks when they are
		// absent.
		LatLng cenpt = new LatLng(
				getIntent().getDoubleExtra("lon", 37.469803),
				getIntent().getDoubleExtra("lat", 121.454399));
		
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();
		
		mMapView = new MapView(this, new BaiduMapOptions().overlookingGesturesEnabled(false).zoomControlsEnabled(false).mapStatus(mMapStatus));
		
		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		// Zoom is clamped to 13–19, which is the range the offset table in onMarkerClick covers.
		mBaiduMap.setMaxAndMinZoomLevel(19, 13);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener(){
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {	
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms in bd09ll coordinates, the system the map's markers use.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		mBaiduMap.setOnMarkerClickListener(this);
		StationComparator comparator = new StationComparator();
		// Sorting happens after the merge, so each z-index is a position in this final order.
		Collections.sort(mStations,comparator);
        //添加车站Marker
        for(int i=0;i<mStations.size();i++){
        	addStationMarker(mStations.get(i),i);
        }
    }
	
	/**
	 * gpsY is used as latitude and gpsX as longitude; the result is in metres.
	 */
	public double  getDistance(Station s1,Station s2){
		LatLng aLatLng = new LatLng(s1.getGpsY(), s1.getGpsX());
    	LatLng bLatLng = new LatLng(s2.getGpsY(), s2.getGpsX());
    	return DistanceUtil.getDistance(aLatLng, bLatLng);
	}
	
	/**
	 * Compares each entry m with every later entry n. A pair merges when it has the same ID, or
	 * the same name plus direction, with different attach values, and lies within 100 m: n's lines
	 * are appended to m and n is removed. n is not advanced after a removal, because the next
	 * entry has shifted into slot n. Example: [A attach 1, B, A' attach 2 40 m away] becomes [A
	 * with A' lines, B].
	 */
	public void checkStationsToShow(){
		int m,n;
		for(m=0;m<mStations.size()-1;m++){
			n = m+1;
			while(n<mStations.size()){
				// Same-ID pairs farther than 100 m apart skip the name check below and move on.
				if(mStations.get(m).getID().equals(mStations.get(n).getID()) && mStations.get(m).getAttach()!=mStations.get(n).getAttach()){	
					if(getDistance(mStations.get(m), mStations.get(n))<100){
						mStations.get(m).getPassLines().addAll(mStations.get(n).getPassLines());
						mStations.remove(n);
						continue;
					}
					n = n+1;
					continue;
				}
				
				String name_dirM = mStations.get(m).getStationName()+mStations.get(m).getDirection();
				String name_dirN = mStations.get(n).getStationName()+mStations.get(n).getDirection();
				if(name_dirM.equals(name_dirN) && mStations.get(m).getAttach()!=mStations.get(n).getAttach()){
					if(getDistance(mStations.get(m), mStations.get(n))<100){
						mStations.get(m).getPassLines().addAll(mStations.get(n).getPassLines());
						mStations.remove(n);
						continue;
					}
				}
				n = n+1;
			}
		}
	}
	
	public void addStationMarker(Station station,int index){
		// Stations without lines get no marker and so can never be tapped.
		if(station.getPassLines().size()==0)
			return;
		
		LatLng llA = new LatLng(station.getGpsY(), station.getGpsX());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        OverlayOptions marker = new MarkerOptions().position(llA).icon(bd).zIndex(index);
        Marker markerA = (Marker) (mBaiduMap.addOverlay(marker));
	}
	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so late callbacks are ignored.
			if (location == null || mMapView == null)
				return;
			// Stores the latest fix application-wide for other screens.
			TalraTixApplication.getInstance().setCurrentLatlng(new LatLng(location.getLatitude(), location.getLongitude()));
			
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onEvent(this, "nearbymap");
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the map is destroyed; nulling mMapView makes any pending
		// listener call return early.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The z-index set in addStationMarker maps the marker back to its station.
		int index=marker.getZIndex();
		Station station = mStations.get(index);
		final ArrayList<PassLine> thisPassLines = station.getPassLines();

		// Collects the lines of every station before this one in the sorted list.
		ArrayList<PassLine> passLinesNear = new ArrayList<PassLine>();

		for(int j=0;j<index;j++){
			passLinesNear.addAll(mStations.get(j).getPassLines());
		}
		for(int i=0;i<thisPassLines.size();i++){
			PassLine passLine = thisPassLines.get(i);
			passLine.setIsNearest(1);//最近站显示
			for(int j=0;j<passLinesNear.size();j++){
				if(passLinesNear.get(j).getLineID().equals(passLine.getLineID()) && passLinesNear.get(j).getLineDetailID().equals(passLine.getLineDetailID())){
					passLine.setIsNearest(0);//非最近站不显示
				}
			}
			thisPassLines.set(i,passLine);
		}
		
		LatLng ll = marker.getPosition();
		
		// A latitude offset in degrees that centres the map north of the marker, leaving the
		// marker below centre with room for the popup above it. Lower zoom uses a larger offset
		// because one degree spans fewer pixels there. Example: zoom 15.5 gives 0.003.
		double offect = 0;
		if(mBaiduMap.getMapStatus().zoom>=13 && mBaiduMap.getMapStatus().zoom<14){
			offect = 0.008;
		}else if(mBaiduMap.getMapStatus().zoom>=14 && mBaiduMap.getMapStatus().zoom<15){
			offect = 0.005;
		}else if(mBaiduMap.getMapStatus().zoom>=15 && mBaiduMap.getMapStatus().zoom<16){
			offect = 0.003;
		}else if(mBaiduMap.getMapStatus().zoom>=16 && mBaiduMap.getMapStatus().zoom<17){
			offect = 0.002;
		}else if(mBaiduMap.getMapStatus().zoom>=17 && mBaiduMap.getMapStatus().zoom<18){
			offect = 0.001;
		}else if(mBaiduMap.getMapStatus().zoom>=18 && mBaiduMap.getMapStatus().zoom<=19){
			offect = 0.0005;
		}
		
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(ll.latitude+offect, ll.longitude)).build());
		mBaiduMap.animateMapStatus(mMapStatusUpdate);

		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.nearbypoplist, null);
		ImageView footer= (ImageView) layout.findViewById(R.id.nearbymap_pop_footer);
		
		// List rows alternate white and grey by position, so the last row is grey when the count
		// is even and white when it is odd; the footer is chosen by the same parity to match.
		if(thisPassLines.size()%2==0){
			footer.setBackgroundResource(R.drawable.nearby_pop_footer1);
		}else{
			footer.setBackgroundResource(R.drawable.nearby_pop_footer);
		} 
		
		TextView titleView = (TextView) layout.findViewById(R.id.nearby_station_title);
		titleView.setText(station.getStationName()+"["+station.getDirection()+"]"+"  "+station.getDistance()+"米");

		ListView listView = (ListView) layout.findViewById(R.id.nearby_station_list);
		
		listView.setDividerHeight(0);
		MyListAdapter myListAdapter = new MyListAdapter(thisPassLines);
		listView.setAdapter(myListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes thisPassLines, the same list the adapter displays.
				PassLine passLine = thisPassLines.get(position);
				Intent intent = new Intent();
				intent.setClass(NearbyMap2Activity.this, BusLineDetailActivity.class);
				intent.putExtra("buslineid", thisPassLines.get(position).getLineID());
				intent.putExtra("attach", thisPassLines.get(position).getAttach());
				intent.putExtra("stationid", thisPassLines.get(position).getStationId());
				NearbyMap2Activity.this.startActivity(intent);
			}
		});
		
		// Allows 50 dp per line, capped at 260 dp: 3 lines give 150 dp, and 7 lines give 260 dp
		// instead of 350.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(Math.min(260, station.getPassLines().size()*50)));
		
		listView.setLayoutParams(layoutParams);
		
		// The -47 y offset shifts the popup vertically from the marker point.
		mInfoWindow = new InfoWindow(layout, ll, -47);

		mBaiduMap.showInfoWindow(mInfoWindow);
		
		return false;
	}
	
	/**
	 * Wraps the same list whose nearest flags onMarkerClick just set.
	 */
	public class MyListAdapter extends BaseAdapter{
		ArrayList<PassLine> passLines;
		
		public MyListAdapter(ArrayList<PassLine> passLines){
			this.passLines = passLines;
		}
		
		@Override
		public int getCount() {
			return passLines.size();
		}
		
		@Override
		public Object getItem(int position) {
			return passLines.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PassLine passLine = passLines.get(position);
			
			// This fresh holder is replaced by the view's tag below, so recycled views keep the
			// holder made when they were inflated.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.nearbypoplistitem, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.nearbylistitem_title);
				holder.nearImageView = (TextView) convertView.findViewById(R.id.nearbylistitem_near);
				convertView.setTag(holder);
			}
			
			if(position%2==0){
				convertView.setBackgroundColor(0xffffffff);
			}else{
				convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
			}
			
			holder = (ViewHolder)convertView.getTag();
			
			String terminal;
			// Takes the text after the first ASCII hyphen; when there is none, splits on the
			// full-width dash instead. Example: "A-B" gives "B".
			if(passLine.getLineDetail().split("-").length==1){
				terminal = passLine.getLineDetail().split("－")[1];
			}else{
				terminal = passLine.getLineDetail().split("-")[1];
			}
			
			holder.titleView.setText(passLine.getLineName()+"   开往 "+terminal);
			// Shows the marker only for lines flagged as nearest in onMarkerClick.
			if(passLine.getIsNearest()==1){
				holder.nearImageView.setVisibility(View.VISIBLE);
			}else{
				holder.nearImageView.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
	}

	public class ViewHolder {
		TextView titleView;
		TextView nearImageView;
	}
	@Override
	public void onMapClick(LatLng arg0) {
		 // Clearing mInfoWindow makes later map taps do nothing until a marker is tapped again.
		 if (mInfoWindow != null) {
			 mBaiduMap.hideInfoWindow();
			 mInfoWindow = null;
		 }
	}
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}
}
