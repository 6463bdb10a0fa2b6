package com.dravilia.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

/**
 * ButterKnife view binding for ActivitySetup2WebNp. After the base class binds its own fields, the
 * constructor sets webView from the layout, and unbind clears it before the base class does the
 * same.
 */
public class ActivitySetup2WebNp_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private ActivitySetup2WebNp target;

  @UiThread
  public ActivitySetup2WebNp_ViewBinding(ActivitySetup2WebNp target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ActivitySetup2WebNp target = this.target;
    // target is nulled on the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
