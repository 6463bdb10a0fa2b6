/*
 * Runs a timed Bluetooth LE scan that starts when the icon is tapped. It keeps at most one
 * discovered device per non-common service UUID in a map and passes that map to a host activity
 * that implements ScanResultCallback. setScanning is the single switch. Turning it on creates a
 * fresh map, starts the scanner and posts a 30-second timeout plus a 2-second polling runnable on
 * the handler; turning it off cancels both and stops the scanner. The scan callback filters
 * advertisements into the map, and the polling runnable ends the scan as soon as the map is
 * non-empty. With one device the host is called directly; with several, a dialog is shown first
 * and its OK result delivers the whole map.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.R;
import com.dravilia.ble.BluetoothLeUuid;
import com.dravilia.data.model.Dravilia0;
import com.dravilia.ui.widget.MultipleRippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Scans over Bluetooth LE for nearby Dravilia devices and keys each one by its own service UUID. It
 * hands the found set to the host activity through ScanResultCallback. Scanning starts only when
 * the icon is tapped.
 */
public class SetupDravilia2ScanFragment extends Fragment {
    @BindView(R.id.ripple)
    MultipleRippleView rippleView;

    @BindView(R.id.status)
    TextView statusView;

    /**
     * Implemented by the host activity. onAttach takes it only if the activity implements it, so
     * callback can stay null, and then results are not delivered.
     */
    public interface ScanResultCallback {
        void onScanResults(HashMap<String, Dravilia0> akeruns);
    }

    /**
     * Tracks whether a scan is active. setScanning compares against it, so repeated calls with the
     * same value do nothing, and the scan callback drops results that arrive once it is false.
     */
    private boolean scanning;
    private BluetoothAdapter bluetoothAdapter;
    ScanResultCallback callback;
    private Unbinder unbinder;
    /**
     * Replaced with a new empty map each time a scan starts and filled by the scan callback, keyed
     * by the UUID string, so a UUID seen again keeps its first entry. It is set to null on detach.
     */
    private HashMap<String, Dravilia0> scanResults = null;
    /**
     * Kept so that stopScan receives the same callback instance that startScan registered.
     */
    private ScanCallback scanCallback;

    /**
     * Fires once, 30 seconds after a scan starts, unless setScanning(false) removed it first. It
     * ends the scan and shows either the results or a failure status when nothing passed the
     * filters.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setScanning(false);
            if (scanResults.size() > 0) {
                showResults();
            } else {
                setStatusText(R.string.ble_setup2_status_scan_failed);
            }
        }
    };

    /**
     * Polls every 2 seconds: when at least one device has been collected it ends the scan and
     * shows the results, otherwise it reposts itself. Example: a device found at 3.1 s is
     * delivered on the 4 s tick, so the timeout only takes effect when nothing is found for about
     * 30 seconds.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanResults.size() > 0) {
                setScanning(false);
                showResults();
            } else {
                handler.postDelayed(retryRunnable, retryIntervalMillis);
            }
        }
    };


    /**
     * Bound to the looper of the thread that constructs the fragment; the runnables posted here
     * update views, so that has to be the UI thread.
     */
    private final Handler handler = new Handler();
    private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
    private long retryIntervalMillis = TimeUnit.SECONDS.toMillis(2);
    /**
     * Used together with the empty filter list in setScanning, so every advertisement reaches the
     * callback and all filtering happens in code.
     */
    private ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build();

    public static SetupDravilia2ScanFragment newInstance() {
        Bundle args = new Bundle();

        SetupDravilia2ScanFragment fragment = new SetupDravilia2ScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Caches the adapter that setScanning uses to get the LE scanner, so this has to run
        // before any scan starts.
        BluetoothManager btManager = (BluetoothManager) getActivity().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btManager.getAdapter();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one given to the multi-device dialog in showResults. An OK result
        // from it hands over the whole map, not a single chosen device.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && callback != null) {
            callback.onScanResults(scanResults);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ScanResultCallback) {
            this.callback = (ScanResultCallback) activity;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_setup2_scan, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        TextView message = (TextView) rootView.findViewById(R.id.message);
        TextView detail = (TextView) rootView.findViewById(R.id.detail);
        message.setText(R.string.ble_setup2_message_scanning);
        detail.setText(R.string.ble_setup2_detail_scanning);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the ButterKnife bindings, which sets rippleView and statusView back to null once
        // the view is gone.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.callback = null;
        // onPause runs earlier in teardown and stops the scan and removes both runnables before
        // this map is cleared.
        this.scanResults = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the ripple and status text and stops any running scan, so leaving the screen
        // cancels the timers and the scanner.
        rippleView.stopRipple();
        statusView.setText(R.string.ble_setup2_status_init);
        setScanning(false);
    }

