// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): a plain stand-in.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of an address-to-point lookup; the stand-in never makes one.
 */
public class GeoCodeResult extends SearchResult {
}
