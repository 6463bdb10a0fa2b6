/*
 * Clicks the Remote Wi-Fi entry twice on the same settings screen: once before any bridge exists
 * and once after the server has one for the key. The first click only shows a toast. The second
 * opens Dravilia2RemoteWifiActivity. Counting the server's tsunagun GETs shows that each click
 * asks the server again.
 */
package com.dravilia.ui;

import android.content.Intent;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The v1 settings' Remote Wi-Fi entry: the lock's Remote bridge, once the server names it, opens the bridge's Wi-Fi setup. */
@RunWith(RobolectricTestRunner.class)
public class V1LockRemoteWifiEntryTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theEntryOpensTheBridgesWifiSetupOrSaysThereIsNone() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-wifi@user.example", "Passw0rd", "Oda");
        MainScreenApi.Key key = V1Lock.key(me, "Hall", 0);
        DraviliaActivity screen = V1Lock.open(me, "Hall");
        DraviliaSettingsActivity settings = V1Lock.settings(screen);

        V1Lock.click(settings, R.id.remote_wifi);
        // With no bridge, the click only toasts, and no activity is started.
        MainScreen.idleUntil(() -> "No Remote is linked to this lock.".equals(V1Lock.toast()));
        assertNull(Shadows.shadowOf(settings).peekNextStartedActivity());

        // The bridge is added while the settings stay open, so the second click must learn of it
        // from the server.
        V1Lock.server.lockScreen.addBridge(key, UUID.randomUUID());
        V1Lock.click(settings, R.id.remote_wifi);
        MainScreen.idleUntil(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        Intent wifi = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Dravilia2RemoteWifiActivity.class.getName(), wifi.getComponent().getClassName());
        // Two tsunagun GETs for two clicks: the bridge is looked up on each click, which is why
        // the second click sees the bridge added in between.
        assertEquals(2, MainScreen.count(V1Lock.server, "GET /v2/akeruns/" + key.lock.id + "/tsunagun"));
    }
}
