/*
 * Contract for a manager that is set up when a service starts, reports whether it is usable, and
 * is notified of each WiFi location success or failure.
 */
package com.qualevik.amap;

import android.content.Context;

public interface IWifiAutoCloseDelegate
{

	/**
	 * 初始化WiFi自动开关管理器
	 */
	public void initOnServiceStarted(Context context);

	/**
	 * 判断WiFi自动开关管理器是否可用
	 */
	public boolean isUseful(Context context);

	/**
	 * WiFi的定位成功
	 */
	public void onLocateSuccess(Context context, boolean isChangeWifiStatus,
			boolean isChangeWifi);

	/**
	 * WiFi的定位失败
	 */
	public void onLocateFail(Context context, int errcode,
			boolean isChangeWifiStatus, boolean isChangeWifi);
}
