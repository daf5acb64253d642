// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch: searches the stand-in place
// list (PoiInfo.all()) by keyword, in a city or within a radius (nearest first), and answers the
// listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which sends the query to Baidu's online search service, no request is made
     * here, and the answer depends only on PoiInfo.all(), substring matching and page().
     */
    public void searchInCity(PoiCitySearchOption option) {
        // A keyword that starts with the city's name is searched without it.
        String keyword = option.keyword.startsWith(option.city) && option.keyword.length() > option.city.length()
                ? option.keyword.substring(option.city.length()) : option.keyword;
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo p : PoiInfo.all()) {
            if (p.address.contains(option.city) && matches(p, keyword)) found.add(p);
        }
        answer(new PoiResult(page(found, option.pageNum, option.pageCapacity)));
    }

    public void searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo p : PoiInfo.all()) {
            if (matches(p, option.keyword) && DistanceUtil.getDistance(option.location, p.location) <= option.radius) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        answer(new PoiResult(page(found, option.pageNum, option.pageCapacity)));
    }

    public void searchPoiDetail(PoiDetailSearchOption option) {
        PoiInfo poi = null;
        for (PoiInfo p : PoiInfo.all()) {
            if (p.uid.equals(option.uid)) poi = p;
        }
        final PoiDetailResult result = new PoiDetailResult(poi);
        handler.post(() -> {
            if (listener != null) listener.onGetPoiDetailResult(result);
        });
    }

    public void destroy() {
        listener = null;
    }

    private void answer(final PoiResult result) {
        handler.post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
    }

    private static boolean matches(PoiInfo p, String keyword) {
        return p.name.contains(keyword) || p.category.contains(keyword) || p.address.contains(keyword);
    }

    private static List<PoiInfo> page(List<PoiInfo> found, int pageNum, int pageCapacity) {
        int from = Math.min(found.size(), pageNum * pageCapacity);
        return new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
    }
}
