/*
 * Connects a dialog fragment with a text view and an ok button to its layout. The text view fills
 * a fragment field, and ok taps reach ok() through a debounced listener. unbind() reverses both,
 * once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2SettingsActivity$SetNormalSoundConfirmDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2SettingsActivity.SetNormalSoundConfirmDialogFragment target;

  private View viewOk;

  @UiThread
  public Dravilia2SettingsActivity$SetNormalSoundConfirmDialogFragment_ViewBinding(
      final Dravilia2SettingsActivity.SetNormalSoundConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // If the layout lacks the ok id, this lookup throws with the description in its message, so
    // construction fails early.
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
    Dravilia2SettingsActivity.SetNormalSoundConfirmDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From here on this binding can't be reused; binding again needs a new instance.
    this.target = null;

    target.textView = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
