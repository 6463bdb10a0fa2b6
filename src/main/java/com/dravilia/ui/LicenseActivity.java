/*
 * Shows the app's bundled license page in a WebView that fills the activity layout.
 */
package com.dravilia.ui;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.R;

public class LicenseActivity extends BaseActionBarActivity {

    @BindView(R.id.content)
    WebView mWebView;

    private void loadLicense() {
        mWebView.loadUrl("file:///android_asset/license.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        // Binding must follow setContentView, so that mWebView is set before loadLicense uses it.
        ButterKnife.bind(this);
        loadLicense();
    }
}
