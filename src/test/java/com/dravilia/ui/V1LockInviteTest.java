/*
 * Drives three invite paths on the lock screen's users tab and checks the result both on the
 * server and on the screen. Each test gives the owner a key and opens that lock. It waits for the
 * owner's row, opens the invite menu from the user count, and picks an item by index: 3 for a
 * typed number, 2 for a contact, 0 for a shared request. The typed and contact paths both pass
 * through the phone dialog and then DraviliaUserDetailActivity, whose done action creates the key.
 * The share path instead creates a request and hands its link to another app.
 */
package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.V1LockApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Inviting someone from the users tab: a key for a phone number typed or taken from a contact, or a key request shared on LINE. */
@RunWith(RobolectricTestRunner.class)
public class V1LockInviteTest {

    /**
     * The servers start once for the whole class. Each test therefore registers its own users
     * under distinct mail addresses and its own room name, so the server state it checks is its
     * own.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void aPhoneNumberGetsAWeeklyAdministratorKey() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-invite@user.example", "Passw0rd", "Oda");
        ApiServer.User friend = V1Lock.server.addUser("v1-invite-friend@user.example", "Passw0rd", "Fuji");
        // The server links the new key to this account through this number. A typed
        // "090-1234-5678" under "+81" must come out as "+819012345678", as the detail screen
        // asserts below.
        friend.mobilePhone = "+819012345678";
        V1Lock.key(me, "Cellar", 0);
        DraviliaActivity screen = V1Lock.open(me, "Cellar");
        V1Lock.showTab(screen, 0);
        // Waiting for the owner's row makes sure the list has loaded before the user count is
        // clicked.
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("Oda"));

        V1Lock.click(screen, R.id.user_count);
        V1Lock.pickItem(screen, "invite", 3);
        android.app.Dialog phone = V1Lock.dialog(screen, "dialog").getDialog();
        // The country code starts as "+81". The local part is typed with its leading zero and
        // hyphens, and the detail screen later shows "+819012345678", so the zero and the hyphens
        // are dropped when the two parts join.
        assertEquals("+81", ((android.widget.TextView) phone.findViewById(R.id.country_code)).getText().toString());
        ((EditText) phone.findViewById(R.id.local_phone_number)).setText("090-1234-5678");
        phone.findViewById(R.id.send).performClick();
        MainScreen.idle();

        DraviliaUserDetailActivity detail = V1Lock.next(screen, DraviliaUserDetailActivity.class);
        assertEquals("+819012345678", V1Lock.text(detail, R.id.phone_number));
        V1Lock.click(detail, R.id.role_selector);
        // The role popup is driven through its shadow's listener. Item 0 is the one that shows
        // "Administrator", and the saved key carries role 1.
        PopupMenu roles = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(roles).getOnMenuItemClickListener().onMenuItemClick(roles.getMenu().getItem(0));
        assertEquals("Administrator", V1Lock.text(detail, R.id.role_value));
        // The key is made recurring. After the Sunday and Saturday toggles are clicked, the saved
        // key's days are 1 through 5, as asserted below.
        V1Lock.click(detail, R.id.key_type_recurring);
        V1Lock.click(detail, R.id.week_sun);
        V1Lock.click(detail, R.id.week_sat);
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_done);
        // The done action finishes the detail only after the server call, so the test waits for
        // isFinishing before reading the result code.
        MainScreen.idleUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());

        // Taking get(0) relies on the friend being a fresh user, whose only key is the one just
        // given.
        MainScreenApi.Key given = V1Lock.server.mainScreen.keysOf(friend.id).get(0);
        assertEquals(1, given.role);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), given.daysOfWeek);
        // The test hands the detail's OK result back to the lock screen itself. The list reload
        // that follows is what adds the friend's row.
        Shadows.shadowOf(screen).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("Fuji"));
        // The list is flattened into headers starting with "# " followed by the names under them.
        // It ends with a bare "# " header.
        assertEquals(Arrays.asList("# Owner", "Oda", "# Administrator", "Fuji", "# "), V1Lock.users(screen));
    }

    @Test
    public void aKeyRequestIsSharedOnLine() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-share@user.example", "Passw0rd", "Oda");
        MainScreenApi.Key mine = V1Lock.key(me, "Attic", 0);
        DraviliaActivity screen = V1Lock.open(me, "Attic");
        V1Lock.showTab(screen, 0);
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("Oda"));

        V1Lock.click(screen, R.id.user_count);
        // Item 0 shares a key request instead of keying a phone number.
        V1Lock.pickItem(screen, "invite", 0);
        // the first share shows how it works once
        V1Lock.click(screen, R.id.invite_tutorial_ok);
        DraviliaUserDetailActivity detail = V1Lock.next(screen, DraviliaUserDetailActivity.class);
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_done);
        // The request appears only after the done action reaches the server. Because the lock is
        // new, get(0) is that request.
        MainScreen.idleUntil(() -> !V1Lock.server.v1Lock.requestsOn(mine.lock.id).isEmpty());
        V1LockApi.Request request = V1Lock.server.v1Lock.requestsOn(mine.lock.id).get(0);
        // Nothing on the detail screen was changed, so the request keeps role 2 and key type 0.
        assertEquals(2, request.terms.role);
        assertEquals(0, request.terms.keyType);

        // The confirmation is found as the latest dialog. Waiting for isShowing as well keeps the
        // test from pressing a button on a dialog not yet shown.
        MainScreen.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(MainScreen.dialogText(confirm).contains("Send the key's link through LINE?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        // The positive button sends the request's link as plain text in an ACTION_SEND aimed at
        // one app's package. The detail then finishes with OK.
        Intent sent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("jp.naver.line.android", sent.getPackage());
        assertEquals(request.link.url(), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
    }

    @Test
    public void aContactWithTwoNumbersGivesAKeyToTheOneChosen() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-contacts@user.example", "Passw0rd", "Oda");
        ApiServer.User friend = V1Lock.server.addUser("v1-contacts-friend@user.example", "Passw0rd", "Hara");
        friend.mobilePhone = "+818011112222";
        V1Lock.key(me, "Loft", 0);
        // the phone's contacts: Hara, with a home and a mobile number
        ContentProvider contacts = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // The cursor takes the caller's projection, so each addRow must match its column
                // count: one column for phone queries, two (id and name) for contact queries. A
                // projection of any other length makes addRow throw.
                MatrixCursor cursor = new MatrixCursor(projection);
                // Phone data queries are told apart by their URI prefix. Every other URI,
                // including the picked contact's, gets the single contact row with id 7.
                if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                    cursor.addRow(new Object[] {"03-1234-5678"});
                    cursor.addRow(new Object[] {"+81 80-1111-2222"});
                } else {
                    cursor.addRow(new Object[] {7L, "Hara"});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // Registering under the contacts authority routes the app's resolver queries to this
        // provider. The permission grant lets the app read the contacts without asking.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DraviliaActivity screen = V1Lock.open(me, "Loft");
        V1Lock.showTab(screen, 0);
        MainScreen.idleUntil(() -> V1Lock.users(screen).contains("Oda"));

        V1Lock.click(screen, R.id.user_count);
        V1Lock.pickItem(screen, "invite", 2);
        // Item 2 starts an ACTION_PICK. The test answers it with contact 7's URI, matching the id
        // of the row the provider returns.
        Intent pick = V1Lock.nextIntent(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        MainScreen.idle();
        android.widget.ListView numbers = (android.widget.ListView) V1Lock.dialog(screen, "dialog").getDialog().findViewById(R.id.phone_list);
        // Position 1 picks the second number, "+81 80-1111-2222". The phone dialog splits it into
        // "+81" and a local part, and the detail screen shows "+818011112222".
        numbers.performItemClick(null, 1, 1);
        MainScreen.idle();
        android.app.Dialog phone = V1Lock.dialog(screen, "dialog").getDialog();
        assertEquals("+81", ((android.widget.TextView) phone.findViewById(R.id.country_code)).getText().toString());
        phone.findViewById(R.id.send).performClick();
        MainScreen.idle();

        DraviliaUserDetailActivity detail = V1Lock.next(screen, DraviliaUserDetailActivity.class);
        assertEquals("+818011112222", V1Lock.text(detail, R.id.phone_number));
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_done);
        MainScreen.idleUntil(detail::isFinishing);
        // No role was chosen on the detail screen, so this key keeps role 2, unlike the first
        // test's role-1 key.
        assertEquals(2, V1Lock.server.mainScreen.keysOf(friend.id).get(0).role);
    }
}
