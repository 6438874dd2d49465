/*
 * Hosts the main X5 WebView on the server's /BHFY/ page, with an X5JavaScriptInterface registered
 * as android. Its public methods perform native actions: silent login, text and image sharing,
 * screenshots, permission requests, a one-shot location fix and dialing the support number.
 * Results the page needs go back through selfCallJS, which evaluates script on the UI thread. An
 * activity result for request 201 reloads the page, and one for 2006 passes a scanned code to
 * setQRCode. The location client is replaced on each request and destroyed with the activity.
 */
package com.qualevik.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.qualevik.amap.AMapUtils;
import com.qualevik.model.LocationModel;
import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;
import com.qualevik.webview.X5JavaScriptInterface;
import com.qualevik.webview.X5WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainX5Activity extends BaseActivity {

    private WebView webView;
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TextView titleTv = findViewById(R.id.title);
        webView = findViewById(R.id.webview);
        X5WebSettings.setWebSettings(this, webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            // 只在本应用服务器的页面里加载（页面带有 android 接口），其他网站不加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !url.startsWith(getServerUrl(preferences) + "/");
            }
        });
        webView.addJavascriptInterface(new X5JavaScriptInterface(webView, titleTv, this, this, getSharedPreferences()), "android");
        webView.loadUrl(getServerUrl(preferences) + "/BHFY/");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code oneKeyLogin uses for LoginActivity, which returns RESULT_OK only
        // after a successful login.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            webView.reload();
        } else if (requestCode == 2006 && resultCode == RESULT_OK) {
            // The result extra matches what ScanQRcodeActivity returns, and JSON.toJSONString
            // quotes and escapes it into a JavaScript string literal.
            selfCallJS("javascript:setQRCode(" + JSON.toJSONString(data.getStringExtra("result")) + ")");
        }
    }

    /**
     * 一键登录：用保存的账号密码登录，没有时打开登录页
     */
    public void oneKeyLogin() {
        String account = preferences.getString("UserName", "");
        String password = preferences.getString("UserPwd", "");
        // If either value is empty the user is sent to the login screen. A failed silent login
        // only shows the server message and does not fall back to the form.
        if (account.isEmpty() || password.isEmpty()) {
            startActivityForResult(new Intent(this, LoginActivity.class), 201);
        } else {
            LoginActivity.login(this, account, password, new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

    public void shareContent(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    public void shareImage(String url) {
        // Callbacks arrive on an OkHttp worker thread, so onImage hops to the UI thread before
        // saving and sharing.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onImage(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // decodeStream returns null for a body that is not an image, which ends in the
                // same failure toast as a network error.
                onImage(BitmapFactory.decodeStream(response.body().byteStream()));
            }

            private void onImage(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String uri = saveImage(bitmap);
                        if (uri == null) {
                            showToast("图片保存失败");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                        startActivity(Intent.createChooser(intent, "分享"));
                    }
                });
            }
        });
    }

    public void saveScreensHots() {
        // The web view must be laid out with a nonzero size, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        showToast(saveImage(bitmap) == null ? "截图保存失败" : "截图已保存到相册");
    }

    // 保存图片到相册，返回它的地址
    private String saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // insertImage returns the new content URI as a string, or null on failure; the millisecond
        // suffix gives each image a time-based title.
        return MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "sanqi_" + System.currentTimeMillis(), null);
    }

    public void getPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT}, 100);
    }

    public void startLocaion() {
        // Only one client exists at a time; an earlier one is destroyed before a new fix is
        // requested.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = AMapUtils.startOnceLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LocationModel locationModel = new LocationModel();
                locationModel.setAddress(aMapLocation.getAddress());
                locationModel.setLatitude(aMapLocation.getLatitude());
                locationModel.setLongitude(aMapLocation.getLongitude());
                if (aMapLocation.getErrorCode() == 0) {
                    // The Gson JSON is wrapped in single quotes, so the page receives it as a
                    // string, e.g. setLocation('{"address":...}').
                    selfCallJS("javascript:setLocation('" + new Gson().toJson(locationModel) + "')");
                } else {
                    showToast("定位失败");
                }
                mLocationClient.stopLocation();
            }
        });
    }

    public void openKF() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.kf_phone))));
    }

    private void selfCallJS(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when startLocaion was never called.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
