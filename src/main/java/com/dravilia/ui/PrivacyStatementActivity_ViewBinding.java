/*
 * Extends the base activity binding with the privacy statement's WebView field. The superclass
 * constructor binds the inherited fields first. unbind clears the WebView and this target before
 * calling the superclass unbind, so a repeated call throws here.
 */
package com.dravilia.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public class PrivacyStatementActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private PrivacyStatementActivity target;

  @UiThread
  public PrivacyStatementActivity_ViewBinding(PrivacyStatementActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivacyStatementActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
