// Stand-in for the Baidu Map SDK's com.baidu.mapapi.utils.CoordinateConverter: the stand-in map uses
// one coordinate system for GPS and map points, so conversion keeps the coordinates as they are.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        return coord;
    }
}
