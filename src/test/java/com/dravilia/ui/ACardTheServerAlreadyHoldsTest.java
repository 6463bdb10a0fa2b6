/*
 * Checks that an NFC card already registered to another user is refused for a second user. The
 * screen shows the server's message as a toast, and no card is stored or listed for the second
 * user.
 */
package com.dravilia.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ACardTheServerAlreadyHoldsTest {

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
    public void isRefusedWithTheServersMessage() throws Exception {
        RegisterOrRemoveMyNfcCardsTest.nfc();
        ApiServer.User other = server.addUser("holder@user.example", "Passw0rd", "Hana");
        // The other user's stored id ends with the same four bytes the test holds to the reader.
        server.settings.addCard(other, "0104a12bff");
        ApiServer.User me = server.addUser("second@user.example", "Passw0rd", "Sam");
        SettingsNfcActivity screen = SettingsScreens.next(SettingsScreens.tap(server, me, R.id.add_nfc), SettingsNfcActivity.class);

        RegisterOrRemoveMyNfcCardsTest.holdCard(screen, new byte[] {0x04, (byte) 0xa1, 0x2b, (byte) 0xff});
        RegisterOrRemoveMyNfcCardsTest.name("My card");
        MainScreen.idleUntil(() -> SettingsScreens.toastShows("This card is already registered."));
        // The refusal stored nothing for this user, and the screen's list stays empty.
        assertTrue(server.settings.cardsOf(me.id).isEmpty());
        assertEquals(0, SettingsScreens.rows((RecyclerView) screen.findViewById(R.id.list)).size());
    }
}
