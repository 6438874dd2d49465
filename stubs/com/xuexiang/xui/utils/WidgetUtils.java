package com.xuexiang.xui.utils;

import android.content.Context;

import com.xuexiang.xui.widget.dialog.LoadingDialog;

/**
 * Stand-in for XUI's WidgetUtils (not served): builds the loading dialog.
 */
public class WidgetUtils {
    public static LoadingDialog getLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }
}
