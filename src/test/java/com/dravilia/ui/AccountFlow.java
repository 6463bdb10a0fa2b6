package com.dravilia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.FirebaseTokenService;
import com.dravilia.standin.HostKeyStore;
import com.dravilia.standin.ShadowPlayServices;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps the account tests share: the start, moving between screens, typing and waiting for the stand-in server. */
class AccountFlow {

    private static Robot robot;

    /** The app's Robot, as the launcher activity got it. */
    static Robot robot() {
        return robot;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The launcher activity with the given intent (null: the launcher's), once the version check is answered. */
    static ActivityController<WelcomeActivity> start(ApiServer server, Intent intent) {
        ShadowPlayServices.install();
        FirebaseTokenService.install();
        HostKeyStore.install();
        try {
            // A test that ended before the main looper ran again leaves ButterKnife's click gate shut.
            Field gate = DebouncingOnClickListener.class.getDeclaredField("enabled");
            gate.setAccessible(true);
            gate.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int asked = server.requests().size();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        robot = welcome.get().robot;
        waitFor(() -> server.requests().subList(asked, server.requests().size()).contains("GET /v1/app_version"));
        return welcome;
    }

    /** A device's layout: the public Pictures folder lies under the external storage root. */
    static void deviceStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            // FileProvider keeps the roots it resolved in a static cache, which outlives each test's folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the given one started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Welcome → login → mail and password sent; returns the login screen. */
    static LoginActivity logIn(WelcomeActivity welcome, String mailOrPhone, String password) {
        click(welcome, R.id.login);
        LoginActivity login = next(welcome, LoginActivity.class);
        type(login, R.id.mail_or_phone, mailOrPhone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return login;
    }

    static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    /** Waits until the step is shown with its next item. */
    static void step(FragmentActivity activity, Class<? extends Fragment> type) {
        waitFor(() -> {
            Fragment fragment = content(activity);
            return fragment != null && fragment.getClass() == type && fragment.isResumed()
                    && (!(fragment instanceof SignUpFragments.SignUpBaseFragment)
                    || ((SignUpFragments.SignUpBaseFragment<?>) fragment).nextMenuItem != null);
        });
    }

    /** ButterKnife's click listeners drop a click until the main looper has run after the one before. */
    static void click(Activity activity, int id) {
        waitFor(() -> true);
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void typeCode(Activity activity, String code) {
        int[] ids = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], code.substring(i, i + 1));
        }
    }

    /** The toolbar's next item. */
    static void next(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_sign_up_next);
    }
}
