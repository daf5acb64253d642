// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.GroundOverlayOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class GroundOverlayOptions extends OverlayOptions {
    private BitmapDescriptor image;
    private int zIndex;

    /**
     * Ignored here, as is dimensions; the SDK uses both to place and size the image.
     */
    public GroundOverlayOptions position(LatLng position) {
        return this;
    }

    public GroundOverlayOptions dimensions(int width) {
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        GroundOverlay o = new GroundOverlay();
        o.image = image;
        o.zIndex = zIndex;
        return o;
    }
}
