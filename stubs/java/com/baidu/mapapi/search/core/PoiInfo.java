// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a plain stand-in, answers come
// from the small place file com/baidu/mapapi/search/places.json.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * One place of the place file.
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
