/*
 * Drives the Wi-Fi setup over one connection once it is up. First the public key is encrypted
 * through the server; then the SSID, the encrypted key, the encrypted password and the password
 * hash are written in that order. Each step is an Rx chain whose subscriber starts the next step,
 * and each subscription is added to the activity's CompositeSubscription. Progress rises by six
 * per advanceProgress call. Any failure disconnects and shows the same failure toast.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;

import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.util.AnalyticsUtils;

import java.security.Key;
import java.util.List;

import rx.Observable;
import rx.Subscription;

class Dravilia2RemoteWifiSetupActivity$7 implements Robot.Connection.Callback {
    final Activity resultContext;
    final byte[] encryptedPassword;
    final byte[] encryptedPasswordHash;
    final Key publicKey;
    final Dravilia2RemoteWifiSetupActivity activity;

    Dravilia2RemoteWifiSetupActivity$7(Dravilia2RemoteWifiSetupActivity activity, Key publicKey, byte[] encryptedPassword, byte[] encryptedPasswordHash, Activity resultContext) {
        this.activity = activity;
        this.publicKey = publicKey;
        this.encryptedPassword = encryptedPassword;
        this.encryptedPasswordHash = encryptedPasswordHash;
        this.resultContext = resultContext;
    }

    /**
     * Reached only after the last hash chunk is answered. It closes the progress dialog, drops the
     * connection and replaces this screen with the result screen.
     */
    final void finishSetup(Robot.Connection connection) {
        this.activity.hideFullscreenDialog();
        if (connection != null) {
            connection.disconnect();
        }
        AnalyticsUtils.sendEvent(R.string.analytics_category_remote3_wifi_setting, R.string.analytics_action_complete);

        Intent completeIntent = Dravilia2RemoteWifiResultActivity.createIntent(this.resultContext);
        this.activity.startActivity(completeIntent);
        this.activity.finish();
    }

    final void sendHashChunks(Robot.Connection connection, EncryptedData hash) {
        int i;
        // split is called with 64 and 4, and the loop reads indices 0 to 3, so the returned list
        // must hold at least four entries or get throws.
        List<byte[]> chunks = hash.split(64, 4);
        Observable<EncryptedData> responses = null;
        // chunks are sent one after another, each prefixed with its 1-based index
        for (i = 0; i < 4; i++) {
            byte[] indexBytes = new byte[]{(byte) (i + 1)};
            byte[] chunk = chunks.get(i);
            // The first chunk starts the chain directly and each later one is a flatMap on it, so
            // a chunk is written only after the previous write emits. With four chunks the order
            // is: write 1, advance; then advance and write 2; advance and write 3; advance and
            // write 4.
            if (responses == null) {
                responses = connection.requestWifiHashNotify(EncryptedData.join(new byte[][]{indexBytes, chunk}).getBytes())
                        .flatMap(new Dravilia2RemoteWifiSetupActivity$7$11(this));
            } else {
                responses = responses.flatMap(new Dravilia2RemoteWifiSetupActivity$7$12(this, connection, indexBytes, chunk));
            }
        }
        Subscription subscribe = responses.subscribe(new Dravilia2RemoteWifiSetupActivity$7$13(this, this.activity, "Remote WiFi設定 ハッシュ通知", false, connection));
        // Adding to activity.subscriptions means clearing that set, in onDestroy or the next
        // onConnected, unsubscribes this chain.
        this.activity.subscriptions.add(subscribe);
    }

    @Override
    public void onConnected(Robot.Connection connection) {
        AnalyticsUtils.sendEvent(R.string.analytics_category_remote3_wifi_setting, R.string.analytics_action_start);
        // Drops any subscription left from an earlier attempt before the new chain is added.
        this.activity.subscriptions.clear();
        // The public key's encoded bytes are sent with the format label PKCS#8 and the id of the
        // static tsunagun; the response's payload becomes encryptedKey in
        // Dravilia2RemoteWifiSetupActivity$7$2.
        Subscription s = this.activity.robot.postV2TsunagunsEncrypt(Dravilia2RemoteWifiSetupActivity.tsunagun.getId(), new EncryptedData(this.publicKey.getEncoded()), "PKCS#8")
                .flatMap(new Dravilia2RemoteWifiSetupActivity$7$1(this))
                .subscribe(new Dravilia2RemoteWifiSetupActivity$7$2(this, this.activity, "Remote3 Wifi設定 公開鍵の暗号化", false, connection));
        this.activity.subscriptions.add(s);
    }

    final void sendSsid(Robot.Connection connection, String ssid) {
        Subscription s = connection.sendWifiSsid(ssid).flatMap(new Dravilia2RemoteWifiSetupActivity$7$3(this))
                .subscribe(new Dravilia2RemoteWifiSetupActivity$7$4(this, this.activity, "Remote WiFi設定 SSID通知", false, connection));
        this.activity.subscriptions.add(s);
    }

    final void sendPasswordChunks(Robot.Connection connection, EncryptedData password) {
        int i;
        List<byte[]> chunks = password.split(64, 4);
        Observable<EncryptedData> responses = null;
        for (i = 0; i < 4; i++) {
            byte[] indexBytes = new byte[]{(byte) (i + 1)};
            byte[] chunk = chunks.get(i);
            if (responses == null) {
                responses = connection.sendWifiPass(EncryptedData.join(new byte[][]{indexBytes, chunk}).getBytes())
                        .flatMap(new Dravilia2RemoteWifiSetupActivity$7$8(this));
            } else {
                responses = responses.flatMap(new Dravilia2RemoteWifiSetupActivity$7$9(this, connection, indexBytes, chunk));
            }
        }
        Subscription s = responses.subscribe(new Dravilia2RemoteWifiSetupActivity$7$10(this, this.activity, "Remote WiFi 設定パスワード通知", false, connection));
        this.activity.subscriptions.add(s);
    }

    final void sendKeyChunks(Robot.Connection connection, EncryptedData key) {
        int i;
        // The key is split with 5 rather than 4 and the loop reads indices 0 to 4, so the list
        // must hold at least five entries; the index bytes run from 1 to 5.
        List<byte[]> chunks = key.split(64, 5);
        Observable<EncryptedData> responses = null;
        for (i = 0; i < 5; i++) {
            byte[] indexBytes = new byte[]{(byte) (i + 1)};
            byte[] chunk = chunks.get(i);
            if (responses == null) {
                responses = connection.sendWifiCryptPubkey(EncryptedData.join(new byte[][]{indexBytes, chunk}).getBytes())
                        .flatMap(new Dravilia2RemoteWifiSetupActivity$7$5(this));
            } else {
                responses = responses.flatMap(new Dravilia2RemoteWifiSetupActivity$7$6(this, connection, indexBytes, chunk));
            }
        }
        Subscription s = responses.subscribe(new Dravilia2RemoteWifiSetupActivity$7$7(this, this.activity, "Remote WiFi設定 公開鍵通知", false, connection));
        this.activity.subscriptions.add(s);
    }

    @Override
    public void onTimeout(Robot.Connection connection) {
        // Unlike the other failure callbacks, this one also dismisses the progress dialog
        // directly, before the posted hide.
        FullscreenDialogFragment.dismissProgress(this.activity.getSupportFragmentManager());
        if (connection != null) {
            connection.disconnect();
        }
        this.activity.showToast(this.activity.getString(R.string.setup2_setting_failure));
        this.activity.hideFullscreenDialog();
    }

    @Override
    public void onDisconnected(Robot.Connection connection) {
        if (connection != null) {
            connection.disconnect();
        }
        this.activity.showToast(this.activity.getString(R.string.setup2_setting_failure));
        this.activity.hideFullscreenDialog();
    }

    @Override
    public void onWriteError(Robot.Connection connection, Throwable error) {
        if (connection != null) {
            connection.disconnect();
        }
        this.activity.showToast(this.activity.getString(R.string.setup2_setting_failure));
        this.activity.hideFullscreenDialog();
    }

    /**
     * Shared by the onError of all five subscribers in this chain. It prints the stack trace,
     * disconnects if a connection is known, and posts the failure toast and the dialog dismissal.
     */
    final void handleError(Throwable error, Robot.Connection connection) {
        error.printStackTrace();
        if (connection != null) {
            connection.disconnect();
        }
        this.activity.showToast(this.activity.getString(R.string.setup2_setting_failure));
        this.activity.hideFullscreenDialog();
    }

    /**
     * Each call adds 6 to the 0 that sendWifiSetting set and caps the total at 100. A full run
     * calls this 15 times: once after encryption, once after the SSID, 5 times for key chunks, 4
     * for password chunks and 4 for hash chunks. That ends at 90, so the cap matters only if more
     * calls come.
     */
    final void advanceProgress() {
        this.activity.progress += 6;
        if (this.activity.progress > 100) {
            this.activity.progress = 100;
        }
        updateProgress(this.activity.progress, 100);
    }

    private void updateProgress(int progress, int max) {
        // The handler runs on the main looper, so the fragment manager is used on the UI thread
        // whatever thread called advanceProgress.
        this.activity.handler.post(new Dravilia2RemoteWifiSetupActivity$7$14(this, progress, max));
    }
}
