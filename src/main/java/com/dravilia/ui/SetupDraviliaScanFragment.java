/*
 * Finds nearby Dravilia devices by BLE scan and hands them to the host activity. Tapping the icon
 * calls setScanning(true), which starts the scan with a fresh map and posts two runnables on the
 * fragment's handler: a check every 2 s that ends the scan once any device is in the map, and a
 * timeout. onScanResult filters results by name, service uuid, signal strength and bond state
 * before they enter the map. updateAfterScan then either delivers the map directly or shows the
 * dialog, whose OK comes back through onActivityResult.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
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
import com.dravilia.data.model.ScannedDravilia;
import com.dravilia.ui.widget.MultipleRippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BLE scan for Dravilia advertisements, lasting up to 30 s and keyed by service uuid string. One
 * device goes straight to the activity. Several devices first bring up a confirmation dialog.
 */
public class SetupDraviliaScanFragment extends Fragment {
    ScanResultCallback callback;
    @BindView(R.id.ripple)
    MultipleRippleView rippleView;
    @BindView(R.id.status)
    TextView statusView;
    private BluetoothAdapter bluetoothAdapter;
    private Unbinder unbinder;
    private boolean scanning;
    private ScanCallback scanCallback;
    private HashMap<String, ScannedDravilia> scannedDevices = null;
    /**
     * Fires only if no 2 s check ended the scan first. A device seen after the last check is still
     * delivered instead of the failure text.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setScanning(false);

            if (scannedDevices.size() > 0) {
                updateAfterScan();
            } else {
                showStatus(R.string.ble_setup_status_scan_failed);
            }
        }
    };
    /**
     * Re-posts itself every 2 s while the map is empty. Example: a device seen at 3.1 s is picked
     * up by the check at about 4 s, which stops the scan. Several devices are therefore reported
     * together only when they are found between two checks.
     */
    private Runnable scanRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (scannedDevices.size() > 0) {
                setScanning(false);
                updateAfterScan();
            } else {
                handler.postDelayed(scanRetryRunnable, scanRetryIntervalMillis);
            }
        }
    };
    private final Handler handler = new Handler();
    private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
    private long scanRetryIntervalMillis = TimeUnit.SECONDS.toMillis(2);
    /**
     * Balanced mode. With the empty filter list in setScanning, all advertisements arrive and
     * onScanResult does the filtering.
     */
    private ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build();

    public static SetupDraviliaScanFragment newInstance() {
        Bundle arguments = new Bundle();
        SetupDraviliaScanFragment fragment = new SetupDraviliaScanFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BluetoothManager manager = (BluetoothManager) getActivity().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // setScanning relies on this adapter, so scanning must not start before onActivityCreated.
        bluetoothAdapter = manager.getAdapter();
    }

    // 複数台検出ダイアログでOKが選ばれた場合
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the dialog shown by updateAfterScan. OK passes on every device found, not
        // a single choice.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && callback != null) {
            callback.onScanResults(scannedDevices);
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_setup_scan, container, false);
        this.unbinder = ButterKnife.bind(this, fragmentView);
        TextView messageView = fragmentView.findViewById(R.id.message);
        messageView.setText(R.string.ble_setup_message_scanning);

        TextView detailView = fragmentView.findViewById(R.id.detail);
        detailView.setText(R.string.ble_setup_detail_scanning);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
        // erase scannedDevices
        scannedDevices = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops scanning and both runnables when the screen leaves the foreground, and resets the
        // status text.
        rippleView.stopRipple();
        statusView.setText(R.string.ble_setup_status_init);
        setScanning(false);
    }

    /**
     * Scanning starts from the button whose id is dravilia_icon.
     */
    @OnClick(R.id.dravilia_icon)
    void startScanning() {
        rippleView.startRipple();
        statusView.setText(R.string.ble_setup_status_scanning);
        setScanning(true);
    }

    private void updateAfterScan() {
        rippleView.stopRipple();
        statusView.setText("");
        // An empty map reaches neither branch. Both runnables call this method only when the map
        // is non-empty.
        if (scannedDevices.size() == 1) {
            if (callback != null) {
                callback.onScanResults(scannedDevices);
            }
        } else if (scannedDevices.size() > 1) {
            DraviliaListFragment.MessageDialogFragment dialogFragment = DraviliaListFragment.MessageDialogFragment
                    .newInstance(getActivity(), R.string.ble_setup_plural, R.string.button_label_cancel, null);
            dialogFragment.setTargetFragment(SetupDraviliaScanFragment.this, 1);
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

                // Drops results delivered while scanning is off.
                if (!scanning) {
                    return;
                }

                if (!isDraviliaRecord(result.getScanRecord())) {
                    return;
                }

                List<ParcelUuid> uuidList = result.getScanRecord().getServiceUuids();

                if (uuidList != null && !uuidList.isEmpty()) {
                    ParcelUuid uuid = pickServiceUuid(uuidList);

                    if (uuid == null) {
                        return;
                    }

                    // skip the device that far away
                    if (result.getRssi() < -75) {
                        // -75 itself is kept; -76 or weaker returns here.
                        return;
                    }

                    // Keyed by uuid string, so the first sighting of a device is kept and later
                    // results never update its RSSI.
                    if (!scannedDevices.containsKey(uuid.toString())) {
                        BluetoothDevice device = result.getDevice();
                        // 空やアドレス長0の場合はアドレス取得できないのでなしとする
                        if (device == null || device.getAddress() == null || device.getAddress().length() == 0 || device.getBondState() == BluetoothDevice.BOND_BONDING) {
                            // Devices that are in the middle of bonding are skipped as well.
                            return;
                        }
                        ScannedDravilia dravilia = new ScannedDravilia();
                        dravilia.setUuid(uuid);
                        dravilia.setAddress(device.getAddress());
                        dravilia.setRssi(result.getRssi());
                        scannedDevices.put(uuid.toString(), dravilia);
                    }
                }
            }
        };
    }


    /**
     * Returns the first uuid other than COMMON_SERVICE. Example: [COMMON_SERVICE, X] gives X, and
     * a list holding only COMMON_SERVICE gives null, which makes onScanResult ignore the record.
     */
    private ParcelUuid pickServiceUuid(List<ParcelUuid> serviceUuids) {
        for (ParcelUuid share : serviceUuids) {
            if (share.equals(BluetoothLeUuid.COMMON_SERVICE)) {
                continue;
            }
            return share;
        }
        return null;
    }

    private void showStatus(@StringRes int messageResouceId) {
        rippleView.stopRipple();
        statusView.setText(messageResouceId);
    }

    private void setScanning(boolean isScanning) {
        // A call with the current value does nothing, so onPause and the runnables can call this
        // repeatedly.
        if (scanning != isScanning) {
            scanning = isScanning;
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanning) {
                // getBluetoothLeScanner returns null when Bluetooth is off. The flag is reset so
                // that a later tap can try again.
                if (scanner == null) {
                    scanning = false;
                    showStatus(R.string.ble_setup_status_scan_failed);
                    return;
                }
                List<ScanFilter> scanFilters = new ArrayList<>();
                // Each new scan gets a new map, which drops devices from any earlier scan. The
                // runnables and the scan callback read the map through this field.
                scannedDevices = new HashMap<>();
                handler.postDelayed(scanTimeoutRunnable, scanTimeoutMillis);
                handler.postDelayed(scanRetryRunnable, scanRetryIntervalMillis);

                // 停止時に同じコールバックを渡す必要があるため保持する
                scanCallback = createScanCallback();
                scanner.startScan(scanFilters, scanSettings, scanCallback);
            } else {
                // Removing both runnables keeps a pending timeout or check from firing after the
                // scan has stopped.
                handler.removeCallbacks(scanTimeoutRunnable);
                handler.removeCallbacks(scanRetryRunnable);
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            }
        }
    }

    /**
     * Accepts names that equal "dravilia" or "dravilia_demo" or start with "dravilia_". Records with no
     * name are rejected.
     */
    private static boolean isDraviliaRecord(ScanRecord record) {
        if (record == null) return false;
        String deviceName = record.getDeviceName();
        if (deviceName == null) return false;
        return "dravilia_demo".equals(deviceName) || "dravilia".equals(deviceName)
                || deviceName.startsWith("dravilia_");
    }

    /**
     * Implemented by the host activity. It receives the uuid-keyed map, holding one entry or,
     * after the dialog's OK, several.
     */
    public interface ScanResultCallback {
        void onScanResults(HashMap<String, ScannedDravilia> devices);
    }

}
