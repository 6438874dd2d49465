package com.qualevik.amap;

import android.content.Intent;

public class AMapUtils {

    public static final String CLOSE_BRODECAST_INTENT_ACTION_NAME = "com.qualevik.amap.CLOSE";

    /**
     * 关闭定位相关页面的广播
     */
    public static Intent getCloseBrodecastIntent() {
        return new Intent(CLOSE_BRODECAST_INTENT_ACTION_NAME);
    }
}
