/*
 * Plans a public-transit route between two points given in the launching Intent, then draws the
 * chosen route on a map and lists its steps. onCreate turns the Intent extras into a transit
 * policy, a start node and an end node, builds the map view in code, and starts an asynchronous
 * transit search. onGetTransitRouteResult picks the route line at the given position, centers the
 * map, adds markers and colored polylines for each step, and attaches StepListAdapter. The adapter
 * reads the shared routeLine field. The lifecycle methods forward pause, resume and destroy to the
 * map view, and destroy also releases the search.
 */
package com.talratix.bus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talratix.frameActivity.JDActivity;
import com.talratix.R;
import com.umeng.analytics.MobclickAgent;

public class TransferMapActivity extends JDActivity implements OnGetRoutePlanResultListener {
	
	ListView listView;
	TextView bottomTitle;
	ImageView backView;
	LinearLayout mapLayout;
	MapView mMapView;
	BaiduMap mBaiduMap;
	RoutePlanSearch mSearch = null;
	
	/**
	 * Assigned only in the transit result callback. The adapter reads it for every row, and the
	 * adapter is only attached after this field has been set.
	 */
	TransitRouteLine routeLine;
	
	TransitRoutePlanOption.TransitPolicy policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
	
	int type;
	String start;
	String end;
	/**
	 * Index into the list of route lines that the search returns; it chooses which plan is drawn
	 * and listed.
	 */
	int position;
	String title;
	
