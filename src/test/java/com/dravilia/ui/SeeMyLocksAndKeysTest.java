package com.dravilia.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravilia.R;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SeeMyLocksAndKeysTest {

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
    public void listShowsMyKeysFillsTheCachesAndRefreshesOnPull() throws Exception {
        ApiServer.User me = server.addUser("keys@user.example", "Passw0rd", "Kei");
        server.mainScreen.addKey(me, "Office", "Dravilia Pro", 0);
        server.mainScreen.addKey(me, "Home", "Dravilia", 2);

        MainActivity main = MainScreen.start(server, me);

        // Keys group by level: 0 under "# Owner", 2 under "# Guest", and a "# " entry closes the
        // list.
        assertEquals(Arrays.asList("# Owner", "Office", "# Guest", "Home", "# "), MainScreen.keyList(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.key_empty).getVisibility());
        // the shortcut, unlock and geofence features read these
        assertEquals(2, main.robot.getDraviliaInfoItems().size());
        for (DraviliaInfoItem item : main.robot.getDraviliaInfoItems()) {
            assertNotNull(item.getName());
        }

        server.mainScreen.addKey(me, "Garage", "Dravilia", 1);
        MainScreen.pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.refresh));
        // The first GET /v2/keys came from starting the screen, so a count of two means the
        // refresh asked again.
        MainScreen.idleUntil(() -> MainScreen.count(server, "GET /v2/keys") >= 2);
        MainScreen.idleUntil(() -> MainScreen.keyList(main).contains("Garage"));
        // The level 1 key lands under "# Administrator", between the owner and guest groups.
        assertEquals(Arrays.asList("# Owner", "Office", "# Administrator", "Garage", "# Guest", "Home", "# "),
                MainScreen.keyList(main));
        assertEquals(3, main.robot.getDraviliaInfoItems().size());
    }
}
