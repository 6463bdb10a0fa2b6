/*
 * Runs the settings screen for one key. It loads the key from the server and shows the property's
 * name, address and photo. It lets the user flip hands-free, Touch and Android Wear flags kept in
 * a locally stored DraviliaInfoItem, switch auto-lock over Bluetooth, open Remote Wi-Fi and remove
 * the Dravilia. Most server requests share one CompositeSubscription, and each request clears it
 * before adding itself. Edit dialogs report to a retained fragment tagged "callback", which hands
 * results to runWhenActive; work arriving while paused waits in pendingActions until onResume.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia3;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.EncryptedDraviliaSetting;
import com.dravilia.data.model.EncryptedDraviliaStatus;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Key3;
import com.dravilia.data.model.NumberString;
import com.dravilia.data.model.Property2;
import com.dravilia.data.model.Tsunagun;
import com.dravilia.data.model.UserRole;
import com.dravilia.data.model.Wakarun;
import com.dravilia.data.model.WakarunBatteryItem;
import com.dravilia.service.BLEService;
import com.dravilia.ui.widget.CircleView;
import com.dravilia.util.DraviliaUtils;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.uribeacon.scan.compat.ScanCallback;
import org.uribeacon.scan.compat.ScanFilter;
import org.uribeacon.scan.compat.ScanResult;
import org.uribeacon.scan.compat.ScanSettings;
import org.uribeacon.scan.controller.ScanController;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Settings for one key: property name, address and photo, hands-free position, Touch, Android
 * Wear, auto-lock, Remote Wi-Fi and removal of the Dravilia.
 */
