/*
 * Settings screen for one lock device, named by the key id, device id and service UUID in the
 * launch intent. onCreate fills the views for the user's role. loadKey then fetches the key from
 * the server, and syncStatus connects over Bluetooth LE to compare NFC revisions and resume any
 * saved firmware-update step through handleDfuStatus. An action that needs the device runs at once
 * when bluetoothDevice is known. Otherwise it is stored in the static pendingOperation, a scan
 * starts, and scanCallback runs it when the device's UUID is seen. Most server requests clear the
 * shared subscriptions first, so a new request cancels the one before it.
 */
package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.DraviliaApplication;
import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.ble.BluetoothLeUuid;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia3V2;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.data.model.DfuStatus;
import com.dravilia.data.model.EncryptedDravilia2Status;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.NfcReaderV2;
import com.dravilia.data.model.NumberString;
import com.dravilia.data.model.Property2V2;
import com.dravilia.data.model.Tsunagun;
import com.dravilia.data.model.UserRole;
import com.dravilia.data.model.WakarunV2;
import com.dravilia.service.BLEService;
import com.dravilia.ui.widget.CircleView;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.InputValidator;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.PhotoChooserUtils;
import com.dravilia.util.StorageUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.uribeacon.scan.compat.ScanCallback;
import org.uribeacon.scan.compat.ScanFilter;
import org.uribeacon.scan.compat.ScanResult;
import org.uribeacon.scan.compat.ScanSettings;
import org.uribeacon.scan.controller.ScanController;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * The activity is its own ServiceConnection for BLEService, which bindBleService and
 * unbindBleService use, and its own OnMapReadyCallback for the hands-free map that setupMap
 * requests.
 */
