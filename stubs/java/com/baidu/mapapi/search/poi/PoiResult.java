// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): a plain stand-in, answers come
// from the small place file com/baidu/mapapi/search/places.json.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * The places a keyword search found.
 */
public class PoiResult extends SearchResult {

    List<PoiInfo> allPoi;

    /** The places found, in file order; null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
