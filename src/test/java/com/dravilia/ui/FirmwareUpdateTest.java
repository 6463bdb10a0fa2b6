package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravilia.R;
import com.dravilia.service.DraviliaDfuService;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.ShadowDfuArchive;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A Pro lock's firmware update from its settings: the image comes from the server, the DFU service
 * (run as Android runs a started service) jumps the lock into its bootloader and sends it the image
 * over Secure DFU, and the lock's new version goes back to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "no.nordicsemi.android.dfu.internal", shadows = ShadowDfuArchive.class)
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

    private final List<ServiceController<DraviliaDfuService>> dfuRuns = new ArrayList<>();

    @After
    public void stopDfuRuns() {
        for (ServiceController<DraviliaDfuService> run : dfuRuns) {
            run.destroy();
        }
    }

    private Dravilia2FwUpdateActivity openUpdate(ProLockSettings pro) throws Exception {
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
        return update;
    }

    /** The DFU service's next start, if any. */
    private static Intent nextDfuStart() {
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && DraviliaDfuService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, running each start of the DFU service (it restarts itself for the bootloader). */
    private void waitRunningDfu(BooleanSupplier condition) throws InterruptedException {
        ProLockSettings.waitFor(() -> {
            Intent start = nextDfuStart();
            if (start != null) {
                dfuRuns.add(Robolectric.buildService(DraviliaDfuService.class, start).create().startCommand(0, dfuRuns.size() + 1));
            }
            return condition.getAsBoolean();
        });
    }

    /** Taps "Update now", checks the DFU service's start carries the server's image for the lock, and runs it. */
    private void update(ProLockSettings pro, Dravilia2FwUpdateActivity update) throws Exception {
        ProLockSettings.click(update, R.id.exec_update);
        Intent[] dfu = new Intent[1];
        ProLockSettings.waitFor(() -> dfu[0] != null || (dfu[0] = nextDfuStart()) != null);
        assertEquals(pro.lock.device.getAddress(), dfu[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertArrayEquals(server.proMaintenance.imageZip(pro.key.lock),
                Files.readAllBytes(new File(dfu[0].getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
        dfuRuns.add(Robolectric.buildService(DraviliaDfuService.class, dfu[0]).create().startCommand(0, dfuRuns.size() + 1));
    }

    private void finishUpdate(ProLockSettings pro, Dravilia2FwUpdateActivity update) throws Exception {
        waitRunningDfu(update::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(update).getResultCode());
        assertArrayEquals(pro.record.image, pro.lock.dfuImage);
        assertEquals(8, pro.lock.minor);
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
        // the lock drops the link halfway through the image, once
        pro.lock.dropDfuAfter = pro.record.image.length / 2;
        update(pro, update);
        waitRunningDfu(() -> update.getSupportFragmentManager().findFragmentByTag("alert") != null);
        assertTrue(pro.lock.bootloader);
        assertTrue(ProLockSettings.dialogText(update, "alert").contains(update.getString(R.string.dravilia2_settings_firmware_update_failure_message)));
        ProLockSettings.clickInDialog(update, "alert", R.id.ok);
        update(pro, update);
        finishUpdate(pro, update);
    }
}
