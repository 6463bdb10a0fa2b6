/*
 * Follows joining a room by pincode, from the main screen to the web page that shows the room. The
 * server is given a pincode mapped to a page URL. The test types that code into the dialog, then
 * waits for the verification request and the started activity. It builds PincodeActivity from that
 * intent and checks that its WebView loaded the mapped URL. Last, it hands the web view client the
 * app's close link, which must finish the activity.
 */
package com.dravilia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddARoomByPincodeTest {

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
    public void pincodeOpensTheRoomsPage() throws Exception {
        ApiServer.User me = server.addUser("pin@user.example", "Passw0rd", "Pina");
        server.mainScreen.addPincode("482913", "https://rooms.example/join/482913");
        MainActivity main = MainScreen.start(server, me);
        // Tab index 2 holds the add-by-pincode entry.
        MainScreen.showTab(main, 2);

        main.findViewById(R.id.add_room_by_pincode).performClick();
        MainScreen.idle();
        Dialog dialog = MainScreen.latestDialog();
        ((TextView) dialog.findViewById(R.id.pincode)).setText("482913");
        dialog.findViewById(R.id.send).performClick();
        MainScreen.idleUntil(() -> server.requests().contains("POST /v1/verifications/pincode"));
        // The page opens only after the verification request, so the two waits must run in this
        // order.
        MainScreen.idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent page = MainScreen.nextStarted(main);
        assertEquals(PincodeActivity.class.getName(), page.getComponent().getClassName());

        PincodeActivity pincode = Robolectric.buildActivity(PincodeActivity.class, page).setup().get();
        WebView web = pincode.findViewById(R.id.web_view);
        assertEquals("https://rooms.example/join/482913", Shadows.shadowOf(web).getLastLoadedUrl());
        // The app-scheme close link is handled by the client rather than loaded, and handling it
        // finishes the activity.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dravilia://webview/close");
        assertEquals(true, pincode.isFinishing());
    }
}
