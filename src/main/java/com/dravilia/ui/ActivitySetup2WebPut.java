/*
 * Opens the url_setup2_put page in a WebView and closes itself with a result code once the
 * DraviliaWebViewClient reports an outcome. A success callback gives RESULT_OK and a cancel
 * callback gives RESULT_CANCELED. Each title callback copies the page title into the inherited
 * toolbar. createIntent returns the explicit intent used to start it.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.R;
import com.dravilia.ui.webview.DraviliaWebViewClient;

public class ActivitySetup2WebPut extends BaseActionBarActivity {

    /* _____ ButterKnife _____ */

    @BindView(R.id.web_view)
    WebView webView;

    /* _____ Intent Method _____ */

    /**
     * Create activity intent.
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, ActivitySetup2WebPut.class);
    }

    /* _____ Lifecycle Method _____ */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Has to come after setContentView so web_view can be found; a missing id makes binding
        // throw.
        ButterKnife.bind(this);
        final DraviliaWebViewClient draviliaWebViewClient = new DraviliaWebViewClient(this);
        webView.setWebViewClient(draviliaWebViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Fit-to-width layout via wide viewport and overview mode; pinch zoom is enabled while the
        // on-screen zoom buttons are suppressed.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.loadUrl(getString(R.string.url_setup2_put));
        draviliaWebViewClient.setOnWebViewListener(new DraviliaWebViewClient.OnWebViewListener() {
            @Override
            public void onTitleChanged(final WebView view, final String title) {
                toolBar.setTitle(title);
            }

            @Override
            public void onCancel(final WebView view, final String url) {
                // The code set here reaches the starting activity when finish runs.
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onSuccess(final WebView view, final String url) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
