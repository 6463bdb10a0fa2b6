/*
 * Fills DraviliaActivity's view fields from source after the superclass binding has run, and
 * clears them in unbind before the superclass unbind runs. Every lookup is required, so a missing
 * ID or a view of the wrong class throws during construction, and the message names the field.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.dravilia.R;
import com.astuetz.PagerSlidingTabStrip;

/**
 * Binds DraviliaActivity's header, tab, pager and invite views. The first four IDs match those in
 * Dravilia2TestActivity_ViewBinding, so both layouts must provide them.
 */
public class DraviliaActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  /**
   * Set in the constructor and nulled on unbind. A null value marks the binding as already
   * cleared.
   */
  private DraviliaActivity target;

  @UiThread
  public DraviliaActivity_ViewBinding(DraviliaActivity target, View source) {
    super(target, source);

    this.target = target;

    target.roomImageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'roomImageView'", ImageView.class);
    target.roomNameView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameView'", TextView.class);
    target.privilegeLevelView = Utils.findRequiredViewAsType(source, R.id.privilege_level, "field 'privilegeLevelView'", TextView.class);
    // Bound as a plain View, so any view class in the layout is accepted for this ID.
    target.blurredBackgroundView = Utils.findRequiredView(source, R.id.blurred_background_image, "field 'blurredBackgroundView'");
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabView'", PagerSlidingTabStrip.class);
    target.pagerView = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pagerView'", ViewPager.class);
    // Both invite panels and all their buttons are required, so the layout must include every one
    // of them.
    target.layoutInviteTutorial = Utils.findRequiredViewAsType(source, R.id.invite_tutorial, "field 'layoutInviteTutorial'", RelativeLayout.class);
    target.buttonInviteTutorialOk = Utils.findRequiredViewAsType(source, R.id.invite_tutorial_ok, "field 'buttonInviteTutorialOk'", Button.class);
    target.layoutInvitePermit = Utils.findRequiredViewAsType(source, R.id.invite_permit, "field 'layoutInvitePermit'", RelativeLayout.class);
    target.textInvitePermitName = Utils.findRequiredViewAsType(source, R.id.invite_permit_name, "field 'textInvitePermitName'", TextView.class);
    target.buttonInvitePermitOk = Utils.findRequiredViewAsType(source, R.id.invite_permit_ok, "field 'buttonInvitePermitOk'", Button.class);
    target.buttonInvitePermitNg = Utils.findRequiredViewAsType(source, R.id.invite_permit_ng, "field 'buttonInvitePermitNg'", Button.class);
    target.buttonInvitePermitOther = Utils.findRequiredViewAsType(source, R.id.invite_permit_other, "field 'buttonInvitePermitOther'", Button.class);
  }

  @Override
  public void unbind() {
    DraviliaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields are nulled makes a repeated unbind throw instead of running
    // again.
    this.target = null;

    // Only the fields set in the constructor are nulled; this binding sets no listeners, so there
    // are none to remove.
    target.roomImageView = null;
    target.roomNameView = null;
    target.privilegeLevelView = null;
    target.blurredBackgroundView = null;
    target.tabView = null;
    target.pagerView = null;
    target.layoutInviteTutorial = null;
    target.buttonInviteTutorialOk = null;
    target.layoutInvitePermit = null;
    target.textInvitePermitName = null;
    target.buttonInvitePermitOk = null;
    target.buttonInvitePermitNg = null;
    target.buttonInvitePermitOther = null;

    // The superclass unbind runs last, after this class's fields are cleared, which reverses the
    // constructor's order.
    super.unbind();
  }
}