    @OnClick({R.id.dravilia_icon})
    void startScanning() {
        // When the default adapter is missing or off, the system enable-Bluetooth prompt is shown
        // instead of scanning; nothing here starts a scan afterwards, so the user taps again.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(i, 2);
        } else {
            rippleView.startRipple();
            statusView.setText(R.string.ble_setup2_status_scanning);
            setScanning(true);
        }
    }

    private void showResults() {
        rippleView.stopRipple();
        statusView.setText("");
        // Called only with a non-empty map. Exactly one device goes straight to the host; more
        // than one opens a dialog whose target is this fragment with request code 1, and its
        // answer is handled in onActivityResult.
        if (scanResults.size() == 1 && callback != null) {
            callback.onScanResults(scanResults);
        } else if (scanResults.size() > 1){
            DraviliaListFragment.MessageDialogFragment dialogFragment = DraviliaListFragment.MessageDialogFragment.newInstance(getActivity(), R.string.ble_setup2_plural, R.string.button_label_cancel, null);
            dialogFragment.setTargetFragment(this, 1);
            dialogFragment.show(getFragmentManager(), "dialog");
        }
    }

    private ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);

                // Results can still arrive between setScanning(false) and the scanner actually
                // stopping; this guard keeps them out of the map.
                if (!scanning) {
                    return;
                }
                // Filters in this order: an accepted name, at least one service UUID, a UUID other
                // than the common one, a signal of -75 dBm or stronger, a UUID not yet in the map,
                // and a device with a non-empty address that is not mid-bonding. Example: RSSI -80
                // is dropped and -75 passes.
                if (hasDraviliaName(result.getScanRecord())) {
                    List<ParcelUuid> parcelUuids = result.getScanRecord().getServiceUuids();
                    if (parcelUuids == null || parcelUuids.isEmpty()) {
                        return;
                    }
                    ParcelUuid myUuid = findServiceUuid(parcelUuids);
                    if (myUuid == null) {
                        return;
                    }
                    // Ignore devices with a weak signal so only nearby ones are listed.
                    if (result.getRssi() < -75) {
                        return;
                    }
                    if (!scanResults.containsKey(myUuid.toString())) {
                        BluetoothDevice device = result.getDevice();
                        // Nothing is stored for a device that is currently bonding, so the same
                        // UUID can still be added by a later advertisement.
                        if (device != null && device.getAddress() != null && device.getAddress().length() > 0 && device.getBondState() != BluetoothDevice.BOND_BONDING) {
                            Dravilia0 dravilia = new Dravilia0();
                            dravilia.setUuid(myUuid);
                            dravilia.setAddress(device.getAddress());
                            dravilia.setRssi(result.getRssi());
                            scanResults.put(myUuid.toString(), dravilia);
                        }
                    }
                }
            }
        };
    }

    // Returns the first advertised service UUID that is not the shared common one.
    private ParcelUuid findServiceUuid(List<ParcelUuid> parcelUuids) {
        for (ParcelUuid parcelUuid : parcelUuids) {
            if (!parcelUuid.equals(BluetoothLeUuid.COMMON_SERVICE_UUID)){
                return parcelUuid;
            }
        }
        // Null when every listed UUID is the common one, which makes the scan callback drop the
        // advertisement.
        return null;
    }

    /**
     * Also stops the ripple, which ends the visual scanning state when a scan fails.
     */
    private void setStatusText(@StringRes int id) {
        rippleView.stopRipple();
        statusView.setText(id);
    }

    /**
     * Accepts the exact names "dravilia" and "dravilia_demo", or any name starting with "dravilia_".
     */
    private static boolean hasDraviliaName(ScanRecord scanRecord) {
        if (scanRecord == null) {
            return false;
        }
        String name = scanRecord.getDeviceName();
        if (name == null) {
            return false;
        }
        if ("dravilia_demo".equals(name) || "dravilia".equals(name) || name.startsWith("dravilia_")) {
            return true;
        }
        return false;
    }

    private void setScanning(boolean scanning) {
        if (this.scanning != scanning) {
            this.scanning = scanning;
            // getBluetoothLeScanner can return null while Bluetooth is off, and the stop branch
            // checks for that before calling stopScan.
            BluetoothLeScanner bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            if (scanning) {
                // A fresh map for each scan means results from an earlier scan never carry over,
                // and it exists before the callback or the runnables can read it.
                this.scanResults = new HashMap<>();
                handler.postDelayed(scanTimeoutRunnable, scanTimeoutMillis);
                handler.postDelayed(retryRunnable, retryIntervalMillis);
                scanCallback = createScanCallback();
                bluetoothLeScanner.startScan(new ArrayList<>(), this.scanSettings, scanCallback);
            } else {
                handler.removeCallbacks(scanTimeoutRunnable);
                handler.removeCallbacks(retryRunnable);
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(scanCallback);
                }
            }
        }
    }

}
