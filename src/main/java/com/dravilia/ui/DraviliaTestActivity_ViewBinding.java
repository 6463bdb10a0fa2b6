/*
 * Generated ButterKnife binder: the constructor runs the base binding first, then looks up five
 * views in source and writes them into the activity. unbind nulls those fields before calling the
 * base unbind, and throws if bindings were already cleared, so it may run only once per binder.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

/**
 * The bound fields in DraviliaTestActivity must stay non-private, because this class writes them
 * directly.
 */
public class DraviliaTestActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private DraviliaTestActivity target;

  @UiThread
  public DraviliaTestActivity_ViewBinding(DraviliaTestActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view or one of the wrong type throws, and the quoted field name appears in that
    // error message.
    target.roomImageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'roomImageView'", ImageView.class);
    target.roomNameView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.privilegeLevelView = Utils.findRequiredViewAsType(source, R.id.privilege_level, "field 'privilegeLevelView'", TextView.class);
    // Only a plain View is required here, since the activity uses this field just to set its
    // background.
    target.blurredBackgroundView = Utils.findRequiredView(source, R.id.blurred_background_image, "field 'blurredBackgroundView'");
  }

  @Override
  public void unbind() {
    DraviliaTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a second unbind hits the check above.
    this.target = null;

    target.roomImageView = null;
    target.roomNameView = null;
    target.descriptionView = null;
    target.privilegeLevelView = null;
    target.blurredBackgroundView = null;

    super.unbind();
  }
}
