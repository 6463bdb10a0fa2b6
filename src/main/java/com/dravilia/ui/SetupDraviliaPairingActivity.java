/*
 * Hosts the device setup flow. It starts with a scan fragment, swaps in a pairing fragment built
 * from the scan's device map, and finishes with the chosen UUID and device as its result. Scan
 * results can arrive after the state has been saved, so the swap is queued then and replayed in
 * onResume. A retry puts the scan fragment back, and callers read the result through getUuid and
 * getDevice.
 */
package com.dravilia.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.R;
import com.dravilia.data.model.ScannedDravilia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupDraviliaPairingActivity extends BaseActionBarActivity implements
        SetupDraviliaScanFragment.ScanResultCallback,
        SetupDraviliaPairingFragment.PairingResultCallback {
    static final String EXTRA_UUID = "uuid";
    static final String EXTRA_DEVICE = "device";

    /**
     * Holds fragment swaps that were requested while state was saved; they are run and cleared in
     * onResume.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, SetupDraviliaPairingActivity.class);
    }

    /**
     * Reads the extra written by onPairingConfirmed; it returns null if the intent does not carry
     * it.
     */
    public static BluetoothDevice getDevice(Intent resultIntent) {
        return resultIntent.getParcelableExtra(EXTRA_DEVICE);
    }

    public static ParcelUuid getUuid(Intent resultIntent) {
        return resultIntent.getParcelableExtra(EXTRA_UUID);
    }

    @Override
    public void onPairingConfirmed(ParcelUuid uuid, BluetoothDevice device) {
        Intent result = new Intent();
        result.putExtra(EXTRA_UUID, uuid);
        result.putExtra(EXTRA_DEVICE, device);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onScanResults(final HashMap<String, ScannedDravilia> akeruns) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, SetupDraviliaPairingFragment.createWithDevices(akeruns), "main");
                transaction.commit();
                getSupportActionBar().setTitle("");
            }
        };
        // Committing a transaction after state is saved throws, so the replacement waits for the
        // next onResume.
        if (getSupportFragmentManager().isStateSaved()) {
            pendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void onRetryRequested() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, SetupDraviliaScanFragment.newInstance(), "main");
        transaction.commit();
        getSupportActionBar().setTitle(R.string.title_activity_setup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_dravilia_pairing);
        ButterKnife.bind(this);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second one in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, SetupDraviliaScanFragment.newInstance(), "main");
            transaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the queued swaps in the order they arrived, now that state is no longer saved.
        for (Runnable action : pendingActions) {
            action.run();
        }
        pendingActions.clear();
    }
}
