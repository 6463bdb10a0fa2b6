/*
 * Watches a WebView's navigation: two custom-scheme links are consumed and reported through the
 * listener, every other link loads normally, and each finished page reports its title.
 */
package com.dravilia.ui.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the setup guide pages: reports each page's title, and the pages' last links
 * (dravilia://webview/success and dravilia://webview/cancel) as success or cancel.
 */
public class DraviliaWebViewClient extends WebViewClient {

    public interface OnWebViewListener {
        void onTitleChanged(WebView view, String title);

        void onCancel(WebView view, String url);

        void onSuccess(WebView view, String url);
    }

    private OnWebViewListener listener;

    /**
     * The context is accepted but not kept.
     */
    public DraviliaWebViewClient(Context context) {
    }

    public void setOnWebViewListener(OnWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true stops the WebView from loading the custom link. Because the test is a prefix
     * match, a link with a query or further path after it still counts. With no listener set, the
     * link is still swallowed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("dravilia://webview/success")) {
            if (listener != null) {
                listener.onSuccess(view, url);
            }
            return true;
        }
        if (url.startsWith("dravilia://webview/cancel")) {
            if (listener != null) {
                listener.onCancel(view, url);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onTitleChanged(view, view.getTitle());
        }
    }
}
