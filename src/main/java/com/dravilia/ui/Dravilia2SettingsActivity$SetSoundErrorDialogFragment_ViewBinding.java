/*
 * Binds a dialog fragment's text view field and ok handler to its layout, routing debounced ok
 * taps to ok(). unbind() releases the field and the listener, and throws on a second call.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$SetSoundErrorDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.SetSoundErrorDialogFragment target;

  private View viewOk;

  @UiThread
  public Dravilia2SettingsActivity$SetSoundErrorDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.SetSoundErrorDialogFragment target, View source) {
    this.target = target;

    View view;
    // The fragment's textView is non-null only between this constructor and unbind().
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2SettingsActivity.SetSoundErrorDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    // viewOk is non-null here, because the constructor either set it or threw.
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
