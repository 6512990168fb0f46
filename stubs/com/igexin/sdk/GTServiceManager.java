// Stand-in for com.igexin.sdk.GTServiceManager of the Getui push SDK: holds the application context,
// set at app start (MyApplication) as the SDK's initialisation does.
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {

    /** the application context */
    public static Context context;
}
