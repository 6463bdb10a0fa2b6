/*
 * Walks through the attachment guide of the V1 setup checklist after pairing. There are three
 * adapter kinds, and each has a choice screen followed by its mount screen. Next on the last mount
 * screen finishes the activity with RESULT_OK and opens the checklist's test row.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.view.View;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowTheAttachmentGuideTest {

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
    public void eachAdapterStepWithItsMountStepEndsTheGuide() throws Exception {
        ApiServer.User me = server.addUser("guide@user.example", "Passw0rd", "Gus");
        SetupFlow flow = SetupFlow.start(server, me, SetupFlow.v1Lock());
        flow.pairAndPrepare();

        ActivityController<ActivitySetupAttachment> guide = flow.open(R.id.button_02, ActivitySetupAttachment.class);
        ActivitySetupAttachment screen = guide.get();
        assertEquals("Choose the circular adapter", screen.getTitle().toString());
        // Next does nothing before a type is picked
        SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        // The circular choice fragment is still shown, so a Next with nothing picked was ignored.
        assertTrue(SetupFlow.content(screen) instanceof SetupAttachmentCircularFragment);

        // Each step picks an option on a choice screen and lands on the matching mount screen.
        // Next from a mount screen moves on to the next adapter's choice screen.
        step(screen, R.id.circular_button_2, SetupAttachmentCircularMountFragment.class, "Fit the circular adapter");
        step(screen, R.id.button_next, SetupAttachmentCrescentFragment.class, "Choose the crescent adapter");
        step(screen, R.id.crescent_button_2, SetupAttachmentCrescentMountFragment.class, "Fit the crescent adapter");
        step(screen, R.id.button_next, SetupAttachmentSpacerFragment.class, "Choose the spacer");
        step(screen, R.id.spacer_button_1, SetupAttachmentSpacerMountFragment.class, "Fit the spacer");
        // Just before the last Next the guide is still open, so finishing is tied to that tap.
        assertFalse(screen.isFinishing());
        SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());

        // row 1 is done; the test row opens
        flow.back(guide);
        // Once the guide has returned OK, the test row's content must be visible and its button
        // enabled.
        assertEquals(View.VISIBLE, flow.activity().findViewById(R.id.row_content_03).getVisibility());
        assertTrue(flow.activity().findViewById(R.id.button_03).isEnabled());
    }

    /** Picks a type (when the id is a choice) and goes on; the next step and its title show. */
    private static void step(ActivitySetupAttachment screen, int id, Class<?> next, String title) {
        SetupFlow.click(SetupFlow.content(screen), id);
        // A choice button only selects, so Next must follow it. When the id is Next itself, the
        // first click has already advanced, and a second click would skip a step.
        if (id != R.id.button_next) {
            SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        }
        assertTrue(next.isInstance(SetupFlow.content(screen)));
        // The title must change along with each fragment, not just the content.
        assertEquals(title, screen.getTitle().toString());
    }
}
