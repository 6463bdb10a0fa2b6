/*
 * Butterknife view binding for LicenseActivity: it sets the WebView field from the inflated views,
 * then on unbind clears it before the parent clears its own fields.
 */
package com.dravilia.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public class LicenseActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private LicenseActivity target;

  @UiThread
  public LicenseActivity_ViewBinding(LicenseActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if R.id.content is missing or is not a WebView, naming the field in the error
    // message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    LicenseActivity target = this.target;
    // Clearing target first makes a second unbind fail fast rather than null fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    super.unbind();
  }
}
