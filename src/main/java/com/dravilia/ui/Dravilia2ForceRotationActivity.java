/*
 * Drives a forced rotation on a Bluetooth device for one key. It first loads the key from the
 * server to learn the device's service UUID. When no device was passed in, it scans for a device
 * advertising that UUID, then connects and runs a chain of device and server requests that ends
 * with the unlock command. A main-thread Handler carries the delayed steps (scan timeout, start
 * after scan, retries), and every Rx subscription goes into one CompositeSubscription that
 * onDestroy clears. The outcome is shown in a complete dialog, whose OK button restarts the
 * rotation, or in an error dialog.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia3V2;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.Property2V2;
import com.dravilia.data.model.RotationDirection;
import com.dravilia.data.model.UserRole;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;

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
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements ServiceConnection so that bindBleService can bind BLEService with this activity as
 * the callback.
 */
public class Dravilia2ForceRotationActivity extends BaseActionBarActivity implements ServiceConnection {

  /**
   * These keys are used both by the launch Intent from createIntent and by the saved-instance
   * Bundle; the UUID, property id and dravilia id keys appear only in the Bundle.
   */
  private static final String EXTRA_DEVICE = "device";
  private static final String EXTRA_KEY_ID = "key_id";
  private static final String EXTRA_PROPERTY_ID = "property_id";
  private static final String EXTRA_DRAVILIA_ID = "dravilia_id";
  private static final String EXTRA_UUID = "uuid";
  private static final String EXTRA_USER_ROLE = "user_role";
  @Inject Robot robot;
  private BluetoothDevice device;
  private long keyId;
  private long propertyId;
  private long draviliaId;
  private Dravilia3V2 dravilia;
  private ParcelUuid serviceUuid;
  private UserRole userRole;
  /**
   * Becomes true once the device has returned its first encrypted data in connectAndRotate. It
   * decides whether a later error is retried and whether the scan timeout still reports a failure.
   */
  private boolean rotationStarted = false;
  /**
   * Counts failed attempts since the last startRotation. connectAndRotate does not reset it, so
   * the count keeps growing across retries.
   */
  private int retryCount = 0;
  /**
   * Kept so that the start after a scan, each retry and retryRotation all reuse the direction the
   * user last chose.
   */
  private RotationDirection direction = RotationDirection.UNKNOWN;
  /**
   * Holds the position the device reports after the set-lock-position request. It is a field
   * because a later step of the chain sends it to the server.
   */
  private int lockPosition = 0;

  /**
   * Created while the activity is being built on the main thread, so posted runnables may touch
   * views and fragments.
   */
  private final Handler handler = new Handler();
  private ScanController scanController;
  private boolean scanning;
  private ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(2).setCallbackType(1).setMatchMode(1).build();
  /**
   * 10 s, that is 10,000 ms, passes between setScanning(true) and the run of the timeout runnable.
   */
  private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(10);
  private Runnable scanTimeoutRunnable = new Runnable() {
    @Override public void run() {
      // A timeout that arrives after the chain has begun is ignored.
      if (rotationStarted == false) {
        setScanning(false);
        showMessage(R.string.ble_setup2_status_scan_failed);
      }
    }
  };

