package com.dravilia.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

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
        me.imageUrl = server.url() + "/images/pat.jpg";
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
        MainScreen.idleUntil(() -> server.mainScreen.codeSentTo("pat@new.example") != null
                && MainScreen.latestDialog().findViewById(R.id.code) != null);
        send(R.id.code, server.mainScreen.codeSentTo("pat@new.example"));
        MainScreen.idleUntil(() -> "pat@new.example".equals(me.mail));
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog())
                .contains(main.getString(R.string.email_has_been_changed)));

        main.findViewById(R.id.phone_number).performClick();
        MainScreen.idle();
        send(R.id.local_phone_number, "9012345678");
        MainScreen.idleUntil(() -> server.mainScreen.lastSentTo() != null && server.mainScreen.lastSentTo().endsWith("9012345678")
                && MainScreen.latestDialog().findViewById(R.id.code) != null);
        String phone = server.mainScreen.lastSentTo();
        send(R.id.code, server.mainScreen.codeSentTo(phone));
        MainScreen.idleUntil(() -> phone.equals(me.mobilePhone));
        MainScreen.idleUntil(() -> MainScreen.dialogText(MainScreen.latestDialog())
                .contains(main.getString(R.string.phone_number_has_been_changed)));

        // photo: the chooser offers "delete photo" first; choosing it removes the photo
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main.findViewById(R.id.profile_image).performClick();
        Intent chooser = MainScreen.nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PhotoDeleteActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(2, ((Object[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)).length);
        Shadows.shadowOf(main).receiveResult(chooser, 16, null);
        MainScreen.idleUntil(() -> server.requests().contains("DELETE /v2/profile_image"));
        MainScreen.idleUntil(() -> me.imageUrl == null);
        assertNull(me.imageUrl);
    }
}
