/*
 * Checks that deleting the account asks twice, sends the delete request, shows a completion notice
 * and then logs out to the welcome screen. The confirm helper idles the looper, takes the newest
 * dialog and asserts its text before returning it. Each confirmation is therefore checked before
 * its positive button is pressed. After the server receives DELETE /v2/users, the completion
 * dialog offers no visible cancel. Pressing its positive button logs the robot out, finishes the
 * main activity and starts WelcomeActivity.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeleteMyAccountTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Idles first so the dialog opened by the previous click exists. The dialog's own text is the
     * assertion message, so a mismatch reports what was actually shown.
     */
    static AlertDialog confirm(String expected) {
        MainScreen.idle();
        AlertDialog dialog = (AlertDialog) MainScreen.latestDialog();
        assertTrue(MainScreen.dialogText(dialog), MainScreen.dialogText(dialog).contains(expected));
        return dialog;
    }

    @Test
    public void twoConfirmationsDeleteTheAccountThenLogOut() throws Exception {
        ApiServer.User me = server.addUser("gone@user.example", "Passw0rd", "Gus");
        MainActivity main = MainScreen.start(server, me);
        // Tab index 2 holds the delete-account entry.
        MainScreen.showTab(main, 2);

        main.findViewById(R.id.delete_account).performClick();
        confirm(main.getString(R.string.settings_delete_account1_dialog_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm(main.getString(R.string.settings_delete_account2_dialog_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The completion dialog appears only after the delete request reaches the server, so the
        // test waits for that request first.
        MainScreen.idleUntil(() -> server.requests().contains("DELETE /v2/users"));
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog())
                .contains(main.getString(R.string.settings_delete_account_comp_message)));
        AlertDialog done = (AlertDialog) MainScreen.latestDialog();
        // The completion notice cannot be declined, because its negative button is not shown.
        assertFalse(done.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        // Logging out after deletion means the robot reports it is no longer logged in.
        assertFalse(main.robot.isLoggedIn());
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), MainScreen.nextStarted(main).getComponent().getClassName());
    }
}
