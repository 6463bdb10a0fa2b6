/*
 * Application entry point that builds the dependency graph and holds app-wide state. onCreate
 * stores the static instance, builds the graph from Modules.createModules, injects the robot and
 * callback fields and runs the callback. It then sets up crash reporting, the robot's user agent,
 * analytics and, on Android O and later, a notification channel. Other classes reach the graph
 * through getObjectGraph and the instance through getInstance, and both are null until onCreate
 * has run. postErrorLog sends error reports through the robot and keeps each resulting
 * subscription in one composite.
 */
package com.dravilia;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.ui.Dravilia2RemoteWifiSetupActivity;
import com.dravilia.ui.ErrorHandleSubscriber;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.NetworkUtils;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DraviliaApplication extends MultiDexApplication {

    public static boolean loggingEnabled;
    public static boolean analyticsEnabled;

    /**
     * Set once in onCreate; getInstance returns null before that.
     */
    private static DraviliaApplication instance;

    @Inject ApplicationCallback applicationCallback;
    @Inject Robot robot;

    private ObjectGraph objectGraph;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created on first use by getSsidList and then shared by every caller.
     */
    private List<Dravilia2RemoteWifiSetupActivity.Ssid> ssidList;

    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.firebase_default_notification_channel_id);
            String channelName = "\u304a\u77e5\u3089\u305b";
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static DraviliaApplication getInstance() {
        return instance;
    }

    ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Enable multidex immediately
        MultiDex.install(this);
    }

    public List<Dravilia2RemoteWifiSetupActivity.Ssid> getSsidList() {
        // Returns the same mutable list on every call, so a change made by one caller is visible
        // to all the others.
        if(ssidList == null) {
            ssidList = new ArrayList<>();
        }
        return ssidList;
    }

    @Override public void onCreate() {
        super.onCreate();
        instance = this;
        // DraviliaModule goes first in the array, and no extra modules are passed here.
        objectGraph = ObjectGraph.create(Modules.createModules(this));
        // Must run before the next line and the robot call below, because applicationCallback and
        // robot are null until it does.
        objectGraph.inject(this);
        applicationCallback.onApplicationAttached(this);

        LogUtils.initCrashReporting(this);

        // Uses the robot injected above.
        robot.setUserAgent(NetworkUtils.getUserAgent(this));
        AnalyticsUtils.init(this);

        createNotificationChannel();
    }

    public void postErrorLog(final Context context, final String file, final String message,
                             final String device, final String osVer, final Date runtimeAt, final String appVer,
                             final String requestId, final String backtrace, final boolean isRelease,
                             final Integer occurredAppStatus, final String originScreenName, final String originTrigger,
                             final String linkId, final String linkToken, final String logLevel) {
        // The error log is sent only when robot.isLoggedIn() is true. Otherwise this method
        // does nothing.
        if (robot.isLoggedIn()) {
            final Subscription subscription =
                    robot.postV2ErrorLog(file, message,
                            device, osVer,
                            runtimeAt, appVer,
                            requestId, backtrace,
                            isRelease, occurredAppStatus,
                            originScreenName, originTrigger,
                            linkId, linkToken,
                            logLevel)
                            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2ErrorLogResponse>(context) {
                                @Override public void onNext(DraviliaService.PostV2ErrorLogResponse response) {
                                    super.onNext(response);
                                    getInstance();
                                }

                                @Override public void onError(Throwable e) {
                                    getInstance();
                                }
                            });
            // Each posted log adds its subscription to the shared composite.
            subscriptions.add(subscription);
        }
    }

    public interface ApplicationCallback {
        void onApplicationAttached(Application application);
    }
}
