/*
 * Applies one fixed set of X5 WebSettings to the given settings object. It turns on JavaScript and
 * window opening, pinch zoom without on-screen controls, DOM storage, and an app cache and
 * database kept in private app directories, and it allows file access and geolocation.
 */
package com.qualevik.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;

public class X5WebSettings {
    public static void setWebSettings(Context context, WebSettings settings) {

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSavePassword(false);
        settings.setPluginsEnabled(true);// 插件
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        // Keeps text at 100 percent, so the system font size does not rescale pages.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);// js
        settings.setSupportZoom(true);// 设置可以支持缩放
        settings.setBuiltInZoomControls(true);// 设置出现缩放工具
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 缓存大小8M
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置应用缓存路径
        String appCachePath = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE)
                .getPath();
        // getDir creates the private directory if it is missing; the database directory below is
        // made the same way from the application context.
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setAppCacheEnabled(true);
        // 启用定位
        settings.setGeolocationEnabled(true);

        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        // 启用数据库并设置数据库路径
        settings.setDatabaseEnabled(true);
        String databasePath = context.getApplicationContext().getDir("db",
                Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        // Pinch zoom from setBuiltInZoomControls stays on; only the on-screen zoom buttons are
        // hidden.
        settings.setDisplayZoomControls(false);
    }
}
