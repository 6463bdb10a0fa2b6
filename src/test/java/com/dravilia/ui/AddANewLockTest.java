/*
 * Checks the main screen's ways of starting a lock setup: the add button's three choices and the
 * toolbar's add dialog. The first test opens each choice in turn, idling the main looper between
 * clicks, and checks the intent that choice starts. The second test makes token validation fail
 * for its one user, so no profile info arrives. It then picks the classic entry from the toolbar
 * dialog and expects a toast instead of a started setup. Both tests share the class's server, and
 * each adds its own user so the route override in the second touches only that user.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AddANewLockTest {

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
    public void addButtonsAndTheToolbarDialogOpenTheSetups() throws Exception {
        ApiServer.User me = server.addUser("add@user.example", "Passw0rd", "Ada Add");
        MainActivity main = MainScreen.start(server, me);

        main.findViewById(R.id.add_button).performClick();
        // Opening the add menu animates its choices in, so a non-null animation on the first
        // choice shows the menu opened.
        assertNotNull(main.findViewById(R.id.add_dravilia).getAnimation());
        // ButterKnife drops a click until the main looper has run after the one before
        MainScreen.idle();
        main.findViewById(R.id.add_dravilia).performClick();
        MainScreen.idle();
        // The classic choice starts ActivitySetup and passes the user's display name as the
        // user_name extra.
        Intent setup = MainScreen.nextStarted(main);
        assertEquals(ActivitySetup.class.getName(), setup.getComponent().getClassName());
        assertEquals("Ada Add", setup.getStringExtra("user_name"));

        main.findViewById(R.id.add_button).performClick();
        MainScreen.idle();
        main.findViewById(R.id.add_dravilia_pro).performClick();
        MainScreen.idle();
        // The Pro choice starts ActivitySetup2 instead of ActivitySetup.
        assertEquals(ActivitySetup2.class.getName(), MainScreen.nextStarted(main).getComponent().getClassName());

        main.findViewById(R.id.add_button).performClick();
        MainScreen.idle();
        main.findViewById(R.id.add_compat).performClick();
        MainScreen.idle();
        // The compatibility choice starts no app screen. It starts an intent whose data is the URL
        // in the compatibility-check string resource.
        assertEquals(Uri.parse(main.getString(R.string.url_check_compatibility)), MainScreen.nextStarted(main).getData());

        // the toolbar's + : Pro, classic, compatibility
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        MainScreen.idle();
        AlertDialog dialog = (AlertDialog) MainScreen.latestDialog();
        // Item 0 of the toolbar dialog opens the Pro setup, with the same user_name extra as the
        // add button gives.
        Shadows.shadowOf(dialog).clickOnItem(0);
        Intent setup2 = MainScreen.nextStarted(main);
        assertEquals(ActivitySetup2.class.getName(), setup2.getComponent().getClassName());
        assertEquals("Ada Add", setup2.getStringExtra("user_name"));
    }

    @Test
    public void aSetupPickedWithoutTheProfileOpensNothing() throws Exception {
        ApiServer.User me = server.addUser("early@user.example", "Passw0rd", "Eri Early");
        // The validation route fails only when the caller is this test's user. Other users still
        // get their user JSON back.
        server.route("POST", "/v1/validate_access_token", true, call -> call.user == me
                ? ApiServer.failure(null, "Please try again later.") : ApiServer.ok("user", ApiServer.json(call.user)));
        MainActivity main = MainScreen.open(server, me);
        // Waiting until validation has been requested makes the menu be used after the profile
        // load has already failed.
        MainScreen.idleUntil(() -> server.requests().contains("POST /v1/validate_access_token"));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        MainScreen.idle();
        // Item 1 needs the profile's name. Without it the app shows the profile-failure toast and
        // starts nothing.
        Shadows.shadowOf((AlertDialog) MainScreen.latestDialog()).clickOnItem(1);
        assertEquals(main.getString(R.string.failed_to_get_profile_info), ShadowToast.getTextOfLatestToast());
    }
}
