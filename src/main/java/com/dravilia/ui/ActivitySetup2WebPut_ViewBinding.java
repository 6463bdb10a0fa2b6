package com.dravilia.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

/**
 * ButterKnife view binding for ActivitySetup2WebPut. The constructor lets the base class bind
 * first, then assigns webView. unbind reverses this, clearing webView before the base class clears
 * its own fields.
 */
public class ActivitySetup2WebPut_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private ActivitySetup2WebPut target;

  @UiThread
  public ActivitySetup2WebPut_ViewBinding(ActivitySetup2WebPut target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ActivitySetup2WebPut target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
