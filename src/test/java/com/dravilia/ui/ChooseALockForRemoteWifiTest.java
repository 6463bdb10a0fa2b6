/*
 * Checks the settings path for a lock's remote Wi-Fi. The user picks an organization and then a
 * lock, the app requests that lock's tsunagun endpoint, and it hands off to
 * Dravilia2RemoteWifiActivity. Each test seeds the server with organizations, membership roles, a
 * Pro key in an organization's locks, and a bridge for that key. The first test checks that the
 * organization list leaves out the one where the user's role is general. The second recreates the
 * activity while the lock list shows, and checks that the list and the hand-off still work
 * afterwards.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.SettingsApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChooseALockForRemoteWifiTest {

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
    public void theLocksRemoteOpensItsWifiSetup() throws Exception {
        ApiServer.User me = server.addUser("wifi@org.example", "Passw0rd", "Wade");
        SettingsApi.Organization managed = server.settings.addOrganization("Acme");
        // The super_manager role makes this organization appear in the list; the second test shows
        // that manager does too.
        managed.members.put(me.id, "super_manager");
        server.settings.addOrganization("Guests only").members.put(me.id, "general");
        MainScreenApi.Key office = server.mainScreen.addKey(me, "Office", "Dravilia Pro", 0);
        // The key must be in the organization's locks to appear in the lock list after the
        // organization is chosen.
        managed.locks.add(office);
        // The bridge is given a random id. The request checked below uses the key's lock id, not
        // this bridge id.
        server.lockScreen.addBridge(office, UUID.randomUUID());

        SettingsRemoteWifiActivity screen = SettingsScreens.next(SettingsScreens.tap(server, me, R.id.remote_wifi),
                SettingsRemoteWifiActivity.class);
        SettingsScreens.step(screen, SettingsRemoteWifiOrganizationsFragment.class);
        // The organization list fills after a server reply, so the test waits for rows before
        // reading them.
        MainScreen.idleUntil(() -> !SettingsScreens.texts(screen.findViewById(R.id.list), R.id.organization_name).isEmpty());
        // Only one organization is listed: the one where this user's role is general is left out.
        assertEquals("[Acme]", SettingsScreens.texts(screen.findViewById(R.id.list), R.id.organization_name).toString());
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.organization_name, "Acme");
        SettingsScreens.step(screen, SettingsRemoteWifiAkerunsFragment.class);
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.name, "Office");

        // Choosing a lock finishes this screen once the endpoint request is done, and starts the
        // next one.
        MainScreen.idleUntil(screen::isFinishing);
        assertTrue(server.requests().contains("GET /v2/akeruns/" + office.lock.id + "/tsunagun"));
        assertEquals(Dravilia2RemoteWifiActivity.class.getName(), MainScreen.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void turningTheScreenOnTheLockListKeepsIt() throws Exception {
        ApiServer.User me = server.addUser("turn@org.example", "Passw0rd", "Tess");
        SettingsApi.Organization beta = server.settings.addOrganization("Beta");
        beta.members.put(me.id, "manager");
        MainScreenApi.Key annex = server.mainScreen.addKey(me, "Annex", "Dravilia Pro", 0);
        beta.locks.add(annex);
        server.lockScreen.addBridge(annex, UUID.randomUUID());

        // A controller is needed so the activity can be recreated. It is built from the intent
        // that the settings tap started.
        ActivityController<SettingsRemoteWifiActivity> controller = Robolectric.buildActivity(SettingsRemoteWifiActivity.class,
                MainScreen.nextStarted(SettingsScreens.tap(server, me, R.id.remote_wifi))).setup();
        SettingsScreens.tapRow(controller.get().findViewById(R.id.list), R.id.organization_name, "Beta");
        SettingsScreens.step(controller.get(), SettingsRemoteWifiAkerunsFragment.class);
        // After recreate(), the controller holds the new activity instance, and the lock list
        // fragment is expected to come back with it.
        SettingsRemoteWifiActivity screen = controller.recreate().get();
        // The step is repeated on the rebuilt instance, since its fragment is a new object.
        SettingsScreens.step(screen, SettingsRemoteWifiAkerunsFragment.class);
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.name, "Annex");
        MainScreen.idleUntil(screen::isFinishing);
        assertEquals(Dravilia2RemoteWifiActivity.class.getName(), MainScreen.nextStarted(screen).getComponent().getClassName());
    }
}
