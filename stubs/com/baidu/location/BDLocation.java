// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: one location report.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeServerError = 167;
    static final int TYPE_FIX = 61;

    private final int locType;
    private final double latitude, longitude;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Always 0 in this stub, unlike the Baidu SDK, where it gives the fix's accuracy radius in
     * metres.
     */
    public float getRadius() {
        return 0;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
