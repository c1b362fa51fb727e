// Stand-in for the Baidu navigation SDK (com.baidu.mapapi.navi): a plain stand-in. The Baidu Maps
// app is not installed here and web navigation opens nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

/**
 * Hands a route to the Baidu Maps app, which is never installed here, so opening always fails.
 */
public class BaiduMapNavigation {

    /** Accepted; the stand-in has no web navigation to fall back on. */
    public static void setSupportWebNavi(boolean support) {
    }

    /** Always throws, as the real SDK does when the Baidu Maps app is missing. */
    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        // The real SDK throws BaiduMapAppNotSupportNaviException here, not IllegalStateException.
        throw new IllegalStateException("Baidu Maps app is not installed");
    }
}
