/*
 * Links InitializeAlertDialogFragment2 to its layout: the required text view goes into textView,
 * the ok view calls ok() and the cancel view calls cancel(). Its ids and handlers match the
 * InitializeAlertDialogFragment binding, but it binds the other fragment class.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class DraviliaSettingsActivity$InitializeAlertDialogFragment2_ViewBinding implements Unbinder {
  private DraviliaSettingsActivity.InitializeAlertDialogFragment2 target;

  private View okButtonView;

  private View cancelButtonView;

  @UiThread
  public DraviliaSettingsActivity$InitializeAlertDialogFragment2_ViewBinding(final DraviliaSettingsActivity.InitializeAlertDialogFragment2 target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.ok();
      }
    });
    // Like ok, the cancel view is stored only in the binding, since no fragment field is assigned
    // for it.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    final DraviliaSettingsActivity.InitializeAlertDialogFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    // Both listeners are detached so that neither keeps the fragment reachable through its
    // captured target.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
