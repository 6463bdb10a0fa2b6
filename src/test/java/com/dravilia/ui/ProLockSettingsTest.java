/*
 * Robolectric tests of a Pro lock's settings screen, reached from the lock screen's menu through
 * ProLock or ProLockSettings against the shared API and PubNub servers. Each test adds its own
 * user and key, edits one setting through its dialog, then waits until the server's key record,
 * the app's stored lock info or the FakeLock shows the change. Small helpers open the settings,
 * fill in and confirm dialog fragments by tag, and find the stored info item for a key. The
 * hands-free test goes on through the geofencing shadow and the app's services until the lock
 * unlocks.
 */
package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dravilia.JobHost;
import com.dravilia.R;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.service.BLEService;
import com.dravilia.service.DraviliaControllService;
import com.dravilia.service.GeofenceService;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.ShadowGeofencingApi;
import com.google.android.gms.location.Geofence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Pro lock's settings, opened from its lock screen's menu: the room's name, address, photo and Touch UUID, hands-free, Wear, removing the lock. */
@RunWith(RobolectricTestRunner.class)
public class ProLockSettingsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ProLock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ProLock.stopServers();
    }

    static Dravilia2SettingsActivity settings(Dravilia2Activity screen) {
        // The menu tap only records the started intent. ProLock.next then checks that the intent
        // targets the settings screen and builds that screen from it.
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        Dravilia2SettingsActivity settings = ProLock.next(screen, Dravilia2SettingsActivity.class);
        MainScreen.idle();
        return settings;
    }

    /** Types into the edit dialog the screen shows and taps its OK. */
    static void edit(Dravilia2SettingsActivity settings, int field, String text) {
        MainScreen.idle();
        // Every text edit here uses the fragment tagged "dialog". The field id picks the EditText
        // inside it, and the Touch UUID edit reuses the name field's id.
        Dialog dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.ok).performClick();
        MainScreen.idle();
    }

    @Test
    public void theRoomsNameAndAddressChange() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-settings@user.example", "Passw0rd", "Sato");
        MainScreenApi.Key key = ProLock.key(me, "Office", 0);
        FakeLock lock = ProLock.lock(key).start();
        Dravilia2SettingsActivity settings = settings(ProLock.open(me, "Office"));
        MainScreen.idleUntil(() -> "Office".equals(ProLock.text(settings, R.id.room_name)));

        ProLock.click(settings, R.id.room_name);
        edit(settings, R.id.name, "Meeting room");
        // Waiting on the server's key record proves the new name was sent to the server, not only
        // shown on screen.
        MainScreen.idleUntil(() -> "Meeting room".equals(key.propertyName));
        assertEquals("Meeting room", ProLock.text(settings, R.id.room_name));

        ProLock.click(settings, R.id.room_address);
        edit(settings, R.id.address, "1-2-3 Chuo");
        MainScreen.idleUntil(() -> "1-2-3 Chuo".equals(key.propertyAddress));
        assertEquals("1-2-3 Chuo", ProLock.text(settings, R.id.room_address));
    }

    static DraviliaInfoItem infoItem(MainScreenApi.Key key) {
        // The items come from AccountFlow.robot(). An item matches when its id equals the key's
        // id, and finding none fails the test.
        for (DraviliaInfoItem item : AccountFlow.robot().getDraviliaInfoItems()) {
            if (item.getId() == key.id) {
                return item;
            }
        }
        throw new AssertionError("no info item for key " + key.id);
    }

    /** Taps OK on the settings screen's dialog fragment with this tag. */
    static void ok(Dravilia2SettingsActivity settings, String tag) {
        // Idling first lets a dialog fragment shown by the previous step attach before it is
        // looked up by its tag.
        MainScreen.idle();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.ok).performClick();
        MainScreen.idle();
    }

    @Test
    public void handsFreeWearAndATouchUuid() throws Exception {
        // ProLockSettings starts the FakeLock and opens its settings in one call, against
        // ProLock's API server.
        ProLockSettings pro = ProLockSettings.openSettings(ProLock.server, "pro-options@user.example");
        MainScreenApi.Key key = pro.key;
        Dravilia2SettingsActivity settings = pro.settings;
        // the lock's position, as a long press on the settings' map stores it
        DraviliaInfoItem item = infoItem(key);
        // These coordinates are the centre that the geofence checked below must use.
        item.setLatitude(35.6812);
        item.setLongitude(139.7671);
        AccountFlow.robot().updateDraviliaInfoItem(item);
        shadowOf(settings.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ProLock.click(settings, R.id.set_hands_free);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog's positive button is what turns hands-free on in the stored item.
        MainScreen.idle();
        assertTrue(infoItem(key).isHandsFree());

        // BLEService registers a 200 m geofence around the lock with Play services
        String id = String.valueOf(key.id);
        MainScreen.idleUntil(() -> ShadowGeofencingApi.geofences().containsKey(id));
        // The registered geofence is compared with one built from the same id, the lock's centre,
        // a 200 m radius, enter and exit transitions and no expiry.
        assertEquals(new Geofence.Builder().setRequestId(id).setCircularRegion(35.6812, 139.7671, 200)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).build(), ShadowGeofencingApi.geofences().get(id));

        // the user leaves: the exit reaches GeofenceService, which arms BLEService; the lock's advertisement unlocks it
        Location away = new Location("fused");
        // This point lies about 1.5 km from the lock: roughly 1 km north and 1.2 km east, well
        // outside the 200 m circle.
        away.setLatitude(35.6900);
        away.setLongitude(139.7800);
        ShadowGeofencingApi.sendTransition(id, Geofence.GEOFENCE_TRANSITION_EXIT, away);
        JobHost.start(GeofenceService.class);
        // the system hands GeofenceService's request to the running BLEService
        MainScreen.ble.onStartCommand(JobHost.started(BLEService.class), 0, 2);
        JobHost.start(DraviliaControllService.class);
        // The FakeLock reading unlocked proves the exit travelled the whole chain down to the
        // lock.
        ProLockSettings.waitFor(() -> !pro.lock.locked);

        ProLock.click(settings, R.id.set_android_wear);
        // The Wear setting is read from the stored item right after the click, with no wait.
        assertTrue(infoItem(key).isAndroidWear());

        // Touch on (it turns hands-free off), then its UUID registered on the server
        ProLock.click(settings, R.id.set_touch);
        assertTrue(infoItem(key).isTouch());
        assertFalse(infoItem(key).isHandsFree());
        // A well-formed UUID that travels through the edit dialog to the server and is then shown
        // on screen and stored in the info item.
        String uuid = "8b9c1f0e-2d3a-4c5b-9e6f-7a8b9c0d1e2f";
        ProLock.click(settings, R.id.touch_uuid);
        edit(settings, R.id.name, uuid);
        MainScreen.idleUntil(() -> uuid.equals(key.touchUuid));
        assertEquals(uuid, ProLock.text(settings, R.id.touch_uuid));
        assertEquals(uuid, infoItem(key).getTouchUuid());
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheRoomsPhoto() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-photo@user.example", "Passw0rd", "Mori");
        MainScreenApi.Key key = ProLock.key(me, "Kitchen", 0);
        ProLock.lock(key).start();
        Dravilia2SettingsActivity settings = settings(ProLock.open(me, "Kitchen"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AccountFlow.deviceStorage();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        ProLock.click(settings, R.id.room_image);
        Intent chooser = MainScreen.nextStarted(settings);
        // The camera intent is the first of the chooser's initial intents.
        Intent camera = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its shot where the app asked
        File shot = new File(pictures, "tmp/room_image");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 300x200 JPEG is written where the camera would put it. The hints below give
            // Robolectric's bitmap factory the same size for that file.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(shot), 300, 200);
        // No data intent comes back, as from a camera that wrote to the file it was asked to use.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, null);
        MainScreen.idleUntil(() -> key.propertyImageUrl != null);
        // The photo was uploaded through this request.
        assertTrue(ProLock.server.requests().contains("POST /v2/property_image"));
    }

    @Test
    public void aPhotoPickedFromTheDownloadsBecomesTheRoomsPhoto() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-pick@user.example", "Passw0rd", "Ueda");
        MainScreenApi.Key key = ProLock.key(me, "Study", 0);
        ProLock.lock(key).start();
        Dravilia2SettingsActivity settings = settings(ProLock.open(me, "Study"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AccountFlow.deviceStorage();

        ProLock.click(settings, R.id.room_image);
        Intent chooser = MainScreen.nextStarted(settings);
        // the picker hands back a document of the downloads, whose id has no type prefix
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 300, 200);
        // Unlike the camera case, the result here carries the picked document's URI as its data.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Only the server's image URL is checked. Reaching it means the picked document was read
        // and uploaded.
        MainScreen.idleUntil(() -> key.propertyImageUrl != null);
    }

    @Test
    public void theOwnerRemovesTheLock() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-remove@user.example", "Passw0rd", "Abe");
        MainScreenApi.Key key = ProLock.key(me, "Garage", 0);
        ProLock.lock(key).start();
        Dravilia2Activity screen = ProLock.open(me, "Garage");
        Dravilia2SettingsActivity settings = settings(screen);

        ProLock.click(settings, R.id.initialize);
        // Two OKs on the "alert" tag are needed before the removal reaches the server, and one
        // more after the key is gone.
        ok(settings, "alert");
        ok(settings, "alert");
        MainScreen.idleUntil(() -> ProLock.server.mainScreen.keysOf(me.id).isEmpty());
        // The delete request uses the lock's id, not the key's.
        assertTrue(ProLock.server.requests().contains("DELETE /v2/akeruns/" + key.lock.id));
        ok(settings, "alert");
        assertTrue(settings.isFinishing());
        // The settings screen finishes with result code 9. Delivered to the lock screen below,
        // against the intent that started the settings, it makes the lock screen finish too.
        assertEquals(9, shadowOf(settings).getResultCode());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 9, null);
        assertTrue(screen.isFinishing());
    }
}
