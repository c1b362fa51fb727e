// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a plain stand-in, no map is drawn.
package com.baidu.mapapi.map;

/**
 * Only the display mode of the "my location" layer is kept here.
 */
public class MyLocationConfiguration {

    /**
     * Only NORMAL exists in this stub; the real enum also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }
}
