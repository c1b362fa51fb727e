// Stand-in for the Baidu map SDK (com.baidu.mapapi.model): a plain stand-in.
package com.baidu.mapapi.model;

/**
 * A point in degrees (bd09ll).
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
