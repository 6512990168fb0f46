/*
 * Settings screen with three click targets: back closes it, and the two rows open the screens for
 * changing personal info and the phone number. One onClick handles all three by view id. The
 * screen adds itself to the shared activity list in onCreate and removes itself in onDestroy.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jylib.base.BaseActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backRat;//返回
    private LinearLayout set_userinfoLat;//个人信息
    private LinearLayout set_phoneLat;//修改手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        MyApplication.activityList.add(this);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        set_userinfoLat = (LinearLayout) findViewById(R.id.set_userinfoLat);
        set_phoneLat = (LinearLayout) findViewById(R.id.set_phoneLat);
        backRat.setOnClickListener(this);
        set_userinfoLat.setOnClickListener(this);
        set_phoneLat.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; a click from any other view falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.backRat:
                finish();
                break;
            case R.id.set_userinfoLat:
                // Only starts the next screen; this one stays on the back stack underneath it.
                startActivity(new Intent(this, ChangeUserInfoActivity.class));
                break;
            case R.id.set_phoneLat:
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
        }
    }
}
