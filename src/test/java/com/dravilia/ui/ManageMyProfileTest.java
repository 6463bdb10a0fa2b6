package com.dravilia.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.util.TelephonyUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManageMyProfileTest {

    /**
     * Started once for the class and shared by both tests.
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

    /** Types into the shown edit dialog's field and sends it. */
    static void send(int field, String text) {
        Dialog dialog = MainScreen.latestDialog();
        ((TextView) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.send).performClick();
    }

    @Test
    public void nameMailPhoneAndPhotoChange() throws Exception {
        ApiServer.User me = server.addUser("profile@user.example", "Passw0rd", "Pat");
        // A one-byte image, so there is a photo for the last step to delete.
        me.profileImage = new byte[]{1};
        MainActivity main = MainScreen.start(server, me);
        MainScreen.showTab(main, 2);

        main.findViewById(R.id.user_name).performClick();
        MainScreen.idle();
        send(R.id.name, "Pat Smith");
        MainScreen.idleUntil(() -> "Pat Smith".equals(me.fullName));
        MainScreen.idleUntil(() -> "Pat Smith".contentEquals(((TextView) main.findViewById(R.id.user_name)).getText()));
        assertTrue(MainScreen.dialogText(MainScreen.latestDialog()).contains(main.getString(R.string.name_has_been_changed)));

        main.findViewById(R.id.email).performClick();
        MainScreen.idle();
        send(R.id.email, "pat@new.example");
        // Waits both for the code to be sent and for the dialog with the code field, because send
        // writes into the latest dialog.
        MainScreen.idleUntil(() -> server.sentCode("pat@new.example") != null
                && MainScreen.latestDialog().findViewById(R.id.code) != null);
        send(R.id.code, server.sentCode("pat@new.example"));
        MainScreen.idleUntil(() -> "pat@new.example".equals(me.mail));
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog())
                .contains(main.getString(R.string.email_has_been_changed)));

        main.findViewById(R.id.phone_number).performClick();
        MainScreen.idle();
        // The expected number is built from the country code the dialog shows, joined the same way
        // as the app does, instead of assuming a code.
        String phone = TelephonyUtils.joinPhoneNumber(
                ((TextView) MainScreen.latestDialog().findViewById(R.id.country_code)).getText().toString(), "9012345678");
        send(R.id.local_phone_number, "9012345678");
        MainScreen.idleUntil(() -> server.sentCode(phone) != null && MainScreen.latestDialog().findViewById(R.id.code) != null);
        send(R.id.code, server.sentCode(phone));
        MainScreen.idleUntil(() -> phone.equals(me.mobilePhone));
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog())
                .contains(main.getString(R.string.phone_number_has_been_changed)));

        // photo: the chooser offers "delete photo" first; choosing it removes the photo
        AccountFlow.deviceStorage();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main.findViewById(R.id.profile_image).performClick();
        Intent chooser = MainScreen.nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PhotoDeleteActivity.class.getName(), target.getComponent().getClassName());
        // Besides the delete target, the chooser offers two more choices as initial intents.
        assertEquals(2, ((Object[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)).length);
        // Returns result code 16 with no data for the chooser; the screen answers by deleting the
        // photo on the server.
        Shadows.shadowOf(main).receiveResult(chooser, 16, null);
        MainScreen.idleUntil(() -> server.requests().contains("DELETE /v2/profile_image"));
        MainScreen.idleUntil(() -> me.profileImage == null);
        assertNull(me.profileImage);
    }

    @Test
    public void passwordChangesWithACodeSentBySms() throws Exception {
        ApiServer.User me = server.addUser("secret@user.example", "Passw0rd", "Sam");
        // The code for the password change is sent to this number.
        me.mobilePhone = "+819011112222";
        MainActivity main = MainScreen.start(server, me);
        MainScreen.showTab(main, 2);

        main.findViewById(R.id.password).performClick();
        MainScreen.idle();
        // Picks the first item of the password dialog's list before confirming; the wait below
        // shows that the code then goes to the user's phone.
        Shadows.shadowOf((android.app.AlertDialog) MainScreen.latestDialog()).clickOnItem(0);
        MainScreen.idle();
        ((android.app.AlertDialog) MainScreen.latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idleUntil(() -> server.sentCode("+819011112222") != null
                && MainScreen.latestDialog().findViewById(R.id.code) != null);
        send(R.id.code, server.sentCode("+819011112222"));
        MainScreen.idleUntil(() -> MainScreen.latestDialog().findViewById(R.id.new_password_confirm) != null);
        Dialog passwords = MainScreen.latestDialog();
        ((TextView) passwords.findViewById(R.id.new_password)).setText("N3wPassword");
        send(R.id.new_password_confirm, "N3wPassword");
        MainScreen.idleUntil(() -> "N3wPassword".equals(me.password));
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog()).contains(main.getString(R.string.message_success)));
    }
}
