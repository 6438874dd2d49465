/*
 * Sets up process-wide services once at startup and tracks open activities so the app can close
 * them together. onCreate installs crash capture, the WeChat login helper, the YCBT Bluetooth
 * client with two logging listeners, the XUI framework, the XUpdate checker and analytics. For
 * analytics it picks pre-initialisation or full initialisation from the isFirst flag in
 * "login_set". BaseActivity adds itself to activityList when created and removes itself when
 * destroyed. exit() finishes whatever is still listed, then broadcasts the map close intent and
 * resets the location status.
 */
package com.qualevik.sanqihealth;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualevik.amap.AMapUtils;
import com.qualevik.amap.LocationStatusManager;
import com.qualevik.service.OKHttpUpdateHttpService;
import com.qualevik.utils.CrashCatchHandler;
import com.qualevik.wechat.WxLogin;
import com.umeng.commonsdk.UMConfigure;
import com.xuexiang.xui.XUI;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.yucheng.ycbtsdk.YCBTClient;
import com.yucheng.ycbtsdk.response.BleConnectResponse;
import com.yucheng.ycbtsdk.response.BleDeviceToAppDataResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class XunBoApplication extends Application {

    public static final String TAG = "XunBoApplication";

    /**
     * BaseActivity fills and empties this list through addActivity and removeActivity, in creation
     * order.
     */
    private List<Activity> activityList = new LinkedList<>();
    /**
     * Registered through deviceToApp in onCreate; it only logs data that the device pushes without
     * being asked.
     */
    BleDeviceToAppDataResponse toAppDataResponse = new BleDeviceToAppDataResponse() {
        @Override
        public void onDataResponse(int i, HashMap hashMap) {
            Log.e("TimeSetActivity", "被动回传数据。。。");
            Log.e("TimeSetActivity", hashMap.toString());
        }
    };
    /**
     * Registered for Bluetooth state changes in onCreate; it only logs the status code it
     * receives.
     */
    BleConnectResponse bleConnectResponse = new BleConnectResponse() {
        @Override
        public void onConnectResponse(int i) {
            Log.e("deviceconnect","全局监听返回="+i);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        //捕获崩溃异常
        CrashCatchHandler.getInstance().init(getApplicationContext());

        WxLogin.initWx(this);

        //YCBT蓝牙SDK
        YCBTClient.initClient(this , true);
        // Both listeners are attached right after initClient, so the client already exists when
        // they register.
        YCBTClient.registerBleStateChange(bleConnectResponse);
        YCBTClient.deviceToApp(toAppDataResponse);

        //UI界面框架
        XUI.init(this);
        XUI.debug(true);
        XUI.getInstance().initFontStyle("fonts/hwxk.ttf");

        //软件升级框架
        XUpdate.get()
                .debug(true)
                .isWifiOnly(false)                                               //不限于wifi下检查版本更新
                .isGet(true)                                                     //使用get请求检查版本
                .isAutoMode(false)                                               //非自动模式
                .param("versionCode", UpdateUtils.getVersionCode(this))           //设置默认公共请求参数
                .param("appKey", getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {  //设置版本更新出错的监听
                    @Override
                    public void onFailure(UpdateError error) {
                        if (error.getCode() != 2004) {          //2004：没有新版本，不记录
                            Log.e("TAG###",error.toString());
                        }
                    }})
                .supportSilentInstall(true)
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                .init(this);
        SharedPreferences preferences = getSharedPreferences("login_set", Activity.MODE_PRIVATE);
        // The flag defaults to true when the key was never written. Until something stores false
        // under isFirst, every start takes the preInit branch and full init never runs.
        boolean isFirst = preferences.getBoolean("isFirst",true);
        if(isFirst)
            UMConfigure.preInit(this,"YOUR_UMENG_APPKEY","Umeng");
        else
            UMConfigure.init(this,"YOUR_UMENG_APPKEY",
                    "Umeng",UMConfigure.DEVICE_TYPE_PHONE,"");

    }


    //向Activity List中添加一个activity
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
    //移除退出的activity
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
    //应用退出，finish所有的activity
    public void exit() {
        // finish only asks each activity to close; their onDestroy calls remove them from the list
        // later.
        for (Activity activity: activityList) {
            //销毁activity，把任务栈中的每个activity销毁，但是，前提是销毁的是主体任务栈中的activity，无法结束其他栈中的activity。
            activity.finish();
        }

        // Once the screens are asked to close, the map side is told by broadcast to stop, and the
        // location status returns to its initial state.
        sendBroadcast(AMapUtils.getCloseBrodecastIntent());
        LocationStatusManager.getInstance().resetToInit(getApplicationContext());

    }
}
