/*
 * ButterKnife binding that, after the superclass binding has run, finds Dravilia2TestActivity's
 * five header views in source and stores them in its fields. unbind reverses this: it nulls those
 * fields, then calls the superclass unbind, and throws if called a second time.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

public class Dravilia2TestActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private Dravilia2TestActivity target;

  @UiThread
  public Dravilia2TestActivity_ViewBinding(Dravilia2TestActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the ID is missing or the view has the wrong class, and the error
    // message names the field.
    target.roomImageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'roomImageView'", ImageView.class);
    target.roomNameView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.privilegeLevelView = Utils.findRequiredViewAsType(source, R.id.privilege_level, "field 'privilegeLevelView'", TextView.class);
    target.blurredBackgroundView = Utils.findRequiredView(source, R.id.blurred_background_image, "field 'blurredBackgroundView'");
  }

  @Override
  public void unbind() {
    Dravilia2TestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the IllegalStateException above.
    this.target = null;

    target.roomImageView = null;
    target.roomNameView = null;
    target.descriptionView = null;
    target.privilegeLevelView = null;
    target.blurredBackgroundView = null;

    super.unbind();
  }
}
