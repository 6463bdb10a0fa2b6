/*
 * Edits the room's name, address and photo from the v1 settings and checks each on the server's
 * key and on screen. Name and address each go through a "dialog"-tagged text dialog whose ok
 * saves. The photo comes back as a thumbnail result from the chooser. The settings write it to a
 * file named with "room_" in the cache before uploading. The class runs in native graphics mode,
 * so bitmaps hold real pixels and sameAs compares them.
 */
package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The v1 lock's settings: the room's name, address and photo, kept on the server for everyone with a key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V1LockRoomSettingsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void theRoomIsRenamedAddressedAndPhotographed() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-room@user.example", "Passw0rd", "Oda");
        MainScreenApi.Key key = V1Lock.key(me, "Cellar", 0);
        DraviliaActivity screen = V1Lock.open(me, "Cellar");
        DraviliaSettingsActivity settings = V1Lock.settings(screen);
        assertEquals("Cellar", V1Lock.text(settings, R.id.room_name));

        V1Lock.click(settings, R.id.room_name);
        ((EditText) V1Lock.dialog(settings, "dialog").getDialog().findViewById(R.id.name)).setText("Wine cellar");
        V1Lock.dialog(settings, "dialog").getDialog().findViewById(R.id.ok).performClick();
        MainScreen.idleUntil(() -> "Wine cellar".equals(V1Lock.text(settings, R.id.room_name)));
        // The rename reaches the server's key, which is what the lock screen reads when reopened
        // below.
        assertEquals("Wine cellar", key.propertyName);
        assertEquals("Saved.", V1Lock.toast());

        V1Lock.click(settings, R.id.room_address);
        ((EditText) V1Lock.dialog(settings, "dialog").getDialog().findViewById(R.id.address)).setText("1-2-3 Minato, Tokyo");
        V1Lock.dialog(settings, "dialog").getDialog().findViewById(R.id.ok).performClick();
        // The test waits on the server's field first, then checks that the settings row shows the
        // same address.
        MainScreen.idleUntil(() -> "1-2-3 Minato, Tokyo".equals(key.propertyAddress));
        assertEquals("1-2-3 Minato, Tokyo", V1Lock.text(settings, R.id.room_address));

        // a photo from the camera's thumbnail
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the device's shared storage holds the public Pictures folder, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        V1Lock.click(settings, R.id.room_image);
        Intent chooser = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        // A 400 by 300 bitmap in the "data" extra is the shape of a camera thumbnail result.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, photo);
        // The upload is done once the server's key has an image URL.
        MainScreen.idleUntil(() -> key.propertyImageUrl != null);

        // reopened, the lock screen's header shows the photo the settings uploaded
        File[] sent = settings.getCacheDir().listFiles((dir, name) -> name.startsWith("room_"));
        // The header is compared against the decoded "room_" file the settings wrote, not the
        // original bitmap. Taking sent[0] expects that at least one such file exists.
        Bitmap uploaded = BitmapFactory.decodeFile(sent[0].getPath());
        // The lock must be reopened under its new name, since the rename above changed it.
        ImageView header = V1Lock.open(me, "Wine cellar").findViewById(R.id.room_image);
        // The header image loads asynchronously, so the test waits until its bitmap matches the
        // uploaded pixels.
        MainScreen.idleUntil(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().sameAs(uploaded));
        assertTrue(((BitmapDrawable) header.getDrawable()).getBitmap().sameAs(uploaded));
    }
}
