/*
 * Gives a V1 key an all-day window on every day of the week except today. On the lock screen, the
 * key must show as unusable, and its button must leave the lock unconnected and locked. A shortcut
 * then reaches the server's key request, and the server must refuse the key there as well.
 */
package com.dravilia.ui;

import android.content.Intent;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rule: a key outside its valid hours is refused, by the app's home and, on a path around it, by the server. */
@RunWith(RobolectricTestRunner.class)
public class KeyOutsideItsHoursTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void aWeeklyKeyIsRefusedOnAnotherDay() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("hours@user.example", "Passw0rd", "Hino");
        MainScreenApi.Key key = V1Lock.key(me, "Studio", 2);
        // every day but today, all day
        key.keyType = 1;
        key.daysOfWeek = new ArrayList<>();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one numbers today from
        // 0 to 6 starting at Sunday, the same range the loop below fills.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int day = 0; day < 7; day++) {
            if (day != today) {
                key.daysOfWeek.add(day);
            }
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        key.startDate = start.getTime();
        // 86,340,000 ms is 23 h 59 min, so the window runs from about midnight today to 23:59.
        key.endDate = new Date(start.getTimeInMillis() + 86340000L);
        FakeLock lock = V1Lock.lock(key).start();
        DraviliaActivity screen = V1Lock.open(me, "Studio");

        MainScreen.idleFor(2000);
        assertEquals("This key cannot be used at this time.", V1Lock.text(screen, R.id.expired_description));
        V1Lock.click(screen, R.id.button);
        MainScreen.idleFor(3000);
        // The button must not even connect to the lock.
        assertFalse(lock.isConnected());
        assertTrue(lock.locked);

        // the shortcut does not look at the hours; the server refuses the key
        Intent shortcut = ShortcutActivity.createIntent(screen, key.lock.id, "Studio", key.lock.uuid, key.lock.version);
        // The lock screen is paused before the shortcut starts, as when the user leaves it.
        V1Lock.screen.pause();
        Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup();
        MainScreen.idleUntil(() -> "Studio could not be locked or unlocked.".equals(V1Lock.toast()));
        assertTrue(lock.locked);
        // The shortcut did ask the server for the key, so the refusal came from the server and not
        // from the app.
        assertTrue(V1Lock.server.requests().contains("POST /v1/encrypted/key"));
    }
}
