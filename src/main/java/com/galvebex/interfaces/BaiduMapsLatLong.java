/*
 * Single-method callback receiving a location fix as a MapLocations, a Baidu LatLng and a text
 * string.
 */
package com.galvebex.interfaces;

import com.baidu.mapapi.model.LatLng;
import com.galvebex.utils.MapLocations;

/**
 * 定位结果回调：当前位置坐标和地址文字（城市、区县、楼层连在一起）。
 */
public interface BaiduMapsLatLong {

    void onMapLocation(MapLocations maplocations, LatLng currentLatLng, String city);
}
