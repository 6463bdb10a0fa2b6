package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SetupConfirm2Fragment_ViewBinding implements Unbinder {
  private SetupConfirm2Fragment target;

  private View nextButtonView;

  @UiThread
  public SetupConfirm2Fragment_ViewBinding(final SetupConfirm2Fragment target, View source) {
    this.target = target;

    // Throws if setup_put_dravilia is missing or is not an ImageView. The field must be set before
    // onResume reads its layout params.
    target.draviliaImageView = Utils.findRequiredViewAsType(source, R.id.setup_put_dravilia, "field 'draviliaImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onClickNext'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupConfirm2Fragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, draviliaImageView is null. onPause has already removed any pending moveRunnable by
    // then.
    target.draviliaImageView = null;

    // Removing the listener stops late taps from reaching the unbound fragment.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
