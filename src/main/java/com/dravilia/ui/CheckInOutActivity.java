/*
 * Runs a check-in or check-out, chosen by an intent extra, once a BLE device advertising the
 * expected service UUID is seen at close range. The activity binds BLEService and talks to it
 * through a Messenger. Scan start and stop requests go out as message codes, and scan results come
 * back through scanResultHandler into leScanCallback. The first result that passes the UUID,
 * signal and scanning checks stops the scan and triggers submitCheckInOut. The server response
 * then either loads a returned URL into the web view or finishes the activity. onResume and
 * onPause set up and tear down the receiver, the binding and the scan.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.receiver.BLEReceiver;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;

import javax.inject.Inject;

import rx.android.app.AppObservable;

import timber.log.Timber;

/**
 * チェックイン/チェックアウトを行うActivity
 */
public class CheckInOutActivity extends BaseActionBarActivity implements ServiceConnection {
  private final Handler mainHandler;
  private Handler scanResultHandler;

  /**
   * Read from an intent extra in onCreate; when false, neither onResume nor the Bluetooth state
   * receiver starts a scan.
   */
  private boolean bleScanEnabled;
  private boolean checkIn;
  private ParcelUuid bleUuid;

  /**
   * Set when the user declines the enable-Bluetooth prompt (request code 1), so onResume does not
   * prompt again; a STATE_ON broadcast clears it.
   */
  private boolean bluetoothEnableRefused;
  /**
   * True from a successful start request until the next stopBleScan; it stops a start from being
   * sent twice and makes leScanCallback ignore results once a match has been handled.
   */
  private boolean scanning;
  /**
   * Service UUID a scan record must contain to count; onCreate sets it equal to bleUuid.
   */
  private ParcelUuid scanUuid;

  private String webViewUrl;
  @Inject Robot robot;
  /**
   * Link to the bound BLEService; it is non-null only between onServiceConnected and an unbind, a
   * disconnect or a failed send.
   */
  private Messenger messenger;
  WebView webView;


  private void submitCheckInOut() {
    if (checkIn) {
      // bindActivity ties the request to this activity; a response without a webview URL finishes
      // the activity, otherwise the web view loads the URL.
      AppObservable.bindActivity(this, robot.postCheckIn(bleUuid)).subscribe(
          new ErrorHandleSubscriber<DraviliaService.PostCheckInResponse>(this, "チェックイン") {
            @Override public void onNext(DraviliaService.PostCheckInResponse response) {
              Uri uri = response.getWebviewUrl();
              if (uri == null) {
                CheckInOutActivity.this.finish();
                return;
              }
              webView.loadUrl(uri.toString());
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
            }
          });
    } else {
      AppObservable.bindActivity(this, robot.postCheckOut(bleUuid)).subscribe(
          new ErrorHandleSubscriber<DraviliaService.PostCheckOutResponse>(this, "チェックアウト") {
            @Override public void onNext(DraviliaService.PostCheckOutResponse response) {
              Uri uri = response.getWebviewUrl();
              if (uri == null) {
                CheckInOutActivity.this.finish();
                return;
              }
              webView.loadUrl(uri.toString());
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
            }
          });
    }
  }

  private void startBleScan() {
    // Scans can only be requested through the bound service, so nothing happens until
    // onServiceConnected sets the messenger and calls this again.
    if (messenger == null) {
      return;
    }
    if (scanning) {
      return;
    }
    sendScanMessage(true);
    // sendScanMessage clears messenger when the send fails, so the result handler is registered
    // and scanning is set only if the start request went out.
    if (messenger == null) {
      return;
    }
    BLEReceiver.registerHandler(scanResultHandler);
    scanning = true;
  }

  private void stopBleScan() {
    if (!scanning) {
      return;
    }
    sendScanMessage(false);
    BLEReceiver.unregisterHandler(scanResultHandler);
    scanning = false;
  }

  private BluetoothAdapter.LeScanCallback leScanCallback =
      new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
          if (!DraviliaUtils.hasServiceUuidInBytes(scanUuid, scanRecord)) {
            return;
          }

