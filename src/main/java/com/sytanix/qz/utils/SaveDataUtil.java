/*
 * Keeps one boolean flag in a private SharedPreferences file, reading false until it has been set.
 */
package com.sytanix.qz.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveDataUtil {
    private SharedPreferences sp;

    public SaveDataUtil(Context ctx) {
        sp = ctx.getSharedPreferences("SAVE_PW", Context.MODE_PRIVATE);
    }

    public void setIsSavePw(boolean isSavePw) {

        SharedPreferences.Editor edit = sp.edit();

        edit.putBoolean("isSavePw", isSavePw);
        // commit writes synchronously on the calling thread, unlike apply.
        edit.commit();

    }

    public boolean getIsSavePw() {

        return sp.getBoolean("isSavePw", false);
    }
}
