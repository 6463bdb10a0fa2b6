/*
 * Checks which screen each row of the main screen's key list opens. A classic key opens
 * DraviliaActivity and a Pro key opens Dravilia2Activity. A Pro lock that is not set up fetches
 * its key and then starts Dravilia2AutoSetupActivity, and a lock that needs a firmware update
 * shows a dialog first. Rows are found by name with MainScreen.row, and each started intent is
 * compared by screen and extras.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelUuid;

import com.dravilia.R;
import com.dravilia.data.model.UserRole;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OpenALockTest {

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
    public void rowsOpenTheLockScreenTheFirstSetupOrTheUpdateDialog() throws Exception {
        ApiServer.User me = server.addUser("open@user.example", "Passw0rd", "Ono");
        // The last argument of addKey is the role; as the intents below show, 2 gives
        // UserRole.GUEST and 0 gives UserRole.OWNER.
        MainScreenApi.Key classic = server.mainScreen.addKey(me, "Cellar", "Dravilia", 2);
        MainScreenApi.Key pro = server.mainScreen.addKey(me, "Office", "Dravilia Pro", 0);
        MainScreenApi.Key fresh = server.mainScreen.addKey(me, "New room", "Dravilia Pro", 0);
        fresh.lock.setUp = false;
        MainScreenApi.Key old = server.mainScreen.addKey(me, "Attic", "Dravilia Pro", 1);
        old.lock.dfuRequired = true;
        MainActivity main = MainScreen.start(server, me);

        MainScreen.row(main, "Cellar").performClick();
        // assertSameIntent compares the target component and every extra, so each argument here
        // must match exactly what the row passes.
        MainScreen.assertSameIntent(DraviliaActivity.createIntent(main, classic.id, classic.lock.id,
                ParcelUuid.fromString(classic.lock.uuid), "2.0.0", ParcelUuid.fromString(classic.lock.wakarunUuid), "1.3.0",
                "Cellar", UserRole.GUEST, null),
                MainScreen.nextStarted(main));

        MainScreen.row(main, "Office").performClick();
        MainScreen.assertSameIntent(Dravilia2Activity.createIntent(main, pro.id, pro.lock.id,
                ParcelUuid.fromString(pro.lock.uuid), "2.0.0", "Dravilia Pro", ParcelUuid.fromString(pro.lock.wakarunUuid), "1.3.0",
                "Office", UserRole.OWNER, null),
                MainScreen.nextStarted(main));

        // not set up yet: the key is fetched, then the first setup runs; cancelling it goes on to the positions
        MainScreen.row(main, "New room").performClick();
        MainScreen.idleUntil(() -> server.requests().contains("GET /v2/keys/" + fresh.id));
        Intent setup = MainScreen.nextStarted(main);
        assertEquals(Dravilia2AutoSetupActivity.class.getName(), setup.getComponent().getClassName());
        // Answers with the setup screen's own cancel code, delivered to the main activity.
        Shadows.shadowOf(main).receiveResult(setup, Dravilia2AutoSetupActivity.cancelResultCode, null);
        assertEquals(ActivitySetup2SetPos.class.getName(), MainScreen.nextStarted(main).getComponent().getClassName());

        // a firmware update first (when the key says set up), then the setup
        DraviliaListFragment list = MainScreen.fragment(main, DraviliaListFragment.class);
        // Hands the list fragment an OK result with request code 6 directly, without running the
        // screen that would send it.
        list.onActivityResult(6, Activity.RESULT_OK, null);
        assertEquals(Dravilia2AutoSetupActivity.class.getName(), MainScreen.nextStarted(main).getComponent().getClassName());

        // an update is required: the dialog asks; "Later" stores a reminder and opens the lock
        MainScreen.row(main, "Attic").performClick();
        MainScreen.idle();
        // The update dialog is looked up by its fragment tag, dialog.
        DraviliaListFragment.FwUpdateDialogFragment dialog = (DraviliaListFragment.FwUpdateDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        MainScreen.idle();
        // The cancel button is the Later choice; after it a reminder can be found under the lock's
        // id.
        assertNotNull(main.robot.getDfuNotification(old.lock.id));
        assertEquals(Dravilia2Activity.class.getName(), MainScreen.nextStarted(main).getComponent().getClassName());
    }
}
