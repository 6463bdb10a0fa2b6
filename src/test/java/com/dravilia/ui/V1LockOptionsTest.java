/*
 * Checks the v1 settings' options with the platform level forced to Android 7.1 for each test and
 * restored afterwards. Each test opens the settings for a fresh user and room through
 * openSettings. It clicks an option's "set" row to turn the option on and its plain row to turn it
 * off, then reads the result from draviliaInfo and the view visibilities. Touch also registers a
 * reader UUID through the scanner's activity result, and the test checks the server's key for it.
 */
package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The v1 settings' options, shown on phones before Android 8 (the settings hide them later): hands-free unlock by
 * location, Android Wear notifications, Touch unlock and the reader's UUID typed or read from its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class V1LockOptionsTest {

    /**
     * Holds the real platform level between the before and after hooks. SDK_INT is static, so
     * leaving it changed would carry into later tests in the same process.
     */
    private int sdk;

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Before
    public void onAndroid7() {
        sdk = Build.VERSION.SDK_INT;
        // N_MR1 is the last Android 7 level. It sits below 8, the level from which the options are
        // hidden.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
    }

    @After
    public void back() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Adds a new user, keys it to the room with the given role, opens that lock screen and returns
     * the settings opened from it. Callers pass distinct mail addresses and rooms, so the class's
     * shared server holds no clash.
     */
    private static DraviliaSettingsActivity openSettings(String mail, String room, int role) throws Exception {
        ApiServer.User me = V1Lock.server.addUser(mail, "Passw0rd", "Oda");
        V1Lock.key(me, room, role);
        return V1Lock.settings(V1Lock.open(me, room));
    }

    @Test
    public void handsFreeIsTurnedOnAfterTheNoticeAndOffAgain() throws Exception {
        // GPS is enabled before the settings open, so every check in this test runs with the GPS
        // provider on.
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DraviliaSettingsActivity settings = openSettings("v1-handsfree@user.example", "Porch", 0);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.option_layout).getVisibility());
        // The map row stays hidden until hands-free is on.
        assertEquals(View.GONE, settings.findViewById(R.id.map_layout).getVisibility());

        // Turning hands-free on goes through a location notice. Only its positive button sets the
        // flag, shows the map row and saves.
        V1Lock.click(settings, R.id.set_hands_free);
        AlertDialog notice = (AlertDialog) MainScreen.latestDialog();
        assertTrue(MainScreen.dialogText(notice).contains("Your location is used for this."));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        assertTrue(settings.draviliaInfo.isHandsFree());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.map_layout).getVisibility());
        assertEquals("Saved.", V1Lock.toast());

        // Turning hands-free off needs no notice, so the flag and the map row change as soon as
        // the row is clicked.
        V1Lock.click(settings, R.id.hands_free);
        assertFalse(settings.draviliaInfo.isHandsFree());
        assertEquals(View.GONE, settings.findViewById(R.id.map_layout).getVisibility());
    }

    @Test
    public void wearNotificationsAreTurnedOnAndOff() throws Exception {
        DraviliaSettingsActivity settings = openSettings("v1-wear@user.example", "Hall", 1);
        assertFalse(settings.draviliaInfo.isAndroidWear());

        V1Lock.click(settings, R.id.set_android_wear);
        // Wear shows no notice either, so the flag is set straight after the click.
        assertTrue(settings.draviliaInfo.isAndroidWear());
        assertEquals("Saved.", V1Lock.toast());
        V1Lock.click(settings, R.id.android_wear);
        assertFalse(settings.draviliaInfo.isAndroidWear());
    }

    @Test
    public void touchIsTurnedOnAndTheReaderRegisteredFromItsQrCode() throws Exception {
        DraviliaSettingsActivity settings = openSettings("v1-touch@user.example", "Gate", 0);
        V1Lock.click(settings, R.id.set_touch);
        assertTrue(settings.draviliaInfo.isTouch());
        // The UUID row appears only once Touch is on.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.touch_uuid_item).getVisibility());

        V1Lock.click(settings, R.id.touch_uuid);
        // The camera permission is granted before the reader button is clicked, so the click goes
        // straight to starting the scanner activity checked next.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        V1Lock.dialog(settings, "dialog").getDialog().findViewById(R.id.code_reader).performClick();
        Intent scan = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(CodeReaderActivity.class.getName(), scan.getComponent().getClassName());
        // A random UUID keeps the value from matching anything left by an earlier test.
        String reader = UUID.randomUUID().toString();
        // the scanner's result, as the system hands it back to the dialog that asked
        V1Lock.dialog(settings, "dialog").onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", reader));
        EditText field = V1Lock.dialog(settings, "dialog").getDialog().findViewById(R.id.name);
        assertEquals(reader, field.getText().toString());
        V1Lock.dialog(settings, "dialog").getDialog().findViewById(R.id.ok).performClick();

        // Pressing ok saves the UUID. The test waits until the row shows it, then checks the
        // confirmation dialog and the stored value.
        MainScreen.idleUntil(() -> reader.equals(V1Lock.text(settings, R.id.touch_uuid)));
        assertTrue(MainScreen.dialogText(MainScreen.latestDialog()).contains("Touch unlock is on."));
        assertEquals(reader, settings.draviliaInfo.getTouchUuid());
        // The loop leaves key as the last key the server lists on this lock. This test creates one
        // key, so it is that key; an empty list would leave key null and make the final assertion
        // throw.
        MainScreenApi.Key key = null;
        for (MainScreenApi.Key k : V1Lock.server.mainScreen.keysOnLock(settings.draviliaId)) {
            key = k;
        }
        assertEquals(reader, key.touchUuid);
    }
}
