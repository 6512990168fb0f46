/*
 * Plays an h5 course by loading the "url" extra in a WebView with JavaScript and DOM storage
 * turned on, so the course page can run its scripts and keep local storage. The back area finishes
 * the screen. onDestroy releases the WebView and removes the screen from the shared activity list.
 */
package com.sytanix.qz.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jylib.base.BaseActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;

/**
 * h5 课程
 */
public class PlayH5Activity extends BaseActivity {

    private RelativeLayout backRat;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_h5);
        MyApplication.activityList.add(this);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        webView = (WebView) findViewById(R.id.h5_webView);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayH5Activity.this.finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage gives the page localStorage and sessionStorage; without it, course pages
        // that keep state there cannot save it.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // CourseFragmentAdapter.toPlayCourse builds this extra, either as the course's own
        // absolute address or as a path prefixed with a fixed base address.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        MyApplication.activityList.remove(this);
    }
}
