/*
 * Hosts one WebView for a single page address, with JavaScript and DOM storage turned on. A plain
 * WebViewClient keeps followed links inside the view instead of handing them to another app. The
 * title-bar back control and the hardware back key share goBack(), which steps back through the
 * view's history and finishes the screen only when none is left.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmevio.chow.eallcloud.R;

/**
 * 网页: the "wap" action's web page ("uri") under its "title". Links open in place; back goes
 * back in the page's history first, then leaves.
 */
public class WapActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);
        initTitleBar(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.wv_wap);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("uri"));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Consuming the key stops the default back handling from finishing the screen while
            // history remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
