/*
 * Robolectric tests that sign a user in with a key on a v1 lock, open that lock from the main
 * screen, and check what the lock screen built from the key. One set of V1Lock servers is started
 * before the tests and stopped after them. Each test adds its own user, so the keys of one test
 * stay apart from those of the other. The role passed to V1Lock.key decides how many pager tabs
 * appear and which privilege label the header shows.
 */
package com.dravilia.ui;

import androidx.viewpager.widget.ViewPager;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opening a v1 lock from the main screen: the key, loaded as the screen starts, picks the tabs and the header. */
@RunWith(RobolectricTestRunner.class)
public class OpenAV1LockTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void anOwnerGetsUsersHomeAndHistoryOnTheHome() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-owner@user.example", "Passw0rd", "Oda");
        // The last argument is the key's role. Here 0 yields the Owner label and three pages; the
        // guest test passes 2 and gets the Guest label and a single page.
        MainScreenApi.Key key = V1Lock.key(me, "Cellar", 0);
        DraviliaActivity lock = V1Lock.open(me, "Cellar");

        // The server's request log proves the screen fetched this very key by id through the v1
        // API while it started.
        assertTrue(V1Lock.server.requests().contains("GET /v1/keys/" + key.id));
        ViewPager pager = lock.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // With three pages the pager starts on index 1, the middle page, which the test's name
        // calls the home.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Cellar", V1Lock.text(lock, R.id.room_name));
        assertEquals("Owner", V1Lock.text(lock, R.id.privilege_level));
    }

    @Test
    public void aGuestGetsTheHomeOnly() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-guest@user.example", "Passw0rd", "Goto");
        V1Lock.key(me, "Shed", 2);
        DraviliaActivity lock = V1Lock.open(me, "Shed");

        ViewPager pager = lock.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Guest", V1Lock.text(lock, R.id.privilege_level));
    }
}
