// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.VehicleInfo: the stand-in route search
// finds no routes, so none is ever made.
package com.baidu.mapapi.search.core;

public abstract class VehicleInfo {
    public abstract String getTitle();

    public abstract int getPassStationNum();
}
