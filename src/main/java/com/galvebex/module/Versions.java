/*
 * Update check result; need_update and force_update are two separate booleans.
 */
package com.galvebex.module;

public class Versions extends BaseModule {
	public String version;
	//下载连接
	public String url;
	public String message;
	//是否更新
	public boolean need_update;
	//是否强制更新
	public boolean force_update;
}
