// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): a plain stand-in.
package com.baidu.mapapi.search.geocode;

/**
 * Receives the answers of a {@link GeoCoder}, on the main thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
