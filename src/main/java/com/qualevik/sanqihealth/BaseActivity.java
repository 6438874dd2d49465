/*
 * Provides a common activity base that registers each screen with the application, exposes the
 * "login_set" preferences store, and offers helpers for toasts, a loading dialog and form posting.
 * onCreate must run before any helper is used, because it fills context, preferences and
 * xunBoApplication. onDestroy takes the activity back out of the application's list, so that list
 * holds only screens that still exist. The current user is written to and read back from the same
 * preferences keys by saveSharedPreferences and getUserModel. postForm ties the helpers together:
 * it shows the dialog, posts to the server address stored in preferences, then returns to the main
 * thread to close the dialog and hand a parsed ResultModel to the caller.
 */
package com.qualevik.sanqihealth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.qualevik.model.ResultModel;
import com.qualevik.model.UserModel;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implementing BaseActivitySupport lets helper code written against that interface work with any
 * screen that extends this class.
 */
public class BaseActivity extends FragmentActivity implements BaseActivitySupport{

    /**
     * Stays null until onCreate assigns the activity itself, so toasts and dialogs need the
     * activity to be created first.
     */
    protected Context context = null;
    protected SharedPreferences preferences;
    //Application
    protected XunBoApplication xunBoApplication;


    /**
     * Holds at most one loading dialog; createProgress builds a new one only when none is showing,
     * and closeProgress dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将当前activity添加到application的activity列表中
        context = this;
        // XunBoApplication reads its isFirst flag from this same "login_set" file, and every user
        // key written by saveSharedPreferences also lives here.
        preferences = getSharedPreferences("login_set", Context.MODE_PRIVATE);
        // The cast requires the manifest's application class to be XunBoApplication; any other
        // class makes this line throw ClassCastException.
        xunBoApplication = (XunBoApplication)this.getApplication();
        // Registering here lets XunBoApplication.exit() finish this screen; it is paired with
        // removeActivity in onDestroy.
        xunBoApplication.addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the application list would keep references to destroyed activities, and
        // exit() would call finish on them.
        xunBoApplication.removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 服务器地址：login_set 中的 ServerUrl，默认为正式服务器
     */
    public static String getServerUrl(SharedPreferences preferences) {
        // This method is static, so code can get the base URL from any preferences object without
        // an activity. A stored ServerUrl overrides the built-in default. postForm appends the
        // request path with no separator, so the path must supply its own leading slash.
        return preferences.getString("ServerUrl", "http://203.0.113.10:8180");
    }

    /**
     * 获取本地存储
     */
    @Override
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public XunBoApplication getXunBoApplication() {
        return xunBoApplication;
    }

