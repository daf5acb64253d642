// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.GroundOverlay: an image laid on the map.
package com.baidu.mapapi.map;

public class GroundOverlay extends Overlay {
    BitmapDescriptor image;

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }
}
