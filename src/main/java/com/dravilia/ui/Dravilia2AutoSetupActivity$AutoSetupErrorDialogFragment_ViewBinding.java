/*
 * ButterKnife binder for the error dialog fragment. It looks up the required text view and ok
 * button in the given view, puts the text view into the fragment, and turns debounced clicks on ok
 * into calls to the fragment's ok. unbind reverses this by clearing the fragment field and the
 * listener. Because it also nulls target, it may run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class Dravilia2AutoSetupActivity$AutoSetupErrorDialogFragment_ViewBinding implements Unbinder {
  private Dravilia2AutoSetupActivity.AutoSetupErrorDialogFragment target;

  private View okView;

  @UiThread
  public Dravilia2AutoSetupActivity$AutoSetupErrorDialogFragment_ViewBinding(final Dravilia2AutoSetupActivity.AutoSetupErrorDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2AutoSetupActivity.AutoSetupErrorDialogFragment target = this.target;
    // After the first unbind target is null, so a repeated call fails fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
