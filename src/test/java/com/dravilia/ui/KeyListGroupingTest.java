/*
 * Gives one user seven keys that differ in role, lock type, setup state and firmware state. It
 * then opens the main screen and compares the rendered list of headers and key names.
 */
package com.dravilia.ui;

import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyListGroupingTest {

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
    public void groupsNotSetUpUpdateOwnerAdminGuestEachInServerOrder() throws Exception {
        ApiServer.User me = server.addUser("groups@user.example", "Passw0rd", "Gil");
        ApiServer.User friend = server.addUser("friend@user.example", "Passw0rd", "Fay");
        // The last argument is the role, as the expected list shows: 0 lists under Owner, 1 under
        // Administrator and 2 under Guest.
        server.mainScreen.addKey(me, "Guest room", "Dravilia", 2);
        MainScreenApi.Key lobby = server.mainScreen.addKey(me, "Lobby", "Dravilia Pro", 1);
        // Lobby is an administrator's Pro that is due a firmware update, so it lists under
        // Firmware update and not under Administrator.
        lobby.lock.dfuRequired = true;
        server.mainScreen.addKey(me, "Office", "Dravilia Pro", 0);
        MainScreenApi.Key shop = server.mainScreen.addKey(me, "Shop", "Dravilia Pro", 0);
        // Shop is an owner's Pro that is not set up, so it moves out of the Owner group into Not
        // set up.
        shop.lock.setUp = false;
        MainScreenApi.Key kiosk = server.mainScreen.addKey(me, "Kiosk", "Dravilia Pro", 2);
        kiosk.lock.setUp = false;
        kiosk.lock.dfuRequired = true;
        server.mainScreen.addKey(me, "Annex", "Dravilia", 0);
        server.mainScreen.addKey(me, "Depot", "Dravilia Receiver", 1);
        // Sharing Shop with another user does not add a second Shop row to this user's list.
        server.mainScreen.share(shop, friend, 2);

        // Inside each group the keys keep the order in which they were added, so Office comes
        // before Annex and Guest room before Kiosk.
        MainActivity main = MainScreen.start(server, me);

        // a guest's Pro is listed by role whatever its state; the trailer header closes the list
        assertEquals(Arrays.asList(
                "# Not set up", "Shop",
                "# Firmware update", "Lobby",
                "# Owner", "Office", "Annex",
                "# Administrator", "Depot",
                "# Guest", "Guest room", "Kiosk",
                "# "), MainScreen.keyList(main));
    }
}
