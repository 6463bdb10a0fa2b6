/*
 * Runs a two-step Bluetooth setup in one fragment container: a scan fragment first, then a pairing
 * fragment built from the scan results, with a switch back to scanning when a retry is asked for.
 * Both fragments report back through the callback interfaces this activity implements. A
 * successful pairing ends the activity with the UUID, device and settings in the result intent,
 * and callers read them back with the static getters, whose keys match the ones onPaired writes.
 * Scan results that arrive after state is saved are queued and replayed in onResume.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.R;
import com.dravilia.data.model.Dravilia0;
import com.dravilia.data.model.Dravilia2Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupDravilia2PairingActivity extends BaseActionBarActivity implements SetupDravilia2ScanFragment.ScanResultCallback, SetupDravilia2PairingFragment.PairingResultCallback
{
    /**
     * Fragment swaps held back by onScanResults while state is saved; onResume runs them in
     * arrival order and then empties the list.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<Runnable>();

    public static Intent createIntent(Context context)
    {
        return new Intent(context, SetupDravilia2PairingActivity.class);
    }

    public static BluetoothDevice getDevice(Intent data)
    {
        return data.getParcelableExtra("device");
    }

    public static ParcelUuid getUuid(Intent data)
    {
        return data.getParcelableExtra("uuid");
    }


    @Override
    public void onScanResults(HashMap<String, Dravilia0> akeruns)
    {
        FragmentManager fm = getSupportFragmentManager();
        // After the state is saved the change waits for the next onResume.
        if (fm.isStateSaved())
        {
            // The lambda calls this method again, so on replay the state check runs anew and the
            // swap is committed then.
            pendingRunnables.add(() -> onScanResults(akeruns));
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace rather than add, so the scan fragment leaves the container; both steps use the
        // same tag "main".
        transaction.replace(R.id.fragment_container, SetupDravilia2PairingFragment.createWithAkeruns(akeruns), "main");
        transaction.commit();
        getSupportActionBar().setTitle("");
    }

    @Override
    public void onRetryRequested()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, SetupDravilia2ScanFragment.newInstance(), "main");
        transaction.commit();
        getSupportActionBar().setTitle(R.string.title_activity_setup2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_dravilia2_pairing);
        ButterKnife.bind(this);

        // Only a fresh start adds the scan fragment; after recreation the fragment manager
        // restores whichever fragment was in the container.
        if (savedInstanceState == null)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, SetupDravilia2ScanFragment.newInstance(), "main");
            transaction.commit();
        }
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asks the user to turn Bluetooth on; the request is sent both when Bluetooth is off and
        // when no adapter exists.
        if (btAdapter == null || !btAdapter.isEnabled())
        {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each queued swap runs now that state is no longer saved, and clearing afterwards keeps
        // any of them from running twice.
        for (Runnable runnable : pendingRunnables)
            runnable.run();
        pendingRunnables.clear();
    }

    public static Dravilia2Settings getSettings(Intent data)
    {
        return data.getParcelableExtra("settings");
    }

    @Override
    public void onPaired(ParcelUuid uuid, BluetoothDevice device, Dravilia2Settings settings)
    {
        Intent data = new Intent();
        data.putExtra("uuid", uuid);
        data.putExtra("device", device);
        data.putExtra("settings", settings);
        // The caller reads these extras back with getUuid, getDevice and getSettings on the intent
        // its result handler receives.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
