/*
 * Walks the three guide cards of the Pro lock setup and checks how each guide page's result opens
 * or holds the next card. The read helper taps a card button, opens the guide screen it started,
 * checks the loaded URL against the guide's string resource, and fires the page-finished and link
 * callbacks by hand because no page really loads. It then returns the guide's result to the setup
 * screen, so a success link moves the wizard on and a cancel link does not.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadTheSetupGuidesTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the guide, checks its page and title, and follows the page's last link. */
    private static Activity read(ActivitySetup2 setup, int button, Class<? extends Activity> guide, int url, String link) {
        ProSetup.click(setup, button);
        Activity page = ProSetup.follow(setup, guide);
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // The guide loads the URL kept in its string resource, one per guide.
        assertEquals(page.getString(url), shadow.getLastLoadedUrl());
        // The toolbar title is copied from the web view title when the page finishes;
        // String.valueOf makes two null titles compare as "null".
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(String.valueOf(web.getTitle()), String.valueOf(((BaseActionBarActivity) page).toolBar.getTitle()));
        // Acts as if the page followed this link; success or cancel in the link decides the
        // guide's result.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
        ProSetup.back(setup, page);
        return page;
    }

    @Test
    public void eachGuideEndsInItsCardDone() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("guides@user.example", "Passw0rd", "Gil Guide"));
        // Card 2 stays locked until card 1 is done.
        assertFalse(setup.findViewById(R.id.button_02).isEnabled());
        read(setup, R.id.button_01_2, ActivitySetup2WebNp.class, R.string.url_setup2_np, "dravilia://webview/success");
        read(setup, R.id.button_02, ActivitySetup2WebAttachment.class, R.string.url_setup2_attch, "dravilia://webview/success");
        read(setup, R.id.button_03, ActivitySetup2WebPut.class, R.string.url_setup2_put, "dravilia://webview/success");
        assertTrue(setup.findViewById(R.id.button_04).isEnabled());
        // After the third guide succeeds, card 4 is both enabled and expanded.
        assertTrue(setup.findViewById(R.id.row_content_04).isShown());
    }

    @Test
    public void aGuideThatCancelsLeavesItsCardOpen() throws Exception {
        ActivitySetup2 setup = ProSetup.open(server, server.addUser("cancel@user.example", "Passw0rd", "Cal Cancel"));
        Activity page = read(setup, R.id.button_01_2, ActivitySetup2WebNp.class, R.string.url_setup2_np, "dravilia://webview/cancel");
        // A cancelled guide reports RESULT_CANCELED, so card 1 stays open and card 2 stays locked.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        assertTrue(setup.findViewById(R.id.row_content_01).isShown());
        assertFalse(setup.findViewById(R.id.button_02).isEnabled());
    }
}