          // 信号強度が-45dbmより低ければ無視
          if (rssi < -45) {
            return;
          }
          // Checked after the filters so that results still queued after a match are dropped once
          // stopBleScan has cleared the flag.
          if (!scanning) {
            return;
          }
          // Stopping before submitting makes this the only result that triggers a submission for
          // this scan.
          stopBleScan();

          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              submitCheckInOut();
            }
          });
        }
      };

  public void bindBleService() {
    final Intent serviceIntent = new Intent(this, BLEService.class);
    bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
  }

  public void unbindBleService() {
    // messenger is cleared here because onServiceDisconnected is not called for a deliberate
    // unbind.
    unbindService(this);
    messenger = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Request code 1 is the one onResume uses for the enable-Bluetooth prompt; any result other
      // than RESULT_OK counts as a refusal.
      case 1:
        bluetoothEnableRefused = !(resultCode == RESULT_OK);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Activity activity = this;
    setContentView(R.layout.activity_simple_webview);
    InjectionUtils.injectContext(this);

    final Intent intent = getIntent();
    // Missing extras default to a check-in with scanning enabled.
    checkIn = intent.getBooleanExtra("ExtraIsCheckIn", true);
    bleScanEnabled = intent.getBooleanExtra("ExtraEnableBleScan", true);
    webViewUrl = intent.getStringExtra("ExtraWebViewUrl");
    bleUuid = intent.getParcelableExtra("ExtraBleUuid");
    scanUuid = bleUuid;

    webView = (WebView) findViewById (R.id.web_view);
    webView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The page signals that it is done by navigating to the close URL; the activity then
        // returns RESULT_OK with the check-in flag and UUID, so the caller knows which action
        // finished.
        if (url.startsWith("dravilia://webview/close")) {
          Intent result = new Intent();
          result.putExtra("ExtraIsCheckIn", checkIn);
          result.putExtra("ExtraBleUuid", bleUuid);
          setResult(RESULT_OK, result);
          activity.finish();
        } else {
          view.loadUrl(url);
        }
        return false;
      }
    });
    webView.loadUrl(webViewUrl);
  }

  public CheckInOutActivity() {
    new Handler(Looper.getMainLooper());
    scanning = false;
    mainHandler = new Handler();
    // Receives scan results that BLEReceiver forwards after startBleScan registers this handler;
    // it unpacks the device, RSSI and raw record from the bundle and passes them to
    // leScanCallback.
    scanResultHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        BluetoothDevice device = bundle.getParcelable("ble_scan_device");
        int rssi = bundle.getInt("ble_scan_rssi");
        byte[] scanRecord = bundle.getByteArray("ble_scan_record");
        leScanCallback.onLeScan(device, rssi, scanRecord);
      }
    };
  }

  @Override
  public void onPause() {
    super.onPause();
    // The stop request must go out before unbindBleService clears the messenger.
    stopBleScan();
    unregisterStateReceiver(this);
    unbindBleService();
  }

  @Override
  public void onResume() {
    super.onResume();

    final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // Registered before any scan decision so that a later STATE_ON can still start scanning.
    registerStateReceiver(this);
    if (bluetoothAdapter != null && !bluetoothEnableRefused) {
      if (bluetoothAdapter.isEnabled()) {
        if (bleScanEnabled) {
          startBleScan();
        }
      } else {
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, 1);
      }
    }
    // Bound last: the startBleScan call above returns early while messenger is null, so the scan
    // starts from onServiceConnected.
    bindBleService();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    Timber.d("onServiceConnected");
    messenger = new Messenger(service);
    startBleScan();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    Timber.d("onServiceDisconnected");
    messenger = null;
  }

  private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) return;
      // A missing state extra gives -1, which matches no case; only STATE_ON is acted on.
      final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

      switch (state) {
        case BluetoothAdapter.STATE_ON:
          bluetoothEnableRefused = false;
          if (bleScanEnabled) {
            startBleScan();
          }
      }
    }
  };

  private void registerStateReceiver(Context context) {
    IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    context.registerReceiver(stateReceiver, filter);
  }

  private void unregisterStateReceiver(Context context) {
    context.unregisterReceiver(stateReceiver);
  }

  /**
   * Code 1 is sent to start a scan and code 2 to stop one. A RemoteException is printed and clears
   * the messenger until the next connection.
   */
  public void sendScanMessage(boolean bool) {
    try {
      if (bool) {
        messenger.send(Message.obtain(null, 1));
      } else {
        messenger.send(Message.obtain(null, 2));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
      messenger = null;
    }
  }
}
