/*
 * Follows the test-and-confirm step of the classic setup. After pairing and attaching, flow.test()
 * opens ActivitySetupConfirm, and its two pages are passed with their Next buttons. The test
 * checks each page's title and that the lock image's slide-in starts only after one second of
 * looper time. It also checks that finishing the second page returns RESULT_OK. Handing that
 * result back to the checklist marks the row done and opens the auto-lock row.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmTheInstallationTest {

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
    public void afterTheTestBothConfirmPagesCompleteTheRow() throws Exception {
        ApiServer.User me = server.addUser("confirm@user.example", "Passw0rd", "Cora");
        SetupFlow flow = SetupFlow.start(server, me, SetupFlow.v1Lock());
        flow.pairAndPrepare();
        flow.attach();

        ActivityController<ActivitySetupConfirm> confirm = flow.test();
        ActivitySetupConfirm screen = confirm.get();
        assertEquals("Check the fitting", screen.getTitle().toString());
        SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        assertEquals("Check the lock's position", screen.getTitle().toString());

        // the lock's picture slides into place after a second (Robolectric runs the animation through at once)
        ImageView lockImage = SetupFlow.content(screen).getView().findViewById(R.id.setup_put_dravilia);
        // No animation has started before the delay has passed.
        assertTrue(Shadows.shadowOf(lockImage).getAnimations().isEmpty());
        // Advances the main looper's clock by one second, so the delayed slide-in is posted and
        // run.
        MainScreen.idleFor(1000);
        assertTrue(Shadows.shadowOf(lockImage).getAnimations().get(0) instanceof TranslateAnimation);
        // Once the slide has run through, the image sits at a left margin of 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) lockImage.getLayoutParams()).leftMargin);

        SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());

        // row 2 is done: the "on" cover, and the auto-lock row opens
        flow.back(confirm);
        // Row four's content shows and its second button enables only after the confirm screen
        // returned OK.
        assertEquals(View.VISIBLE, flow.activity().findViewById(R.id.row_content_04).getVisibility());
        assertTrue(flow.activity().findViewById(R.id.button_04_2).isEnabled());
    }
}
