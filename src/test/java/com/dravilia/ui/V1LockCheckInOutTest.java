/*
 * Tests a rental stay on a v1 lock, where both check-in and check-out are completed by a fake BLE
 * reader placed near the phone. Before the lock opens, the server's options give the guest key
 * (role 2) a web form and a check-in reader, or a check-out button and a check-out reader. For
 * check-in, opening the lock starts a web screen on the form. The reader's advert then makes the
 * app record a visit, and the server's page for that reader loads next. For check-out, confirming
 * the button's popup starts the same screen in check-out mode, and the reader's visit ends it.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.V1LockApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A rental stay: opening the lock checks in on the host's web form, then near the reader; the home's button checks out. */
@RunWith(RobolectricTestRunner.class)
public class V1LockCheckInOutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    /** A reader near the phone: a BLE peer advertising the UUID, strong enough to count. */
    private static FakeLock reader(UUID uuid, String address) {
        FakeLock reader = FakeLock.v1(uuid, address);
        // An RSSI of -40 makes the advert a strong one, as from a reader right by the phone.
        reader.rssi = -40;
        // start powers the peer on so it advertises, and returns the same reader.
        return reader.start();
    }

    @Test
    public void openingTheLockChecksInAtTheReader() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-checkin@user.example", "Passw0rd", "Imai");
        MainScreenApi.Key key = V1Lock.key(me, "Room 12", 2);
        UUID readerUuid = UUID.randomUUID();
        // Options are server state set before the lock opens, so the key the app loads already
        // carries the form URL and the reader UUID.
        V1LockApi.Options options = V1Lock.server.v1Lock.options(key);
        options.webviewUrl = V1Lock.server.url() + "/stay/form";
        options.checkinUuid = readerUuid.toString();
        // The page the server gives for a visit to this reader; below, it must become the web
        // view's next URL.
        V1Lock.server.v1Lock.visitPages.put(readerUuid.toString(), V1Lock.server.url() + "/stay/welcome");
        DraviliaActivity screen = V1Lock.open(me, "Room 12");

        // Opening the lock with a check-in form starts the check-in screen straight away, with no
        // tap needed.
        CheckInOutActivity checkIn = V1Lock.next(screen, CheckInOutActivity.class);
        WebView web = checkIn.findViewById(R.id.web_view);
        assertEquals(options.webviewUrl, Shadows.shadowOf(web).getLastLoadedUrl());
        reader(readerUuid, "C2:00:00:00:00:01");
        // Each visit is recorded as its kind followed by the reader's UUID.
        MainScreen.idleUntil(() -> V1Lock.server.v1Lock.visits.contains("checkin " + readerUuid));
        MainScreen.idleUntil(() -> (V1Lock.server.url() + "/stay/welcome").equals(Shadows.shadowOf(web).getLastLoadedUrl()));

        // the page's own close link ends the visit and the lock screen with it
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dravilia://webview/close");
        assertTrue(checkIn.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(checkIn).getResultCode());
        // The check-in screen's OK result is handed back to the lock screen, which must finish on
        // it.
        Shadows.shadowOf(screen).receiveResult(checkIn.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theHomesButtonChecksOutAtTheReader() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-checkout@user.example", "Passw0rd", "Oka");
        MainScreenApi.Key key = V1Lock.key(me, "Room 14", 2);
        UUID readerUuid = UUID.randomUUID();
        V1LockApi.Options options = V1Lock.server.v1Lock.options(key);
        options.customButtonTitle = "Check out";
        options.customButtonPopupTitle = "Leaving?";
        options.customButtonPopupMessage = "Check out of Room 14 now.";
        options.customButtonLink = V1Lock.server.url() + "/stay/bye";
        options.checkoutUuid = readerUuid.toString();
        DraviliaActivity screen = V1Lock.open(me, "Room 14");
        // Gives the lock screen a second to apply the options before the button is looked for.
        MainScreen.idleFor(1000);

        Button checkout = screen.findViewById(R.id.checkout_button);
        MainScreen.idleUntil(checkout::isShown);
        assertEquals("Check out", checkout.getText().toString());
        checkout.performClick();
        AlertDialog confirm = (AlertDialog) MainScreen.latestDialog();
        // The popup shows the message from the options, so the check is on its text.
        assertTrue(MainScreen.dialogText(confirm).contains("Check out of Room 14 now."));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        CheckInOutActivity checkOut = V1Lock.next(screen, CheckInOutActivity.class);
        // The extra is read with a default of true, so false shows the screen was started
        // explicitly for check-out.
        assertFalse(checkOut.getIntent().getBooleanExtra("ExtraIsCheckIn", true));
        // A different address from the check-in reader, so the two fake peers stay apart.
        reader(readerUuid, "C2:00:00:00:00:02");
        MainScreen.idleUntil(() -> V1Lock.server.v1Lock.visits.contains("checkout " + readerUuid));
        // no page comes back: the visit is over
        MainScreen.idleUntil(checkOut::isFinishing);
    }
}
