/*
 * Lets the user pick a point on a map by panning it under a fixed centre marker, and returns that
 * point's name and coordinates to the caller. onCreate centres the map on the lat/lon extras, or
 * on a built-in default while it requests a one-shot location fix. Each time panning stops, the
 * screen point under the marker is projected to a coordinate and reverse-geocoded.
 * onGetReverseGeoCodeResult writes the title, the shortened address and currentLat/currentLon, and
 * the commit button reads them back, refusing while the title holds the unknown-place placeholder.
 */
package com.talratix.bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.util.DensityUtil;

public class TransferPointActivity extends Activity implements
        OnGetGeoCoderResultListener {

    LinearLayout mapLayout;
    MapView mMapView;
    BaiduMap mBaiduMap;

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    BitmapDescriptor mCurrentMarker;

    GeoCoder geoCoder;

    TextView commitView;

    TextView infoTitle;
    TextView infoSummary;

    String currentName;
    String currentAddress;
    /**
     * Boxed coordinates of the selected point; they start from the extras or the default centre,
     * are overwritten by each reverse-geocode result, and are sent back by the commit button.
     */
    Double currentLat;
    Double currentLon;

    /**
     * Screen-pixel centre used to turn the marker's position into map coordinates: half the screen
     * width and height, e.g. (540, 960) on a 1080x1920 screen. It is assigned near the end of
     * onCreate.
     */
    Point centerPoint;

    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.transferpoint);

        infoTitle = (TextView) findViewById(R.id.transfer_info_title);
        infoSummary = (TextView) findViewById(R.id.transfer_info_summary);

        findViewById(R.id.transfer_point_map_left_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Without a network the title is set to the placeholder up front, so the commit button
        // refuses until a reverse-geocode result replaces it.
        if (!TalraTixApplication.getInstance().networkIsAvailable()) {
            Toast.makeText(this, "网络异常，无法获取您的位置信息", Toast.LENGTH_LONG).show();
            infoTitle.setText("未知地点");
        }

        commitView = (TextView) findViewById(R.id.transfer_point_commit);
        commitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The placeholder title doubles as an error flag: it is set when there is no
                // network, when geocoding returns no location, or when no POI is found.
                if (infoTitle.getText().toString().equals("未知地点")) {
                    Toast.makeText(TransferPointActivity.this, "您的位置信息有误",
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(TransferPointActivity.this,
                            TransferFragment.class);
                    intent.putExtra("name", infoTitle.getText().toString());
                    intent.putExtra("lat_point", currentLat);
                    intent.putExtra("lon_point", currentLon);
                    // Result code 1 is used rather than RESULT_OK, so the caller must test for 1;
                    // the extras carry the title text and the latest geocoded coordinates as
                    // doubles.
                    setResult(1, intent);
                    finish();
                }
            }
        });

        mapLayout = (LinearLayout) findViewById(R.id.transfer_point_maplayout);
        LatLng defaultCenpt = new LatLng(37.469803, 121.454399);// 默认中心坐标
        // Extras default to 0, and they are used only when both are strictly positive, so lat 0 or
        // any negative latitude or longitude falls back to the default centre, which then also
        // becomes currentLat/currentLon.
        currentLat = getIntent().getDoubleExtra("lat", 0);
        currentLon = getIntent().getDoubleExtra("lon", 0);
        LatLng cenpt;;
        if (currentLat > 0 && currentLon > 0) {
            cenpt = new LatLng(currentLat, currentLon);
        } else {
            cenpt = defaultCenpt;
            currentLat = defaultCenpt.latitude;
            currentLon = defaultCenpt.longitude;
        }

        // 地图初始化
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16)
                .build();
        mMapView = new MapView(this,
                new BaiduMapOptions().overlookingGesturesEnabled(false)
                        .zoomControlsEnabled(false).mapStatus(mMapStatus));
        mapLayout.addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mBaiduMap = mMapView.getMap();

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.transfer_point_framelayout);
        ImageView centerImage = new ImageView(this);
        centerImage.setBackgroundResource(R.drawable.location_marker);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        centerImage.setLayoutParams(layoutParams);
        frameLayout.addView(centerImage);

        // Zoom is limited to levels 13 to 19, around the initial level of 16.
        mBaiduMap.setMaxAndMinZoomLevel(19, 13);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            // Runs after each pan or zoom settles, including the animation started by the location
            // listener; it reads geoCoder and centerPoint, which are assigned further down in
            // onCreate.
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                LatLng centerLatLng = mBaiduMap.getProjection()
                        .fromScreenLocation(centerPoint);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(centerLatLng));
            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }
        });

        // A location fix is requested only when no positive coordinates were passed in; the client
        // polls every 1000 ms in bd09ll coordinates, but the listener stops it after the first
        // result.
        if (getIntent().getDoubleExtra("lat", 0) > 0
                && getIntent().getDoubleExtra("lon", 0) > 0) {
        } else {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        }

        // Reverse-geocoding the starting centre fills the title and address without waiting for
        // the user to pan.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
        centerPoint = new Point(DensityUtil.screenWidth(this) / 2,
                DensityUtil.screenHeight(this) / 2);
        
        // 传入了名称和地址就直接显示
        if(getIntent().getStringExtra("name") != null && getIntent().getStringExtra("name").length() > 0){
        	infoTitle.setText(getIntent().getStringExtra("name"));
        }
        
        if(getIntent().getStringExtra("address") != null && getIntent().getStringExtra("address").length() > 0){
        	infoSummary.setText(getIntent().getStringExtra("address"));
        }
    }

    @Override
    protected void onDestroy() {
        // mLocClient exists only when onCreate requested a fix. Nulling mMapView makes any later
        // location callback return early.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        geoCoder.destroy();
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null)
                return;

            TalraTixApplication.getInstance().setCurrentLatlng(new LatLng(location.getLatitude(), location.getLongitude()));
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
            mLocClient.stop();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
        Log.d(">>>>>>>>>>>>", "GeoCodeResult:" + arg0.getAddress());
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
        Log.d(">>>>>>>>>>>>", "GeoCodeResult:" + (arg0 != null ? arg0.getAddress() : null));
        if (arg0 != null && arg0.getLocation() != null) {
            currentLat = arg0.getLocation().latitude;
            currentLon = arg0.getLocation().longitude;
            if (arg0.getAddress() != null && arg0.getAddress().length() > 0) {
                String address = arg0.getAddress();
                if (address.startsWith("山东省")) {
                    address = address.substring(3);
                }
                if (address.startsWith("烟台市")) {
                    address = address.substring(3);
                }

                infoSummary.setText(address);
            } else {
                infoSummary.setText("");
            }
            if (arg0.getPoiList() != null && arg0.getPoiList().size() > 0) {
                infoTitle.setText(arg0.getPoiList().get(0).name);
            } else {
                infoTitle.setText("未知地点");
            }
        } else {
            infoTitle.setText("未知地点");
        }
    }
}
