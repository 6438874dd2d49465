/*
 * Declares the helper contract that BaseActivity implements: access to preferences, the context
 * and the application, toast and loading-dialog control, and saving or restoring the current user.
 */
package com.qualevik.sanqihealth;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualevik.model.UserModel;

public interface BaseActivitySupport {
    /**
     * 获取本地存储
     */
    SharedPreferences getSharedPreferences();

    public Context getContext();
    public XunBoApplication getXunBoApplication();

    /**
     * 显示提示信息
     */
    public void showToast(String text, int duration);

    /**
     * 显示提示信息
     */
    public void showToast(String text);

    /**
     * 显示进度条
     */
    public void createProgress(String message, boolean cancelable);

    /**
     * 关闭进度条
     */
    public void closeProgress();

    /**
     * getUserModel reads back what saveSharedPreferences stored, so both must agree on the same
     * keys.
     */
    public UserModel getUserModel();
    public void saveSharedPreferences(UserModel user);

}
