/*
 * Shows a web page from the URL passed in the PincodeURL intent extra, and closes itself when the
 * page navigates to the app's close URL. Every other navigation is loaded back into the same
 * WebView.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.dravilia.R;

public class PincodeActivity extends BaseActionBarActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        ButterKnife.bind(this);

        // 渡されたURLのロード
        Intent intent = getIntent();
        String pincodeHref = intent.getStringExtra("PincodeURL");

        // for closure
        final Activity pincodeActivity = this;

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean result = false;
                // This is a prefix match, so the close URL followed by any path or query also
                // finishes the activity.
                if (url.startsWith("dravilia://webview/close")) {
                    // closeのリクエストではアクティビティを閉じる
                    pincodeActivity.finish();
                } else {
                    webView.loadUrl(url);
                }
                return result;
            }
        });

        webView.loadUrl(pincodeHref);
    }

}
