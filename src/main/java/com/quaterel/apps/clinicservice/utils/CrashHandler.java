/*
 * Singleton uncaught-exception handler that logs the stack trace through Logger and then passes
 * the exception to the handler installed before it. It takes effect only after init. A repeat init
 * keeps the handler saved the first time rather than saving itself. When there was no previous
 * handler, the trace is printed instead.
 */
package com.quaterel.apps.clinicservice.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获: 记录日志后交给原来的处理器, 不结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getName();

    private static CrashHandler instance;

    /**
     * The handler that was installed before init; it may be null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler; //原来的处理器
    /**
     * Application context, so init never keeps an Activity alive.
     */
    private Context ctx;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // A null context leaves ctx null but still installs the handler.
        ctx = context == null ? null : context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不能把自己当作原来的处理器, 否则会无限递归
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Log.getStackTraceString gives the full trace, including its causes.
            Logger.e(TAG, "uncaught exception in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
            // 记录失败也要继续交给原来的处理器
        }
        // The extra this-check keeps the handler from calling itself.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
