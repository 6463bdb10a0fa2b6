/*
 * Starts WelcomeActivity against an in-memory server that answers the app version check, then
 * checks what follows. When the server's version code equals the installed one, the welcome layout
 * shows and no dialog does. When it is one higher, the layout is hidden and an update dialog is up
 * that can't be cancelled. The server starts once per class through startForApp, which points the
 * app at it before any activity is built.
 */
package com.dravilia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dravilia.standin.ApiServer;
import com.dravilia.standin.ShadowPlayServices;
import com.dravilia.standin.StartApp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void playServices() {
        ShadowPlayServices.install();
    }

    /**
     * serverVersionCode is an offset from the installed version code: if the app is installed as
     * 5, launch(1) makes the server answer 6.
     */
    private WelcomeActivity launch(int serverVersionCode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        server.setVersionCode(installed + serverVersionCode);
        // Only requests made after this point count, so an earlier test's version check can't end
        // the wait.
        int asked = server.requests().size();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        StartApp.idleUntil(() -> server.requests().subList(asked, server.requests().size()).contains("GET /v1/app_version"));
        return activity;
    }

    @Test
    public void firstLaunchShowsWelcomeAfterVersionCheck() throws Exception {
        WelcomeActivity activity = launch(0);
        assertEquals(View.VISIBLE, activity.welcomLayout.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        WelcomeActivity activity = launch(1);
        assertEquals(View.GONE, activity.welcomLayout.getVisibility());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        // The dialog is not cancelable, so the update can't be dismissed.
        assertFalse(dialog.isCancelable());
    }
}
