/*
 * Shows one bus line's stations on a Baidu map and, while the screen is in front, polls a SOAP
 * service for live bus positions relative to a chosen reference station. onCreate reads the
 * stations, reference station id and attach mode from the Intent, picks the starting camera and
 * draws station markers; later zoom changes swap between numbered markers and ground overlays.
 * onResume starts a Timer whose thread calls refreshBusPosition, which hands parsed positions to
 * mHandler so bus markers are rebuilt on the main thread; onPause cancels it. A station's list
 * index doubles as its marker zIndex, and bus markers use 200 and up, which onMarkerClick uses to
 * tell them apart.
 */
package com.talratix.bus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talratix.frameActivity.JDActivity;
import com.talratix.R;
import com.talratix.bus.db.BusXmlParser;
import com.talratix.bus.entity.BusPosition;
import com.talratix.bus.entity.Station;
import com.talratix.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class BusLineDetailMapActivity extends JDActivity implements BaiduMap.OnMarkerClickListener {
	
	/**
	 * Id of the reference station; it decides the starting camera, the highlighted marker, the end
	 * point of every distance and whether polling starts at all.
	 */
	String stationId;

	MapView mMapView;
	
	Context mContext;
	
	BaiduMap mBaiduMap;
	
	ImageView backView;
	
	private InfoWindow mInfoWindow;

	ArrayList<Station> stations;
	
	/**
	 * Numbered station markers, created once by addMarkers and afterwards only shown or hidden.
	 */
	ArrayList<Marker> markers;
	
	/**
	 * Live bus markers, removed and rebuilt on every successful refresh.
	 */
	ArrayList<Marker> busMarkers = new ArrayList<Marker>();
	
	ArrayList<BusPosition> positions;
	
	/**
	 * Ground overlays used instead of station markers below zoom 13; created once by addOverlays,
	 * then only shown or hidden.
	 */
	ArrayList<GroundOverlay> overlays;
	
	MapStatus oldMapStatus;
	
	Timer timer;
	
	/**
	 * Selects the SOAP operation in refreshBusPosition and is also passed to BusXmlParser;
	 * defaults to 1 when the Intent carries no value.
	 */
	int attach = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busline_detailmap);
		
		mContext = this;
		
		attach = getIntent().getIntExtra("attach", 1);
		
		stations = (ArrayList<Station>)getIntent().getSerializableExtra("stations");
		
		stationId = getIntent().getStringExtra("stationid");
        
        backView = (ImageView)findViewById(R.id.busline_detailmap_left_button);
        
        backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusLineDetailMapActivity.this.finish();
			}
		});
        
        TextView titleView = (TextView)findViewById(R.id.busline_detailmap_title);
        titleView.setText(getIntent().getStringExtra("title"));
        
		LinearLayout mapLayout = (LinearLayout)findViewById(R.id.busline_detail_maplayout);
		
		// Fallback camera target at zoom 13, kept when no stations were passed in.
		LatLng cenpt = new LatLng(37.469803,121.454399);

		MapStatus mMapStatus = new MapStatus.Builder()
		.target(cenpt)
		.zoom(13).build();
		
		if(stations != null && stations.size()>0) {
			if(stationId != null) {
				Station station = null;
				// No break, so if several stations share the id the last one wins.
				for(int i=0;i<stations.size();i++) {
					if(stations.get(i).getID().equals(stationId)) {
						station = stations.get(i);
					}
				}
				
				// An id not found in the list leaves the fallback camera unchanged.
				if(station != null) {
					LatLng cenpt1 = new LatLng(station.getGpsY() ,
							station.getGpsX());
		
					mMapStatus = new MapStatus.Builder()
					.target(cenpt1)
					.zoom(14.3f).build();
				}
			} else {
				double maxLng = stations.get(0).getGpsY(),
						maxLat = stations.get(0).getGpsX(),
						minLng = stations.get(0).getGpsY(),
						minLat = stations.get(0).getGpsX();
				// Stations with a non-positive coordinate are skipped, so the box is seeded from
				// the first usable station; if none is usable the first station's values stay.
				// Example: usable GpsY values 37.4 and 37.6 give a centre latitude of 37.5.
				boolean seeded = false;
				
				for(Station station : stations) {
					if(station.getGpsX() <= 0 || station.getGpsY() <= 0) continue;
					if(!seeded) {
						maxLng = minLng = station.getGpsY();
						maxLat = minLat = station.getGpsX();
						seeded = true;
					}
					if(station.getGpsY() > maxLng) {
						maxLng = station.getGpsY();
					}
					if(station.getGpsX() > maxLat) {
						maxLat = station.getGpsX();
					}
					if(station.getGpsY() < minLng) {
						minLng = station.getGpsY();
					}
					if(station.getGpsX() < minLat) {
						minLat = station.getGpsX();
					}
				}
				
				// As elsewhere, GpsY goes in as latitude and GpsX as longitude, so this is the
				// centre of the stations' bounding box.
				LatLng cenpt1 = new LatLng((minLng + maxLng) / 2 ,
						(minLat + maxLat) / 2);
			
				mMapStatus = new MapStatus.Builder()
				.target(cenpt1)
				.zoom(13).build();
			}
			
		}
		
		// The map view is built in code so the chosen MapStatus applies from the first frame; tilt
		// gestures and zoom buttons are turned off.
		mMapView = new MapView(this,new BaiduMapOptions().overlookingGesturesEnabled(false).zoomControlsEnabled(false).mapStatus(mMapStatus));

		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		mBaiduMap = mMapView.getMap();
		markers = new ArrayList<Marker>();
		overlays = new ArrayList<GroundOverlay>();
		
		if(stations != null && stations.size()>0) {
			addMarkers();
		}
		
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener(){

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// With no stations there is nothing to redraw, and both add methods index into
				// stations.
				if(stations == null || stations.size() == 0) return;
				// Zoom 13 and above shows numbered markers; below that the smaller ground overlays
				// take over, each method hiding the other set.
				if(mapStatus.zoom >= 13) {
					addMarkers();
				} else {
					addOverlays(mapStatus.zoom);
				}
				
			}
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				oldMapStatus = mapStatus;
			}});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu MapView must receive the Activity's lifecycle calls, here and in onPause and
		// onDestroy.
		mMapView.onResume();
		TimerTask task = new TimerTask(){
			public void run() {
				refreshBusPosition();
		   	  }
		 }; 
		 
	     // A new Timer is made on each resume because onPause cancels and drops the previous one.
	     timer = new Timer();
	     // Without a reference station no request is scheduled, so no bus markers ever appear.
	     if(stationId == null || stationId.equals("")) {
	    	 Toast.makeText(mContext, "未设置参考站点", Toast.LENGTH_SHORT).show();
	     } else {
	    	 // First run after 100 ms, then every N seconds where N comes from the update_setting
	    	 // preferences (default 10), e.g. 10 gives a 10 000 ms period.
	    	 timer.schedule(task,100 , getSharedPreferences("update_setting",
					Context.MODE_PRIVATE).getInt("value", 10) * 1000);
	     }
	     MobclickAgent.onEvent(this, "realtimemap");
	}
	
	/**
	 * 在主线程处理刷新结果
	 */
	private Handler mHandler=new Handler(){
	    // Messages are posted from the Timer thread; handling them here keeps all map changes on
	    // the thread that created the handler.
	    public void handleMessage(Message msg){
	        switch(msg.what){
	        case 0:
	        	positions = (ArrayList<BusPosition>)msg.obj;
	        	// An empty or missing list leaves the previous bus markers on the map.
	        	if(positions != null && positions.size() != 0) {
	        		for(int i=0;i<busMarkers.size();i++) {
	        			busMarkers.get(i).remove();
	           	   	}
	           	   	busMarkers.clear();
	           	   	// The open info window may belong to a bus marker that is about to disappear,
	           	   	// so it is closed first.
	           	   	if(mInfoWindow != null) {
	           	   		mBaiduMap.hideInfoWindow();
	           	   	}
	           	   	addBusMarkers();
	        	}
	           	break;
	        case 1:
	        	Toast.makeText(mContext, "没有满足条件的实时车辆信息", Toast.LENGTH_SHORT).show();
	        	break;
	        case 2:
	        	Toast.makeText(mContext, "请点击选择参考站点", Toast.LENGTH_SHORT).show();
	        	break;
	      } 
	    } 
	};
	
	/**
	 * Runs on the Timer thread, so the blocking HTTP call stays off the UI thread; a new client is
	 * made per call and shut down in finally.
	 */
	private void refreshBusPosition() {
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		// Travel direction from the Intent, default 1, sent as lineStatus.
		int direction = getIntent().getIntExtra("direction", 1);
		
		String body = null;
		String action = null;
		
		// Both envelopes differ only in the operation name, which must also match the SOAPAction
		// header below.
		if(attach == 1) {
			body = "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body><GetBusLineStatus xmlns=\"http://www.dongfang-china.com/\" id=\"o0\" c:root=\"1\"><stationID i:type=\"d:int\">" 
					+ stationId
					+"</stationID><lineID i:type=\"d:int\">"
					+ getIntent().getIntExtra("busid", 0)
					+"</lineID><lineStatus i:type=\"d:int\">"
					+ direction
					+"</lineStatus><attach i:type=\"d:int\">"
					+ attach
					+"</attach></GetBusLineStatus></v:Body></v:Envelope>";
			action = "http://www.dongfang-china.com/GetBusLineStatus";
		} else if(attach == 2) {
			body = "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body><GetBusLineStatusEx xmlns=\"http://www.dongfang-china.com/\" id=\"o0\" c:root=\"1\"><stationID i:type=\"d:int\">"  
					+ stationId
					+"</stationID><lineID i:type=\"d:int\">"
					+ getIntent().getIntExtra("busid", 0)
					+"</lineID><lineStatus i:type=\"d:int\">"
					+ direction
					+"</lineStatus><attach i:type=\"d:int\">"
					+ attach
					+"</attach></GetBusLineStatusEx></v:Body></v:Envelope>";
			action = "http://www.dongfang-china.com/GetBusLineStatusEx";
		}
		
		HttpPost httppost = new HttpPost(
				"http://bus.example:4990/BusPosition.asmx");
		try {
			HttpEntity re = new StringEntity(body, "UTF-8");
			httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
			httppost.addHeader("SOAPAction", action);
			httppost.setEntity(re);
			HttpResponse response = httpClient.execute(httppost);
			// Parse or network failures are only printed; no message reaches the handler, so the
			// map keeps its last state.
			try {
				String strResult = EntityUtils.toString(response.getEntity());
				parseXml(strResult);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	private void parseXml(String xml)
			throws XmlPullParserException, IOException {
		// An empty result shows the "no matching buses" toast but still clears the arrival flags
		// below.
		ArrayList<BusPosition> positions = BusXmlParser.parseXml(xml,attach);
		if(positions.size() == 0) {
			mHandler.sendEmptyMessage(1);
		}
		
		// Flags are cleared first so a station only keeps hasArrivedBus while a bus is reported at
		// it in this response.
		for(int j=0;j<stations.size();j++) {
			stations.get(j).setHasArrivedBus(false);
		}
		
		for(int i=0;i<positions.size();i++) {
			for(int j=0;j<stations.size();j++) {
				if(stations.get(j).getID().equals(positions.get(i).getStationId())) {
					stations.get(j).setHasArrivedBus(true);
					System.out.println(j + "  true  " + stations.get(j).getID());
				}
				
			}
		}
		
		// The list travels in msg.obj so the handler can store it in the positions field on the
		// main thread.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = positions;
		mHandler.sendMessage(msg);
		
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Each marker's zIndex is 200 plus its list position, which marks it as a bus in
	 * onMarkerClick.
	 */
	private void addBusMarkers() {
		
		for(int i=0;i<positions.size();i++) {
			
			BusPosition position = positions.get(i);
			
			//定义Maker坐标点 
			LatLng point = new LatLng(position.getGPSY(),position.getGPSX());
			//构建Marker图标 
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.bus_detail_busicon_w);
			//构建MarkerOption，用于在地图上添加Marker 
			OverlayOptions option = new MarkerOptions()
			    .position(point)
			    .icon(bitmap)
			    .zIndex(i + 200)
			    .anchor(0.5f, 0.5f);
			//在地图上添加Marker，并显示
			Marker m = ((Marker) (mBaiduMap.addOverlay(option)));
			// The title is shown in the info window on tap; the distance is measured from the bus
			// to the reference station along the station list, or reads 未知 if either station is
			// missing.
			m.setTitle("车牌：" + positions.get(i).get车牌()
					+ "    距离：" + getDistance(findStationPosition(position.getStationId()),findStationPosition(stationId) , new LatLng(position.getGPSY(),position.getGPSX())));
			busMarkers.add(m);
		}
	}

	private void addMarkers() {
		// Markers already exist after the first call, so later calls only make them visible again.
		if(markers != null && markers.size() > 0) {
			for(int i=0;i<markers.size();i++) {
	    		 markers.get(i).setVisible(true);
	    	 }
		} else {
			for(int i=0;i<stations.size();i++) {
				LatLng latLng = new LatLng(stations.get(i).getGpsY() , stations.get(i).getGpsX());
				
				TextView textView = new TextView(this);
				textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(12),
						DensityUtil.dip2px(12)));
				textView.setPadding(3, 3, 3, 3);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(R.drawable.b00);
				// Labels are 1-based: the station at index 0 shows "1".
				textView.setText(i+1 + "");
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(10.0f);

				//构建Marker图标 
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromView(textView);
				//构建MarkerOption，用于在地图上添加Marker 
				OverlayOptions option = new MarkerOptions()
				    .position(latLng)
				    .icon(bitmap)
				    .zIndex(i)
				    .anchor(0.5f, 0.5f);
				//在地图上添加Marker，并显示
				Marker m = ((Marker) (mBaiduMap.addOverlay(option)));
				// The reference station is redrawn with the a00 background and its icon replaced,
				// so it stands out from the b00 ones.
				if(stations.get(i).getID().equals(stationId)) {
					textView.setBackgroundResource(R.drawable.a00);
					m.setIcon(BitmapDescriptorFactory.fromView(textView));
				}
				markers.add(m);
			}
		}
		
		// Station overlays are hidden so only one station set shows at a time.
		if(overlays != null && overlays.size() > 0) {
			for(int i=0;i<overlays.size();i++) {
	    		 overlays.get(i).setVisible(false);
	    	 }
		}
	}

	private void addOverlays(float zoom) {
		if(overlays != null && overlays.size() > 0) {
			for(int i=0;i<overlays.size();i++) {
	    		 overlays.get(i).setVisible(true);
	    	 }
		} else {
			// Overlays are built once using the zoom of that first call; later calls reuse that
			// size.
			for(int i=0;i<stations.size();i++) {
				LatLng latLng = new LatLng(stations.get(i).getGpsY() , stations.get(i).getGpsX());
				
				//构建MarkerOption，用于在地图上添加Marker 
				OverlayOptions option = new GroundOverlayOptions()
				 	.position(latLng)
					.zIndex(i)
					.image(BitmapDescriptorFactory
							.fromResource(R.drawable.b00))
					.dimensions(Math.round(zoom) * 45);
						
				//在地图上添加Marker，并显示
				GroundOverlay m = ((GroundOverlay) (mBaiduMap.addOverlay(option)));
				if(stations.get(i).getID().equals(stationId)) {
					
					m.setImage(BitmapDescriptorFactory.fromResource(R.drawable.a00));
				}
				overlays.add(m);
			}
		}
		
		if(markers != null && markers.size() > 0) {
			for(int i=0;i<markers.size();i++) {
	    		 markers.get(i).setVisible(false);
	    	 }
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// zIndex carries the index: 200 and up is a bus marker, below that it is the position in
		// stations; this holds while station indexes stay below 200.
		final int index = marker.getZIndex();
		
		final TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setBackgroundResource(R.drawable.popup);
		textView.setGravity(Gravity.CENTER);
			  
		textView.setTextSize(16);
		textView.setPadding(25, 15, 25, 25);
		textView.setTextColor(Color.BLACK);
		
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
		    public void onInfoWindowClick() {
		      
			}
		};
		LatLng ll = marker.getPosition();
		if(index >= 200) {
			textView.setText(marker.getTitle());
		} else {
			Station station = stations.get(index);
			textView.setText(station.getStationName());
		}
		
		// The window is kept in mInfoWindow so a position refresh can close it; -15 shifts it
		// above the marker.
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), ll, -15, listener);
	    mBaiduMap.showInfoWindow(mInfoWindow);
		return false;
	}
	
	@Override
	protected void onPause() {
		 // Stopping the timer here ends polling while the screen is not visible; onResume makes a
		 // fresh one.
		 if(timer != null) {
			 timer.cancel();
			 timer = null;
		 }
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Sums the path from the bus to the reference station: first the straight leg from the bus to
	 * the station after its own, then each station-to-station leg up to the reference. Example:
	 * bus at index 2, reference at 4 gives bus→3 plus 3→4. If the bus is at or past the reference
	 * the loop does not run and the result is "0米".
	 */
	public String getDistance(int position,int selectedStationPos,LatLng latLng) {
		
		if(position < 0 || selectedStationPos < 0) {
			return "未知";
		}
		
		double distance = 0;
		for(int i = position + 1; i <= selectedStationPos;i++) {
			Station s1 = stations.get(i);
			LatLng p_station1 = new LatLng(s1.getGpsY(),s1.getGpsX());
			
			if(i == position + 1) {
				distance += DistanceUtil.getDistance(latLng, p_station1);
			}  else if(i < stations.size()){
				Station s2 = stations.get(i-1);
				LatLng p_station2 = new LatLng(s2.getGpsY(),s2.getGpsX());
				distance += DistanceUtil.getDistance(p_station1, p_station2);
			}
			
		}
		int distanceInt = (int) Math.round(distance);
		// Under 1000 m shows whole metres, e.g. "850米"; otherwise kilometres with one decimal,
		// e.g. 2345 gives "2.3公里".
		if(distanceInt < 1000) {
			return distanceInt + "米";
		} else {
			DecimalFormat df = new DecimalFormat(".#"); 
			return df.format(distanceInt / 1000.0) + "公里";
		}
		
		
	}
	
	/**
	 * Linear scan returning the first index whose id equals the argument, or -1 when none does,
	 * including a null argument.
	 */
	public int findStationPosition(String stationid) {
		int i = -1;
		for(i=0;i<stations.size();i++) {
			if(stations.get(i).getID().equals(stationid)) {
				return i;
			}
			
		}
		return -1;
	}

}
