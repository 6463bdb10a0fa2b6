package com.dravilia.ui;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.LockCrypto;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** NFC card permissions synced to a Pro lock, a sync the server refuses, and the lock's access log uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProLockSyncTest {

    /**
     * Started once for the whole class and shared by every test, so each test registers its own
     * user to keep records apart.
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
    public void syncNfcCardPermissions() throws Exception {
        ProLockSettings pro = ProLockSettings.create(server, "nfc@user.example");
        pro.record.cards.add(new byte[] {1, 2, 3, 4});
        pro.record.cards.add(new byte[] {5, 6, 7, 8});
        pro.openSettings();
        // The update button is only tapped once the badge is visible, that is, once the screen has
        // compared the lock with the server.
        ProLockSettings.waitFor(() -> pro.settings.findViewById(R.id.set_nfc_update).getVisibility() == android.view.View.VISIBLE);
        ProLockSettings.click(pro.settings, R.id.nfc_update);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        // Two cards on the server record bring the lock to revision 2; the damaged-table test
        // below sets the same revision as the server's for two cards.
        ProLockSettings.waitFor(() -> pro.lock.nfcRevision == 2);
        assertEquals(2, pro.lock.nfcCards.size());
    }

    @Test
    public void anNfcSyncTheServerRefusesChangesNothing() throws Exception {
        ProLockSettings pro = ProLockSettings.create(server, "nfc-refused@user.example");
        pro.record.cards.add(new byte[] {9, 9, 9, 9});
        pro.record.refuseNfc = true;
        pro.openSettings();
        ProLockSettings.waitFor(() -> pro.settings.findViewById(R.id.set_nfc_update).getVisibility() == android.view.View.VISIBLE);
        ProLockSettings.click(pro.settings, R.id.nfc_update);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        // Waits until the diff endpoint has been asked at least three times, then idles two more
        // seconds so that any write that would follow has had time to reach the lock.
        ProLockSettings.waitFor(() -> MainScreen.count(server, "GET /v2/akeruns/" + pro.key.lock.id + "/revisions/diff") >= 3);
        MainScreen.idleFor(2000);
        // A refused sync leaves the lock at revision zero with an empty table.
        assertEquals(0, pro.lock.nfcRevision);
        assertTrue(pro.lock.nfcCards.isEmpty());
    }

    @Test
    public void aLockErrorAloneShowsNoNfcBadge() throws Exception {
        ProLockSettings pro = ProLockSettings.create(server, "nfc-lock-error@user.example");
        // position adjust error
        pro.lock.status = 0x02;
        pro.openSettings();
        // Waits for the diff request and then idles, so the check below sees the screen after the
        // response was handled.
        ProLockSettings.waitFor(() -> server.requests().contains("GET /v2/akeruns/" + pro.key.lock.id + "/revisions/diff"));
        MainScreen.idleFor(1000);
        // INVISIBLE, not GONE, is what the screen sets when no update is due.
        assertEquals(android.view.View.INVISIBLE, pro.settings.findViewById(R.id.set_nfc_update).getVisibility());
    }

    @Test
    public void aDamagedCardTableShowsTheNfcBadgeAndSyncsFromRevisionZero() throws Exception {
        ProLockSettings pro = ProLockSettings.create(server, "nfc-damaged@user.example");
        pro.record.cards.add(new byte[] {1, 2, 3, 4});
        pro.record.cards.add(new byte[] {5, 6, 7, 8});
        // the lock is at the server's revision but its table is damaged, a stale card left in it
        pro.lock.nfcRevision = 2;
        pro.lock.nfcCards.add(new byte[] {7, 7, 7, 7});
        pro.lock.cardTableDamaged = true;
        pro.openSettings();
        ProLockSettings.waitFor(() -> pro.settings.findViewById(R.id.set_nfc_update).getVisibility() == android.view.View.VISIBLE);
        ProLockSettings.click(pro.settings, R.id.nfc_update);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        // Done when the table holds two cards and the second begins with 5, the first byte of the
        // server's second card.
        ProLockSettings.waitFor(() -> pro.lock.nfcCards.size() == 2 && pro.lock.nfcCards.get(1)[0] == 5);
        assertEquals(2, pro.lock.nfcRevision);
        // The first slot holds the server's first card, starting with 1, so the stale card
        // starting with 7 is gone.
        assertEquals(1, pro.lock.nfcCards.get(0)[0]);

        // opened again, the lock reports its table whole
        String diff = "GET /v2/akeruns/" + pro.key.lock.id + "/revisions/diff";
        // Counted before reopening, so the wait below only passes on a diff request from the new
        // screen.
        int diffs = MainScreen.count(server, diff);
        // The first screen is paused, stopped and destroyed before the same screen is rebuilt from
        // its intent.
        pro.settingsController.pause().stop().destroy();
        Dravilia2SettingsActivity again = Robolectric.buildActivity(Dravilia2SettingsActivity.class, pro.settings.getIntent()).setup().get();
        ProLockSettings.waitFor(() -> MainScreen.count(server, diff) > diffs);
        MainScreen.idleFor(1000);
        assertEquals(android.view.View.INVISIBLE, again.findViewById(R.id.set_nfc_update).getVisibility());
    }

    @Test
    public void uploadTheAccessLog() throws Exception {
        // This variant creates the lock and record and opens the screen in one call, with no
        // cards.
        ProLockSettings pro = ProLockSettings.openSettings(server, "log@user.example");
        pro.lock.turnByHand(false);
        pro.lock.turnByHand(true);
        ProLockSettings.click(pro.settings, R.id.log_update);
        ProLockSettings.clickInDialog(pro.settings, "alert", R.id.ok);
        // The two hand turns arrive on the server as two entries, and the lock's own log is
        // cleared once they are uploaded.
        ProLockSettings.waitFor(() -> pro.record.log.size() == 2);
        ProLockSettings.waitFor(pro.lock.log::isEmpty);
        // Entries keep the order of the turns: the first turn is logged as UNLOCK, the second as
        // LOCK.
        assertEquals(LockCrypto.UNLOCK, pro.record.log.get(0)[0]);
        assertEquals(LockCrypto.LOCK, pro.record.log.get(1)[0]);
        // Passes only if the upload request is in the server's request log.
        assertNotNull(server.requests().contains("POST /v2/histories") ? "" : null);
    }
}