	boolean existBus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfermap);
		
		bottomTitle = (TextView) findViewById(R.id.transfermap_title);
		listView = (ListView) findViewById(R.id.transfermap_list);
		backView = (ImageView) findViewById(R.id.transfermap_left_button);
		
		backView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				TransferMapActivity.this.finish();
			}
		});
		
		type = getIntent().getIntExtra("type", 0);
		start = getIntent().getStringExtra("start");
		end = getIntent().getStringExtra("end");
		position = getIntent().getIntExtra("position", 0);
		
		title = getIntent().getStringExtra("title");
		
		if(title != null) {
			bottomTitle.setText(title);
		}
		
		// type 0, 1 and 2 choose transfer-first, walk-first or time-first. Any other value keeps
		// the transfer-first default from the field initializer.
		switch(type) {
		
		case 0:
			policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
			break;
			
		case 1:
			policy = TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
			break;
			
		case 2:
			policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
			break;
		}
		
		mapLayout = (LinearLayout) findViewById(R.id.transfermap_maplayout);
		// Fixed starting center at zoom 13. A successful result moves the center to the route
		// midpoint but keeps this zoom.
		MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(37.469803,121.454399)).zoom(13).build();
		mMapView = new MapView(this,new BaiduMapOptions().overlookingGesturesEnabled(false).zoomControlsEnabled(false).mapStatus(mMapStatus));
		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		
		// The listener is registered before transitSearch so the asynchronous result reaches
		// onGetTransitRouteResult.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		
		PlanNode stNode;
		// Coordinates are used only when both values are above 0; missing extras default to 0. For
		// example, startlat 37.5 with no startlon falls back to searching the start place name in
		// the fixed city.
		if(getIntent().getDoubleExtra("startlat", 0) > 0 && getIntent().getDoubleExtra("startlon", 0) > 0) {
			stNode = PlanNode.withLocation(new LatLng(getIntent().getDoubleExtra("startlat", 0), getIntent().getDoubleExtra("startlon", 0)));
		} else {
			stNode = PlanNode.withCityNameAndPlaceName("烟台", start);
		}
		
		PlanNode enNode;
		if(getIntent().getDoubleExtra("endlat", 0) > 0 && getIntent().getDoubleExtra("endlon", 0) > 0) {
			enNode = PlanNode.withLocation(new LatLng(getIntent().getDoubleExtra("endlat", 0), getIntent().getDoubleExtra("endlon", 0)));
		} else {
			enNode = PlanNode.withCityNameAndPlaceName("烟台", end);
		}
		 
		mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city("烟台").to(enNode).policy(policy));
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
		
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
		// A null result or any error code shows a toast and returns. No adapter is attached in
		// that case, so the list stays empty.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
		
        routeLine = result.getRouteLines().get(position);
        if(routeLine.getAllStep() != null && routeLine.getAllStep().size() > 0) {
        	
        	LatLng startLatLng = routeLine.getStarting().getLocation();
    		LatLng endLatLng = routeLine.getTerminal().getLocation();
    		// Plain average of the two ends. For example, start (37.4, 121.4) and end (37.6,
    		// 121.6) give a center of (37.5, 121.5).
    		LatLng centerLatLng = new LatLng((startLatLng.latitude+endLatLng.latitude)/2, (startLatLng.longitude+endLatLng.longitude)/2);
        	MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(centerLatLng);
        	mBaiduMap.setMapStatus(status);
        	
        	for(int i=0; i<routeLine.getAllStep().size(); i++) {
        		
        		TransitStep step = routeLine.getAllStep().get(i);
        		int lineColor = 0;
        		
        		// The start marker is added on the first step and the end marker on the last. A
        		// route with a single step gets both markers in the same pass.
        		if(i == 0) {
        			OverlayOptions ooA = (new MarkerOptions()).position(routeLine.getStarting().getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st)).anchor(0.5f, 0.5f);
                    mBaiduMap.addOverlay(ooA);
        		}
        		if(i == routeLine.getAllStep().size() - 1) {
        			OverlayOptions ooA = (new MarkerOptions()).position(routeLine.getTerminal().getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en)).anchor(0.5f, 0.5f);
                    mBaiduMap.addOverlay(ooA);
        		}
        		
        		// Walking steps get a walk marker and a green line, bus steps a bus marker and a
        		// blue line. Any other step type keeps lineColor 0, which is a fully transparent
        		// ARGB value.
        		if(step.getStepType() == TransitRouteStepType.WAKLING) {
        			OverlayOptions ooA = (new MarkerOptions()).position(step.getEntrace().getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.transfer_walk));
                    mBaiduMap.addOverlay(ooA);
                    lineColor = Color.GREEN;
        		} else if(step.getStepType() == TransitRouteStepType.BUSLINE) {
        			OverlayOptions ooA = (new MarkerOptions()).position(step.getEntrace().getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.transfer_bus));
                    mBaiduMap.addOverlay(ooA);
                    lineColor = Color.BLUE;
        		}
        		
        		// One polyline per step through that step's way points, so the drawn route is the
        		// joined segments of all the steps.
        		OverlayOptions polylineopOptions = new PolylineOptions().color(lineColor).points(step.getWayPoints()).width(10);
    			mBaiduMap.addOverlay(polylineopOptions);
        	}
        }
        
        // The first result attaches a new adapter; if an adapter already exists, it is told to
        // refresh from the current routeLine.
        if(listView.getAdapter() == null) {
			listView.setAdapter( new StepListAdapter());
		} else {
			((StepListAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
		
	}
	
	/**
	 * Gives the list one row more than the step count at each end: a start row, one row per step,
	 * then an end row.
	 */
	class StepListAdapter extends BaseAdapter {
		
		public int getCount() {
			
			// With 3 steps there are 5 rows: row 0 is the start, rows 1 to 3 are steps 0 to 2, and
			// row 4 is the end.
			return routeLine.getAllStep().size() + 2;
		}
		
		public Object getItem(int position) {
			
			// The start and end rows have no step behind them, so null is returned for those two
			// rows only.
			if(position == 0 || position == routeLine.getAllStep().size() + 1) {
				return null;
			} else {
				return routeLine.getAllStep().get(position-1);
			}
		}
		
		public long getItemId(int position) {
			
			return position;
		}
		
		public View getView(final int position, View contentView, ViewGroup parent) {
			
			// The fresh holder is filled only when a new view is inflated. It is then replaced by
			// the tag, so a recycled view's own holder is always the one used.
			ViewHolder holder = new ViewHolder();
			if(contentView == null) {
				contentView = LayoutInflater.from(TransferMapActivity.this).inflate(R.layout.transfer_map_list_item, null);
				holder.leftImageView = (ImageView) contentView.findViewById(R.id.transfer_map_item_img);
				holder.detailView = (TextView) contentView.findViewById(R.id.transfer_map_item_content);
				contentView.setTag(holder);
			}
			
			holder = (ViewHolder) contentView.getTag();
			if(position == 0) {
				// existBus is cleared only when row 0 is bound. The bus icon is chosen from the
				// earlier steps, so it does not depend on the order in which rows are bound.
				existBus = false;
				holder.detailView.setText(start);
				holder.leftImageView.setBackgroundResource(R.drawable.transfer_map_item_start);
			} else if(position == routeLine.getAllStep().size() + 1) {
				holder.detailView.setText(end);
				holder.leftImageView.setBackgroundResource(R.drawable.transfer_map_item_end);
			} else {
				// Row positions are one ahead of step indexes because row 0 is the start row.
				TransitStep step = routeLine.getAllStep().get(position - 1);
				holder.detailView.setText(step.getInstructions());
				
				if(step.getStepType() == TransitRouteStepType.WAKLING) {
					holder.leftImageView.setBackgroundResource(R.drawable.transfer_map_item_walk);
				} else {
					// the first bus step shows the bus icon, later ones the change icon
					boolean firstBus = true;
					// Scans the steps before this one for any non-walking step. For steps walk,
					// bus, walk, bus: row 2 sees only a walk and gets the bus icon, while row 4
					// sees the bus at step 1 and gets the change icon.
					for(int i = 0; i < position - 1; i++) {
						if(routeLine.getAllStep().get(i).getStepType() != TransitRouteStepType.WAKLING) {
							firstBus = false;
						}
					}
					if(firstBus) {
						holder.leftImageView.setBackgroundResource(R.drawable.transfer_map_item_bus);
						existBus = true;
					} else {
						holder.leftImageView.setBackgroundResource(R.drawable.transfer_map_item_change);
					}
				}
			}
			
			return contentView;
		}
	}
	
	class ViewHolder {
		
		TextView detailView;
		ImageView leftImageView;
	}
	
	/**
	 * The map view is paused before the activity's own onPause runs.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		
		// Logs an analytics event on every resume, not only the first one.
		MobclickAgent.onEvent(this, "transfermap");
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both the search and the map view are released before the activity finishes being
		// destroyed.
		mSearch.destroy();
		mMapView.onDestroy();
		
		super.onDestroy();
	}
}