  private final CompositeSubscription subscriptions = new CompositeSubscription();
  private Subscription keySubscription;
  private Subscription rotationSubscription;
  private Robot.Connection activeConnection;
  private ScanCallback scanCallback = new ScanCallback() {
    @Override public void onScanResult(int callbackType, ScanResult result) {
      // Only results whose advertised service UUIDs include serviceUuid are accepted, so
      // serviceUuid must already have been set by fetchKey.
      List<ParcelUuid> serviceUuids = result.getScanRecord().getServiceUuids();
      if (serviceUuids == null || serviceUuids.isEmpty()) {
        return;
      }

      for (ParcelUuid uuid : serviceUuids) {
        if (serviceUuid.equals(uuid)) {
          device = result.getDevice();
          setScanning(false);
          // Waits 1000 ms after stopping the scan and then calls startRotation again. device is
          // now set, so that call connects instead of scanning.
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              startRotation(direction);
            }
          }, 1000);
          return;
        }
      }
    }
  };

  /**
   * Requests the key for keyId and copies the property id, service UUID and dravilia id out of it.
   * The UUID is what the scan callback and every server call in connectAndRotate rely on.
   */
  private void fetchKey() {
    // Removing the earlier request from the composite also unsubscribes it, so the repeated calls
    // from onRestoreInstanceState and onResume leave only the latest one running.
    if (keySubscription != null) {
      subscriptions.remove(keySubscription);
    }
    Subscription s =
        robot //
            .getV2Key(keyId) //
            .compose(ObservableUtils.fullscreenForActivity(this))
            .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2KeyResponse>(this, "強制回転") {
              @Override public void onNext(DraviliaService.GetV2KeyResponse response) {
                final Key3V2 key = response.getKey();
                final Property2V2 property = key.getProperty();
                propertyId = property.getId();
                Dravilia3V2 draviliaV2 = key.getDravilia();
                serviceUuid = draviliaV2.getUuid();
                draviliaId = draviliaV2.getId();
                LogUtils.setUserInfo(serviceUuid.toString(), String.valueOf(draviliaId));
                dravilia = draviliaV2;
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
              }
            });
    keySubscription = s;
    subscriptions.add(s);
  }

  private void showCompleteDialog() {
    ForceRotationCompleteDialogFragment fragment =
        ForceRotationCompleteDialogFragment.newInstance();
    fragment.show(getSupportFragmentManager(), "alert");
  }

  private void showErrorDialog() {
    ForceRotationErrorDialogFragment fragment = ForceRotationErrorDialogFragment.newInstance();
    fragment.show(getSupportFragmentManager(), "alert");
  }

  /**
   * Connects as the DraviliaPro model and runs the whole rotation sequence. On failure after
   * rotation has started, it schedules itself again.
   */
  private void connectAndRotate() {
    // Shown before connecting; onWriteError and onTimeout dismiss it themselves.
    FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
    robot.createConnectionWithCallback(this, device, serviceUuid, DraviliaUtils.Model.DraviliaPro,
        new Robot.Connection.Callback() {
          // A write failure ends the attempt without a retry and shows the error dialog.
          @Override public void onWriteError(Robot.Connection connection, Throwable throwable) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            showErrorDialog();
          }

          // A timeout only shows a toast, so the user has to start again from one of the direction
          // buttons.
          @Override public void onTimeout(Robot.Connection connection) {
            if (connection != null) {
              connection.disconnect();
            }
            FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            showToast(R.string.ble_setup2_status_scan_failed);
          }

          @Override public void onConnected(final Robot.Connection connection) {
            // Kept so that onDestroy can disconnect a connection that is still open when the
            // activity goes away.
            activeConnection = connection;
            // A retry comes back through here, so the previous chain is removed and unsubscribed
            // before the new one is added.
            if (rotationSubscription != null) {
              subscriptions.remove(rotationSubscription);
            }
            // Each flatMap starts its request only after the previous step emits. Encrypted data
            // from the device goes to the server, and the server's reply is written back to the
            // device. This repeats for the current setting, the forced rotation and the unlock
            // key, in this order: secure channel, post setting, write setting, set lock position,
            // secure channel, post rotation, write setting, secure channel, post key, unlock.
            Subscription s =
                connection.requestSettingSecureCommunication() //
                    .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse>>() {
                      @Override
                      public Observable<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> call(
                          EncryptedData data) {
                        // From this point an error counts as retriable, because the device has
                        // already answered with encrypted data.
                        rotationStarted = true;
                        return robot.postCurrentDraviliaSetting(serviceUuid, data);
                      }
                    }) //
                    .flatMap(new Func1<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse, Observable<Void>>() {
                      @Override public Observable<Void> call(DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse response) {
                        return connection.requestSetting2(response.getData());
                      }
                    }) //
                    .flatMap(new Func1<Void, Observable<Integer>>() {
                      @Override public Observable<Integer> call(Void aVoid) {
                        // The Integer this emits is the device's position, which the next step
                        // stores in lockPosition.
                        return connection.requestSetPos(Robot.Connection.TypeSetPos.kSET_POS_LOCK);
                      }
                    }) //
                    .flatMap(new Func1<Integer, Observable<EncryptedData>>() {
                      @Override public Observable<EncryptedData> call(Integer position) {
                        lockPosition = position;
                        return connection.requestSettingSecureCommunication();
                      }
                    }) //
                    .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedForceRotationResponse>>() {
                      @Override public Observable<DraviliaService.PostV2EncryptedForceRotationResponse> call(EncryptedData data) {
                        // Sends the stored lockPosition and the chosen direction together with the
                        // fresh encrypted data.
                        return robot.postV2EncryptedForceRotation(serviceUuid, data, lockPosition, direction);
                      }
                    }) //
                    .flatMap(new Func1<DraviliaService.PostV2EncryptedForceRotationResponse, Observable<Void>>() {
                      @Override public Observable<Void> call(
                          DraviliaService.PostV2EncryptedForceRotationResponse response) {
                        return connection.requestSetting2(response.getData());
                      }
                    }) //
                    .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                      @Override public Observable<EncryptedData> call(Void aVoid) {
                        // This stage uses requestSecureCommunication, not the setting variant used
                        // by the earlier stages, before the unlock key is posted.
                        return connection.requestSecureCommunication();
                      }
                    }).flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedKeyResponse>>() {
                      @Override public Observable<DraviliaService.PostV2EncryptedKeyResponse> call(EncryptedData data) {
                        try {
                          return robot.postV2EncryptedKey(serviceUuid, data, Robot.unlockCommand);
                        } catch (Throwable e) {
                          throw e;
                        }
                      }
                    }).flatMap(new Func1<DraviliaService.PostV2EncryptedKeyResponse, Observable<Void>>() {
                      @Override public Observable<Void> call(DraviliaService.PostV2EncryptedKeyResponse response) {
                        return connection.requestUnlock2(response.getData());
                      }
                    }).compose(ObservableUtils.fullscreenForActivity(Dravilia2ForceRotationActivity.this))
                    .subscribe(new ErrorHandleSubscriber<Void>(Dravilia2ForceRotationActivity.this, "強制回転") {
                      @Override public void onNext(Void aVoid) {
                        // After the unlock succeeds, the session is closed through
                        // abortConnection, which disconnects whether its own request succeeds or
                        // fails.
                        abortConnection(connection);
                        // Posted to the handler so that scan state and the dialog change on the
                        // main thread.
                        handler.post(new Runnable() {
                          @Override public void run() {
                            setScanning(false);
                            showCompleteDialog();
                          }
                        });

                        unsubscribe();
                      }

                      @Override public void onError(Throwable e) {
                        super.onError(e);
                        boolean isRetriable = false;

                        abortConnection(connection);
                        // Example: an error before the first encrypted data leaves rotationStarted
                        // false and goes straight to the error dialog. After that point, failures
                        // one to three raise retryCount to 1, 2 and 3 and reconnect after 1000 ms;
                        // a fourth failure makes it 4 and shows the error dialog.
                        if (rotationStarted == true) {
                          retryCount++;
                          if (retryCount <= 3) {
                            isRetriable = true;
                          }
                        }

                        if (isRetriable == true) {
                          handler.postDelayed(new Runnable() {
                            @Override public void run() {
                              connectAndRotate();
                            }
                          }, 1000);
                        } else {
                          // Cleared once retries run out, so no attempt stays marked as started.
                          rotationStarted = false;
                          handler.post(new Runnable() {
                            @Override public void run() {
                              setScanning(false);
                              showErrorDialog();
                            }
                          });
                        }
                        unsubscribe();
                      }

                      // Completion also disconnects, even though abortConnection in onNext may
                      // already have closed the connection.
                      @Override public void onCompleted() {
                        if (connection != null) {
                          connection.disconnect();
                        }
                      }
                    });
            rotationSubscription = s;
            subscriptions.add(s);
          }

          @Override public void onDisconnected(Robot.Connection connection) {
          }
        }).bindService();
  }

  /**
   * Binds BLEService with this activity as its ServiceConnection. onResume calls it only when no
   * device is known, and unbindBleService in onPause undoes it.
   */
  public void bindBleService() {
    Intent service = new Intent(this, BLEService.class);
    this.bindService(service, this, Context.BIND_AUTO_CREATE);
  }

  public void unbindBleService() {
    this.unbindService(this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionUtils.injectContext(this);
    setContentView(R.layout.activity_dravilia2_force_rotation);
    ButterKnife.bind(this);
    // A fresh start reads the launch extras, with keyId falling back to 0 when absent. A recreated
    // activity reads the Bundle instead through onRestoreInstanceState, which also calls fetchKey.
    if (savedInstanceState == null) {
      keyId = getIntent().getLongExtra(EXTRA_KEY_ID, 0);
      device = getIntent().getParcelableExtra(EXTRA_DEVICE);
      userRole = (UserRole) getIntent().getSerializableExtra(EXTRA_USER_ROLE);
    } else {
      onRestoreInstanceState(savedInstanceState);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Dropping every pending runnable stops scan timeouts, delayed starts and retries from running
    // after destruction.
    handler.removeCallbacksAndMessages(null);
    // clear unsubscribes every tracked request: the key request, the rotation chain and any abort
    // requests.
    subscriptions.clear();
    if (activeConnection != null) {
      activeConnection.disconnect();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Stops an active scan while the controller still exists, since setScanning(false) uses
    // scanController when scanning is on.
    setScanning(false);
    // scanController exists only when onResume created it, which is also the only case where the
    // service was bound, so unbinding and releasing happen together.
    if (scanController != null) {
      unbindBleService();
      scanController.release();
      scanController = null;
    }
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      keyId = savedInstanceState.getLong(EXTRA_KEY_ID);
      device = savedInstanceState.getParcelable(EXTRA_DEVICE);
      draviliaId = savedInstanceState.getLong(EXTRA_DRAVILIA_ID);
      propertyId = savedInstanceState.getLong(EXTRA_PROPERTY_ID);
      serviceUuid = savedInstanceState.getParcelable(EXTRA_UUID);
      // The role is saved as its int value, so it is rebuilt with fromValue rather than read back
      // as a Serializable.
      userRole = UserRole.fromValue(savedInstanceState.getInt(EXTRA_USER_ROLE));
      // The UUID is null if the key had not loaded before the state was saved, so the log user
      // info is set only when it is present.
      if (serviceUuid != null) {
        LogUtils.setUserInfo(serviceUuid.toString(), String.valueOf(draviliaId));
      }
    }
    fetchKey();
  }

  @Override protected void onResume() {
    super.onResume();
    // With no device from the intent or the saved state, a scan will be needed, so the BLE service
    // is bound and a scan controller is created here.
    if (device == null) {
      bindBleService();
      scanController = new ScanController(this, ScanController.ScreenOffMode.NO_SCAN);
    }
    // The key is fetched on every resume, replacing any earlier request.
    fetchKey();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong(EXTRA_KEY_ID, keyId);
    outState.putParcelable(EXTRA_DEVICE, device);
    outState.putLong(EXTRA_DRAVILIA_ID, draviliaId);
    outState.putLong(EXTRA_PROPERTY_ID, propertyId);
    outState.putParcelable(EXTRA_UUID, serviceUuid);
    // userRole must not be null here; it comes from the launch intent or the restored Bundle.
    outState.putInt(EXTRA_USER_ROLE, userRole.getValue());
  }

  @Override public void onServiceConnected(ComponentName name, IBinder service) {
    new Messenger(service);
  }

  @Override public void onServiceDisconnected(ComponentName name) {
  }

  /**
   * Both buttons go through startRotation, which records the direction and resets the retry state.
   */
  @OnClick(R.id.rotation_left) void startRotationLeft() {
    startRotation(RotationDirection.COUNTER_CLOCKWISE);
  }

  @OnClick(R.id.rotation_right) void startRotationRight() {
    startRotation(RotationDirection.CLOCKWISE);
  }

  private void showMessage(@StringRes int messageId) {
    showToast(messageId);
  }

  private void showToast(final int message) {
    handler.post(new Runnable() {
      @Override public void run() {
        Toast.makeText(Dravilia2ForceRotationActivity.this, getString(message), Toast.LENGTH_SHORT)
            .show();
      }
    });
  }

  /**
   * Acts only when the state changes, so a call with the current value does nothing and does not
   * touch scanController. Turning scanning on needs the scanController set by onResume. The empty
   * ScanFilter passes every result to scanCallback, which does the UUID matching.
   */
  private void setScanning(boolean scanning) {
    if (this.scanning != scanning) {
      this.scanning = scanning;
      if (scanning) {
        // The timeout is armed when scanning starts and removed when it stops, so at most one is
        // pending.
        handler.postDelayed(scanTimeoutRunnable, scanTimeoutMillis);
        FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
        scanController.startScan(scanSettings, Arrays.asList(new ScanFilter.Builder().build()),
            scanCallback);
      } else {
        FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
        handler.removeCallbacks(scanTimeoutRunnable);
        scanController.stopScan(scanSettings);
      }
    }
  }

  /**
   * Called by the complete dialog: true repeats the rotation in the last direction, and false does
   * nothing.
   */
  public void retryRotation(boolean retry) {
    if (retry) {
      startRotation(direction);
    }
  }

  /**
   * Shows the failure message with a single OK that only closes the dialog. It is made
   * non-cancelable, so the user must press OK.
   */
  public static final class ForceRotationErrorDialogFragment extends DialogFragment {

    @BindView(R.id.text) TextView textView;

    private Unbinder unbinder;

    public static ForceRotationErrorDialogFragment newInstance() {
      return new ForceRotationErrorDialogFragment();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_failure_dialog_title);
      final View content = activity.getLayoutInflater()
          .inflate(R.layout.dialog_dravilia_settings_alert, null);
      // Views are bound to the inflated content here and unbound in onDestroyView.
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);
      textView.setText(R.string.dravilia2_settings_force_rotation_failure_dialog_message);
      return builder.create();
    }

    @OnClick(R.id.ok) public void ok() {
      dismiss();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }
  }

  /**
   * Shows the completion message with a retry button and a cancel button. Both report to the host
   * activity when it is a Dravilia2ForceRotationActivity.
   */
  public static final class ForceRotationCompleteDialogFragment extends DialogFragment {

    @BindView(R.id.text) TextView textView;
    @BindView(R.id.ok) Button btnOk;
    @BindView(R.id.cancel) TextView btnCancel;

    private Unbinder unbinder;
    Dravilia2ForceRotationActivity activity;

    public static ForceRotationCompleteDialogFragment newInstance() {
      return new ForceRotationCompleteDialogFragment();
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.dravilia2_settings_confirm_dialog_title);
      final View content = activity.getLayoutInflater()
          .inflate(R.layout.dialog_dravilia_settings_confirm, null);
      unbinder = ButterKnife.bind(this, content);
      builder.setView(content);
      textView.setText(R.string.dravilia2_settings_force_rotation_complete_dialog_message);
      btnCancel.setText(R.string.dravilia2_settings_complete_dialog_cancel);
      btnOk.setText(R.string.dravilia2_settings_complete_dialog_retry);
      return builder.create();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setCancelable(false);
    }

    /**
     * The activity reference is kept only while attached and only when the host has this type;
     * otherwise the buttons skip retryRotation and just close the dialog.
     */
    @Override public void onAttach(Context context) {
      super.onAttach(context);
      if (context instanceof Dravilia2ForceRotationActivity) {
        this.activity = ((Dravilia2ForceRotationActivity) context);
      }
    }

    @OnClick(R.id.cancel) public void onCancel() {
      if (activity != null) {
        activity.retryRotation(false);
      }
      dismiss();
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
    }

    @Override public void onDetach() {
      this.activity = null;
      super.onDetach();
    }

    /**
     * The OK button carries the retry label, so it asks the activity to run the rotation again
     * before closing.
     */
    @OnClick(R.id.ok) public void onOk() {
      if (activity != null) {
        activity.retryRotation(true);
      }
      dismiss();
    }
  }

  /**
   * Builds the launch intent with the extras that onCreate reads, with the role stored as a
   * Serializable. When device is null, the activity scans for a device by the key's service UUID.
   */
  public static Intent createIntent(Context context, long keyId, BluetoothDevice device, UserRole userRole) {
    Intent intent = new Intent(context, Dravilia2ForceRotationActivity.class);
    intent.putExtra(EXTRA_KEY_ID, keyId);
    intent.putExtra(EXTRA_DEVICE, device);
    intent.putExtra(EXTRA_USER_ROLE, userRole);
    return intent;
  }

  /**
   * Sends a setting-complete request of type Abort and disconnects whether that request succeeds
   * or fails. The subscription is tracked so that onDestroy can cancel it.
   */
  private void abortConnection(final Robot.Connection connection) {
    final Subscription s =
        connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Abort) //
            .subscribe(new ErrorHandleSubscriber<EncryptedData>(this) {
              @Override public void onNext(EncryptedData encryptedData) {
                if (connection != null) {
                  connection.disconnect();
                }
                unsubscribe();
              }

              @Override public void onError(Throwable e) {
                if (connection != null) {
                  connection.disconnect();
                }
                unsubscribe();
              }
            });
    subscriptions.add(s);

  }

  /**
   * Records the direction, sets the result to OK for the caller and resets rotationStarted and
   * retryCount, so retries count from zero again. Without a device it scans first, and the scan
   * callback calls back here; with a device it stops any scan and connects at once.
   */
  private void startRotation(RotationDirection direction) {
    this.direction = direction;
    setResult(Activity.RESULT_OK);
    rotationStarted = false;
    retryCount = 0;
    if (device == null) {
      setScanning(true);
    } else {
      setScanning(false);
      connectAndRotate();
    }

  }

}
