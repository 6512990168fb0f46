/*
 * Checks location settings and prompts the user to turn them on. isGPSOpen is true only when both
 * the GPS and network providers are enabled. showGPsDialog shows a non-cancelable dialog whose
 * button opens the system location settings.
 */
package com.sytanix.qz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;

/**
 * gps 相关
 */

public class GpsUtil {
    public static boolean isGPSOpen() {
        // Uses the application context, so the check can run without an activity.
        LocationManager lm = (LocationManager) MyApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // gps定位 和 network 网络定位 都开启
        boolean isOpen = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.e("isGPSOpen",isOpen+"");
        return isOpen;
    }
    public static void showGPsDialog(final Context context){

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        // The content is replaced after show(), because the dialog builds its default layout when
        // first shown.
        window.setContentView(R.layout.dialog_opengps);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);


        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before leaving, so the prompt is gone when the user returns from
                // settings.
                alertDialog.dismiss();
                Intent i = new Intent();
                i.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                context.startActivity(i);
            }
        });
    }
}
