/*
 * Tests issuing an organization member an NFC card by holding it to a lock, starting from the
 * settings' add-organization-NFC entry. The first test picks the organization, the lock and the
 * member. It then turns the lock by hand twice, first with no card and then with one, and each
 * turn makes the app upload the lock's log to the member's latest-NFC endpoint. The second test
 * closes the screen during the upload and expects the link to the lock to be dropped.
 */
package com.dravilia.ui;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.SettingsApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiveAMemberAnNfcCardThroughALockTest {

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
    public void organizationLockMemberThenTheCardHeldToTheLock() throws Exception {
        ApiServer.User me = server.addUser("admin@org.example", "Passw0rd", "Ada");
        ApiServer.User bob = server.addUser("bob@org.example", "Passw0rd", "Bob");
        SettingsApi.Organization acme = server.settings.addOrganization("Acme");
        // Acme gets a manager, the admin, and a general member, Bob, who is given the card.
        acme.members.put(me.id, "manager");
        acme.members.put(bob.id, "general");
        MainScreenApi.Key door = server.mainScreen.addKey(me, "Front door", "Dravilia Pro", 0);
        acme.locks.add(door);
        FakeLock lock = SettingsScreens.lock(door);

        MainActivity main = SettingsScreens.tap(server, me, R.id.add_organization_nfc);
        SettingsScreens.yes();
        SettingsScreens.bluetooth();
        SettingsOrganizationNfcActivity screen = SettingsScreens.next(main, SettingsOrganizationNfcActivity.class);
        SettingsScreens.step(screen, SettingsOrganizationNfcSelectFragment.class);
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.organization_name, "Acme");
        SettingsScreens.step(screen, SettingsOrganizationNfcAkerunsFragment.class);
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.name, "Front door");
        SettingsScreens.step(screen, SettingsOrganizationNfcUsersFragment.class);
        RecyclerView users = screen.findViewById(R.id.list);
        SettingsScreens.tapRow(users, R.id.name, "Bob");
        SettingsScreens.step(screen, SettingsOrganizationNfcScanFragment.class);

        // the lock turned by hand has a log but no card: the upload runs and the server says to keep waiting
        lock.turnByHand(false);
        // This endpoint is specific to both the organization and the member, so counting calls to
        // it counts the uploads made for Bob.
        String latest = "POST /v2/organizations/" + acme.id + "/users/" + bob.id + "/nfcs/latest";
        MainScreen.idleUntil(() -> MainScreen.count(server, latest) == 1 && lock.log.isEmpty());
        // With no card in the log, the wizard stays on the scan step.
        SettingsScreens.step(screen, SettingsOrganizationNfcScanFragment.class);

        lock.holdCard(new byte[] {0x04, 0x11, 0x22, 0x33});
        // The second turn carries the card and leads to a second upload.
        MainScreen.idleUntil(() -> MainScreen.count(server, latest) == 2);
        List<SettingsApi.Card> cards = server.settings.cardsOf(bob.id);
        assertEquals(1, cards.size());
        // The expected serial is "01" followed by the held bytes 04 11 22 33 written in hex.
        assertEquals("0104112233", cards.get(0).serialId);
        assertEquals("organization", cards.get(0).ownerType);
        assertEquals(acme.id, cards.get(0).ownerId);
        // After the card is saved the wizard returns to the member list. The list is looked up
        // again there, and the member's NFC id must show the new serial.
        SettingsScreens.step(screen, SettingsOrganizationNfcUsersFragment.class);
        RecyclerView again = screen.findViewById(R.id.list);
        MainScreen.idleUntil(() -> SettingsScreens.texts(again, R.id.nfc_id).contains("0104112233"));
    }

    @Test
    public void leavingTheScanDuringTheLogUploadLetsGoOfTheLock() throws Exception {
        ApiServer.User me = server.addUser("leave@org.example", "Passw0rd", "Lea");
        SettingsApi.Organization beta = server.settings.addOrganization("Beta");
        beta.members.put(me.id, "manager");
        MainScreenApi.Key door = server.mainScreen.addKey(me, "Back door", "Dravilia Pro", 0);
        beta.locks.add(door);
        FakeLock lock = SettingsScreens.lock(door);

        MainActivity main = SettingsScreens.tap(server, me, R.id.add_organization_nfc);
        SettingsScreens.yes();
        SettingsScreens.bluetooth();
        // The activity is built through its own controller here, so the test can pause, stop and
        // destroy it.
        ActivityController<SettingsOrganizationNfcActivity> controller =
                Robolectric.buildActivity(SettingsOrganizationNfcActivity.class, MainScreen.nextStarted(main)).setup();
        SettingsOrganizationNfcActivity screen = controller.get();
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.organization_name, "Beta");
        SettingsScreens.step(screen, SettingsOrganizationNfcAkerunsFragment.class);
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.name, "Back door");
        SettingsScreens.step(screen, SettingsOrganizationNfcUsersFragment.class);
        SettingsScreens.tapRow(screen.findViewById(R.id.list), R.id.name, "Lea");
        SettingsScreens.step(screen, SettingsOrganizationNfcScanFragment.class);

        // the user closes the screen right after the app asked the lock for its log: the link is let go
        lock.turnByHand(false);
        // Steps the main looper one task at a time with a 1 ms pause, for at most 5000 passes,
        // until the lock has received a write beginning with 0x0d. The mask reads that first byte
        // as unsigned.
        for (int i = 0; i < 5000 && lock.writes.stream().noneMatch(w -> (w[0] & 0xff) == 0x0d); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        // The link must still be up at this point, or its later drop would prove nothing.
        assertTrue(lock.isConnected());
        controller.pause().stop().destroy();
        // Tearing the activity down must end the connection to the lock.
        MainScreen.idleUntil(() -> !lock.isConnected());
    }
}
