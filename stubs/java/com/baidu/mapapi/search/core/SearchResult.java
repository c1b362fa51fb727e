// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a plain stand-in, answers come
// from the small place file com/baidu/mapapi/search/places.json.
package com.baidu.mapapi.search.core;

/**
 * Base of the search results; error tells whether anything was found.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
