/*
 * Wires a ConfirmationFragment to its layout. Three display views go into the fragment's fields,
 * and the guest and buyer done buttons get click listeners that call the fragment's matching
 * handlers. The two button views are kept in fields of this object only so that unbind can remove
 * those listeners. After unbind, neither the fragment nor this object refers to any view.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.ProfileImageView;

public class SignUpFragments$ConfirmationFragment_ViewBinding implements Unbinder {
  private SignUpFragments.ConfirmationFragment target;

  private View guestDoneButton;

  private View buyerDoneButton;

  @UiThread
  public SignUpFragments$ConfirmationFragment_ViewBinding(final SignUpFragments.ConfirmationFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type; the quoted text
    // names the member in that error.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photoView'", ProfileImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.guest_user_done_button, "method 'onGuestDoneButtonClicked'");
    guestDoneButton = view;
    // The debouncing listener drops further clicks that arrive before the main thread re-enables
    // clicking, so a double tap does not run a done action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGuestDoneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buyer_user_done_button, "method 'onBuyerDoneButtonClicked'");
    buyerDoneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyerDoneButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.ConfirmationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.nameView = null;
    target.emailView = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment from views
    // that may outlive it.
    guestDoneButton.setOnClickListener(null);
    guestDoneButton = null;
    buyerDoneButton.setOnClickListener(null);
    buyerDoneButton = null;
  }
}
