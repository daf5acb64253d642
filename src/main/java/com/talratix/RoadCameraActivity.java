/*
 * Shows road cameras on a Baidu map with four filter tabs and follows the device location.
 * onCreate builds the map, then loads camera JSON from the network, caching it to a local file and
 * falling back to that file on error, or reads the file directly when offline. dealCameraData
 * parses the JSON into an all-list plus three per-type lists and draws a marker for each camera.
 * Each tab clears the map and redraws one list through refreshMarker, and addSingleMarker picks
 * the pin colour from the camera type. Tapping a marker shows its title in an info window, a map
 * tap hides it, and a location listener updates the location dot and recentres the map on the
 * first fix.
 */
package com.talratix;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.entity.RoadCamera;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子眼页面
 *
 */
public class RoadCameraActivity extends HeaderActivity implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    /**
     * Filter tabs; exactly one is selected at a time, and the all tab starts selected.
     */
    TextView dzy_tv, dxx_tv, kk_tv, all_tv;
    MapView mMapView;
    BaiduMap mBaiduMap;
    LinearLayout mapLayout;
    Context mContext;
    private InfoWindow mInfoWindow;

    /**
     * Filled by dealCameraData: all holds every parsed camera, while dxx, kk and dzy hold types 1,
     * 2 and 3. These match refreshMarker cases 1, 2 and 3.
     */
    List<RoadCamera> roadCamera_all, roadCamera_dxx, roadCamera_kk, roadCamera_dzy;  //电子眼数据

    LocationClient mLocClient;
    /**
     * Cleared by the first location callback, so the map is recentred only once; later fixes just
     * move the location dot.
     */
    boolean isFirstLoc = true;
    /**
     * Set false after a successful download; onCreate checks it before fetching.
     */
    boolean isFirstLoadCamera = true;
    /**
     * The same file name is used for writing the downloaded JSON and for reading it back as a
     * fallback.
     */
    private final String CAMERADATA_FILENAME = "cameradata";  // 电子眼数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.roadcondition);
        addHeader("电子眼查询", false);
        mContext = this;
        roadCamera_all = new ArrayList<RoadCamera>();
        roadCamera_dxx = new ArrayList<RoadCamera>();
        roadCamera_dzy = new ArrayList<RoadCamera>();
        roadCamera_kk = new ArrayList<RoadCamera>();
        dzy_tv = (TextView) findViewById(R.id.camera_dzy_tv);
        // Each tab listener selects only its own view and redraws one list. The number passed to
        // refreshMarker chooses the list, 3 here for type 3 cameras.
        dzy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dzy_tv.setSelected(true);
                dxx_tv.setSelected(false);
                kk_tv.setSelected(false);
                all_tv.setSelected(false);
                refreshMarker(3);
            }
        });
        dxx_tv = (TextView) findViewById(R.id.camera_dxx_tv);
        dxx_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dzy_tv.setSelected(false);
                dxx_tv.setSelected(true);
                kk_tv.setSelected(false);
                all_tv.setSelected(false);
                refreshMarker(1);
            }
        });
        kk_tv = (TextView) findViewById(R.id.camera_kk_tv);
        kk_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dzy_tv.setSelected(false);
                dxx_tv.setSelected(false);
                kk_tv.setSelected(true);
                all_tv.setSelected(false);
                refreshMarker(2);
            }
        });
        all_tv = (TextView) findViewById(R.id.camera_all_tv);
        all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dzy_tv.setSelected(false);
                dxx_tv.setSelected(false);
                kk_tv.setSelected(false);
                all_tv.setSelected(true);
                refreshMarker(0);
            }
        });
        // Matches the initial map state, since dealCameraData draws a marker for every camera on
        // load.
        all_tv.setSelected(true);
        mapLayout = (LinearLayout) findViewById(R.id.roadcondition_maplayout);
        // Initial centre and zoom, used until the first location fix animates the map to the
        // device position.
        LatLng cenpt = new LatLng(37.469803, 121.454399);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
                .zoom(16)
                .build();
        //定义MapViewOption对象
        BaiduMapOptions bMapOption = new BaiduMapOptions().overlookingGesturesEnabled(false).zoomControlsEnabled(false).mapStatus(mMapStatus);
        // The map view is built in code with these options rather than taken from the layout, then
        // added to fill the container.
        mMapView = new MapView(mContext, bMapOption);
        mapLayout.addView(mMapView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        // Zoom is clamped to levels 13 through 19; the first argument is the maximum.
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
        mBaiduMap.setMyLocationEnabled(true);
        // With network, the response is parsed, drawn and written to the cache file; on a request
        // error the cached copy, if any, is drawn instead. Without network, only the cache is
        // read.
        if (TalraTixApplication.getInstance().networkIsAvailable() && isFirstLoadCamera) {
            String url = "http://p.portal.example/jj_mobileQuery/V12/Data/getCameraData";
            HttpService2.getInstance().callService(url, null, new HttpServiceHandler() {
                @Override
                protected void init() {
                    setContext(mContext);
                }

                @Override
                public boolean handlerResponse(String jsonStr) {
                    dealCameraData(jsonStr);
                    // Runs only after dealCameraData returns, so a response whose top level fails
                    // the JsonArray cast is not written to the cache.
                    saveCameraData2Local(jsonStr);
                    isFirstLoadCamera = false;
                    return true;
                }

                @Override
                public void onHttpServiceError(Exception e) {
                    e.printStackTrace();
                    // A missing cache file gives null here, and nothing is drawn in that case.
                    String cached = FileUtil.readNewsFromLocal(CAMERADATA_FILENAME);
                    if (cached != null)
                        dealCameraData(cached);
                }
            }, 10);
        }else {
            dealCameraData(FileUtil.readNewsFromLocal(CAMERADATA_FILENAME));
        }
        // 定位初始化
        mLocClient = new LocationClient(this);
        // Each fix is delivered to MyLocationListenner.onReceiveLocation.
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes come back as bd09ll latitude and longitude, which the listener passes straight
        // into LatLng.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a new fix every 1000 ms until onDestroy stops the client.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    /**
     * Removes all overlays, then redraws markers for one list: 0 all, 1 type 1 (dxx), 2 type 2
     * (kk), 3 type 3 (dzy). Any other value leaves the map empty. Each marker's z-index is its
     * position within the chosen list.
     */
    private void refreshMarker(int i) {
        mBaiduMap.clear();
        switch (i) {
            case 0:
                for (int j = 0; j < roadCamera_all.size(); j++) {
                    RoadCamera camera = roadCamera_all.get(j);
                    String marker_title;
                    // Title is the name alone when content is null or empty; for example, name "A"
                    // with content "B" gives "A\nB", shown as two lines.
                    if (camera.getContent() == null || camera.getContent().equals("")) {
                        marker_title = camera.getName();
                    } else {
                        marker_title = camera.getName() + "\n" + camera.getContent();
                    }
                    addSingleMarker(camera.getLat(), camera.getLng(), j, marker_title, camera.getType());
                }
                break;
            case 1:
                for (int j = 0; j < roadCamera_dxx.size(); j++) {
                    RoadCamera camera = roadCamera_dxx.get(j);
                    String marker_title;
                    if (camera.getContent() == null || camera.getContent().equals("")) {
                        marker_title = camera.getName();
                    } else {
                        marker_title = camera.getName() + "\n" + camera.getContent();
                    }
                    addSingleMarker(camera.getLat(), camera.getLng(), j, marker_title, camera.getType());
                }
                break;
            case 2:
                for (int j = 0; j < roadCamera_kk.size(); j++) {
                    RoadCamera camera = roadCamera_kk.get(j);
                    String marker_title;
                    if (camera.getContent() == null || camera.getContent().equals("")) {
                        marker_title = camera.getName();
                    } else {
                        marker_title = camera.getName() + "\n" + camera.getContent();
                    }
                    addSingleMarker(camera.getLat(), camera.getLng(), j, marker_title, camera.getType());
                }
                break;
            case 3:
                for (int j = 0; j < roadCamera_dzy.size(); j++) {
                    RoadCamera camera = roadCamera_dzy.get(j);
                    String marker_title;
                    if (camera.getContent() == null || camera.getContent().equals("")) {
                        marker_title = camera.getName();
                    } else {
                        marker_title = camera.getName() + "\n" + camera.getContent();
                    }
                    addSingleMarker(camera.getLat(), camera.getLng(), j, marker_title, camera.getType());
                }
                break;
        }
    }

    /**
     * Type picks the pin: 1 green, 2 red, 3 purple, and anything else green. The index i becomes
     * the marker's z-index, which sets the stacking order among overlapping markers.
     */
    public void addSingleMarker(double lat, double lng, int i, String title, int type) {
        LatLng point = new LatLng(lat, lng);
        int image_id;
        switch (type) {
            case 1:
                image_id = R.drawable.pin_green;
                break;
            case 2:
                image_id = R.drawable.pin_red;
                break;
            case 3:
                image_id = R.drawable.pin_purple;
                break;
            default:
                image_id = R.drawable.pin_green;
        }
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(image_id))
                .zIndex(i);
        Marker marker = (Marker) (mBaiduMap.addOverlay(option));
        // The title stored here is the text onMarkerClick later shows in the info window.
        marker.setTitle(title);
    }

    /**
     * Expects the top-level JSON to be an array of objects; any other shape fails the cast. Only
     * NumberFormatException and JsonSyntaxException are caught per item, so that item is skipped and the loop goes on.
     * Cameras whose type is not 1, 2 or 3 appear only in the "all" list.
     */
    private void dealCameraData(String jsonStr) {
        // Appends to the lists without clearing them, and draws markers directly, so the map ends
        // up showing every parsed camera, as in the all tab.
        JsonArray jsonArray = (JsonArray) new JsonParser().parse(jsonStr);
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject object = (JsonObject) jsonArray.get(i);
            try {
                // Gson maps the object's fields onto RoadCamera; a malformed value throws one of
                // the two caught exceptions, and that camera is left out of every list.
                RoadCamera camera = new Gson().fromJson(object, RoadCamera.class);
                roadCamera_all.add(camera);
                String marker_title;
                if (camera.getContent() == null || camera.getContent().equals("")) {
                    marker_title = camera.getName();
                } else {
                    marker_title = camera.getName() + "\n" + camera.getContent();
                }
                if (camera.getType() == 1) {
                    roadCamera_dxx.add(camera);
                } else if (camera.getType() == 2) {
                    roadCamera_kk.add(camera);
                } else if (camera.getType() == 3) {
                    roadCamera_dzy.add(camera);
                }
                // Uses the array index i as the z-index, so a skipped item leaves a gap in the
                // numbering.
                addSingleMarker(camera.getLat(), camera.getLng(), i, marker_title, camera.getType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCameraData2Local(String json) {
        FileUtil.writeNewsToLocal(json, CAMERADATA_FILENAME);
    }

    @Override
    protected void onDestroy() {
        // Location updates stop first, then the location display is turned off and the map view
        // destroyed. Setting mMapView to null makes any late location callback return early.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Feeds each fix into the map's location layer. Only the first fix also moves the camera,
     * using the isFirstLoc flag.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The reported radius becomes the accuracy circle drawn around the location dot.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Builds a popup label from the marker's title, which holds the name plus optional
        // content. It is drawn on the popup background, centred, in black text.
        TextView location = new TextView(mContext);
        location.setBackgroundResource(R.drawable.popup);
        location.setTextSize(14);
        location.setTextColor(Color.BLACK);
        location.setGravity(Gravity.CENTER);
        final LatLng ll = marker.getPosition();
        location.setText(marker.getTitle());
        // The window is a bitmap of the label, anchored at the marker position with a vertical
        // offset of -50. Its click callback does nothing.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), ll, -50, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
        return false;
    }

    /**
     * Any tap on the map background hides the open info window.
     */
    @Override
    public void onMapClick(LatLng arg0) {
        // 地图点击事件
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Taps on map points of interest are not handled here.
     */
    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        return false;
    }
}
