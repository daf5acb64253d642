/*
 * Shows bus stations on a Baidu map as clustered markers and lets the user open the bus lines that
 * pass a chosen station. onCreateView builds the map and its listeners. Once the map has loaded,
 * the stations from DBHelper are filtered by checkSameStations into mStations and fed into the
 * QuadTreeOperation tree, whose handler starts the first UpdateStationMarkers task. Each task asks
 * the tree for clustered markers inside the visible screen rectangle at the current zoom, and a
 * non-empty result replaces every marker on the map. A tap on a marker, a tap on an info-window
 * row or a result from SitesListActivity sets mCurrentStation, loads its pass lines and shows them
 * in a popup above the tab bar, while stationsSelected and the ListButton tag together track a
 * highlighted station.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.MapRect;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.PassLineNameComparator;
import com.talratix.bus.entity.QuadTreeOperation;
import com.talratix.bus.entity.Station;
import com.talratix.bus.widget.CircleTextView;
import com.talratix.bus.widget.MyProgressDialog;
import com.talratix.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SitesMapFragment extends Fragment {
	
	/**
	 * Application context taken in onCreate; DBHelper, QuadTreeOperation, the marker tasks and the
	 * marker circle views are all built from it.
	 */
	private Context mContext;
	/**
	 * Station whose pass lines the popup lists. It is set from the intent, a single-station marker
	 * tap, an info-window row tap, or a list result, and the popup's item click reads its lines
	 * back by position.
	 */
	Station mCurrentStation;
	LinearLayout mMapLayout;
	MapView mMapView;
	ImageView ListButton;
	LayoutInflater mInflater;
	BaiduMap mBaiduMap;
	/**
	 * Lookup tables from the application. The first is keyed by station ID, the second by station
	 * name followed by the direction in square brackets. An entry's attach value and linked
	 * stations decide how a matching station is merged.
	 */
	HashMap<String,Station>  sameIdStationMap;
	HashMap<String,Station>  sameNameStationMap;
	/**
	 * Stations kept by checkSameStations. The marker click, info window and list result search
	 * only this list.
	 */
	ArrayList<Station> mStations;
	/**
	 * Every marker drawn by the last non-empty update; all of them are removed before the next
	 * batch is added.
	 */
	ArrayList<Marker> allMarkers;
	/**
	 * Subset of the drawn markers whose extra info flags them as selected; the list button redraws
	 * these when it clears a highlight.
	 */
	ArrayList<Marker> selectedMarkers;
	/**
	 * Stations passed to the quad tree as highlighted; null means no highlight.
	 */
	ArrayList<Station> stationsSelected;
	InfoWindow mInfoWindow;
	PopupWindow mPopupWindow;
	/**
	 * Zoom at the start of a map gesture, compared with the zoom at its end to tell a zoom from a
	 * pan.
	 */
	float oldZoom;
	
	/**
	 * Current marker query. An AsyncTask can execute only once, so every redraw creates a new
	 * instance.
	 */
	UpdateStationMarkers updateAsyncTask;
	View mView;
	MyProgressDialog  myProgressDialog; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		// Created once here and shown by each UpdateStationMarkers task while it queries the tree.
		myProgressDialog = new MyProgressDialog(getActivity(), R.style.ProgressDialog);  
		myProgressDialog.setMessageText("正在检索站点");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		sameIdStationMap = TalraTixApplication.getInstance().getSameIDStations();
		sameNameStationMap = TalraTixApplication.getInstance().getSameNameStations();
		Station station = getActivity().getIntent().getParcelableExtra("station");
		// A station from the intent is checked against the ID table first, then the
		// name-and-direction table. With equal attach values it keeps its own data but gets a copy
		// of the entry's linked stations; otherwise the table's station replaces it outright.
		if(station != null){
    		Station ss1 = sameIdStationMap.get(station.getID());
    		Station ss2 = sameNameStationMap.get(station.getStationName()+"["+station.getDirection()+"]");
    		if(ss1 != null){
    			if(station.getAttach() == ss1.getAttach()){
    				station.setLinkedStations(new ArrayList<Station>(ss1.getLinkedStations()));
    			}else{
    				station = ss1;
    			}
    		}else if (ss2 != null){
    			if(station.getAttach() == ss2.getAttach()){
        			station.setLinkedStations(new ArrayList<Station>(ss2.getLinkedStations()));
        		}else{
        			station = ss2;
        		}
    		}
    	}
				
		mInflater = inflater;
		mView = inflater.inflate(R.layout.sitesfragment, null);
		mMapLayout = (LinearLayout)mView.findViewById(R.id.sites_fragment_map_layout);
		ListButton = (ImageView)mView.findViewById(R.id.sites_fragment_list_btn);
		// Tag "1" means nothing is highlighted, so a tap opens SitesListActivity with request code
		// 1. Tag "0" means a highlight is active, so a tap clears it.
		ListButton.setTag("1");
		ListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v.getTag().equals("1")){
					Intent intent = new Intent();
					intent.setClass(getActivity(), SitesListActivity.class);
					startActivityForResult(intent, 1);
				}else {
					ListButton.setTag("1");
					stationsSelected = null;
					if(selectedMarkers != null && selectedMarkers.size()>0){
						for(int i=0,size=selectedMarkers.size();i<size;i++){
							// Redraws each highlighted marker as a plain circle showing its count.
							// Text size is 20 up to zoom 13.5 and 34 minus the zoom above that, so
							// zoom 16 gives 18 and the maximum zoom of 19 gives 15.
							CircleTextView circleTextView = new CircleTextView(mContext);
							if(mBaiduMap.getMapStatus().zoom <= 13.5){
								circleTextView.setTextSize(20);
							}else{
								circleTextView.setTextSize(34-mBaiduMap.getMapStatus().zoom);
							}
							circleTextView.setText(selectedMarkers.get(i).getExtraInfo().getInt("count")+"");
							selectedMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(circleTextView));
						}
					}
				}
			}
		});
		LatLng cenpt = TalraTixApplication.getInstance().getCurrentLatLng();
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15f).build();
		// With no current location, or one outside the latitude and longitude box, the map opens
		// on a fixed centre at zoom 13; otherwise it opens on the user at zoom 15.
		if(cenpt == null || cenpt.latitude > 38.38 || cenpt.latitude < 36.27||cenpt.longitude > 121.95 || cenpt.longitude < 119.57){
			cenpt = new LatLng(37.469803, 121.454399);
			mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13f).build();
		}
		if(station != null){
			// LatLng takes latitude first, so GpsY is the latitude and GpsX the longitude. A
			// station from the intent overrides the centre, opens at zoom 18.9 and is highlighted.
			cenpt = new LatLng(station.getGpsY(), station.getGpsX());
			mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18.9f).build();
			stationsSelected = new ArrayList<Station>();
			stationsSelected.add(station);
			mCurrentStation = station;
			// Lines are gathered for the station and for each linked station, then sorted together
			// by PassLineNameComparator. A station without links takes only its own lines. The
			// same block recurs in the marker click, the info-window row click and
			// onActivityResult.
			if(mCurrentStation.getLinkedStations() != null && mCurrentStation.getLinkedStations().size()!=0){
				ArrayList<PassLine> pArrayList = new ArrayList<PassLine>();
				pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
				for(int i=0;i<mCurrentStation.getLinkedStations().size();i++){
					pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation.getLinkedStations().get(i)));
				}
				PassLineNameComparator comparator = new PassLineNameComparator();
		        Collections.sort(pArrayList,comparator);
		        mCurrentStation.setPassLines(pArrayList);
			}else {
				mCurrentStation.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
			}
			// Marks the highlight as active, so the next list-button tap clears it instead of
			// opening the list.
			ListButton.setTag("0");
		}
		mMapView = new MapView(getActivity(),
				new BaiduMapOptions().overlookingGesturesEnabled(false).zoomControlsEnabled(false).mapStatus(mMapStatus));
		
		mMapLayout.addView(mMapView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mBaiduMap = mMapView.getMap();
		// Limits zoom to 12 through 19, which bounds the marker text sizes computed in the
		// list-button handler.
		mBaiduMap.setMaxAndMinZoomLevel(19f, 12f);
		
		// A pending task exists from the start, so the status checks in the listeners and
		// buildTreeHandler always have an instance to inspect.
		updateAsyncTask = new UpdateStationMarkers(mContext);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				//当地图开始放大或者缩小时，保存缩放级别
				oldZoom = arg0.zoom;
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				
				// Exact float comparison: a pan keeps the zoom equal and leaves an open info
				// window in place.
				if(oldZoom != arg0.zoom){
					//当有放大或者缩小的操作时，隐藏标注窗口
					mBaiduMap.hideInfoWindow();
				}
				// A cancelled AsyncTask does not deliver onPostExecute, so results for the
				// previous view are never drawn over the new one.
				if(updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
					updateAsyncTask.cancel(true);
					updateAsyncTask = null;
				}
				updateAsyncTask = new UpdateStationMarkers(mContext);
				updateAsyncTask.execute();
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				// The title holds comma-separated station IDs. For example "a,b,c" has three IDs
				// and opens the info window; five or more IDs only show a toast asking to zoom in;
				// a single ID opens that station's popup.
				String markerIdString = marker.getTitle();
				if(markerIdString != null && markerIdString.length()>0){
					String[] id_sts = markerIdString.split(",");
					if(id_sts.length > 4){
						Toast.makeText(mContext, ""+id_sts.length+"个站点，放大可显示详情", Toast.LENGTH_SHORT).show();
					}else if(id_sts.length <= 4 && id_sts.length > 1){
						showInfoWindow(marker, id_sts);
					}else {
						if(mInfoWindow != null){
							mBaiduMap.hideInfoWindow();
						}
						mCurrentStation = null;
						// Scans every station, so if IDs repeat the last match becomes current; an
						// ID with no match leaves it null and shows no popup.
						for(int i=0;i<mStations.size();i++){
							if(mStations.get(i).getID().equals(markerIdString)){
								mCurrentStation = mStations.get(i);
							}
						}
						if(mCurrentStation != null){
							if(mCurrentStation.getLinkedStations() != null && mCurrentStation.getLinkedStations().size()!=0){
	            				ArrayList<PassLine> pArrayList = new ArrayList<PassLine>();
	            				pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
	            				for(int i=0;i<mCurrentStation.getLinkedStations().size();i++){
	            					pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation.getLinkedStations().get(i)));
	            				}
	            				PassLineNameComparator comparator = new PassLineNameComparator();
	            		        Collections.sort(pArrayList,comparator);
	            		        mCurrentStation.setPassLines(pArrayList);
	            			}else {
	            				mCurrentStation.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
	            			}
							showPopupWindow();
						}
					}
				}
				
				
				return false;
			}
		});
		
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				// Runs after the map has loaded: it filters all stations, shows the popup for a
				// station from the intent, then builds the tree, whose handler draws the first
				// markers. With an empty mStations no tree is built and no markers appear.
				ArrayList<Station> stations = DBHelper.getInstance(mContext).getAllStations();
				checkSameStations(stations);
				if(mStations != null && mStations.size()>0){
					if(mCurrentStation != null){
						showPopupWindow();
						// Clears the extra so that a later onCreateView on the same activity does
						// not reopen this station.
						getActivity().getIntent().putExtra("station", (Parcelable)null);
					}
					QuadTreeOperation.getInstance(mContext).buildTree(mStations,buildTreeHandler);
				}
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Any tap on the map itself closes the cluster info window.
				mBaiduMap.hideInfoWindow();
			}
		});
		return mView;
	}
	
	//查找同名，同向，同ID站，需要拆分
	public void checkSameStations(ArrayList<Station> allStations){
		// Rebuilds mStations from scratch. A station found in the ID table, or else in the
		// name-and-direction table (e.g. name A with direction 1 is looked up as A[1]), is kept
		// only if its attach equals the entry's, and then gets a copy of the entry's linked
		// stations. Unlike onCreateView, a station whose attach differs is dropped rather than
		// replaced, and one found in neither table is kept unchanged.
		mStations = new ArrayList<Station>();
		for(int i=0;i<allStations.size();i++){
			Station station = allStations.get(i);
			Station ss1 = sameIdStationMap.get(station.getID());
			Station ss2 = sameNameStationMap.get(station.getStationName()+"["+station.getDirection()+"]");
			if(ss1 != null){
				if(station.getAttach() == ss1.getAttach()){
					station.setLinkedStations(new ArrayList<Station>(ss1.getLinkedStations()));
					mStations.add(station);
				}
			}else if (ss2 != null){
				if(station.getAttach() == ss2.getAttach()){
					station.setLinkedStations(new ArrayList<Station>(ss2.getLinkedStations()));
					mStations.add(station);
				}
			}else {
				mStations.add(station);
			}
		}
	}
	
	public void showPopupWindow(){
		// Does nothing while no station is current.
		if(mCurrentStation != null){
			//在标签栏上方弹出当前站点的线路窗口
			FragmentTabHost mTabHost = (FragmentTabHost)getActivity().findViewById(android.R.id.tabhost);
			int[] location = new int[2];
			// The tab host's screen position is the anchor: the popup's bottom edge is placed at
			// the tab host's top edge.
			mTabHost.getLocationOnScreen(location);
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sitesfragment_popup, null);
			ListView mListView = (ListView) linearLayout.findViewById(R.id.sites_pop_list);
			mListView.setDivider(getResources().getDrawable(R.drawable.sitesmap_list_divider));
			MyListAdapter myListAdapter = new MyListAdapter(mCurrentStation.getPassLines());
			mListView.setAdapter(myListAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position indexes the same list that was handed to the adapter, so
					// the positions line up.
					PassLine pl=mCurrentStation.getPassLines().get(position);
					Intent intent=new Intent();
					intent.setClass(getActivity(), BusLineDetailActivity.class);
					intent.putExtra("buslineid", pl.getLineID());
					intent.putExtra("attach", pl.getAttach());
					intent.putExtra("stationid", pl.getStationId());
					intent.putExtra("dir", pl.getDirection());
					startActivity(intent);
				}				
			});
			TextView title = (TextView) linearLayout.findViewById(R.id.sites_pop_title);
			ImageButton closeButton = (ImageButton)linearLayout.findViewById(R.id.sites_pop_close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			title.setText(mCurrentStation.getStationName());	
			// Width is the screen width minus 40 and x is 20, leaving 20 px on each side; height
			// is 180 dp. The y position is the tab host top minus the popup height, e.g. a tab
			// host at y 1700 with a 540 px popup gives y 1160.
			mPopupWindow = new PopupWindow(linearLayout, DensityUtil.screenWidth(getActivity())-40, DensityUtil.dip2px(180));
			mPopupWindow.setOutsideTouchable(true);
			// An empty BitmapDrawable background together with outside touch lets a tap outside
			// the popup close it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
			mPopupWindow.setAnimationStyle(R.style.popupAnimation);
		    mPopupWindow.setFocusable(true);
			mPopupWindow.showAtLocation(mMapLayout, Gravity.NO_GRAVITY, 20, location[1]-mPopupWindow.getHeight());
			
		}
	}
	
	/**
	 * Runs the task created in onCreateView if it has not started yet; otherwise a running task
	 * is cancelled and a new one draws the markers.
	 */
	Handler buildTreeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
				updateAsyncTask.cancel(true);
			}
			if(updateAsyncTask.getStatus() != AsyncTask.Status.PENDING){
				updateAsyncTask = new UpdateStationMarkers(mContext);
			}
			updateAsyncTask.execute();
		};
	};
	
	public void showInfoWindow(Marker marker, String[] id_sts ){
		// Stations are listed in the order of the IDs in the marker title, and each ID adds every
		// mStations entry with that ID.
		final ArrayList<Station> stationsList = new ArrayList<Station>();
		for(int j=0,idlen=id_sts.length;j<idlen;j++){
			for(int i=0;i<mStations.size();i++){
				if(mStations.get(i).getID().equals(id_sts[j])){
					stationsList.add(mStations.get(i));
				}
			}
		}
		LatLng ll = marker.getPosition();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(ll.latitude, ll.longitude) ).build());
		// Recentres the map on the tapped cluster before the window is attached there.
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
        LinearLayout mListLayout = (LinearLayout) mInflater.inflate(R.layout.sites_map_poplist,null);
        ImageView footer = (ImageView) mListLayout.findViewById(R.id.sites_map_pop_footer);
        // The footer image is chosen by whether the station count is even or odd.
        if(stationsList.size() % 2 ==0){
        	footer.setBackgroundResource(R.drawable.nearby_pop_footer1);
        }else {
			footer.setBackgroundResource(R.drawable.nearby_pop_footer);
		}
        TextView mTitle=(TextView) mListLayout.findViewById(R.id.sites_map_station_title);
        mTitle.setText("附近站点");
        ListView stationListView=(ListView) mListLayout.findViewById(R.id.sites_map_station_list);
        stationListView.setDividerHeight(0);
        MapListAdapter mapListAdapter = new MapListAdapter(stationsList);
        stationListView.setAdapter(mapListAdapter);
        //listview点击事件,修改当前站点，并且显示popwindow
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A row tap makes that station current, loads its lines and reuses the same popup
				// path as a single-station marker.
				mCurrentStation = stationsList.get(position);
				if(mCurrentStation.getLinkedStations() != null && mCurrentStation.getLinkedStations().size()!=0){
    				ArrayList<PassLine> pArrayList = new ArrayList<PassLine>();
    				pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
    				for(int i=0;i<mCurrentStation.getLinkedStations().size();i++){
    					pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation.getLinkedStations().get(i)));
    				}
    				PassLineNameComparator comparator = new PassLineNameComparator();
    		        Collections.sort(pArrayList,comparator);
    		        mCurrentStation.setPassLines(pArrayList);
    			}else {
    				mCurrentStation.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
    			}
				showPopupWindow();
			}
		});
        
        // The list is 45 dp per row, capped at 260 dp; 3 stations give 135 dp and 4 give 180 dp.
        LinearLayout.LayoutParams listparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(Math.min(260, stationsList.size()*45)));
        stationListView.setLayoutParams(listparams);
        
        // Anchored at the marker position with a y offset of -4.
        mInfoWindow = new InfoWindow(mListLayout, ll, -4);
        mBaiduMap.showInfoWindow(mInfoWindow);
	}
	@Override
	public void onResume() {
		super.onResume();
		// MapView must follow the fragment's lifecycle; because it is created per view in
		// onCreateView, it is destroyed in onDestroyView.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
		// Dropping the highlight means the next marker redraw shows no selected station.
		stationsSelected = null;
	}

	@Override
	public void onDestroyView() {
		mMapView.onDestroy();
		super.onDestroyView();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 carries coordinates. A missing extra defaults to 0 and fails the
		// greater-than-zero check, so the map does not move; otherwise it centres at zoom 17 and
		// redraws.
		if(resultCode == 2){
			double lat = data.getDoubleExtra("lat", 0);
			double lon = data.getDoubleExtra("lon", 0);
			if(lat > 0 && lon > 0){
				LatLng latLng = new LatLng(lat, lon);
				MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(17).build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				if(updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
					updateAsyncTask.cancel(true);
					updateAsyncTask = null;
				}
				updateAsyncTask = new UpdateStationMarkers(mContext);
				updateAsyncTask.execute();
			}
		}else if(resultCode == 1){
			String station_name = data.getStringExtra("station_name");
			// Every station with the returned name is highlighted, for example both directions of
			// one stop, and each gets its pass lines. The map centres on the first match at zoom
			// 18.9. With no match, stationsSelected stays an empty, non-null list and the map
			// stays put.
			stationsSelected = new ArrayList<Station>();
			for(int i=0;i<mStations.size();i++){
				Station station = mStations.get(i);
				if(station.getStationName().equals(station_name)){
					if(station.getLinkedStations() != null && station.getLinkedStations().size()!=0){
	    				ArrayList<PassLine> pArrayList = new ArrayList<PassLine>();
	    				pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(station));
	    				for(int j=0;j<station.getLinkedStations().size();j++){
	    					pArrayList.addAll(DBHelper.getInstance(mContext).getBusLineByStation(station.getLinkedStations().get(j)));
	    				}
	    				PassLineNameComparator comparator = new PassLineNameComparator();
	    		        Collections.sort(pArrayList,comparator);
	    		        station.setPassLines(pArrayList);
	    			}else {
	    				station.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(station));
	    			}
					stationsSelected.add(station);
				}
			}
			if(stationsSelected.size()>0){
				ListButton.setTag("0");
				LatLng latLng = new LatLng(stationsSelected.get(0).getGpsY(), stationsSelected.get(0).getGpsX());
				MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18.9f).build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				if(updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
					updateAsyncTask.cancel(true);
					updateAsyncTask = null;
				}
				updateAsyncTask = new UpdateStationMarkers(mContext);
				updateAsyncTask.execute();
			}
			
		}
		
	}
		
	//get stations from quadtree by map status and bounds,here zoom is the current level
	class UpdateStationMarkers extends AsyncTask<Void, Integer, ArrayList<MarkerOptions>>{
		
		private Context context;
		
		
		UpdateStationMarkers(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the query, so the dialog covers the whole background
			// lookup.
			myProgressDialog.show();
		}
		@Override
		protected ArrayList<MarkerOptions> doInBackground(Void... params) {
			//get the visible map bounds, then get the clustered markers in them from the quadtree
			ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
			Projection projection = mBaiduMap.getProjection();
			// Screen point (0,0) is the view's top-left corner, giving the smallest longitude and
			// largest latitude; the point at the view's right and bottom gives the largest
			// longitude and smallest latitude.
			LatLng SWlatLng = projection.fromScreenLocation(new Point(0,0));
			double minLongitude = SWlatLng.longitude;
			double maxLatitude = SWlatLng.latitude;
			LatLng NElatLng = projection.fromScreenLocation(new Point(mMapView.getRight(),mMapView.getBottom()));
			double maxLongitude = NElatLng.longitude;
			double minLatitude = NElatLng.latitude;
			MapRect mapRect = new MapRect(minLongitude,minLatitude,maxLongitude,maxLatitude);
			// The returned options carry the comma-separated ID title and the "count" and
			// "selected" extras that the marker click and the list button read back.
			options = QuadTreeOperation.getInstance(mContext).clusteredAnnotations(mapRect, mBaiduMap.getMapStatus().zoom, stationsSelected);
			return options;
		}
		@Override
		protected void onPostExecute(ArrayList<MarkerOptions> result) {
			//draw/hide markers on map
			if(myProgressDialog.isShowing()){
				myProgressDialog.dismiss();
			}
			// An empty result leaves the previous markers in place; a non-empty one replaces all
			// of them.
			if(result.size()>0){
				if(allMarkers != null && allMarkers.size()>0){
					for(int i=0;i<allMarkers.size();i++){
						allMarkers.get(i).remove();
					}
				}
				allMarkers = new ArrayList<Marker>();
				selectedMarkers = new ArrayList<Marker>();
				Marker marker;
				for(int i=0;i<result.size();i++){
					marker = (Marker) mBaiduMap.addOverlay(result.get(i));
					// Bundle.getBoolean yields false when the key is absent, so only markers
					// explicitly flagged as selected are collected.
					if(marker.getExtraInfo().getBoolean("selected")){
						selectedMarkers.add(marker);
					}
					allMarkers.add(marker);	
				}
				
			}  
		}
		
	}
	
	/**
	 * Caches a row's two text views on the row through setTag.
	 */
	class ViewHolder{
		TextView titleTextView;
		TextView contentTextView;
	}
	
	class MyListAdapter extends BaseAdapter{
		
		ArrayList<PassLine> passLines;
		
		MyListAdapter(ArrayList<PassLine> passLines){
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
			// A fresh holder is filled only when a row is inflated. Recycled rows get their
			// original holder back from the tag, and that tagged holder is the one used below.
			ViewHolder holder = new ViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sitemap_list_item, null);
				holder.titleTextView = (TextView)convertView.findViewById(R.id.sitesmap_list_item_title);
				holder.contentTextView = (TextView)convertView.findViewById(R.id.sitesmap_list_item_content);
				convertView.setTag(holder);
			}
			ViewHolder holder1 = (ViewHolder) convertView.getTag();
			// Rows alternate: even positions are white and odd positions light grey.
			if(position%2 == 0){
                convertView.setBackgroundColor(Color.WHITE);
            }else{
            	convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
			// The line name becomes the row title and the line detail its content.
			holder1.titleTextView.setText(passLines.get(position).getLineName());
			holder1.contentTextView.setText(passLines.get(position).getLineDetail());
			return convertView;
		}
		
	}
	
	public class MapViewHolder{
		TextView titleView;
	}
	
	/**
	 * Lists the stations of a cluster in the info window.
	 */
	class MapListAdapter extends BaseAdapter{

		ArrayList<Station> stationsList;
		
		MapListAdapter(ArrayList<Station> stationsList){
			this.stationsList = stationsList; 
		}
		@Override
		public int getCount() {
			return stationsList.size();
		}

		@Override
		public Object getItem(int position) {
			return stationsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Station station = stationsList.get(position);
			MapViewHolder holder = new MapViewHolder();
    		if(convertView == null){
    			convertView = mInflater.inflate(R.layout.sites_maplistitem, null);
    			holder.titleView = (TextView)convertView.findViewById(R.id.sites_map_listitem_title);
    			convertView.setTag(holder);
    		}
    		
    		if(position%2 == 0){
                convertView.setBackgroundColor(Color.WHITE);
            }else{
            	convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
    		
    		MapViewHolder holder1 = (MapViewHolder) convertView.getTag();
    		// Uses the same name-and-bracketed-direction format as the lookup key, so stations
    		// that share a name can be told apart by direction.
    		holder1.titleView.setText(station.getStationName() + "[" + station.getDirection() + "]");
    		
			return convertView;
		}
		
	}
	
}
