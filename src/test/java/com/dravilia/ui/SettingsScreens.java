package com.dravilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FakeLock;
import com.dravilia.standin.MainScreenApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.uribeacon.config.GattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab's sub-screens, reached from the start by a logged-in user, and what they show. */
final class SettingsScreens {

    /** Logs in from the start, shows the Settings tab and taps the row; returns the main screen. */
    static MainActivity tap(ApiServer server, ApiServer.User me, int row) throws Exception {
        return tap(MainScreen.start(server, me), row);
    }

    /** Shows the main screen's Settings tab and taps the row. */
    static MainActivity tap(MainActivity main, int row) {
        MainScreen.showTab(main, 2);
        main.findViewById(row).performClick();
        MainScreen.idle();
        return main;
    }

    /** Runs the screen the activity started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = MainScreen.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Bluetooth on and granted, and the GATT service the lock connections bind. */
    static void bluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GattService.class),
                new ComponentName(app, GattService.class), gatt.onBind(null));
    }

    /** The Pro lock's BLE stand-in for the key's lock, powered on. */
    static FakeLock lock(MainScreenApi.Key key) {
        return FakeLock.pro(UUID.fromString(key.lock.uuid),
                String.format("C0:00:00:00:%02X:%02X", key.lock.id >> 8 & 0xff, key.lock.id & 0xff)).start();
    }

    /** The step on screen (the fragment under the tag "content"), once resumed. */
    static <T extends Fragment> T step(FragmentActivity activity, Class<T> type) throws InterruptedException {
        MainScreen.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("content");
            return type.isInstance(f) && f.isResumed();
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag("content"));
    }

    /** The rows of the list, laid out. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts a list's rows show in the view with this id. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the row showing this text in the view with this id. */
    static void tapRow(RecyclerView list, int id, String text) throws InterruptedException {
        MainScreen.idleUntil(() -> texts(list, id).contains(text));
        rows(list).get(texts(list, id).indexOf(text)).performClick();
        MainScreen.idle();
    }

    /** Answers the alert dialog on screen with its positive button. */
    static void yes() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
    }

    static boolean toastShows(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
