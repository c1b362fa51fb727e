// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils): a plain stand-in. The Baidu Maps app
// is not installed here, and nothing is downloaded.
package com.baidu.mapapi.utils;

import android.content.Context;

/**
 * Would send the user to the Baidu Maps download page; here it does nothing.
 */
public class OpenClientUtil {

    public static void getLatestBaiduMapApp(Context context) {
    }
}
