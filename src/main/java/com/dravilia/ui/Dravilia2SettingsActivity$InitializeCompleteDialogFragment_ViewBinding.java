/*
 * Connects an InitializeCompleteDialogFragment's message view and OK button. textView is taken
 * from R.id.text, and debounced clicks on R.id.ok call target.ok(). unbind clears the field and
 * the listener once, and a second call throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.Dravilia2SettingsActivity.InitializeCompleteDialogFragment;

public final class Dravilia2SettingsActivity$InitializeCompleteDialogFragment_ViewBinding implements Unbinder {
  private InitializeCompleteDialogFragment target;

  private View okView;

  @UiThread
  public Dravilia2SettingsActivity$InitializeCompleteDialogFragment_ViewBinding(
      final InitializeCompleteDialogFragment target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The OK view is kept here only so that unbind can detach its listener, since the fragment has
    // no field for it.
    okView = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    InitializeCompleteDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first turns a repeated unbind into an exception instead of a silent double
    // release.
    this.target = null;

    target.textView = null;

    // The listener captures target, so removing it stops the view from keeping the fragment
    // reachable.
    okView.setOnClickListener(null);
    okView = null;
  }
}
