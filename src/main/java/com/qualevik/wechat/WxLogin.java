/*
 * Creates the shared WeChat API object and registers the app with APP_ID; api stays null until
 * initWx runs.
 */
package com.qualevik.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLogin {

    public static final String APP_ID = "YOUR_WECHAT_APPID";
    public static IWXAPI api;

    /**
     * 向微信注册应用
     */
    public static void initWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }
}
