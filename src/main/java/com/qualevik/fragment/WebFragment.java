/*
 * Hosts one X5 WebView page inside a fragment and lets the page's JavaScript call into the app
 * through this object, registered under the name "android". The URL is stored in the arguments by
 * newInstance, read in onCreate, and loaded in initView once the view exists. Bridge methods read
 * user data and preferences from the host MainFragmentActivity, open other screens, or start a
 * one-shot AMap location fix. Results that arrive later, from the location listener or from
 * onActivityResult, go back to the page through selfCallJS on the main thread. The host must be a
 * MainFragmentActivity, because most methods cast getActivity() to it.
 */
package com.qualevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.fence.PoiItem;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.qualevik.activity.LocationReportActivity;
import com.qualevik.activity.MainFragmentActivity;
import com.qualevik.model.LocationModel;
import com.qualevik.model.ResultModel;
import com.qualevik.model.UserModel;
import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;
import com.qualevik.utils.DataCleanManager;
import com.qualevik.webview.X5WebSettings;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebFragment extends Fragment {
    /**
     * Main-thread handler. Bridge calls run on a WebView background thread and SDK callbacks may
     * arrive off the main thread, so every script injection is posted through this handler in
     * selfCallJS.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    public String webUrl;
    private WebView webView;
    /**
     * Null until the page first calls getLocation. Each call replaces it with a new client, and
     * onDestroy tears it down.
     */
    private AMapLocationClient mLocationClient = null;  //定位发起端
    private AMapLocationClientOption locationOption;    //定位参数
    /**
     * Written only by takePhotoSwitch from page script.
     */
    private String addressStr;
    private String servicePath;

    /**
     * Stores the URL under the "webUrl" key so it survives fragment recreation; onCreate reads it
     * back.
     */
    public static WebFragment newInstance(String webUrl) {

        Bundle args = new Bundle();
        args.putString("webUrl", webUrl);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A fragment created without arguments gets an empty URL instead of null.
        if (bundle != null) {
            webUrl = bundle.getString("webUrl");
        } else {
            webUrl = "";
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the inflated layout, so it runs here and not in onCreate.
        initView(view);
    }

    private void initView(View view) {
        webView = view.findViewById(R.id.webview);
        // Settings are applied before the clients are attached and before loadUrl, so the first
        // page load already uses them.
        X5WebSettings.setWebSettings(getActivity(), webView.getSettings());
        // Only the methods marked @JavascriptInterface below can be called from page script, as
        // window.android.
        webView.addJavascriptInterface(this, "android");

        WebViewClient webViewClient = new WebViewClient() {
            /**
             * Https证书错误时取消加载
             * @param webView
             * @param sslErrorHandler
             * @param sslError
             */
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();//证书无效时不继续加载页面内容

            }

            /**
             * webView加载结束后调用的接口
             * @param webView
             * @param url
             */
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i("onPageFinished", "###: " + url);
            }

            /**
             * 本应用服务器的连接由原webView加载，其他网站和协议的连接不加载（页面带有 android 接口）
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("TAG", "###view:" + new Gson().toJson(view.getHitTestResult()));
                Log.i("TAG", "###mWebViewClient shouldOverrideUrlLoading:" + url);
                // Only URLs that start with the configured server address followed by a slash are
                // left to the WebView. With server address S, S + "/home" loads, while S +
                // ".other/x", another host or a non-HTTP scheme falls to the else branch.
                if (url.startsWith(BaseActivity.getServerUrl(((MainFragmentActivity) getActivity()).getSharedPreferences()) + "/")) {

                    return super.shouldOverrideUrlLoading(view, url);

                } else {
                    Log.i("TAG", "###http-" + url);
                    // Returning true marks the URL as handled, so it is neither loaded here nor
                    // handed to another app.
                    return true;
                }
            }

            // This overload does not apply the server-prefix check itself; the base class decides
            // what happens to the request.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Log.i("TAG", "### NEWWWWWWWWWWWWWW" + "shouldOverrideUrlLoading:" + webResourceRequest.getUrl().toString());
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress runs up to 100; the URL is logged only when loading reports completion.
                if (i >= 100) {
                    Log.i("TAG", "###finish:" + webView.getUrl());
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("console###", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                // Returns the base result, so the message is logged here and still gets the
                // default handling.
                return super.onConsoleMessage(consoleMessage);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // With no arguments this is the empty string from onCreate.
        webView.loadUrl(webUrl);
    }

    /**
     * Handles a single fix by copying the address and coordinates into a LocationModel. The model
     * is sent to the page only when the error code is 0; any other code shows a toast instead.
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LocationModel locationModel = new LocationModel();
            locationModel.setAddress(aMapLocation.getAddress());
            locationModel.setLatitude(aMapLocation.getLatitude());
            locationModel.setLongitude(aMapLocation.getLongitude());

            if (aMapLocation.getErrorCode() == 0) {
                // The JSON is wrapped in single quotes, so setLocation receives a string that it
                // must parse itself.
                selfCallJS("javascript:setLocation('" + new Gson().toJson(locationModel) + "')");
            } else {
                ((MainFragmentActivity) getActivity()).showToast("定位失败");
            }
            // Stops the client after every callback, success or not. The client object stays alive
            // until the next getLocation call or onDestroy.
            mLocationClient.stopLocation();
        }
    };

    /**
     * Called from page script on a background thread. Each call discards any earlier client and
     * starts a fresh single high-accuracy fix, whose result reaches the page through
     * aMapLocationListener.
     */
    @JavascriptInterface
    public void getLocation() {
        Log.e("TAG###", "getLocation");
        // 初始化，先释放上一次的定位
        if (null != mLocationClient) {
            // Releases the previous client so repeated page calls do not leave several clients
            // alive. The listener is attached again to the new client below.
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(aMapLocationListener);
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        //设置定位间隔,单位是毫秒
        locationOption.setInterval(1000);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置。
        locationOption.setMockEnable(false);
        locationOption.setGpsFirst(true);
        //设置网络请求超时时间
        locationOption.setHttpTimeOut(50000);
        // 设置是否使用缓存定位
        locationOption.setLocationCacheEnable(false);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(locationOption);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    @JavascriptInterface
    public void showLocationReport() {
        Intent intent = new Intent(getActivity(), LocationReportActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Keeps the two strings from the page in the fields of the same names, overwriting the
     * previous pair.
     */
    @JavascriptInterface
    public void takePhotoSwitch(String addressStr, String servicePath) {
        this.addressStr = addressStr;
        this.servicePath = servicePath;
    }

    @JavascriptInterface
    public String getCache() {
        // Returned when the size lookup throws, so the page always gets a displayable size string.
        String cache = "0.0 KB";
        try {
            cache = DataCleanManager.getTotalCacheSize(getActivity().getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cache;
    }

    @JavascriptInterface
    public void clearCache() {
        // Clears through the application context, then confirms with a toast on the host activity.
        DataCleanManager.clearAllCache(getActivity().getApplicationContext());
        ((MainFragmentActivity) getActivity()).showToast("清除缓存成功");
    }

    /**
     * Passes the page's number unchanged to the host activity's setNumber.
     */
    @JavascriptInterface
    public void setMsg(int number) {
        ((MainFragmentActivity) getActivity()).setNumber(number);
    }

    /**
     * Both login flags are committed synchronously before the application exits, so the next start
     * sees the user logged out with auto-login off.
     */
    @JavascriptInterface
    public void exitApp() {
        ((MainFragmentActivity) getActivity()).getSharedPreferences().edit().putBoolean("isLogin", false).commit();
        ((MainFragmentActivity) getActivity()).getSharedPreferences().edit().putBoolean("isAutoLogin", false).commit();
        ((MainFragmentActivity) getActivity()).getXunBoApplication().exit();
    }

    /**
     * Serializes the host's whole UserModel with Gson. The page receives keys named after
     * UserModel's fields, such as UserId and RealName.
     */
    @JavascriptInterface
    public String getUserInfo() {
        return new Gson().toJson(((MainFragmentActivity) getActivity()).getUserModel());
    }

    /**
     * This getter and the three after it each return one field of the same UserModel; a field that
     * was never set reaches script as null.
     */
    @JavascriptInterface
    public String getUserId() {
        return ((MainFragmentActivity) getActivity()).getUserModel().getUserId();
    }

    @JavascriptInterface
    public String getDepartmentID() {
        return ((MainFragmentActivity) getActivity()).getUserModel().getDepartmentId();
    }

    @JavascriptInterface
    public String getUserName() {
        return ((MainFragmentActivity) getActivity()).getUserModel().getRealName();
    }

    @JavascriptInterface
    public String getUserHead() {
        return ((MainFragmentActivity) getActivity()).getUserModel().getHead();
    }

    /**
     * Reads the preference that setServiceMessage writes, and returns an empty string until the
     * page has stored one.
     */
    @JavascriptInterface
    public String getServiceMessage() {
        return ((MainFragmentActivity) getActivity()).getSharedPreferences().getString("ServiceMessage", "");
    }

    /**
     * Saved with commit, so the value is already on disk when the call returns to the page.
     */
    @JavascriptInterface
    public void setServiceMessage(String json) {
        ((MainFragmentActivity) getActivity()).getSharedPreferences().edit().putString("ServiceMessage",
                json).commit();

    }

    //统一处理js调用本地方法的回调
    private void selfCallJS(final String js) {
        // The WebView must be driven from the main thread, so posting here lets any thread call
        // this method. js must be a complete "javascript:" URL.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // From KitKat on, evaluateJavascript runs the script without a navigation, and its
                // return value is only logged. Older versions load it as a javascript: URL
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("onReceiveValue", "###: " + value);
                        }
                    });
                } else {
                    webView.loadUrl(js);
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 202 sends an address and 203 sends a user; cancelled results and other
        // codes are ignored.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            PoiItem poiItem = data.getParcelableExtra("poiItem");
            // The chosen PoiItem is serialized to JSON and passed as a single-quoted string to
            // setAddress.
            selfCallJS("javascript:setAddress('" + new Gson().toJson(poiItem) + "')");
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            // Gson encodes each extra as a JSON string literal, quotes included, so setUser gets
            // two string arguments; a missing extra becomes null.
            selfCallJS("javascript:setUser(" + new Gson().toJson(data.getStringExtra("userItem")) + "," + new Gson().toJson(data.getStringExtra("userNameItem")) + ")");
        }
    }

    /**
     * Shows the progress dialog, posts every map entry as a form field to url, and runs the call
     * asynchronously. The callback must close the dialog, as httpCallBack does on both failure and
     * response.
     */
    private void sendRequest(String url, HashMap<String, String> map, Callback callback) {
        ((MainFragmentActivity)getActivity()).createProgress("请稍等", true);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : map.keySet()) {
            formBuilder.add(key, map.get(key));
        }

        FormBody formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();//创建request

        OkHttpClient client = new OkHttpClient.Builder().build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * OkHttp runs these callbacks on its own worker thread. The body is read there, and only the
     * parsing and the page update move to the UI thread.
     */
    private Callback httpCallBack = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            ((MainFragmentActivity)getActivity()).closeProgress();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            ((MainFragmentActivity)getActivity()).closeProgress();
            // A response body can be read only once, so it is captured as a string before leaving
            // this thread.
            final String resultStr = response.body().string();
            Log.e("TAG###-", resultStr);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ResultModel resultModel = ResultModel.fromJson(resultStr, UserModel.class);
                        // Only a result code of 1 updates the page, passing the content as
                        // setPhotoPath's quoted argument. Parse errors are caught and ignored, so
                        // a bad body leaves the page unchanged.
                        if (1 == resultModel.getCode()) {
                            selfCallJS("javascript:setPhotoPath('" + resultModel.getContent() + "')");
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    };

    /**
     * This is not an override and runs only when something calls it. Back is always consumed and
     * handed to the page's SetReturn, so navigating back is up to the page; other keys return
     * false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selfCallJS("javascript:SetReturn()");
            return true;
        }
        return false;
    }

    /**
     * Detaches the listener before stopping and destroying the client, so no late fix reaches a
     * destroyed fragment. Nothing happens if the page never asked for a location.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
