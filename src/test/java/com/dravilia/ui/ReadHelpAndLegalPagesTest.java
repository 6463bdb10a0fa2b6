/*
 * Taps each help and legal row on the settings tab and checks the page the opened screen's web
 * view loads. The open helper finds the intent the main activity started, checks it names the
 * expected screen, builds that screen through its full setup and reads the last URL its web view
 * was asked to load. The license page is a bundled asset, so its content is also read straight
 * from the assets.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadHelpAndLegalPagesTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Taps the settings row, opens the screen it starts and returns the page its web view loaded. */
    static String open(MainActivity main, int row, Class<? extends Activity> screen, int webView) {
        main.findViewById(row).performClick();
        // The row must have started exactly this screen; the intent is taken from the main
        // activity's started list.
        Intent intent = MainScreen.nextStarted(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the web view has been told its URL before it
        // is read.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return Shadows.shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void settingsRowsOpenHelpTermsPrivacyAndLicenses() throws Exception {
        ApiServer.User me = server.addUser("help@user.example", "Passw0rd", "Hal");
        MainActivity main = MainScreen.start(server, me);
        // Tab 2 is the one that holds these settings rows.
        MainScreen.showTab(main, 2);

        assertTrue(open(main, R.id.support, SupportActivity.class, R.id.web_view).startsWith("https://"));
        assertTrue(open(main, R.id.terms_of_service, TermsOfServiceActivity.class, R.id.web_view).contains("/terms/"));
        assertTrue(open(main, R.id.privacy_statement, PrivacyStatementActivity.class, R.id.web_view).contains("/privacy/"));
        // The license screen loads into the view with id content rather than web_view, and its URL
        // is a local asset path.
        assertEquals("file:///android_asset/license.html", open(main, R.id.oss_license, LicenseActivity.class, R.id.content));
        // The web view is not rendered here, so the asset is opened directly to prove it exists
        // and holds license text.
        try (InputStream in = main.getAssets().open("license.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Apache License"));
        }
    }
}
