/*
 * Looks up each view of the settings layout inside source and stores it in the matching field of
 * Dravilia2SettingsActivity. For each clickable view it also installs a debounced listener that
 * calls a method on the activity. The constructor runs the base binding first and then does the
 * lookups in a fixed order, and a missing id or wrong widget type stops construction instead of
 * leaving a field null. Several views share one handler, so a tap on a row, on its label or on its
 * indicator has the same effect. unbind undoes this in three steps: it clears the activity's
 * fields, detaches every listener, and then lets the base class clear its own bindings; it may run
 * only once per instance.
 */
package com.dravilia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.CircleView;

/**
 * Binds the views of Dravilia2SettingsActivity's layout into the activity's fields and wires their
 * click handlers. It keeps its own reference to every view that gets a listener, so unbind can
 * detach each one.
 */
public class Dravilia2SettingsActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  /**
   * Serves as the bound flag: the constructor sets it, and unbind reads it and then nulls it, so a
   * non-null value means the constructor has finished and unbind has not run yet.
   */
  private Dravilia2SettingsActivity activity;

  /**
   * The click targets are kept apart from the activity's fields because unbind nulls those fields
   * before it detaches listeners, and some targets have no activity field at all. Each of these 41
   * references is set once in the constructor and cleared once in unbind.
   */
  private View roomImageClickTarget;
  private View roomNameClickTarget;
  private View roomAddressClickTarget;
  private View nfcUpdateLayoutTarget;
  private View nfcUpdateTextTarget;
  private View nfcUpdateIconTarget;
  private View logUpdateLayoutTarget;
  private View logUpdateTextTarget;
  private View logUpdateIconTarget;
  private View resetAutoLayoutTarget;
  private View resetAutoTextTarget;
  private View resetManualLayoutTarget;
  private View resetManualTextTarget;
  private View pushButtonLayoutTarget;
  private View pushButtonIconTarget;
  private View soundLayoutTarget;
  private View wakarun2SettingsLayoutTarget;
  private View wakarun2SettingsTextTarget;
  /**
   * Each of these pairs holds a row view and its icon, and both views in a pair call the same
   * activity handler.
   */
  private View setHandsFreeTarget;
  private View handsFreeIconTarget;
  private View setAndroidWearTarget;
  private View androidWearIconTarget;
  private View setTouchTarget;
  private View touchIconTarget;
  private View touchUuidTarget;
  private View initializeTarget;
  private View rebootTarget;
  private View forceRotationTarget;
  /**
   * The targets from here down are listener-only: the constructor looks them up just to attach a
   * handler and writes nothing into the activity.
   */
  private View setResetAutoTarget;
  private View setResetManualTarget;
  private View setPushButtonTarget;
  private View soundTarget;
  private View setSoundTarget;
  private View playNormalTarget;
  private View setNormalTarget;
  private View playWarningTarget;
  private View setWarningTarget;
  private View setWakarun2SettingsTarget;
  private View firmwareUpdateTitleTarget;
  private View diagnoseProTarget;
  private View remoteWifiTarget;

  /**
   * Must run on the main thread because it reads views and sets listeners, and source must already
   * hold the inflated settings layout, or the first required lookup throws.
   */
  @UiThread
  public Dravilia2SettingsActivity_ViewBinding(final Dravilia2SettingsActivity activity, android.view.View source) {
    // The base binding runs first, so the fields declared in BaseActionBarActivity are bound
    // before this class's fields; unbind mirrors this by calling super.unbind last.
    super(activity, source);

    // Stored only after super returns, so if any lookup below throws, the binding object is never
    // handed back and no caller can reach unbind.
    this.activity = activity;

    // A scratch variable reused for every clickable view. Each such view is found once as a plain
    // View, cast into the activity field, recorded as a target and given a listener, so one lookup
    // serves all four steps.
    View view;
    // findRequiredViewAsType fails with an exception naming the quoted field when the id is
    // missing from source or the view is not a RelativeLayout; the quoted text is used only in
    // that message.
    activity.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
    activity.homeLayout = Utils.findRequiredViewAsType(source, R.id.home_layout, "field 'homeLayout'", ViewGroup.class);
    // The description names both the field and the method, so a failure message points to both
    // places that depend on room_image.
    view = Utils.findRequiredView(source, R.id.room_image, "field 'roomImageView' and method 'chooseRoomImage'");
    // The type is checked here, after the untyped lookup; if the layout puts a widget other than
    // an ImageView under room_image, construction fails at this line and not at first use.
    activity.roomImageView = Utils.castView(view, R.id.room_image, "field 'roomImageView'", ImageView.class);
    roomImageClickTarget = view;
    // DebouncingOnClickListener forwards a click to doClick and drops a rapid repeat tap, so
    // chooseRoomImage is not started twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The listener captures the final constructor parameter, not the field. It would keep
        // calling the activity even after unbind nulls this.activity, which is why unbind also
        // removes each listener.
        activity.chooseRoomImage();
      }
    });
    // The same find, cast, record and listen sequence applies to the room name label, which opens
    // editRoomName.
    view = Utils.findRequiredView(source, R.id.room_name, "field 'roomNameView' and method 'editRoomName'");
    activity.roomNameView = Utils.castView(view, R.id.room_name, "field 'roomNameView'", TextView.class);
    roomNameClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.editRoomName();
      }
    });
    // The room address label follows the same pattern and calls editRoomAddress.
    view = Utils.findRequiredView(source, R.id.room_address, "field 'roomAddressView' and method 'editRoomAddress'");
    activity.roomAddressView = Utils.castView(view, R.id.room_address, "field 'roomAddressView'", TextView.class);
    roomAddressClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.editRoomAddress();
      }
    });
    // The section headers and containers are bound without listeners, so the activity reaches them
    // only through its fields.
    activity.headerSync = Utils.findRequiredViewAsType(source, R.id.head_sync, "field 'headerSync'", TextView.class);
    activity.syncLayout = Utils.findRequiredViewAsType(source, R.id.sync_layout, "field 'syncLayout'", ViewGroup.class);
    // The NFC container, its label and its CircleView indicator all call prepareNfcButton, so a
    // change to that handler's wiring has to be made in all three blocks.
    view = Utils.findRequiredView(source, R.id.nfc_update_layout, "field 'nfcUpdateLayout' and method 'prepareNfcButton'");
    activity.nfcUpdateLayout = Utils.castView(view, R.id.nfc_update_layout, "field 'nfcUpdateLayout'", ViewGroup.class);
    nfcUpdateLayoutTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareNfcButton();
      }
    });
    // This is the second of the three NFC views; the description string changes, but the handler
    // stays prepareNfcButton.
    view = Utils.findRequiredView(source, R.id.nfc_update, "field 'nfcUpdateTextView' and method 'prepareNfcButton'");
    activity.nfcUpdateTextView = Utils.castView(view, R.id.nfc_update, "field 'nfcUpdateTextView'", TextView.class);
    nfcUpdateTextTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareNfcButton();
      }
    });
    // The indicator is typed as CircleView; a layout that uses a different widget under
    // set_nfc_update fails the cast.
    view = Utils.findRequiredView(source, R.id.set_nfc_update, "field 'nfcUpdateView' and method 'prepareNfcButton'");
    activity.nfcUpdateView = Utils.castView(view, R.id.set_nfc_update, "field 'nfcUpdateView'", CircleView.class);
    nfcUpdateIconTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareNfcButton();
      }
    });
    // The log container, label and indicator mirror the NFC trio and all call prepareLogButton.
    view = Utils.findRequiredView(source, R.id.log_update_layout, "field 'logUpdateLayout' and method 'prepareLogButton'");
    activity.logUpdateLayout = Utils.castView(view, R.id.log_update_layout, "field 'logUpdateLayout'", ViewGroup.class);
    logUpdateLayoutTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareLogButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.log_update, "field 'logUpdateTextView' and method 'prepareLogButton'");
    activity.logUpdateTextView = Utils.castView(view, R.id.log_update, "field 'logUpdateTextView'", TextView.class);
    logUpdateTextTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareLogButton();
      }
    });
    // The log indicator is also a CircleView, and the same cast failure rule applies.
    view = Utils.findRequiredView(source, R.id.set_log_update, "field 'logUpdateView' and method 'prepareLogButton'");
    activity.logUpdateView = Utils.castView(view, R.id.set_log_update, "field 'logUpdateView'", CircleView.class);
    logUpdateIconTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareLogButton();
      }
    });
    activity.headerReset = Utils.findRequiredViewAsType(source, R.id.head_reset, "field 'headerReset'", TextView.class);
    activity.resetLayout = Utils.findRequiredViewAsType(source, R.id.reset_layout, "field 'resetLayout'", ViewGroup.class);
    // Three views lead to prepareResetAuo: this container, the reset_auto label, and
    // set_reset_auto further down, which has no activity field.
    view = Utils.findRequiredView(source, R.id.reset_auto_layout, "field 'resetAutoLayout' and method 'prepareResetAuo'");
    activity.resetAutoLayout = Utils.castView(view, R.id.reset_auto_layout, "field 'resetAutoLayout'", ViewGroup.class);
    resetAutoLayoutTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareResetAuo();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_auto, "field 'resetAutoTextView' and method 'prepareResetAuo'");
    activity.resetAutoTextView = Utils.castView(view, R.id.reset_auto, "field 'resetAutoTextView'", TextView.class);
    resetAutoTextTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareResetAuo();
      }
    });
    // The manual reset works the same way: the container, the label and the listener-only
    // set_reset_manual all call prepareResetManual.
    view = Utils.findRequiredView(source, R.id.reset_manual_layout, "field 'resetManualLayout' and method 'prepareResetManual'");
    activity.resetManualLayout = Utils.castView(view, R.id.reset_manual_layout, "field 'resetManualLayout'", ViewGroup.class);
    resetManualLayoutTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareResetManual();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_manual, "field 'resetManualTextView' and method 'prepareResetManual'");
    activity.resetManualTextView = Utils.castView(view, R.id.reset_manual, "field 'resetManualTextView'", TextView.class);
    resetManualTextTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareResetManual();
      }
    });
    // The remote Wi-Fi header and container have no listener; taps go through the listener-only
    // remote_wifi view bound near the end, which calls onClickRemoteWifi.
    activity.headerRemoteWifi = Utils.findRequiredViewAsType(source, R.id.head_remote_wifi, "field 'headerRemoteWifi'", TextView.class);
    activity.remoteWifiLayout = Utils.findRequiredViewAsType(source, R.id.remote_wifi_layout, "field 'remoteWifiLayout'", ViewGroup.class);
    activity.headerDravilia2View = Utils.findRequiredViewAsType(source, R.id.head_dravilia2, "field 'headerDravilia2View'", TextView.class);
    activity.dravilia2Layout = Utils.findRequiredViewAsType(source, R.id.dravilia2_layout, "field 'dravilia2Layout'", ViewGroup.class);
    // The push button container, its ImageView and the listener-only set_push_button all call
    // preparePushButton.
    view = Utils.findRequiredView(source, R.id.push_button_layout, "field 'pushButtonLayout' and method 'preparePushButton'");
    activity.pushButtonLayout = Utils.castView(view, R.id.push_button_layout, "field 'pushButtonLayout'", ViewGroup.class);
    pushButtonLayoutTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.preparePushButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.push_button, "field 'pushButtonView' and method 'preparePushButton'");
    activity.pushButtonView = Utils.castView(view, R.id.push_button, "field 'pushButtonView'", ImageView.class);
    pushButtonIconTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.preparePushButton();
      }
    });
    // prepareSound is reached from three views: this container, sound and set_sound; the last two
    // are bound without fields.
    view = Utils.findRequiredView(source, R.id.sound_layout, "field 'soundLayout' and method 'prepareSound'");
    activity.soundLayout = Utils.castView(view, R.id.sound_layout, "field 'soundLayout'", ViewGroup.class);
    soundLayoutTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareSound();
      }
    });
    // The volume seek bars get no listener here, so any reaction to slider changes has to be set
    // up by the activity itself.
    activity.volumeNormalSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_normal, "field 'volumeNormalSeekBar'", SeekBar.class);
    activity.volumeWarningSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_warning, "field 'volumeWarningSeekBar'", SeekBar.class);
    activity.draviliaIdLayout = Utils.findRequiredViewAsType(source, R.id.dravilia_id_layout, "field 'draviliaIdLayout'", ViewGroup.class);
    activity.draviliaIdView = Utils.findRequiredViewAsType(source, R.id.set_dravilia_id, "field 'draviliaIdView'", TextView.class);
    activity.firmwareVersionLayout = Utils.findRequiredViewAsType(source, R.id.firmware_version_layout, "field 'firmwareVersionLayout'", ViewGroup.class);
    activity.firmwareVersionView = Utils.findRequiredViewAsType(source, R.id.set_firmware_version, "field 'firmwareVersionView'", TextView.class);
    // The firmware indicator has no click handler; the firmware update is started from the
    // firmware_update_title view bound near the end.
    activity.firmwareUpdateView = Utils.findRequiredViewAsType(source, R.id.set_firmware_update, "field 'firmwareUpdateView'", CircleView.class);
    activity.headerWakarun2View = Utils.findRequiredViewAsType(source, R.id.head_wakarun2, "field 'headerWakarun2View'", TextView.class);
    activity.wakarun2Layout = Utils.findRequiredViewAsType(source, R.id.wakarun2_layout, "field 'wakarun2Layout'", ViewGroup.class);
    // The Wakarun2 container, its label and the listener-only set_wakarun2_settings all call
    // prepareWakarun2.
    view = Utils.findRequiredView(source, R.id.wakarun2_settings_layout, "field 'wakarun2SettingsLayout' and method 'prepareWakarun2'");
    activity.wakarun2SettingsLayout = Utils.castView(view, R.id.wakarun2_settings_layout, "field 'wakarun2SettingsLayout'", ViewGroup.class);
    wakarun2SettingsLayoutTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareWakarun2();
      }
    });
    view = Utils.findRequiredView(source, R.id.wakarun2_settings, "field 'wakarun2SettingsView' and method 'prepareWakarun2'");
    activity.wakarun2SettingsView = Utils.castView(view, R.id.wakarun2_settings, "field 'wakarun2SettingsView'", TextView.class);
    wakarun2SettingsTextTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareWakarun2();
      }
    });
    // The ID rows for Wakarun2, NP1 and NP2 are display-only bindings with no listeners.
    activity.wakarun2IdLayout = Utils.findRequiredViewAsType(source, R.id.wakarun2_id_layout, "field 'wakarun2IdLayout'", ViewGroup.class);
    activity.wakarun2IdView = Utils.findRequiredViewAsType(source, R.id.set_wakarun2_id, "field 'wakarun2IdView'", TextView.class);
    activity.headerNp1View = Utils.findRequiredViewAsType(source, R.id.head_np1, "field 'headerNp1View'", TextView.class);
    activity.np1Layout = Utils.findRequiredViewAsType(source, R.id.np1_layout, "field 'np1Layout'", ViewGroup.class);
    activity.np1IdLayout = Utils.findRequiredViewAsType(source, R.id.np1_id_layout, "field 'np1IdLayout'", ViewGroup.class);
    activity.np1IdView = Utils.findRequiredViewAsType(source, R.id.set_np1_id, "field 'np1IdView'", TextView.class);
    activity.headerNp2View = Utils.findRequiredViewAsType(source, R.id.head_np2, "field 'headerNp2View'", TextView.class);
    activity.np2Layout = Utils.findRequiredViewAsType(source, R.id.np2_layout, "field 'np2Layout'", ViewGroup.class);
    activity.np2IdLayout = Utils.findRequiredViewAsType(source, R.id.np2_id_layout, "field 'np2IdLayout'", ViewGroup.class);
    activity.np2IdView = Utils.findRequiredViewAsType(source, R.id.set_np2_id, "field 'np2IdView'", TextView.class);
    // findRequiredView without a type argument skips the cast check, so optionTitle accepts any
    // widget placed under option_title.
    activity.optionTitle = Utils.findRequiredView(source, R.id.option_title, "field 'optionTitle'");
    activity.optionLayout = Utils.findRequiredViewAsType(source, R.id.option_layout, "field 'optionLayout'", ViewGroup.class);
    // setHandsFree is stored uncast as a View, so this lookup checks only that the id exists.
    view = Utils.findRequiredView(source, R.id.set_hands_free, "field 'setHandsFree' and method 'prepareHandsFree'");
    activity.setHandsFree = view;
    setHandsFreeTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareHandsFree();
      }
    });
    // The hands-free icon is cast to ImageView and shares prepareHandsFree with the row above.
    view = Utils.findRequiredView(source, R.id.hands_free, "field 'handsFreeView' and method 'prepareHandsFree'");
    activity.handsFreeView = Utils.castView(view, R.id.hands_free, "field 'handsFreeView'", ImageView.class);
    handsFreeIconTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareHandsFree();
      }
    });
    activity.handsFreePosView = Utils.findRequiredViewAsType(source, R.id.hands_free_pos, "field 'handsFreePosView'", TextView.class);
    // mapLayout is bound uncast and without a listener.
    activity.mapLayout = Utils.findRequiredView(source, R.id.map_layout, "field 'mapLayout'");
    // The Android Wear row and its icon both call prepareAndroidWear; the row is stored as a plain
    // View.
    view = Utils.findRequiredView(source, R.id.set_android_wear, "field 'setAndroidWearView' and method 'prepareAndroidWear'");
    activity.setAndroidWearView = view;
    setAndroidWearTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareAndroidWear();
      }
    });
    view = Utils.findRequiredView(source, R.id.android_wear, "field 'androidWearView' and method 'prepareAndroidWear'");
    activity.androidWearView = Utils.castView(view, R.id.android_wear, "field 'androidWearView'", ImageView.class);
    androidWearIconTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareAndroidWear();
      }
    });
    // The divider and item for the touch UUID are plain Views, bound only so the activity can
    // reach them through its fields.
    activity.touchUuidDivView = Utils.findRequiredView(source, R.id.touch_uuid_div, "field 'touchUuidDivView'");
    activity.touchUuidLayout = Utils.findRequiredView(source, R.id.touch_uuid_item, "field 'touchUuidLayout'");
    // The touch row and its icon call prepareTouch, while the touch_uuid label below calls
    // editTouchUuid instead, so the two handlers stay separate.
    view = Utils.findRequiredView(source, R.id.set_touch, "field 'setTouchView' and method 'prepareTouch'");
    activity.setTouchView = view;
    setTouchTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.touch, "field 'touchView' and method 'prepareTouch'");
    activity.touchView = Utils.castView(view, R.id.touch, "field 'touchView'", ImageView.class);
    touchIconTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.touch_uuid, "field 'touchUuidView' and method 'editTouchUuid'");
    activity.touchUuidView = Utils.castView(view, R.id.touch_uuid, "field 'touchUuidView'", TextView.class);
    touchUuidTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.editTouchUuid();
      }
    });
    activity.initializeLayout = Utils.findRequiredViewAsType(source, R.id.initialize_layout, "field 'initializeLayout'", ViewGroup.class);
    // The initialize label calls initializeDravilia; its container initializeLayout above has no
    // listener.
    view = Utils.findRequiredView(source, R.id.initialize, "field 'initializeView' and method 'initializeDravilia'");
    activity.initializeView = Utils.castView(view, R.id.initialize, "field 'initializeView'", TextView.class);
    initializeTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.initializeDravilia();
      }
    });
    activity.headerTroubleShootingView = Utils.findRequiredViewAsType(source, R.id.head_trouble_shooting, "field 'headerTroubleShootingView'", TextView.class);
    // reboot and force_rotation are cast to ViewGroup even though they are click targets, so the
    // layout must use containers for them.
    view = Utils.findRequiredView(source, R.id.reboot, "field 'rebootView' and method 'onClickReboot'");
    activity.rebootView = Utils.castView(view, R.id.reboot, "field 'rebootView'", ViewGroup.class);
    rebootTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickReboot();
      }
    });
    view = Utils.findRequiredView(source, R.id.force_rotation, "field 'forceRotationView' and method 'onClickForceRotation'");
    activity.forceRotationView = Utils.castView(view, R.id.force_rotation, "field 'forceRotationView'", ViewGroup.class);
    forceRotationTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickForceRotation();
      }
    });
    // The diagnose header and container have no listener; the listener-only diagnose_pro view
    // below calls onClickDiagnosePro.
    activity.headerDiagnoseView = Utils.findRequiredViewAsType(source, R.id.head_diagnose, "field 'headerDiagnoseView'", TextView.class);
    activity.diagnoseLayout = Utils.findRequiredViewAsType(source, R.id.diagnose_layout, "field 'diagnoseLayout'", ViewGroup.class);
    // The scroll view and dummyImageView are bound with a type check but no listener.
    activity.settingsScrollView = Utils.findRequiredViewAsType(source, R.id.settings_scroll_view, "field 'settingsScrollView'", ScrollView.class);
    activity.dummyImageView = Utils.findRequiredViewAsType(source, R.id.dummy_image_view, "field 'dummyImageView'", ImageView.class);
    // From here on the description names only a method, because these views have no field in the
    // activity; the listener and the target field are their only references.
    view = Utils.findRequiredView(source, R.id.set_reset_auto, "method 'prepareResetAuo'");
    setResetAutoTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareResetAuo();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_reset_manual, "method 'prepareResetManual'");
    setResetManualTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareResetManual();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_push_button, "method 'preparePushButton'");
    setPushButtonTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.preparePushButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound, "method 'prepareSound'");
    soundTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_sound, "method 'prepareSound'");
    setSoundTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareSound();
      }
    });
    // Each sound kind has a play button and a set button, and each button has its own handler,
    // unlike the shared handlers above.
    view = Utils.findRequiredView(source, R.id.play_normal, "method 'onClickedPlayNormal'");
    playNormalTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickedPlayNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_normal, "method 'onClickedSetNormal'");
    setNormalTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickedSetNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_warning, "method 'onClickedPlayWarning'");
    playWarningTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickedPlayWarning();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_warning, "method 'onClickedSetWarning'");
    setWarningTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickedSetWarning();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_wakarun2_settings, "method 'prepareWakarun2'");
    setWakarun2SettingsTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.prepareWakarun2();
      }
    });
    // The firmware update starts from the title view, not from the firmwareUpdateView indicator
    // bound earlier.
    view = Utils.findRequiredView(source, R.id.firmware_update_title, "method 'firmwareUpdate'");
    firmwareUpdateTitleTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.firmwareUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.diagnose_pro, "method 'onClickDiagnosePro'");
    diagnoseProTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickDiagnosePro();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_wifi, "method 'onClickRemoteWifi'");
    remoteWifiTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickRemoteWifi();
      }
    });
  }

  /**
   * Releases everything the constructor bound; the activity's handlers are no longer reachable
   * through these views once it returns.
   */
  @Override
  public void unbind() {
    Dravilia2SettingsActivity activity = this.activity;
    // A second call throws, so each binding can be cleared only once and callers must not unbind
    // twice.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before any other step, which marks the binding as used at once.
    this.activity = null;

    // After this block, any activity code that reads these fields sees null, so it must not touch
    // them once unbind has run.
    activity.imageLayout = null;
    activity.homeLayout = null;
    activity.roomImageView = null;
    activity.roomNameView = null;
    activity.roomAddressView = null;
    activity.headerSync = null;
    activity.syncLayout = null;
    activity.nfcUpdateLayout = null;
    activity.nfcUpdateTextView = null;
    activity.nfcUpdateView = null;
    activity.logUpdateLayout = null;
    activity.logUpdateTextView = null;
    activity.logUpdateView = null;
    activity.headerReset = null;
    activity.resetLayout = null;
    activity.resetAutoLayout = null;
    activity.resetAutoTextView = null;
    activity.resetManualLayout = null;
    activity.resetManualTextView = null;
    activity.headerRemoteWifi = null;
    activity.remoteWifiLayout = null;
    activity.headerDravilia2View = null;
    activity.dravilia2Layout = null;
    activity.pushButtonLayout = null;
    activity.pushButtonView = null;
    activity.soundLayout = null;
    activity.volumeNormalSeekBar = null;
    activity.volumeWarningSeekBar = null;
    activity.draviliaIdLayout = null;
    activity.draviliaIdView = null;
    activity.firmwareVersionLayout = null;
    activity.firmwareVersionView = null;
    activity.firmwareUpdateView = null;
    activity.headerWakarun2View = null;
    activity.wakarun2Layout = null;
    activity.wakarun2SettingsLayout = null;
    activity.wakarun2SettingsView = null;
    activity.wakarun2IdLayout = null;
    activity.wakarun2IdView = null;
    activity.headerNp1View = null;
    activity.np1Layout = null;
    activity.np1IdLayout = null;
    activity.np1IdView = null;
    activity.headerNp2View = null;
    activity.np2Layout = null;
    activity.np2IdLayout = null;
    activity.np2IdView = null;
    activity.optionTitle = null;
    activity.optionLayout = null;
    activity.setHandsFree = null;
    activity.handsFreeView = null;
    activity.handsFreePosView = null;
    activity.mapLayout = null;
    activity.setAndroidWearView = null;
    activity.androidWearView = null;
    activity.touchUuidDivView = null;
    activity.touchUuidLayout = null;
    activity.setTouchView = null;
    activity.touchView = null;
    activity.touchUuidView = null;
    activity.initializeLayout = null;
    activity.initializeView = null;
    activity.headerTroubleShootingView = null;
    activity.rebootView = null;
    activity.forceRotationView = null;
    activity.headerDiagnoseView = null;
    activity.diagnoseLayout = null;
    activity.settingsScrollView = null;
    activity.dummyImageView = null;

    // Listeners are removed through the kept target references, because the matching activity
    // fields are already null or never existed; each target is nulled right after its listener is
    // removed.
    roomImageClickTarget.setOnClickListener(null);
    roomImageClickTarget = null;
    roomNameClickTarget.setOnClickListener(null);
    roomNameClickTarget = null;
    roomAddressClickTarget.setOnClickListener(null);
    roomAddressClickTarget = null;
    nfcUpdateLayoutTarget.setOnClickListener(null);
    nfcUpdateLayoutTarget = null;
    nfcUpdateTextTarget.setOnClickListener(null);
    nfcUpdateTextTarget = null;
    nfcUpdateIconTarget.setOnClickListener(null);
    nfcUpdateIconTarget = null;
    logUpdateLayoutTarget.setOnClickListener(null);
    logUpdateLayoutTarget = null;
    logUpdateTextTarget.setOnClickListener(null);
    logUpdateTextTarget = null;
    logUpdateIconTarget.setOnClickListener(null);
    logUpdateIconTarget = null;
    resetAutoLayoutTarget.setOnClickListener(null);
    resetAutoLayoutTarget = null;
    resetAutoTextTarget.setOnClickListener(null);
    resetAutoTextTarget = null;
    resetManualLayoutTarget.setOnClickListener(null);
    resetManualLayoutTarget = null;
    resetManualTextTarget.setOnClickListener(null);
    resetManualTextTarget = null;
    pushButtonLayoutTarget.setOnClickListener(null);
    pushButtonLayoutTarget = null;
    pushButtonIconTarget.setOnClickListener(null);
    pushButtonIconTarget = null;
    soundLayoutTarget.setOnClickListener(null);
    soundLayoutTarget = null;
    wakarun2SettingsLayoutTarget.setOnClickListener(null);
    wakarun2SettingsLayoutTarget = null;
    wakarun2SettingsTextTarget.setOnClickListener(null);
    wakarun2SettingsTextTarget = null;
    // The row views stored uncast as View are detached the same way as the typed ones.
    setHandsFreeTarget.setOnClickListener(null);
    setHandsFreeTarget = null;
    handsFreeIconTarget.setOnClickListener(null);
    handsFreeIconTarget = null;
    setAndroidWearTarget.setOnClickListener(null);
    setAndroidWearTarget = null;
    androidWearIconTarget.setOnClickListener(null);
    androidWearIconTarget = null;
    setTouchTarget.setOnClickListener(null);
    setTouchTarget = null;
    touchIconTarget.setOnClickListener(null);
    touchIconTarget = null;
    touchUuidTarget.setOnClickListener(null);
    touchUuidTarget = null;
    initializeTarget.setOnClickListener(null);
    initializeTarget = null;
    rebootTarget.setOnClickListener(null);
    rebootTarget = null;
    forceRotationTarget.setOnClickListener(null);
    forceRotationTarget = null;
    // The listener-only targets are reachable only through these fields, so skipping them would
    // leave their handlers attached to the activity.
    setResetAutoTarget.setOnClickListener(null);
    setResetAutoTarget = null;
    setResetManualTarget.setOnClickListener(null);
    setResetManualTarget = null;
    setPushButtonTarget.setOnClickListener(null);
    setPushButtonTarget = null;
    soundTarget.setOnClickListener(null);
    soundTarget = null;
    setSoundTarget.setOnClickListener(null);
    setSoundTarget = null;
    playNormalTarget.setOnClickListener(null);
    playNormalTarget = null;
    setNormalTarget.setOnClickListener(null);
    setNormalTarget = null;
    playWarningTarget.setOnClickListener(null);
    playWarningTarget = null;
    setWarningTarget.setOnClickListener(null);
    setWarningTarget = null;
    setWakarun2SettingsTarget.setOnClickListener(null);
    setWakarun2SettingsTarget = null;
    firmwareUpdateTitleTarget.setOnClickListener(null);
    firmwareUpdateTitleTarget = null;
    diagnoseProTarget.setOnClickListener(null);
    diagnoseProTarget = null;
    remoteWifiTarget.setOnClickListener(null);
    remoteWifiTarget = null;

    // Runs last, mirroring the constructor, where the base binding ran first.
    super.unbind();
  }
}