    /**
     * 显示提示信息
     */
    @Override
    public void showToast(String text, int duration) {

        Toast toast = Toast.makeText(context, text, duration);
        // The toast is centred on the screen instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示提示信息
     */
    @Override
    public void showToast(String text) {

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示进度条
     */
    @Override
    public void createProgress(String message, boolean cancelable) {
        // While a dialog is still showing, repeated calls change nothing, so the first message and
        // cancelable setting stay in place.
        if (loadingDialog == null || !loadingDialog.isShowing())
        {
            loadingDialog = WidgetUtils.getLoadingDialog(context);
            loadingDialog.setIconScale(0.4F);
            loadingDialog.setLoadingSpeed(8);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.updateMessage(message);
            loadingDialog.show();

        }
    }

    /**
     * 关闭进度条
     */
    @Override
    public void closeProgress() {
        // Has no effect when no dialog was ever created or it is already hidden, so calling it
        // twice or before createProgress does nothing.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }
    /**
     * 存储账户信息
     */
    @Override
    public void saveSharedPreferences(UserModel user)
    {

        //保存在sharedPreferences中
        preferences.edit().putString("UserId",user.getUserId()).commit();
        // Each key gets its own editor and a synchronous commit. The key names must stay identical
        // to those read in getUserModel, or saved fields come back as null.
        preferences.edit().putString("UserName", user.getAccount()).commit();
        preferences.edit().putString("UserFullName", user.getRealName()).commit();
        preferences.edit().putString("imsi", user.getIMSI()).commit();
        preferences.edit().putString("UserPwd", user.getPassword()).commit();
        preferences.edit().putString("mobile", user.getMobile()).commit();
        preferences.edit().putString("Head", user.getHead()).commit();
        preferences.edit().putString("IsCommute", user.getIsCommute()).commit();
        preferences.edit().putString("IsAutomatic", user.getIsAutomatic()).commit();
        preferences.edit().putString("Frequency", user.getFrequency()).commit();
        preferences.edit().putString("StartTime", user.getStartTime()).commit();
        preferences.edit().putString("EndTime", user.getEndTime()).commit();
        preferences.edit().putString("DepartmentName", user.getDepartmentName()).commit();
        preferences.edit().putString("DepartmentID", user.getDepartmentId()).commit();
        preferences.edit().putString("MapGridId",user.getMapGridId()).commit();
        preferences.edit().putString("AuthorizeType", user.getAuthorizeType()).commit();
    }

    /**
     * 获取账户信息
     */
    @Override
    public UserModel getUserModel(){
        // Reads back every key that saveSharedPreferences writes. A missing key yields null,
        // except Head, which falls back to an empty string. A user that was never saved therefore
        // comes back with nearly every field null.
        UserModel userModel = new UserModel();
        userModel.setUserId(preferences.getString("UserId", null));  //userid
        userModel.setAccount(preferences.getString("UserName", null)); //登录名
        userModel.setRealName(preferences.getString("UserFullName", null)); //用户名
        userModel.setIMSI(preferences.getString("imsi",null)); //IMSI
        userModel.setPassword(preferences.getString("UserPwd", null)); //密码
        userModel.setMobile(preferences.getString("mobile", null)); //手机号
        userModel.setHead(preferences.getString("Head",""));
        userModel.setIsCommute(preferences.getString("IsCommute",null));
        userModel.setIsAutomatic(preferences.getString("IsAutomatic",null));
        userModel.setFrequency(preferences.getString("Frequency",null));
        userModel.setStartTime(preferences.getString("StartTime",null));
        userModel.setEndTime(preferences.getString("EndTime",null));
        userModel.setDepartmentName(preferences.getString("DepartmentName",null));
        userModel.setDepartmentId(preferences.getString("DepartmentID",null));
        userModel.setMapGridId(preferences.getString("MapGridId",null));
        userModel.setAuthorizeType(preferences.getString("AuthorizeType",null));
        return userModel;
    }

    /**
     * postForm calls this on the main thread, and only when the server sent back a body.
     */
    public interface OnResultListener<T> {
        void onResult(ResultModel<T> result);
    }

    /**
     * 提交表单到服务器：在主线程关闭进度条，网络失败时提示，否则把返回结果交给 listener
     */
    public <T> void postForm(String path, FormBody body, final Class<T> clazz, final OnResultListener<T> listener) {
        // The dialog cannot be cancelled by the user and stays up until onReply closes it on
        // either the success or the failure path.
        createProgress("请稍等", false);
        Request request = new Request.Builder().url(getServerUrl(preferences) + path).post(body).build();
        // enqueue runs the request off the main thread and invokes these callbacks on a background
        // thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure is passed to onReply as null, which becomes the failure
                // toast instead of a listener call.
                onReply(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, including an error status, counts as a reply: its body text
                // is handed on for parsing and is never treated as a connection failure.
                onReply(response.body().string());
            }

            private void onReply(final String json) {
                // The callbacks arrive off the main thread, so closing the dialog, showing the
                // toast and calling the listener are all posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgress();
                        if (json == null) {
                            showToast("网络连接失败");
                        } else {
                            // clazz is passed through so that fromJson can build a ResultModel<T>
                            // that matches the listener's type.
                            listener.onResult(ResultModel.fromJson(json, clazz));
                        }
                    }
                });
            }
        });
    }
}
