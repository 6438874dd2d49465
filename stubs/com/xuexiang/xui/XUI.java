package com.xuexiang.xui;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Stand-in for the XUI framework (not served): keeps the application and loads the app's
 * default font from its assets.
 */
public class XUI {
    private static final XUI INSTANCE = new XUI();
    private static Application application;
    private static boolean debug;
    private Typeface typeface;

    public static void init(Application app) {
        application = app;
    }

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static XUI getInstance() {
        return INSTANCE;
    }

    /**
     * Only loads the typeface and keeps it. Unlike XUI, the font is never applied to the app's
     * text.
     */
    public void initFontStyle(String fontPath) {
        typeface = Typeface.createFromAsset(application.getAssets(), fontPath);
        if (debug) Log.d("XUI", "font " + fontPath + " " + typeface);
    }
}
