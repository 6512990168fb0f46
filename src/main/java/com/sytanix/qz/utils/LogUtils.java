/*
 * Logs at error level; the + "" turns a null message into "null".
 */
package com.sytanix.qz.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg + "");
    }
}
