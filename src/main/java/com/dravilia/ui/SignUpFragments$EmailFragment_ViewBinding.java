/*
 * Puts the layout's AutoCompleteTextView into EmailFragment.emailView and clears it again on
 * unbind. The lookup throws if the view is missing or has another type.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$EmailFragment_ViewBinding implements Unbinder {
  private SignUpFragments.EmailFragment target;

  @UiThread
  public SignUpFragments$EmailFragment_ViewBinding(SignUpFragments.EmailFragment target,
      View source) {
    this.target = target;

    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.EmailFragment target = this.target;
    // Nulling target first makes any later unbind call fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailView = null;
  }
}
