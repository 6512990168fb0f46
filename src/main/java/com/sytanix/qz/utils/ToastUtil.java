/*
 * Shows a short toast through the application context, so callers need no Context of their own.
 */
package com.sytanix.qz.utils;

import android.widget.Toast;

import com.sytanix.qz.MyApplication;

/**
 * 提示
 */
public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
