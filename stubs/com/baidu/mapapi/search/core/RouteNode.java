// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.RouteNode: the stand-in route search
// finds no routes, so none is ever made.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public abstract class RouteNode {
    public abstract LatLng getLocation();
}
