/*
 * Reads the installed versionName from PackageManager into a VersionModel.
 */
package com.qualevik.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qualevik.model.VersionModel;

public class UpdateManager {

    /**
     * 获取当前版本
     */
    public static VersionModel getCurVersion(Context context) {
        VersionModel versionModel = new VersionModel();
        try {
            versionModel.setVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is printed and the model is returned with a
            // null version, which SettingActivity shows as null.
            e.printStackTrace();
        }
        return versionModel;
    }
}
