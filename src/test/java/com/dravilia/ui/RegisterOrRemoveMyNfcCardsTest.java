/*
 * Registers an NFC card on the settings NFC screen and removes an older one by swipe. The phone is
 * first given NFC, a card already on the server is shown as a row, and then a mock tag is
 * dispatched through the reader mode the screen turned on. Naming the card in the dialog that
 * opens registers it on the server; deleting the first row and confirming removes the old card.
 * Each step waits for the list's description texts to change before checking the server's card
 * list.
 */
package com.dravilia.ui;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.SettingsApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterOrRemoveMyNfcCardsTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The phone has NFC. */
    static void nfc() {
        // Both the hardware flag and the package feature are set, so the NFC adapter exists and
        // the feature check on the phone passes.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** Holds a card with this id to the phone: the reader mode the screen turned on reports it. */
    static void holdCard(SettingsNfcActivity screen, byte[] id) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(screen);
        // The screen must have put the adapter in reader mode, or no tag could reach it.
        assertTrue("reader mode off", shadowOf(adapter).isInReaderMode());
        shadowOf(adapter).dispatchTagDiscovered(Tag.createMockTag(id, new int[] {1}, new Bundle[] {new Bundle()}, 0));
        MainScreen.idle();
    }

    /** Names the card in the dialog the read opened. */
    static void name(String name) {
        // The latest dialog is the naming dialog the card read opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void aCardReadAndNamedIsRegisteredAndASwipedOneRemoved() throws Exception {
        nfc();
        ApiServer.User me = server.addUser("nfc@user.example", "Passw0rd", "Nora");
        // One card exists before the screen opens, so it fills the first row and the first server
        // slot.
        SettingsApi.Card old = server.settings.addCard(me, "0102030405");
        old.name = "Old badge";
        // Opens the NFC screen from its settings row and takes the screen started next.
        SettingsNfcActivity screen = SettingsScreens.next(SettingsScreens.tap(server, me, R.id.add_nfc), SettingsNfcActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(Collections.singletonList("Old badge"), SettingsScreens.texts(list, R.id.description));

        holdCard(screen, new byte[] {0x04, (byte) 0xa1, 0x2b, (byte) 0xff});
        name("Office card");
        MainScreen.idleUntil(() -> SettingsScreens.texts(list, R.id.description).contains("Office card"));
        // The new card sits after the old one at index 1; its serial ends in the held id bytes
        // written as lowercase hex, 04a12bff.
        assertEquals("0104a12bff", server.settings.cardsOf(me.id).get(1).serialId);
        assertEquals("Office card", server.settings.cardsOf(me.id).get(1).name);

        // Row 0 is the old badge; its swipe menu delete asks for confirmation, answered yes below.
        SettingsScreens.rows(list).get(0).findViewById(R.id.swipe_menu_delete).performClick();
        MainScreen.idle();
        SettingsScreens.yes();
        MainScreen.idleUntil(() -> SettingsScreens.texts(list, R.id.description).equals(Collections.singletonList("Office card")));
        // Only the new card is left, now at index 0.
        assertEquals(1, server.settings.cardsOf(me.id).size());
        assertEquals("0104a12bff", server.settings.cardsOf(me.id).get(0).serialId);
    }
}
