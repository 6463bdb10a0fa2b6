package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravilia.R;
import com.dravilia.service.DraviliaDfuService;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A Pro lock's firmware update from its settings: the image comes from the server, the DFU service
 * gets it for the lock in bootloader mode, and the lock's new version goes back to the server. The
 * DFU service's outcome reaches the screen as the DFU library broadcasts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Dravilia2FwUpdateActivity openUpdate(ProLockSettings pro) throws Exception {
        pro.openSettings();
        // the server now offers an update: the settings reload the key on their next resume
        pro.key.lock.dfuRequired = true;
        int loads = MainScreen.count(server, "GET /v2/keys/" + pro.key.id);
        pro.settingsController.pause().resume();
        ProLockSettings.waitFor(() -> MainScreen.count(server, "GET /v2/keys/" + pro.key.id) > loads);
        MainScreen.idleFor(1000);
        ProLockSettings.click(pro.settings, R.id.firmware_update_title);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        ProLockSettings.waitFor(() -> Shadows.shadowOf(pro.settings).peekNextStartedActivity() != null);
        Dravilia2FwUpdateActivity update = ProLockSettings.open(Dravilia2FwUpdateActivity.class, pro.settings);
        ProLockSettings.waitFor(() -> update.findViewById(R.id.firmware_update_layout).getVisibility() == View.VISIBLE);
        pro.lock.name = "psboot_office";
        pro.lock.rssi = -40;
        return update;
    }

    /** Taps "Update now" and returns the DFU service's start, checking it carries the server's image for the lock. */
    private static Intent update(ProLockSettings pro, Dravilia2FwUpdateActivity update) throws Exception {
        ProLockSettings.click(update, R.id.exec_update);
        Intent[] dfu = new Intent[1];
        ProLockSettings.waitFor(() -> {
            for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (DraviliaDfuService.class.getName().equals(i.getComponent().getClassName())) {
                    dfu[0] = i;
                }
            }
            return dfu[0] != null;
        });
        assertEquals(pro.lock.device.getAddress(), dfu[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertArrayEquals(server.proMaintenance.imageZip(pro.key.lock),
                Files.readAllBytes(new File(dfu[0].getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
        return dfu[0];
    }

    private static void broadcast(ProLockSettings pro, Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, pro.lock.device.getAddress()));
        MainScreen.idle();
    }

    private static void finishUpdate(ProLockSettings pro, Dravilia2FwUpdateActivity update) throws Exception {
        pro.lock.minor = 8;
        broadcast(pro, new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        ProLockSettings.waitFor(update::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(update).getResultCode());
        assertTrue(pro.record.dfuReports.contains("12"));
        assertTrue(pro.record.dfuReports.contains("13"));
        assertTrue(pro.record.dfuReports.contains("14 2.8"));
        assertEquals("2.8.0", pro.key.lock.version);
    }

    @Test
    public void updateTheLockFirmware() throws Exception {
        ProLockSettings pro = ProLockSettings.create(server, "dfu@user.example");
        Dravilia2FwUpdateActivity update = openUpdate(pro);
        update(pro, update);
        finishUpdate(pro, update);
    }

    @Test
    public void anUpdateThatFailsIsRetried() throws Exception {
        ProLockSettings pro = ProLockSettings.create(server, "dfu-retry@user.example");
        Dravilia2FwUpdateActivity update = openUpdate(pro);
        update(pro, update);
        broadcast(pro, new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        assertTrue(ProLockSettings.dialogText(update, "alert").contains(update.getString(R.string.dravilia2_settings_firmware_update_failure_message)));
        ProLockSettings.clickInDialog(update, "alert", R.id.ok);
        update(pro, update);
        finishUpdate(pro, update);
    }
}
