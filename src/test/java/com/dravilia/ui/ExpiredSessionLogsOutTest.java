package com.dravilia.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionLogsOutTest {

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
    public void listRefreshWithAnAccountGoneLogsOut() throws Exception {
        ApiServer.User me = server.addUser("expired@user.example", "Passw0rd", "Exa");
        server.mainScreen.addKey(me, "Office", "Dravilia Pro", 0);
        MainActivity main = MainScreen.start(server, me);

        // the session ends on the server's side: its tokens name a user no longer there
        server.removeUser(me.id);
        MainScreen.pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.refresh));
        // The test waits on isFinishing rather than a fixed delay, because the refresh answer
        // arrives asynchronously from the server.
        MainScreen.idleUntil(() -> main.isFinishing());

        assertFalse(main.robot.isLoggedIn());
        // The next started activity is read from Robolectric's shadow, which records activity
        // starts instead of launching them.
        assertEquals(WelcomeActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
