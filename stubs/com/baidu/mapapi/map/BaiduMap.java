// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: keeps the map status (centre, zoom
// within its limits), the overlays and the listeners; status changes are reported on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status;
    private float maxZoom = 21, minZoom = 3;
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView view, MapStatus status) {
        this.view = view;
        this.status = status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        overlays.clear();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(view);
    }

    /**
     * Same as animateMapStatus in this stub; the SDK's setMapStatus moves the map without
     * animating.
     */
    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus from = status;
        float zoom = Float.isNaN(update.zoom) ? from.zoom : update.zoom;
        status = new MapStatus(update.target != null ? update.target : from.target,
                Math.max(minZoom, Math.min(maxZoom, zoom)));
        final MapStatus to = status;
        handler.post(() -> {
            if (statusChangeListener == null) return;
            statusChangeListener.onMapStatusChangeStart(from);
            statusChangeListener.onMapStatusChange(to);
            statusChangeListener.onMapStatusChangeFinish(to);
        });
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, Math.max(min, Math.min(max, status.zoom)));
    }

    /**
     * Only stored; unlike the SDK, this stub draws no my-location marker, whether or not
     * setMyLocationEnabled is on.
     */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void showInfoWindow(InfoWindow window) {
        view.showInfoWindow(window);
    }

    public void hideInfoWindow() {
        view.showInfoWindow(null);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    void loaded() {
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    /** A tap at a screen point: the top visible marker within {@code radius} pixels, else the map. */
    void tap(float x, float y, float radius) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay o : overlays) {
            if (!(o instanceof Marker) || !o.visible || (hit != null && hit.zIndex > o.zIndex)) continue;
            android.graphics.Point p = projection.toScreenLocation(((Marker) o).position);
            if (Math.hypot(p.x - x, p.y - y) <= radius) hit = (Marker) o;
        }
        if (hit != null) {
            if (markerClickListener != null) markerClickListener.onMarkerClick(hit);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point((int) x, (int) y)));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        /**
         * Never called by this stub, which shows no base-map POIs, unlike the SDK, which calls it
         * when one is tapped.
         */
        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
