/*
 * Gives one lock four kinds of key holder on the in-memory server: an owner, an administrator, a
 * time-limited guest and a pending key request. It then opens the users tab and checks the order
 * of the list and the count in its header.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Who holds keys to a lock: the users tab, by role, with pending requests marked and the count in its header. */
@RunWith(RobolectricTestRunner.class)
public class V1LockUsersTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theUsersTabListsKeyHoldersByRole() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-users@user.example", "Passw0rd", "Oda");
        ApiServer.User admin = V1Lock.server.addUser("v1-users-admin@user.example", "Passw0rd", "Aoki");
        ApiServer.User guest = V1Lock.server.addUser("v1-users-guest@user.example", "Passw0rd", "Goto");
        ApiServer.User asking = V1Lock.server.addUser("v1-users-asking@user.example", "Passw0rd", "Kudo");
        MainScreenApi.Key mine = V1Lock.key(me, "Cellar", 0);
        V1Lock.server.mainScreen.share(mine, admin, 1);
        MainScreenApi.Key guests = V1Lock.server.mainScreen.share(mine, guest, 2);
        // The guest key's window runs from an hour ago (3600000 ms) to a day ahead (86400000 ms),
        // so the key is valid when the tab loads.
        guests.keyType = 1;
        guests.startDate = new Date(System.currentTimeMillis() - 3600000);
        guests.endDate = new Date(System.currentTimeMillis() + 86400000);
        // Giving the request a requester makes Kudo appear under Guest marked as waiting, and Kudo
        // counts toward the four users.
        V1Lock.server.v1Lock.addRequest(mine, 2).link.requester = asking;
        DraviliaActivity screen = V1Lock.open(me, "Cellar");

        V1Lock.showTab(screen, 0);
        MainScreen.idleUntil(() -> V1Lock.users(screen).size() == 8);
        // Only the first seven of the eight rows are compared; headings are the rows that start
        // with "#".
        assertEquals(Arrays.asList("# Owner", "Oda", "# Administrator", "Aoki", "# Guest", "Goto", "Kudo (Waiting)"),
                V1Lock.users(screen).subList(0, 7));
        assertEquals("4 users. Tap here to invite someone.", V1Lock.text(screen, R.id.user_count));
    }
}
