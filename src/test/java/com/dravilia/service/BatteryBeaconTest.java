/*
 * Checks that a battery beacon seen by BLEService's background scan ends up as a saved battery
 * level. A lock linked to the battery's UUID is stored through the Robot first, marked as a Wear
 * lock so the scan keeps running. The test then starts the service and feeds a forged iBeacon
 * advertisement to every active scan until a battery item appears. The expected level follows from
 * the raw value and the battery version stored with the lock.
 */
package com.dravilia.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.dravilia.JobHost;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.data.model.WakarunBatteryItem;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Background scanning: BLEService's AltBeacon scanner picks up a battery beacon, and its level is saved. */
@RunWith(RobolectricTestRunner.class)
public class BatteryBeaconTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An iBeacon advertisement: the battery's UUID, its raw voltage as the major. */
    static byte[] batteryBeacon(UUID uuid, int voltage) {
        // 30 bytes: a flags record (2, 1, 6), then a manufacturer record of 26 bytes: type 0xff,
        // company 0x004c little-endian, iBeacon type 0x02 and length 0x15. Its 21 payload bytes
        // are the 16 UUID bytes, the major, a minor of 1 and a TX power of -59; the short cast
        // wraps voltages above 65535.
        return ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15})
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
                .putShort((short) voltage).putShort((short) 1).put((byte) -59).array();
    }

    @Test
    public void aScannedBatteryBeaconsLevelIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Scanning needs an enabled adapter and the fine-location permission, both granted in the
        // shadows here.
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JobHost.signIn(server);
        Robot robot = JobHost.robot();
        UUID battery = UUID.randomUUID();
        DraviliaInfoItem item = new DraviliaInfoItem();
        item.setId(3);
        item.setUuid(new ParcelUuid(UUID.randomUUID()));
        item.setWakarunUuid(new ParcelUuid(battery));
        // The version that selects how the raw major becomes a percentage.
        item.setWakarunVersion("1.3");
        // A Wear lock keeps the scanner running.
        item.setAndroidWear(true);
        robot.updateDraviliaInfoItem(item);

        BLEService.startBleService(app);
        JobHost.start(BLEService.class);
        BluetoothDevice beacon = adapter.getRemoteDevice("C0:00:00:00:00:10");
        byte[] advertisement = batteryBeacon(battery, 150);
        // At most 50 rounds; each feeds the advertisement, runs 500 ms of main-looper time and
        // sleeps 20 ms for background threads, stopping as soon as an item is saved.
        for (int i = 0; i < 50 && robot.getWakarunBatteryItems().isEmpty(); i++) {
            // Iterates over a copy, because a callback may stop or start scans while the list is
            // being walked.
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans())) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                        new ScanResult(beacon, ScanRecord.parseFromBytes(advertisement), -60, SystemClock.elapsedRealtimeNanos()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }

        List<WakarunBatteryItem> saved = robot.getWakarunBatteryItems();
        assertEquals(1, saved.size());
        // The battery item is named by the beacon's UUID string.
        assertEquals(battery.toString(), saved.get(0).getName());
        // raw 150 from a 1.3 battery: 150 * 18 = 2700 mV, (2700 - 1800) * 100 / 1300 = 69 %
        assertEquals(69, saved.get(0).getLevel());
    }
}
