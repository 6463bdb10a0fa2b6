/*
 * Routes clicks on the result screen's close view to onClickClose through a debounced listener.
 * The activity has no field for this view, so it is kept here so that unbind can detach its
 * listener before the base binding unbinds.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2RemoteWifiResultActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2RemoteWifiResultActivity target;

  private View closeView;

  @UiThread
  public Dravilia2RemoteWifiResultActivity_ViewBinding(
      final Dravilia2RemoteWifiResultActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    // Checks this.target directly because there are no activity fields to null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
