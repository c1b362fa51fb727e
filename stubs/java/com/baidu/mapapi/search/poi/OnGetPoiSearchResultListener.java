// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): a plain stand-in.
package com.baidu.mapapi.search.poi;

/**
 * Receives the answers of a {@link PoiSearch}, on the main thread.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
