/*
 * Loads the url from the intent extras into an X5 WebView with the shared settings and shows the
 * title extra above it. It uses a default WebViewClient, which applies no URL filter, unlike
 * MainX5Activity.
 */
package com.qualevik.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;
import com.qualevik.webview.X5WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        X5WebSettings.setWebSettings(this, webView.getSettings());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
