// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding from the
// stand-in place list: the places within 1 km, nearest first; the address is the nearest one's.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private static final double RADIUS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Baidu SDK's, this returns no boolean and sends no request; a point over 1 km from
     * every listed place yields RESULT_NOT_FOUND.
     */
    public void reverseGeoCode(final ReverseGeoCodeOption option) {
        List<PoiInfo> near = new ArrayList<PoiInfo>();
        for (PoiInfo p : PoiInfo.all()) {
            if (DistanceUtil.getDistance(option.location, p.location) <= RADIUS) near.add(p);
        }
        Collections.sort(near, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
                near.isEmpty() ? null : near.get(0).address, near);
        handler.post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
    }

    public void destroy() {
        listener = null;
    }
}
