/*
 * Wires the send button of an edit-profile dialog to its onSendClicked method and undoes that
 * wiring on unbind. The subclass bindings call this constructor first and end their own unbind
 * with this one, so each layout bound through them must contain R.id.send. A debouncing listener
 * drops rapid repeat clicks. unbind removes the listener and throws if the bindings were already
 * cleared.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsFragment$EditProfileDialogFragment_ViewBinding implements Unbinder {
  private SettingsFragment.EditProfileDialogFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View sendView;

  @UiThread
  public SettingsFragment$EditProfileDialogFragment_ViewBinding(final SettingsFragment.EditProfileDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send, "method 'onSendClicked'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
