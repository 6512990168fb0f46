/*
 * Reads the device ID from TelephonyManager through the context held by GTServiceManager, and
 * substitutes a fixed all-zero string when it is null or any exception is thrown, so callers never
 * get null.
 */
package com.sytanix.qz.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.igexin.sdk.GTServiceManager;

/**
 * 获取设备的IMEI CODE
 */

public class ImeiUtils {
    public static String getImei() {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) GTServiceManager.context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
            if (null == imei) imei = "000000000000000";
        } catch (Exception e) {
            e.printStackTrace();
            imei = "000000000000000";
        }
        return imei;
    }
}
