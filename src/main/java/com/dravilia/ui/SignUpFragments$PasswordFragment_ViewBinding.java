/*
 * Binds PasswordFragment's two password fields and hooks the show-password checkbox to
 * onShowPasswordChecked. The checkbox view is kept only so that unbind can detach its listener
 * after clearing the fragment's fields.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$PasswordFragment_ViewBinding implements Unbinder {
  private SignUpFragments.PasswordFragment target;

  private View showPasswordCheckBox;

  @UiThread
  public SignUpFragments$PasswordFragment_ViewBinding(final SignUpFragments.PasswordFragment target,
      View source) {
    this.target = target;

    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
    target.passwordConfirmView = Utils.findRequiredViewAsType(source, R.id.password_confirm, "field 'passwordConfirmView'", EditText.class);
    View view;
    // The view is cast to CompoundButton, so an id that names another view type fails with
    // ClassCastException.
    view = Utils.findRequiredView(source, R.id.show_password, "method 'onShowPasswordChecked'");
    showPasswordCheckBox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state, passed straight through; unlike the click handlers in the
        // other bindings, this listener is not debounced.
        target.onShowPasswordChecked(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.PasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordView = null;
    target.passwordConfirmView = null;

    ((CompoundButton) showPasswordCheckBox).setOnCheckedChangeListener(null);
    showPasswordCheckBox = null;
  }
}
