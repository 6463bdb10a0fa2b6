/*
 * Looks up the settings screen's views inside source by resource id, stores them into the given
 * activity's fields and connects click handlers on the tappable ones to activity methods. The
 * constructor does all binding in one pass after the base class has bound its own views, and any
 * missing or wrongly typed view stops construction with an exception. Each clickable view is also
 * kept in a private field here, because unbind() must still reach those views after it has nulled
 * the activity's fields. unbind() may run only once per binding; it clears this class's state
 * first and the base class's last.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.CircleView;

/**
 * Binds the settings screen's views from source into DraviliaSettingsActivity fields and attaches
 * its click handlers. unbind() reverses both steps.
 */
public class DraviliaSettingsActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  /**
   * Non-null from construction until unbind(); unbind() uses a null value here to detect that the
   * bindings were already cleared.
   */
  private DraviliaSettingsActivity target;

  /**
   * Each view* field keeps one clickable view so unbind() can remove its listener. Several rows
   * have two clickable views that reach the same handler, so there are more of these fields than
   * handler methods.
   */
  private View viewRoomImage;

  private View viewRoomName;

  private View viewRoomAddress;

  private View viewSetAutoLock;

  private View viewAutoLock;

  private View viewSetHandsFree;

  private View viewHandsFree;

  private View viewSetAndroidWear;

  private View viewAndroidWear;

  private View viewSetTouch;

  private View viewTouch;

  private View viewTouchUuid;

  private View viewInitialize;

  private View viewRemoteWifi;

  @UiThread
  public DraviliaSettingsActivity_ViewBinding(final DraviliaSettingsActivity target, View source) {
    // The base class binds its views from the same source before this class binds any of its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if room_image is absent from source, and the description string goes
    // into that error message. It names both the field and the method so the failing binding can
    // be identified.
    view = Utils.findRequiredView(source, R.id.room_image, "field 'roomImageView' and method 'chooseRoomImage'");
    // castView throws unless the view found is an ImageView, so a layout that changes the widget
    // type fails here rather than at first use.
    target.roomImageView = Utils.castView(view, R.id.room_image, "field 'roomImageView'", ImageView.class);
    viewRoomImage = view;
    // The listener calls the final constructor parameter, not this.target, so it does not depend
    // on the field that unbind() nulls. DebouncingOnClickListener drops rapid repeat taps so the
    // handler does not run twice for one gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.chooseRoomImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_name, "field 'roomNameView' and method 'editRoomName'");
    target.roomNameView = Utils.castView(view, R.id.room_name, "field 'roomNameView'", TextView.class);
    viewRoomName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editRoomName();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_address, "field 'roomAddressView' and method 'editRoomAddress'");
    target.roomAddressView = Utils.castView(view, R.id.room_address, "field 'roomAddressView'", TextView.class);
    viewRoomAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editRoomAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_auto_lock, "field 'setAutoLockView' and method 'prepareAutoLock'");
    // Stored without castView, so any View subclass is accepted for set_auto_lock.
    target.setAutoLockView = view;
    viewSetAutoLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareAutoLock();
      }
    });
    // The auto_lock icon calls the same prepareAutoLock handler as the set_auto_lock row, so a tap
    // on either one has the same effect.
    view = Utils.findRequiredView(source, R.id.auto_lock, "field 'autoLockView' and method 'prepareAutoLock'");
    target.autoLockView = Utils.castView(view, R.id.auto_lock, "field 'autoLockView'", ImageView.class);
    viewAutoLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareAutoLock();
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and casts in one call.
    // No view* field is kept for them, and unbind() only nulls the activity's field.
    target.wakarunBatteryLayout = Utils.findRequiredViewAsType(source, R.id.set_wakarun_battery_layout, "field 'wakarunBatteryLayout'", LinearLayout.class);
    target.wakarunBatteryView = Utils.findRequiredViewAsType(source, R.id.set_wakarun_battery, "field 'wakarunBatteryView'", TextView.class);
    target.draviliaIdView = Utils.findRequiredViewAsType(source, R.id.set_dravilia_id, "field 'draviliaIdView'", TextView.class);
    target.firmwareVersionView = Utils.findRequiredViewAsType(source, R.id.set_firmware_version, "field 'firmwareVersionView'", TextView.class);
    // The firmware update indicator must be the app's own CircleView widget, or the cast fails.
    target.firmwareUpdateView = Utils.findRequiredViewAsType(source, R.id.set_firmware_update, "field 'firmwareUpdateView'", CircleView.class);
    view = Utils.findRequiredView(source, R.id.set_hands_free, "field 'setHandsFree' and method 'prepareHandsFree'");
    // As with set_auto_lock, the hands-free row is stored as a plain View, and the hands_free icon
    // below calls the same prepareHandsFree handler.
    target.setHandsFree = view;
    viewSetHandsFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareHandsFree();
      }
    });
    view = Utils.findRequiredView(source, R.id.hands_free, "field 'handsFreeView' and method 'prepareHandsFree'");
    target.handsFreeView = Utils.castView(view, R.id.hands_free, "field 'handsFreeView'", ImageView.class);
    viewHandsFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareHandsFree();
      }
    });
    target.handsFreePosView = Utils.findRequiredViewAsType(source, R.id.hands_free_pos, "field 'handsFreePosView'", TextView.class);
    // mapLayout, touchUuidDivView and touchUuidLayout are bound as plain Views with no type check.
    target.mapLayout = Utils.findRequiredView(source, R.id.map_layout, "field 'mapLayout'");
    view = Utils.findRequiredView(source, R.id.set_android_wear, "field 'setAndroidWearView' and method 'prepareAndroidWear'");
    target.setAndroidWearView = view;
    viewSetAndroidWear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareAndroidWear();
      }
    });
    view = Utils.findRequiredView(source, R.id.android_wear, "field 'androidWearView' and method 'prepareAndroidWear'");
    target.androidWearView = Utils.castView(view, R.id.android_wear, "field 'androidWearView'", ImageView.class);
    viewAndroidWear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareAndroidWear();
      }
    });
    target.touchUuidDivView = Utils.findRequiredView(source, R.id.touch_uuid_div, "field 'touchUuidDivView'");
    target.touchUuidLayout = Utils.findRequiredView(source, R.id.touch_uuid_item, "field 'touchUuidLayout'");
    // The touch row and its icon both call prepareTouch, while the touch_uuid text below has its
    // own handler, editTouchUuid.
    view = Utils.findRequiredView(source, R.id.set_touch, "field 'setTouchView' and method 'prepareTouch'");
    target.setTouchView = view;
    viewSetTouch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.touch, "field 'touchView' and method 'prepareTouch'");
    target.touchView = Utils.castView(view, R.id.touch, "field 'touchView'", ImageView.class);
    viewTouch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prepareTouch();
      }
    });
    // touchUuidView is a TextView, and its click opens editing through editTouchUuid instead of
    // the shared prepareTouch handler.
    view = Utils.findRequiredView(source, R.id.touch_uuid, "field 'touchUuidView' and method 'editTouchUuid'");
    target.touchUuidView = Utils.castView(view, R.id.touch_uuid, "field 'touchUuidView'", TextView.class);
    viewTouchUuid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editTouchUuid();
      }
    });
    // The initialize text is cast to TextView and calls initializeDravilia; initializeLayout,
    // bound further down, is a separate view with no click handler.
    view = Utils.findRequiredView(source, R.id.initialize, "field 'initializeView' and method 'initializeDravilia'");
    target.initializeView = Utils.castView(view, R.id.initialize, "field 'initializeView'", TextView.class);
    viewInitialize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.initializeDravilia();
      }
    });
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
    target.homeLayout = Utils.findRequiredViewAsType(source, R.id.home_layout, "field 'homeLayout'", LinearLayout.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoTextView'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.autoLockLayout = Utils.findRequiredViewAsType(source, R.id.auto_lock_layout, "field 'autoLockLayout'", LinearLayout.class);
    target.draviliaIdLayout = Utils.findRequiredViewAsType(source, R.id.dravilia_id_layout, "field 'draviliaIdLayout'", LinearLayout.class);
    target.headerRemoteWifi = Utils.findRequiredViewAsType(source, R.id.head_remote_wifi, "field 'headerRemoteWifi'", TextView.class);
    target.remoteWifiLayout = Utils.findRequiredViewAsType(source, R.id.remote_wifi_layout, "field 'remoteWifiLayout'", LinearLayout.class);
    target.initializeLayout = Utils.findRequiredViewAsType(source, R.id.initialize_layout, "field 'initializeLayout'", LinearLayout.class);
    target.settingsScrollView = Utils.findRequiredViewAsType(source, R.id.settings_scroll_view, "field 'settingsScrollView'", ScrollView.class);
    // dummy_image_view is required like every other view here, so the layout must contain it even
    // if the activity only reads it.
    target.dummyImageView = Utils.findRequiredViewAsType(source, R.id.dummy_image_view, "field 'dummyImageView'", ImageView.class);
    target.optionLayout = Utils.findRequiredViewAsType(source, R.id.option_layout, "field 'optionLayout'", LinearLayout.class);
    target.optionTextView = Utils.findRequiredViewAsType(source, R.id.option_text, "field 'optionTextView'", TextView.class);
    // remote_wifi is bound only for its click, so the description names just the method. No
    // activity field receives it, and viewRemoteWifi is the only reference to it.
    view = Utils.findRequiredView(source, R.id.remote_wifi, "method 'onClickRemoteWifi'");
    viewRemoteWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickRemoteWifi();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared before any other work. A second call therefore
    // finds null and throws "Bindings already cleared." instead of running the cleanup twice.
    DraviliaSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field the constructor assigned, so the activity stops holding these
    // views. The list must match the constructor whenever a binding is added or removed.
    target.roomImageView = null;
    target.roomNameView = null;
    target.roomAddressView = null;
    target.setAutoLockView = null;
    target.autoLockView = null;
    target.wakarunBatteryLayout = null;
    target.wakarunBatteryView = null;
    target.draviliaIdView = null;
    target.firmwareVersionView = null;
    target.firmwareUpdateView = null;
    target.setHandsFree = null;
    target.handsFreeView = null;
    target.handsFreePosView = null;
    target.mapLayout = null;
    target.setAndroidWearView = null;
    target.androidWearView = null;
    target.touchUuidDivView = null;
    target.touchUuidLayout = null;
    target.setTouchView = null;
    target.touchView = null;
    target.touchUuidView = null;
    target.initializeView = null;
    target.imageLayout = null;
    target.homeLayout = null;
    target.infoTextView = null;
    target.infoLayout = null;
    target.autoLockLayout = null;
    target.draviliaIdLayout = null;
    target.headerRemoteWifi = null;
    target.remoteWifiLayout = null;
    target.initializeLayout = null;
    target.settingsScrollView = null;
    target.dummyImageView = null;
    target.optionLayout = null;
    target.optionTextView = null;

    // Listeners are removed through the stored view* references because the activity's fields are
    // already null at this point. Clearing each listener also drops its anonymous class, which
    // holds the activity.
    viewRoomImage.setOnClickListener(null);
    viewRoomImage = null;
    viewRoomName.setOnClickListener(null);
    viewRoomName = null;
    viewRoomAddress.setOnClickListener(null);
    viewRoomAddress = null;
    viewSetAutoLock.setOnClickListener(null);
    viewSetAutoLock = null;
    viewAutoLock.setOnClickListener(null);
    viewAutoLock = null;
    viewSetHandsFree.setOnClickListener(null);
    viewSetHandsFree = null;
    viewHandsFree.setOnClickListener(null);
    viewHandsFree = null;
    viewSetAndroidWear.setOnClickListener(null);
    viewSetAndroidWear = null;
    viewAndroidWear.setOnClickListener(null);
    viewAndroidWear = null;
    viewSetTouch.setOnClickListener(null);
    viewSetTouch = null;
    viewTouch.setOnClickListener(null);
    viewTouch = null;
    viewTouchUuid.setOnClickListener(null);
    viewTouchUuid = null;
    viewInitialize.setOnClickListener(null);
    viewInitialize = null;
    viewRemoteWifi.setOnClickListener(null);
    viewRemoteWifi = null;

    // The base class clears its own bindings last, the reverse of the constructor, where super was
    // bound first.
    super.unbind();
  }
}
