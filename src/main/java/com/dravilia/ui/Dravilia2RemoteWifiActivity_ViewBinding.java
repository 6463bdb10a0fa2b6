/*
 * Binds the remote Wi-Fi intro activity's start button to its start field and routes its clicks to
 * onClickStart, on top of the base binding. unbind undoes both before unbinding the base.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2RemoteWifiActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2RemoteWifiActivity target;

  private View startView;

  @UiThread
  public Dravilia2RemoteWifiActivity_ViewBinding(final Dravilia2RemoteWifiActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and castView throws if the view is
    // not a Button.
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onClickStart'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", Button.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStart();
      }
    });
  }

  @Override
  public void unbind() {
    // The activity's field is nulled first. startView still references the button, so its listener
    // can be removed afterwards.
    Dravilia2RemoteWifiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start = null;

    startView.setOnClickListener(null);
    startView = null;

    super.unbind();
  }
}
