/*
 * Starts Baidu Map navigation between two points. If launching it throws, startNavi falls back to
 * showDialog, which offers to fetch the latest Baidu Map app. showDialog is reached only from that
 * catch block.
 */
package com.galvebex.ui.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

public class MapUtils {
	public static void startNavi(String meLocation, String compLocation, LatLng pt1, LatLng pt2, Context mContext) {
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName(meLocation).endName(compLocation);
		try {
			// Web navigation support is switched on in the SDK before every launch, not just once.
			BaiduMapNavigation.setSupportWebNavi(true);
			BaiduMapNavigation.openBaiduMapNavi(para,mContext);
		} catch (Exception e) {
			// Any exception lands here, not only a missing or outdated app, and each one ends in
			// the install prompt.
			e.printStackTrace();
			showDialog(mContext);
		}
	}

	/**
	 * 提示未安装百度地图app或app版本过低
	 */
	private static void showDialog(final Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Confirming hands the context to the SDK helper, which fetches the newest
						// Baidu Map app; cancelling only closes the dialog.
						OpenClientUtil.getLatestBaiduMapApp(mContext);
					}
				});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
