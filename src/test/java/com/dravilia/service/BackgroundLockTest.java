package com.dravilia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import com.dravilia.JobHost;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.StartApp;
import com.dravilia.util.DraviliaUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import rx.observers.TestSubscriber;

/** Lock and unlock without opening the app: a DRAVILIA_UNLOCK broadcast, DraviliaControllReceiver, DraviliaControllService, a lock and the server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLockTest {

    static ApiServer server;
    Application app;
    ApiServer.User user;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        user = JobHost.signIn(server);
    }

    private DraviliaControllService unlock(FakeLock lock, String version) {
        return send("DRAVILIA_UNLOCK", lock, version);
    }

    private DraviliaControllService send(String action, FakeLock lock, String version) {
        // setPackage keeps the broadcast within this app; the lock id 7 in the extras reappears in
        // the access record the server receives.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("ble_scan_device", lock.device)
                .putExtra("dravilia_name", "Front door")
                .putExtra("dravilia_id", 7L)
                .putExtra("dravilia_uuid", new ParcelUuid(lock.uuid))
                .putExtra("dravilia_version", version)
                .putExtra("ble_controll_from", "W"));
        // Starts the service the broadcast led to and returns that instance, so the test can watch
        // inProgress and retryCount.
        return JobHost.start(DraviliaControllService.class);
    }

    @Test
    public void unlockBroadcastUnlocksAProLockAndTellsTheUser() throws Exception {
        // start() makes the fake lock answer over Bluetooth; a pro lock is paired with version
        // "2.5".
        FakeLock lock = FakeLock.pro(UUID.randomUUID(), "C0:00:00:00:00:02").start();
        DraviliaControllService service = unlock(lock, "2.5");
        StartApp.idleUntil(() -> !service.inProgress);
        assertFalse(lock.locked);
        assertEquals(Collections.singletonList("Front door was unlocked"), JobHost.notifications());
    }

    @Test
    public void unlockBroadcastUnlocksAV1LockAndTellsTheUser() throws Exception {
        FakeLock lock = FakeLock.v1(UUID.randomUUID(), "C0:00:00:00:00:01").start();
        DraviliaControllService service = unlock(lock, "1.5");
        StartApp.idleUntil(() -> !service.inProgress);
        assertFalse(lock.locked);
        assertEquals(Collections.singletonList("Front door was unlocked"), JobHost.notifications());
        // The unlock also sent one access record to the server.
        assertEquals(1, user.accesses.size());
    }

    @Test
    public void lockBroadcastLocksAnOpenV1LockAndTellsTheUser() throws Exception {
        FakeLock lock = FakeLock.v1(UUID.randomUUID(), "C0:00:00:00:00:05").start();
        // Opened first, so the lock command has something to do.
        lock.locked = false;
        DraviliaControllService service = send("DRAVILIA_LOCK", lock, "1.5");
        StartApp.idleUntil(() -> !service.inProgress);
        assertTrue(lock.locked);
        assertEquals(Collections.singletonList("Front door was locked"), JobHost.notifications());
        // Exactly one record: the lock id 7 from the extras, then 0.
        assertEquals(Collections.singletonList("7 0"), user.accesses);
    }

    @Test
    public void aLockThatDoesNotAnswerEndsInTheTimeoutPath() {
        // Never started, so the lock never answers.
        FakeLock lock = FakeLock.pro(UUID.randomUUID(), "C0:00:00:00:00:03");
        DraviliaControllService service = unlock(lock, "2.5");
        // Advances the clock by 70 seconds, enough for every retry to expire: the service gives up
        // after 5, the lock stays locked, and no notification appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(5, service.retryCount);
        assertFalse(service.inProgress);
        assertTrue(lock.locked);
        assertTrue(JobHost.notifications().isEmpty());
    }

    @Test
    public void aLockThatAnswersFailureGivesLockRobotException() throws Exception {
        FakeLock lock = FakeLock.pro(UUID.randomUUID(), "C0:00:00:00:00:04").start();
        // Bypasses the broadcast and service and talks to the lock through a Robot connection
        // directly.
        Robot.Connection connection = JobHost.robot()
                .createConnection(app, lock.device, new ParcelUuid(lock.uuid), DraviliaUtils.Model.DraviliaPro);
        TestSubscriber<Void> unlock = new TestSubscriber<>();
        // Sends 64 zero bytes as the command; the lock answers with a failure, which must arrive
        // as LockRobotException and leave it locked.
        connection.requestUnlock2(new EncryptedData(new byte[64])).subscribe(unlock);
        StartApp.idleUntil(() -> !unlock.getOnErrorEvents().isEmpty());
        assertEquals(Robot.LockRobotException.class, unlock.getOnErrorEvents().get(0).getClass());
        assertTrue(lock.locked);
    }
}
