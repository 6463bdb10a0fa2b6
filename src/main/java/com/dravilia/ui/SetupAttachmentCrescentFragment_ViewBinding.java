/*
 * Binds the two choice buttons and the Next button of SetupAttachmentCrescentFragment to its
 * fields and handlers. The constructor finds each required view, stores it in the fragment and
 * here, and forwards its clicks through a debouncing listener. unbind reverses all of this once; a
 * second call throws.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.CheckableRelativeLayout;

public class SetupAttachmentCrescentFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings are already gone.
   */
  private SetupAttachmentCrescentFragment target;

  /**
   * Held so unbind can remove the listener independently of the fragment's field.
   */
  private View button1View;

  private View button2View;

  private View buttonNextView;

  @UiThread
  public SetupAttachmentCrescentFragment_ViewBinding(final SetupAttachmentCrescentFragment target,
                                                     View source) {
    this.target = target;

    View view;
    // The description text is used only in the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.crescent_button_1, "field 'button1' and method 'onSelected'");
    target.button1 = Utils.castView(view, R.id.crescent_button_1, "field 'button1'", CheckableRelativeLayout.class);
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on as a CheckableRelativeLayout so onSelected can match it by
        // reference to button1 or button2.
        target.onSelected(Utils.castParam(v, "doClick", 0, "onSelected", 0, CheckableRelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.crescent_button_2, "field 'button2' and method 'onSelected'");
    target.button2 = Utils.castView(view, R.id.crescent_button_2, "field 'button2'", CheckableRelativeLayout.class);
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelected(Utils.castParam(v, "doClick", 0, "onSelected", 0, CheckableRelativeLayout.class));
      }
    });
    // No fragment field exists for Next, so only its click is wired.
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onClickNext'");
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fragment's fields be nulled after this.target is cleared.
    SetupAttachmentCrescentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button1 = null;
    target.button2 = null;

    // Removing the listeners drops the views' references to target held by the anonymous classes.
    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
