package com.dravilia.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravilia.R;
import com.dravilia.service.BLEService;
import com.dravilia.standin.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Starts the app at its launcher screen, logged in to the stand-in server, and works its main screen. */
final class MainScreen {

    /** The running BLEService that the screens are bound to. */
    static BLEService ble;

    static ApiServer startServer() throws IOException {
        return ApiServer.startForApp();
    }

    /** Launches WelcomeActivity, logs in on the login screen and follows the app to MainActivity. */
    static MainActivity start(ApiServer server, ApiServer.User user) throws Exception {
        MainActivity main = open(server, user);
        idleUntil(() -> server.requests().contains("GET /v2/keys") && main.getCurrentUser() != null);
        return main;
    }

    /** Logs in and opens the main screen, without waiting for its lists or profile. */
    static MainActivity open(ApiServer server, ApiServer.User user) throws Exception {
        ActivityController<WelcomeActivity> welcome = AccountFlow.start(server, null);
        LoginActivity login = AccountFlow.logIn(welcome.get(), user.mail, user.password);
        AccountFlow.waitFor(login::isFinishing);
        welcome.pause().resume();
        Intent next = Shadows.shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // binding BLEService hands the screens the service's own messenger
        Application app = RuntimeEnvironment.getApplication();
        ble = Robolectric.buildService(BLEService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BLEService.class),
                new ComponentName(app, BLEService.class), ble.onBind(new Intent(app, BLEService.class)));
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, so delayed tasks run. */
    static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (at most ten seconds), then a little longer. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0, settle = 0; i < 200 && settle < 4; i++) {
            idleFor(100);
            Thread.sleep(50);
            settle = condition.getAsBoolean() ? settle + 1 : 0;
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static int count(ApiServer server, String request) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }

    static void showTab(MainActivity main, int position) {
        main.pagerView.setCurrentItem(position);
        idleFor(1000);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Pulls the swipe-to-refresh: runs the listener the screen gave it. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of the key list's rows and headers, in order: a row by its name, a header as "# title". */
    static List<String> keyList(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.room_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            texts.add(name != null ? name.getText().toString()
                    : "# " + ((TextView) row.findViewById(R.id.text)).getText());
        }
        return texts;
    }

    /** The key list's row showing this name. */
    static View row(MainActivity main, String name) {
        keyList(main);
        RecyclerView list = main.findViewById(R.id.room_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i).findViewById(R.id.swipe_layout);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Texts of the views in a dialog's window. */
    static String dialogText(Dialog dialog) {
        StringBuilder s = new StringBuilder();
        text(dialog.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void text(View view, StringBuilder s) {
        if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text(((ViewGroup) view).getChildAt(i), s);
            }
        }
    }

    static Intent nextStarted(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The started intent opens the same screen with the same extras as the expected one. */
    static void assertSameIntent(Intent expected, Intent actual) {
        assertEquals(expected.getComponent(), actual.getComponent());
        Bundle e = expected.getExtras();
        Bundle a = actual.getExtras();
        assertEquals(e.keySet(), a.keySet());
        for (String key : e.keySet()) {
            assertEquals(key, e.get(key), a.get(key));
        }
    }
}
