package com.dravilia.service;

import android.content.Intent;

import com.dravilia.util.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class DraviliaFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Nothing is posted when getNotification() returns null. getNotification() is read twice,
        // so both calls must give the same object.
        if (remoteMessage.getNotification() != null) {
            NotificationUtils.notifyWithFirstId(this, remoteMessage.getNotification().getBody(), null, null);
        }
    }

    @Override
    public void onNewToken(String token) {
        startService(new Intent(this, DraviliaFirebaseInstanceIdService.class).putExtra("token", token));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("DraviliaFirebaseMessagingService created", new Object[0]);
    }
}
