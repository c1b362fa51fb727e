// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): a plain stand-in.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Places inside a building; the stand-in never makes one.
 */
public class PoiIndoorResult extends SearchResult {
}
