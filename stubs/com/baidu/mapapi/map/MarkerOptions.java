// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private int zIndex;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Ignored here; in the SDK it sets which point of the icon sits on the position.
     */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.title = title;
        m.zIndex = zIndex;
        m.extraInfo = extraInfo;
        return m;
    }
}
