/*
 * Seeds two pending key requests on the owner's lock, each with its requester set, then opens the
 * users tab, where they show as names followed by " (Waiting)". Tapping a waiting row opens the
 * invite_permit panel. Its ok button approves the request, gives the requester a key and shows a
 * dialog; its ng button declines the request and shows a toast. The test checks each outcome on
 * screen and in the server's keys.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.V1LockApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Someone who opened a shared link asks for a key: the owner gives it, or declines. */
@RunWith(RobolectricTestRunner.class)
public class V1LockKeyRequestTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void aPendingRequestIsApprovedAndAnotherDeclined() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-requests@user.example", "Passw0rd", "Oda");
        ApiServer.User kudo = V1Lock.server.addUser("v1-requests-kudo@user.example", "Passw0rd", "Kudo");
        ApiServer.User mori = V1Lock.server.addUser("v1-requests-mori@user.example", "Passw0rd", "Mori");
        MainScreenApi.Key mine = V1Lock.key(me, "Cellar", 0);
        // addRequest takes the owner's key and a role. Both requests ask for role 2, and the
        // approved requester ends up under the Guest header.
        V1LockApi.Request kudos = V1Lock.server.v1Lock.addRequest(mine, 2);
        kudos.link.requester = kudo;
        V1LockApi.Request moris = V1Lock.server.v1Lock.addRequest(mine, 2);
        moris.link.requester = mori;
        DraviliaActivity screen = V1Lock.open(me, "Cellar");
        V1Lock.showTab(screen, 0);
        // The test waits for the second requester's row before tapping either one.
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("Mori (Waiting)"));

        V1Lock.tapUser(screen, "Kudo (Waiting)");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.invite_permit).getVisibility());
        assertEquals("Kudo", V1Lock.text(screen, R.id.invite_permit_name));
        V1Lock.click(screen, R.id.invite_permit_ok);
        // Approval sets confirmed on the server's request object, and the dialog is read only
        // after that.
        MainScreen.idleUntil(() -> kudos.confirmed);
        AlertDialog confirmed = (AlertDialog) MainScreen.latestDialog();
        assertTrue(MainScreen.dialogText(confirmed).contains("Kudo now has a key."));
        // After the dialog is closed with its negative button, the approved requester's row loses
        // its " (Waiting)" suffix.
        confirmed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("Kudo"));
        assertEquals(1, V1Lock.server.mainScreen.keysOf(kudo.id).size());

        V1Lock.tapUser(screen, "Mori (Waiting)");
        // Declining drops the waiting row and shows a toast. The final checks show the server gave
        // the declined requester no key.
        V1Lock.click(screen, R.id.invite_permit_ng);
        MainScreen.idleUntil(() -> !V1Lock.users(screen).contains("Mori (Waiting)"));
        assertEquals("The request was declined.", V1Lock.toast());
        assertEquals(Arrays.asList("# Owner", "Oda", "# Guest", "Kudo", "# "), V1Lock.users(screen));
        assertTrue(V1Lock.server.mainScreen.keysOf(mori.id).isEmpty());
    }
}
