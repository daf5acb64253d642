/*
 * Shows the bus lines that pass stations near the device's position. A location client started in
 * onCreateView sends fixes to MyLocationListenner. On the first valid fix, or once the device has
 * moved past a stored minimum distance, the listener asks DBHelper for stations within a stored
 * radius, merges their passing lines into mPassLines through checkContainLine, sorts them and
 * refreshes MyAdapter. Each valid fix also starts a reverse geocode that fills the address label,
 * and checkNearByAdv fills a rotating text strip from a web service. The listener, adapter and
 * click handlers share mNearbyStations, mPassLines and mCurrentLocation, and the lifecycle methods
 * reset them.
 */
package com.talratix.bus;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.PassLineComparator;
import com.talratix.bus.entity.Station;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NearbyFragment extends Fragment
{
	/**
	 * Built when the field is initialised, so it already exists when onCreateView registers it
	 * with mLocClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * The fix that last caused a station refresh. Null means the next valid fix is handled as a
	 * first fix, and the "distance from last position" label is measured from this point.
	 */
	BDLocation mCurrentLocation = null;
	
	Context mContext;
	
	ListView listView;
	TextView footerView;
	
	TextView progressView;
	TextView locationErrorView;
	RelativeLayout noBusLayout;
	
	TextView myInfo_location;
	TextView myInfo_distance;
	
	/**
	 * Radius in meters, so GetDistance returns meters.
	 */
	private static final double EARTH_RADIUS = 6378137;
	
	/**
	 * The "value" key in nearbyPreferences is the search radius passed to getNearByStations
	 * (default 500). The "value" key in minDistancePreferences is the distance moved that triggers
	 * a refresh (default 200).
	 */
	SharedPreferences nearbyPreferences;
	SharedPreferences minDistancePreferences;
	
	AlertDialog GPSDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Cleared so the first fix after the view is rebuilt reloads the stations instead of
		// comparing against an old position.
		mCurrentLocation = null;
		
		// onCreateView can run more than once for one fragment, so any GeoCoder from an earlier
		// view is destroyed before a new one replaces it.
		if ( mSearch != null )
		{
			mSearch.destroy();
		}
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
				
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				// Drops the fixed six-character prefix when the address starts with it, then
				// appends the first POI name in parentheses. For an address "prefix + X Road 1"
				// whose first POI is "Y", the label shows "X Road 1(Y)".
				if ( result != null )
				{
					String s1 = result.getAddress();
					if ( s1 != null && s1.startsWith("山东省烟台市"))
					{
						s1 = s1.substring(6);
					}
					
					if ( result.getPoiList() != null && result.getPoiList().size()>0 )
					{
						s1 += "(" + result.getPoiList().get(0).name + ")";
						myInfo_location.setText(s1);
					} else
					{
						myInfo_location.setText(s1);
					}
				}
			}
		});
		
		// Starting with empty lists lets the adapter's getCount work before any fix arrives.
		mNearbyStations = new ArrayList<Station>();
		mPassLines = new ArrayList<PassLine>();
		
		View view = inflater.inflate(R.layout.nearby, null);
		mContext = getActivity().getApplicationContext();
		
		mSwitcher = (ViewFlipper) view.findViewById(R.id.nearby_switcher);
		progressView = (TextView) view.findViewById(R.id.location_null);
		locationErrorView = (TextView) view.findViewById(R.id.location_error);
		
		noBusLayout = (RelativeLayout) view.findViewById(R.id.nearby_no_bus);
		
		listView = (ListView) view.findViewById(R.id.nearby_list);
		
		// Built once here but attached to the list only while the strip has entries (see
		// checkNearByAdv).
		footerView = new TextView(this.getActivity());
		footerView.setPadding(DensityUtil.dip2px(15),
				DensityUtil.dip2px(5), DensityUtil.dip2px(15),
				DensityUtil.dip2px(5));
		footerView.setGravity(Gravity.CENTER_VERTICAL);
		footerView.setHeight(DensityUtil.dip2px(45));
		footerView.setBackgroundColor(Color.TRANSPARENT);

		mAdapter = new MyAdapter(mContext);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id)
			{
				// getView sets the holder as the row's tag. Its data is whichever direction the
				// row currently shows, so the detail screen opens the direction the user toggled
				// to.
				ViewHolder holder = (ViewHolder) itemView.getTag();
				if (holder != null)
				{
					Intent i = new Intent(mContext,BusLineDetailActivity.class);
					PassLine data = holder.getData();
					i.putExtra("buslineid", data.getLineID());
					i.putExtra("attach", data.getAttach());
					i.putExtra("stationid", data.getStationId());
					startActivity(i);
				}
			}
        });
        
        myInfo_location = (TextView) view.findViewById(R.id.nearby_myinfo_location);
        myInfo_distance = (TextView) view.findViewById(R.id.nearby_myinfo_distance);
        
        view.findViewById(R.id.nearby_map_button).setOnClickListener(new OnClickListener()
        {
        	
			@Override
			public void onClick(View v)
			{
				// The map needs a fix. Until one arrives, a tap only shows a toast.
				if ( mCurrentLocation == null )
				{
					Toast.makeText(mContext, "正在获取当前位置...", Toast.LENGTH_LONG).show();
				} else
				{
					Intent intent = new Intent(getActivity(), NearbyMap2Activity.class);
					intent.putExtra("nearbystations", mNearbyStations);
					intent.putExtra("lat", mCurrentLocation.getLatitude());
					intent.putExtra("lon", mCurrentLocation.getLongitude());
					startActivity(intent);
				}
			}
        });
        
        guidePreferences = getActivity().getSharedPreferences("nearby_guide", Context.MODE_PRIVATE);
        final ImageButton guideButton = (ImageButton) view.findViewById(R.id.nearby_guide_btn);
        // "show" defaults to true and is set to false once the user acknowledges the dialog, so
        // the button stays hidden in later views.
        if ( !guidePreferences.getBoolean("show", true) )
        {
        	guideButton.setVisibility(View.GONE);
        } else
        {
        	guideButton.setVisibility(View.VISIBLE);
        	
        }
        guideButton.setOnClickListener(new OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new Builder(getActivity());
				builder.setTitle("温馨提醒");
				builder.setMessage("您可以访问“更多->新手指南”，对本应用的使用方式进行更全面的了解。");
				builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						guidePreferences.edit().putBoolean("show", false).commit();
						dialog.dismiss();
						guideButton.setVisibility(View.GONE);
					}
				});
				
				builder.create().show();
			}
		});
		
		// Asks for a fix every 1000 ms in bd09ll coordinates with GPS allowed, and delivers each
		// one to myListener.
		mLocClient = new LocationClient(this.getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// Started here and again in onResume. onPause stops it.
		mLocClient.start();
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so both preference files are ready before the
		// listener reads them.
		nearbyPreferences = getActivity().getSharedPreferences("nearby_setting", Context.MODE_PRIVATE);
		minDistancePreferences = getActivity().getSharedPreferences("mindistance_setting", Context.MODE_PRIVATE);
		
		AlertDialog.Builder builder = new Builder(getActivity());
		builder.setTitle("开启GPS定位");
		builder.setMessage("当前未开启GPS定位。是否开启GPS已提高定位精度。");
		builder.setNegativeButton("忽略", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		        startActivity(intent);
		        dialog.dismiss();
			}
		});
		
		builder.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
			}
		});
		GPSDialog = builder.create();
		
		// The dialog appears only when the GPS provider is off at creation time. Its "设置" button
		// opens the system location settings.
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean hasGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if ( !hasGPS )
		{
			GPSDialog.show();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		mLocClient.stop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		mLocClient.start();
		MobclickAgent.onEvent(mContext, "nearby");
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Makes the next fix after a new view reload the stations rather than measure distance
		// from a stale point.
		mCurrentLocation = null;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// mSearch is only created in onCreateView, so it may still be null here.
		if ( mSearch != null )
		{
			mSearch.destroy();
		}
	}
	
	private void checkNearByAdv(BDLocation pos)
	{
		// Longitude is sent as "x" and latitude as "y".
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("x", String.valueOf(pos.getLongitude()));
		paramMap.put("y", String.valueOf(pos.getLatitude()));
		HttpService.getInstance().callService("http://p.busapp.example/ytbus/V10/Index/getCoverAdv", paramMap, new HttpServiceHandler() {
			@Override
			protected void init()
			{
				setContext(getActivity());
			}
			
			@Override
			protected boolean handlerResponse(String responseString)
			{
				JsonParser parser = new JsonParser();
				JsonObject responseObj = parser.parse(responseString).getAsJsonObject();
				// The response is read as an object whose "data" array holds strings, and each
				// string becomes one flipper item.
				JsonArray responseArray = responseObj.get("data").getAsJsonArray();
				
				// Cleared on every call, so a new response replaces the earlier items instead of
				// adding to them.
				mSwitcher.removeAllViews();
				
				if ( responseArray != null && responseArray.size() > 0 )
				{
					LayoutInflater factory = LayoutInflater.from(getActivity());
					for ( int i=0; i<responseArray.size(); i++ )
					{
						String text = responseArray.get(i).getAsString();
						TextView tempView = (TextView) factory.inflate(R.layout.nearbyadvitem, null);
						tempView.setText(text);
						mSwitcher.addView(tempView);
					}
					
					mSwitcher.setVisibility(View.VISIBLE);
					mSwitcher.setFlipInterval(5000);
					mSwitcher.startFlipping();
					
					// Added only when the list has no footer, so repeated responses do not stack
					// spacers. An empty array removes it again.
					if ( listView.getFooterViewsCount() == 0 )
					{
						listView.addFooterView(footerView);
					}
				} else
				{
					mSwitcher.stopFlipping();
					mSwitcher.setVisibility(View.GONE);
					listView.removeFooterView(footerView);
				}
				return true;
			}
			
			@Override
			public void onHttpServiceError(Exception t)
			{
				super.onHttpServiceError(t);
			}
		}, 3);
	}
	
	/**
	 * 位置监听，位置更新时刷新附近站点和线路
	 */
	public class MyLocationListenner implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			String error = null;
			// Only this check decides the error state: a missing fix or a non-positive coordinate.
			// The location-type checks below only show toasts and log.
			if ( location == null || location.getLatitude()<=0 || location.getLongitude()<=0 )
			{
				error = "无法获取位置信息";
			}
			
			if (location != null && location.getLocType() == BDLocation.TypeCriteriaException)
			{
				Toast.makeText(getActivity(), "获取位置信息失败", Toast.LENGTH_SHORT).show();
				Log.d(">>>>>>>>>>>", location.getLatitude()+","+location.getLongitude()+","+location.getAddrStr());
			}
			
			if (location != null && location.getLocType() == BDLocation.TypeNetWorkException)
			{
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
				Log.d(">>>>>>>>>>>", location.getLatitude()+","+location.getLongitude()+","+location.getAddrStr());
			}
			
			if (location != null && location.getLocType() == BDLocation.TypeNone)
			{
				Toast.makeText(getActivity(), "无效的定位结果", Toast.LENGTH_SHORT).show();
				Log.d(">>>>>>>>>>>", location.getLatitude()+","+location.getLongitude()+","+location.getAddrStr());
			}
			
			if(location != null && location.getLocType() == BDLocation.TypeOffLineLocationFail) 
			{
				Toast.makeText(getActivity(), "离线定位失败", Toast.LENGTH_SHORT).show();
				Log.d(">>>>>>>>>>>", location.getLatitude()+","+location.getLongitude()+","+location.getAddrStr());
			}
			
	        if(location != null && location.getLocType() == BDLocation.TypeServerError) 
	        {
	        	Toast.makeText(getActivity(), "定位失败，没有对应的位置信息", Toast.LENGTH_SHORT).show();
	        	Log.d(">>>>>>>>>>>", location.getLatitude()+","+location.getLongitude()+","+location.getAddrStr());
	        }
	        
			// On error, the list built earlier is left unchanged and only the error label is
			// shown.
			if ( error != null )
			{
				locationErrorView.setText(error);
				locationErrorView.setVisibility(View.VISIBLE);
			} else
			{
				// Publishes the fix to the application, hides the progress and error labels, then
				// starts a reverse geocode whose result arrives in onGetReverseGeoCodeResult.
				TalraTixApplication.getInstance().setCurrentLatlng(new LatLng(location.getLatitude(), location.getLongitude()));
				
				progressView.setVisibility(View.GONE);
				locationErrorView.setVisibility(View.GONE);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
				
				// First fix: load stations straight away, with no distance check.
				if ( mCurrentLocation == null )
				{
					checkNearByAdv(location);
					// The label restarts at "1米" whenever mCurrentLocation is replaced.
					myInfo_distance.setText("距离上次位置1米");
					mCurrentLocation = location;
					
					mNearbyStations = DBHelper.getInstance(mContext).getNearByStations(location, nearbyPreferences.getInt("value", 500));
					
					// Flattens the lines of every station. The same line can appear several times
					// through different stations.
					ArrayList<PassLine> allPassLines = new ArrayList<PassLine>();
					for ( int i=0; i<mNearbyStations.size(); i++ )
					{
						for ( int j=0; j<mNearbyStations.get(i).getPassLines().size(); j++ )
						{
							allPassLines.add(mNearbyStations.get(i).getPassLines().get(j));
						}
					}
					
					// Rebuilt from scratch, then merged so each line ID keeps one entry, with its
					// other direction attached as the back line.
					mPassLines = new ArrayList<PassLine>();
					for ( int i=0; i<allPassLines.size(); i++ )
					{
						checkContainLine(allPassLines.get(i));
					}
					
					PassLineComparator plc = new PassLineComparator(); 
					// PassLineComparator alone decides the display order.
					Collections.sort(mPassLines, plc);
					
					if ( mPassLines.size() == 0 )
					{
						noBusLayout.setVisibility(View.VISIBLE);
					} else
					{
						noBusLayout.setVisibility(View.GONE);
					}
					
					mAdapter.notifyDataSetChanged();
				} else
				{
					// Later fixes are measured against the last refresh point. With the default
					// 200: a move of 150 m only updates the label to "距离上次位置150米"; a move of 250 m
					// reloads stations and resets the label.
					int distance = GetDistance(location.getLongitude(), location.getLatitude(), mCurrentLocation.getLongitude(), mCurrentLocation.getLatitude());
					myInfo_distance.setText("距离上次位置" + distance + "米");
					if ( distance > minDistancePreferences.getInt("value", 200) )
					{
						checkNearByAdv(location);
						myInfo_distance.setText("距离上次位置1米");
						mCurrentLocation = location;
						
						// When the preference is absent, this path uses the same default of 500
						// as the first fix.
						mNearbyStations = DBHelper.getInstance(mContext).getNearByStations(location, nearbyPreferences.getInt("value", 500));
						
						ArrayList<PassLine> allPassLines = new ArrayList<PassLine>();
						for ( int i=0; i<mNearbyStations.size(); i++ )
						{
							for ( int j=0; j<mNearbyStations.get(i).getPassLines().size(); j++ )
							{
								allPassLines.add(mNearbyStations.get(i).getPassLines().get(j));
							}
						}
						
						mPassLines = new ArrayList<PassLine>();
						for ( int i=0; i<allPassLines.size(); i++ )
						{
							checkContainLine(allPassLines.get(i));
						}
						
						PassLineComparator plc = new PassLineComparator(); 
						Collections.sort(mPassLines, plc);
						
						if ( mPassLines.size() == 0 )
						{
							noBusLayout.setVisibility(View.VISIBLE);
						} else
						{
							noBusLayout.setVisibility(View.GONE);
						}
						
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
		/**
		 * No-op. Only onReceiveLocation drives the screen.
		 */
		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}
	
	/**
	 * Reads mPassLines directly. The listener replaces that list and then calls
	 * notifyDataSetChanged, so the adapter holds no copy of its own.
	 */
	class MyAdapter extends BaseAdapter 
	{
		LayoutInflater inflater;
		
		public MyAdapter(Context context)
	    {
	        inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
		
		@Override
		public int getCount()
		{
			return mPassLines.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mPassLines.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// This new holder is used only when a row is inflated. Recycled rows reuse the holder
			// stored in their tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.nearby_bus_item, null);
				holder.lineName = (TextView) convertView.findViewById(R.id.nearby_line_name);
				holder.detail = (TextView) convertView.findViewById(R.id.nearby_line_summary);
				holder.station = (TextView) convertView.findViewById(R.id.nearby_line_station);
				holder.distance = (TextView) convertView.findViewById(R.id.nearby_line_distance);
				holder.changeDirection = (ImageButton) convertView.findViewById(R.id.nearby_line_change);
				convertView.setTag(holder);
			}
			
			ViewHolder cacheHolder = (ViewHolder) convertView.getTag();
			
			cacheHolder.setData(mPassLines.get(position));
			// The toggle button is tagged with its row's holder, so the click handler finds the
			// holder that belongs to the row at click time.
			cacheHolder.changeDirection.setTag(cacheHolder);
			
			if ( mPassLines.get(position).getBackLine() == null )
			{
				cacheHolder.changeDirection.setVisibility(View.GONE);
			} else
			{
				cacheHolder.changeDirection.setVisibility(View.VISIBLE);
				// checkData is true when the row shows the forward entry at this position, so the
				// click switches to the back line. Otherwise it switches back to the forward
				// entry.
				cacheHolder.changeDirection.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ViewHolder cacheHolder = (ViewHolder) v.getTag();
						if ( cacheHolder.checkData(mPassLines.get(position)) )
						{
							cacheHolder.setData(mPassLines.get(position).getBackLine());
						} else
						{
							cacheHolder.setData(mPassLines.get(position));
						}
					}
				});
			}
			
			return convertView;
		}
	}
	
	/**
	 * Caches a row's views and the PassLine the row currently shows.
	 */
	class ViewHolder
	{
		TextView lineName;
		TextView detail;
		TextView station;
		TextView distance;
		
		ImageButton changeDirection;
		
		PassLine data;
		
		public void setData(PassLine passline)
		{
			this.data = passline;
			
			lineName.setText(passline.getLineName());
			
			// Widths are measured with a bare Paint at size 16 and compared against 65 and 160. A
			// name or station text above its threshold drops to size 13, otherwise it stays at 16.
			Paint paint = new Paint();
			paint.setTextSize(16);
			float lineNameWidth = paint.measureText(lineName.getText().toString());
			if ( lineNameWidth > 65 )
			{
				lineName.setTextSize(13);
			} else
			{
				lineName.setTextSize(16);
			}
			
			station.setText(passline.getStationName() + "[" + passline.getDirection() + "]");
			float stationWidth = paint.measureText(station.getText().toString());
			System.out.println("titleWidth:" + stationWidth);
			if ( stationWidth > 160 )
			{
				station.setTextSize(13);
			} else
			{
				station.setTextSize(16);
			}
			
			detail.setText(passline.getLineDetail());
			distance.setText("约" + passline.getDistance() + "米");
		}

		public PassLine getData()
		{
			return data;
		}
		
		/**
		 * Both the line ID and the detail ID must match. A back line shares the forward entry's
		 * line ID but has a different detail ID, so this tells the two directions apart.
		 */
		public boolean checkData(PassLine passline)
		{
			return data.getLineID().equals(passline.getLineID()) && data.getLineDetailID().equals(passline.getLineDetailID());
		}
	}
	
	private void checkContainLine(PassLine passline)
	{
		// Stays true only if no stored entry has the same line ID.
		boolean isContain = true;
		
		for ( int i=0; i<mPassLines.size(); i++ )
		{
			PassLine tempLine = mPassLines.get(i);
			if ( tempLine.getLineID().equals(passline.getLineID()) )
			{
				isContain = false;
				
				if ( tempLine.getLineDetailID().equals(passline.getLineDetailID()) )
				{
					// Same direction: the closer station wins. Its back line is carried over first
					// so the direction toggle survives the replacement.
					if ( passline.getDistance() < tempLine.getDistance() )
					{
						// 添加换向端
						if ( tempLine.getBackLine() != null )
						{
							passline.setBackLine(tempLine.getBackLine());
						}
						
						mPassLines.remove(tempLine);
						mPassLines.add(passline);
					}
				} else
				{
					// The other direction is attached as the stored entry's back line. A later
					// entry for that direction overwrites it.
					tempLine.setBackLine(passline);
				}
			}
		}
		
		if ( isContain )
		{
			mPassLines.add(passline);
		}
	}
	
	ArrayList<Station> mNearbyStations;
	
	ArrayList<PassLine> mPassLines;
	
	MyAdapter mAdapter;
	
	ViewFlipper mSwitcher;
	
	SharedPreferences guidePreferences;
	
	GeoCoder mSearch;
	
	/**
    * 转换为弧度(rad)
    * @param d
    * @return
    */
    private static double rad(double d)
    {
    	// Degrees to radians.
    	return d * Math.PI / 180.0;
    }
    
    /**
    * 计算两经纬度之间的距离
    * @param lon1 第一点的经度
    * @param lat1 第一点的纬度
    * @param lon2 第二点的经度
    * @param lat2 第二点的纬度
    * @return 返回的距离，单位m
    */
    public static int GetDistance(double lon1, double lat1, double lon2, double lat2)
    {
    	// Haversine great-circle distance: a and b are the differences in latitude and longitude
    	// in radians, and s is the central angle before scaling by EARTH_RADIUS.
    	double radLat1 = rad(lat1);
    	double radLat2 = rad(lat2);
    	double a = radLat1 - radLat2;
    	double b = rad(lon1) - rad(lon2);
    	double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b/2),2)));
    	s = s * EARTH_RADIUS;
    	// Math.round returns a long, so dividing by 10000 is integer division and gives whole
    	// meters. Example: points 0.001° of latitude apart give about 111.3 m, returned as 111.
    	s = Math.round(s * 10000) / 10000;
    	return (int) s;
    }
}
