// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient: start() reports, on the main
// thread, the position given by the system property stub.location ("lat,lng"), with the address of the
// nearest stand-in place within 1 km when asked for; unset, it reports no fix (TypeNone, 0,0). A started
// client's start() changes nothing until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        final BDLocation location = locate();
        handler.post(() -> {
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(location);
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private BDLocation locate() {
        String value = System.getProperty("stub.location");
        if (value == null || value.trim().isEmpty()) return new BDLocation(BDLocation.TypeNone, 0, 0, null);
        String[] parts = value.split(",");
        LatLng here = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        String address = null;
        double nearest = 1000;
        for (PoiInfo p : option.needAddress ? PoiInfo.all() : new ArrayList<PoiInfo>()) {
            double d = DistanceUtil.getDistance(here, p.location);
            if (d <= nearest) {
                nearest = d;
                address = p.address;
            }
        }
        return new BDLocation(BDLocation.TYPE_FIX, here.latitude, here.longitude, address);
    }
}
