package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.PopupMenu;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A user's key, from the users tab: changed to an administrator's key for some dates, then taken back. */
@RunWith(RobolectricTestRunner.class)
public class V1LockChangeKeyTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void aGuestsKeyIsChangedThenTakenBack() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-change@user.example", "Passw0rd", "Oda");
        ApiServer.User guest = V1Lock.server.addUser("v1-change-guest@user.example", "Passw0rd", "Goto");
        MainScreenApi.Key mine = V1Lock.key(me, "Cellar", 0);
        // Shares the owner's lock with the guest as role 2. The returned record is the server's
        // copy of the key, and its fields are read later to see the change.
        MainScreenApi.Key guests = V1Lock.server.mainScreen.share(mine, guest, 2);
        DraviliaActivity screen = V1Lock.open(me, "Cellar");
        V1Lock.showTab(screen, 0);
        // Tab 0 is the users tab, and its rows load after the screen opens, so wait for the
        // guest's name.
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("Goto"));

        V1Lock.tapUser(screen, "Goto");
        DraviliaUserDetailActivity detail = V1Lock.next(screen, DraviliaUserDetailActivity.class);
        // The detail screen fetches this key by its id; waiting for that request means its fields
        // are filled before they are read.
        MainScreen.idleUntil(() -> V1Lock.server.requests().contains("GET /v1/keys/" + guests.id));
        assertEquals("Goto", V1Lock.text(detail, R.id.full_name));
        assertEquals("Guest", V1Lock.text(detail, R.id.role_value));
        V1Lock.click(detail, R.id.role_selector);
        PopupMenu roles = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with item 0; the asserts below show this picks
        // Administrator, role 1.
        Shadows.shadowOf(roles).getOnMenuItemClickListener().onMenuItemClick(roles.getMenu().getItem(0));
        V1Lock.click(detail, R.id.key_type_temporary);
        V1Lock.click(detail, R.id.all_day_switch);
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_done);
        MainScreen.idleUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
        assertEquals(1, guests.role);
        assertEquals(1, guests.keyType);
        assertNotNull(guests.startDate);
        // Only the order of start and end is checked, so the test does not depend on the day it
        // runs.
        assertTrue(guests.startDate.before(guests.endDate));
        // Gives the lock screen the result it would get from the detail screen, which makes it
        // reload its list.
        Shadows.shadowOf(screen).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        // The "# Administrator" header row appears only once the reloaded list groups the guest
        // under its new role.
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("# Administrator"));

        V1Lock.tapUser(screen, "Goto");
        DraviliaUserDetailActivity again = V1Lock.next(screen, DraviliaUserDetailActivity.class);
        MainScreen.idleUntil(() -> "Administrator".equals(V1Lock.text(again, R.id.role_value)));
        // The reopened screen must show the key type that was saved, not the default.
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.key_type_temporary)).isChecked());
        V1Lock.click(again, R.id.remove_key);
        AlertDialog confirm = (AlertDialog) MainScreen.latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idleUntil(again::isFinishing);
        // The guest has no keys left on the server once removal is confirmed.
        assertTrue(V1Lock.server.mainScreen.keysOf(guest.id).isEmpty());
        Shadows.shadowOf(screen).receiveResult(again.getIntent(), Activity.RESULT_OK, null);
        MainScreen.idleUntil(() -> !V1Lock.users(screen).contains("Goto"));
        // After removal, only the owner's group remains, followed by a header row with an empty
        // title, as the list is built.
        assertEquals(Arrays.asList("# Owner", "Oda", "# "), V1Lock.users(screen));
    }
}
