/*
 * Holds the WeChat application ID as a mutable static string.
 */
package com.galvebex.wxapi;

public class WXAppId {
	//微信分配的应用ID
	public static String wxappid="YOUR_WX_APP_ID";
}
