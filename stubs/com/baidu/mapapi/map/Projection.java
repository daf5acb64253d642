// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection: converts between screen points of
// the map view and coordinates (Web Mercator, 256 pixels for the world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = view.getMap().getMapStatus();
        double world = 256 * Math.pow(2, status.zoom);
        double x = mercatorX(status.target, world) + point.x - view.getWidth() / 2.0;
        double y = mercatorY(status.target, world) + point.y - view.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, x / world * 360 - 180);
    }

    /**
     * Public in the Baidu SDK; here only classes of this package can call it.
     */
    Point toScreenLocation(LatLng latLng) {
        MapStatus status = view.getMap().getMapStatus();
        double world = 256 * Math.pow(2, status.zoom);
        double x = mercatorX(latLng, world) - mercatorX(status.target, world) + view.getWidth() / 2.0;
        double y = mercatorY(latLng, world) - mercatorY(status.target, world) + view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double mercatorX(LatLng ll, double world) {
        return (ll.longitude + 180) / 360 * world;
    }

    private static double mercatorY(LatLng ll, double world) {
        double sin = Math.sin(Math.toRadians(ll.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
