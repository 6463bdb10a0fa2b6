/*
 * A Robolectric test of the setup flow's pairing step when the server already holds the lock under
 * another account. One API server, started once for the class, holds both users and the lock's
 * registration. The test drives the pairing screen until the retry button shows. It then checks
 * the failure message, that exactly one pairing request went out, and that no key was handed out.
 * Finally it taps retry and expects the scan again.
 */
package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PairingRefusedTest {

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
    public void aLockRegisteredToAnotherAccountIsRefusedAndCanBeRetried() throws Exception {
        ApiServer.User me = server.addUser("refused@user.example", "Passw0rd", "Rex");
        ApiServer.User owner = server.addUser("owner@user.example", "Passw0rd", "Olga");
        FakeLock lock = SetupFlow.v1Lock();
        // Registering the lock to the other user before the flow starts is what makes the server
        // refuse this user's pairing.
        server.setup.register(lock.uuid, owner);
        SetupFlow flow = SetupFlow.start(server, me, lock);

        ActivityController<SetupDraviliaPairingActivity> pairing = flow.open(R.id.button_01, SetupDraviliaPairingActivity.class);
        SetupFlow.click(pairing.get(), R.id.dravilia_icon);
        MainScreen.idleUntil(() -> SetupFlow.visible(pairing.get(), R.id.retry_button));
        assertEquals(pairing.get().getString(R.string.ble_setup_message_pairing_failed), SetupFlow.text(pairing.get(), R.id.message));
        assertFalse(SetupFlow.visible(pairing.get(), R.id.finish_button));
        // A count of exactly one shows the refused pairing is not sent again on its own.
        assertEquals(1, MainScreen.count(server, "POST /v1/encrypted/dravilia"));
        // An empty key list shows the refusal left this user with no key to the lock.
        assertTrue(server.mainScreen.keysOf(me.id).isEmpty());

        // retry goes back to the scan
        SetupFlow.click(pairing.get(), R.id.retry_button);
        assertTrue(MainScreen.fragment(pairing.get(), SetupDraviliaScanFragment.class).isVisible());
        // The retry stays inside the same pairing activity, which keeps running rather than
        // closing.
        assertFalse(pairing.get().isFinishing());
    }
}
