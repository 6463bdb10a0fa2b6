package com.dravilia.service;

import android.content.Intent;

import com.dravilia.InjectionUtils;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.ui.ErrorHandleSubscriber;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Sends a refreshed push token to the app server, but only when robot reports that the user is
 * logged in.
 */
public class DraviliaFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Inject
    Robot robot;

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.d("Refreshed token received", new Object[0]);

        // When isLoggedIn is false, the new token is dropped.
        if (robot.isLoggedIn()) {
            sendTokenToServer(refreshedToken);
        }
    }

    // Started by DraviliaFirebaseMessagingService.onNewToken, the served libraries' token callback.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (robot.isLoggedIn()) {
            sendTokenToServer(intent.getStringExtra("token"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // robot stays null until this runs, so it has to run before any token callback uses it.
        InjectionUtils.injectContext(this);
    }

    private void sendTokenToServer(String refreshedToken) {
        // A null token is dropped without a request.
        if (refreshedToken == null) {
            return;
        }
        robot.postDeviceTokens(1, refreshedToken)
            .subscribe(new ErrorHandleSubscriber<DraviliaService.PostDeviceTokensResponse>(this, "端末トークン送信", false) {
                @Override
                public void onNext(DraviliaService.PostDeviceTokensResponse res) {
                    // A false result is simply not logged, and nothing is retried here.
                    final boolean result = res.isAuthenticated();
                    if (result) {
                        Timber.d("fcm token was sended to appServer", new Object[0]);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
    }
}
