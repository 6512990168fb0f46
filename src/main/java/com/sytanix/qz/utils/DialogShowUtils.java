/*
 * Shows a logout dialog from a custom layout that cannot be dismissed by touch or back, and whose
 * confirm button clears the User singleton and opens LoginActivity. The static field keeps the
 * dialog currently shown, so a repeated call first dismisses the earlier one.
 */
package com.sytanix.qz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sytanix.qz.R;
import com.sytanix.qz.activity.LoginActivity;
import com.sytanix.qz.bean.User;

public class DialogShowUtils {
    private static AlertDialog alertDialog;
    public static void showLoginOutDialog(final Context context){

        if(alertDialog!=null)
            alertDialog.dismiss();
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // The window content is replaced after show() because AlertDialog installs its own layout
        // when first shown and would overwrite one set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                alertDialog = null;//不再持有页面
                Intent intent = new Intent(context, LoginActivity.class);
                // User state is reset before the login screen starts, so that screen never sees
                // the previous session.
                User.getInstance().reset();
                context.startActivity(intent);
            }
        });
    }
}
