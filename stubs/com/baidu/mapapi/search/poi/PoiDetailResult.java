// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiDetailResult: the place's price, overall
// rating and hours from the stand-in data; the data has no other ratings (0 means none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final PoiInfo poi;

    PoiDetailResult(PoiInfo poi) {
        this.poi = poi;
        error = poi == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public double getPrice() {
        return poi == null ? 0 : poi.price;
    }

    public double getOverallRating() {
        return poi == null ? 0 : poi.rating;
    }

    public String getShopHours() {
        return poi == null ? null : poi.hours;
    }

    public double getEnvironmentRating() {
        return 0;
    }

    public double getFacilityRating() {
        return 0;
    }

    public double getHygieneRating() {
        return 0;
    }

    public double getServiceRating() {
        return 0;
    }

    public double getTasteRating() {
        return 0;
    }

    public double getTechnologyRating() {
        return 0;
    }
}
