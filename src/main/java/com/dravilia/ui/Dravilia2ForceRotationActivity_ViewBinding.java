/*
 * Wires the two rotation controls in the activity's layout to startRotationLeft and
 * startRotationRight through debounced click listeners, after the base binding has bound its own
 * views. The two views are kept in fields so that unbind can detach their listeners and release
 * them before it hands off to the base class's unbind.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2ForceRotationActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2ForceRotationActivity target;

  private View rotationLeftView;

  private View rotationRightView;

  @UiThread
  public Dravilia2ForceRotationActivity_ViewBinding(Dravilia2ForceRotationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rotation_left, "method 'startRotationLeft'");
    rotationLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRotationLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotation_right, "method 'startRotationRight'");
    rotationRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRotationRight();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call to unbind fails here because the first call cleared target.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    rotationLeftView.setOnClickListener(null);
    rotationLeftView = null;
    rotationRightView.setOnClickListener(null);
    rotationRightView = null;

    super.unbind();
  }
}
