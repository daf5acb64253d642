// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult: the stand-in GeoCoder
// does only reverse geocoding, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public abstract class GeoCodeResult extends SearchResult {
    public abstract String getAddress();
}
