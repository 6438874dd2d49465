/*
 * Lets pages in a Tencent X5 WebView call native code. Each @JavascriptInterface method does one
 * of three things: it posts UI work or an activity launch to the main-looper Handler, it sends an
 * OkHttp GET, or it talks to the YCBTClient wearable SDK. Request URLs are built from
 * BaseActivity.getServerUrl plus values kept in the shared preferences, and each request's
 * Callback passes the raw body to the JavaScript function of the same name. Every result goes back
 * to the page through selfCallJS, which always runs the script on the main thread. Several methods
 * cast the host activity, so it must be a MainX5Activity.
 */
package com.qualevik.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.qualevik.activity.DeviceActivity;
import com.qualevik.activity.LoginActivity;
import com.qualevik.activity.MainX5Activity;
import com.qualevik.activity.ScanQRcodeActivity;
import com.qualevik.activity.SettingActivity;
import com.qualevik.activity.WebActivity;
import com.qualevik.model.UserModel;
import com.qualevik.sanqihealth.BaseActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.yucheng.ycbtsdk.YCBTClient;
import com.yucheng.ycbtsdk.response.BleDataResponse;
import com.yucheng.ycbtsdk.response.BleRealDataResponse;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class X5JavaScriptInterface {
    /**
     * Only used by selfCallJS, and only inside Runnables posted to deliver.
     */
    private WebView webView;
    private TextView titleTv;
    /**
     * Supplies UserId, DepartmentName and the other profile values that go into request URLs and
     * into getUserInfo.
     */
    private SharedPreferences preferences;

    /**
     * Starts every intent; the methods that cast it throw ClassCastException unless it is a
     * MainX5Activity.
     */
    private Activity activity;

    public X5JavaScriptInterface(WebView webView, TextView titleTv, Activity activity, Context context, SharedPreferences pre) {
        this.webView = webView;
        this.titleTv = titleTv;
        this.activity = activity;
        this.context = context;
        this.preferences = pre;
    }

    private Context context;

    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread. Bridge methods
     * post to it before they touch views or start activities, and selfCallJS posts to it because
     * OkHttp and SDK callbacks arrive on other threads.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    @JavascriptInterface
    public void ListFlow() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListFlow");
                // If no UserId is stored, the query ends in a bare user_id= and the request is
                // still sent.
                String url = BaseActivity.getServerUrl(preferences) + "/BHFY/EUser/ListFlow?user_id="
                        + preferences.getString("UserId", "");
                // enqueue returns at once, so the main thread only builds the request; the body
                // reaches the page's ListFlow later.
                sendRequest(url, httpCallBackFlow);
            }
        });

    }

    @JavascriptInterface
    public void ListAddressPublic() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListAddressPublic");
                String url = BaseActivity.getServerUrl(preferences) + "/BHFY/EUser/ListAddressPublic";
                sendRequest(url, httpCallBackPublic);
            }
        });

    }

    @JavascriptInterface
    public void ListAddressPublicDep() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListAddressPublicDep");
                String url = BaseActivity.getServerUrl(preferences) + "/BHFY/EUser/ListAddressPublic?dept_name="
                        + preferences.getString("DepartmentName", "");
                // Calls the same endpoint as ListAddressPublic, filtered by the stored department,
                // and answers through its own callback so the page's ListAddressPublicDep function
                // gets the reply.
                sendRequest(url, httpCallBackDep);
            }
        });

    }

    @JavascriptInterface
    public void ListAddressPublicTree() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListAddressPublicTree");
                String url = BaseActivity.getServerUrl(preferences) + "/BHFY/EUser/ListAddressPublicTree";
                sendRequest(url, httpCallBackTree);
            }
        });

    }

    @JavascriptInterface
    public void ListMenu() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "ListMenu");
                String url = BaseActivity.getServerUrl(preferences) + "/BHFY/EUser/ListMenu?user_id="
                        + preferences.getString("UserId", "");
                sendRequest(url, httpCallBackMenu);
            }
        });

    }

    @JavascriptInterface
    public void SelectUser(final String user_id) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "ListMenu");
                // user_id comes from the page and is appended exactly as given.
                String url = BaseActivity.getServerUrl(preferences) + "/BHFY/EUser/SelectUser?user_id=" + user_id;
                sendRequest(url, httpCallBackUser);
            }
        });

    }

    @JavascriptInterface
    public void getUserInfo() {
        // Runs on the calling bridge thread, not through deliver; only the final script call is
        // posted to the main thread. Keys that are missing become null, except Head, which falls
        // back to an empty string.
        UserModel userModel = new UserModel();
        userModel.setId(preferences.getString("UserId", null));
        userModel.setUserName(preferences.getString("UserName", null));
        userModel.setDepartmentId(preferences.getString("DepartmentID", null));
        userModel.setDepartmentName(preferences.getString("DepartmentName", null));
        userModel.setIMSI(preferences.getString("imsi", null));
        userModel.setHead(preferences.getString("Head", ""));
        // Encoded twice, so the page receives a string to parse: if Gson yields {"id":"7"},
        // fastjson turns it into the literal "{\"id\":\"7\"}" and the script becomes
        // javascript:setUserInfo("{\"id\":\"7\"}").
        selfCallJS("javascript:setUserInfo(" + JSON.toJSONString(new Gson().toJson(userModel)) + ")");
    }

    @JavascriptInterface
    public void ToLogin() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, LoginActivity.class);
                // Request code 201 lets the host's onActivityResult tell the login result apart
                // from the 2006 scan result.
                activity.startActivityForResult(intent, 201);
            }
        });

    }

    @JavascriptInterface
    public void ToSetting() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
            }
        });

    }

    @JavascriptInterface
    public void SetTitle(final String title) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // A TextView must be changed on the main thread, which is why this is posted.
                titleTv.setText(title);
            }
        });

    }

    @JavascriptInterface
    public void getQRCode() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ScanQRcodeActivity.class);
                activity.startActivityForResult(intent, 2006);
            }
        });
    }

    @JavascriptInterface
    public void openWeb(final String title, final String url) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // The title and URL from the page are passed to WebActivity as the extras "title"
                // and "url".
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void oneKeyLogin() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ((MainX5Activity) activity).oneKeyLogin();
            }
        });

    }

    @JavascriptInterface
    public void shareContent(final String content) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ((MainX5Activity) activity).shareContent(content);
            }
        });

    }

    @JavascriptInterface
    public void shareImage(final String url) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ((MainX5Activity) activity).shareImage(url);
            }
        });
    }

    @JavascriptInterface
    public void addAddressBook(String name, String phone) {

        Log.e("TAG###addAddressBook", name + "/" + phone);
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // Opens the contacts insert screen with the name and phone filled in, rather than
                // writing to the contacts provider from here.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/contact");
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                activity.startActivity(intent);
            }
        });

    }

    @JavascriptInterface
    public void saveScreensHots() {
        Log.e("TAG###", "saveScreensHots");
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ((MainX5Activity) activity).saveScreensHots();
            }
        });
    }

    @JavascriptInterface
    public void getPermission() {
        Log.e("TAG###", "getPermission");
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ((MainX5Activity) activity).getPermission();
            }
        });

    }

    /**
     * Unlike most bridge methods, this one and getKF call the activity directly on the calling
     * thread without posting to deliver.
     */
    @JavascriptInterface
    public void getLocation() {
        Log.e("TAG###", "getLocation");
        ((MainX5Activity) activity).startLocaion();
    }

    @JavascriptInterface
    public void getKF() {
        ((MainX5Activity) activity).openKF();
    }


    @JavascriptInterface
    public boolean connectState() {
        // Queried synchronously, so the page gets a boolean back as the return value rather than
        // through a callback.
        int bleState = YCBTClient.connectState();
        Log.e("TAG###bleState", "" + bleState);
        // 状态 6、10 视为已连接
        return bleState == 6 ||
                bleState == 10;
    }

    @JavascriptInterface
    public void searchBLE() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity,
                        DeviceActivity.class);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Clears the stored health_ble value with a synchronous commit before it asks the SDK to
     * disconnect.
     */
    @JavascriptInterface
    public void disconnect() {
        ((MainX5Activity) activity).getSharedPreferences().edit().putString("health_ble", "").commit();
        YCBTClient.disconnectBle();
    }

    @JavascriptInterface
    public void getHealth() {
        Log.e("TAG###", "getHealth");
        int bleState = YCBTClient.connectState();
        Log.e("TAG###button0", "" + bleState);
        if (bleState == 6 || bleState == 10) {
            // Real-time step reporting is turned off before the two history requests.
            // openRegisterRealStepData runs right after both are issued and does not wait for
            // their callbacks.
            closeRegisterRealStepData();
            // 获取健康数据
            YCBTClient.healthHistoryData(1289, new BleDataResponse() {
                @Override
                public void onDataResponse(int i, float v, HashMap hashMap) {
                    // A null map sends nothing, so the page's setHealth is not called for that
                    // response.
                    if (hashMap != null) {
                        JSONObject jsonObject = new JSONObject(hashMap);
                        Log.e("TAG###hashmap", jsonObject.toJSONString());
                        // The map is turned into JSON text and then quoted again, so setHealth
                        // receives a string, the same way as in getUserInfo.
                        selfCallJS("javascript:setHealth(" + JSON.toJSONString(jsonObject.toJSONString()) + ")");
                    }
                }
            });
            // 获取睡眠数据
            YCBTClient.healthHistoryData(1284, new BleDataResponse() {
                @Override
                public void onDataResponse(int i, float v, HashMap hashMap) {
                    Log.e("TAG###sleepmap", i + "--" + hashMap);
                    if (hashMap != null) {
                        JSONObject jsonObject = new JSONObject(hashMap);
                        Log.e("TAG###sleepmap", jsonObject.toJSONString());
                        selfCallJS("javascript:setSleep(" + JSON.toJSONString(jsonObject.toJSONString()) + ")");
                    }
                }
            });
            openRegisterRealStepData();
        } else {
            // getHealth itself is not posted, so the toast is moved onto the main thread.
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    ((MainX5Activity) activity).showToast("设备未连接");
                }
            });

        }

    }

    /**
     * Sends flag 0 with an empty callback; the SDK's reply is ignored.
     */
    private void closeRegisterRealStepData() {
        //关闭实时监听步数
        YCBTClient.appRealSportFromDevice(0, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
            }
        });
    }

    /**
     * Sends flag 1 to turn reporting back on, then registers a real-time listener whose data only
     * goes to the log.
     */
    private void openRegisterRealStepData() {
        //实时监听返回步数
        YCBTClient.appRealSportFromDevice(1, new BleDataResponse() {
            @Override
            public void onDataResponse(int i, float v, HashMap hashMap) {
            }
        });
        // 注册实时数据监听
        YCBTClient.appRegisterRealDataCallBack(new BleRealDataResponse() {
            @Override
            public void onRealDataResponse(int i, HashMap hashMap) {
                // Only frames with this type code and a non-empty map are handled, and only by
                // logging; step values never reach the page.
                if (i == 1536) {
                    if (hashMap != null && hashMap.size() > 0) {
                        Log.e("TAG###", "实时监听步数 sportStep = "
                                + (int) hashMap.get("sportStep") + " ,sportDistance = "
                                + (int) hashMap.get("sportDistance") + " ,sportCalorie = "
                                + (int) hashMap.get("sportCalorie"));
                    }
                }
            }
        });
    }

    //接口回调
    private Callback httpCallBackFlow = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // body().string() reads and closes the body, so it can be read only once. onFailure is
            // empty, so on a network error the page's ListFlow is never called.
            String string = response.body().string();
            Log.e("TAG" + "ListFlow" + "###-", string);
            // The body is quoted as a JS string literal; a body of {"a":1} gives
            // javascript:ListFlow("{\"a\":1}").
            selfCallJS("javascript:ListFlow(" + JSON.toJSONString(string) + ")");
        }
    };
    //接口回调
    private Callback httpCallBackPublic = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String string = response.body().string();
            Log.e("TAG" + "Public" + "###-", string);
            // Same pattern as the ListFlow callback, only aimed at the page's ListAddressPublic.
            selfCallJS("javascript:ListAddressPublic(" + JSON.toJSONString(string) + ")");
        }
    };
    //接口回调
    private Callback httpCallBackDep = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String string = response.body().string();
            Log.e("TAG" + "PublicDep" + "###-", string);
            selfCallJS("javascript:ListAddressPublicDep(" + JSON.toJSONString(string) + ")");
        }
    };
    //接口回调
    private Callback httpCallBackTree = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String string = response.body().string();
            Log.e("TAG" + "Tree" + "###-", string);
            selfCallJS("javascript:ListAddressPublicTree(" + JSON.toJSONString(string) + ")");
        }
    };
    //接口回调
    private Callback httpCallBackMenu = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String string = response.body().string();
            Log.e("TAG" + "Menu" + "###-", string);
            selfCallJS("javascript:ListMenu(" + JSON.toJSONString(string) + ")");
        }
    };
    //接口回调
    private Callback httpCallBackUser = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String string = response.body().string();
            Log.e("TAG" + "Menu" + "###-", string);
            // The reply goes to the page's SelectUser, even though the log tag reads Menu.
            selfCallJS("javascript:SelectUser(" + JSON.toJSONString(string) + ")");
        }
    };

    private void sendRequest(String url, Callback callBack) {
        // A new client with OkHttp's default timeouts is built for each call. enqueue runs
        // callBack on an OkHttp worker thread, which is why the callbacks go through selfCallJS.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(callBack);
    }

    private void selfCallJS(final String url) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // 判断Android版本是否不低于4.4
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript runs the javascript: text as script and hands its return
                    // value to the callback, which only logs it.
                    webView.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("onReceiveValue", "###: " + value);
                            //此处为 js 返回的结果
                        }
                    });
                } else {
                    // On older versions, loading a javascript: URL runs the script, and no return
                    // value comes back.
                    webView.loadUrl(url);
                }
            }
        });

    }
}
