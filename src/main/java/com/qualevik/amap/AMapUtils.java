/*
 * Holds the close-broadcast action and a helper that starts a single location fix with address
 * lookup.
 */
package com.qualevik.amap;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AMapUtils {

    public static final String CLOSE_BRODECAST_INTENT_ACTION_NAME = "com.qualevik.amap.CLOSE";

    /**
     * 关闭定位相关页面的广播
     */
    public static Intent getCloseBrodecastIntent() {
        return new Intent(CLOSE_BRODECAST_INTENT_ACTION_NAME);
    }

    /**
     * 定位一次（含地址），结果交给 listener
     */
    public static AMapLocationClient startOnceLocation(Context context, AMapLocationListener listener) {
        // The client is returned already started. The caller owns it and calls onDestroy when
        // done, as LocationReportActivity and MainX5Activity do.
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Once-location mode delivers a single fix, and setNeedAddress fills getAddress.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(listener);
        client.startLocation();
        return client;
    }
}
