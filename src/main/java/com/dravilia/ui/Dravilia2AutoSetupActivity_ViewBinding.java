/*
 * Binds two image fields of Dravilia2AutoSetupActivity and sends clicks on the start_setup view to
 * startSetup through a debouncing listener. unbind nulls the image fields, detaches that listener,
 * and then calls the base unbind.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2AutoSetupActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2AutoSetupActivity target;

  /**
   * The start_setup view has no field on the target, so it is kept here only so unbind can remove
   * its listener.
   */
  private View viewStartSetup;

  @UiThread
  public Dravilia2AutoSetupActivity_ViewBinding(final Dravilia2AutoSetupActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.imageDraviliaPro = Utils.findRequiredViewAsType(source, R.id.image_akerunpro, "field 'imageDraviliaPro'", ImageView.class);
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.image_button, "field 'imageButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.start_setup, "method 'startSetup'");
    viewStartSetup = view;
    // The debouncing listener drops rapid repeated taps, so startSetup is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startSetup();
      }
    });
  }

  @Override
  public void unbind() {
    Dravilia2AutoSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageDraviliaPro = null;
    target.imageButton = null;

    // Removing the listener stops taps from reaching the activity after unbind, because the
    // listener holds the final target.
    viewStartSetup.setOnClickListener(null);
    viewStartSetup = null;

    super.unbind();
  }
}
