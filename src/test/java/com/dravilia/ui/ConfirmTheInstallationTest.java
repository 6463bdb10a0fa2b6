package com.dravilia.ui;

import android.app.Activity;
import android.view.View;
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

        // the lock's picture slides into place after a second
        ImageView lockImage = SetupFlow.content(screen).getView().findViewById(R.id.setup_put_dravilia);
        MainScreen.idleFor(1000);
        assertTrue(lockImage.getAnimation() != null);

        SetupFlow.click(SetupFlow.content(screen), R.id.button_next);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());

        // row 2 is done: the "on" cover, and the auto-lock row opens
        flow.back(confirm);
        assertEquals(View.VISIBLE, flow.activity().findViewById(R.id.row_content_04).getVisibility());
        assertTrue(flow.activity().findViewById(R.id.button_04_2).isEnabled());
    }
}
