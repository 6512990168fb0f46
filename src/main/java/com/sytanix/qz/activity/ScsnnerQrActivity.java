/*
 * Plain stand-in for the camera QR-code scanner screen: there is no camera here, so it scans
 * nothing and finishes at once with RESULT_CANCELED. The callers (PxDetailActivity,
 * SignDetailActivity) read a scan as extra "result" (Base64 of "<trainingId>,...") with
 * RESULT_OK; a run delivers that to the caller as Android delivers an activity result.
 */
package com.sytanix.qz.activity;

import android.os.Bundle;

import com.jylib.base.BaseActivity;

public class ScsnnerQrActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
