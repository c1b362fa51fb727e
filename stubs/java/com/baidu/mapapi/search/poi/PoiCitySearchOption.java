// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): a plain stand-in.
package com.baidu.mapapi.search.poi;

/**
 * A keyword search within one city.
 */
public class PoiCitySearchOption {

    String city;
    String keyword;
    int pageCapacity = 10;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** The most places that one answer holds. */
    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
