/*
 * Sends error-level logs to Android's Log, writing "null" for a null message.
 */
package com.quaterel.apps.clinicservice.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    /** 错误级别日志 */
    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
