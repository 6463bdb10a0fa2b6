/*
 * Checks that opening a row's SwipeLayout fully on the main screen's key list starts
 * UnlockActivity, which unlocks a Pro lock only when the key's dates and weekdays allow it. V1Lock
 * starts and stops the servers once for the class, and each test adds its own user, keys and
 * FakeLock. Keys are edited in place after addKey to set the lock version, key type and allowed
 * window, always before MainScreen.start. Results are read from the FakeLock's locked flag, the
 * intents the main screen started, and counts of POST /v2/encrypted/key in the server log.
 */
package com.dravilia.ui;

import android.content.ComponentName;
import android.content.Intent;

import com.daimajia.swipe.SwipeLayout;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Slide to unlock: a full swipe on a Pro lock's row in the key list unlocks it over Bluetooth, from a small screen over the list, within the key's hours only. */
@RunWith(RobolectricTestRunner.class)
public class SlideToUnlockTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void aFullSwipeUnlocksWithinTheKeysHours() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("slide@user.example", "Passw0rd", "Suda");
        MainScreenApi.Key key = V1Lock.server.mainScreen.addKey(me, "Office", "Dravilia Pro", 2);
        key.lock.version = "2.5.0";
        key.keyType = 1;
        // One day is 86400000 ms, so the key runs from yesterday to tomorrow and now falls inside
        // it.
        key.startDate = new Date(System.currentTimeMillis() - 86400000L);
        key.endDate = new Date(System.currentTimeMillis() + 86400000L);
        // The FakeLock takes the UUID the server gave this key's lock, so the app finds it for
        // this row.
        FakeLock lock = FakeLock.pro(UUID.fromString(key.lock.uuid), "C3:00:00:00:00:01").start();
        MainActivity main = MainScreen.start(V1Lock.server, me);
        V1Lock.bluetoothOn();

        SwipeLayout row = (SwipeLayout) MainScreen.row(main, "Office");
        // open(false, true) opens the row fully without animation and with listeners notified, as
        // a full swipe would.
        row.open(false, true);
        MainScreen.idle();
        UnlockActivity unlock = V1Lock.next(main, UnlockActivity.class);
        // The order is checked in steps: the lock opens, then the toast shows, then the screen
        // finishes.
        MainScreen.idleUntil(() -> !lock.locked);
        MainScreen.idleUntil(() -> "Unlocked.".equals(V1Lock.toast()));
        MainScreen.idleUntil(unlock::isFinishing);
        assertTrue(V1Lock.server.requests().contains("POST /v2/encrypted/key"));
    }

    @Test
    public void aFullSwipeOutsideTheKeysHoursOpensNothing() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("lapsed@user.example", "Passw0rd", "Ueda");
        // ended two days ago
        MainScreenApi.Key lapsed = V1Lock.server.mainScreen.addKey(me, "Office", "Dravilia Pro", 2);
        lapsed.keyType = 1;
        // From five days ago to two days ago, so the key has already ended.
        lapsed.startDate = new Date(System.currentTimeMillis() - 5 * 86400000L);
        lapsed.endDate = new Date(System.currentTimeMillis() - 2 * 86400000L);
        // tomorrow only (Sunday as 0), all day
        MainScreenApi.Key weekly = V1Lock.server.mainScreen.addKey(me, "Studio", "Dravilia Pro", 2);
        weekly.keyType = 1;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so % 7 gives tomorrow with Sunday as
        // 0: on a Sunday, 1 % 7 is 1 (Monday); on a Saturday, 7 % 7 is 0 (Sunday).
        weekly.daysOfWeek.add(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        weekly.startDate = start.getTime();
        // 86340000 ms is 23 h 59 min, so the window covers today from midnight, on a weekday that
        // is not today.
        weekly.endDate = new Date(start.getTimeInMillis() + 86340000L);
        // recurring, tomorrow only: the app lets it through, the server refuses it
        MainScreenApi.Key recurring = V1Lock.server.mainScreen.addKey(me, "Garage", "Dravilia Pro", 2);
        recurring.keyType = 2;
        recurring.daysOfWeek.addAll(weekly.daysOfWeek);
        recurring.startDate = weekly.startDate;
        recurring.endDate = weekly.endDate;
        lapsed.lock.version = weekly.lock.version = recurring.lock.version = "2.5.0";
        // Only the Garage key's lock exists; Office and Studio have none.
        FakeLock lock = FakeLock.pro(UUID.fromString(recurring.lock.uuid), "C3:00:00:00:00:02").start();
        MainActivity main = MainScreen.start(V1Lock.server, me);

        // Bluetooth is still off here, and one second of idle after each swipe gives any start
        // time to happen.
        for (String room : new String[] {"Office", "Studio"}) {
            ((SwipeLayout) MainScreen.row(main, room)).open(false, true);
            MainScreen.idleFor(1000);
        }
        // Drains every started intent and checks that none of them opened UnlockActivity.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(main, UnlockActivity.class), started.getComponent());
        }

        V1Lock.bluetoothOn();
        ((SwipeLayout) MainScreen.row(main, "Garage")).open(false, true);
        MainScreen.idle();
        UnlockActivity unlock = V1Lock.next(main, UnlockActivity.class);
        MainScreen.idleUntil(unlock::isFinishing);
        // The app started the screen and asked the server, but the lock stayed locked.
        assertTrue(lock.locked);
        assertEquals(3, MainScreen.count(V1Lock.server, "POST /v2/encrypted/key"));
    }

    @Test
    public void aLockLostWhileARefusedUnlockWaitsToRetryEndsTheScreen() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("gone@user.example", "Passw0rd", "Oda");
        // recurring, tomorrow only: the server refuses it
        MainScreenApi.Key key = V1Lock.server.mainScreen.addKey(me, "Shed", "Dravilia Pro", 2);
        key.lock.version = "2.5.0";
        key.keyType = 2;
        key.daysOfWeek.add(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7);
        FakeLock lock = FakeLock.pro(UUID.fromString(key.lock.uuid), "C3:00:00:00:00:03").start();
        MainActivity main = MainScreen.start(V1Lock.server, me);
        V1Lock.bluetoothOn();

        ((SwipeLayout) MainScreen.row(main, "Shed")).open(false, true);
        MainScreen.idle();
        UnlockActivity unlock = V1Lock.next(main, UnlockActivity.class);
        // At most 200 rounds, each idling the looper 100 ms and sleeping 50 ms of real time so
        // work on real threads can move on, until the first refusal counts a retry.
        for (int i = 0; i < 200 && unlock.retryCount == 0; i++) {
            MainScreen.idleFor(100);
            Thread.sleep(50);
        }
        assertEquals(1, unlock.retryCount);
        // the lock goes out of reach within the 500 ms before the retry
        int asked = MainScreen.count(V1Lock.server, "POST /v2/encrypted/key");
        lock.stop();
        MainScreen.idleUntil(unlock::isFinishing);
        // One more second of idle covers the 500 ms before the retry, so a retry that still ran
        // would show in the count.
        MainScreen.idleFor(1000);
        assertEquals(asked, MainScreen.count(V1Lock.server, "POST /v2/encrypted/key"));
    }
}
