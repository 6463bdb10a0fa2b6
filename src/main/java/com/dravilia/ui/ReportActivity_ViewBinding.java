/*
 * Extends the base activity binding with the report screen's WebView field. The superclass binds
 * its fields first. unbind clears the WebView and this target, then calls the superclass unbind,
 * so a second call throws here.
 */
package com.dravilia.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public class ReportActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
