package com.dravilia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dravilia.data.api.Robot;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.HostKeyStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.uribeacon.config.GattService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import rx.observers.TestSubscriber;

/** Host side of the background jobs' tests: a signed-in user, the system's part in starting services, what the user is shown. */
public final class JobHost {

    private JobHost() {
    }

    /** A new user signed in through the app's own API client; Bluetooth granted and the GATT service bindable. */
    public static ApiServer.User signIn(ApiServer server) {
        HostKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        GattService gatt = Robolectric.buildService(GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GattService.class), gatt.onBind(null));
        ApiServer.User user = server.addUser("user" + System.nanoTime() + "@example.com", "Passw0rd", "Taro");
        TestSubscriber<Object> login = new TestSubscriber<>();
        robot().postLogin(user.mail, "Passw0rd").subscribe(login);
        login.awaitTerminalEvent(10, TimeUnit.SECONDS);
        login.assertNoErrors();
        return user;
    }

    public static Robot robot() {
        return DraviliaApplication.getInstance().robot;
    }

    /** Does what the system does with the app's last startService for this class: creates the service and hands it the intent. */
    public static <T extends Service> T start(Class<T> service) {
        return Robolectric.buildService(service, started(service)).create().startCommand(0, 1).get();
    }

    /** The app's next startService for this class, past any others; one still to come is waited for up to ten seconds of the main looper's clock. */
    public static Intent started(Class<? extends Service> service) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100; i++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(50));
        }
        throw new AssertionError(service.getName() + " was not started");
    }

    /** The text of each notification shown. */
    public static List<String> notifications() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }
}
