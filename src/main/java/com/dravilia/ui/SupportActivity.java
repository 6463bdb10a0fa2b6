/*
 * Shows a web page in the shared activity_webview layout, under the base action bar activity.
 */
package com.dravilia.ui;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.R;

public class SupportActivity extends BaseActionBarActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // ButterKnife can only find web_view after setContentView has inflated the layout; in the
        // other order webView stays null.
        ButterKnife.bind(this);
        webView.loadUrl("https://app.example/support/?inapp=true/");
    }
}
