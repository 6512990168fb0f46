package com.sytanix.qz.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.igexin.sdk.GTServiceManager;

/**
 * 获取设备的IMEI CODE
 */

public class ImeiUtils {
    public static String getImei() {
        String i = null;
        try {
            TelephonyManager manager = (TelephonyManager) GTServiceManager.context.getSystemService(Context.TELEPHONY_SERVICE);
            i = manager.getDeviceId();
            if (null == i) i = "000000000000000";
        } catch (Exception e) {
            e.printStackTrace();
            i = "000000000000000";
        }
        return i;
    }
}