public class DraviliaSettingsActivity extends BaseActionBarActivity implements
  OnMapReadyCallback, ServiceConnection {
  /**
   * Views injected by ButterKnife.bind in onCreate; they stay null until that call, so nothing may
   * touch them earlier.
   */
  @BindView(R.id.settings_scroll_view) ScrollView settingsScrollView;
  @BindView(R.id.map_layout) View mapLayout;
  @BindView(R.id.dummy_image_view) ImageView dummyImageView;
  @BindView(R.id.image_layout) RelativeLayout imageLayout;
  @BindView(R.id.info_layout) LinearLayout infoLayout;
  @BindView(R.id.info_text) TextView infoTextView;
  @BindView(R.id.home_layout) LinearLayout homeLayout;
  @BindView(R.id.option_layout) LinearLayout optionLayout;
  @BindView(R.id.option_text) TextView optionTextView;
  @BindView(R.id.auto_lock_layout) LinearLayout autoLockLayout;
  @BindView(R.id.auto_lock) ImageView autoLockView;
  @BindView(R.id.dravilia_id_layout) LinearLayout draviliaIdLayout;
  @BindView(R.id.set_dravilia_id) TextView draviliaIdView;
  @BindView(R.id.remote_wifi_layout) LinearLayout remoteWifiLayout;
  @BindView(R.id.head_remote_wifi) TextView headerRemoteWifi;
  @BindView(R.id.initialize_layout) LinearLayout initializeLayout;
  @BindView(R.id.initialize) TextView initializeView;
  @BindView(R.id.set_firmware_version) TextView firmwareVersionView;
  @BindView(R.id.set_firmware_update) CircleView firmwareUpdateView;
  @BindView(R.id.set_auto_lock) View setAutoLockView;
  @BindView(R.id.room_image) ImageView roomImageView;
  @BindView(R.id.room_name) TextView roomNameView;
  @BindView(R.id.room_address) TextView roomAddressView;
  @BindView(R.id.touch_uuid) TextView touchUuidView;
  @BindView(R.id.touch_uuid_div) View touchUuidDivView;
  @BindView(R.id.touch_uuid_item) View touchUuidLayout;
  @BindView(R.id.touch) ImageView touchView;
  @BindView(R.id.set_touch) View setTouchView;

  /**
   * Service UUID of the Wakarun, taken from the intent or saved state; when null,
   * updateAutoLockView returns before touching the battery text.
   */
  private ParcelUuid uuidWakarun;
  @BindView(R.id.set_hands_free) View setHandsFree;
  @BindView(R.id.hands_free) ImageView handsFreeView;
  @BindView(R.id.set_android_wear) View setAndroidWearView;
  @BindView(R.id.android_wear) ImageView androidWearView;

  @BindView(R.id.hands_free_pos) TextView handsFreePosView;
  @BindView(R.id.set_wakarun_battery_layout) LinearLayout wakarunBatteryLayout;
  @BindView(R.id.set_wakarun_battery) TextView wakarunBatteryView;
  /**
   * Platform MapFragment looked up in onCreate and set to null in onDestroy; each map refresh in
   * this class checks it for null before calling getMapAsync.
   */
  private MapFragment mapFragment;

  /**
   * Bluetooth device used for the auto-lock connection. It comes from the intent or saved state,
   * or from scanCallback once a scan finds the Dravilia; AutoLockAlertDialogFragment.ok scans
   * first when it is null.
   */
  private BluetoothDevice device;
  /**
   * Service UUID of this Dravilia, set from the fetched key. scanCallback compares advertised
   * UUIDs with it, the auto-lock requests send it to the server, and onResume refetches the key
   * while it is still null.
   */
  private ParcelUuid uuid;
  /**
   * Key shown on this screen; read from the "key_id" extra with 0 as the default, and used as the
   * id for findDraviliaItem and robot.getKey.
   */
  private long keyId;
  /**
   * Server id of the Dravilia from the fetched key; used by deletion, Remote Wi-Fi and Touch UUID
   * registration, and kept across recreation in saved state.
   */
  long draviliaId;

  /**
   * Locally stored item for this key. It is re-read with findDraviliaItem before the hands-free
   * and Touch toggles, and changes are written back through robot.updateDraviliaInfoItem.
   */
  DraviliaInfoItem draviliaInfo;
  /**
   * Double.MAX_VALUE in either field means no position is known yet. They are set from the fused
   * last location or a long press on the map, and the same marker value is used for the item's own
   * stored position.
   */
  private double latitude = Double.MAX_VALUE, longitude = Double.MAX_VALUE;

  /**
   * Injected by InjectionUtils.injectContext in onCreate; every server request, BLE connection and
   * stored-item read or write on this screen goes through it.
   */
  @Inject Robot robot;
  /**
   * Messenger to BLEService, set in onServiceConnected and cleared on disconnect and in onDestroy;
   * notifyServiceScan sends through it.
   */
  private Messenger serviceMessenger;

  /**
   * Every server call on this screen except the photo upload clears the shared
   * CompositeSubscription first, so starting one request cancels any other still running here.
   */
  private void fetchDraviliaKey() {
    subscriptions.clear();

    // The request is bound to this activity with ObservableUtils.bindActivity; onError only defers
    // to ErrorHandleSubscriber, so a failed fetch leaves every view as it was.
    Subscription subscription =
      robot.getKey(keyId).compose(ObservableUtils.bindActivity(this))
        .subscribe(new ErrorHandleSubscriber<DraviliaService.GetKeyResponse>(this,
          "鍵情報取得（設定）") {

          @Override public void onError(Throwable ex) {
            super.onError(ex);
          }

          // Fills the screen from the response. The uuid, draviliaId and propertyId stored here
          // feed the later BLE, deletion, Remote Wi-Fi, photo and Touch requests.
          @Override public void onNext(DraviliaService.GetKeyResponse response) {
            Key3 key = response.getKey();
            Dravilia3 dravilia = key.getDravilia();
            uuid = dravilia.getUuid();
            draviliaId = dravilia.getId();
            LogUtils.setUserInfo(uuid.toString(), String.valueOf(draviliaId));
            Property2 property = key.getProperty();
            propertyId = property.getId();
            roomNameView.setText(property.getName());
            roomAddressView.setText(property.getAddress());
            // The Touch UUID text comes from the local draviliaInfo, not from the response, so
            // draviliaInfo must already be set when the response arrives.
            touchUuidView.setText(draviliaInfo.getTouchUuid());
            draviliaIdView.setText(dravilia.getSalesId());
            firmwareVersionView.setText(Robot.getFirmwareVersion());
            firmwareUpdateView.setVisibility(View.VISIBLE);
            // Also stores the auto-lock type, which isWakarunAutoLock and the auto-lock dialogs
            // read later; the key's Wakarun supplies the battery level.
            updateAutoLockView(dravilia.getAutolockType(), key.getWakarun());
            Picasso.with(DraviliaSettingsActivity.this)
              .load(property.getImageUrl())
              .into(roomImageView);
          }
        });
    subscriptions.add(subscription);
  }

  /**
   * Stops any scan before the request, so a pending auto-lock scan cannot connect while the Dravilia
   * is being removed.
   */
  private void deleteDravilia() {

    setScanning(false);
    // Any edit dialog still open under the "dialog" tag is dismissed before the request so it
    // cannot report a result for a Dravilia being removed.
    DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      prev.dismiss();
    }

    subscriptions.clear();

    Subscription subscription =
      robot.deleteDravilia(draviliaId)
        .compose(ObservableUtils.bindActivity(this))
        .subscribe(
          new ErrorHandleSubscriber<DraviliaService.DeleteAkerunsResponse>(this,
            "鍵権限削除") {
            @Override public void onError(Throwable ex) {
              super.onError(ex);
            }

            @Override
            public void onNext(DraviliaService.DeleteAkerunsResponse response) {
              // Only a successful response shows the completion dialog, whose dismissal sets the
              // result and finishes the activity; an unsuccessful response shows nothing here.
              if (response.getSuccess()) {
                InitializeCompleteDialogFragment.newInstance()
                  .show(getSupportFragmentManager(), "alert");
              }
            }
          });
    subscriptions.add(subscription);
  }

  /**
   * True when either the GPS or the network provider is on; startLocationUpdates uses it to choose
   * between loading the map and showing the location alert.
   */
  private boolean isLocationEnabled() {
    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * Registers touchUuid for the property on the server and reports the outcome to
   * touchUuidListener: true from onNext, false from onError. toggleTouch passes an empty string to
   * unregister. A null listener only skips the report, and clearing subscriptions first cancels
   * any other request of this screen.
   */
  void putTouchUuid(String touchUuid, OnEnterTouchUuidListener touchUuidListener) {
    subscriptions.clear();

    Subscription subscription =
        robot.putPropertiesByNumber(propertyId, draviliaId, touchUuid)
                .compose(ObservableUtils.<DraviliaService.PutPropertiesResponse>bindActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PutPropertiesResponse>(this,
                                                                                          "Touch登録") {
                    @Override public void onNext(DraviliaService.PutPropertiesResponse response) {
                      super.onNext(response);
                      if (touchUuidListener != null) {
                        touchUuidListener.onTouchUuidResult(true, touchUuid);
                      }
                    }

                    @Override public void onError(Throwable ex) {
                      super.onError(ex);
                      if (touchUuidListener != null) {
                        touchUuidListener.onTouchUuidResult(false, touchUuid);
                      }
                    }
                });
    subscriptions.add(subscription);
  }

  /**
   * Reads autoLockType as last set by updateAutoLockView; before the key arrives the field is
   * null, which counts as no Wakarun auto-lock.
   */
  private boolean isWakarunAutoLock() {
    return autoLockType == AutoLockType.WAKARUN;
  }

  /**
   * Carries the device's encrypted setting-request data together with the status returned by the
   * server from one flatMap step to the next, because the prepare request needs both.
   */
  private static final class PrepareSettingParam {
    EncryptedData encryptedData;
    EncryptedDraviliaStatus encryptedStatus;

    PrepareSettingParam(EncryptedData encryptedData,
                        EncryptedDraviliaStatus encryptedStatus) {

      this.encryptedData = encryptedData;
      this.encryptedStatus = encryptedStatus;
    }
  }

  /**
   * Set just before the prepare request is sent. From then on a failure is retried, and the scan
   * timeout no longer stops scanning; connectAndLock and running out of retries reset it.
   */
  private boolean autoLockPending = false;
  /**
   * Failures counted since connectAndLock while autoLockPending is set. The counter is raised
   * before the check against 3, so failures 1 to 3 retry and the fourth gives up: at most four
   * attempts once pending.
   */
  private int retryCount = 0;

  /**
   * Starting point of one auto-lock change. It zeroes the retry state and stops any scan before
   * connecting, so each attempt begins with a fresh retry budget and no scan keeps running.
   */
  private void connectAndLock() {
    autoLockPending = false;
    retryCount = 0;
    setScanning(false);
    connectAndPrepareSetting();
  }

  /**
   * Shows the progress dialog and binds a BLE connection to device with this Dravilia's uuid;
   * everything else happens in the callback. Write errors and timeouts dismiss progress and show
   * the setup failure without retrying.
   */
  private void connectAndPrepareSetting() {
    FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    robot.createConnectionWithCallback(this, device, uuid,
                                              DraviliaUtils.Model.Dravilia,
      new Robot.Connection.Callback() {
        @Override public void onWriteError(Robot.Connection connection,
                                           Throwable e) {
          FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
          BaseActionBarActivity.showSetupFailure(DraviliaSettingsActivity.this);
        }

        @Override public void onTimeout(Robot.Connection connection) {
          FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
          BaseActionBarActivity.showSetupFailure(DraviliaSettingsActivity.this);
        }

        @Override public void onConnected(final Robot.Connection connection) {

          // Clearing here cancels any other request of this screen before the auto-lock exchange
          // starts.
          subscriptions.clear();


          // Each step waits for the previous one. It reads the encrypted status from the device
          // and posts it to the server, then asks the device for secure-setting data. It posts
          // that with the flipped auto-lock type, writes the server's answer to the device, then
          // reads the device's confirmation and posts it. Any failure ends in onError below.
          final Subscription subscription = connection.requestStatus()
            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedDraviliaStatusResponse>>() {
              @Override
              public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> call(EncryptedData encryptedStatus) {
                return robot.postEncryptedDraviliaStatus(uuid, encryptedStatus);
              }
            })
            .flatMap(new Func1<DraviliaService.PostEncryptedDraviliaStatusResponse, Observable<PrepareSettingParam>>() {

              @Override
              public Observable<PrepareSettingParam> call(final DraviliaService.PostEncryptedDraviliaStatusResponse response) {

                return connection.requestSettingSecureCommunication()
                  .map(new Func1<EncryptedData, PrepareSettingParam>() {
                    @Override public PrepareSettingParam call(EncryptedData encryptedPrepareData) {
                      return new PrepareSettingParam(encryptedPrepareData, response.getDravilia());
                    }
                  });
              }
            })
            .flatMap(new Func1<PrepareSettingParam, Observable<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse>>() {
              @Override
              public Observable<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse> call(PrepareSettingParam prepareSettingParam) {

                autoLockPending = true;
                // Degrees, direction, orientation and added rotation are copied unchanged from the
                // reported status, so only the auto-lock type differs in the new setting.
                EncryptedDraviliaStatus status = prepareSettingParam.encryptedStatus;
                // Toggles between Wakarun auto-lock and no auto-lock.
                return robot.postEncryptedPrepareDraviliaSetting(uuid, prepareSettingParam.encryptedData,
                                                               status.getLockedDegree(),
                                                               status.getUnlockedDegree(),
                                                               status.getUnlockDirection(),
                                                               status.getAutolockType() != AutoLockType.WAKARUN ? AutoLockType.WAKARUN : AutoLockType.UNUSED,
                                                               status.getDeviceOrientation(),
                                                               status.getAddedRotation());
              }
            })
            .flatMap(new Func1<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
              @Override
              public Observable<Void> call(DraviliaService.PostEncryptedPrepareDraviliaSettingResponse response) {

                // The server's prepared data is written to the device as it is; the Void result
                // only signals that the write finished.
                return connection.requestSetting(response.getData());
              }
            })
            .flatMap(new Func1<Void, Observable<EncryptedData>>() {
              @Override
              public Observable<EncryptedData> call(Void aVoid) {
                return connection.requestSettingConfirm();
              }
            })
            .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedDraviliaSettingResponse>>() {
              @Override
              public Observable<DraviliaService.PostEncryptedDraviliaSettingResponse> call(EncryptedData encryptedData) {
                return robot.postEncryptedDraviliaSetting(uuid, encryptedData);
              }
            })
            .compose(ObservableUtils.bindActivity(DraviliaSettingsActivity.this))
            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostEncryptedDraviliaSettingResponse>(DraviliaSettingsActivity.this,
                                                                                                   "オートロック設定",
              false) {

              @Override
              public void onError(Throwable ex) {
                // Progress is dismissed before deciding, because a retry shows it again through
                // connectAndPrepareSetting.
                super.onError(ex);
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                // Once the setting has been prepared, retry the connection up to 3 times.
                boolean needRetry = false;
                if (autoLockPending) {
                  retryCount++;
                  if (retryCount <= 3) {
                    needRetry = true;
                  }
                }

                // A retry waits one second on handler and reconnects from scratch, repeating the
                // whole exchange. For example, failures 1, 2 and 3 each schedule a retry; the
                // fourth reaches the else branch.
                if (needRetry) {
                  handler.postDelayed(new Runnable() {
                    @Override public void run() {
                      connectAndPrepareSetting();
                    }
                  }, 1000);
                } else {
                  // Giving up clears the pending flag so a later scan timeout behaves normally
                  // again. The dialog is posted to the main thread after scanning is stopped.
                  autoLockPending = false;
                  handler.post(new Runnable() {
                    @Override
                    public void run() {

                      setScanning(false);
                      AutoLockErrorDialogFragment.newInstance()
                              .show(getSupportFragmentManager(), "alert");
                    }
                  });
                }
              }

              @Override
              public void onNext(DraviliaService.PostEncryptedDraviliaSettingResponse response) {

                // On success the checkmark follows the type the server returns. Passing no Wakarun
                // means that, when uuidWakarun is set, the battery text becomes "--%".
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());

                EncryptedDraviliaSetting setting = response.getDravilia();
                updateAutoLockView(setting.getAutolockType(), null);

                // The confirm dialog reads isWakarunAutoLock, so updateAutoLockView must run
                // before it to choose the on or off text.
                AutoLockConfirmDialogFragment.newInstance()
                        .show(getSupportFragmentManager(), "alert");
              }

              @Override
              public void onCompleted() {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
              }
            });

          subscriptions.add(subscription);
        }

        // A disconnect needs no handling here; failures reach onError, onWriteError or onTimeout.
        @Override public void onDisconnected(
          Robot.Connection connection) {
        }
      }).bindService();
  }

  /**
   * Shows the position label only when hands-free is on and both coordinates are known. INVISIBLE
   * keeps the label's space in the layout, unlike GONE.
   */
  private void updateHandsFreePosVisibility() {
    if (draviliaInfo == null || !draviliaInfo.isHandsFree() ||
            latitude == Double.MAX_VALUE || longitude == Double.MAX_VALUE) {
      handsFreePosView.setVisibility(View.INVISIBLE);
    } else {
      handsFreePosView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Runs once the GoogleApiClient connects. With either location permission it takes the fused
   * provider's last location; a null location leaves latitude and longitude as they were. When one
   * is found, the map is redrawn through updateMap.
   */
  private void onLocationAvailable() {
    if (ContextCompat
            .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
      || ContextCompat
            .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

      if (location != null) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (mapFragment != null) {
          mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
              updateMap(draviliaInfo.isHandsFree(), googleMap, location);
            }
          });
        }

        updateHandsFreePosVisibility();
      }
    }
  }

  /**
   * Returns false and shows the location alert when no provider is on. Otherwise it asks for the
   * map with this activity as callback, and onMapReady sets up the map and builds the location
   * client; toggleHandsFree reverts the flag on false.
   */
  private boolean startLocationUpdates() {

    if (isLocationEnabled()) {
      if (mapFragment != null) {
        mapFragment.getMapAsync(this);
      }
      return true;
    } else {
      showLocationAlert();
    }
    return false;
  }

  /**
   * Hands-free is switched on only after the user agrees; the cancel button has no listener, so
   * cancelling changes nothing.
   */
  private void showHandsFreeDialog() {
    new AlertDialog.Builder(this)
      .setTitle(R.string.dravilia_settings_hands_free_title)
      .setMessage(R.string.dravilia_settings_hands_free_message)
        .setPositiveButton(R.string.dravilia_settings_hands_free_agree, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            toggleHandsFree();
          }
        })
      .setNegativeButton(R.string.dravilia_settings_hands_free_cancel, null)
      .create()
      .show();
  }

  private void showLocationAlert() {
    new AlertDialog.Builder(this)
      .setTitle(R.string.dravilia_settings_loc_alert_title)
      .setMessage(R.string.dravilia_settings_loc_alert_message)
      .setPositiveButton(R.string.yes, null)
      .create()
      .show();
  }

  /**
   * Informs the user only: on picks the Touch-on text, otherwise the Touch-off text, and the
   * button has no listener.
   */
  private void showTouchDialog(boolean on) {
    new AlertDialog.Builder(this)
            .setTitle(R.string.setup_dravilia_touch_on_off_title)
            .setMessage(on? R.string.setup_dravilia_touch_on_desc : R.string.setup_dravilia_touch_off_desc)
            .setPositiveButton(R.string.yes, null)
            .create()
            .show();
  }

  /**
   * Posts the toast through handler, so it may be called from scan or network callbacks as well as
   * the main thread.
   */
  private void toastStringRes(@StringRes final int resId) {
    handler.post(new Runnable() {
      @Override public void run() {
        Toast.makeText(DraviliaSettingsActivity.this, resId, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Same as toastStringRes, but resolves the text with getString inside the posted task.
   */
  private void toastString(final int resId) {
    handler.post(new Runnable() {
      @Override public void run() {
        Toast.makeText(DraviliaSettingsActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Linear search over robot's stored items by id. It returns the first match, or null when no
   * item has that id.
   */
  private DraviliaInfoItem findDraviliaItem(long keyId) {
    List<DraviliaInfoItem> items = robot.getDraviliaInfoItems();
    DraviliaInfoItem found = null;
    for (DraviliaInfoItem item : items) {
      if (item.getId() == keyId) {
        found = item;
        break;
      }
    }
    return found;
  }

  /**
   * Saves draviliaInfo, refreshes the views and the map, notifies the BLE service, then shows the
   * Touch on or off dialog chosen by isTouch.
   */
  void reloadAndShowResult(final boolean isTouch) {
    robot.updateDraviliaInfoItem(draviliaInfo);

    updateHandsFreeView();
    updateTouchView();
    if (mapFragment != null) {
      mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
          updateMap(draviliaInfo.isHandsFree(), googleMap, null);
        }
      });
    }

    notifyServiceScan();
    showTouchDialog(isTouch);
  }

  /**
   * Action to run when scanCallback finds the Dravilia; only autolock leads to an action, and
   * nothing means a match only updates device.
   */
  private static enum ScanType {
    nothing,
    autolock,
  }

  private boolean scanning;
  /**
   * Static, so the value is shared by every instance of this activity. AutoLockAlertDialogFragment
   * sets it before scanning, and scanCallback resets it after the first match.
   */
  static ScanType pendingScanType = ScanType.nothing;
  /**
   * True between onResume and onPause; runWhenActive queues work while it is false.
   */
  private boolean activityResumed;

  /**
   * Does nothing when the state is unchanged, so repeated stops are harmless. Starting arms the
   * timeout, shows progress and scans with a filter built with no criteria, leaving the UUID check
   * to scanCallback; stopping undoes those three steps.
   */
  private void setScanning(boolean scanning) {
    if (this.scanning != scanning) {
      this.scanning = scanning;
      if (scanning) {
        // Give up scanning after the timeout.
        handler.postDelayed(scanTimeoutRunnable, scanTimeoutMillis);
        FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
        scanController.startScan(scanSettings,
                               Arrays.asList(new ScanFilter.Builder().build()),
                               scanCallback);
      } else {
        FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
        handler.removeCallbacks(scanTimeoutRunnable);
        scanController.stopScan(scanSettings);
      }
    }
  }

  /**
   * Created in each onResume and released in onPause, so scans only run on a controller of the
   * current resumed period.
   */
  private ScanController scanController;
  private ScanSettings scanSettings;
  private Runnable scanTimeoutRunnable;
  /**
   * Ten seconds, that is 10000 ms, from the start of a scan until scanTimeoutRunnable runs.
   */
  private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(10);
  /**
   * Shared by the server requests of this screen; fetch, delete, Touch, auto-lock and Remote Wi-Fi
   * clear it before adding themselves, and onDestroy clears it.
   */
  final CompositeSubscription subscriptions = new CompositeSubscription();

  public DraviliaSettingsActivity() {
    // Scan settings and the timeout task are built once per instance so every setScanning call
    // reuses the same objects.
    ScanSettings.Builder builder = new ScanSettings.Builder();
    builder.setScanMode(2);
    builder.setCallbackType(1);
    builder.setMatchMode(1);
    scanSettings = builder.build();
    scanTimeoutRunnable = new Runnable() {
      @Override
      public void run() {
        // On timeout the scan is stopped with a toast, unless an auto-lock exchange has reached
        // the prepare step by then.
        if (!autoLockPending) {
          setScanning(false);
          toastStringRes(R.string.ble_setup_status_scan_failed);
        }
      }
    };
  }

  /**
   * Matches results by the Dravilia's service UUID from the key and skips results that list none.
   * The first match is handed to the main thread, which stores the device and runs the pending
   * action once.
   */
  private ScanCallback scanCallback = new ScanCallback() {
    @Override
    public void onScanResult(int callbackType, final ScanResult result) {
      List<ParcelUuid> serviceUuids = result.getScanRecord().getServiceUuids();
      // Results without listed service UUIDs can never match, so they are skipped at once.
      if (serviceUuids == null || serviceUuids.isEmpty()) {
        return;
      }
      for (ParcelUuid parcelUuid : serviceUuids) {
        if (uuid.equals(parcelUuid)) {
          // The hand-off is posted to the main thread, where connectAndLock works with dialogs and
          // the fragment manager.
          handler.post(new Runnable() {
            @Override
            public void run() {
              device = result.getDevice();
              // pendingScanType is reset after the first run, so later matches only refresh device
              // and never start a second connection.
              if (pendingScanType == ScanType.autolock) {
                connectAndLock();
              }
              pendingScanType = ScanType.nothing;
            }
          });
          // Stops at the first matching UUID so one result posts at most once.
          break;
        }
      }
    }
  };

  /**
   * Bound in onResume and unbound in onPause; BIND_AUTO_CREATE starts BLEService if it is not
   * already running.
   */
  public void bindBleService() {
    bindService(new Intent(this, BLEService.class), this,
                BIND_AUTO_CREATE);
  }

  public void unbindBleService() {
    unbindService(this);
  }


  /**
   * Packs the extras that onCreate reads on first start, so the keys here must match those read
   * there. A null device makes the auto-lock flow scan first.
   */
  public static Intent createIntent(Context context, long keyId, BluetoothDevice device, ParcelUuid
    uuidWakarun, UserRole userRole) {
    Intent intent = new Intent(context, DraviliaSettingsActivity.class);
    intent.putExtra("key_id", keyId);
    intent.putExtra("device", device);
    intent.putExtra("uuid_wakarun", uuidWakarun);
    intent.putExtra("user_role", userRole);
    return intent;
  }

  /**
   * The entered text is accepted only if ParcelUuid.fromString parses it; an unparsable value
   * throws IllegalArgumentException and is dropped without a message. A valid value is passed to
   * DraviliaSettingsActivity$21 and run through runWhenActive.
   */
  private void handleTouchUuidResult(int resultCode, Intent data) {
    if (resultCode == RESULT_OK && data != null) {
      final String touchUuid = data.getStringExtra("name");
      try {
        ParcelUuid.fromString(touchUuid);
        runWhenActive(new DraviliaSettingsActivity$21(this, touchUuid));
      } catch (IllegalArgumentException e) {
        // ignore.
      }
    }
  }

  /**
   * Result callback for putTouchUuid: result is true on server success, and touchUuidStr is the
   * value that was sent.
   */
  interface OnEnterTouchUuidListener {
    void onTouchUuidResult(boolean result, String touchUuidStr);
  }

  /**
   * Handles request code 1 from the name dialog. A non-OK result or missing intent is ignored;
   * otherwise the name is passed to DraviliaSettingsActivity$19 and run through runWhenActive.
   */
  private void handleRoomNameResult(int resultCode, Intent data) {
    if (resultCode == RESULT_OK && data != null) {
      final String name = data.getStringExtra("name");
      runWhenActive(new DraviliaSettingsActivity$19(this, name));
    }
  }

  /**
   * Handles request code 2 from the address dialog in the same way, passing the "address" extra to
   * DraviliaSettingsActivity$20.
   */
  private void handleAddressResult(int resultCode, Intent data) {
    if (resultCode == RESULT_OK && data != null) {
      final String address = data.getStringExtra("address");
      runWhenActive(new DraviliaSettingsActivity$20(this, address));
    }
  }

  /**
   * On any non-OK result it deletes the temporary image created for the camera, logs a failed
   * delete, and forgets the URI. The next pick then starts fresh.
   */
  private void handlePhotoResult(int resultCode, Intent data) {
    if (resultCode != RESULT_OK) {
      if (roomImageUri != null) {
        try {
          getContentResolver()
            .delete(roomImageUri, null, null);
        } catch (Exception ignore) {
          ignore.printStackTrace();
        }
        roomImageUri = null;
      }
      return;
    }

    try {
      Bitmap bitmap;
      File photoFile = null;
      // hasImageFile decides whether the temporary URI holds the image; if not, the picture comes
      // from the returned intent instead.
      boolean fromCamera = PhotoChooserUtils.hasImageFile(roomImageUri);
      Uri uri;
      if (!fromCamera && (data == null || data.getData() == null)) { // camera thumbnail
        bitmap = (Bitmap) data.getExtras().get("data");
      } else {
        if (fromCamera) {
          uri = roomImageUri;
        } else {
          uri = data.getData();
        }
        // photoFile is kept only to read its EXIF rotation; the thumbnail path has no file, so it
        // is never rotated.
        photoFile = PhotoChooserUtils.getFileFromUri(this, fromCamera, uri);
        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
      }

      if (bitmap == null) {
        return;
      }

      // -1 means the photo is valid; any other value is a string resource shown as a toast, and
      // nothing is uploaded.
      int errMessage = InputValidator.validateRoomPhoto(bitmap);
      if (errMessage == -1) {
        int rotate = 0;
        if (photoFile != null) {
          rotate = PhotoChooserUtils.getExifRotation(photoFile);
        }

        // Applies the EXIF rotation and scales with 1024 as the size argument before saving and
        // uploading.
        Bitmap resized =
          SignUpFragments.PhotoFragment.rotateAndScaleBitmap(getResources(),
                                          bitmap,
                                          rotate, 1024);
        saveRoomImage(resized);
      } else {
        Toast.makeText(this, errMessage, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      Timber.tag("Dravilia").e(e,
        "failed to load profile photo.");
    } finally {
      roomImageUri = null;
    }
  }

  /**
   * Writes the bitmap to a uniquely named JPEG in the cache directory, for example room_ followed
   * by the current milliseconds and .jpg, then uploads it once the activity is active. A null
   * bitmap only clears resizedRoomImageUri.
   */
  private void saveRoomImage(Bitmap bitmap) {
    if (bitmap == null) {
      resizedRoomImageUri = null;
      return;
    }

    String path = new File(getCacheDir(), "room_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    try {
      StorageUtils.saveBitmap(bitmap, path);
    } catch (IOException e) {
      // A failed write shows a toast and stops before any upload.
      Toast.makeText(this, R.string.failed_to_save_room_image, Toast.LENGTH_SHORT).show();
      return;
    }
    resizedRoomImageUri = Uri.fromFile(new File(path));

    runWhenActive(
      new Runnable() {
        @Override
        public void run() {
          // This upload does not clear subscriptions, so it runs alongside other requests; the
          // view shows the new file only after the server accepts it.
          Subscription subscription =
            robot.postPropertyImage(resizedRoomImageUri, propertyId)
              .compose(ObservableUtils.bindActivity(DraviliaSettingsActivity.this))
              .subscribe(new ErrorHandleSubscriber<DraviliaService.PostPropertyImageResponse>(DraviliaSettingsActivity.this,
                "鍵写真変更") {
                @Override
                public void onNext(DraviliaService.PostPropertyImageResponse response) {
                  roomImageView.setImageURI(resizedRoomImageUri);
                }

                @Override
                public void onError(Throwable ex) {
                  super.onError(ex);
                }
              });
          subscriptions.add(subscription);
        }
      });
  }

  /**
   * Runs the task at once while resumed; otherwise it queues it for onResume, which runs the queue
   * in order and then empties it. Dialog results delivered before onResume are deferred this way.
   */
  private void runWhenActive(Runnable target) {
    if (activityResumed) {
      target.run();
    } else {
      pendingActions.add(target);
    }
  }

  /**
   * Role from the intent or saved state; updateRoleViews hides sections by it, and toggleTouch
   * saves directly only for OWNER.
   */
  private UserRole userRole;
  /**
   * Property id from the fetched key; needed by the photo upload and Touch UUID registration.
   */
  long propertyId;

  /**
   * Temporary camera target created in chooseRoomImage; saved in onSaveInstanceState so
   * handlePhotoResult can still find it after recreation.
   */
  private Uri roomImageUri;
  /**
   * File URI of the scaled copy being uploaded; onNext shows it once the server accepts it.
   */
  private Uri resizedRoomImageUri;

  private AutoLockType autoLockType;
  /**
   * Work deferred by runWhenActive while paused; onResume runs and clears it.
   */
  private final List<Runnable> pendingActions =
    new ArrayList<>();

  /**
   * Created with the activity on the main thread; retries, scan hand-offs, timeouts and toasts are
   * posted through it.
   */
  private final Handler handler = new Handler();
  /**
   * Built in buildGoogleApiClient, which onMapReady calls; onLocationAvailable reads the last
   * location through it.
   */
  private GoogleApiClient googleApiClient;

  /**
   * Turns the no-position marker into 0: before any position, latitude is Double.MAX_VALUE and
   * this returns 0; after a long press at 35.0 it returns 35.0.
   */
  final double getLatitudeOrZero() {
    return latitude == Double.MAX_VALUE ? 0 : latitude;
  }

  final double getLongitudeOrZero() {
    return longitude == Double.MAX_VALUE ? 0 : longitude;
  }

  /**
   * Asks LocationManager for the best provider for an empty Criteria, enabled or not, and returns
   * that provider's cached fix. The result is null without a location permission or when no fix is
   * cached.
   */
  private Location getLastKnownLocation() {
    Location location = null;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED
        || ContextCompat
             .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
             == PackageManager.PERMISSION_GRANTED) {
      LocationManager lm = (LocationManager)getSystemService(LOCATION_SERVICE);
      location = lm.getLastKnownLocation(lm.getBestProvider(new Criteria(), false));
    }
    return location;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionUtils.injectContext(this);
    setContentView(R.layout.activity_dravilia_settings);
    ButterKnife.bind(this);

    // Multiplies the photo by a light grey, darkening it slightly.
    roomImageView.setColorFilter(0xffd0d0d0, PorterDuff.Mode.MULTIPLY);

    // On first start it reads the extras, adds the retained "callback" fragment and fetches the
    // key. After recreation the fragment manager still holds that fragment, so it is not added
    // again.
    if (savedInstanceState == null) {
      keyId = getIntent().getLongExtra("key_id", 0);
      device = getIntent().getParcelableExtra("device");
      uuidWakarun = getIntent().getParcelableExtra("uuid_wakarun");
      userRole =
              (UserRole) getIntent().getSerializableExtra("user_role");
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(new DraviliaSettingsFragment(), "callback");
      ft.commit();

      fetchDraviliaKey();
    } else {
      // The framework calls onRestoreInstanceState again after onStart, so its restore steps run
      // twice on recreation and must stay repeatable.
      onRestoreInstanceState(savedInstanceState);
    }

    // The map is a platform fragment, so it is found through getFragmentManager, not the support
    // manager.
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    // draviliaInfo is read without a null check here and below, so the key must have a stored item
    // before this screen opens.
    draviliaInfo = findDraviliaItem(keyId);
    // The map and location work start only when hands-free is already on; otherwise the map stays
    // hidden until the user turns it on.
    if (draviliaInfo.isHandsFree()) {
      startLocationUpdates();
    }
    updateHandsFreeView();
    updateAndroidWearView();
    updateTouchView();

    firmwareUpdateView.setCircleColor(getResources().getColor(R.color.accent));

    // Role-based hiding runs last, after the views have their values; non-owners also need
    // draviliaInfo for the Touch state.
    updateRoleViews(userRole, draviliaInfo);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Keys match those written in onSaveInstanceState; missing numeric keys read as 0.
    super.onRestoreInstanceState(savedInstanceState);

    if (savedInstanceState != null) {
      device = savedInstanceState.getParcelable("device");
      keyId = savedInstanceState.getLong("key_id");
      draviliaId = savedInstanceState.getLong("dravilia_id");
      autoLockType =
              (AutoLockType) savedInstanceState.getSerializable("auto_lock_type");
      propertyId = savedInstanceState.getLong("property_id");
      uuid = savedInstanceState.getParcelable("uuid");
      uuidWakarun = savedInstanceState.getParcelable("uuid_wakarun");
      // The role is stored as its int value and converted back with UserRole.fromValue.
      userRole =
              UserRole.fromValue(savedInstanceState.getInt("user_role"));
      roomImageUri =
              savedInstanceState.getParcelable("room_image");
      resizedRoomImageUri =
              savedInstanceState.getParcelable(
                      "resized_room_image");
      // The key may not have been fetched yet when the state was saved.
      if (uuid != null) {
        LogUtils.setUserInfo(uuid.toString(), String.valueOf(draviliaId));
      }
    }
    // Re-reads the local item and refetches the key so the screen matches the server after
    // recreation.
    draviliaInfo = findDraviliaItem(keyId);
    if (draviliaInfo.isHandsFree()) {
      startLocationUpdates();
    }
    fetchDraviliaKey();
    updateHandsFreeView();
    updateAndroidWearView();
    updateTouchView();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // userRole must be set by now, because getValue is called on it.
    super.onSaveInstanceState(outState);
    outState.putLong("key_id", keyId);
    outState.putLong("dravilia_id", draviliaId);
    outState.putSerializable("auto_lock_type", autoLockType);
    outState.putLong("property_id", propertyId);
    outState.putParcelable("device", device);
    outState.putParcelable("uuid", uuid);
    outState.putParcelable("uuid_wakarun", uuidWakarun);
    outState.putInt("user_role", userRole.getValue());
    outState.putParcelable("room_image", roomImageUri);
    outState.putParcelable("resized_room_image", resizedRoomImageUri);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing unsubscribes pending requests before the remaining state is dropped.
    subscriptions.clear();

    // Touch without a registered UUID is switched off.
    draviliaInfo = findDraviliaItem(keyId);
    if (draviliaInfo != null
      && (draviliaInfo.getTouchUuid() == null || draviliaInfo.getTouchUuid()
      .length() == 0)) {
      draviliaInfo.setTouch(false);
      robot.updateDraviliaInfoItem(draviliaInfo);
    }
    mapFragment = null;
    draviliaInfo = null;
    serviceMessenger = null;
  }

  /**
   * Needs storage permission and returns without action otherwise. With a temporary URI it starts
   * a chooser, offering the camera only if camera permission was granted. Without one it starts a
   * plain camera capture, whose small picture arrives in the "data" extra; both use request code
   * 21.
   */
  @OnClick(R.id.room_image) void chooseRoomImage() {
    if (!PermissionUtils.checkStoragePermission(this)) {
      return;
    }

    roomImageUri = PhotoChooserUtils.createTempImageUri(this, "room_image");
    if (roomImageUri != null) {
      PermissionUtils.checkCameraPermissionWithListener(this, new PermissionUtils.OnCheckPermissionCameraListener() {
        @Override
        public void onPermissionResult(boolean allow) {
          Intent intent = PhotoChooserUtils.createImageChooserIntent(DraviliaSettingsActivity.this, roomImageUri, getString(R.string.setup_dravilia_choose_room_image), allow, false);
          startActivityForResult(intent, 21);
        }
      });

    } else {
      startActivityForResult(
        new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
        21);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Unbinding and clearing activityResumed come first, so later results are queued instead of
    // run on a paused screen.
    unbindBleService();
    activityResumed = false;

    setScanning(false);
    if (scanController != null) {
      // Releasing here pairs with the new controller created in each onResume.
      scanController.release();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    bindBleService();
    activityResumed = true;
    // activityResumed is already true, so a queued task that calls runWhenActive again runs at
    // once instead of being queued forever.
    for (Runnable pendingAction : pendingActions) {
      pendingAction.run();
    }
    pendingActions.clear();
    // The key is fetched again only if it never arrived; uuid stays null until the first
    // successful fetch.
    if (uuid == null) {
      fetchDraviliaKey();
    }

    scanController = new ScanController(this,
                                        ScanController.ScreenOffMode.NO_SCAN);
  }

  @Override public void onServiceConnected(ComponentName name,
                                           IBinder service) {
    Timber.d("onServiceConnected", new Object[0]);
    // Wraps the binder so notifyServiceScan can send messages to BLEService.
    serviceMessenger = new Messenger(service);
  }

  @Override public void onServiceDisconnected(
    ComponentName name) {
    Timber.d("onServiceDisconnected", new Object[0]);
    serviceMessenger = null;
  }

  /**
   * Sends message code 3 to BLEService after local settings change. A RemoteException is only
   * printed, and the change stays saved locally.
   */
  public void notifyServiceScan() {
    try {
      serviceMessenger.send(Message.obtain(null, 3));
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Request codes match DraviliaSettingsFragment: 1 is the name, 2 the address and 3 the Touch UUID.
   */
  @OnClick(R.id.room_name) void editRoomName() {
    // The dialog starts from the text currently shown, and its result goes to the "callback"
    // fragment with request code 1.
    NameDialogFragment fragment = NameDialogFragment.newInstance(roomNameView.getText().toString());
    fragment.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"),
        1);
    // The "dialog" tag is the one deleteDravilia looks up and dismisses.
    fragment.show(getSupportFragmentManager(), "dialog");
  }

  @OnClick(R.id.room_address) void editRoomAddress() {
    AddressDialogFragment fragment = AddressDialogFragment.newInstance(roomAddressView.getText().toString());
    fragment.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"), 2);
    fragment.show(getSupportFragmentManager(), "dialog");
  }

  /**
   * Only the photo result arrives here; the edit dialogs report to DraviliaSettingsFragment.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode,
                                            Intent data) {
    switch (requestCode) {
      // Request code 21 is the one chooseRoomImage starts with.
      case 21:
        handlePhotoResult(resultCode, data);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @OnClick({R.id.set_android_wear, R.id.android_wear}) void prepareAndroidWear() {
    // Android Wear flips at once, with no permission check or dialog.
    toggleAndroidWear();
  }

  /**
   * Switching off is immediate. Switching on requires a location permission and agreement in
   * showHandsFreeDialog, so without permission the tap does nothing.
   */
  @OnClick({R.id.set_hands_free, R.id.hands_free}) void prepareHandsFree() {
    draviliaInfo = findDraviliaItem(keyId);
    if (draviliaInfo.isHandsFree()) {
      toggleHandsFree();
    } else if (ContextCompat
                  .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat
                    .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      showHandsFreeDialog();
    }
  }

  /**
   * Auto-lock never changes directly; the alert's ok starts a scan or a connection.
   */
  @OnClick({R.id.set_auto_lock, R.id.auto_lock}) void prepareAutoLock() {
    AutoLockAlertDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
  }

  /**
   * Switching off is immediate. Switching on needs a location permission but no dialog, so without
   * permission the tap does nothing.
   */
  @OnClick({R.id.set_touch, R.id.touch}) void prepareTouch() {
    draviliaInfo = findDraviliaItem(keyId);
    if (draviliaInfo.isTouch()) {
      toggleTouch();
    } else if (ContextCompat
                  .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat
                    .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      toggleTouch();
    }
  }

  @OnClick(R.id.initialize) void initializeDravilia() {
    // Starts the first of the two removal confirmations.
    InitializeAlertDialogFragment.newInstance().show(getSupportFragmentManager(), "alert");
  }

  @OnClick(R.id.touch_uuid) void editTouchUuid() {
    // The result goes to the "callback" fragment with request code 3, and handleTouchUuidResult
    // then parses it.
    InputUuidDialogFragment fragment = InputUuidDialogFragment.newInstance(touchUuidView.getText().toString());
    fragment.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"),
        3);
    fragment.show(getSupportFragmentManager(), "dialog");
  }


  /**
   * Owners can always toggle Touch and edit the UUID. Other roles can toggle only when a UUID is
   * already registered and can never edit it.
   */
  private void updateTouchEnabled(boolean isOwner) {
    if (isOwner) {
      touchView.setEnabled(true);
      setTouchView.setEnabled(true);
      touchUuidView.setEnabled(true);
    } else {
      String touchUuid = draviliaInfo.getTouchUuid();
      if (touchUuid == null || touchUuid.length() <= 0) {
        touchView.setEnabled(false);
        setTouchView.setEnabled(false);
      } else {
        touchView.setEnabled(true);
        setTouchView.setEnabled(true);
      }
      touchUuidView.setEnabled(false);
    }
  }

  /**
   * OWNER sees everything, ADMIN loses only the removal section, and any other role loses the
   * photo, home, info, auto-lock, id, removal and Remote Wi-Fi sections.
   */
  private void updateRoleViews(UserRole role, DraviliaInfoItem item) {
    if (role == UserRole.OWNER) {

      updateTouchEnabled(true);

    } else if (role == UserRole.ADMIN) {

      initializeLayout.setVisibility(View.GONE);

      updateTouchEnabled(false);
    } else {

      imageLayout.setVisibility(View.GONE);

      homeLayout.setVisibility(View.GONE);
      infoTextView.setVisibility(View.GONE);
      infoLayout.setVisibility(View.GONE);

      autoLockLayout.setVisibility(View.GONE);

      draviliaIdLayout.setVisibility(View.GONE);

      initializeLayout.setVisibility(View.GONE);

      headerRemoteWifi.setVisibility(View.GONE);
      remoteWifiLayout.setVisibility(View.GONE);

      updateTouchEnabled(false);
    }

    // On Android 8.0 and later the options section is hidden for every role, and GUEST also gets
    // the no-settings text.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      optionLayout.setVisibility(View.GONE);
      if (role == UserRole.GUEST) {
        optionTextView.setText(R.string.dravilia_settings_no_settings);
      }
    }
  }

  /**
   * The checkmark and map visibility follow the flag; a null draviliaInfo counts as off, and the
   * map and position label are then refreshed to match.
   */
  private void updateHandsFreeView() {
    if (draviliaInfo != null && draviliaInfo.isHandsFree()) {
      handsFreeView.setImageResource(R.drawable.checkmark_checked);
      mapLayout.setVisibility(View.VISIBLE);
    } else {
      handsFreeView.setImageResource(R.drawable.checkmark_unchecked);
      mapLayout.setVisibility(View.GONE);
    }

    if (mapFragment != null) {
      mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override public void onMapReady(GoogleMap googleMap) {
          updateMap(draviliaInfo.isHandsFree(), googleMap, null);
        }
      });
    }

    updateHandsFreePosVisibility();
  }

  /**
   * Shows the UUID row only while Touch is on; the text is refreshed in both branches.
   */
  private void updateTouchView() {
    if (draviliaInfo != null && draviliaInfo.isTouch()) {
      touchView.setImageResource(R.drawable.checkmark_checked);
      touchUuidDivView.setVisibility(View.VISIBLE);
      touchUuidLayout.setVisibility(View.VISIBLE);
      touchUuidView.setText(draviliaInfo.getTouchUuid());
    } else {
      touchView.setImageResource(R.drawable.checkmark_unchecked);
      touchUuidDivView.setVisibility(View.GONE);
      touchUuidLayout.setVisibility(View.GONE);
      touchUuidView.setText(draviliaInfo.getTouchUuid());
    }
  }

  private void updateAndroidWearView() {
    if (draviliaInfo != null && draviliaInfo.isAndroidWear()) {
      androidWearView.setImageResource(R.drawable.checkmark_checked);
    } else {
      androidWearView.setImageResource(R.drawable.checkmark_unchecked);
    }
  }

  /**
   * Saves the flipped flag, then refreshes the checkmark, notifies BLEService and posts a toast.
   */
  private void toggleAndroidWear() {
    draviliaInfo.setAndroidWear(!draviliaInfo.isAndroidWear());
    robot.updateDraviliaInfoItem(draviliaInfo);

    updateAndroidWearView();
    notifyServiceScan();
    showUpdateCompleteToast();
  }

  private void toggleHandsFree() {
    // The flag is flipped first; the steps below read the new value.
    draviliaInfo.setHandsFree(!draviliaInfo.isHandsFree());
    if (draviliaInfo.isHandsFree()) {
      // The current position is copied only into an item without one. For example, item at
      // Double.MAX_VALUE with latitude 35.0 stores 35.0, while an item with a saved position keeps
      // it; if the current position is also unknown, the marker is copied.
      if (draviliaInfo.getLatitude() == Double.MAX_VALUE || draviliaInfo.getLongitude() == Double.MAX_VALUE) {
        draviliaInfo.setLatitude(latitude);
        draviliaInfo.setLongitude(longitude);
      }

      // Hands-free and Touch are mutually exclusive.
      if (draviliaInfo.isTouch()) {
        draviliaInfo.setTouch(false);
      }
    }
    // With all location providers off, startLocationUpdates shows the alert and the flag is
    // reverted without saving; otherwise the item is saved and the views, map and BLEService are
    // refreshed.
    if (draviliaInfo.isHandsFree() && !startLocationUpdates()) {
      draviliaInfo.setHandsFree(false);
    } else {
      robot.updateDraviliaInfoItem(draviliaInfo);
      updateHandsFreeView();
      updateTouchView();
      if (mapFragment != null) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
          @Override
          public void onMapReady(GoogleMap googleMap) {
            updateMap(draviliaInfo.isHandsFree(), googleMap, null);
          }
        });
      }
      updateHandsFreePosVisibility();

      notifyServiceScan();
      showUpdateCompleteToast();
    }
  }

  /**
   * Posts through a new Handler bound to the calling thread's looper, so it must be called from a
   * thread that has one.
   */
  final void showUpdateCompleteToast() {
    new Handler().post(new Runnable() {
      @Override public void run() {
        Toast.makeText(DraviliaSettingsActivity.this,
          R.string.dravilia_settings_update_completed,
          Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void toggleTouch() {
    draviliaInfo.setTouch(!draviliaInfo.isTouch());
    // Turning on clears hands-free. Owners save and refresh without a dialog or service notice;
    // other roles go through reloadAndShowResult, which saves, notifies BLEService and shows the
    // on dialog.
    if (draviliaInfo.isTouch()) {
      if (draviliaInfo.isHandsFree()) {
        draviliaInfo.setHandsFree(false);
      }
      if (userRole == UserRole.OWNER) {
        robot.updateDraviliaInfoItem(draviliaInfo);
        updateHandsFreeView();
        updateTouchView();
        if (mapFragment != null) {
          mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
              updateMap(draviliaInfo.isHandsFree(), googleMap, null);
            }
          });
        }
      } else {
        reloadAndShowResult(true);
      }
    } else {
      // Turning off as owner with a registered UUID saves nothing until the server answers.
      // Success clears the UUID, failure turns Touch back on, and either way reloadAndShowResult
      // saves and shows the off dialog.
      if (userRole == UserRole.OWNER) {
        String touchUuid = draviliaInfo.getTouchUuid();
        if (touchUuid != null && touchUuid.length() > 0) {
          // Unregister the Touch UUID on the server before switching Touch off.
          putTouchUuid("", new OnEnterTouchUuidListener() {
            @Override
            public void onTouchUuidResult(boolean result, String touchUuidStr) {
              if (result) {
                draviliaInfo.setTouchUuid("");
              } else {
                draviliaInfo.setTouch(true);
              }
              reloadAndShowResult(false);
            }
          });
        } else {
          // With no UUID registered there is nothing to unregister, so the flag is saved and the
          // view refreshed at once.
          robot.updateDraviliaInfoItem(draviliaInfo);
          updateTouchView();
        }
      } else {
        reloadAndShowResult(false);
      }
    }
  }

  /**
   * Edit dialog for the Touch UUID, typed or read from a QR code; ok sends the text to the target
   * fragment with the request code set by editTouchUuid.
   */
  public static class InputUuidDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    @BindView(R.id.name) EditText nameView;

    public static InputUuidDialogFragment newInstance(String touchUuid) {
      InputUuidDialogFragment fragment = new InputUuidDialogFragment();
      Bundle args = new Bundle();
      args.putString("name", touchUuid);
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Fills the field from the arguments on first creation or from the text saved by
     * onSaveInstanceState; the whole text is selected so typing replaces it.
     */
    @NonNull protected View createView(Bundle savedInstanceState) {
      View view = getActivity().getLayoutInflater()
        .inflate(R.layout.dialog_setup_dravilia_touch_edit_uuid, null);
      unbinder = ButterKnife.bind(this, view);
      if (savedInstanceState == null) {
        String name = getArguments().getString("name");
        nameView.setText(name);
        nameView.setSelection(0, name.length());
      } else {
        String name = savedInstanceState.getString("name");
        nameView.setText(name);
        nameView.setSelection(0, name.length());
      }
      return view;
    }

    protected String createTitle(Bundle savedInstanceState) {
      return getResources().getString(R.string.setup_dravilia_touch_uuid_edit_title);
    }

    /**
     * Starts a ZXing scan limited to QR codes with free orientation. It is started from this
     * fragment, so the result returns to this fragment's onActivityResult.
     */
    @OnClick(R.id.code_reader) void codeReader() {
      if (PermissionUtils.checkCameraPermission(getActivity())) {
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setCaptureActivity(CodeReaderActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt(getString(R.string.setup_dravilia_touch_uuid_scan_desc));
        startActivityForResult(integrator.createScanIntent(), IntentIntegrator.REQUEST_CODE);
      }
    }

    /**
     * Returns null and marks the field when validateUuid rejects the text, meaning any value other
     * than -1. Otherwise it returns an intent with the text under "name", the key
     * handleTouchUuidResult reads.
     */
    protected Intent createResultIntent() {
      Intent result = new Intent();
      String name = nameView.getText().toString();
      int errMessage = InputValidator.validateUuid(name);
      View errView;
      if (errMessage == -1) {
        nameView.setError(null);
        result.putExtra("name", name);
        errView = null;
      } else {
        nameView.setError(getString(errMessage));
        errView = nameView;
      }
      if (errView != null) {
        errView.requestFocus();
        return null;
      }
      return result;
    }

    /**
     * Does nothing without a target fragment or with invalid input. Otherwise it calls the
     * target's onActivityResult directly with RESULT_OK and the request code from
     * setTargetFragment.
     */
    @OnClick(R.id.ok) void finishEdit() {
      Fragment targetFragment = getTargetFragment();
      if (targetFragment == null) {
        return;
      }
      Intent result = createResultIntent();
      if (result == null) {
        return;
      }
      targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
    }

    /**
     * parseActivityResult returns null for other request codes, which are passed on. An empty scan
     * leaves the field unchanged.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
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

    /**
     * Saves the current text so createView can restore it after recreation.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("name", nameView.getText().toString());
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      FragmentActivity activity = getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      String title = createTitle(savedInstanceState);
      if (title != null) {
        builder.setTitle(title);
      }
      builder.setView(createView(savedInstanceState));
      AlertDialog dialog = builder.create();
      // Keep the keyboard visible while the dialog is shown.
      int softInputMode = dialog.getWindow().getAttributes().softInputMode;
      dialog.getWindow().setSoftInputMode(softInputMode | 5);
      return dialog;
    }
  }

  /**
   * Room name editor; its overrides supply the view, title and validated result to
   * EditDialogFragment.
   */
  public static final class NameDialogFragment extends EditDialogFragment {
    @BindView(R.id.name) EditText nameView;
    private Unbinder unbinder;

    public static NameDialogFragment newInstance(
      String name) {
      NameDialogFragment fragment =
        new NameDialogFragment();
      Bundle args = new Bundle();
      args.putString("name", name);
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * The text comes from the arguments only on first creation, and the whole text is selected so
     * typing replaces it.
     */
    @NonNull @Override protected View createView(Bundle savedInstanceState) {
      View view = getActivity().getLayoutInflater()
        .inflate(R.layout.dialog_setup_dravilia_edit_room_name, null);
      unbinder = ButterKnife.bind(this, view);
      if (savedInstanceState == null) {
        String name = getArguments().getString("name");
        nameView.setText(name);
        nameView.setSelection(0, name.length());
      }
      return view;
    }

    @Override protected String createTitle(Bundle savedInstanceState) {
      return getResources().getString(R.string.setup_dravilia_edit_room_name_dialog_title);
    }

    /**
     * Rejects the text when validateRequired returns anything other than -1; a valid name goes
     * under "name", the key handleRoomNameResult reads.
     */
    @Override protected Intent createResultIntent() {
      Intent result = new Intent();
      String name = nameView.getText().toString();
      int errMessage = InputValidator.validateRequired(name);
      View errView;
      if (errMessage == -1) {
        nameView.setError(null);
        errView = null;
        result.putExtra("name", name);
      } else {
        nameView.setError(getString(errMessage));
        errView = nameView;
      }
      if (errView != null) {
        errView.requestFocus();
        return null;
      }
      return result;
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Address editor with the same structure as NameDialogFragment; its result reaches
   * handleAddressResult through request code 2.
   */
  public static final class AddressDialogFragment extends EditDialogFragment {
    @BindView(R.id.address) EditText addressView;
    private Unbinder unbinder;

    public static AddressDialogFragment newInstance(
      String address) {
      AddressDialogFragment fragment =
        new AddressDialogFragment();
      Bundle args = new Bundle();
      args.putString("address", address);
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull @Override protected View createView(Bundle savedInstanceState) {
      View view = getActivity().getLayoutInflater()
        .inflate(R.layout.dialog_setup_dravilia_edit_room_address, null);
      unbinder = ButterKnife.bind(this, view);
      if (savedInstanceState == null) {
        String address = getArguments().getString("address");
        addressView.setText(address);
        addressView.setSelection(0, address.length());
      }
      return view;
    }

    @Override protected String createTitle(Bundle savedInstanceState) {
      return getResources().getString(R.string.setup_dravilia_edit_room_address_dialog_title);
    }

    /**
     * Uses validateNone, with -1 meaning valid; the result key "address" must match the one
     * handleAddressResult reads.
     */
    @Override protected Intent createResultIntent() {
      Intent result = new Intent();
      String address = addressView.getText().toString();
      int errMessage = InputValidator.validateNone(address);
      View errView;
      if (errMessage == -1) {
        addressView.setError(null);
        errView = null;
        result.putExtra("address", address);
      } else {
        addressView.setError(getString(errMessage));
        errView = addressView;
      }
      if (errView != null) {
        errView.requestFocus();
        return null;
      }
      return result;
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Headless fragment tagged "callback" that the edit dialogs target; it forwards their results to
   * the activity's handlers.
   */
  public static class DraviliaSettingsFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Retained across configuration changes, so dialogs that target it keep a live target.
      setRetainInstance(true);
    }

    @Override public void onActivityResult(int requestCode, int resultCode,
                                           Intent data) {
      switch (requestCode) {
        case 1:
          // getActivity returns the current host, so results reach the new activity instance after
          // recreation.
          DraviliaSettingsActivity activity = DraviliaSettingsActivity.class.cast(getActivity());
          activity.handleRoomNameResult(resultCode, data);
          break;
        case 2:
          DraviliaSettingsActivity.class.cast(getActivity())
            .handleAddressResult(resultCode, data);
          break;
        case 3:
          DraviliaSettingsActivity.class.cast(getActivity())
            .handleTouchUuidResult(resultCode, data);
          break;
        default:
          super.onActivityResult(requestCode, resultCode, data);
          break;
      }
    }
  }

  /**
   * Shown after a successful auto-lock change. The text says whether auto-lock is now on or off,
   * and the dialog closes only through ok.
   */
  public static final class AutoLockConfirmDialogFragment
    extends DialogFragment {
    @BindView(R.id.text) TextView textView;
    private Unbinder unbinder;

    public static AutoLockConfirmDialogFragment newInstance() {
      return new AutoLockConfirmDialogFragment();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia_settings_auto_lock_alert_dialog_title);
      View content = activity.getLayoutInflater()
        .inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);
      if (DraviliaSettingsActivity.class.cast(getActivity()).isWakarunAutoLock()) {
        textView.setText(R.string.dravilia_settings_auto_lock_on_confirm_text);
      } else {
        textView.setText(R.string.dravilia_settings_auto_lock_off_confirm_text);
      }
      return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Not cancelable, so the user must press ok.
      setCancelable(false);
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Shown when the auto-lock exchange fails and no retries are left; like the confirm dialog, it
   * closes only through ok.
   */
  public static final class AutoLockErrorDialogFragment
          extends DialogFragment {
    @BindView(R.id.text) TextView textView;
    private Unbinder unbinder;

    public static AutoLockErrorDialogFragment newInstance() {
      return new AutoLockErrorDialogFragment();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia_settings_auto_lock_alert_dialog_title);
      View content = activity.getLayoutInflater()
              .inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);

      textView.setText(R.string.dravilia_settings_auto_lock_error_text);
      return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Confirmation before an auto-lock change. The text describes the opposite of the current state:
   * the off text while Wakarun auto-lock is on, the on text otherwise.
   */
  public static final class AutoLockAlertDialogFragment
    extends DialogFragment {
    @BindView(R.id.text) TextView textView;
    private Unbinder unbinder;

    public static AutoLockAlertDialogFragment newInstance() {
      return new AutoLockAlertDialogFragment();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia_settings_auto_lock_alert_dialog_title);
      View content = activity.getLayoutInflater()
        .inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);
      if (DraviliaSettingsActivity.class.cast(getActivity()).isWakarunAutoLock()) {
        textView.setText(R.string.dravilia_settings_auto_lock_off_alert_text);
      } else {
        textView.setText(R.string.dravilia_settings_auto_lock_on_alert_text);
      }
      return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void ok() {
      // Dismissed first, since the scan and connection show their own progress dialog.
      dismiss();

      DraviliaSettingsActivity activity =
        DraviliaSettingsActivity.class.cast(getActivity());
      // Without a known device, scan for it first and connect once found.
      if (activity.device == null) {
        // pendingScanType is set before scanning starts, so scanCallback knows to connect when it
        // finds the Dravilia.
        pendingScanType = ScanType.autolock;
        activity.setScanning(true);
      } else {
        activity.connectAndLock();
      }
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * First of two confirmations before removing the Dravilia; ok opens the second.
   */
  public static final class InitializeAlertDialogFragment
    extends DialogFragment {
    @BindView(R.id.text) TextView textView;
    private Unbinder unbinder;

    public static InitializeAlertDialogFragment newInstance() {
      return new InitializeAlertDialogFragment();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(
        R.string.dravilia_settings_initialize_confirm_title);
      View content = activity.getLayoutInflater()
        .inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);
      textView.setText(
        R.string.dravilia_settings_initialize_confirm_message);
      return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    /**
     * Opens the second confirmation on the activity's fragment manager under the same "alert" tag.
     */
    @OnClick(R.id.ok) public void ok() {
      dismiss();
      InitializeAlertDialogFragment2.newInstance()
        .show(getActivity().getSupportFragmentManager(), "alert");
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Second confirmation; ok starts deleteDravilia.
   */
  public static final class InitializeAlertDialogFragment2
    extends DialogFragment {
    @BindView(R.id.text) TextView textView;
    private Unbinder unbinder;

    public static InitializeAlertDialogFragment2 newInstance() {
      return new InitializeAlertDialogFragment2();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(
              R.string.dravilia_settings_initialize_confirm_title2);
      View content = activity.getLayoutInflater()
              .inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);
      textView.setText(
              R.string.dravilia_settings_initialize_confirm_message2);
      return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @OnClick(R.id.cancel) public void cancel() {
      dismiss();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
      ((DraviliaSettingsActivity)DraviliaSettingsActivity.class.cast(getActivity()))
              .deleteDravilia();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Shown after the server confirms removal. However it is dismissed, onDismiss sets the result
   * and finishes the activity.
   */
  public static final class InitializeCompleteDialogFragment
    extends DialogFragment {
    @BindView(R.id.text) TextView textView;
    private Unbinder unbinder;

    public static InitializeCompleteDialogFragment newInstance() {
      return new InitializeCompleteDialogFragment();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(
        R.string.dravilia_settings_initialize_complete_title);
      View content = activity.getLayoutInflater()
        .inflate(R.layout.dialog_dravilia_settings_alert, null);
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);
      textView.setText(
        R.string.dravilia_settings_initialize_complete_message);
      return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(true);
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }

    @Override public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      Activity activity = getActivity();
      // getActivity can be null once the fragment is detached; then there is nothing to finish.
      if (activity != null) {
        activity.setResult(9); // Dravilia initialize.
        activity.finish();
      }
    }
  }

  /**
   * Remote Wi-Fi is looked up only when checkLocationPermission returns true.
   */
  @OnClick(R.id.remote_wifi) void onClickRemoteWifi() {
    if (PermissionUtils.checkLocationPermission(this)) {
      fetchRemoteWifi(draviliaId);
    }
  }

  /**
   * Opens the Remote Wi-Fi settings only when the Tsunagun has a sub-module and isDraviliaProName
   * accepts its version. Otherwise it shows the not-supported or not-found toast.
   */
  public void fetchRemoteWifi(final long draviliaId) {
    subscriptions.clear();

    Subscription subscription =
      robot.getV2AkerunsTsunagun(draviliaId)
        .compose(new Observable.Transformer<DraviliaService.GetV2AkerunsTsunagunResponse, DraviliaService.GetV2AkerunsTsunagunResponse>() {
          @Override
          public Observable<DraviliaService.GetV2AkerunsTsunagunResponse> call(
            Observable<DraviliaService.GetV2AkerunsTsunagunResponse> getV2AkerunsTsunagunResponseObservable) {
            return AppObservable.bindActivity(DraviliaSettingsActivity.this, getV2AkerunsTsunagunResponseObservable);
          }
        })
        .subscribe(
          new ErrorHandleSubscriber<DraviliaService.GetV2AkerunsTsunagunResponse>(this,
            "Akerunに紐づくRemote取得") {

            @Override public void onError(Throwable ex) {
              super.onError(ex);
            }

            @Override public void onNext(DraviliaService.GetV2AkerunsTsunagunResponse response) {
              // Dismisses any progress dialog still shown before choosing what to open.
              FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());

              Tsunagun tsunagun = response.getTsunagun();
              // A missing Tsunagun or one without a sub-module shows the not-found toast; a
              // missing version or one that fails the check shows the not-supported toast.
              if (tsunagun != null && tsunagun.getSubModule() != null) {
                NumberString version = tsunagun.getVersion();
                if (version != null && DraviliaUtils.isVersionAtLeast3_1(version.getParts())) {
                  Intent intent = Dravilia2RemoteWifiActivity.createIntent(DraviliaSettingsActivity.this, draviliaId, tsunagun);
                  startActivity(intent);
                } else {
                  toastString(R.string.dravilia2_settings_remote_wifi_not_support);
                }

              } else {
                toastString(R.string.dravilia2_settings_remote_wifi_not_found);
              }
            }
          });
    subscriptions.add(subscription);
  }


  /**
   * With hands-free on and a stored position, it draws one draggable marker titled with the room
   * name and zooms to level 16. Otherwise it clears the map and, when location is given, moves the
   * camera there at zoom 16; for example, hands-free off with a fix at 35.0, 139.0 gives an empty
   * map centred there.
   */
  private void updateMap(boolean handsFree, GoogleMap googleMap, Location location) {
    if (draviliaInfo == null) {
      return;
    }

    if (handsFree && draviliaInfo.getLatitude() != Double.MAX_VALUE && draviliaInfo.getLongitude() != Double.MAX_VALUE)
    {
      LatLng centerLatLng = new LatLng(draviliaInfo.getLatitude(), draviliaInfo.getLongitude());
      googleMap.clear();
      {
        MarkerOptions option = new MarkerOptions();
        option.draggable(true);
        option.position(centerLatLng);
        option.title(roomNameView.getText().toString());
        googleMap.addMarker(option);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
      }
    }
    else {
      googleMap.clear();
      if (location != null) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
      }
    }
  }

  /**
   * Stores the type and updates the checkmark and battery row. The battery text is set only when a
   * Wakarun UUID is known.
   */
  private void updateAutoLockView(AutoLockType autoLockType, Wakarun wakarun) {
    this.autoLockType = autoLockType;
    autoLockView.setImageResource(isWakarunAutoLock() ? R.drawable.checkmark_checked : R.drawable.checkmark_unchecked);
    if (isWakarunAutoLock()) {
      wakarunBatteryLayout.setVisibility(View.VISIBLE);
    } else {
      wakarunBatteryLayout.setVisibility(View.GONE);
    }
    if (uuidWakarun == null) {
      return;
    }
    int batteryLevel = -1;
    if (wakarun != null) {
      // Fall back to the stored battery level when the Wakarun reports none.
      if (wakarun.getBatteryLevel() <= 0) {
        List<WakarunBatteryItem> items = robot.getWakarunBatteryItems();
        for (WakarunBatteryItem i : items) {
          if (i.getName().equals(uuidWakarun.toString())) {
            batteryLevel = i.getLevel();
            break;
          }
        }
      } else {
        batteryLevel = wakarun.getBatteryLevel();
      }
    }
    String batteryString;
    // For example, level 80 gives "80 %", while -1 from a missing Wakarun or unmatched item gives
    // "--%".
    if (batteryLevel >= 0) {
      batteryString = String.format("%d %%", batteryLevel);
    } else {
      batteryString = "--%";
    }
    wakarunBatteryView.setText(batteryString);
  }

  /**
   * Map callback for startLocationUpdates. It sets up touch handling and map controls, draws the
   * current state, installs the long-press handler and builds the location client.
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    Timber.tag("Dravilia").d("onMapReady");
    // Keep the scroll view from stealing touch events from the map.
    dummyImageView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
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
        }
        return true;
      }
    });
    // The blue location dot is enabled only with a location permission.
    if (ContextCompat
            .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat
            .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      googleMap.setMyLocationEnabled(true);
    }
    googleMap.getUiSettings().setZoomControlsEnabled(false);
    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    googleMap.getUiSettings().setMapToolbarEnabled(false);

    // Centres on the cached fix from getLastKnownLocation when no hands-free position is stored.
    updateMap(draviliaInfo.isHandsFree(), googleMap, getLastKnownLocation());
    updateHandsFreePosVisibility();


    // A long press stores the pressed point as the hands-free position in the fields and the local
    // item, even while hands-free is off. It then redraws, notifies BLEService and shows a toast.
    googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
      @Override
      public void onMapLongClick(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        draviliaInfo.setLatitude(latitude);
        draviliaInfo.setLongitude(longitude);
        robot.updateDraviliaInfoItem(draviliaInfo);
        if (mapFragment != null) {
          mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
              updateMap(draviliaInfo.isHandsFree(), googleMap, null);
            }
          });
        }
        updateHandsFreePosVisibility();

        notifyServiceScan();
        showUpdateCompleteToast();
      }
    });
    // A new GoogleApiClient is built on each onMapReady call; its connection leads to
    // onLocationAvailable.
    buildGoogleApiClient();
  }

  /**
   * Builds and connects a client for LocationServices; onConnected calls onLocationAvailable, and
   * suspension is ignored.
   */
  void buildGoogleApiClient() {
    GoogleApiClient.Builder builder
            = new GoogleApiClient.Builder(this);
    builder.addApi(LocationServices.API);
    builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
      @Override
      public void onConnected(@Nullable Bundle bundle) {
        onLocationAvailable();
      }

      @Override
      public void onConnectionSuspended(int i) {
      }
    });
    googleApiClient = builder.build();
    googleApiClient.connect();
  }

}
