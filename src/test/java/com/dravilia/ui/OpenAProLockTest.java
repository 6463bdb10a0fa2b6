/*
 * Opens Pro locks from the main screen through the ProLock helpers and checks what the key's role
 * changes on the lock screen. An owner key gets three pages, opening on the middle one, and the
 * header shows the room and Owner. A guest key gets a single page from the guest adapter and a
 * Guest header.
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

/** Opening a Pro lock from the main screen: the key's role picks the tabs, the header shows the room. */
@RunWith(RobolectricTestRunner.class)
public class OpenAProLockTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ProLock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ProLock.stopServers();
    }

    @Test
    public void anOwnerGetsUsersHomeAndHistoryOnTheHome() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-owner@user.example", "Passw0rd", "Oda");
        // Role 0 makes an owner key, as the Owner text in the header confirms.
        MainScreenApi.Key key = ProLock.key(me, "Office", 0);
        Dravilia2Activity lock = ProLock.open(me, "Office");

        // Opening the lock fetches this key's details from the server first.
        assertTrue(ProLock.server.requests().contains("GET /v2/keys/" + key.id));
        ViewPager pager = lock.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The screen opens on page 1, the middle of the three, which is the home.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Office", ProLock.text(lock, R.id.room_name));
        assertEquals("Owner", ProLock.text(lock, R.id.privilege_level));
    }

    @Test
    public void aGuestGetsTheHomeOnly() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-guest@user.example", "Passw0rd", "Goto");
        // Role 2 makes a guest key.
        ProLock.key(me, "Studio", 2);
        Dravilia2Activity lock = ProLock.open(me, "Studio");

        ViewPager pager = lock.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("DraviliaPagerAdapterForGuest", pager.getAdapter().getClass().getSimpleName());
        assertEquals("Guest", ProLock.text(lock, R.id.privilege_level));
    }
}
