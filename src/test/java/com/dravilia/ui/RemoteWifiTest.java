package com.dravilia.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Putting a Pro lock's Remote bridge on Wi-Fi from the lock's settings: scan, pick a network, the password sent encrypted in chunks. */
@RunWith(RobolectricTestRunner.class)
public class RemoteWifiTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ProLock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ProLock.stopServers();
    }

    /** From the start to the lock's settings, once they asked for the Wi-Fi start screen. */
    static Dravilia2SettingsActivity settings(String mail, FakeLock bridge) throws Exception {
        ApiServer.User me = ProLock.server.addUser(mail, "Passw0rd", "Ito");
        MainScreenApi.Key key = ProLock.key(me, "Lobby", 0);
        // Only the lock is started here; each test starts the bridge it passes in, and the bridge
        // is tied to the key by its UUID on the next line.
        ProLock.lock(key).start();
        ProLock.server.lockScreen.addBridge(key, bridge.uuid);
        Dravilia2SettingsActivity settings = ProLockSettingsTest.settings(ProLock.open(me, "Lobby"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        ProLock.click(settings, R.id.remote_wifi);
        // Returns only once the server has received this request, so callers can pick up the
        // activity the tap started. theBridgeStillJoinsWhenTheAppWasKilledInTheBackground takes
        // that intent itself instead of running it.
        MainScreen.idleUntil(() -> ProLock.server.requests().contains("GET /v2/akeruns/" + key.lock.id + "/tsunagun"));
        return settings;
    }

    /** From the start to the Wi-Fi setup screen showing the networks the bridge sees. */
    static Dravilia2RemoteWifiSetupActivity setup(String mail, FakeLock bridge) throws Exception {
        Dravilia2SettingsActivity settings = settings(mail, bridge);
        Dravilia2RemoteWifiActivity start = ProLock.next(settings, Dravilia2RemoteWifiActivity.class);
        ProLock.click(start, R.id.start);
        Dravilia2RemoteWifiSetupActivity setup = ProLock.next(start, Dravilia2RemoteWifiSetupActivity.class);
        // The networks arrive after the screen opens, so the wait is on one of them showing, not
        // on the screen alone.
        MainScreen.idleUntil(() -> rows(setup).contains("guest"));
        return setup;
    }

    /** The intent as the system hands it to a new process: parcelled, with the Wi-Fi screens' static fields at their defaults. */
    static Intent afterRestart(Intent intent) throws IllegalAccessException {
        for (Class<?> screen : Arrays.asList(Dravilia2RemoteWifiActivity.class, Dravilia2RemoteWifiSetupActivity.class)) {
            for (Field field : screen.getDeclaredFields()) {
                // Only mutable statics are reset; final ones keep their values, as they would in a
                // fresh process.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // long fields go back to 0 and all others to null; field.set unboxes the 0L
                    // for a long field.
                    field.set(null, field.getType() == long.class ? (Object) 0L : null);
                }
            }
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must go back to 0 before the
        // copy can be read.
        parcel.setDataPosition(0);
        // The new Intent holds only what survived parcelling, as a restarted process would receive
        // it.
        return Intent.CREATOR.createFromParcel(parcel);
    }

    static List<String> rows(Dravilia2RemoteWifiSetupActivity setup) {
        RecyclerView list = setup.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // Until the scan result sets an adapter this returns an empty list, which lets idleUntil
        // callers poll it before the list is filled.
        if (list.getAdapter() == null) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder instead of reading laid-out children, so
            // every row counts whether it is on screen or not. Header rows such as "Networks the
            // Remote sees" count too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.ssid_name)).getText().toString());
        }
        return rows;
    }

    /** Taps the network's row and enters the password in the dialog it opens. */
    static void join(Dravilia2RemoteWifiSetupActivity setup, String ssid, String password) {
        RecyclerView list = setup.findViewById(R.id.list);
        // The SSID must already be in the list; rows follows adapter order, so its index is the
        // adapter position.
        int row = rows(setup).indexOf(ssid);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(row));
        list.getAdapter().bindViewHolder(holder, row);
        // The password dialog is looked up by the tag "dialog" only after an idle, once the click
        // has had its effect.
        holder.itemView.performClick();
        MainScreen.idle();
        Dialog dialog = ((DialogFragment) setup.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.ok).performClick();
        MainScreen.idle();
    }

    @Test
    public void theBridgeJoinsTheChosenNetwork() throws Exception {
        FakeLock bridge = FakeLock.bridge(UUID.randomUUID(), "C0:00:00:00:AA:01").start();
        Dravilia2RemoteWifiSetupActivity setup = setup("wifi-ok@user.example", bridge);
        // Header and manual-entry rows sit among the scanned networks in the order the screen
        // shows them.
        assertEquals(Arrays.asList("Networks the Remote sees", "dravilia-net", "guest", "Other network",
                "Enter a network name"), rows(setup));

        join(setup, "dravilia-net", "s3cret-pass");
        // The wait ends once the fake bridge holds the whole password; the SSID is checked after
        // that.
        MainScreen.idleUntil(() -> "s3cret-pass".equals(bridge.wifiPassword));
        assertEquals("dravilia-net", bridge.wifiSsid);
        Dravilia2RemoteWifiResultActivity result = ProLock.next(setup, Dravilia2RemoteWifiResultActivity.class);
        ProLock.click(result, R.id.close);
        assertTrue(result.isFinishing());
    }

    @Test
    public void aPasswordTheBridgeRefusesEndsWithoutTheResult() throws Exception {
        FakeLock bridge = FakeLock.bridge(UUID.randomUUID(), "C0:00:00:00:AA:02").start();
        // The fake bridge accepts guest only with this password, so the one typed below is
        // refused.
        bridge.networkPasswords.put("guest", "the-right-one");
        Dravilia2RemoteWifiSetupActivity setup = setup("wifi-refused@user.example", bridge);

        join(setup, "guest", "a-wrong-one");
        // Waits for this write to reach the bridge first, so the toast checked next answers the
        // password attempt.
        MainScreen.idleUntil(() -> bridge.writes.stream().anyMatch(w -> (w[0] & 0xff) == 0xaa && w[1] == 4));
        MainScreen.idleUntil(() -> "The setting could not be changed.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(bridge.wifiPassword);
        // getNextStartedActivity removes each intent it returns, so the loop checks every activity
        // the setup screen started until the queue is empty.
        for (Intent started; (started = shadowOf(setup).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(setup, Dravilia2RemoteWifiResultActivity.class), started.getComponent());
        }
    }

    @Test
    public void theBridgeStillJoinsWhenTheAppWasKilledInTheBackground() throws Exception {
        FakeLock bridge = FakeLock.bridge(UUID.randomUUID(), "C0:00:00:00:AA:03").start();
        Dravilia2SettingsActivity settings = settings("wifi-restart@user.example", bridge);
        // The start screen is built from the intent settings started, parcelled and with the
        // screens' statics cleared, as if the process had died between screens.
        Dravilia2RemoteWifiActivity start = Robolectric.buildActivity(Dravilia2RemoteWifiActivity.class,
                afterRestart(MainScreen.nextStarted(settings))).setup().get();
        ProLock.click(start, R.id.start);
        // The same is done for the setup screen, so both screens must rebuild their state from the
        // intent alone.
        Dravilia2RemoteWifiSetupActivity setup = Robolectric.buildActivity(Dravilia2RemoteWifiSetupActivity.class,
                afterRestart(MainScreen.nextStarted(start))).setup().get();
        MainScreen.idleUntil(() -> rows(setup).contains("guest"));
        join(setup, "dravilia-net", "s3cret-pass");
        MainScreen.idleUntil(() -> "s3cret-pass".equals(bridge.wifiPassword));
    }
}
