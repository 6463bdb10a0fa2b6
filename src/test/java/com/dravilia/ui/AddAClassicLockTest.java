/*
 * Drives the classic lock's setup checklist from start to finish and then checks what the server
 * holds. The class hooks start one server for the test and stop it afterwards. The test adds a
 * user and starts the flow with a FakeLock. It then walks the rows in order: pair and prepare,
 * attach, test and confirm, and the row-four button. Last, it renames the room through its dialog
 * and registers. The order matters, because each row's controls stay closed until the step before
 * is done.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode has Robolectric run real graphics code for views and drawing instead of its
 * usual stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAClassicLockTest {

    /**
     * One server for the whole class. It is static because JUnit's class-level hooks are static
     * methods.
     */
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
    public void theChecklistOpensRowByRowAndRegistersTheRoom() throws Exception {
        // The display name given here is what the default room name is built from, as the
        // room-name assertion below shows.
        ApiServer.User me = server.addUser("classic@user.example", "Passw0rd", "Cleo");
        FakeLock lock = SetupFlow.v1Lock();
        SetupFlow flow = SetupFlow.start(server, me, lock);
        ActivitySetup setup = flow.activity();

        // only the first row is open; the rows after it cannot be used yet
        assertEquals(View.VISIBLE, setup.findViewById(R.id.row_content_01).getVisibility());
        // Row five, where registration happens, stays collapsed until the rows before it are
        // complete.
        assertEquals(View.GONE, setup.findViewById(R.id.row_content_05).getVisibility());
        assertFalse(setup.findViewById(R.id.button_02).isEnabled());
        // With no rename yet, the room name is the display name followed by 's room.
        assertEquals("Cleo's room", SetupFlow.text(setup, R.id.room_name));

        // Pairing and preparing completes row one, and only after this does button_02 enable and
        // row two's content show.
        flow.pairAndPrepare();
        assertTrue(setup.findViewById(R.id.button_02).isEnabled());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.row_content_02).getVisibility());
        flow.attach();
        flow.testAndConfirm();
        // The row-four button is the last step before registration, and pressing it is what opens
        // row five.
        SetupFlow.click(setup, R.id.button_04_1);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.row_content_05).getVisibility());

        // a new room name through the name dialog
        SetupFlow.click(setup, R.id.room_name);
        // The rename dialog is a fragment of the setup activity, found by its class, and its name
        // field is filled before OK is pressed.
        ActivitySetup.NameDialogFragment name = MainScreen.fragment(setup, ActivitySetup.NameDialogFragment.class);
        SetupFlow.type(name.nameView, "Studio");
        name.getDialog().findViewById(R.id.ok).performClick();
        // Idling the main looper lets the dialog's result reach the activity before the label is
        // read.
        MainScreen.idle();
        assertEquals("Studio", SetupFlow.text(setup, R.id.room_name));

        // no photo chosen: a cover is uploaded as the room's image
        SetupFlow.click(setup, R.id.button_05);
        // No photo was picked, yet registering still posts a room image. The wait ends once
        // exactly one image upload has reached the server.
        MainScreen.idleUntil(() -> MainScreen.count(server, "POST /v1/property_image") == 1);
        MainScreen.idleUntil(() -> MainScreen.latestDialog().isShowing()
                && MainScreen.dialogText(MainScreen.latestDialog()).contains("The lock and its room are registered."));
        ((AlertDialog) MainScreen.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        // Confirming the success alert finishes setup, and the result code returned is RESULT_OK.
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(setup).getResultCode());

        // The server's record for this user has exactly one key, holding the new room name, the
        // lock's uuid, the set-up flag and an image URL.
        List<MainScreenApi.Key> keys = server.mainScreen.keysOf(me.id);
        assertEquals(1, keys.size());
        assertEquals("Studio", keys.get(0).propertyName);
        assertEquals(lock.uuid.toString(), keys.get(0).lock.uuid);
        assertTrue(keys.get(0).lock.setUp);
        assertNotNull(keys.get(0).propertyImageUrl);
    }
}
