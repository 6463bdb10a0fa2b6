/*
 * Walks the mounting questions of the classic lock's prepare screen and checks what reaches the
 * FakeLock and the server. flow.pair() gives ActivitySetupPrepare. Choosing the sideways
 * orientation brings in a page about which way the lock faces, where picking a second option
 * unchecks the first. The locked-degree and unlock-direction pages follow. Once the screen
 * finishes, the chosen values are in the lock's settings bytes, and the server has received
 * exactly one prepare_dravilia_setting request. Returning to the checklist opens the guide's row.
 */
package com.dravilia.ui;

import android.view.View;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.ui.widget.CheckableRelativeLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DescribeTheMountingTest {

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
    public void theChosenMountingIsWrittenToTheLockThroughTheServer() throws Exception {
        ApiServer.User me = server.addUser("mount@user.example", "Passw0rd", "Mona");
        FakeLock lock = SetupFlow.v1Lock();
        SetupFlow flow = SetupFlow.start(server, me, lock);
        ActivityController<ActivitySetupPrepare> prepare = flow.pair();
        ActivitySetupPrepare screen = prepare.get();

        // sideways: the page of the lock's facing comes next; nothing goes on until one is picked
        SetupFlow.click(SetupFlow.page(screen, ActivitySetupPrepare.DeviceOrientationFragment.class), R.id.device_orientation_other);
        ActivitySetupPrepare.SelectDeviceOrientationFragment facing =
                SetupFlow.page(screen, ActivitySetupPrepare.SelectDeviceOrientationFragment.class);
        assertEquals("Which way does the lock face?", screen.getTitle().toString());
        // Two clicks in a row show that the facing buttons act as one choice: the second pick
        // replaces the first.
        SetupFlow.click(facing, R.id.dravilia_up_image_button);
        SetupFlow.click(facing, R.id.dravilia_right_image_button);
        CheckableRelativeLayout right = facing.getView().findViewById(R.id.dravilia_right_image_button);
        CheckableRelativeLayout up = facing.getView().findViewById(R.id.dravilia_up_image_button);
        assertTrue(right.isChecked());
        assertFalse(up.isChecked());
        // The checked state is also present in the button's drawable state, so the selected look
        // is drawn.
        assertTrue(contains(right.getDrawableState(), android.R.attr.state_checked));
        // The selected button confirms the facing and moves on to the locked-degree page.
        SetupFlow.click(facing, R.id.selected);

        SetupFlow.click(SetupFlow.page(screen, ActivitySetupPrepare.LockedDegreeFragment.class), R.id.locked_degree_sideways);
        assertEquals("Which way does it unlock?", screen.getTitle().toString());
        SetupFlow.click(SetupFlow.page(screen, ActivitySetupPrepare.UnlockDirectionFragment.class), R.id.unlock_direction_counter_clockwise);
        // The screen finishes by itself once the setting has gone through the server.
        MainScreen.idleUntil(screen::isFinishing);

        // facing right swaps the degrees: locked lengthways (3), unlocked sideways (0); counter-clockwise (0); facing 3
        assertArrayEquals(new byte[] {3, 0, 0, 0}, Arrays.copyOf(lock.settings, 4));
        // Byte 6 of the lock's settings holds the facing.
        assertEquals(3, lock.settings[6]);
        // Exactly one encrypted prepare request means the settings went to the lock through the
        // server once, not once per page.
        assertEquals(1, MainScreen.count(server, "POST /v1/encrypted/prepare_dravilia_setting"));

        // row 0 is done and the guide's row opens
        flow.back(prepare);
        assertEquals(View.VISIBLE, flow.activity().findViewById(R.id.row_content_02).getVisibility());
        assertTrue(flow.activity().findViewById(R.id.button_02).isEnabled());
    }

    /**
     * A linear scan for one state attribute in a drawable state array. An empty array gives false.
     */
    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
