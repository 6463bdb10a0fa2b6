/*
 * Connects the error dialog's inflated content to its fragment. It finds the message text and the
 * OK view by id, stores the text view in the fragment and routes OK clicks to ok(). unbind clears
 * both and throws if it is called a second time.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2ForceRotationActivity$ForceRotationErrorDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2ForceRotationActivity.ForceRotationErrorDialogFragment target;

  private View okView;

  @UiThread
  public Dravilia2ForceRotationActivity$ForceRotationErrorDialogFragment_ViewBinding(final Dravilia2ForceRotationActivity.ForceRotationErrorDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The OK view is kept only in okView so that unbind can remove its listener; the fragment has
    // no field for it.
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2ForceRotationActivity.ForceRotationErrorDialogFragment target = this.target;
    // A second unbind on the same binding fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
