/*
 * Shows a spinner progress dialog with a message and returns it so the caller can dismiss it.
 */
package com.sytanix.qz.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlgUtil {
    /**
     * 加载圆形进度条
     * @param context
     * @param msg
     * @return
     */
    public static ProgressDialog showPD(Context context ,String msg) {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back button can cancel it, but touching outside cannot.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setMessage(msg);
         pDialog.show();
        return pDialog;
    }
}
