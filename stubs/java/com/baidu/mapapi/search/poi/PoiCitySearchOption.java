// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): a plain stand-in.
package com.baidu.mapapi.search.poi;

/**
 * A keyword search within one city.
 */
public class PoiCitySearchOption {

    String city;
    String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** Accepted and not used: the place file is small, so every match is on one page. */
    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
