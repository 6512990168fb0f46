/*
 * Shows a notice or news article: the title bar text comes from the "Title" extra and the body is
 * the page at the "URL" extra, loaded in a WebView with JavaScript turned on. The back area
 * finishes the screen. onDestroy releases the WebView and removes the screen from the shared
 * activity list.
 */
package com.sytanix.qz.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;

/**
 * 公告/资讯详情
 */
public class ArticleDetialActivity extends BaseActivity {

    private RelativeLayout backRat;
    private TextView titleTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        MyApplication.activityList.add(this);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        titleTv = (TextView) findViewById(R.id.article_titleTv);
        webView = (WebView) findViewById(R.id.article_webView);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetialActivity.this.finish();
            }
        });
        titleTv.setText(getIntent().getStringExtra("Title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the screen has gone.
        webView.destroy();
        MyApplication.activityList.remove(this);
    }
}
