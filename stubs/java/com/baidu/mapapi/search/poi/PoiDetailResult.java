// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): a plain stand-in.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Details of one place; the stand-in never makes one.
 */
public class PoiDetailResult extends SearchResult {
}
