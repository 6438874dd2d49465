package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for XUI's LoadingDialog (not served): a dialog holding a spinning progress bar, its message as the title.
 */
public class LoadingDialog extends Dialog {
    private final ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
    }

    public void setIconScale(float scale) {
        progressBar.setScaleX(scale);
        progressBar.setScaleY(scale);
    }

    public void setLoadingSpeed(int speed) {
        progressBar.setIndeterminate(speed > 0);
    }

    public void updateMessage(String message) {
        setTitle(message);
    }
}
