// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): a plain stand-in, answers
// come from the small place file com/baidu/mapapi/search/places.json.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Places around a point, nearest first.
 */
public class ReverseGeoCodeResult extends SearchResult {

    List<PoiInfo> poiList;

    /** The places around the point, nearest first; null when nothing was found. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
