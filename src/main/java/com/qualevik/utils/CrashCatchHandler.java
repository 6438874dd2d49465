/*
 * A singleton default uncaught-exception handler. init stores the context and installs the handler
 * once, keeping the previous one. A crash writes the stack trace to crash-<millis>.log in the
 * files directory and then passes the exception on.
 */
package com.qualevik.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 捕获崩溃异常：把堆栈写入应用 files 目录下的文件，再交给原来的处理器
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashCatchHandler instance = new CrashCatchHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashCatchHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The check stops a second init from recording this handler as its own previous one, which
        // would make it call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashCatchHandler", "写入崩溃日志失败", e);
        }
        // The exception is forwarded even when writing the log failed.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
