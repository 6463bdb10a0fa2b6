/*
 * Runs a three-step autolock setup wizard for one Bluetooth device, carrying the device and its
 * service UUID from the launch intent. createIntent packs a key id, the UUID and the device as
 * extras. onCreate reads the UUID and device from the intent on first creation and from the saved
 * bundle after recreation, and onSaveInstanceState writes them back under the same keys. Step
 * fragments get them through getServiceUuid and getDevice, and each step's next pushes the
 * following step until the third one finishes with RESULT_OK.
 */
package com.dravilia.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.util.LogUtils;

import rx.subscriptions.CompositeSubscription;

public class ActivitySetupAutolock extends BaseActionBarActivity implements
        SetupAutolock1Fragment.Callback,
        SetupAutolock2Fragment.Callback,
        SetupAutolock3Fragment.Callback {

    /**
     * The extra keys must match the ones onCreate reads. The same "dravilia_uuid" and
     * "dravilia_device" keys are reused for the saved-state bundle.
     */
    public static Intent createIntent(Context context, long keyId, ParcelUuid draviliaUuid, BluetoothDevice draviliaDevice) {
        Intent intent = new Intent(context, ActivitySetupAutolock.class);
        intent.putExtra("key_id", keyId);
        intent.putExtra("dravilia_uuid", draviliaUuid);
        intent.putExtra("dravilia_device", draviliaDevice);
        return intent;
    }

    /**
     * Calling addToBackStack before replace is fine, because it marks the whole transaction, so
     * back undoes the replace as a unit.
     */
    private void pushFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment, "content");
        transaction.commit();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "content");
        transaction.commit();
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Both are filled in onCreate before any step fragment can call getServiceUuid or getDevice.
     * After recreation they come only from the saved bundle.
     */
    private ParcelUuid draviliaUuid;
    private BluetoothDevice draviliaDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectContext(this);

        setContentView(R.layout.activity_setup_autolock);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (savedInstanceState == null) {
            intent.getLongExtra("key_id", 0L);
            draviliaUuid = intent.getParcelableExtra("dravilia_uuid");
            draviliaDevice = intent.getParcelableExtra("dravilia_device");
            // The intent must carry dravilia_uuid, because toString on a null value throws.
            LogUtils.setUserInfo(draviliaUuid.toString(), "");
        } else {
            // After recreation the values come from what onSaveInstanceState stored, not from the
            // intent. If either was null when saved, it stays null here.
            draviliaUuid = savedInstanceState.getParcelable("dravilia_uuid");
            draviliaDevice = savedInstanceState.getParcelable("dravilia_device");
        }

        // Step 1 is shown on first creation only; on recreation the restored step stays.
        if (savedInstanceState == null) {
            showFragment(SetupAutolock1Fragment.newInstance());
        }
    }


    @Override
    public ParcelUuid getServiceUuid() {
        return draviliaUuid;
    }

    @Override
    public BluetoothDevice getDevice() {
        return draviliaDevice;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without these two writes, a recreated activity would hand null to the step fragments
        // through the getters.
        outState.putParcelable("dravilia_uuid", draviliaUuid);
        outState.putParcelable("dravilia_device", draviliaDevice);
    }

    @Override
    public void onNextClicked(SetupAutolock1Fragment fragment) {
        pushFragment(SetupAutolock2Fragment.newInstance());
    }

    @Override
    public void onNextClicked(SetupAutolock2Fragment fragment) {
        pushFragment(SetupAutolock3Fragment.newInstance());
    }

    /**
     * The third step is the last one: it returns RESULT_OK to the caller and closes the wizard.
     */
    @Override
    public void onNextClicked(SetupAutolock3Fragment fragment) {
        setResult(RESULT_OK);
        finish();
    }
}
