/*
 * Shows a walking route from the user's position to a chosen place on a map. onCreate reads the
 * place entity and the user coordinates from the intent and builds a MapView centred on the user
 * at zoom 15 inside a layout container. It then fires an asynchronous walking-route search while a
 * progress dialog is shown. onGetWalkingRouteResult dismisses the dialog, recentres the map midway
 * between the route's endpoints and draws the first returned route step by step with markers and
 * green polylines. The route search and the map view are released in onDestroy.
 */
package com.talratix;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talratix.bus.widget.MyProgressDialog;
import com.talratix.entity.PoiResultEntity;
import com.talratix.frameActivity.HeaderActivity;

import java.util.ArrayList;

public class NearbyRouteActivity extends HeaderActivity implements
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	BaiduMap mBaiduMap;
	MapView mMapView;
	LinearLayout mapLayout;
	RoutePlanSearch mRoutePlanSearch;
	
	/**
	 * Holds the first route of the latest walking result; it is assigned only on success.
	 */
	WalkingRouteLine routeLine;
	
	ArrayList<PoiResultEntity> mPoiInfos;
	LatLng mPoiLatLng;
	LatLng mUserLatLng;
	MyProgressDialog dialog;

	InfoWindow mInfoWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.nearby_route_activity);

		addHeader("路线");
		dialog = new MyProgressDialog(this, R.style.ProgressDialog);
		
		// The caller must pass a PoiResultEntity under "poiinfo", and its latitude and longitude
		// become the route destination.
		PoiResultEntity poiEntity = (PoiResultEntity) getIntent()
				.getSerializableExtra("poiinfo");

		mPoiLatLng = new LatLng(poiEntity.getLat(), poiEntity
				.getLon());

		mapLayout = (LinearLayout) _findViewById(R.id.nearbyroute_mapview_layout);

		// The user position falls back to fixed default coordinates when the extras are absent. It
		// serves both as the map's initial centre and as the route start.
		mUserLatLng = new LatLng(getIntent().getDoubleExtra("user_lat",
				37.469803), getIntent().getDoubleExtra("user_lng", 121.454399));
		MapStatus mMapStatus = new MapStatus.Builder().target(mUserLatLng)
				.zoom(15).build();
		// The map view is created in code with overlooking gestures and zoom controls off. It is
		// then added to fill its container, where -1 is MATCH_PARENT for both width and height.
		mMapView = new MapView(this, new BaiduMapOptions()
				.overlookingGesturesEnabled(false).zoomControlsEnabled(false)
				.mapStatus(mMapStatus));
		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(-1, -1));
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		// Zoom is clamped between 13 and 19, with the maximum given first, so the initial level of
		// 15 lies inside that range.
		mBaiduMap.setMaxAndMinZoomLevel(19, 13);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		// The listener must be set before walkingSearch so that the asynchronous result reaches
		// onGetWalkingRouteResult.
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

		PlanNode start = PlanNode.withLocation(mUserLatLng);
		PlanNode end = PlanNode.withLocation(mPoiLatLng);

		dialog.show();

		mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(
				start).to(end));
	}

	@Override
	protected void onDestroy() {
		mRoutePlanSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		dialog.dismiss();
		// This condition and the one below are complementary, so exactly one of them runs: the
		// toast or the drawing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn. A route without steps returns here with the
			// dialog already gone and the map unchanged.
			routeLine = result.getRouteLines().get(0);
			if (routeLine.getAllStep() == null || routeLine.getAllStep().size() <= 0)
				return;
			LatLng start = routeLine.getStarting().getLocation();
			LatLng end = routeLine.getTerminal().getLocation();
			// The centre is the mean of the endpoints: start (37.0, 121.0) and end (37.2, 121.4)
			// give (37.1, 121.2). Only the position changes; the zoom stays as it was.
			LatLng centerLatLng = new LatLng((start.latitude + end.latitude) / 2,
					(start.longitude + end.longitude) / 2);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerLatLng);
			mBaiduMap.setMapStatus(u);
			for (int i = 0; i < routeLine.getAllStep().size(); i++) {

				WalkingRouteLine.WalkingStep step = routeLine.getAllStep().get(i);

				// The start and end markers are added once each, on the first and last step. With
				// a single step, both are added in the same pass.
				if(i==0){
					// 起点图标
					MarkerOptions markerOptions = new MarkerOptions()
							.position(routeLine.getStarting().getLocation())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_st))
							.anchor(0.5f, 0.5f);
					mBaiduMap.addOverlay(markerOptions);
				}

				if(i==routeLine.getAllStep().size()-1){
					// 终点图标
					MarkerOptions markerOptions = new MarkerOptions()
							.position(routeLine.getTerminal().getLocation())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_en))
							.anchor(0.5f, 0.5f);
					mBaiduMap.addOverlay(markerOptions);
				}

				// Every step also gets a walking marker at its entrance and a width-10 green
				// polyline through its waypoints, so the route appears as one polyline per step.
				MarkerOptions markerOptions = new MarkerOptions()
						.position(step.getEntrace().getLocation())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.transfer_walk));
				mBaiduMap.addOverlay(markerOptions);

				int color = Color.GREEN;
				OverlayOptions lineopOptions = new PolylineOptions()
						.color(color).points(step.getWayPoints()).width(10);
				mBaiduMap.addOverlay(lineopOptions);

			}
		}


	}

}
