// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi: the stand-in map shows no base-map POIs.
package com.baidu.mapapi.map;

public class MapPoi {
}