public class Dravilia2SettingsActivity extends BaseActionBarActivity implements
    OnMapReadyCallback,
    ServiceConnection {

  /**
   * Codes 1 to 3 come back through Dravilia2SettingsFragment, because the edit dialogs target that
   * fragment. Codes 5, 21, 31 and 41 come back through this activity's own onActivityResult,
   * because the activity starts those screens itself.
   */
  private static final int REQUEST_NAME = 1;
  private static final int REQUEST_ADDRESS = 2;
  private static final int REQUEST_TOUCH_UUID = 3;
  private static final int REQUEST_PICK_IMAGE = 21;
  private static final int REQUEST_SETUP = 5;
  private static final int REQUEST_FW_UPDATE = 31;
  private static final int REQUEST_FORCE_ROTATION = 41;
  /**
   * Set true in onResume after the service is bound and false in onPause. runWhenResumed queues
   * work in pendingActions while it is false.
   */
  private boolean resumed;
  private GoogleApiClient googleApiClient;
  @Inject Robot robot;

  /**
   * Tags the operation that waits on a scan (pendingOperation), that applySettings performs
   * (settingOperation) or that playSound performs (playOperation). nothing means no operation is
   * waiting.
   */
  private enum TypeOperation {
    nothing, pushButton, playNormal, playWarning, setNormal, setWarning,
    reboot, overrideSetting, diagnose, syncStatus, logUp,
  }

  /**
   * Every BindView field is filled by ButterKnife.bind in onCreate, so no view code may run before
   * that call.
   */
  @BindView(R.id.settings_scroll_view) ScrollView settingsScrollView;

  @BindView(R.id.home_layout) ViewGroup homeLayout;
  @BindView(R.id.image_layout) RelativeLayout imageLayout;
  @BindView(R.id.room_name) TextView roomNameView;
  @BindView(R.id.room_address) TextView roomAddressView;
  @BindView(R.id.room_image) ImageView roomImageView;
  @BindView(R.id.set_dravilia_id) TextView draviliaIdView;
  @BindView(R.id.set_firmware_version) TextView firmwareVersionView;
  @BindView(R.id.dravilia_id_layout) ViewGroup draviliaIdLayout;
  @BindView(R.id.firmware_version_layout) ViewGroup firmwareVersionLayout;

  @BindView(R.id.head_sync) TextView headerSync;
  @BindView(R.id.sync_layout) ViewGroup syncLayout;

  /**
   * The circle badges switch between VISIBLE and INVISIBLE rather than GONE, so the row keeps its
   * layout when nothing needs syncing.
   */
  @BindView(R.id.set_nfc_update) CircleView nfcUpdateView;
  @BindView(R.id.nfc_update) TextView nfcUpdateTextView;
  @BindView(R.id.nfc_update_layout) ViewGroup nfcUpdateLayout;

  @BindView(R.id.set_log_update) CircleView logUpdateView;
  @BindView(R.id.log_update) TextView logUpdateTextView;
  @BindView(R.id.log_update_layout) ViewGroup logUpdateLayout;

  /**
   * loadKey shows this badge only when the server says an update is required or a firmware-update
   * step is saved locally.
   */
  @BindView(R.id.set_firmware_update) CircleView firmwareUpdateView;

  @BindView(R.id.head_reset) TextView headerReset;
  @BindView(R.id.reset_layout) ViewGroup resetLayout;
  @BindView(R.id.reset_manual) TextView resetManualTextView;
  @BindView(R.id.reset_manual_layout) ViewGroup resetManualLayout;
  @BindView(R.id.reset_auto) TextView resetAutoTextView;
  @BindView(R.id.reset_auto_layout) ViewGroup resetAutoLayout;

  @BindView(R.id.force_rotation) ViewGroup forceRotationView;

  @BindView(R.id.head_remote_wifi) TextView headerRemoteWifi;
  @BindView(R.id.remote_wifi_layout) ViewGroup remoteWifiLayout;

  @BindView(R.id.head_diagnose) TextView headerDiagnoseView;
  @BindView(R.id.diagnose_layout) ViewGroup diagnoseLayout;

  @BindView(R.id.head_dravilia2) TextView headerDravilia2View;
  @BindView(R.id.dravilia2_layout) ViewGroup dravilia2Layout;

  @BindView(R.id.head_wakarun2) TextView headerWakarun2View;
  @BindView(R.id.wakarun2_layout) ViewGroup wakarun2Layout;
  @BindView(R.id.wakarun2_settings) TextView wakarun2SettingsView;
  @BindView(R.id.wakarun2_id_layout) ViewGroup wakarun2IdLayout;
  @BindView(R.id.set_wakarun2_id) TextView wakarun2IdView;
  @BindView(R.id.wakarun2_settings_layout) ViewGroup wakarun2SettingsLayout;

  @BindView(R.id.head_np1) TextView headerNp1View;
  @BindView(R.id.np1_layout) ViewGroup np1Layout;
  @BindView(R.id.np1_id_layout) ViewGroup np1IdLayout;
  @BindView(R.id.set_np1_id) TextView np1IdView;

  @BindView(R.id.head_np2) TextView headerNp2View;
  @BindView(R.id.np2_layout) ViewGroup np2Layout;
  @BindView(R.id.np2_id_layout) ViewGroup np2IdLayout;
  @BindView(R.id.set_np2_id) TextView np2IdView;

  /**
   * The option section is hidden on API 26 and above by setupViewsForRole, and for receiver models
   * by hideAllSettings.
   */
  @BindView(R.id.option_title) View optionTitle;
  @BindView(R.id.option_layout) ViewGroup optionLayout;
  @BindView(R.id.hands_free) ImageView handsFreeView;
  @BindView(R.id.map_layout) View mapLayout;
  /**
   * A transparent overlay on the map; its touch listener in onMapReady stops the scroll view from
   * taking map gestures.
   */
  @BindView(R.id.dummy_image_view) ImageView dummyImageView;
  @BindView(R.id.set_hands_free) View setHandsFree;
  @BindView(R.id.hands_free_pos) TextView handsFreePosView;
  @BindView(R.id.android_wear) ImageView androidWearView;
  @BindView(R.id.set_android_wear) View setAndroidWearView;

  @BindView(R.id.touch) ImageView touchView;

  @BindView(R.id.set_touch) View setTouchView;
  @BindView(R.id.touch_uuid_div) View touchUuidDivView;
  @BindView(R.id.touch_uuid_item) View touchUuidLayout;
  @BindView(R.id.touch_uuid) TextView touchUuidView;

  @BindView(R.id.initialize_layout) ViewGroup initializeLayout;
  @BindView(R.id.initialize) TextView initializeView;

  @BindView(R.id.head_trouble_shooting) TextView headerTroubleShootingView;
  @BindView(R.id.reboot) ViewGroup rebootView;

  @BindView(R.id.sound_layout) ViewGroup soundLayout;
  @BindView(R.id.push_button_layout) ViewGroup pushButtonLayout;
  @BindView(R.id.push_button) ImageView pushButtonView;
  @BindView(R.id.volume_normal) SeekBar volumeNormalSeekBar;
  @BindView(R.id.volume_warning) SeekBar volumeWarningSeekBar;

  /**
   * serviceBound tracks whether bindService succeeded, so unbindBleService never unbinds twice.
   * serviceMessenger is set by onServiceConnected and used by notifyService.
   */
  private boolean serviceBound = false;
  private Messenger serviceMessenger;
  /**
   * The locally stored settings item whose id equals keyId. It is looked up again in several
   * handlers, and every toggle writes it back with robot.updateDraviliaInfoItem.
   */
  DraviliaInfoItem infoItem;
  /**
   * Set to null by FirmwareUpdateConfirmDialogFragment just before it starts a log upload.
   */
  EncryptedDravilia2Status dravilia2Status;
  private boolean scanning;
  private MapFragment mapFragment;
  /**
   * The device from the last successful loadKey. It stays null until then, and firmwareUpdate,
   * diagnose and showForceRotationNotice read it.
   */
  private Dravilia3V2 dravilia;

  /**
   * keyId, draviliaId, draviliaUuid, bluetoothDevice, wakarunUuid, userRole and the device model
   * come from the intent on first launch and from saved state after recreation. propertyId is
   * filled by loadKey.
   */
  long keyId;
  private UserRole userRole;
  private BluetoothDevice bluetoothDevice;
  long draviliaId;
  long propertyId;
  ParcelUuid draviliaUuid;
  private ParcelUuid wakarunUuid;
  private String draviliaDeviceModel;

  /**
   * roomImageUri is the temporary capture target for the camera and is cleared once a result
   * arrives. resizedRoomImageUri points at the scaled JPEG in the cache; while it is set, loadKey
   * shows it instead of the server image.
   */
  private Uri roomImageUri;
  private Uri resizedRoomImageUri;

  /**
   * Mirrors the device's push-open flag. applySettings writes its inverse for a pushButton
   * operation, and the push-button dialogs pick their text from it.
   */
  private boolean pushButtonEnabled;
  /**
   * The server copy of the device settings that applySettings last sent. Its success and error
   * paths read the volumes and push flag back from it.
   */
  Dravilia3V2 settingDravilia;

  /**
   * Double.MAX_VALUE means that no position is known yet. It is replaced by the last known
   * location or by a long press on the map, and the getHandsFree getters report it as 0.0.
   */
  private double latitude = Double.MAX_VALUE, longitude = Double.MAX_VALUE;

  /**
   * Both handlers use the looper of the thread that builds the activity, which is the main thread,
   * so their runnables touch views safely. onDestroy clears only uiHandler.
   */
  Handler handler = new Handler();
  /**
   * These flags drive the sync badges. They are saved in instance state and cleared by
   * resetSyncState before each reload.
   */
  boolean nfcUpdateNeeded = false;
  boolean nfcDbError = false;
  boolean logUpdateNeeded = false;

  /**
   * localRevision is the device's NFC revision read in syncStatus, and remoteRevision and
   * diffCount come from the server's diff. needsNfcUpdate compares them; diffList and diffIndex
   * are cursors that startNfcSync resets.
   */
  long localRevision = 0L, remoteRevision = 0L;
  int diffCount = 0;
  List<String> diffList = new ArrayList<>();
  int diffIndex = 0;

  /**
   * Log-upload cursors. uploadLog resets them before each upload, and resetSyncState resets them
   * on reload.
   */
  int logUpCount = 0;
  ArrayList<String> logUpList = new ArrayList<>();
  int logUpIndex = 0;
  int logRetryCount = 0;

  /**
   * Becomes true once the setting pipeline has the device's secure-communication reply. It lets
   * applySettings retry and stops scanTimeoutTask from reporting a scan failure.
   */
  boolean connected = false;

  /**
   * Shared by applySettings and startPlay. An error after connecting retries while the incremented
   * count stays at 3 or less.
   */
  int settingRetryCount = 0;

  // for onClickDiagnosePro
  private boolean diagnoseConnected = false;
  /**
   * diagnoseDraviliaId is passed to the device's status request. diagnoseConnected and
   * diagnoseRetryCount give the same at-most-three retry rule as settingRetryCount;
   * prepareDiagnose resets all three.
   */
  private int diagnoseRetryCount = 0;
  private int diagnoseDraviliaId = 0;
  /**
   * Work queued by runWhenResumed while paused. onResume runs it in insertion order and then
   * empties the list.
   */
  private final List<Runnable> pendingActions = new ArrayList<>();

  /**
   * scanSettings is built once in the instance initializer. scanController is recreated in every
   * onResume and released in onPause, so setScanning needs the activity to have resumed.
   */
  private ScanSettings scanSettings;
  private ScanController scanController;

  final Handler uiHandler = new Handler();
  /**
   * When false, the next onResume skips resetSyncState and loadKey once and then sets it back to
   * true.
   */
  public boolean reloadOnResume = true;

  /**
   * Holds the current server or device request. clear() unsubscribes everything it holds, which is
   * how a new request or onPause cancels earlier work.
   */
  final CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Counts timeout retries in syncStatus while a firmware update is in progress, up to 5. loadKey,
   * scanCallback and applySettings reset it before calling syncStatus.
   */
  private int retryCount = 0;
  int progressCount = 0;
  boolean logUploadAborted = false;
  /**
   * Counts reconnect attempts in confirmReboot, up to 5. reboot sets it to 0 before the first
   * attempt.
   */
  private int rebootRetryCount = 0;

  /**
   * These fields are static, so their values outlive any one activity instance. scanCallback reads
   * pendingOperation when the device is found and sets it back to nothing.
   */
  static TypeOperation pendingOperation = TypeOperation.nothing;
  static TypeOperation settingOperation = TypeOperation.nothing;
  static TypeOperation playOperation = TypeOperation.nothing;

  /**
   * Headless fragment added under the tag "callback". The edit dialogs target it, and
   * setRetainInstance keeps the same instance across configuration changes, so the target stays
   * valid after rotation.
   */
  public static class Dravilia2SettingsFragment extends Fragment {

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Passes each dialog result to the matching handler on the current host activity. Other
      // codes go to the default handling.
      switch (requestCode) {
        case REQUEST_NAME:
          ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).onNameResult(resultCode, data);
          break;
        case REQUEST_ADDRESS:
          ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).onAddressResult(resultCode, data);
          break;
        case REQUEST_TOUCH_UUID:
          ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).onTouchUuidResult(resultCode, data);
          break;
        default:
          super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * Pairs the device's encrypted handshake reply with the server copy of the device, so the next
   * step of applySettings gets both.
   */
  class PrepareSettingParam {
    final EncryptedData data;
    final Dravilia3V2 dravilia;

    PrepareSettingParam(EncryptedData data, Dravilia3V2 dravilia) {
      this.data = data;
      this.dravilia = dravilia;
    }
  }

  /**
   * The order matters: injection supplies robot, setContentView and ButterKnife.bind create the
   * views, and only then can findInfoItem and the view updates run.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionUtils.injectContext(this);
    setContentView(R.layout.activity_dravilia2_settings);
    ButterKnife.bind(this);

    // A multiply filter with light gray darkens the room photo.
    roomImageView.setColorFilter(0xffd0d0d0, PorterDuff.Mode.MULTIPLY);

    // A fresh start reads the launch extras and adds the callback fragment once. On recreation the
    // retained fragment already exists, and onRestoreInstanceState restores the fields and also
    // calls loadKey.
    if (savedInstanceState == null) {
      keyId = getIntent().getLongExtra("key_id", 0L);
      draviliaId = getIntent().getLongExtra("dravilia_id", 0L);
      draviliaUuid = getIntent().getParcelableExtra("uuid");
      bluetoothDevice = getIntent().getParcelableExtra("device");
      wakarunUuid = getIntent().getParcelableExtra("uuid_wakarun");
      userRole = (UserRole) getIntent().getSerializableExtra("user_role");
      draviliaDeviceModel = getIntent().getStringExtra("dravilia_device_model");

      final FragmentManager fragmentManager = getSupportFragmentManager();
      final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.add(new Dravilia2SettingsFragment(), "callback");
      fragmentTransaction.commit();
    } else {
      onRestoreInstanceState(savedInstanceState);
    }

    // MapFragment is a framework fragment, so it is found through getFragmentManager rather than
    // the support manager.
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    infoItem = findInfoItem(keyId);
    if (infoItem.isHandsFree()) {
      setupMap();
    }
    updateHandsFreeView();
    updateAndroidWearView();
    updateTouchView();
    firmwareUpdateView.setCircleColor(getResources().getColor(R.color.accent));
    nfcUpdateView.setCircleColor(getResources().getColor(R.color.accent));
    logUpdateView.setCircleColor(getResources().getColor(R.color.accent));
    // Only the intent's role and model are known at this point. setupViewsForDravilia refines the
    // reset and diagnose sections once loadKey returns the firmware version.
    setupViewsForRole(userRole, draviliaDeviceModel);
  }

  /**
   * Turning hands-free off needs nothing. Turning it on needs fine or coarse location permission
   * and then a confirm dialog; without either permission the tap does nothing.
   */
  @OnClick({R.id.set_hands_free, R.id.hands_free}) void prepareHandsFree() {
    infoItem = findInfoItem(keyId);
    if (infoItem.isHandsFree()) {
      toggleHandsFree();
    } else {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED) {
        showHandsFreeConfirm();
      }
    }
  }

  @OnClick({R.id.set_android_wear, R.id.android_wear}) void prepareAndroidWear() {
    toggleAndroidWear();
  }

  /**
   * Same permission rule as hands-free, but with no confirm dialog: a user who holds permission
   * toggles touch at once.
   */
  @OnClick({R.id.set_touch, R.id.touch}) void prepareTouch() {
    infoItem = findInfoItem(keyId);
    if (infoItem.isTouch()) {
      toggleTouch();
    } else {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED) {
        toggleTouch();
      }
    }
  }

  @OnClick({R.id.reset_manual_layout, R.id.reset_manual, R.id.set_reset_manual}) void prepareResetManual() {
    startManualSetup();
  }

  @OnClick({R.id.reset_auto_layout, R.id.reset_auto, R.id.set_reset_auto}) void prepareResetAuo() {
    startAutoSetup();
  }

  /**
   * dravilia is null until the first loadKey succeeds, and the door-sensor screen receives it as
   * it is.
   */
  @OnClick({R.id.wakarun2_settings_layout, R.id.wakarun2_settings, R.id.set_wakarun2_settings}) void prepareWakarun2() {
    startActivity(
        Dravilia2SettingsDoorSensorActivity.createIntent(this, keyId, draviliaUuid, bluetoothDevice, userRole, dravilia));
  }

  /**
   * Requires storage permission. If no temporary URI can be made, a plain camera intent is used
   * and the photo comes back as a thumbnail extra; otherwise a chooser is shown, and it offers the
   * camera only when camera permission was granted.
   */
  @OnClick(R.id.room_image) void chooseRoomImage() {
    if (PermissionUtils.checkStoragePermission(this)) {
      roomImageUri = PhotoChooserUtils.createTempImageUri(this, "room_image");
      if (roomImageUri == null) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICK_IMAGE);
      } else {
        PermissionUtils.checkCameraPermissionWithListener(this, new PermissionUtils.OnCheckPermissionCameraListener() {
          @Override
          public void onPermissionResult(boolean cameraAllowed) {
            final Intent chooserIntent =
                PhotoChooserUtils.createImageChooserIntent(Dravilia2SettingsActivity.this, roomImageUri,
                    getString(R.string.setup_dravilia2_choose_room_image), cameraAllowed, false);

            startActivityForResult(chooserIntent, REQUEST_PICK_IMAGE);
          }
        });
      }
    }
  }

  /**
   * Each edit dialog opens prefilled with the current text. Its result reaches onActivityResult of
   * the callback fragment with the given request code, which passes it to onNameResult,
   * onAddressResult or onTouchUuidResult.
   */
  @OnClick(R.id.room_name) void editRoomName() {
    final NameDialogFragment fragment =
        NameDialogFragment.create(roomNameView.getText().toString());
    fragment.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"), REQUEST_NAME);
    fragment.show(getSupportFragmentManager(), "dialog");
  }

  @OnClick(R.id.room_address) void editRoomAddress() {
    final AddressDialogFragment fragment =
        AddressDialogFragment.create(roomAddressView.getText().toString());
    fragment.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"), REQUEST_ADDRESS);
    fragment.show(getSupportFragmentManager(), "dialog");
  }

  @OnClick(R.id.touch_uuid) void editTouchUuid() {
    final InputUuidDialogFragment fragment =
        InputUuidDialogFragment.create(touchUuidView.getText().toString());
    fragment.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"), REQUEST_TOUCH_UUID);
    fragment.show(getSupportFragmentManager(), "dialog");
  }

  /**
   * Acts only when an NFC update is needed or the device reported a database error. Both operands
   * are evaluated because the operator is the non-short-circuit or.
   */
  @OnClick({R.id.nfc_update_layout, R.id.nfc_update, R.id.set_nfc_update}) void prepareNfcButton() {
    if (nfcUpdateNeeded | nfcDbError) {
      if (PermissionUtils.checkLocationPermission(this)) {
        showNfcSyncConfirm();
      } else {
        // Stops the next onResume, for example on return from the permission prompt, from
        // resetting the sync flags and reloading the key.
        reloadOnResume = false;
      }
    }
  }

  @OnClick({R.id.log_update_layout, R.id.log_update, R.id.set_log_update}) void prepareLogButton() {
    if (PermissionUtils.checkLocationPermission(this)) {
      startLogUpdate();
    } else {
      reloadOnResume = false;
    }
  }

  @OnClick(R.id.firmware_update_title) void firmwareUpdate() {
    // A saved firmware-update step means an update is already under way, so it resumes directly
    // without any check or dialog.
    if (robot.getDfuStatus(draviliaId).isStatusSet()) {
      startFirmwareUpdate();
      return;
    }
    // dravilia is null until the first loadKey succeeds.
    if (dravilia == null) {
      return;
    }
    // The confirm dialog offers a log upload before the update. When the server says no update is
    // required, only the latest-version alert is shown.
    if (dravilia.isDfuRequired()) {
      FirmwareUpdateConfirmDialogFragment.create(this).show(getSupportFragmentManager(), "alert");
    } else {
      showAlert(getString(R.string.dravilia2_settings_firmware_update_latest_title),
          getString(R.string.dravilia2_settings_firmware_update_latest_message));
    }
  }

  /**
   * The same pattern runs for both volumes and both plays: with a known device the operation
   * starts now; otherwise it is recorded and a scan starts, and scanCallback runs it when the
   * device is found.
   */
  @OnClick(R.id.set_normal) void onClickedSetNormal() {
    if (bluetoothDevice != null) {
      startSetting(TypeOperation.setNormal);
    } else {
      pendingOperation = TypeOperation.setNormal;
      setScanning(true);
    }
  }

  @OnClick(R.id.play_normal) void onClickedPlayNormal() {
    if (bluetoothDevice != null) {
      startPlay(TypeOperation.playNormal);
    } else {
      pendingOperation = TypeOperation.playNormal;
      setScanning(true);
    }
  }

  @OnClick(R.id.set_warning) void onClickedSetWarning() {
    if (bluetoothDevice != null) {
      startSetting(TypeOperation.setWarning);
    } else {
      pendingOperation = TypeOperation.setWarning;
      setScanning(true);
    }
  }

  @OnClick(R.id.play_warning) void onClickedPlayWarning() {
    if (bluetoothDevice != null) {
      startPlay(TypeOperation.playWarning);
    } else {
      pendingOperation = TypeOperation.playWarning;
      setScanning(true);
    }
  }

  @OnClick(R.id.diagnose_pro) void onClickDiagnosePro() {
    showDiagnoseConfirm();
  }

  /**
   * Initialization takes two confirm dialogs, InitializeAlertDialogFragment and then
   * InitializeAlertDialogFragment2, before deleteKey runs.
   */
  @OnClick(R.id.initialize) void initializeDravilia() {
    InitializeAlertDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
  }

  @OnClick({R.id.sound_layout, R.id.sound, R.id.set_sound}) void prepareSound() {

  }

  @OnClick({R.id.push_button_layout, R.id.push_button, R.id.set_push_button}) void preparePushButton() {
    PushButtonAlertDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
  }

  @OnClick(R.id.reboot) void onClickReboot() {
    RebootConfirmDialogFragment.create(this).show(getSupportFragmentManager(), "alert");
  }

  @OnClick(R.id.remote_wifi) void onClickRemoteWifi() {
    // The remote Wi-Fi lookup runs only when location permission is already held.
    if (PermissionUtils.checkLocationPermission(this)) {
      openRemoteWifi(draviliaId);
    }
  }

  @OnClick(R.id.force_rotation) void onClickForceRotation() {
    startActivityForResult(
        Dravilia2ForceRotationActivity.createIntent(this, keyId, bluetoothDevice, userRole),
        REQUEST_FORCE_ROTATION);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // After auto or manual setup during a firmware update, success advances the saved step to
      // NFC_UPDATE, and cancel sets it to LAYOUT so that handleDfuStatus asks for the layout reset
      // again. Without an update, cancel shows a retry toast, and other result codes do nothing.
      case REQUEST_SETUP: {
        final DfuStatus status = robot.getDfuStatus(draviliaId);
        if (resultCode == RESULT_OK) {
          showAutoSetupComplete();
          if (status.isStatusSet()) {
            status.setStatusCode(DfuStatus.Status.NFC_UPDATE.getCode());
            robot.saveDfuStatus(status);
          }
        } else if (resultCode == Dravilia2AutoSetupActivity.cancelResultCode) {
          if (status.isStatusSet()) {
            status.setStatusCode(DfuStatus.Status.LAYOUT.getCode());
            robot.saveDfuStatus(status);
          } else {
            showAutoSetupRetry();
          }
        }
        break;
      }
      case REQUEST_PICK_IMAGE:
        onImageResult(resultCode, data);
        break;
      case REQUEST_FORCE_ROTATION:
        if (resultCode == RESULT_OK) {
          showForceRotationNotice();
        }
        break;
      case REQUEST_FW_UPDATE:
        // Adopts the device found by the update screen only if this screen had none, so later
        // operations can skip scanning.
        if (resultCode == RESULT_OK && bluetoothDevice == null) {
          bluetoothDevice = data.getParcelableExtra("device");
        }
        super.onActivityResult(requestCode, resultCode, data);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Runs after setupMap's getMapAsync. It sets up touch handling and map controls, draws the
   * current state, then lets a long press choose the hands-free position.
   */
  @Override public void onMapReady(final GoogleMap map) {
    Timber.tag("Dravilia").d("onMapReady");

    dummyImageView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        // Returning false on down and move leaves the event for the map under the overlay, while
        // the scroll view is told not to intercept it. Up lets the scroll view intercept again.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            settingsScrollView.requestDisallowInterceptTouchEvent(true);
            return false;
          case MotionEvent.ACTION_UP:
            settingsScrollView.requestDisallowInterceptTouchEvent(false);
            return true;
          case MotionEvent.ACTION_MOVE:
            settingsScrollView.requestDisallowInterceptTouchEvent(true);
            return false;
          default:
            return true;
        }
      }
    });

    // The my-location layer is enabled only when one of the location permissions is held.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      map.setMyLocationEnabled(true);
    }

    map.getUiSettings().setZoomControlsEnabled(false);
    map.getUiSettings().setMyLocationButtonEnabled(false);
    map.getUiSettings().setMapToolbarEnabled(false);

    // First draw: a marker at the saved position if hands-free is on and a position exists,
    // otherwise the camera centered on the device's last known location, if there is one.
    updateMap(infoItem.isHandsFree(), map, getLastKnownLocation());
    updateHandsFreePosView();

    map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
      @Override
      public void onMapLongClick(LatLng latLng) {
        // A long press sets the activity's position and the stored item's position together, saves
        // the item, redraws, and tells the service. This happens even while hands-free is off, in
        // which case updateMap draws no marker.
        latitude = latLng.latitude;
        longitude = latLng.longitude;

        infoItem.setLatitude(latitude);
        infoItem.setLongitude(longitude);
        robot.updateDraviliaInfoItem(infoItem);

        if (mapFragment != null) {
          mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap map) {
              updateMap(infoItem.isHandsFree(), map, null);
            }
          });
        }

        updateHandsFreePosView();
        notifyService();
        showUpdateCompleted();
      }
    });

    // Connects the fused location client, whose callbacks refresh latitude and longitude through
    // updateLastLocation.
    buildGoogleApiClient();
  }

  /**
   * Looks up the remote unit linked to this device. The screen opens only when the unit has a
   * serial id and its version is at least 3.1: a unit reporting 3.0 gets the not-supported
   * message, and one with no serial gets not-found.
   */
  public void openRemoteWifi(final long draviliaId) {
    subscriptions.clear();
    final Subscription subscription =
        robot.getV2AkerunsTsunagun(draviliaId)
            .compose(new Observable.Transformer<DraviliaService.GetV2AkerunsTsunagunResponse, DraviliaService.GetV2AkerunsTsunagunResponse>() {
              @Override
              public Observable<DraviliaService.GetV2AkerunsTsunagunResponse> call(
                  Observable<DraviliaService.GetV2AkerunsTsunagunResponse> responseObservable) {
                // Binding to the activity stops updates from reaching a destroyed screen.
                return AppObservable.bindActivity(Dravilia2SettingsActivity.this, responseObservable);
              }
            }).subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2AkerunsTsunagunResponse>(this,
            "Akerunに紐づくRemote取得") {
              @Override public void onNext(
                  DraviliaService.GetV2AkerunsTsunagunResponse getV2AkerunsTsunagunResponse) {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                Tsunagun tsunagun = getV2AkerunsTsunagunResponse.getTsunagun();
                if (tsunagun == null || tsunagun.getSerialId() == null) {
                  showMessage(R.string.dravilia2_settings_remote_wifi_not_found);
                } else {
                  NumberString localVer = tsunagun.getVersion();
                  if (localVer != null && DraviliaUtils.isVersionAtLeast3_1(localVer.getParts())) {
                    Intent intent = Dravilia2RemoteWifiActivity.createIntent(Dravilia2SettingsActivity.this, draviliaId, tsunagun);
                    startActivity(intent);
                  } else {
                    showMessage(R.string.dravilia2_settings_remote_wifi_not_support);
                  }
                }
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
              }
            });
    subscriptions.add(subscription);
  }

  private void setupViewsForRole(UserRole userRole, String draviliaDeviceModel) {
    // Receiver models hide every section whatever the role. Owners keep touch editable, admins
    // also lose initialization, and any other role loses most sections. The reset section starts
    // hidden for every role.
    if (DraviliaUtils.isDraviliaReceiverName(draviliaDeviceModel)) {
      hideAllSettings();
    } else if (userRole == UserRole.OWNER) {
      setTouchViewsEnabled(true);
      // The reset section starts hidden and is shown by setupViewsForDravilia once the firmware
      // version is known.
      headerReset.setVisibility(View.GONE);
      resetLayout.setVisibility(View.GONE);
    } else if (userRole == UserRole.ADMIN) {
      initializeLayout.setVisibility(View.GONE);
      setTouchViewsEnabled(false);
      headerReset.setVisibility(View.GONE);
      resetLayout.setVisibility(View.GONE);
    } else {
      imageLayout.setVisibility(View.GONE);
      homeLayout.setVisibility(View.GONE);
      headerSync.setVisibility(View.GONE);
      syncLayout.setVisibility(View.GONE);

      headerReset.setVisibility(View.GONE);
      resetLayout.setVisibility(View.GONE);

      headerRemoteWifi.setVisibility(View.GONE);
      remoteWifiLayout.setVisibility(View.GONE);

      headerDravilia2View.setVisibility(View.GONE);
      dravilia2Layout.setVisibility(View.GONE);
      headerWakarun2View.setVisibility(View.GONE);
      wakarun2Layout.setVisibility(View.GONE);
      headerNp1View.setVisibility(View.GONE);
      np1Layout.setVisibility(View.GONE);
      headerNp2View.setVisibility(View.GONE);
      np2Layout.setVisibility(View.GONE);

      initializeLayout.setVisibility(View.GONE);
      setTouchViewsEnabled(false);
    }
    // On API 26 and above the option section is hidden for every role.
    if (Build.VERSION.SDK_INT >= 26) {
      optionTitle.setVisibility(View.GONE);
      optionLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Called from loadKey with the server's device. It uses the server's device model rather than
   * the intent's, and decides the reset and diagnose sections from the firmware version.
   */
  private void setupViewsForDravilia(Dravilia3V2 dravilia) {

    // Pro models hide all settings
    if (DraviliaUtils.isDraviliaReceiverName(dravilia.getDeviceModel())) {
      hideAllSettings();
    } else {
      if (userRole == UserRole.OWNER) {
        headerReset.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);
        // Owners and admins get the same reset layout. For example, firmware 2.3 shows only manual
        // reset, and 2.4 or later adds auto reset.
        if (DraviliaUtils.isVersionAtLeast2_4(dravilia.getVersion().getParts())) {
          resetAutoLayout.setVisibility(View.VISIBLE);
          resetManualLayout.setVisibility(View.VISIBLE);
        } else {
          resetAutoLayout.setVisibility(View.GONE);
          resetManualLayout.setVisibility(View.VISIBLE);
        }
      } else if (userRole == UserRole.ADMIN) {
        headerReset.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);
        if (DraviliaUtils.isVersionAtLeast2_4(dravilia.getVersion().getParts())) {
          resetAutoLayout.setVisibility(View.VISIBLE);
          resetManualLayout.setVisibility(View.VISIBLE);
        } else {
          resetAutoLayout.setVisibility(View.GONE);
          resetManualLayout.setVisibility(View.VISIBLE);
        }
      } else {
        headerReset.setVisibility(View.GONE);
        resetLayout.setVisibility(View.GONE);
        resetAutoLayout.setVisibility(View.GONE);
        resetManualLayout.setVisibility(View.GONE);
      }

      // The diagnose section appears only from firmware 2.7, so a device on 2.6 hides it.
      if (dravilia.getVersion().isAtLeast("2.7")) {
        headerDiagnoseView.setVisibility(View.VISIBLE);
        diagnoseLayout.setVisibility(View.VISIBLE);
      } else {
        headerDiagnoseView.setVisibility(View.GONE);
        diagnoseLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Hides every section except the room details. setupViewsForRole and setupViewsForDravilia call
   * it for receiver models.
   */
  private void hideAllSettings() {

    headerSync.setVisibility(View.GONE);
    syncLayout.setVisibility(View.GONE);

    headerReset.setVisibility(View.GONE);
    resetLayout.setVisibility(View.GONE);
    resetAutoLayout.setVisibility(View.GONE);
    resetManualLayout.setVisibility(View.GONE);

    headerRemoteWifi.setVisibility(View.GONE);
    remoteWifiLayout.setVisibility(View.GONE);

    headerDravilia2View.setVisibility(View.GONE);
    dravilia2Layout.setVisibility(View.GONE);
    headerWakarun2View.setVisibility(View.GONE);
    wakarun2Layout.setVisibility(View.GONE);
    headerNp1View.setVisibility(View.GONE);
    np1Layout.setVisibility(View.GONE);
    headerNp2View.setVisibility(View.GONE);
    np2Layout.setVisibility(View.GONE);

    optionTitle.setVisibility(View.GONE);
    optionLayout.setVisibility(View.GONE);
    initializeLayout.setVisibility(View.GONE);

    headerTroubleShootingView.setVisibility(View.GONE);
    rebootView.setVisibility(View.GONE);
    forceRotationView.setVisibility(View.GONE);

    headerDiagnoseView.setVisibility(View.GONE);
    diagnoseLayout.setVisibility(View.GONE);
  }

  /**
   * Returns false and shows an alert when neither the GPS nor the network provider is enabled;
   * toggleHandsFree then undoes its toggle. When true, the map is requested asynchronously, and
   * nothing is requested if the layout has no map fragment.
   */
  private boolean setupMap() {
    if (isLocationEnabled()) {
      if (mapFragment != null) {
        mapFragment.getMapAsync(this);
      }
      return true;
    } else {
      showLocationDisabledAlert();
      return false;
    }
  }

  private void showAutoSetupComplete() {
    DfuStatus status = robot.getDfuStatus(draviliaId);
    // Skipped during a firmware update, because the update flow continues with its own messages
    // after setup.
    if (!status.isStatusSet()) {
      new AlertDialog.Builder(this).setMessage(R.string.auto_setup_dravilia2_complete)
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .create()
          .show();
    }
  }

  private void showAutoSetupRetry() {
    showMessage(R.string.auto_setup_dravilia2_retry);
  }

  private void showFirmwareUpdateProgress() {
    // Posting to uiHandler puts the dialog on the UI thread even when a connection callback calls
    // this method.
    uiHandler.post(new Runnable() {
      @Override public void run() {
        FullscreenDialogFragment.showProgressMessage(false,
            getString(R.string.dravilia2_settings_firmware_update_after_setting), getSupportFragmentManager());
      }
    });
  }

  private void showDiagnoseConfirm() {
    DiagnoseConfirmDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
  }

  void showPlayFailure() {
    showMessage(R.string.dravilia2_settings_play_failure);
  }

  private void showSettingError() {
    // Chooses the error feedback by settingOperation. The volume cases first set the seek bar from
    // settingDravilia, and an override failure shows a toast instead of a dialog.
    if (settingOperation == TypeOperation.pushButton) {
      PushButtonErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
    } else if (settingOperation == TypeOperation.setNormal) {
      setNormalVolume(settingDravilia.getNormalSoundVolume());
      SetSoundErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
    } else if (settingOperation == TypeOperation.setWarning) {
      setWarningVolume(settingDravilia.getWarningSoundVolume());
      SetSoundErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
    } else if (settingOperation == TypeOperation.overrideSetting) {
      showMessage(R.string.dravilia2_settings_firmware_update_failure_message);
    }
  }

  private void showForceRotationNotice() {
    // Shown only for firmware older than 2.4. Owners and admins get the first message and every
    // other role gets the second.
    if (!dravilia.getVersion().isAtLeast("2.4")) {
      int messageResId = R.string.dravilia2_settings_force_rotation_dialog_message1;
      if (userRole == UserRole.OWNER || userRole == UserRole.ADMIN) {
        messageResId = R.string.dravilia2_settings_force_rotation_dialog_message1;
      } else {
        messageResId = R.string.dravilia2_settings_force_rotation_dialog_message2;
      }
      new AlertDialog.Builder(this).setTitle(R.string.dravilia2_settings_force_rotation_dialog_title)
          .setMessage(messageResId)
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .create()
          .show();
    }
  }

  private void showHandsFreeConfirm() {
    new AlertDialog.Builder(this).setTitle(R.string.dravilia2_settings_hands_free_title)
        .setMessage(R.string.dravilia2_settings_hands_free_message)
        .setPositiveButton(R.string.dravilia2_settings_hands_free_agree,
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                toggleHandsFree();
              }
            })
        .setNegativeButton(R.string.dravilia2_settings_hands_free_cancel, null)
        .create()
        .show();
  }

  private void showLocationDisabledAlert() {
    new AlertDialog.Builder(this).setTitle(R.string.dravilia2_settings_loc_alert_title)
        .setMessage(R.string.dravilia2_settings_loc_alert_message)
        .setPositiveButton(R.string.yes, null)
        .create()
        .show();
  }

  /**
   * Connects, reads the device's status for diagnoseDraviliaId, posts it to the server, reads the
   * device's settings, and posts those too. Each device reply feeds the next server call through
   * flatMap, so a failure at any step goes to onError.
   */
  private void diagnose() {
    FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
        new Robot.Connection.Callback() {
          @Override public void onConnected(Robot.Connection connection) {
            subscriptions.clear();
            final Robot.Connection conn = connection;

            final Subscription subscription = conn.requestStatusInfoForErrCheck(diagnoseDraviliaId).flatMap(
                new Func1<EncryptedData, Observable<DraviliaService.PostV2DiagnosisDraviliaStatusResponse>>() {
                  @Override
                  public Observable<DraviliaService.PostV2DiagnosisDraviliaStatusResponse> call(
                      EncryptedData encryptedData) {
                    // Marks that the device answered at least once. Only failures after this point
                    // are retried.
                    diagnoseConnected = true;
                    final Date d = new Date();
                    return robot.postV2DiagnosisDraviliaStatus(draviliaUuid, dravilia.getSalesId(), encryptedData,
                        null, null, LogUtils.getDeviceModel(), LogUtils.getOsVersion(), LogUtils.getAppVersion(),
                        LogUtils.getPlatform(), false, null, String.valueOf(dravilia.getVersion()), d);
                  }
                }).flatMap(
                new Func1<DraviliaService.PostV2DiagnosisDraviliaStatusResponse, Observable<EncryptedData>>() {
                  @Override
                  public Observable<EncryptedData> call(
                      DraviliaService.PostV2DiagnosisDraviliaStatusResponse postV2DiagnosisDraviliaStatusResponse) {
                    return conn.requestSettingForErrCheck();
                  }
                }).flatMap(
                new Func1<EncryptedData, Observable<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse>>() {
                  @Override
                  public Observable<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> call(
                      EncryptedData encryptedData) {
                    final Date d = new Date();
                    return robot.postV2DiagnosisDraviliaSettings(draviliaUuid, dravilia.getSalesId(), encryptedData,
                        null, null, LogUtils.getDeviceModel(), LogUtils.getOsVersion(), LogUtils.getAppVersion(),
                        LogUtils.getPlatform(), false, null, String.valueOf(dravilia.getVersion()), d);
                  }
                }).compose(ObservableUtils.bindActivity(Dravilia2SettingsActivity.this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse>(
                    Dravilia2SettingsActivity.this, "診断機能") {
                  @Override
                  public void onNext(DraviliaService.PostV2DiagnosisDraviliaSettingsResponse response) {
                    uiHandler.post(new Runnable() {
                      @Override public void run() {
                        setScanning(false);
                        showDiagnoseResult(true);
                      }
                    });
                    unsubscribe();
                  }

                  @Override public void onError(Throwable e) {
                    super.onError(e);
                    // リトライ
                    boolean retried = (diagnoseConnected) ? (++diagnoseRetryCount) <= 3 : false;
                    if (retried) {
                      uiHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                          diagnose();
                        }
                      }, 1000L);
                    } else {
                      diagnoseConnected = false;
                      uiHandler.post(new Runnable() {
                        @Override public void run() {
                          setScanning(false);
                          showDiagnoseResult(false);
                        }
                      });
                    }
                    if (conn != null) {
                      conn.disconnect();
                    }
                    unsubscribe();
                  }

                  @Override
                  public void onCompleted() {
                    if (conn != null) {
                      conn.disconnect();
                    }
                  }
                });
            subscriptions.add(subscription);
          }

          @Override public void onWriteError(Robot.Connection connection, Throwable e) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            showDiagnoseResult(false);
          }

          @Override public void onDisconnected(Robot.Connection connection) {

          }

          @Override public void onTimeout(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            showMessage(R.string.ble_setup2_status_scan_failed);
          }
        }).bindService();
  }

  final void startFirmwareUpdate() {
    startActivityForResult(Dravilia2FwUpdateActivity.createIntent(this, keyId, bluetoothDevice, dravilia, false), REQUEST_FW_UPDATE);
  }

  private void syncStatus() {
    // Roles other than owner and admin never sync.
    if (!canManage()) {
      // 権限無しの場合は何もしない
      return;
    }
    if (robot.getDfuStatus(draviliaId).isStatusSet()) {
      showFirmwareUpdateProgress();
    }
    // Without a known device the sync waits for a scan, and scanCallback calls it again with
    // retryCount reset to 0.
    if (bluetoothDevice == null) {
      pendingOperation = TypeOperation.syncStatus;
      setScanning(true);
      return;
    }
    robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
        new Robot.Connection.Callback() {
          @Override public void onConnected(Robot.Connection connection) {

            // The status flags are read from Robot as soon as the connection opens, so the badges
            // update before the revision check finishes.
            logUpdateNeeded = Robot.isStatusFlagSet();
            nfcDbError = Robot.isNfcDbError();

            handler.post(new Runnable() {
              @Override public void run() {
                updateSyncViews();
              }
            });

            final Robot.Connection conn = connection;
            final Subscription subscription =
                conn.requestNfcRevId().flatMap(new Func1<Long, Observable<DraviliaService.GetV2AkerunsRevisionsDiffResponse>>() {
                  @Override
                  public Observable<DraviliaService.GetV2AkerunsRevisionsDiffResponse> call(Long aLong) {
                    localRevision = aLong;
                    remoteRevision = 0;
                    diffCount = 0;
                    return robot.getV2AkerunsRevisionsDiff(draviliaId, localRevision);
                  }
                }).compose(ObservableUtils.bindActivity(Dravilia2SettingsActivity.this))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2AkerunsRevisionsDiffResponse>(
                        Dravilia2SettingsActivity.this, "権限更新状態取得") {
                      @Override
                      public void onNext(DraviliaService.GetV2AkerunsRevisionsDiffResponse response) {
                        remoteRevision = response.getLastRevisionId();
                        diffCount = response.getCount();
                        // For example, local revision 10, remote revision 12 and a count of 2 mean
                        // an update is needed; a count of 0 means none, even when the revisions
                        // differ.
                        nfcUpdateNeeded = needsNfcUpdate();
                        handler.post(new Runnable() {
                          @Override public void run() {
                            updateSyncViews();
                          }
                        });

                        if (conn != null) {
                          conn.disconnect();
                        }
                        unsubscribe();

                        // Runs after the device is released, so a resumed firmware-update step can
                        // open its own connection.
                        handleDfuStatus();
                      }

                      @Override public void onError(Throwable e) {
                        super.onError(e);
                        if (conn != null) {
                          conn.disconnect();
                        }
                        unsubscribe();
                      }

                      @Override public void onCompleted() {
                        if (conn != null) {
                          conn.disconnect();
                        }
                      }
                    });
            subscriptions.add(subscription);
          }

          @Override public void onDisconnected(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
          }

          @Override public void onWriteError(Robot.Connection connection, Throwable e) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
          }

          @Override public void onTimeout(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
            // During a firmware update a timeout starts another full sync, up to 5 times.
            // Otherwise the progress overlay is dismissed at once.
            final DfuStatus status = robot.getDfuStatus(draviliaId);
            if (status.isStatusSet()) {
              if (retryCount < 5) {
                retryCount++;
                syncStatus();
              } else {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
              }
            } else {
              FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            }
          }
        }).bindService();
  }

  final void showUpdateCompleted() {
    showMessage(R.string.dravilia2_settings_update_completed);
  }

  private void startLogUpdate() {
    // Shows a cancellable progress overlay, then binds a connection whose callback object is
    // constructed with this activity.
    FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
        new Dravilia2SettingsActivity$19(this)).bindService();
  }

  private void showNfcSyncConfirm() {
    NfcSyncConfirmDialogFragment.create(this).show(getSupportFragmentManager(), "alert");
  }

  private void reboot() {
    // This connection uses the fixed service UUID, not draviliaUuid.
    final ParcelUuid PRO_ROBOT_SERVICE_UUID = new ParcelUuid(BluetoothLeUuid.PRO_ROBOT_SERVICE);

    // Connects with the pro robot service UUID, not draviliaUuid.
    robot.createConnectionWithCallback(this, bluetoothDevice, PRO_ROBOT_SERVICE_UUID, DraviliaUtils.Model.DraviliaPro,
        new Robot.Connection.Callback() {
          @Override public void onConnected(final Robot.Connection connection) {
            subscriptions.clear();
            final Subscription subscription =
                connection.reboot().subscribe(new Subscriber<Void>() {
                  @Override public void onCompleted() {
                    try {
                      // Waits 3000 ms after the reboot command completes, then resets
                      // rebootRetryCount so that confirmReboot gets its full 5 reconnect attempts.
                      Thread.sleep(3000);
                      rebootRetryCount = 0;
                      confirmReboot();
                    } catch (Exception e) {
                    }
                  }
                  @Override public void onError(Throwable e) {
                    e.printStackTrace();
                    FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                    LogUtils.reportError(Dravilia2SettingsActivity.this, "再起動", e, null);
                  }
                  @Override public void onNext(Void aVoid) {
                    dismissProgressUnlessDfu();
                    unsubscribe();
                  }
                });
            subscriptions.add(subscription);
          }

          @Override public void onDisconnected(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
          }

          @Override public void onWriteError(Robot.Connection connection, Throwable e) {
            if (connection != null) {
              connection.disconnect();
            }
            e.printStackTrace();
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
          }

          @Override public void onTimeout(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
            // A timeout at this stage shows the reboot timeout alert and dismisses the progress
            // overlay.
            showAlert(getString(R.string.dravilia2_settings_reboot_confirm_dialog_title),
                getString(R.string.dravilia2_settings_reboot_timeout));
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
          }
        }).bindService();
  }

  /**
   * Auto and manual setup both return through REQUEST_SETUP, where a saved firmware-update step is
   * advanced or reset.
   */
  private void startAutoSetup() {
    final Intent intent =
        Dravilia2AutoSetupActivity.createIntent(this, keyId, bluetoothDevice, userRole, false);
    startActivityForResult(intent, REQUEST_SETUP);
  }

    private void startManualSetup() {
    final Intent intent =
        ActivitySetup2SetPos.createIntent(this, draviliaId, draviliaUuid, bluetoothDevice, false, keyId, true);
    startActivityForResult(intent, REQUEST_SETUP);
  }

  private void toggleAndroidWear() {
    // Flips the flag, saves the item, redraws the checkbox, and tells BLEService through
    // notifyService.
    infoItem.setAndroidWear(!infoItem.isAndroidWear());
    robot.updateDraviliaInfoItem(infoItem);
    updateAndroidWearView();
    notifyService();
    showUpdateCompleted();
  }

  private void toggleHandsFree() {
    // When turning on, a missing position is filled from the activity's current position, which
    // may still be the Double.MAX_VALUE marker. Touch is switched off, because touch and
    // hands-free are never on together here.
    infoItem.setHandsFree(!infoItem.isHandsFree());
    if (infoItem.isHandsFree()) {
      if (infoItem.getLatitude() == Double.MAX_VALUE || infoItem.getLongitude() == Double.MAX_VALUE) {
        infoItem.setLatitude(latitude);
        infoItem.setLongitude(longitude);
      }
      if (infoItem.isTouch()) {
        infoItem.setTouch(false);
      }
    }

    // If location services are off, the flag is reverted and nothing is saved or redrawn.
    if (infoItem.isHandsFree() && !setupMap()) {
      infoItem.setHandsFree(false);
      return;
    }

    robot.updateDraviliaInfoItem(infoItem);

    updateHandsFreeView();

    updateTouchView();

    if (mapFragment != null) {
      mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override public void onMapReady(GoogleMap map) {
          updateMap(infoItem.isHandsFree(), map, null);
        }
      });
    }

    updateHandsFreePosView();
    notifyService();
    showUpdateCompleted();
  }

  private void toggleTouch() {
    // Touch and hands-free exclude each other, so turning touch on clears hands-free. An owner
    // saves locally without a dialog; other roles go through saveTouchSetting, which also tells
    // the service and shows a dialog.
    infoItem.setTouch(!infoItem.isTouch());
    if (infoItem.isTouch()) {
      if (infoItem.isHandsFree()) {
        infoItem.setHandsFree(false);
      }
      if (userRole == UserRole.OWNER) {
        robot.updateDraviliaInfoItem(infoItem);
        updateHandsFreeView();
        updateTouchView();
        if (mapFragment != null) {
          mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap map) {
              updateMap(infoItem.isHandsFree(), map, null);
            }
          });
        }
      } else {
        saveTouchSetting(true);
      }
    } else {
      if (userRole == UserRole.OWNER) {
        // An owner with a registered UUID clears it on the server first. On success the local UUID
        // is emptied; on failure touch is turned back on. saveTouchSetting runs either way.
        String touchUuid = infoItem.getTouchUuid();
        if (touchUuid != null && touchUuid.length() > 0) {
          registerTouchUuid("", new OnEnterTouchUuidListener() {
            @Override public void onResult(boolean success, String uuid) {
              if (success) {
                infoItem.setTouchUuid("");
              } else {
                infoItem.setTouch(true);
              }
              saveTouchSetting(false);
            }
          });
        } else {
          robot.updateDraviliaInfoItem(infoItem);
          updateTouchView();
        }
      } else {
        saveTouchSetting(false);
      }
    }
  }

  private void updateAndroidWearView() {
    if (infoItem != null && infoItem.isAndroidWear()) {
      androidWearView.setImageResource(R.drawable.checkmark_checked);
    } else {
      androidWearView.setImageResource(R.drawable.checkmark_unchecked);
    }
  }

  /**
   * The NFC badge follows nfcUpdateNeeded or nfcDbError, while the log badge reads Robot's status
   * flag directly rather than logUpdateNeeded.
   */
  final void updateSyncViews() {
    Resources res = getResources();
    if (nfcUpdateNeeded || nfcDbError) {
      nfcUpdateTextView.setTextColor(res.getColor(R.color.text_color_check));
      nfcUpdateView.setVisibility(View.VISIBLE);
    } else {
      nfcUpdateTextView.setTextColor(res.getColor(R.color.light_gray));
      nfcUpdateView.setVisibility(View.INVISIBLE);
    }
    setLogUpdateVisible(Robot.isStatusFlagSet());
  }

  private void updateHandsFreeView() {
    if (infoItem != null && infoItem.isHandsFree()) {
      handsFreeView.setImageResource(R.drawable.checkmark_checked);
      mapLayout.setVisibility(View.VISIBLE);
    } else {
      handsFreeView.setImageResource(R.drawable.checkmark_unchecked);
      mapLayout.setVisibility(View.GONE);
    }

    // Redraws the map even when hands-free is off, so any old marker is cleared.
    if (mapFragment != null) {
      mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override public void onMapReady(GoogleMap map) {
          updateMap(infoItem.isHandsFree(), map, null);
        }
      });
    }
    updateHandsFreePosView();
  }

  private void updateTouchView() {
    if (infoItem != null && infoItem.isTouch()) {
      touchView.setImageResource(R.drawable.checkmark_checked);
      touchUuidDivView.setVisibility(View.VISIBLE);
      touchUuidLayout.setVisibility(View.VISIBLE);
      // The UUID text is set in both branches, so it is current whenever the row is shown again.
      touchUuidView.setText(infoItem.getTouchUuid());
    } else {
      touchView.setImageResource(R.drawable.checkmark_unchecked);
      touchUuidDivView.setVisibility(View.GONE);
      touchUuidLayout.setVisibility(View.GONE);
      touchUuidView.setText(infoItem.getTouchUuid());
    }
  }

  /**
   * Only owners and admins may sync or change device state from this screen.
   */
  private boolean canManage() {
    if (userRole == UserRole.OWNER) {
      return true;
    } else if (userRole == UserRole.ADMIN) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Rewrites the device's settings from the server copy after a firmware update; applySettings
   * then picks the next update step.
   */
  private void overrideSettings() {
    showMessage(R.string.dravilia2_settings_firmware_update_update_settings);
    if (bluetoothDevice != null) {
      startSetting(TypeOperation.overrideSetting);
    } else {
      pendingOperation = TypeOperation.overrideSetting;
      setScanning(true);
    }
  }

  final void notifyDfuFinished() {
    // The progress overlay here is not cancellable.
    FullscreenDialogFragment.showProgress(false, getSupportFragmentManager());
    subscriptions.clear();
    final Subscription subscription =
        robot.putV2DraviliaDfu(dravilia.getId(), Dravilia2FwUpdateActivity.DfuStatus.DFU_FINISHED.code, null)
            .subscribe(new ErrorHandleSubscriber<DraviliaService.PutV2DraviliaDfuResponse>(this, "OTA後始末まで終了通知") {
              @Override public void onNext(DraviliaService.PutV2DraviliaDfuResponse response) {
                DfuCompleteDialogFragment.create(Dravilia2SettingsActivity.this)
                    .show(getSupportFragmentManager(), "alert");
                final DfuStatus status = robot.getDfuStatus(draviliaId);
                status.setStatusCode(DfuStatus.Status.FINISH.getCode());
                robot.saveDfuStatus(status);
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                unsubscribe();
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
              }

              @Override public void onCompleted() {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
              }
            });
    subscriptions.add(subscription);
  }

  private void startNfcSync() {
    // After a database error the sync restarts from revision 0 instead of the revision read in
    // syncStatus. The diff cursors always start empty.
    if (nfcDbError) {
      localRevision = 0L;
    }
    remoteRevision = 0L;
    diffCount = 0;
    diffList = new ArrayList<>();
    diffIndex = 0;
    // During a firmware update the update message stays up in place of a cancellable progress
    // overlay.
    if (robot.getDfuStatus(draviliaId).isStatusSet()) {
      showFirmwareUpdateProgress();
    } else {
      FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    }
    robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
        new Dravilia2SettingsActivity$18(this)).bindService();
  }

  private void sendRebootRequest() {
    // Asks the server whether a reboot is allowed for this UUID. If allowed, requestReboot
    // follows, and the progress overlay is shown only when no update is running, since the update
    // keeps its own. If refused, the server's messages are shown.
    robot.postV2AkerunsReboot(draviliaUuid.toString())
        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2AkerunsRebootResponse>(this) {
          @Override public void onNext(DraviliaService.PostV2AkerunsRebootResponse response) {
            if (response.isAuthenticated()) {
              if (!robot.getDfuStatus(draviliaId).isStatusSet()) {
                FullscreenDialogFragment.showProgress(false, getSupportFragmentManager());
              }
              requestReboot();
            } else {
              showAlert(getString(R.string.dravilia2_settings_reboot_confirm_dialog_title),
                  response.joinMessages());
            }
          }

          @Override public void onError(Throwable e) {
            showAlert(getString(R.string.dravilia2_settings_reboot_confirm_dialog_title),
                e.getMessage());
          }
        });
  }

  // Continues an interrupted firmware update from its saved step
  void handleDfuStatus() {
    // The saved steps form a chain. REBOOT leads through sendRebootRequest, reboot and
    // confirmReboot, which saves OVERRIDE and calls overrideSettings after 5 s. applySettings then
    // saves NFC_UPDATE (with a new syncStatus) or LAYOUT (with the reset dialog). NFC_UPDATE ends
    // in startNfcSync or notifyDfuFinished.
    final DfuStatus status = robot.getDfuStatus(draviliaId);
    if (status.isStatusSet()) {
      if (status.getStatusCode() == DfuStatus.Status.REBOOT.getCode()) {
        showFirmwareUpdateProgress();
        sendRebootRequest();
        showMessage(R.string.dravilia2_settings_firmware_update_reboot_message);
      }
      if (status.getStatusCode() == DfuStatus.Status.OVERRIDE.getCode()) {
        overrideSettings();
      }
      if (status.getStatusCode() == DfuStatus.Status.LAYOUT.getCode()) {
        ResetLayoutConfirmDialogFragment.create(this).show(getSupportFragmentManager(), "alert");
      }
      if (status.getStatusCode() == DfuStatus.Status.NFC_UPDATE.getCode()) {
        // When no NFC changes are pending, the update is reported finished at once.
        if (needsNfcUpdate()) {
          startNfcSync();
          postToastRes(R.string.dravilia2_settings_firmware_update_nfc_update, Toast.LENGTH_SHORT);
        } else {
          notifyDfuFinished();
        }
      }
    }
  }

  /**
   * One progress overlay spans a whole firmware update, so it is dismissed only when no step is
   * saved. Callers get back whether an update is running.
   */
  final boolean dismissProgressUnlessDfu() {
    final DfuStatus status = robot.getDfuStatus(draviliaId);
    if (!status.isStatusSet()) {
      FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
    }
    return status.isStatusSet();
  }

  final double getHandsFreeLatitude() {
    // Reports 0.0 while no position is known, so callers never see the Double.MAX_VALUE marker.
    return latitude == Double.MAX_VALUE ? 0.0 : latitude;
  }

  final double getHandsFreeLongitude() {
    return longitude == Double.MAX_VALUE ? 0.0 : longitude;
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Cancels pending requests and delayed retries, including any scheduled overrideSettings,
    // before the views are released.
    subscriptions.clear();
    uiHandler.removeCallbacksAndMessages(null);
    if (googleApiClient != null) {
      googleApiClient.disconnect();
    }

    // Touch left on without a registered UUID is switched off on exit, so touch stays on only with
    // a UUID.
    infoItem = findInfoItem(keyId);
    if (infoItem != null) {
      if (infoItem.getTouchUuid() == null || infoItem.getTouchUuid().length() == 0) {
        infoItem.setTouch(false);
        robot.updateDraviliaInfoItem(infoItem);
      }
    }

    mapFragment = null;
    dravilia = null;
    infoItem = null;
    serviceMessenger = null;
  }

  @Override protected void onPause() {
    super.onPause();
    // Leaving the screen releases the service, stops scanning (which also cancels the scan
    // timeout), releases the scanner, and drops in-flight requests.
    unbindBleService();
    resumed = false;
    setScanning(false);
    ScanController scanController = this.scanController;
    if (scanController != null) {
      scanController.release();
    }
    subscriptions.clear();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("key_id", keyId);
    outState.putLong("dravilia_id", draviliaId);
    outState.putBoolean("push_button_enable", pushButtonEnabled);
    outState.putLong("property_id", propertyId);
    outState.putParcelable("device", bluetoothDevice);
    outState.putParcelable("uuid", draviliaUuid);
    outState.putParcelable("uuid_wakarun", wakarunUuid);
    // userRole is stored as its int value, so it must be non-null here.
    outState.putInt("user_role", userRole.getValue());
    outState.putString("dravilia_device_model", draviliaDeviceModel);
    outState.putParcelable("room_image", roomImageUri);
    outState.putParcelable("resized_room_image", resizedRoomImageUri);
    outState.putBoolean("nfc_update", nfcUpdateNeeded);
    outState.putBoolean("nfc_db_error", nfcDbError);
    outState.putBoolean("log_update", logUpdateNeeded);
  }

  /**
   * Restores each field saved in onSaveInstanceState under the same key, then reloads the item,
   * map and key like a normal start.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      bluetoothDevice = savedInstanceState.getParcelable("device");
      keyId = savedInstanceState.getLong("key_id");
      draviliaId = savedInstanceState.getLong("dravilia_id");
      pushButtonEnabled = savedInstanceState.getBoolean("push_button_enable");
      propertyId = savedInstanceState.getLong("property_id");
      draviliaUuid = savedInstanceState.getParcelable("uuid");
      wakarunUuid = savedInstanceState.getParcelable("uuid_wakarun");
      userRole = UserRole.fromValue(savedInstanceState.getInt("user_role"));
      draviliaDeviceModel = savedInstanceState.getString("dravilia_device_model");
      roomImageUri = savedInstanceState.getParcelable("room_image");
      resizedRoomImageUri = savedInstanceState.getParcelable("resized_room_image");
      nfcUpdateNeeded = savedInstanceState.getBoolean("nfc_update");
      nfcDbError = savedInstanceState.getBoolean("nfc_db_error");
      logUpdateNeeded = savedInstanceState.getBoolean("log_update");
      // draviliaUuid must have been saved non-null, or this throws.
      LogUtils.setUserInfo(draviliaUuid.toString(), String.valueOf(draviliaId));
    }

    infoItem = findInfoItem(keyId);
    if (infoItem.isHandsFree()) {
      setupMap();
    }

    loadKey();
    updateHandsFreeView();
    updateAndroidWearView();
    updateTouchView();
  }

  @Override protected void onResume() {
    super.onResume();
    // A set analyticsEnabled flag is cleared and the activity finishes; the rest of the method
    // still runs.
    if (DraviliaApplication.analyticsEnabled) {
      DraviliaApplication.analyticsEnabled = false;
      finish();
    }
    bindBleService();
    resumed = true;
    // Dialog results that arrived while paused run now, after resumed is true, so runWhenResumed
    // calls made during them run immediately.
    for (final Runnable pendingAction : pendingActions) {
      pendingAction.run();
    }
    pendingActions.clear();

    this.scanController = new ScanController(this, ScanController.ScreenOffMode.NO_SCAN);

    // A normal resume always reloads, clearing the sync flags first so the badges never show stale
    // state while the key loads.
    if (reloadOnResume) {
      resetSyncState();
      loadKey();
    }
    reloadOnResume = true;
    // A set loggingEnabled flag is consumed once, and it opens the firmware-update confirm dialog
    // only when no update is already running.
    if (DraviliaApplication.loggingEnabled) {
      DraviliaApplication.loggingEnabled = false;

      if (!robot.getDfuStatus(draviliaId).isStatusSet()) {
        FirmwareUpdateConfirmDialogFragment.create(this).show(getSupportFragmentManager(), "alert");
      }
    }
  }

  private void resetSyncState() {
    nfcUpdateNeeded = false;
    nfcDbError = false;
    logUpdateNeeded = false;
    localRevision = 0L;
    remoteRevision = 0L;
    diffCount = 0;
    diffList = new ArrayList<>();
    diffIndex = 0;
    logUpCount = 0;
    logUpList = new ArrayList<>();
    updateSyncViews();
  }

  private void loadKey() {
    // Cancels earlier requests. The chain started here ends in syncStatus, so each reload is
    // followed by a device check.
    subscriptions.clear();
    final Subscription subscription = robot.getV2Key(keyId)
        .compose(ObservableUtils.bindActivity(Dravilia2SettingsActivity.this))
        .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2KeyResponse>(this, "鍵情報取得（設定）") {
          @Override public void onNext(DraviliaService.GetV2KeyResponse response) {
            // Fields are filled before dravilia is assigned at the end, so dravilia stays at the
            // previous key until every view is updated.
            final Key3V2 key = response.getKey();
            final Property2V2 property = key.getProperty();
            propertyId = property.getId();
            Dravilia3V2 theDravilia = key.getDravilia();

            roomNameView.setText(property.getName());
            roomAddressView.setText(property.getAddress());
            draviliaIdView.setText(theDravilia.getSalesId());
            firmwareVersionView.setText(String.valueOf(theDravilia.getVersion()));

            // The update badge is hidden only when the server says no update is needed and no
            // update step is saved.
            if (!theDravilia.isDfuRequired() && !robot.getDfuStatus(draviliaId).isStatusSet()) {
              firmwareUpdateView.setVisibility(View.GONE);
            } else {
              firmwareUpdateView.setVisibility(View.VISIBLE);
            }

            LogUtils.setUserInfo(draviliaUuid.toString(), String.valueOf(draviliaId));

            setupViewsForDravilia(theDravilia);

            final WakarunV2 wakarunV2 = key.getWakarun();
            wakarun2IdView.setText(wakarunV2.getSalesId());

            final List<NfcReaderV2> readers = key.getNfcReaders();
            // Reader ids are filled only when there are exactly two readers. "outside" goes to the
            // first row and "inside" to the second; with one or three readers both rows keep their
            // old text.
            if (readers != null && readers.size() == 2) {
              for (NfcReaderV2 reader : readers) {
                if ("outside".equals(reader.getSetPosition())) {
                  np1IdView.setText(reader.getSalesId());
                } else if ("inside".equals(reader.getSetPosition())) {
                  np2IdView.setText(reader.getSalesId());
                }
              }
            }

            touchUuidView.setText(infoItem.getTouchUuid());
            setPushButtonEnabled(theDravilia.isPushOpenEnabled());
            setNormalVolume(theDravilia.getNormalSoundVolume());
            setWarningVolume(theDravilia.getWarningSoundVolume());

            // A locally resized photo takes priority over the server image until the activity is
            // recreated without it.
            if (resizedRoomImageUri == null) {
              Picasso.with(Dravilia2SettingsActivity.this)
                  .load(property.getImageUrl())
                  .into(roomImageView);
            } else {
              roomImageView.setImageURI(resizedRoomImageUri);
            }

            // Assigned last, after every view is filled, then the device sync starts with a fresh
            // timeout count.
            dravilia = theDravilia;
            retryCount = 0;
            syncStatus();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
    subscriptions.add(subscription);
  }

  /**
   * A scan that finds nothing within 30 s triggers scanTimeoutTask.
   */
  private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(30);

  /**
   * Does nothing when the state is unchanged. Starting posts the timeout, shows a cancellable
   * progress overlay unless an update is running, and scans with an empty filter, so scanCallback
   * does the UUID matching. Stopping reverses each step.
   */
  private void setScanning(boolean on) {
    if (scanning != on) {
      scanning = on;
      if (on) {
        uiHandler.postDelayed(scanTimeoutTask, scanTimeoutMillis);
        DfuStatus status = robot.getDfuStatus(draviliaId);
        if (!status.isStatusSet()) {
          uiHandler.post(new Runnable() {
            @Override public void run() {
              FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
            }
          });
        }
        final ScanSettings settings = this.scanSettings;
        this.scanController.startScan(settings, Arrays.asList(new ScanFilter.Builder().build()), scanCallback);
      } else {
        dismissProgressUnlessDfu();
        uiHandler.removeCallbacks(scanTimeoutTask);
        this.scanController.stopScan(scanSettings);
      }
    }
  }

  private void setTouchViewsEnabled(boolean enable) {
    if (enable) {
      touchView.setEnabled(true);
      setTouchView.setEnabled(true);
      touchUuidView.setEnabled(true);
    } else {
      // 有効なUUIDが登録されている場合のみチェック解除はできる
      String touchUuid = infoItem.getTouchUuid();
      if (touchUuid != null && touchUuid.length() > 0) {
        touchView.setEnabled(true);
        setTouchView.setEnabled(true);
      } else {
        touchView.setEnabled(false);
        setTouchView.setEnabled(false);
      }
      touchUuidView.setEnabled(false);
    }
  }

  {
    // Runs at construction, before onCreate, so setScanning always has settings. The numeric mode
    // values are passed to the builder as they stand.
    final ScanSettings.Builder builder = new ScanSettings.Builder();
    builder.setScanMode(2);
    builder.setCallbackType(1);
    builder.setMatchMode(1);
    scanSettings = builder.build();
  }

  /**
   * Fires 30 s after a scan starts. If no setting connection was made, scanning stops and a
   * scan-failed toast appears. During a firmware update the overlay is also dismissed, since
   * setScanning(false) leaves it up.
   */
  private final Runnable scanTimeoutTask = new Runnable() {
    @Override public void run() {
      if (!connected) {
        setScanning(false);
        showStatus(R.string.ble_setup2_status_scan_failed);
      }
      final DfuStatus status = robot.getDfuStatus(draviliaId);
      if (status.isStatusSet()) {
        FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
      }
    }
  };

  /**
   * Saves the item, redraws both checkboxes and the map, tells BLEService, and confirms with the
   * on or off dialog chosen by enabled.
   */
  void saveTouchSetting(boolean enabled) {
    robot.updateDraviliaInfoItem(infoItem);
    updateHandsFreeView();
    updateTouchView();
    if (mapFragment != null) {
      mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override public void onMapReady(GoogleMap map) {
          updateMap(infoItem.isHandsFree(), map, null);
        }
      });
    }
    notifyService();
    showTouchOnOffDialog(enabled);
  }

  private void showTouchOnOffDialog(boolean update) {
    new AlertDialog.Builder(this).setTitle(R.string.setup_dravilia2_touch_on_off_title)
        .setMessage(
            update ? R.string.setup_dravilia2_touch_on_desc : R.string.setup_dravilia2_touch_off_desc)
        .setPositiveButton(R.string.yes, null)
        .create()
        .show();
  }

  /**
   * Resets the diagnose state for a new run. With a known device any scan is stopped and diagnosis
   * starts now; otherwise a scan starts.
   */
  private void prepareDiagnose(int draviliaId) {
    diagnoseDraviliaId = draviliaId;
    diagnoseConnected = false;
    diagnoseRetryCount = 0;
    if (bluetoothDevice == null) {
      setScanning(true);
    } else {
      setScanning(false);
      diagnose();
    }
  }

  private void setPushButtonEnabled(boolean enable) {
    pushButtonEnabled = enable;
    pushButtonView.setImageResource(
        enable ? R.drawable.checkmark_checked : R.drawable.checkmark_unchecked);
  }

  private void showDiagnoseResult(boolean result) {
    DiagnoseErrorDialogFragment.create(result).show(getSupportFragmentManager(), "alert");
  }

  void setLogUpdateVisible(boolean enable) {
    Resources res = getResources();
    if (enable) {
      logUpdateTextView.setTextColor(res.getColor(R.color.text_color_check));
      logUpdateView.setVisibility(View.VISIBLE);
    } else {
      logUpdateTextView.setTextColor(res.getColor(R.color.light_gray));
      logUpdateView.setVisibility(View.INVISIBLE);
    }
  }

  private void setNormalVolume(int normalLevel) {
    volumeNormalSeekBar.setProgress(normalLevel);
  }

  private void setWarningVolume(int warningLevel) {
    volumeWarningSeekBar.setProgress(warningLevel);
  }

  private void showStatus(@StringRes final int messageResId) {
    showMessage(messageResId);
  }

  void postToastRes(int messageResId, final int duration) {
    final String message = getString(messageResId);
    postToast(message, duration);
  }

  private void showShortToast(String message) {
    postToast(message, Toast.LENGTH_SHORT);
  }

  /**
   * Toasts are posted to uiHandler, so the helpers can be called from connection callbacks.
   */
  private void postToast(final String message, final int duration) {
    uiHandler.post(new Runnable() {
      @Override public void run() {
        Toast.makeText(Dravilia2SettingsActivity.this, message, duration).show();
      }
    });
  }

  /**
   * Searches robot's stored items in order and returns the first whose id matches, or null when
   * none does.
   */
  private DraviliaInfoItem findInfoItem(long id) {
    List<DraviliaInfoItem> list = robot.getDraviliaInfoItems();
    for (DraviliaInfoItem item : list) {
      if (item.getId() == id) {
        return item;
      }
    }
    return null;
  }

  /**
   * The title may be null, as showAlertDialog passes. The dialog is built inside the posted
   * runnable, so it is created on the UI thread.
   */
  public void showAlert(String title, String message) {
    final String theTitle = title;
    final String theMessage = message;
    uiHandler.post(new Runnable() {
      @Override public void run() {
        new AlertDialog.Builder(Dravilia2SettingsActivity.this).setTitle(theTitle)
            .setMessage(theMessage)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show();
      }
    });
  }

  /**
   * The extra keys must match the keys onCreate reads. The role travels here as a Serializable but
   * is saved in instance state as an int.
   */
  public static Intent createIntent(Context context, long keyId, long draviliaId,
      ParcelUuid uuid, BluetoothDevice device, ParcelUuid uuidWakarun, UserRole userRole, String draviliaDeviceModel) {
    final Intent intent = new Intent(context, Dravilia2SettingsActivity.class);
    intent.putExtra("key_id", keyId);
    intent.putExtra("dravilia_id", draviliaId);
    intent.putExtra("uuid", uuid);
    intent.putExtra("device", device);
    intent.putExtra("uuid_wakarun", uuidWakarun);
    intent.putExtra("user_role", userRole);
    intent.putExtra("dravilia_device_model", draviliaDeviceModel);
    return intent;
  }

  /**
   * Clears the connection flag and the retry count so each setting starts with its full three
   * retries, and stops any scan before connecting.
   */
  private void startSetting(TypeOperation operation) {
    settingOperation = operation;
    connected = false;
    settingRetryCount = 0;
    setScanning(false);
    applySettings();
  }

  interface OnEnterTouchUuidListener {
    void onResult(boolean success, String uuid);
  }

  /**
   * Accepts the result only if it parses as a UUID. A malformed value is dropped without a
   * message, and a valid one is registered through TouchUuidRegisterRunnable once the activity is
   * resumed.
   */
  private void onTouchUuidResult(int resultCode, Intent data) {
    if (resultCode == RESULT_OK && data != null) {
      String touchUuid = data.getStringExtra("name");
      try {
        ParcelUuid.fromString(touchUuid);
        runWhenResumed(new TouchUuidRegisterRunnable(this, touchUuid));
      } catch (IllegalArgumentException ignore) {}
    }
  }

  /**
   * Sends the UUID to the server for this property and device; toggleTouch passes an empty string
   * to clear it. The listener, if any, hears success or failure with the same UUID.
   */
  void registerTouchUuid(final String touchUuid, final OnEnterTouchUuidListener listener) {
    subscriptions.clear();
    final Subscription subscription =
        robot.updatePropertyByNumber(propertyId, draviliaId, touchUuid)
            .compose(ObservableUtils.bindActivity(Dravilia2SettingsActivity.this))
            .subscribe(new ErrorHandleSubscriber<DraviliaService.PutV2PropertiesResponse>(this, "Touch登録") {
              @Override public void onNext(DraviliaService.PutV2PropertiesResponse putV2PropertiesResponse) {
                super.onNext(putV2PropertiesResponse);
                if (listener != null) {
                  listener.onResult(true, touchUuid);
                }
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) {
                  listener.onResult(false, touchUuid);
                }
              }
            });
    subscriptions.add(subscription);
  }

  private void onNameResult(int resultCode, Intent data) {
    if (resultCode == RESULT_OK && data != null) {
      String name = data.getStringExtra("name");
      runWhenResumed(new RoomNameUpdateRunnable(this, name));
    }
  }

  private void onAddressResult(int resultCode, Intent data) {
    if (resultCode == RESULT_OK && data != null) {
      String address = data.getStringExtra("address");
      runWhenResumed(new RoomAddressUpdateRunnable(this, address));
    }
  }

  /**
   * Dialog results can arrive while the activity is paused. Running them later keeps server calls
   * and view changes to a resumed activity.
   */
  private void runWhenResumed(Runnable runnable) {
    if (resumed) {
      runnable.run();
    } else {
      pendingActions.add(runnable);
    }
  }

  private void onImageResult(int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      Bitmap bitmap = null;
      File file = null;
      try {
        // A photo saved at roomImageUri means the camera was used. With no file and no returned
        // URI the bitmap comes from the "data" extra; otherwise it is read from the chosen URI.
        final boolean fromCamera = PhotoChooserUtils.hasImageFile(roomImageUri);

        if (!fromCamera && (data == null || data.getData() == null)) {
          bitmap = (Bitmap) data.getExtras().get("data");
        } else {
          final Uri imageUri = fromCamera ? roomImageUri : data.getData();
          file = PhotoChooserUtils.getFileFromUri(this, fromCamera, imageUri);
          bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        }

        if (bitmap == null) {
          return;
        }

        // The validator returns -1 for an acceptable photo and otherwise a string resource shown
        // as a toast. An accepted photo is rotated by its EXIF angle (0 when there is no file) and
        // scaled to 1024 before upload.
        final int error = InputValidator.validateRoomPhoto(bitmap);
        if (error != -1) {
          showMessage(error);
        } else {
          uploadRoomImage(SignUpFragments.PhotoFragment.rotateAndScaleBitmap(getResources(), bitmap,
              file == null ? 0 : PhotoChooserUtils.getExifRotation(file),
              1024));
        }
      } catch (Exception e) {
        Timber.tag("Dravilia").e(e, "failed to load profile photo.");
      } finally {
        // Cleared whatever the outcome, so the next pick cannot reuse an old capture URI.
        roomImageUri = null;
      }
    } else {
      // On cancel, the empty capture entry is deleted, and a failed delete only prints its stack
      // trace.
      if (roomImageUri != null) {
        try {
          getContentResolver().delete(roomImageUri, null, null);
        } catch (Exception ignore) {
          ignore.printStackTrace();
        }
        roomImageUri = null;
      }
    }
  }

  private void uploadRoomImage(final Bitmap bitmap) {
    if (bitmap == null) {
      resizedRoomImageUri = null;
    } else {
      // The file name carries the current time in milliseconds, so each upload gets a new file in
      // the cache directory.
      final String tempImagePath =
          new File(getCacheDir(), "room_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();

      try {
        StorageUtils.saveBitmap(bitmap, tempImagePath);
      } catch (IOException e) {
        showMessage(R.string.failed_to_save_room_image);
        return;
      }
      // Set before the upload so that loadKey shows the local photo even if a reload comes first.
      // The upload itself waits until the activity is resumed.
      resizedRoomImageUri = Uri.fromFile(new File(tempImagePath));
      runWhenResumed(new Runnable() {
        @Override public void run() {
          subscriptions.clear();
          final Subscription subscription =
              robot.postV2PropertyImage(resizedRoomImageUri, propertyId)
                  .compose(ObservableUtils.bindActivity(Dravilia2SettingsActivity.this))
                  .subscribe(
                      new ErrorHandleSubscriber<DraviliaService.PostV2PropertyImageResponse>(Dravilia2SettingsActivity.this, "鍵写真変更") {
                        @Override public void onNext(
                            DraviliaService.PostV2PropertyImageResponse response) {
                          roomImageView.setImageURI(resizedRoomImageUri);
                        }

                        @Override public void onError(Throwable e) {
                          super.onError(e);
                        }
                      });
          subscriptions.add(subscription);
        }
      });
    }
  }

  void showMessage(int message) {
    postToastRes(message, Toast.LENGTH_SHORT);
  }

  final FragmentManager fragmentManager() {
    return getSupportFragmentManager();
  }

  final void showAlertDialog(int messageResId) {
    showAlert(null, getString(messageResId));
  }

  /**
   * Does nothing without an item. Hands-free with a known position draws one draggable marker
   * titled with the room name at zoom 16; otherwise the map is cleared and centered on the given
   * location, when one is passed.
   */
  private void updateMap(boolean handsFree, GoogleMap map, Location location) {
    if (infoItem == null) {
      return;
    }
    if (handsFree && infoItem.getLatitude() != Double.MAX_VALUE
        && infoItem.getLongitude() != Double.MAX_VALUE) {
      final LatLng position = new LatLng(infoItem.getLatitude(), infoItem.getLongitude());
      map.clear();
      final MarkerOptions options = new MarkerOptions();
      options.draggable(true);
      options.position(position);
      options.title(roomNameView.getText().toString());
      map.addMarker(options);
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16.0F));
    } else {
      map.clear();
      if (location != null) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
            new LatLng(location.getLatitude(), location.getLongitude()), 16.0F));
      }
    }
  }

  private final ScanCallback scanCallback = new ScanCallback() {
    @Override public void onScanResult(int callbackType, final ScanResult result) {
      // Devices advertising no service UUIDs are skipped. The first UUID equal to draviliaUuid
      // ends the loop.
      final List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
      if (uuids == null || uuids.isEmpty()) {
        return;
      }
      for (ParcelUuid uuid : uuids) {
        if (draviliaUuid.equals(uuid)) {
          uiHandler.post(new Runnable() {
            @Override public void run() {
              bluetoothDevice = result.getDevice();
              robot.setDraviliaDevice(draviliaId, bluetoothDevice);
              // At most one operation waits on a scan. It runs on the UI thread once the
              // advertised service UUID matches draviliaUuid, and is then cleared to nothing. The
              // device is saved first so later operations skip scanning.
              if (pendingOperation == TypeOperation.pushButton ||
                  pendingOperation == TypeOperation.setNormal ||
                  pendingOperation == TypeOperation.setWarning ||
                  pendingOperation == TypeOperation.overrideSetting) {
                startSetting(pendingOperation);
              }
              if (pendingOperation == TypeOperation.playNormal
                  || pendingOperation == TypeOperation.playWarning) {
                startPlay(pendingOperation);
              }
              if (pendingOperation == TypeOperation.reboot) {
                rebootNow();
              }
              if (pendingOperation == TypeOperation.diagnose) {
                prepareDiagnose(result.getRssi());
              }
              // Sync and log upload stop scanning themselves, while the setting, play and reboot
              // paths stop it inside the methods they call.
              if (pendingOperation == TypeOperation.syncStatus) {
                setScanning(false);
                retryCount = 0;
                syncStatus();
              }
              if (pendingOperation == TypeOperation.logUp) {
                setScanning(false);
                uploadLog(true);
              }
              pendingOperation = TypeOperation.nothing;
            }
          });
          return;
        }
      }
    }
  };

  /**
   * BIND_AUTO_CREATE starts the service if needed. serviceBound is set while the binding is held.
   */
  public void bindBleService() {
    serviceBound = bindService(new Intent(this, BLEService.class), this, Context.BIND_AUTO_CREATE);
  }

  public void unbindBleService() {
    // Unbinds only while bound, since unbinding an unbound connection throws.
    if (serviceBound) {
      unbindService(this);
      serviceBound = false;
    }
  }

  void buildGoogleApiClient() {
    // setupMap can request the map more than once, so any previous client is disconnected before
    // it is replaced.
    if (googleApiClient != null) {
      googleApiClient.disconnect();
    }
    final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
    builder.addApi(LocationServices.API);
    builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
      @Override public void onConnected(@Nullable Bundle bundle) {
        updateLastLocation();
      }

      // Both a new and a suspended connection refresh the last location.
      @Override public void onConnectionSuspended(int i) {
        updateLastLocation();
      }
    });
    googleApiClient = builder.build();
    googleApiClient.connect();
  }

  /**
   * Diagnosis always scans, even when the device is known, and prepareDiagnose runs when the
   * device is seen.
   */
  public void startDiagnose() {
    pendingOperation = TypeOperation.diagnose;
    setScanning(true);
  }

  /**
   * Sends a message with what = 3 to BLEService. It needs onServiceConnected to have set
   * serviceMessenger.
   */
  public void notifyService() {
    try {
      serviceMessenger.send(Message.obtain(null, 3));
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  private void rebootNow() {
    setScanning(false);
    reboot();
  }

  /**
   * Reboots now when the device is known; otherwise the reboot waits for a scan.
   */
  private void requestReboot() {
    if (bluetoothDevice != null) {
      rebootNow();
    } else {
      pendingOperation = TypeOperation.reboot;
      setScanning(true);
    }
  }

  /**
   * Reconnects after a reboot to confirm the device is back. The empty observable completes at
   * once on connect, so onCompleted runs right away and onNext is not called.
   */
  private void confirmReboot() {
    final ParcelUuid PRO_ROBOT_SERVICE_UUID = new ParcelUuid(BluetoothLeUuid.PRO_ROBOT_SERVICE);

    robot.createConnectionWithCallback(this, bluetoothDevice, PRO_ROBOT_SERVICE_UUID, DraviliaUtils.Model.DraviliaPro,
        new Robot.Connection.Callback() {
          @Override public void onConnected(final Robot.Connection connection) {
            subscriptions.clear();
            final Subscription subscription =
                Observable.<Void>empty().subscribe(new Subscriber<Void>() {
                  @Override public void onCompleted() {
                    DfuStatus status = robot.getDfuStatus(draviliaId);
                    if (connection != null) {
                      connection.disconnect();
                    }
                    // During a firmware update the progress overlay stays up, OVERRIDE is saved,
                    // and overrideSettings runs 5 s later. Without an update an alert reports
                    // completion.
                    if (status.isStatusSet()) {
                      showShortToast(getString(R.string.dravilia2_settings_reboot_complete_message));
                    } else {
                      showAlert(getString(R.string.dravilia2_settings_reboot_confirm_dialog_title),
                          getString(R.string.dravilia2_settings_reboot_complete_message));
                      FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                    }
                    // fw updateフロー処理開始
                    if (status.isStatusSet()) {
                      FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
                      status.setStatusCode(DfuStatus.Status.OVERRIDE.getCode());
                      robot.saveDfuStatus(status);
                      uiHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                          overrideSettings();
                        }
                      }, 5000L);
                    }
                    unsubscribe();
                  }

                  @Override public void onError(Throwable e) {
                    FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                  }

                  @Override public void onNext(Void aVoid) {
                    dismissProgressUnlessDfu();
                    unsubscribe();
                  }
                });
            subscriptions.add(subscription);
          }

          @Override public void onDisconnected(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
          }

          @Override public void onWriteError(Robot.Connection connection, Throwable e) {
            e.printStackTrace();
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
          }

          @Override public void onTimeout(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }

            // Each timeout reconnects again. With the count starting at 0 there are 5 more
            // attempts before the overlay is dismissed.
            if (rebootRetryCount < 5) {
              rebootRetryCount++;
              confirmReboot();
            } else {
              FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            }
          }
        }).bindService();
  }

  /**
   * Uses the activity's position (last known or long-pressed), not the stored item's position.
   */
  private void updateHandsFreePosView() {
    if (infoItem != null && infoItem.isHandsFree()) {
      if (latitude != Double.MAX_VALUE && longitude != Double.MAX_VALUE) {
        handsFreePosView.setVisibility(View.VISIBLE);
        return;
      }
    }
    handsFreePosView.setVisibility(View.INVISIBLE);
  }

  private void updateLastLocation() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {

      // Without a last location the fields keep their current values. With one, the map is
      // recentred and the position label updated.
      Location loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
      if (loc != null) {
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        if (mapFragment != null) {
          final Location locFinal = loc;
          mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap map) {
              updateMap(infoItem.isHandsFree(), map, locFinal);
            }
          });
        }
        updateHandsFreePosView();
      }
    }
  }

  @Override public void onServiceConnected(ComponentName name, IBinder service) {
    Timber.d("onServiceConnected", new Object[0]);
    serviceBound = true;
    serviceMessenger = new Messenger(service);
  }

  @Override public void onServiceDisconnected(ComponentName name) {
    Timber.d("onServiceDisconnected", new Object[0]);
    serviceMessenger = null;
  }

  /**
   * Picks the best provider for a default Criteria, including disabled providers, and returns its
   * cached fix. It may return null, and does so without permission.
   */
  private Location getLastKnownLocation() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
      String provider = locationManager.getBestProvider(new Criteria(), false);
      return locationManager.getLastKnownLocation(provider);
    }
    return null;
  }

  private boolean isLocationEnabled() {
    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * True when the server's revision is ahead and it reports changes. For example, remote 12, local
   * 10 and count 2 give true; remote 12, local 12 give false.
   */
  private boolean needsNfcUpdate() {
    return ((remoteRevision > localRevision) || (remoteRevision > 0 && localRevision == -1))
        && diffCount > 0;
  }

  /**
   * The server key is fetched fresh, then the device's handshake reply is paired with it. The
   * chosen change is applied, and the server encrypts a full setting for the device to apply. The
   * device clock is set, the device's completion reply goes back to the server, and
   * overrideSetting sends the server copy unchanged.
   */
  private void applySettings() {
    FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
        new Robot.Connection.Callback() {
          @Override public void onConnected(final Robot.Connection connection) {
            subscriptions.clear();
            final Robot.Connection conn = connection;

            Subscription subscription =
                robot.getV2Key(keyId).flatMap(new Func1<DraviliaService.GetV2KeyResponse, Observable<PrepareSettingParam>>() {
                  @Override
                  public Observable<PrepareSettingParam> call(
                      final DraviliaService.GetV2KeyResponse getV2KeyResponse) {
                    return conn.requestSettingSecureCommunication()
                        .map(new Func1<EncryptedData, PrepareSettingParam>() {
                          @Override
                          public PrepareSettingParam call(EncryptedData encryptedData) {
                            return new PrepareSettingParam(encryptedData, getV2KeyResponse.getKey().getDravilia());
                          }
                        });
                  }
                }).flatMap(
                    new Func1<PrepareSettingParam, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>>() {
                      @Override
                      public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(
                          PrepareSettingParam params) {
                        // Marks that the device answered, which enables retries on later failures
                        // and stops the scan timeout from reporting failure.
                        connected = true;
                        settingDravilia = params.dravilia;

                        if (settingOperation == TypeOperation.pushButton) {
                          settingDravilia.setPushOpenEnabled(!pushButtonEnabled);
                        } else if (settingOperation == TypeOperation.setNormal) {
                          settingDravilia.setNormalSoundVolume(volumeNormalSeekBar.getProgress());
                        } else if (settingOperation == TypeOperation.setWarning) {
                          settingDravilia.setWarningSoundVolume(volumeWarningSeekBar.getProgress());
                        }

                        return robot.postV2EncryptedPrepareDraviliaSetting(draviliaUuid, params.data,
                            settingDravilia.getLockedDegree2(), settingDravilia.getUnlockedDegree2(),
                            settingDravilia.getUnlockDirection(), settingDravilia.getAutolockType(),
                            settingDravilia.getAutolockDisableStartDate(), settingDravilia.getAutolockDisableEndDate(),
                            settingDravilia.getAutolockDisableDaysOfWeek(), settingDravilia.getNormalSoundVolume(),
                            settingDravilia.getWarningSoundVolume(), settingDravilia.isPushOpenEnabled(),
                            settingDravilia.isOpenAlertEnabled(), settingDravilia.getDoorOpenNotificationTimeout(),
                            settingDravilia.isNpInsideOpenEnabled(), settingDravilia.isNpInsideCloseEnabled(),
                            settingDravilia.isNpOutsideOpenEnabled(), settingDravilia.isNpOutsideCloseEnabled());
                      }
                    }).flatMap(new Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
              @Override
              public Observable<Void> call(
                  DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse response) {
                return conn.requestSetting2(response.getData());
              }
            }).flatMap(new Func1<Void, Observable<Void>>() {
              @Override public Observable<Void> call(Void aVoid) {
                // The device clock is set from a Calendar for Locale.JAPAN at the current time.
                Calendar calendar = Calendar.getInstance(Locale.JAPAN);
                return conn.requestSetTime(calendar);
              }
            }).flatMap(new Func1<Void, Observable<EncryptedData>>() {
              @Override public Observable<EncryptedData> call(Void aVoid) {
                return conn.requestSettingComplete(Robot.Connection.TypeSettingComp.Update);
              }
            }).flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse>>() {
                  @Override
                  public Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse> call(
                      EncryptedData data) {
                    return robot.postV2EncryptedDraviliaSetting(draviliaUuid, data);
                  }
                }).compose(ObservableUtils.bindActivity(Dravilia2SettingsActivity.this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2EncryptedDraviliaSettingResponse>(
                    Dravilia2SettingsActivity.this, "設定") {
                  @Override
                  public void onNext(DraviliaService.PostV2EncryptedDraviliaSettingResponse response) {

                    if (settingOperation == TypeOperation.pushButton) {
                      setPushButtonEnabled(settingDravilia.isPushOpenEnabled());
                      PushButtonConfirmDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
                    } else if (settingOperation == TypeOperation.setNormal) {
                      setNormalVolume(settingDravilia.getNormalSoundVolume());
                      SetNormalSoundConfirmDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
                    } else if (settingOperation == TypeOperation.setWarning) {
                      setWarningVolume(settingDravilia.getWarningSoundVolume());
                      SetWarningSoundConfirmDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
                    } else if (settingOperation == TypeOperation.overrideSetting) {
                      final DfuStatus status = robot.getDfuStatus(draviliaId);
                      if (status.isStatusSet()) {
                        // The saved firmware version decides the next step. "2.3" gives major 2
                        // and minor 3 and leads to the layout reset; "2.4" or "3.0" leads to the
                        // NFC update step and a fresh sync.
                        int[] version = new NumberString(status.getFwVersion()).getParts();
                        int major = version[0];
                        int minor = version[1];
                        // Older versions need a layout reset, newer ones an NFC update
                        if (major > 2 || minor > 3) {
                          status.setStatusCode(DfuStatus.Status.NFC_UPDATE.getCode());
                          robot.saveDfuStatus(status);
                          retryCount = 0;
                          syncStatus();
                        } else {
                          status.setStatusCode(DfuStatus.Status.LAYOUT.getCode());
                          robot.saveDfuStatus(status);
                          ResetLayoutConfirmDialogFragment.create(Dravilia2SettingsActivity.this)
                              .show(getSupportFragmentManager(), "alert");
                        }
                      }
                    }
                    if (conn != null) {
                      conn.disconnect();
                    }
                    unsubscribe();
                  }

                  @Override public void onError(Throwable e) {
                    super.onError(e);
                    // An abort is sent to the device without waiting, and its own error is
                    // swallowed by the empty fallback.
                    conn.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort)
                        .onErrorResumeNext(Observable.<EncryptedData>empty())
                        .subscribe();

                    // リトライ
                    boolean retried = (connected) ? (settingRetryCount += 1) <= 3 : false;
                    if (retried) {
                      uiHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                          applySettings();
                        }
                      }, 1000L);
                    } else {
                      connected = false;
                      uiHandler.post(new Runnable() {
                        @Override public void run() {
                          setScanning(false);
                          showSettingError();
                        }
                      });
                    }
                    if (conn != null) {
                      conn.disconnect();
                    }
                    unsubscribe();
                  }

                  @Override public void onCompleted() {
                    if (conn != null) {
                      conn.disconnect();
                    }
                  }
                });
            subscriptions.add(subscription);
          }

          // A write error or a timeout skips the retries and shows the setting error at once.
          @Override public void onWriteError(Robot.Connection connection, Throwable e) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            showSettingError();
          }

          @Override public void onDisconnected(Robot.Connection connection) {

          }

          @Override public void onTimeout(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            showSettingError();
          }
        }).bindService();
  }

  /**
   * Uses the same connection flag and retry count as startSetting, so a play and a setting cannot
   * run their retries separately.
   */
  private void startPlay(TypeOperation operation) {
    playOperation = operation;
    connected = false;
    settingRetryCount = 0;
    // ペアリング、接続処理開始
    setScanning(false);
    playSound();
  }

  final void playSound() {

    final int type;
    final int level;

    // The type is 0 for playNormal and 1 for any other playOperation, and the level is the current
    // position of the matching seek bar.
    if (playOperation == TypeOperation.playNormal) {
      type = 0;
      level = volumeNormalSeekBar.getProgress();
    } else {
      type = 1;
      level = volumeWarningSeekBar.getProgress();
    }

    FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
        new Dravilia2SettingsActivity$24(this, type, level)).bindService();
  }

  /**
   * UUID entry dialog built directly on DialogFragment. It is prefilled from arguments, or from
   * saved state after recreation, with the text selected, and a QR scan can fill it. A valid UUID
   * goes back to the target fragment.
   */
  public static class InputUuidDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.name) EditText nameView;

    public static InputUuidDialogFragment create(String name) {
      final InputUuidDialogFragment fragment = new InputUuidDialogFragment();
      final Bundle args = new Bundle();
      args.putString("name", name);
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull protected View createContentView(Bundle savedInstanceState) {
      final View v = getActivity().getLayoutInflater()
          .inflate(R.layout.dialog_setup_dravilia_touch_edit_uuid, null);
      unbinder = ButterKnife.bind(this, v);
      if (savedInstanceState == null) {
        final String name = getArguments().getString("name");
        nameView.setText(name);
        nameView.setSelection(0, name.length());
      } else {
        final String name = savedInstanceState.getString("name");
        nameView.setText(name);
        nameView.setSelection(0, name.length());
      }
      return v;
    }

    protected String getTitle(Bundle savedInstanceState) {
      return getResources().getString(R.string.setup_dravilia2_touch_uuid_edit_title);
    }

    @OnClick(R.id.code_reader) void codeReader() {
      // The scan is started from the fragment, so its result comes back to this fragment's
      // onActivityResult.
      if (PermissionUtils.checkCameraPermission(getActivity())) {
        final IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setCaptureActivity(CodeReaderActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt(getString(R.string.setup_dravilia2_touch_uuid_scan_desc));
        startActivityForResult(integrator.createScanIntent(), IntentIntegrator.REQUEST_CODE);
      }
    }

    protected Intent createResult() {
      final Intent intent = new Intent();
      final String uuid = nameView.getText().toString();
      final int error = InputValidator.validateUuid(uuid);
      View focusView;
      // The validator returns -1 for a valid UUID. Otherwise the error is shown on the field, the
      // field takes focus, and null is returned.
      if (error == -1) {
        nameView.setError(null);
        intent.putExtra("name", uuid);
        focusView = null;
      } else {
        nameView.setError(getString(error));
        focusView = nameView;
      }
      if (focusView != null) {
        focusView.requestFocus();
        return null;
      }
      return intent;
    }

    /**
     * Without a target or a valid value nothing is sent. The result goes straight to the target's
     * onActivityResult with RESULT_OK.
     */
    @OnClick(R.id.ok) void finishEdit() {
      final Fragment targetFragment = getTargetFragment();
      if (targetFragment == null) {
        return;
      }
      final Intent intent = createResult();
      if (intent == null) {
        return;
      }
      targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // parseActivityResult returns null for results that are not from the scanner, and those go
      // to the default handling. An empty scan leaves the field unchanged.
      final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
      if (result != null) {
        if (result.getContents() != null && result.getContents().length() > 0) {
          nameView.setText(result.getContents());
        }
      } else {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("name", nameView.getText().toString());
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final FragmentActivity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      final String title = getTitle(savedInstanceState);
      if (title != null) {
        builder.setTitle(title);
      }
      builder.setView(createContentView(savedInstanceState));
      final AlertDialog dialog = builder.create();
      final int softInputMode = dialog.getWindow().getAttributes().softInputMode;
      dialog.getWindow().setSoftInputMode(softInputMode | 5);
      return dialog;
    }
  }

  /**
   * Address editor built on EditDialogFragment's createView, createTitle and createResultIntent
   * hooks. It is prefilled only on first creation, and the address is returned under "address".
   */
  public static final class AddressDialogFragment extends EditDialogFragment {

    @BindView(R.id.address) EditText addressView;
    private Unbinder unbinder;

    public static AddressDialogFragment create(String address) {
      final AddressDialogFragment fragment = new AddressDialogFragment();
      final Bundle args = new Bundle();
      args.putString("address", address);
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull @Override protected View createView(Bundle savedInstanceState) {
      final View v = getActivity().getLayoutInflater()
          .inflate(R.layout.dialog_setup_dravilia_edit_room_address, null);
      unbinder = ButterKnife.bind(this, v);
      if (savedInstanceState == null) {
        final String address = getArguments().getString("address");
        addressView.setText(address);
        addressView.setSelection(0, address.length());
      }
      return v;
    }

    @Override protected String createTitle(Bundle savedInstanceState) {
      return getResources().getString(R.string.setup_dravilia2_edit_room_address_dialog_title);
    }

    @Override protected Intent createResultIntent() {
      final Intent intent = new Intent();
      final String address = addressView.getText().toString();
      final int error = InputValidator.validateNone(address);
      View focusView;
      if (error == -1) {
        addressView.setError(null);
        intent.putExtra("address", address);
        focusView = null;
      } else {
        addressView.setError(getString(error));
        focusView = addressView;
      }
      if (focusView != null) {
        focusView.requestFocus();
        return null;
      }
      return intent;
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Room-name editor on the same hooks. Validation rejects a name only as validateRequired
   * decides, and the name is returned under "name".
   */
  public static final class NameDialogFragment extends EditDialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.name) EditText nameView;

    public static NameDialogFragment create(String name) {
      final NameDialogFragment fragment = new NameDialogFragment();
      final Bundle args = new Bundle();
      args.putString("name", name);
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull @Override protected View createView(Bundle savedInstanceState) {
      final View v = getActivity().getLayoutInflater()
          .inflate(R.layout.dialog_setup_dravilia_edit_room_name, null);
      unbinder = ButterKnife.bind(this, v);
      if (savedInstanceState == null) {
        final String name = getArguments().getString("name");
        nameView.setText(name);
        nameView.setSelection(0, name.length());
      }
      return v;
    }

    @Override protected String createTitle(Bundle savedInstanceState) {
      return getResources().getString(R.string.setup_dravilia2_edit_room_name_dialog_title);
    }

    @Override protected Intent createResultIntent() {
      final Intent intent = new Intent();
      final String name = nameView.getText().toString();
      final int error = InputValidator.validateRequired(name);
      View focusView;
      if (error == -1) {
        nameView.setError(null);
        intent.putExtra("name", name);
        focusView = null;
      } else {
        nameView.setError(getString(error));
        focusView = nameView;
      }
      if (focusView != null) {
        focusView.requestFocus();
        return null;
      }
      return intent;
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class InitializeCompleteDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static InitializeCompleteDialogFragment newInstance() {
      return new InitializeCompleteDialogFragment();
    }

    /**
     * Any dismissal, by OK or by cancelling, sets result code 9 on the activity and finishes it.
     */
    @Override public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      final Activity activity = getActivity();
      if (activity != null) {
        activity.setResult(9);
        activity.finish();
      }
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_initialize_complete_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_initialize_complete_message);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class InitializeAlertDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static InitializeAlertDialogFragment newInstance() {
      return new InitializeAlertDialogFragment();
    }

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();

      // OK leads to the second confirmation; only its OK deletes the key.
      InitializeAlertDialogFragment2.newInstance().show(getActivity().getSupportFragmentManager(), "alert");
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_initialize_confirm_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_initialize_confirm_message);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class InitializeAlertDialogFragment2 extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static InitializeAlertDialogFragment2 newInstance() {
      return new InitializeAlertDialogFragment2();
    }

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();

      ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity()))
          .deleteKey();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_initialize_confirm_title2);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_initialize_confirm_message2);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Stops scanning, closes any edit dialog tagged "dialog", and deletes the device from the
   * server. Only a successful response shows the completion dialog, which ends the activity.
   */
  private void deleteKey() {
    setScanning(false);

    final DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      prev.dismiss();
    }
    subscriptions.clear();
    final Subscription subscription = robot.deleteV2Akeruns(draviliaId)
        .compose(ObservableUtils.bindActivity(Dravilia2SettingsActivity.this))
        .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteV2AkerunsResponse>(this, "鍵権限削除") {
          @Override public void onNext(DraviliaService.DeleteV2AkerunsResponse response) {
            if (response.getSuccess()) {
              InitializeCompleteDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
            }
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
    subscriptions.add(subscription);
  }

  public static final class PushButtonAlertDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static PushButtonAlertDialogFragment newInstance() {
      return new PushButtonAlertDialogFragment();
    }

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    /**
     * OK starts the push-button setting, directly or after a scan, through the same path as the
     * other settings.
     */
    @OnClick(R.id.ok) public void ok() {
      dismiss();

      Dravilia2SettingsActivity activity = Dravilia2SettingsActivity.class.cast(getActivity());
      if (activity.bluetoothDevice != null) {
        activity.startSetting(TypeOperation.pushButton);
      } else {
        pendingOperation = TypeOperation.pushButton;
        activity.setScanning(true);
      }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_push_button_alert_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);

      Dravilia2SettingsActivity dravilia2SettingsActivity =
          Dravilia2SettingsActivity.class.cast(getActivity());
      // The text describes the coming change: when push-open is currently enabled the dialog warns
      // about turning it off.
      if (dravilia2SettingsActivity.pushButtonEnabled) {
        textView.setText(R.string.dravilia2_settings_push_button_off_alert_text);
      } else {
        textView.setText(R.string.dravilia2_settings_push_button_on_alert_text);
      }
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class PushButtonConfirmDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static PushButtonConfirmDialogFragment newInstance() {
      return new PushButtonConfirmDialogFragment();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_push_button_alert_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);

      Dravilia2SettingsActivity dravilia2SettingsActivity =
          Dravilia2SettingsActivity.class.cast(getActivity());
      // By the time this shows, applySettings has already updated pushButtonEnabled, so the text
      // reports the new state.
      if (dravilia2SettingsActivity.pushButtonEnabled) {
        textView.setText(R.string.dravilia2_settings_push_button_on_confirm_text);
      } else {
        textView.setText(R.string.dravilia2_settings_push_button_off_confirm_text);
      }

      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class PushButtonErrorDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static PushButtonErrorDialogFragment newInstance() {
      return new PushButtonErrorDialogFragment();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_push_button_alert_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_push_button_error_text);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class SetWarningSoundConfirmDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static SetWarningSoundConfirmDialogFragment newInstance() {
      return new SetWarningSoundConfirmDialogFragment();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_warning_sound_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_warning_sound_text);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class SetNormalSoundConfirmDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static SetNormalSoundConfirmDialogFragment newInstance() {
      return new SetNormalSoundConfirmDialogFragment();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_normal_sound_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_normal_sound_text);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class SetSoundErrorDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static SetSoundErrorDialogFragment newInstance() {
      return new SetSoundErrorDialogFragment();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_volume_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_volume_error_text);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class NfcSyncConfirmDialogFragment extends DialogFragment {

    /**
     * Static and set by create(). onActivityCreated uses it to check for a running update, while
     * ok() uses the attached activity.
     */
    static Dravilia2SettingsActivity host;

    public static NfcSyncConfirmDialogFragment create(Dravilia2SettingsActivity host) {
      NfcSyncConfirmDialogFragment.host = host;
      return new NfcSyncConfirmDialogFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;
    @BindView(R.id.cancel) Button cancel;

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();

      ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).startNfcSync();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // OTA中の場合はキャンセル出来ないようにする
      if (host.robot.getDfuStatus(host.draviliaId).isStatusSet()) {
        setCancelable(false);
        cancel.setVisibility(View.GONE);
      } else {
        setCancelable(true);
      }
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_nfc_confirm_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_nfc_confirm_dialog_message);
      return builder.create();
    }
  }

  public static final class LogUpdateConfirmDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    public static LogUpdateConfirmDialogFragment newInstance() {
      return new LogUpdateConfirmDialogFragment();
    }

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();

      ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).uploadLog(false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_log_confirm_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_log_confirm_dialog_message);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class FirmwareUpdateConfirmDialogFragment extends DialogFragment {

    static Dravilia2SettingsActivity host;

    public static FirmwareUpdateConfirmDialogFragment create(Dravilia2SettingsActivity host) {
      FirmwareUpdateConfirmDialogFragment.host = host;
      return new FirmwareUpdateConfirmDialogFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    /**
     * Cancel starts the firmware update directly, without the log upload that OK performs.
     */
    @OnClick(R.id.cancel) public void cancel() {
      ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).startFirmwareUpdate();
      dismiss();
    }

    /**
     * OK stops any scan, clears dravilia2Status and uploads the log first with aborted set to true.
     */
    @OnClick(R.id.ok) public void ok() {
      host.setScanning(false);
      ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).dravilia2Status =
          null;
      ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).uploadLog(true);
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_firmware_update_log_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_firmware_update_log_message);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class RebootConfirmDialogFragment extends DialogFragment {

    static Dravilia2SettingsActivity host;

    public static RebootConfirmDialogFragment create(Dravilia2SettingsActivity host) {
      RebootConfirmDialogFragment.host = host;
      return new RebootConfirmDialogFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;
    @BindView(R.id.cancel) Button cancel;

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void ok() {
      // OK asks the server to authorize the reboot first, through sendRebootRequest.
      dismiss();

      ((Dravilia2SettingsActivity) Dravilia2SettingsActivity.class.cast(getActivity())).sendRebootRequest();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // During an update the dialog cannot be cancelled and shows the update reboot message with
      // an empty title; otherwise it is a normal reboot confirmation.
      if (host.robot.getDfuStatus(host.draviliaId).isStatusSet()) {
        setCancelable(false);
        cancel.setVisibility(View.GONE);
      } else {
        setCancelable(true);
      }
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_reboot_confirm_dialog_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      if (host.robot.getDfuStatus(host.draviliaId).isStatusSet()) {
        builder.setTitle("");
        textView.setText(R.string.dravilia2_settings_firmware_update_reboot_message);
      } else {
        builder.setTitle(R.string.dravilia2_settings_reboot_confirm_dialog_title);
        textView.setText(R.string.dravilia2_settings_reboot_confirm_dialog_message);
      }
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class DiagnoseConfirmDialogFragment extends DialogFragment {

    Dravilia2SettingsActivity host;

    public static DiagnoseConfirmDialogFragment newInstance() {
      return new DiagnoseConfirmDialogFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;
    @BindView(R.id.cancel) TextView btnCancel;
    @BindView(R.id.ok) Button btnOk;

    @OnClick(R.id.cancel) public void onCancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void onOk() {
      if (host != null) {
        host.startDiagnose();
      }
      dismiss();
    }

    /**
     * The host comes from onAttach instead of a static field and is cleared on detach, so onOk
     * does nothing if the dialog is no longer attached.
     */
    @Override public void onAttach(Context context) {
      super.onAttach(context);
      if (context instanceof Dravilia2SettingsActivity) {
        host = (Dravilia2SettingsActivity) context;
      }
    }

    @Override public void onDetach() {
      host = null;
      super.onDetach();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_diagnose_confirm_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_diagnose_confirm_message);
      btnCancel.setText(R.string.cancel);
      btnOk.setText(R.string.ok);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class DfuCompleteDialogFragment extends DialogFragment {

    /**
     * Static, set by create() and cleared on detach. ok() finishes the attached activity.
     */
    static Dravilia2SettingsActivity host;

    public static DfuCompleteDialogFragment create(Dravilia2SettingsActivity host) {
      DfuCompleteDialogFragment.host = host;
      return new DfuCompleteDialogFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    /**
     * The activity is read before dismiss so it can still be finished afterwards.
     */
    @OnClick(R.id.ok) public void ok() {
      final Activity activity = getActivity();
      dismiss();
      if (activity != null) {
        activity.finish();
      }
    }

    @Override public void onDetach() {
      host = null;
      super.onDetach();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_firmware_update_complete_title);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_firmware_update_complete_message);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  public static final class DiagnoseErrorDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    private boolean result;

    public static DiagnoseErrorDialogFragment create(boolean result) {
      final DiagnoseErrorDialogFragment fragment = new DiagnoseErrorDialogFragment();
      final Bundle args = new Bundle();
      args.putBoolean("result", result);
      fragment.setArguments(args);
      return fragment;
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    /**
     * The result flag comes from the arguments and picks the title and message for success or
     * failure.
     */
    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Bundle args = getArguments();
      if (args != null) {
        result = args.getBoolean("result");
      }

      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

      if (result) {
        builder.setTitle(R.string.dravilia2_settings_complete_dialog_title);
        final View v =
            activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
        unbinder = ButterKnife.bind(this, v);
        builder.setView(v);

        textView.setText(R.string.dravilia2_settings_diagnose_complete_dialog_message);
      } else {
        builder.setTitle(R.string.dravilia2_settings_failure_dialog_title);
        final View v =
            activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
        unbinder = ButterKnife.bind(this, v);
        builder.setView(v);

        textView.setText(R.string.dravilia2_settings_diagnose_failure_dialog_message);
      }
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Not cancellable, so the user must pick auto or manual reset. Both return through
   * REQUEST_SETUP, where success advances the saved update step to NFC_UPDATE.
   */
  public static final class ResetLayoutConfirmDialogFragment extends DialogFragment {

    static Dravilia2SettingsActivity host;

    public static ResetLayoutConfirmDialogFragment create(Dravilia2SettingsActivity host) {
      ResetLayoutConfirmDialogFragment.host = host;
      return new ResetLayoutConfirmDialogFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.text) TextView textView;

    @OnClick(R.id.button_reset_auto) public void auto() {
      host.startAutoSetup();
      dismiss();
    }

    @OnClick(R.id.button_reset_manual) public void manual() {
      host.startManualSetup();
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_reset);
      final View v =
          activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_layout_confirm, null);
      unbinder = ButterKnife.bind(this, v);
      builder.setView(v);
      textView.setText(R.string.dravilia2_settings_firmware_update_title_layout);
      return builder.create();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }

    /**
     * Results routed to this fragment are ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
  }

  class AbortNfcSyncException extends Exception {}

  /**
   * Carries whether a log upload was aborted, read through isAborted.
   */
  class AbortLogUpException extends Exception {

    boolean aborted = false;

    AbortLogUpException(boolean aborted) {
      this.aborted = aborted;
    }

    public boolean isAborted() {
      return aborted;
    }
  }

  /**
   * With a known device the upload counters are reset, an analytics start event is sent, and a
   * connection opens. Without one a scan starts, and scanCallback later calls uploadLog(true)
   * whatever value was passed here.
   */
  void uploadLog(boolean aborted) {
    if (bluetoothDevice == null) {
      pendingOperation = TypeOperation.logUp;
      setScanning(true);
    } else {
      logUpCount = 0;
      logUpList = new ArrayList<>();
      logUpIndex = 0;
      logUploadAborted = false;
      AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_log_upload, R.string.analytics_action_start,
          R.string.analytics_screen_2preference);
      FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
      robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
          new Dravilia2SettingsActivity$20(this, aborted)).bindService();
    }
  }

  /**
   * Shows a cancellable progress overlay and opens a new connection whose callback object receives
   * the force flag.
   */
  void reconnect(boolean force) {
    FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    robot.createConnectionWithCallback(this, bluetoothDevice, draviliaUuid, DraviliaUtils.Model.DraviliaPro,
        new Dravilia2SettingsActivity$21(this, force)).bindService();
  }
}
