/*
 * Tests the V1 lock pairing screen opened from the setup checklist. The first test starts two
 * decoy locks beside the target, one with a signal of -90 and one under another name. It taps the
 * lock icon and expects the pairing to write to the target, register it once and return it to the
 * checklist, which then moves on to the prepare step. The second test turns Bluetooth off and
 * expects the scan-failed status.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.ParcelUuid;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindAndPairALockTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theNearestLockIsFoundPairedAndHandedToTheChecklist() throws Exception {
        ApiServer.User me = server.addUser("pair@user.example", "Passw0rd", "Pia");
        FakeLock far = FakeLock.v1(UUID.randomUUID(), "C0:22:00:00:00:01");
        far.rssi = -90;
        far.start();
        FakeLock other = FakeLock.v1(UUID.randomUUID(), "C0:22:00:00:00:02");
        other.name = "other_lock";
        other.start();
        FakeLock lock = SetupFlow.v1Lock();
        SetupFlow flow = SetupFlow.start(server, me, lock);

        ActivityController<SetupDraviliaPairingActivity> pairing = flow.open(R.id.button_01, SetupDraviliaPairingActivity.class);
        assertEquals("Tap the lock icon to search.", SetupFlow.text(pairing.get(), R.id.status));
        SetupFlow.click(pairing.get(), R.id.dravilia_icon);
        assertEquals("Searching…", SetupFlow.text(pairing.get(), R.id.status));
        // The finish button appearing marks a successful pairing, and the retry button staying
        // hidden rules out a failed one.
        MainScreen.idleUntil(() -> SetupFlow.visible(pairing.get(), R.id.finish_button));
        assertFalse(SetupFlow.visible(pairing.get(), R.id.retry_button));
        // At least one write must have reached the target, and the server must have seen exactly
        // one lock registration.
        assertTrue(lock.writes.size() > 0);
        assertEquals(1, MainScreen.count(server, "POST /v1/encrypted/dravilia"));

        SetupFlow.click(pairing.get(), R.id.finish_button);
        Activity done = pairing.get();
        assertTrue(done.isFinishing());
        // The result intent is compared with the target's own uuid and address, which shows the
        // decoys were passed over.
        Intent result = Shadows.shadowOf(done).getResultIntent();
        assertEquals(new ParcelUuid(lock.uuid), SetupDraviliaPairingActivity.getUuid(result));
        assertEquals(lock.device.getAddress(), SetupDraviliaPairingActivity.getDevice(result).getAddress());

        // the checklist goes on to describing the mounting, for this lock
        flow.back(pairing);
        // Once the pairing screen returns, the checklist starts the prepare screen next and hands
        // it the same uuid.
        Intent prepare = MainScreen.nextStarted(flow.activity());
        assertEquals(ActivitySetupPrepare.class.getName(), prepare.getComponent().getClassName());
        assertEquals(new ParcelUuid(lock.uuid), prepare.getParcelableExtra("uuid"));
    }

    @Test
    public void aSearchWithBluetoothOffSaysItFailed() throws Exception {
        SetupFlow flow = SetupFlow.start(server, server.addUser("off@user.example", "Passw0rd", "Olaf"), SetupFlow.v1Lock());
        ActivityController<SetupDraviliaPairingActivity> pairing = flow.open(R.id.button_01, SetupDraviliaPairingActivity.class);
        // Bluetooth off, and no scanning while it is off
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);

        SetupFlow.click(pairing.get(), R.id.dravilia_icon);
        // With scanning impossible, the status reads the scan-failed string instead of
        // "Searching…".
        assertEquals(pairing.get().getString(R.string.ble_setup_status_scan_failed), SetupFlow.text(pairing.get(), R.id.status));
    }
}
