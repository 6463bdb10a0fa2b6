/*
 * Puts the layout's name EditText into NameFragment.nameView and clears it on unbind. The lookup
 * throws if the view is missing or is not an EditText.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SignUpFragments$NameFragment_ViewBinding implements Unbinder {
  private SignUpFragments.NameFragment target;

  @UiThread
  public SignUpFragments$NameFragment_ViewBinding(SignUpFragments.NameFragment target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.NameFragment target = this.target;
    // Nulling target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
  }
}
