// Stand-in for the Baidu navigation SDK (com.baidu.mapapi.navi): a plain stand-in.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * Start and end of a route to hand to the Baidu Maps app. No route is ever opened here, so the
 * values are not kept.
 */
public class NaviParaOption {

    public NaviParaOption startPoint(LatLng startPoint) {
        return this;
    }

    public NaviParaOption endPoint(LatLng endPoint) {
        return this;
    }

    public NaviParaOption startName(String startName) {
        return this;
    }

    public NaviParaOption endName(String endName) {
        return this;
    }
}
