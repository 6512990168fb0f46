/*
 * Reports the active network as -1 when there is none or it is not connected, 2 for Wi-Fi and 1
 * for any other connected type.
 */
package com.sytanix.qz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkStatus {
    /**
     * @return -1 无网络，1 移动网络，2 WIFI
     */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        // Mobile, Ethernet and every other non-Wi-Fi type end up here.
        return 1;
    }
}
