/*
 * Checks removing keys from the main screen's list. A long press opens a menu whose delete item
 * asks for confirmation, and answering yes makes the app call the server. A Pro lock's key goes
 * through the v2 delete and a classic lock's key through v1. After each removal the test checks
 * the list, the completion dialog, the server's key count and finally the empty-list view.
 */
package com.dravilia.ui;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoveAKeyFromMyListTest {

    /**
     * Shared by every test in the class; started once before them and stopped after the last.
     */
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
    public void longPressDeleteConfirmRemovesTheKey() throws Exception {
        ApiServer.User me = server.addUser("remove@user.example", "Passw0rd", "Remy");
        MainScreenApi.Key office = server.mainScreen.addKey(me, "Office", "Dravilia Pro", 2);
        MainScreenApi.Key cellar = server.mainScreen.addKey(me, "Cellar", "Dravilia", 2);
        MainActivity main = MainScreen.start(server, me);

        MainScreen.row(main, "Office").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the delete item, as a tap on that
        // entry would do.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        MainScreen.idle();
        AlertDialog confirm = (AlertDialog) MainScreen.latestDialog();
        assertTrue(MainScreen.dialogText(confirm).contains(main.getString(R.string.key_delete_confirm_message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        MainScreen.idleUntil(() -> server.requests().contains("DELETE /v2/keys/" + office.id));
        MainScreen.idleUntil(() -> !MainScreen.keyList(main).contains("Office"));
        assertTrue(MainScreen.dialogText(MainScreen.latestDialog()).contains(main.getString(R.string.key_delete_completed_message)));
        // Both keys have level 2, so the remaining one sits under "# Guest", the header
        // SeeMyLocksAndKeysTest also shows for that level.
        assertEquals(Arrays.asList("# Guest", "Cellar", "# "), MainScreen.keyList(main));
        assertEquals(1, server.mainScreen.keysOf(me.id).size());

        // a classic lock's key goes through the older call
        MainScreen.row(main, "Cellar").performLongClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        MainScreen.idle();
        ((AlertDialog) MainScreen.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idleUntil(() -> server.requests().contains("DELETE /v1/keys/" + cellar.id));
        MainScreen.idleUntil(() -> MainScreen.keyList(main).isEmpty());
        // With no keys left, the key list reads as empty, headers included, and the empty view is
        // visible.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.key_empty).getVisibility());
    }
}
