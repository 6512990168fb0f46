// Stand-in for com.jylib.base.BaseActivity of the app maker's own (unpublished) base/HTTP library:
// the screens' base activity, a support-library FragmentActivity with a toast helper.
package com.jylib.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {

    /**
     * 弹出短提示
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
