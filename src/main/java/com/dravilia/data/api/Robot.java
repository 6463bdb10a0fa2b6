/*
 * Wraps server calls, preference caches and Bluetooth LE device commands in one injected
 * singleton. Most instance methods hand their arguments to DraviliaService and return its rx
 * Observable. The cache methods read a Gson JSON array from a StringPreference into a new list,
 * change it and write it back whole. A BLE request on Connection binds GattService if needed,
 * waits for the replayed connected signal, pushes a subject and an op code, writes, and waits with
 * a timeout. DraviliaGattCallback parses notifications for the newest op code and reports through
 * DraviliaCallback, which completes the newest subject; statics keep the firmware and status bytes
 * read on connect.
 */
package com.dravilia.data.api;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dravilia.DraviliaApplication;
import com.dravilia.ble.BluetoothLeUuid;
import com.dravilia.data.AccessToken;
import com.dravilia.data.AddDravilia;
import com.dravilia.data.AddDraviliaPro;
import com.dravilia.data.DraviliaInfoItem;
import com.dravilia.data.DfuNotificationList;
import com.dravilia.data.DfuStatusList;
import com.dravilia.data.GeofenceStatusList;
import com.dravilia.data.Nfcs;
import com.dravilia.data.NotificationItemList;
import com.dravilia.data.NotificationList;
import com.dravilia.data.PendingRegistration;
import com.dravilia.data.RefreshToken;
import com.dravilia.data.RequestKeyUrlItemList;
import com.dravilia.data.Tutorial;
import com.dravilia.data.UnreadNotifications;
import com.dravilia.data.UserAgent;
import com.dravilia.data.UserId;
import com.dravilia.data.WakarunBatteryItemList;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DeviceOrientation;
import com.dravilia.data.model.DfuNotification;
import com.dravilia.data.model.DfuStatus;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.GeofenceStatus;
import com.dravilia.data.model.Key2V2;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.LockStatus;
import com.dravilia.data.model.LockedDegree;
import com.dravilia.data.model.LoginAuthType;
import com.dravilia.data.model.Nfc;
import com.dravilia.data.model.Notification;
import com.dravilia.data.model.Property2V2;
import com.dravilia.data.model.RequestKeyUrlItem;
import com.dravilia.data.model.RotationDirection;
import com.dravilia.data.model.UnlockDirection;
import com.dravilia.data.model.UnlockDirection2;
import com.dravilia.data.model.UnlockedDegree;
import com.dravilia.data.model.UserRole;
import com.dravilia.data.model.WakarunBatteryItem;
import com.dravilia.data.model.WakarunV2;
import com.dravilia.data.prefs.BooleanPreference;
import com.dravilia.data.prefs.IntPreference;
import com.dravilia.data.prefs.StringPreference;
import com.dravilia.ui.ErrorHandleSubscriber;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.PubNubUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.uribeacon.config.GattService;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

/**
 * Entry point for REST calls through DraviliaService, for the lists cached in preferences as Gson
 * JSON, and for BLE access through the nested Connection.
 */
@Singleton
public class Robot {

    public static int unlockCommand = 0;
    /**
     * タイムアウト関連
     */
    private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(10);
    /**
     * Pairing replies get this 5 s limit. Most commands and the non-Remote3 connect timeout use
     * timeoutMillis (10 s), and the Wi-Fi commands and the Remote3 connect timeout use
     * longTimeoutMillis (20 s). Connection copies all three into its own fields.
     */
    private static final long shortTimeoutMillis = TimeUnit.SECONDS.toMillis(5);
    private static final long longTimeoutMillis = TimeUnit.SECONDS.toMillis(20);
    /**
     * One main-looper handler is shared by every Connection. Each connection posts and removes its
     * own timeoutRunnable instance, so removeCallbacks on one connection leaves the others' timers
     * alone.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DraviliaService service;
    /**
     * Each StringPreference below holds either a token string or one whole list serialised by Gson
     * as a JSON array. The list methods never edit part of a value: they parse it, change the list
     * and write all of it back.
     */
    private final StringPreference accessToken;
    private final StringPreference refreshToken;
    private final StringPreference notificationItems;
    private final StringPreference notifications;
    private final StringPreference requestKeyUrlItems;
    private final StringPreference wakarunBatteryItems;
    private final StringPreference draviliaInfoItems;
    private final StringPreference geofenceStatuses;
    private final StringPreference nfcs;
    private final StringPreference userAgent;
    private final StringPreference dfuStatuses;
    private final StringPreference dfuNotifications;
    /**
     * Shared by every cache. A TypeToken of Collection makes Gson build an ArrayList, so the lists
     * the getters return can be changed with add and remove, which the save and remove methods
     * rely on.
     */
    private final Gson gson;
    public static int lockCommand = 1;
    /**
     * BLE 関連
     */
    private static StringPreference userId;
    /**
     * Static, so one value serves every Connection. DraviliaGattCallback resets it when any
     * connection reaches STATE_CONNECTED and sets it from the version read, so it reflects the
     * connection that read last.
     */
    private static String firmwareVersionHex;
    /**
     * Two hex digits from the same version read, also static and shared by all connections;
     * getStatusByte and the flag checks decode it.
     */
    private static String statusHex;
    /**
     * Set true by postUsers and removed by postMailVerification or postPincode; while it is true
     * isLoggedIn reports false even with a stored access token.
     */
    private final BooleanPreference pendingRegistration;
    /**
     * Feature flags only toggled by the enable and disable methods below; logout leaves them as
     * they are.
     */
    private final BooleanPreference addDravilia;
    private final BooleanPreference addDraviliaPro;

    /**
     * Built once by the injector because the class is a singleton. The userId preference goes into
     * a static field so the static getUserId works without an instance.
     */
    @Inject
    public Robot(
            final DraviliaService service,
            @AccessToken final StringPreference accessToken,
            @RefreshToken final StringPreference refreshToken,
            @UserId final StringPreference userId,
            @PendingRegistration final BooleanPreference pendingRegistration,
            @NotificationList final StringPreference notifications,
            @NotificationItemList final StringPreference notificationItems,
            @RequestKeyUrlItemList final StringPreference requestKeyUrlItems,
            @WakarunBatteryItemList final StringPreference wakarunBatteryItems,
            @DraviliaInfoItem final StringPreference draviliaInfoItems,
            @GeofenceStatusList final StringPreference geofenceStatuses,
            @Nfcs final StringPreference nfcs,
            @Tutorial final BooleanPreference tutorial,
            @AddDravilia final BooleanPreference addDravilia,
            @AddDraviliaPro final BooleanPreference addDraviliaPro,
            @UserAgent final StringPreference userAgent,
            @UnreadNotifications final IntPreference unreadNotifications,
            @DfuStatusList final StringPreference dfuStatuses,
            @DfuNotificationList final StringPreference dfuNotifications,
            final Gson gson) {
        this.service = service;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        // Static assignment: every construction replaces the preference the static helpers read.
        Robot.userId = userId;
        this.pendingRegistration = pendingRegistration;
        this.notificationItems = notificationItems;
        this.notifications = notifications;
        this.requestKeyUrlItems = requestKeyUrlItems;
        this.wakarunBatteryItems = wakarunBatteryItems;
        this.draviliaInfoItems = draviliaInfoItems;
        this.geofenceStatuses = geofenceStatuses;
        this.nfcs = nfcs;
        this.addDravilia = addDravilia;
        this.addDraviliaPro = addDraviliaPro;
        this.userAgent = userAgent;
        this.dfuStatuses = dfuStatuses;
        this.dfuNotifications = dfuNotifications;
        this.gson = gson;
    }

    /**
     * firmware の version を返却する
     *
     * @return firmware の version
     */
    public static String getFirmwareVersionHex() {

        // Four hex digits taken from the version characteristic, empty between a new connection
        // and its version read, and null before any read.
        return firmwareVersionHex;
    }

    /**
     * firmware の バージョンを数値にして返却する
     *
     * @return firmware の バージョン
     */
    public static String getFirmwareVersion() {
        // Returns "" unless at least four hex digits are stored. The first two digits are the
        // major and the next two the minor version, each printed in decimal: "0102" gives "1.2"
        // and "0a10" gives "10.16".
        String firmwareVersion = "";
        if ((firmwareVersionHex != null) && (firmwareVersionHex.length() >= 4)) {
            try {
                // Digits after the fourth are ignored, so "0102ff" still gives "1.2".
                String majorstr = Robot.firmwareVersionHex.substring(0, 2);
                String minorstr = Robot.firmwareVersionHex.substring(2, 4);
                Integer major = Integer.valueOf(majorstr, 16);
                Integer minor = Integer.valueOf(minorstr, 16);
                firmwareVersion = String.format("%d.%d", major, minor);
            } catch (Exception e) {
                // A non-hex digit makes Integer.valueOf throw; the trace is printed and the empty
                // string is returned.
                e.printStackTrace();
            }
        }
        return firmwareVersion;
    }

    /**
     * 解錠・施錠
     *
     * @return ステータス
     */
    public static byte getStatusByte() {
        // Reads the first byte of statusHex and returns 0 when nothing is stored, so the flag
        // checks below all report false before a version read.
        byte status = 0x0;
        if (statusHex != null && statusHex.length() > 0) {
            // hexToBytes needs an even number of hex digits to keep every character; statusHex is
            // always cut to exactly two by onCharacteristicRead or set to "".
            byte[] bytes = DraviliaGattCallback.hexToBytes(Robot.statusHex);
            if (bytes.length > 0) {
                status = bytes[0];
            }
        }
        return status;
    }

    public static String getUserId() {
        // Null when no preference has been injected yet or the stored id is null.
        if (Robot.userId != null && Robot.userId.getValue() != null) {
            return Robot.userId.getValue();
        }

        return null;
    }

    public static boolean isProtocolV2() {
        // Compares only the first two hex digits: "0205" counts as version 2 and
        // getFirmwareVersion would show "2.5", while "0102" does not.
        if (firmwareVersionHex != null && firmwareVersionHex.length() != 0 && Robot.firmwareVersionHex.startsWith("02")) {
            return true;
        }
        return false;
    }

    public static boolean hasErrorStatus() {
        // Checks bits 0 to 2 of the last status byte read on connect; the byte is not refreshed by
        // later commands.
        return hasErrorFlag(getStatusByte());
    }

    /**
     * Any of the three low bits counts: a status of 0x05 returns true, while 0x08 returns false
     * because only bit 3 is set.
     */
    public static boolean hasErrorFlag(byte status) {
        // bit0=Lock Error,bit1=Position Adjust Error,bit2=Position Correction Error
        if ((status & 0x01) != 0 || (status & 0x02) != 0
                || (status & 0x04) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 3 alone: with status 0x09 this returns true and hasErrorFlag also returns true through
     * bit 0.
     */
    public static boolean isStatusFlagSet() {
        boolean result = false;
        // bit 3
        if ((getStatusByte() & 0x08) != 0) {
            result = true;
        }
        return result;
    }

    /**
     * Bit 4, so a status of 0x10 returns true and 0x0f returns false.
     */
    public static boolean isNfcDbError() {
        // bit 4
        return (getStatusByte() & 0x10) != 0;
    }

    /**
     * Masks the sign extension: byte -1 (0xff) becomes 255 instead of -1.
     */
    public static int toUnsignedByte(final byte b) {
        return 0xff & b;
    }

    /**
     * Big-endian: [0x01, 0x02] gives 1 * 256 + 2 = 258. A one-byte array is read as the high byte,
     * so [0x01] gives 256, and an empty array gives 0.
     */
    public static int readUint16(final byte[] b) {
        int value = 0;
        if (b.length > 0) {
            value += toUnsignedByte(b[0]) * 256;
        }
        if (b.length > 1) {
            value += toUnsignedByte(b[1]) * 1;
        }
        return value;
    }

    /**
     * Used for the REQ_SET_POS reply; the returned value is the unsigned second byte, for example
     * [0x00, 0x2a] gives 42.
     */
    private static int getSecondDataByte(final EncryptedData data) {
        byte[] b = data.getBytes();
        if (b.length >= 2) {
            return toUnsignedByte(b[1]);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Returns 0 when index is past the end instead of throwing, so a short reply reads as 0.
     */
    public static int readUint8At(final byte[] b, final int index) {
        int value = 0;
        if (b.length > index) {
            value += toUnsignedByte(b[index]) * 1;
        }
        return value;
    }

    /**
     * Big-endian like readUint16; missing low bytes count as zero, so [0x01] gives 16777216 and
     * [0xff, 0xff, 0xff, 0xff] gives 4294967295.
     */
    private static long readUint32(final byte[] b) {
        // held in a long because Java has no unsigned int
        long value = 0;
        if (b.length > 0) {
            // The L suffix makes this multiply in long: with int arithmetic 0xff * 0x01000000
            // would overflow to a negative value.
            value += toUnsignedByte(b[0]) * 0x01000000L;
        }
        if (b.length > 1) {
            value += toUnsignedByte(b[1]) * 0x00010000;
        }
        if (b.length > 2) {
            value += toUnsignedByte(b[2]) * 0x00000100;
        }
        if (b.length > 3) {
            value += toUnsignedByte(b[3]) * 0x00000001;
        }

        return value;
    }

    /**
     * The array must not be null, because bytes.length is read first; an empty array yields "".
     */
    public static String bytesToHex(final byte[] bytes) {
        String hex = "";
        if (bytes.length > 0) {
            hex = DraviliaGattCallback.bytesToHex(bytes);
        } else {
            hex = "";
        }

        return hex;
    }

    /**
     * 認可関連
     */
    public Observable<DraviliaService.PostLoginOtpResponse> postLoginOtp(
            final String phone, final String verification_code,
            final LoginAuthType authType) {
        return service.loginWithOtp(phone, verification_code, authType);
    }

    public Observable<DraviliaService.PostLoginRecoveryCodeResponse> postLoginRecoveryCode(final String email,
                                                                                         final String password) {
        return service.loginWithRecoveryCode(email, password);
    }

    public Observable<DraviliaService.PostLoginSmsResponse> postLoginSms(final String email,
                                                                       final String password) {
        return service.loginWithSms(email, password);
    }

    public Observable<DraviliaService.PostChangeMailResponse> postChangeMail(final String mail) {
        return service.changeMail(mail);
    }

    public Observable<DraviliaService.PostChangeMobilePhoneResponse> postChangeMobilePhone(
            final String mobilePhone) {
        return service.changeMobilePhone(mobilePhone);
    }

    public Observable<DraviliaService.PostLoginResponse> postLogin(final String email,
                                                                 final String password) {
        return service.login(email, password);
    }

    public Observable<DraviliaService.PostGoogleLoginResponse> postGoogleLogin(final String idToken) {
        // The second argument tells the server the token came from the Android client;
        // enableGoogleLogin sends the same value.
        return service.loginWithGoogle(idToken, "android");
    }

    public Observable<DraviliaService.PostUsersResponse> postUsers(final String email,
                                                                 final String password, final String passwordConfirmation) {
        // The lift sets the pending-registration flag when a response arrives, so a freshly
        // created account is not treated as logged in until verification clears it.
        return service.createUser(email, password, passwordConfirmation)
                .lift(new Observable.Operator<DraviliaService.PostUsersResponse, DraviliaService.PostUsersResponse>() {
                    @Override
                    public Subscriber<? super DraviliaService.PostUsersResponse> call(
                            final Subscriber<? super DraviliaService.PostUsersResponse> subscriber) {
                        return new Subscriber<DraviliaService.PostUsersResponse>() {
                            @Override
                            public void onCompleted() {
                                // Each event is forwarded only while the downstream subscriber is
                                // still subscribed, so late results after unsubscribe are dropped.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(throwable);
                                }
                            }

                            @Override
                            public void onNext(final DraviliaService.PostUsersResponse response) {
                                // The flag is written before the isUnsubscribed check, so it is
                                // set even when nobody is listening any more.
                                Robot.this.pendingRegistration.setValue(true);
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(response);
                                }
                            }
                        };
                    }
                });
    }

    public Observable<DraviliaService.PostResetPasswordResponse> postResetPassword(final String mail) {
        return service.resetPassword(mail);
    }

    public Observable<DraviliaService.PostMobilePhoneResetPasswordResponse> postMobilePhoneResetPassword(
            final String mobilePhone, final String mail, final String password,
            final String passwordConfirmation) {
        return service.resetPasswordByMobilePhone(mobilePhone, mail, password, passwordConfirmation);
    }

    public Observable<DraviliaService.PostMailVerificationResponse> postMailVerification(
            final String verificationToken) {
        // On a successful verification response the pending flag is removed, which lets isLoggedIn
        // return true once an access token is stored.
        return service.verifyMail(verificationToken)
                .lift(new Observable.Operator<DraviliaService.PostMailVerificationResponse, DraviliaService.PostMailVerificationResponse>() {
                    @Override
                    public Subscriber<? super DraviliaService.PostMailVerificationResponse> call(
                            final Subscriber<? super DraviliaService.PostMailVerificationResponse> subscriber) {
                        return new Subscriber<DraviliaService.PostMailVerificationResponse>() {
                            @Override
                            public void onCompleted() {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(throwable);
                                }
                            }

                            @Override
                            public void onNext(final DraviliaService.PostMailVerificationResponse response) {
                                // Cleared before forwarding, so by the time a subscriber sees the
                                // response isLoggedIn already reflects it.
                                Robot.this.clearPendingRegistration();
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(response);
                                }
                            }
                        };
                    }
                });
    }

    public Observable<DraviliaService.PostMobilePhoneVerificationResponse> postMobilePhoneVerification(
            final String verificationCode) {
        return service.verifyMobilePhone(verificationCode);
    }

    public Observable<DraviliaService.PostPincodeResponse> postPincode(final String verificationKey) {
        // Same pattern as postMailVerification: a pincode response clears the pending-registration
        // flag before it is passed on.
        return service.verifyPincode(verificationKey)
                .lift(new Observable.Operator<DraviliaService.PostPincodeResponse, DraviliaService.PostPincodeResponse>() {
                    @Override
                    public Subscriber<? super DraviliaService.PostPincodeResponse> call(
                            final Subscriber<? super DraviliaService.PostPincodeResponse> subscriber) {
                        return new Subscriber<DraviliaService.PostPincodeResponse>() {
                            @Override
                            public void onCompleted() {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(throwable);
                                }
                            }

                            @Override
                            public void onNext(final DraviliaService.PostPincodeResponse response) {
                                Robot.this.clearPendingRegistration();
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(response);
                                }
                            }
                        };
                    }
                });

    }

    public void setUserAgent(final String userAgent) {
        // Stored so postV2ErrorLog can send it with every error report.
        this.userAgent.setValue(userAgent);
    }

    /**
     * Clears the tokens, user id and every per-user cache at once, empties the application's SSID
     * list and resets PubNub. requestKeyUrlItems, the pending-registration flag, the add flags and
     * the user agent are left untouched.
     */
    public Observable<Void> logout() {
        accessToken.remove();
        notificationItems.remove();
        notifications.remove();
        refreshToken.remove();
        userId.remove();
        wakarunBatteryItems.remove();
        draviliaInfoItems.remove();
        geofenceStatuses.remove();
        nfcs.remove();
        DraviliaApplication.getInstance().getSsidList().clear();
        PubNubUtils.reset();
        dfuStatuses.remove();
        dfuNotifications.remove();

        // deleteInstanceId blocks on network I/O, so it runs on its own thread; logout does not
        // wait for it and a failure is only printed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // All clearing has already happened by this point, even if nobody subscribes; the
        // Observable then emits one null and completes.
        return Observable.just(null);
    }

    public Observable<DraviliaService.GetAppVersionResponse> getAppVersion() {
        return service.getAppVersion();
    }

    public Observable<DraviliaService.GetAuthConfigResponse> getAuthConfig() {
        return service.getAuthConfig();
    }

    public Observable<DraviliaService.GetSocialLoginConfigResponse> getSocialLoginConfig() {
        return service.getSocialLoginConfig();
    }

    public Observable<DraviliaService.EnableGoogleLoginResponse> enableGoogleLogin(
            final String idToken) {
        return service.enableGoogleLogin(idToken, "android");
    }

    public Observable<DraviliaService.DisableGoogleLoginResponse> disableGoogleLogin() {
        return service.disableGoogleLogin();
    }

    public Observable<DraviliaService.PostAuthIntroResponse> postAuthIntro(
            final String verificationKey, final LoginAuthType verificationType) {
        return service.enableTwoFactorAuth(verificationKey, verificationType);
    }

    public Observable<DraviliaService.PostAuthAppResponse> postAuthApp() {
        return service.createAppAuth();
    }

    public Observable<DraviliaService.PostDisableAuthAppResponse> disableAuthApp() {
        return service.disableAppAuth();
    }

    public Observable<DraviliaService.PostAuthSmsResponse> postAuthSms() {
        return service.createSmsAuth();
    }

    public Observable<DraviliaService.PostDisableAuthSmsResponse> disableAuthSms() {
        return service.disableSmsAuth();
    }

    public Observable<DraviliaService.PostPhoneCallVerificationResponse> requestPhoneCallVerification() {
        return service.requestPhoneCallVerification();
    }

    public Observable<DraviliaService.PostRecoveryCodesResponse> postRecoveryCodes() {
        return service.createRecoveryCodes();
    }

    public Observable<DraviliaService.PostValidateAccessTokenResponse> validateAccessToken() {
        return service.validateAccessToken();
    }

    public Observable<DraviliaService.GetRecoveryCodesResponse> getRecoveryCodes() {
        return service.getRecoveryCodes();
    }

    public boolean isLoggedIn() {
        // Needs both a stored token and no pending registration.
        return accessToken.hasValue() && !pendingRegistration.getValue();
    }

    public void clearPendingRegistration() {
        // Removing the preference lets it fall back to its default value, which isLoggedIn reads
        // as false.
        pendingRegistration.remove();
    }

    /**
     * Keeps null as null and reuses an ISO8601Date as is; any other Date is copied by its
     * millisecond time, so the server gets the same instant in ISO 8601 form.
     */
    private ISO8601Date toIso8601Date(Date date) {
        if (date == null) {
            return null;
        } else if (date instanceof ISO8601Date) {
            return (ISO8601Date) date;
        } else {
            return new ISO8601Date(date.getTime());
        }
    }

    /**
     * The cached items are new objects parsed from JSON, so indexOf finds keyItem only when
     * RequestKeyUrlItem.equals compares contents. The list is rewritten even when nothing matched.
     */
    public void removeRequestKeyUrlItem(RequestKeyUrlItem keyItem) {
        List<RequestKeyUrlItem> items = getCachedRequestKeyUrlItems();
        int index = items.indexOf(keyItem);
        if (index >= 0) {
            items.remove(index);
        }

        String requestKeyUrlItemsJson = gson.toJson(items);
        requestKeyUrlItems.setValue(requestKeyUrlItemsJson);
    }

    public Observable<DraviliaService.PutConfirmRequestKeyResponse> putConfirmRequestKey(
            long requestKeyId) {
        return service.confirmKeyRequest(requestKeyId);
    }

    public Observable<DraviliaService.DeleteRequestKeyResponse> deleteRequestKey(final long requestKeyId) {
        return service.deleteKeyRequest(requestKeyId);
    }

    public Observable<DraviliaService.PutRequestKeyResponse> putRequestKey(final long requestKeyId, final String value) {
        return service.sendKeyRequest(requestKeyId, value);
    }

    /**
     * key 関連
     */
    public Observable<DraviliaService.GetKeyResponse> getKey(final long keyParam) {
        return service.getKey(keyParam);
    }

    public Observable<DraviliaService.PutKeysResponse> putKeys(final long keyParam,
                                                             final UserRole role,
                                                             final KeyType keyType,
                                                             final Date startDate, final Date endDate,
                                                             final boolean[] wdays) {
        // Builds a comma list of the weekday indexes that are true: {false, true, false, true}
        // gives "1,3". A null array sends "" and keeps keyType.
        StringBuffer sb = new StringBuffer();
        KeyType key = keyType;
        if (wdays != null) {
            // Any non-null weekday array, even one with no true entry, forces the key to
            // TEMPORARY.
            key = KeyType.TEMPORARY;
            for (int i = 0; i < wdays.length; i++) {
                if (wdays[i]) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(String.valueOf(i));
                }
            }
        }
        // Null dates stay null after toIso8601Date.
        return service.updateKey(keyParam, role, key, toIso8601Date(startDate), toIso8601Date(endDate),
                sb.toString());
    }

    public Observable<DraviliaService.DeleteKeysResponse> deleteKeys(final long keyParam) {
        return service.deleteKey(keyParam);
    }

    public Observable<DraviliaService.PostEncryptedKeyResponse> postEncryptedKey(final ParcelUuid parcelUuid, final EncryptedData data) {
        return service.uploadEncryptedKey(parcelUuid, data);
    }

    /**
     * akeruns 関連
     */
    public Observable<DraviliaService.PostAccessesResponse> postAccesses(final long draviliaId,
                                                                       boolean lockStatus) {
        // true maps to LockStatus.UNLOCK and false to LockStatus.LOCK.
        return service.createAccess(draviliaId, lockStatus ? LockStatus.UNLOCK : LockStatus.LOCK);
    }

    public Observable<DraviliaService.PostKeysResponse> postKeys(final String propertyId,
                                                               final long userId,
                                                               final UserRole role, final KeyType keyType,
                                                               final Date startDate, final Date endDate,
                                                               final boolean[] wdays) {
        // Same weekday handling as putKeys: a non-null array forces TEMPORARY and true entries
        // become their indexes.
        StringBuffer sb = new StringBuffer();
        KeyType key = keyType;
        if (wdays != null) {
            key = KeyType.TEMPORARY;
            for (int i = 0; i < wdays.length; i++) {
                if (wdays[i]) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(String.valueOf(i));
                }
            }
        }
        // The second argument of createKey is always null here.
        return service.createKey(propertyId, null, userId, key, role, toIso8601Date(startDate),
                toIso8601Date(endDate), sb.toString());
    }

    public Observable<DraviliaService.GetUsersResponse> getUsers(final long users) {
        return service.getDraviliaUsers(users);
    }

    public Observable<DraviliaService.GetV2UsersWithIdResponse> getV2UsersWithId(final long userId) {
        return service.getUserV2(userId);
    }

    public boolean isAddDraviliaEnabled() {
        return addDravilia.getValue();
    }

    public boolean isAddDraviliaProEnabled() {
        return addDraviliaPro.getValue();
    }

    public void enableAddDravilia() {
        addDravilia.setValue(true);
    }

    public void enableAddDraviliaPro() {
        addDraviliaPro.setValue(true);
    }

    public void disableAddDravilia() {
        addDravilia.setValue(false);
    }

    public void disableAddDraviliaPro() {
        addDraviliaPro.setValue(false);
    }

    public void saveWakarunBatteryItem(WakarunBatteryItem batteryItem) {
        // Replaces an item with the same name, then appends, so the saved item always ends up
        // last. Each stored item needs a non-null name, because getName().equals is called on it.
        List<WakarunBatteryItem> batteryItems = getWakarunBatteryItems();

        for (WakarunBatteryItem i : batteryItems) {
            if (i.getName().equals(batteryItem.getName())) {
                batteryItems.remove(i);
                break;
            }
        }

        // Removing before adding means at most one item per name after this call, provided the
        // cache held no duplicates before.
        batteryItems.add(batteryItem);
        String updatedItems = gson.toJson(batteryItems);
        wakarunBatteryItems.setValue(updatedItems);
    }

    public Observable<DraviliaService.DeleteAkerunsResponse> deleteDravilia(
            final long draviliaId) {
        return service.deleteDravilia(draviliaId);
    }

    public Observable<DraviliaService.PostDeviceTokensResponse> postDeviceTokens(final int os,
                                                                               final String deviceToken) {
        return service.registerDeviceToken(os, deviceToken);
    }

    /**
     * histories 関連
     */
    public Observable<DraviliaService.GetHistoriesResponse> getHistories(
            final long draviliaId, @Nullable final long limitParam,
            @Nullable final long sinceParam) {
        // The parameters are primitive longs, so they are always sent; @Nullable has no effect on
        // them.
        return service.getHistories(draviliaId, limitParam, sinceParam);
    }

    /**
     * request_key_urls 関連
     */
    public void addRequestKeyUrlItem(RequestKeyUrlItem keyUrlItem) {
        // Appends without checking for an equal item, so the same URL item can be stored twice.
        List<RequestKeyUrlItem> items = getCachedRequestKeyUrlItems();
        items.add(keyUrlItem);

        String updatedItems = gson.toJson(items);
        requestKeyUrlItems.setValue(updatedItems);
    }

    /**
     * notifications 関連
     */
    public Observable<DraviliaService.GetNotificationsResponse> getNotifications() {
        return service.getNotifications();
    }

    public Observable<DraviliaService.PutNotificationsResponse> putNotifications(final long id,
                                                                               final int category) {
        return service.updateNotificationStatus(id, category);
    }

    public static Subscription subscribeNotifications(final Activity activity, final Robot robot,
                                                      final OnGetNotificationsListener listener) {
        // Fetches notifications, reverses the list and caches it, so the cache holds the server's
        // order backwards. The listener is told true only on success; failures go to
        // ErrorHandleSubscriber.
        return robot.getNotifications()
                .compose(new Observable.Transformer<DraviliaService.GetNotificationsResponse, DraviliaService.GetNotificationsResponse>() {
                    @Override
                    public Observable<DraviliaService.GetNotificationsResponse> call(
                            Observable<DraviliaService.GetNotificationsResponse> observable) {
                        // AppObservable.bindActivity ties the request to the activity so results
                        // arrive on the main thread while it is alive.
                        return AppObservable.bindActivity(activity, observable);
                    }
                }).subscribe(new ErrorHandleSubscriber<DraviliaService.GetNotificationsResponse>(activity) {
                    @Override
                    public void onNext(DraviliaService.GetNotificationsResponse response) {
                        List<Notification> list = response.getNotifications();
                        // Collections.reverse changes the response's own list in place before it
                        // is saved.
                        Collections.reverse(list);
                        robot.saveNotifications(list);
                        if (listener != null) {
                            listener.onGetResult(true);
                        }
                        // Unsubscribes after the first response; getNotifications is expected to
                        // emit once.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        unsubscribe();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    public static Subscription subscribePutNotifications(final Activity activity, final Robot robot, final long id,
                                                         final int category, final OnPutNotificationsListener listener) {
        // Marks one notification's category on the server; the listener receives the same id that
        // was sent, and only on success.
        return robot.putNotifications(id, category)
                .compose(new Observable.Transformer<DraviliaService.PutNotificationsResponse, DraviliaService.PutNotificationsResponse>() {
                    @Override
                    public Observable<DraviliaService.PutNotificationsResponse> call(
                            Observable<DraviliaService.PutNotificationsResponse> observable) {
                        return AppObservable.bindActivity(activity, observable);
                    }
                }).subscribe(new ErrorHandleSubscriber<DraviliaService.PutNotificationsResponse>(activity) {
                    @Override
                    public void onNext(DraviliaService.PutNotificationsResponse response) {
                        if (listener != null) {
                            listener.onPutResult(id, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    /**
     * Implemented by callers of subscribeNotifications; result is true whenever it is called.
     */
    public static interface OnGetNotificationsListener {

        void onGetResult(boolean result);
    }

    /**
     * Implemented by callers of subscribePutNotifications; gets back the id that was updated.
     */
    public static interface OnPutNotificationsListener {

        void onPutResult(long id, boolean result);
    }

    /**
     * properties tsunagun 関連
     */
    public Observable<DraviliaService.GetV2AkerunsTsunagunResponse> getV2AkerunsTsunagun(
            final long draviliaId) {
        return service.getDraviliaTsunagun(draviliaId);
    }

    public Observable<DraviliaService.PutPropertiesResponse> putPropertiesByNumber(
            final long draviliaId, final long property, final String touchUuid) {
        return service.updatePropertyTouchUuid(draviliaId, property, touchUuid);
    }

    public Observable<DraviliaService.PostPropertiesResponse> postProperties(
            final String name, @Nullable final String touchUuid,
            final long number, @Nullable final String note) {
        return service.createProperty(name, touchUuid, number, note);
    }

    public Observable<DraviliaService.PutPropertiesResponse> putProperties(
            final long id, final String touchUuid, final String name,
            final long number, final String note, final double latitude,
            final double longitude) {
        return service.updatePropertyDetails(id, touchUuid, name, number, note, latitude, longitude);
    }

    /**
     * geofences 関連
     */
    public GeofenceStatus createGeofenceStatus(long keyId) {
        // Builds an outside, already-notified status with notification id 0 and saves it as
        // managed. If a status for keyId is already stored, its fields overwrite these defaults
        // and the returned object carries the stored values.
        synchronized (geofenceStatuses) {
            GeofenceStatus geofenceStatus = new GeofenceStatus();
            geofenceStatus.setId(keyId);
            geofenceStatus.setGeofenceIn(false);
            geofenceStatus.setAlreadyNotified(true);
            geofenceStatus.setNotificationId(0);

            // managed = true keeps any stored geofence state; this call therefore never resets an
            // existing entry.
            saveGeofenceStatus(geofenceStatus, true);

            return geofenceStatus;

        }
    }

    public void enableGeofenceStatus(long keyId) {
        // Locks on the preference so the read, change and write cannot interleave with another
        // geofence method; Java monitors are re-entrant, so nested calls on the same preference do
        // not block.
        synchronized (geofenceStatuses) {
            List<GeofenceStatus> statuses = getGeofenceStatuses();
            if (statuses == null) {
                return;
            }

            // No break: every stored status with this id is marked notified, including duplicates.
            for (GeofenceStatus status : statuses) {
                if (status.getId() == keyId) {
                    status.setAlreadyNotified(true);
                }
            }

            geofenceStatuses.setValue(gson.toJson(statuses));
        }
    }

    /**
     * Matches info items by draviliaId and passes each item's own id on as the key id.
     */
    public void clearGeofenceForDravilia(long draviliaId) {
        // The lock is taken here so the whole loop of enableGeofenceStatus calls runs as one step
        // against other geofence writers.
        synchronized (geofenceStatuses) {
            List<com.dravilia.data.model.DraviliaInfoItem> items = getDraviliaInfoItems();
            for (com.dravilia.data.model.DraviliaInfoItem item : items) {
                if (item.getDraviliaId() == draviliaId) {
                    enableGeofenceStatus(item.getId());
                }
            }
        }

    }

    /**
     * Replaces the stored status with the same id and appends the new one at the end.
     */
    public void saveGeofenceStatus(GeofenceStatus status, boolean managed) {
        synchronized (geofenceStatuses) {
            List<GeofenceStatus> statuses = getGeofenceStatuses();

            for (GeofenceStatus checkStatus : statuses) {
                if (checkStatus.getId() == status.getId()) {
                    // With managed true the caller's object takes the stored geofenceIn,
                    // alreadyNotified and notificationId before it is saved, so only its other
                    // fields change. With false the stored state is overwritten completely.
                    if (managed) {
                        status.setGeofenceIn(checkStatus.isGeofenceIn());
                        status.setAlreadyNotified(checkStatus.isAlreadyNotified());
                        status.setNotificationId(checkStatus.getNotificationId());
                    }
                    statuses.remove(checkStatus);
                    break;
                }
            }

            // Reached whether or not a match was found, so an unknown id adds a new entry.
            statuses.add(status);
            geofenceStatuses.setValue(gson.toJson(statuses));
        }
    }

    public void clearGeofenceStatuses() {
        synchronized (geofenceStatuses) {
            // getGeofenceStatuses reads a zero-length value as an empty list.
            geofenceStatuses.setValue("");
        }
    }

    public void removeGeofenceStatus(long keyId) {
        // Removes the first status with keyId and leaves the list unchanged when none matches; the
        // list is written back either way.
        synchronized (geofenceStatuses) {
            List<GeofenceStatus> statuses = getGeofenceStatuses();
            for (GeofenceStatus checkStatus : statuses) {
                if (checkStatus.getId() == keyId) {
                    statuses.remove(checkStatus);
                    break;
                }
            }

            geofenceStatuses.setValue(gson.toJson(statuses));
        }
    }

    /**
     * properties images 関連
     */
    public Observable<DraviliaService.PostPropertyImageResponse> postPropertyImage(final Uri imagePath,
                                                                                 final long draviliaId) {
        // The dravilia id is sent as the property_id form field.
        return service.uploadPropertyImage(imagePart(imagePath), propertyIdPart(Long.toString(draviliaId)));
    }

    /**
     * profile images 関連
     */
    public Observable<DraviliaService.PostProfileImageResponse> postProfileImage(final Uri imagePath) {
        return service.uploadProfileImage(imagePart(imagePath));
    }

    /**
     * users 関連
     */
    public Observable<DraviliaService.PutUsersResponse> putUsers(@Nullable final String email,
                                                               @Nullable final String password, @Nullable final String passwordConfirmation,
                                                               @Nullable final String otpCode, @Nullable final String verificationType) {
        // Every field is nullable; which ones the server applies is decided there.
        return service.updateUser(email, password, passwordConfirmation, otpCode, verificationType);
    }

    /**
     * Turns a file URI into a multipart "file" part. The Uri must use the file scheme, because new
     * File(URI) rejects other schemes such as content with IllegalArgumentException.
     */
    static MultipartBody.Part imagePart(final Uri imagePath) {
        String path = imagePath.toString();
        File file = new File(URI.create(path));
        // The media type is always image/jpeg, whatever the file holds.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);

        return MultipartBody.Part.createFormData("file", file.getName(), requestBody);

    }

    /**
     * A plain text form field; callers pass the id already converted with Long.toString.
     */
    static MultipartBody.Part propertyIdPart(final String propertyId) {
        return MultipartBody.Part.createFormData("property_id", propertyId);
    }

    /**
     * Bluetooth LE 関連API
     */
    public interface DraviliaCallback {

        /**
         * DraviliaGattCallback calls exactly one method here per finished command; Connection's
         * implementation pops one subject from pendingSubjects for every call and completes it.
         */
        void onNfcSyncComplete(boolean success);

        void onNfcRevId(boolean success, long revId);

        void onSettingConfirm(boolean success, EncryptedData data);

        void onSetPos(boolean success, Integer value);

        void onLock(boolean success);

        void onSecureCommunication(boolean success, EncryptedData data);

        void onSettingSaved(boolean success);

        void onStatus(boolean success, EncryptedData data);

        void onNfcSyncStart(boolean success);

        void onTestComplete(boolean success, EncryptedData data);

        void onToggleLockState(boolean success);

        void onNotifyLogUp(boolean success, EncryptedData data);

        void onUnlock(boolean success);

        void onSettingErrCheck(boolean success, EncryptedData data);

        void onStartAutoSetting(boolean success);

        void onWifiPassNotified(boolean success, EncryptedData data);

        void onSetUnlockDirection(boolean success);

        void onRotationAdded(boolean success, EncryptedData data);

        void onSetTime(boolean success);

        void onNfcRequestCommand(boolean success, EncryptedData data);

        void onToggle2(boolean success);

        void onWifiSsidNotified(boolean success, EncryptedData data);

        void onSoundTest(boolean success);

        void onPairing(boolean success, EncryptedData data);

        void onUnlock2(boolean success);

        void onWifiSsidList(boolean success, EncryptedData data);

        void onSetting2(boolean success);

        void onAutoSettingDone(boolean success, EncryptedData data);

        void onNfcNotifyCommand(boolean success);

        void onTestStart(boolean success, EncryptedData data);

        void onLock2(boolean success);

        void onStatusInfoErrCheck(boolean success, EncryptedData data);

        void onLogUpComplete(boolean success);

        void onLogUp(boolean success, EncryptedData data);

        void onNotifyWifiHash(boolean success, EncryptedData data);

        void onNotifyWifiCryptPubkey(boolean success, EncryptedData data);

        void onSettingSecureCommunication(boolean success, EncryptedData data);

        void onInfoPro(boolean success, EncryptedData data);
    }

    /**
     * Emitted as the error of a Connection request when the device reports failure; the message
     * comes from string resources and differs for Remote3.
     */
    public static class LockRobotException extends RuntimeException {

        public LockRobotException(final String detail) {
            super(detail);
        }
    }

    public Observable<DraviliaService.PostEncryptedDraviliaSettingResponse> postEncryptedDraviliaSetting(ParcelUuid keyId, EncryptedData data) {
        return service.uploadEncryptedDraviliaSetting(keyId, data);
    }

    public Observable<DraviliaService.PostEncryptedDraviliaStatusResponse> postEncryptedDraviliaStatus(ParcelUuid keyId, EncryptedData data) {
        return service.uploadEncryptedDraviliaStatus(keyId, data);
    }

    public Observable<DraviliaService.PostEncryptedDraviliaResponse> postEncryptedDravilia(ParcelUuid keyId, EncryptedData data) {
        return service.uploadEncryptedDravilia(keyId, data);
    }

    public Observable<DraviliaService.PostEncryptedPrepareDraviliaSettingResponse> postEncryptedPrepareDraviliaSetting(
            final ParcelUuid parcelUuid, final EncryptedData data, final LockedDegree lockedDegree,
            final UnlockedDegree unlockedDegree, final UnlockDirection unlockDirection, final AutoLockType autoLockType,
            final DeviceOrientation orientation, final int value) {
        // Passed straight through; the enums and the int are sent as given.
        return service.prepareDraviliaSetting(parcelUuid, data, lockedDegree, unlockedDegree, unlockDirection,
                autoLockType, orientation, value);
    }

    public Observable<DraviliaService.PostCheckOutResponse> postCheckOut(ParcelUuid keyId) {
        return service.checkOut(keyId);
    }

    public Observable<DraviliaService.PostCheckInResponse> postCheckIn(ParcelUuid keyId) {
        return service.checkIn(keyId);
    }

    /**
     * Uses the first item for this draviliaId and returns false when none exists.
     */
    public boolean isItemEnabled(long draviliaId) {
        List<com.dravilia.data.model.DraviliaInfoItem> infoItems = getDraviliaInfoItems();

        for (com.dravilia.data.model.DraviliaInfoItem item : infoItems) {
            if (item.getDraviliaId() == draviliaId) {
                return item.isAutoSetup();
            }
        }

        return false;
    }

    /**
     * Changes only the first item with this draviliaId. updateDraviliaInfoItem then matches it
     * again by key id and moves it to the end of the cache.
     */
    public void setItemEnabled(long draviliaId, boolean enabled) {
        List<com.dravilia.data.model.DraviliaInfoItem> infoItems = getDraviliaInfoItems();

        for (com.dravilia.data.model.DraviliaInfoItem item : infoItems) {
            if (item.getDraviliaId() == draviliaId) {
                item.setAutoSetup(enabled);
                updateDraviliaInfoItem(item);
                break;
            }
        }
    }

    /**
     * Returns the first matching item's device, or null if no item has this draviliaId or its
     * device was never set.
     */
    public BluetoothDevice getBluetoothDevice(long draviliaId) {
        List<com.dravilia.data.model.DraviliaInfoItem> infoItems = getDraviliaInfoItems();

        for (com.dravilia.data.model.DraviliaInfoItem item : infoItems) {
            if (item.getDraviliaId() == draviliaId) {
                return item.getDevice();
            }
        }

        return null;
    }

    /**
     * A non-null device is stored on the first matching item; null removes that whole item from
     * the cache, not just its device.
     */
    public void setDraviliaDevice(long draviliaId, BluetoothDevice device) {
        List<com.dravilia.data.model.DraviliaInfoItem> infoItems = getDraviliaInfoItems();

        for (com.dravilia.data.model.DraviliaInfoItem item : infoItems) {
            if (item.getDraviliaId() != draviliaId) {
                continue;
            }

            if (device != null) {
                item.setDevice(device);
                updateDraviliaInfoItem(item);
            } else {
                removeDraviliaInfoItem(item);
            }

            break;
        }
    }

    /**
     * Every call parses the preference again, so changes to the returned items are lost unless
     * they are written back through updateDraviliaInfoItem or syncDraviliaInfoItems.
     */
    public List<com.dravilia.data.model.DraviliaInfoItem> getDraviliaInfoItems() {
        List<com.dravilia.data.model.DraviliaInfoItem> infoItems;
        synchronized (draviliaInfoItems) {
            String jsonArray = draviliaInfoItems.getValue();

            if (jsonArray == null || jsonArray.length() == 0) {
                infoItems = new ArrayList<>();
            } else {
                Type collectionType = new TypeToken<Collection<com.dravilia.data.model.DraviliaInfoItem>>() {
                }.getType();
                infoItems = gson.fromJson(jsonArray, collectionType);
            }

            return infoItems;
        }
    }

    /**
     * Matches on the key id, not draviliaId. The item always ends up last.
     */
    public void updateDraviliaInfoItem(com.dravilia.data.model.DraviliaInfoItem item) {
        synchronized (draviliaInfoItems) {
            // getDraviliaInfoItems takes the same monitor again; this is allowed because Java
            // locks are re-entrant.
            List<com.dravilia.data.model.DraviliaInfoItem> infoItems = getDraviliaInfoItems();

            for (com.dravilia.data.model.DraviliaInfoItem existingItem : infoItems) {
                if (existingItem.getId() == item.getId()) {
                    infoItems.remove(existingItem);
                    break;
                }
            }

            infoItems.add(item);

            String updatedItems = gson.toJson(infoItems);
            draviliaInfoItems.setValue(updatedItems);
        }

    }

    public void removeDraviliaInfoItem(com.dravilia.data.model.DraviliaInfoItem item) {
        synchronized (draviliaInfoItems) {
            List<com.dravilia.data.model.DraviliaInfoItem> infoItems = getDraviliaInfoItems();
            // The stored items are read back as new objects, so the item is found by its id.
            int index = -1;
            // The loop has no break, so with duplicate ids the last match is the one removed; only
            // one entry is removed per call.
            for (int i = 0; i < infoItems.size(); i++) {
                if (infoItems.get(i).getId() == item.getId()) {
                    index = i;
                }
            }

            if (index >= 0) {
                infoItems.remove(index);
            }

            String updatedItems = gson.toJson(infoItems);
            draviliaInfoItems.setValue(updatedItems);
        }

    }

    public void clearDraviliaInfoItems() {
        synchronized (draviliaInfoItems) {
            // getDraviliaInfoItems returns an empty list for this value.
            draviliaInfoItems.setValue("");
        }
    }

    /**
     * Rebuilds the whole cache from the server keys: items for keys that are no longer listed are
     * dropped, while local-only fields are carried over from a stored item with the same key id.
     */
    public void syncDraviliaInfoItems(List<Key2V2> keys) {
        synchronized (draviliaInfoItems) {
            if (keys == null) {
                return;
            }

            List<com.dravilia.data.model.DraviliaInfoItem> existingItems = getDraviliaInfoItems();
            List<com.dravilia.data.model.DraviliaInfoItem> infoItems = new ArrayList<>();

            // Each key must have a non-null dravilia and wakarun, and the wakarun version must
            // have at least two parts, or this loop throws.
            for (Key2V2 k : keys) {
                com.dravilia.data.model.DraviliaInfoItem infoItem = new com.dravilia.data.model.DraviliaInfoItem();
                infoItem.setId(k.getId());
                infoItem.setDraviliaId(k.getDravilia().getId());
                infoItem.setVersion(k.getDravilia().getVersion().toString());
                infoItem.setName(k.getProperty() != null ? k.getProperty().getName() : "");
                infoItem.setRole(k.getRole());
                infoItem.setKeyType(k.getKeyType());
                infoItem.setStartDate(k.getStartDate());
                infoItem.setEndDate(k.getEndDate());
                infoItem.setUuid(k.getDravilia().getUuid());

                WakarunV2 wakarun = k.getWakarun();
                int major = wakarun.getVersion().getParts()[0];
                int minor = wakarun.getVersion().getParts()[1];

                // wakarun 1.3 and later pair by pairing uuid
                ParcelUuid uuid;
                // Version 1.2 and 0.9 use the device uuid; 1.3, 1.10 and 2.0 use the pairing uuid.
                if (major >= 1 && (major != 1 || minor >= 3)) {
                    uuid = wakarun.getPairingUuid();
                } else {
                    uuid = wakarun.getDeviceUuid();
                }

                infoItem.setWakarunUuid(uuid);
                infoItem.setWakarunVersion(String.valueOf(wakarun.getVersion()));

                Property2V2 property = k.getProperty();

                if (property != null) {
                    infoItem.setTouchUuid(property.getTouchUuid());
                } else {
                    infoItem.setTouchUuid("");
                }

                // Matching is by key id, so one dravilia reached through two keys keeps two
                // separate local records.
                com.dravilia.data.model.DraviliaInfoItem existingDraviliaInfoItem = null;
                if (existingItems != null) {
                    for (com.dravilia.data.model.DraviliaInfoItem i : existingItems) {
                        if (i.getId() == infoItem.getId()) {
                            existingDraviliaInfoItem = i;
                            break;
                        }
                    }
                }

                // A key seen for the first time gets these defaults; latitude and longitude start
                // at Double.MAX_VALUE.
                if (existingDraviliaInfoItem == null) {
                    infoItem.setHandsFree(false);
                    infoItem.setLatitude(Double.MAX_VALUE);
                    infoItem.setLongitude(Double.MAX_VALUE);
                    infoItem.setAndroidWear(false);
                    infoItem.setTouch(false);
                    infoItem.setDevice(null);
                    infoItem.setTouch(false);
                    infoItem.setAutoSetup(false);
                } else {
                    infoItem.setHandsFree(existingDraviliaInfoItem.isHandsFree());
                    infoItem.setLatitude(existingDraviliaInfoItem.getLatitude());
                    infoItem.setLongitude(existingDraviliaInfoItem.getLongitude());
                    infoItem.setAndroidWear(existingDraviliaInfoItem.isAndroidWear());
                    infoItem.setTouch(existingDraviliaInfoItem.isTouch());
                    infoItem.setDevice(existingDraviliaInfoItem.getDevice());
                    // A stored touch flag survives only if the key still has a touch uuid; an
                    // empty or null touch uuid clears it.
                    String touchUuid = infoItem.getTouchUuid();
                    if (touchUuid == null || touchUuid.length() == 0) {
                        infoItem.setTouch(false);
                    } else {
                        infoItem.setTouch(existingDraviliaInfoItem.isTouch());
                    }
                    infoItem.setAutoSetup(existingDraviliaInfoItem.isAutoSetup());
                }

                // For owners the stored touch flag is ignored: touch is true exactly when a touch
                // uuid exists, so an owner with touch uuid "abc" gets true even if it was stored
                // false.
                if (infoItem.getRole() == UserRole.OWNER) {
                    String touchUuid = infoItem.getTouchUuid();
                    if (touchUuid == null || touchUuid.length() == 0) {
                        infoItem.setTouch(false);
                    } else {
                        infoItem.setTouch(true);
                    }
                }

                infoItems.add(infoItem);
            }

            // Written once after all keys are processed; an empty key list clears the cache, while
            // a null list returns early and leaves it as is.
            draviliaInfoItems.setValue(gson.toJson(infoItems));
        }

    }

    /**
     * Same locking as the other geofence methods; returns an empty mutable list when nothing is
     * stored.
     */
    public List<GeofenceStatus> getGeofenceStatuses() {
        synchronized (geofenceStatuses) {
            String jsonArray = geofenceStatuses.getValue();
            List<GeofenceStatus> statuses;

            if (jsonArray == null || jsonArray.length() == 0) {
                statuses = new ArrayList<>();
            } else {
                Type collectionType = new TypeToken<Collection<GeofenceStatus>>() {
                }.getType();
                statuses = gson.fromJson(jsonArray, collectionType);
            }

            return statuses;
        }

    }

    /**
     * Returns a new list on each call; an empty or missing value gives an empty list.
     */
    public List<Nfc> getNfcs() {
        synchronized (nfcs) {
            String jsonArray = nfcs.getValue();
            List<Nfc> result;

            if (jsonArray == null || jsonArray.length() == 0) {
                result = new ArrayList<>();
            } else {
                Type collectionType = new TypeToken<Collection<Nfc>>() {
                }.getType();
                result = gson.fromJson(jsonArray, collectionType);
            }

            return result;
        }


    }

    public void saveNfc(Nfc nfc) {
        // The lock is on the nfcs preference field: the local list of the same name is declared
        // only inside the block, after the monitor is taken.
        synchronized (nfcs) {
            List<Nfc> nfcs = getNfcs();

            for (Nfc checkNfc : nfcs) {
                if (checkNfc.getId() == nfc.getId()) {
                    nfcs.remove(checkNfc);
                    break;
                }
            }

            // Like the other caches, a saved entry replaces the one with the same id and moves to
            // the end.
            nfcs.add(nfc);
            saveNfcs(nfcs);
        }

    }

    public void saveNfcs(List<Nfc> values) {
        // Overwrites the whole stored list with values; callers that edit one entry go through
        // saveNfc or removeNfc.
        synchronized (nfcs) {
            nfcs.setValue(gson.toJson(values));
        }

    }

    /**
     * Removes only the first NFC with nfcId and writes the list back even when none matched.
     */
    public void removeNfc(long nfcId) {
        synchronized (nfcs) {
            List<Nfc> nfcs = getNfcs();
            for (Nfc checkNfc : nfcs) {
                if (checkNfc.getId() == nfcId) {
                    nfcs.remove(checkNfc);
                    break;
                }
            }

            saveNfcs(nfcs);
        }

    }

    /**
     * Only null counts as empty here, unlike the geofence and DFU readers, and no lock is taken.
     */
    public List<Notification> getCachedNotifications() {
        List<Notification> notifications;
        String jsonArray = this.notifications.getValue();

        if (jsonArray == null) {
            notifications = new ArrayList<>();
        } else {
            Type collectionType = new TypeToken<Collection<Notification>>() {
            }.getType();
            notifications = gson.fromJson(jsonArray, collectionType);
        }

        return notifications;
    }

    /**
     * Read without a lock, so add and remove on this cache are not protected against each other.
     */
    public List<RequestKeyUrlItem> getCachedRequestKeyUrlItems() {
        List<RequestKeyUrlItem> keyItems;
        String jsonArray = requestKeyUrlItems.getValue();

        if (jsonArray == null) {
            keyItems = new ArrayList<>();
        } else {
            Type collectionType = new TypeToken<Collection<RequestKeyUrlItem>>() {
            }.getType();
            keyItems = gson.fromJson(jsonArray, collectionType);
        }

        return keyItems;
    }

    /**
     * Replaces the stored list as given; subscribeNotifications passes it already reversed.
     */
    public void saveNotifications(List<Notification> notifications) {
        String updatedNotifications = gson.toJson(notifications);
        this.notifications.setValue(updatedNotifications);
    }

    /**
     * Returns an empty list only when no value is stored.
     */
    public List<WakarunBatteryItem> getWakarunBatteryItems() {
        List<WakarunBatteryItem> batteryItems;

        String jsonArray = wakarunBatteryItems.getValue();

        if (jsonArray == null) {
            batteryItems = new ArrayList<>();
        } else {
            Type collectionType = new TypeToken<Collection<WakarunBatteryItem>>() {
            }.getType();
            batteryItems = gson.fromJson(jsonArray, collectionType);
        }

        return batteryItems;
    }

    public Observable<DraviliaService.GetV2KeyResponse> getV2Key(final long keyId) {
        return service.getKeyV2(keyId);
    }

    public Observable<DraviliaService.GetV2KeysResponse> getV2Keys() {
        return service.getKeysV2();
    }

    public Observable<DraviliaService.DeleteV2KeysResponse> deleteV2Keys(final long keyId) {
        return service.deleteKeyV2(keyId);
    }

    public Observable<DraviliaService.PostV2DraviliaDfuResponse> postV2DraviliaDfu(final long draviliaId) {
        // draviliaId is passed for both leading parameters.
        return service.createDraviliaDfu(draviliaId, draviliaId);
    }

    public Observable<DraviliaService.PutV2DraviliaDfuResponse> putV2DraviliaDfu(final long draviliaId, final int draviliaRevId,
                                                                           final String firmware) {
        // draviliaId fills both leading parameters, as in postV2DraviliaDfu.
        return service.updateDraviliaDfu(draviliaId, draviliaId, draviliaRevId, firmware);
    }

    public Observable<DraviliaService.PostV2AkerunsRebootResponse> postV2AkerunsReboot(final String draviliaId) {
        return service.rebootDraviliaV2(draviliaId);
    }

    public Observable<DraviliaService.DeleteV2AkerunsResponse> deleteV2Akeruns(final long draviliaId) {
        return service.deleteDraviliaV2(draviliaId);
    }

    public Observable<DraviliaService.PostV2HistoriesResponse> postV2Histories(final String touchUuid, final String note) {
        return service.createHistoryV2(touchUuid, note);
    }

    public Observable<DraviliaService.DeleteV2ProfileImageResponse> deleteV2ProfileImage() {
        return service.deleteProfileImageV2();
    }

    public Observable<DraviliaService.DeleteV2UsersResponse> deleteV2Users() {
        return service.deleteUsersV2();
    }

    public Observable<DraviliaService.GetV2HistoriesResponse> getV2Histories(final long draviliaId, @Nullable final long since,
                                                                           @Nullable final long limit) {
        return service.getHistoriesV2(draviliaId, since, limit);
    }

    public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> postV2EncryptedDraviliaStatus(final ParcelUuid parcelUuid, final EncryptedData data) {
        return service.uploadEncryptedDraviliaStatusV2(parcelUuid, data);
    }

    public Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse> postV2EncryptedDraviliaSetting(final ParcelUuid parcelUuid, final EncryptedData data) {
        return service.uploadEncryptedDraviliaSettingV2(parcelUuid, data);
    }

    public Observable<DraviliaService.PostV2EncryptedDraviliaResponse> postV2EncryptedDravilia(final ParcelUuid parcelUuid, final EncryptedData data) {
        return service.uploadEncryptedDraviliaV2(parcelUuid, data);
    }

    public Observable<DraviliaService.PostV2EncryptedForceRotationResponse> postV2EncryptedForceRotation(
            final ParcelUuid parcelUuid, final EncryptedData data, final int rotation, final RotationDirection direction) {
        return service.forceRotationV2(parcelUuid, data, rotation, direction);
    }

    public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> postV2EncryptedPrepareDraviliaSetting(final ParcelUuid parcelUuid, final EncryptedData data,
                                                                                                                      final int manualLockDegree, final int manualUnlockDegree, final UnlockDirection2 autoLockDirection, final AutoLockType autoLockDuration, final Date startDate, final Date endDate, final List<Integer> wdays, final int opneStateDuration, final int semiAutoLockDuration,
                                                                                                                      boolean send_close_alert, boolean send_open_alert, DoorOpenNotificationTimeOut send_open_state_alert, boolean isAutoLockDurationSetDetail,
                                                                                                                      boolean isManualLockDegreeSetDetail, boolean isManualUnlockDegreeSetDetail, boolean isAutoLockDirectionSetDetail
    ) {
        // Unlike the boolean-array methods, this joins the given weekday numbers as they are: [0,
        // 6] gives "0,6", and null or empty gives "".
        StringBuffer sb = new StringBuffer();
        if (wdays != null) {
            for (int i = 0; i < wdays.size(); i++) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(wdays.get(i).toString());
            }
        }
        // Every boolean is sent as 1 or 0; send_open_state_alert goes as its enum.
        return service.prepareDraviliaSettingV2(parcelUuid, data, manualLockDegree, manualUnlockDegree, autoLockDirection, autoLockDuration, toIso8601Date(startDate), toIso8601Date(endDate), sb.toString(), opneStateDuration, semiAutoLockDuration,
                send_close_alert ? 1 : 0, send_open_alert ? 1 : 0, send_open_state_alert, isAutoLockDurationSetDetail ? 1 : 0, isManualLockDegreeSetDetail ? 1 : 0, isManualUnlockDegreeSetDetail ? 1 : 0, isAutoLockDirectionSetDetail ? 1 : 0
        );
    }

    public Observable<DraviliaService.PostV2EncryptedKeyResponse> postV2EncryptedKey(final ParcelUuid parcelUuid, final EncryptedData data, final int command) {
        return service.uploadEncryptedKeyV2(parcelUuid, data, command);
    }

    public Observable<DraviliaService.PostV2ErrorLogResponse> postV2ErrorLog(final String draviliaSerialNo, final String wakarunUuid,
                                                                           final String logMessage, final String debugLogUuid,
                                                                           final Date errorDate, final String deviceName,
                                                                           final String osVersion, final String deviceModel,
                                                                           final boolean isAutoSetup, final Integer settingSequenceType,
                                                                           final String phoneModel, final String nfcRevId,
                                                                           final String touchUuid, final String deviceVersion,
                                                                           final String appVersion) {
        // Adds the stored access token and user agent from preferences to the caller's fields.
        return service.postErrorLog(draviliaSerialNo, wakarunUuid, logMessage, debugLogUuid, accessToken.getValue(), errorDate,
                deviceName, osVersion, deviceModel, userAgent.getValue(), isAutoSetup, settingSequenceType, phoneModel,
                nfcRevId, touchUuid, deviceVersion, appVersion);
    }

    public Observable<DraviliaService.PostV2DiagnosisDraviliaStatusResponse> postV2DiagnosisDraviliaStatus(
            final ParcelUuid debugLogUuid, final String draviliaSerialNo, final EncryptedData status,
            final String nfcRevId, final String wakarunUuid, final String phoneModel, final String deviceVersion,
            final String appVersion, final String deviceName, final boolean isAutoSetup,
            final String autoSetupDataHex, final String draviliaFirmware, final Date errorDate) {
        // The stored access token is sent as the first argument together with the caller's fields.
        return service.postDiagnosisDraviliaStatus(accessToken.getValue(), debugLogUuid, draviliaSerialNo, status,
                nfcRevId, wakarunUuid, phoneModel, deviceVersion, appVersion, deviceName, isAutoSetup,
                autoSetupDataHex, draviliaFirmware, errorDate);
    }

    public Observable<DraviliaService.PostV2DiagnosisDraviliaSettingsResponse> postV2DiagnosisDraviliaSettings(
            final ParcelUuid debugLogUuid, final String draviliaSerialNo, final EncryptedData currentSetting,
            final String nfcRevId, final String wakarunUuid, final String phoneModel, final String deviceVersion,
            final String appVersion, final String deviceName, final boolean isAutoSetup,
            final String autoSetupDataHex, final String draviliaFirmware, final Date errorDate) {
        // Same shape as postV2DiagnosisDraviliaStatus, with the current setting in place of the
        // status.
        return service.postDiagnosisDraviliaSetting(accessToken.getValue(), debugLogUuid, draviliaSerialNo,
                currentSetting, nfcRevId, wakarunUuid, phoneModel, deviceVersion, appVersion, deviceName,
                isAutoSetup, autoSetupDataHex, draviliaFirmware, errorDate);
    }

    public Observable<DraviliaService.PostV2ProfileImageResponse> postV2ProfileImage(final Uri imagePath) {
        return service.uploadProfileImageV2(imagePart(imagePath));
    }

    public Observable<DraviliaService.PostRequestKeysResponse> postRequestKeys(final long draviliaId,
                                                                             final UserRole role,
                                                                             final KeyType keyType,
                                                                             final Date startDate, final Date endDate,
                                                                             final boolean[] wdays
    ) {
        // Same weekday rule as putKeys and postKeys: non-null wdays forces TEMPORARY and true
        // entries become comma-separated indexes.
        StringBuffer sb = new StringBuffer();
        KeyType key = keyType;
        if (wdays != null) {
            key = KeyType.TEMPORARY;
            for (int i = 0; i < wdays.length; i++) {
                if (wdays[i]) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(String.valueOf(i));
                }
            }
        }
        return service.createKeyRequest(draviliaId, key, role, toIso8601Date(startDate), toIso8601Date(endDate), sb.toString());
    }

    public Observable<DraviliaService.GetV2OrganizationsResponse> getV2Organizations() {
        return service.getOrganizations();
    }

    public Observable<DraviliaService.GetV2OrganizationAkerunsResponse> getV2OrganizationAkeruns(final long organization_id) {
        return service.getOrganizationAkeruns(organization_id);
    }

    public Observable<DraviliaService.GetV2OrganizationUsersResponse> getV2OrganizationUsers(final long organization_id) {
        return service.getOrganizationUsers(organization_id);
    }

    public Observable<DraviliaService.PostOrganizationUserNfcResponse> postOrganizationUserNfc(final long organization_id, final long nfc, final long user_id) {
        // The service takes the user id before the NFC id, so the last two arguments are swapped
        // on the way through.
        return service.createOrganizationUserNfc(organization_id, user_id, nfc);
    }

    public Observable<DraviliaService.PostV2PropertiesResponse> postV2Properties(final String accessId, @Nullable final String touchUuid, final long number, @Nullable final String note) {
        return service.createPropertyV2(accessId, touchUuid, number, note);
    }

    public Observable<DraviliaService.PutV2PropertiesResponse> putV2Properties(final long parcelableId, final String touchUuid, final String name, final long number, final String note, final double latitude, final double longitude) {
        return service.updatePropertyDetailsV2(parcelableId, touchUuid, name, number, note, latitude, longitude);
    }

    public Observable<DraviliaService.PutV2PropertiesResponse> putV2PropertiesName(final long propertyId, final String name, final long number) {
        return service.updatePropertyName(propertyId, name, number);
    }

    public Observable<DraviliaService.PostV2PropertyImageResponse> postV2PropertyImage(Uri imagePath, final long propertyId) {
        // The property id goes as the property_id form field next to the image file part.
        return service.uploadPropertyImageV2(imagePart(imagePath), propertyIdPart(Long.toString(propertyId)));
    }

    public Observable<DraviliaService.PutV2PropertiesResponse> updatePropertyByNumber(final long draviliaId, final long number, final String touchUuid) {
        return service.updatePropertyDraviliaId(draviliaId, number, touchUuid);
    }

    /**
     * Disconnects every non-null connection in the list and then empties it; the list must support
     * clear.
     */
    public static void disconnectAll(final List<Connection> connections) {
        for (Connection c : connections) {
            if (c != null) {
                c.disconnect();
            }
        }
        connections.clear();
    }

    public Observable<DraviliaService.PostV2TsunagunsEncryptResponse> postV2TsunagunsEncrypt(final long draviliaId, final EncryptedData encryptedData, final String revisionId) {
        return service.encryptTsunagunData(draviliaId, encryptedData, revisionId);
    }

    public Observable<DraviliaService.PostV2CreateDraviliaJobResponse> postV2CreateDraviliaJob(final long draviliaId, final int jobType) {
        return service.createDraviliaJob(draviliaId, jobType);
    }

    public Observable<DraviliaService.PostV2UsersNfcsResponse> postV2UsersNfcs(final long userId, final String revIdHex36, final String expiryDateHex4, final String nfcTypeHex2) {
        return service.createUserNfc(userId, revIdHex36, expiryDateHex4, nfcTypeHex2);
    }

    public Observable<DraviliaService.DeleteV2UsersNfcsResponse> deleteV2UserNfc(final long userID, final long nfcID) {
        return service.deleteUserNfc(userID, nfcID);
    }

    /**
     * Adds the new connection to the list when one is given, so disconnectAll can later close it
     * with the others.
     */
    public Connection createConnectionWithList(Context context,
                                       BluetoothDevice device,
                                       ParcelUuid serviceUUID,
                                       DraviliaUtils.Model model,
                                       List<Connection> connections,
                                       Connection.Callback callback
    ) {
        Connection connection = new Connection(context, device, serviceUUID, model, callback);
        if (connections != null) {
            connections.add(connection);
        }
        return connection;
    }

    public Connection createConnectionWithCallback(Context context,
                                                   BluetoothDevice device,
                                                   ParcelUuid serviceUuid,
                                                   DraviliaUtils.Model model,
                                                   Connection.Callback callback
    ) {
        // Nothing connects yet; binding starts with the first request on the returned connection.
        return new Connection(context, device, serviceUuid, model, callback);
    }

    public Connection createConnection(Context context,
                                               BluetoothDevice device,
                                               ParcelUuid serviceUuid,
                                               DraviliaUtils.Model model

    ) {
        // Uses the constructor with the no-op callback, so connect, disconnect, timeout and write
        // errors are not reported to the caller.
        return new Connection(context, device, model, serviceUuid);
    }

    public Observable<DraviliaService.PostV2EncryptedCurrentDraviliaSettingResponse> postCurrentDraviliaSetting(ParcelUuid keyId, EncryptedData data) {
        return service.uploadCurrentDraviliaSettingV2(keyId, data);
    }

    public Observable<DraviliaService.GetV2AkerunsRevisionsDiffResponse> getV2AkerunsRevisionsDiff(final long draviliaId, final long revisionId) {
        return service.getRevisionsDiff(draviliaId, revisionId);
    }

    public Observable<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> getV2AkerunsRevisionsDiffCommands(
            final long draviliaId, final long revisionId, final EncryptedData applyIndex, final int sequence,
            final int offset) {
        return service.getRevisionsDiffCommands(draviliaId, revisionId, applyIndex, sequence, offset);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so clearDfuNotifications leaves a readable empty
     * list.
     */
    public List<DfuNotification> getDfuNotifications() {
        synchronized (dfuNotifications) {
            List<DfuNotification> result;
            String jsonArray = dfuNotifications.getValue();
            if (TextUtils.isEmpty(jsonArray)) {
                result = new ArrayList<>();
            } else {
                Type collectionType = new TypeToken<Collection<DfuNotification>>() {
                }.getType();
                result = gson.fromJson(jsonArray, collectionType);
            }
            return result;
        }
    }

    /**
     * Reads without the lock and returns the first notification whose value matches, or null.
     */
    public DfuNotification getDfuNotification(long value) {
        for (DfuNotification dfuNotification : getDfuNotifications()) {
            if (dfuNotification.getValue() == value) {
                return dfuNotification;
            }
        }

        return null;
    }

    /**
     * Replaces the entry with the same value and appends the new one at the end.
     */
    public void saveDfuNotification(DfuNotification notification) {
        synchronized (dfuNotifications) {
            List<DfuNotification> notifications = getDfuNotifications();

            for (DfuNotification currentNotification : notifications) {
                if (currentNotification.getValue() == notification.getValue()) {
                    notifications.remove(currentNotification);
                    break;
                }
            }

            notifications.add(notification);
            saveDfuNotifications(notifications);
        }
    }

    /**
     * Callers already hold the same monitor; the re-entrant lock lets this nested synchronized
     * block proceed.
     */
    private void saveDfuNotifications(List<DfuNotification> values) {
        synchronized (dfuNotifications) {
            this.dfuNotifications.setValue(gson.toJson(values));
        }
    }

    public void clearDfuNotifications() {
        // getDfuNotifications reads this as an empty list.
        synchronized (dfuNotifications) {
            dfuNotifications.setValue("");
        }
    }

    /**
     * Removes the first matching entry by index loop and writes the list back in every case.
     */
    public void removeDfuNotification(long value) {
        synchronized (dfuNotifications) {
            List<DfuNotification> notifications = getDfuNotifications();
            for (int c = 0; c < notifications.size(); c++) {
                DfuNotification currentNotification = notifications.get(c);
                if (currentNotification.getValue() == value) {
                    notifications.remove(currentNotification);
                    break;
                }
            }
            saveDfuNotifications(notifications);
        }
    }

    /**
     * When no status is stored for id, a new DfuStatus(id) is returned but not saved; it reaches
     * the cache only through saveDfuStatus.
     */
    public DfuStatus getDfuStatus(long id) {
        List<DfuStatus> statuses = loadDfuStatuses();
        for (DfuStatus failedDfu : statuses) {
            if (failedDfu.getKey() == id) {
                return failedDfu;
            }
        }

        return new DfuStatus(id);
    }

    /**
     * Matched by getKey, replaced and moved to the end of the stored list.
     */
    public void saveDfuStatus(DfuStatus status) {
        synchronized (dfuStatuses) {
            List<DfuStatus> statuses = loadDfuStatuses();
            for (DfuStatus currentStatus : statuses) {
                if (currentStatus.getKey() == status.getKey()) {
                    statuses.remove(currentStatus);
                    break;
                }
            }

            statuses.add(status);
            saveDfuStatuses(statuses);
        }
    }

    private void saveDfuStatuses(List<DfuStatus> statuses) {
        synchronized (dfuStatuses) {
            dfuStatuses.setValue(gson.toJson(statuses));
        }
    }

    /**
     * Removes the first status whose key is keyId and writes the list back even when none matched.
     */
    public void removeDfuStatus(long keyId) {
        synchronized (dfuStatuses) {
            List<DfuStatus> statuses = loadDfuStatuses();
            for (int c = 0; c < statuses.size(); c++) {
                DfuStatus currentStatus = statuses.get(c);
                if (currentStatus.getKey() == keyId) {
                    statuses.remove(currentStatus);
                    break;
                }
            }

            saveDfuStatuses(statuses);
        }
    }

    /**
     * Returns a new mutable list, empty when the preference is null or "".
     */
    private List<DfuStatus> loadDfuStatuses() {
        synchronized (dfuStatuses) {
            String json = dfuStatuses.getValue();
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            Type collectionType = new TypeToken<Collection<DfuStatus>>() {
            }.getType();
            return gson.fromJson(json, collectionType);
        }
    }

    /**
     * One BLE link to one device through the bound GattService. Each request binds on first use,
     * waits for the connection, queues its op code, writes, and then waits for the matching
     * notification parsed by DraviliaGattCallback.
     */
    public static class Connection {

        /**
         * Set when the bound service connects and cleared by onServiceDisconnected or disconnect;
         * awaitConnected binds again while it is null.
         */
        GattService gattService;
        /**
         * Created anew on every service connection. Requests call it directly, so they assume the
         * connected signal only fires after it exists.
         */
        DraviliaGattCallback gattCallback;
        /**
         * Chooses the connect timeout, the failure message, the notification characteristics and
         * how DraviliaGattCallback parses replies.
         */
        private final DraviliaUtils.Model model;
        /**
         * Receives connect, disconnect, timeout and write-error events; the four-argument
         * constructor passes noOpCallback.
         */
        private final Callback callback;
        private final BluetoothDevice device;
        final Context context;
        /**
         * Set by markConnected after the service is selected and reset only by disconnect;
         * handleDisconnected stays silent until it is set.
         */
        private boolean connected;
        /**
         * The GATT service uuid to select; if it is null the bound service is kept but no GATT
         * connection starts.
         */
        private final ParcelUuid uuid;
        /**
         * Subjects of issued requests, newest first. Each draviliaCallback result pops the front
         * one, so this deque must stay in step with DraviliaGattCallback.pendingOpCodes: one subject
         * pushed for every op code queued.
         */
        final Deque<PublishSubject<?>> pendingSubjects = new ArrayDeque<>();

        /**
         * ReplaySubject, so once handleConnected emits and completes, every later awaitConnected
         * subscriber gets the signal at once. It is never reset, even after disconnect.
         */
        private final ReplaySubject<Void> connectedSubject = ReplaySubject.create();

        /**
         * Per-connection copies of the shared limits; requestPairing uses the short one and the
         * Wi-Fi commands the long one.
         */
        long timeoutMillis = Robot.timeoutMillis;
        private long shortTimeoutMillis = Robot.shortTimeoutMillis;
        private long longTimeoutMillis = Robot.longTimeoutMillis;

        /**
         * Lifecycle events for the owner of a connection; command results are delivered through
         * the request Observables instead.
         */
        public interface Callback {

            void onDisconnected(Connection connection);

            void onWriteError(Connection connection, final Throwable e);

            void onConnected(Connection connection);

            void onTimeout(Connection connection);
        }

        /**
         * Runs on the main thread after bindService. It creates the GATT callback, starts the
         * connect timeout and asks GattService to connect.
         */
        private ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName className, final IBinder iBinder) {
                gattService = ((GattService.LocalBinder) iBinder).getService();
                if (uuid == null) {
                    return;
                }
                // Clears a timer left from an earlier binding before a new one is posted.
                mainHandler.removeCallbacks(timeoutRunnable);
                gattCallback =
                        new DraviliaGattCallback(gattService, Connection.this, draviliaCallback, uuid);
                if (callback != null) {
                    // Remote3 gets 20 s from this point until handleConnected, the other models 10
                    // s. The timeout only reports onTimeout; it does not disconnect.
                    if (model == DraviliaUtils.Model.Remote3) {
                        mainHandler.postDelayed(timeoutRunnable, Robot.longTimeoutMillis);
                    } else {
                        mainHandler.postDelayed(timeoutRunnable, Robot.timeoutMillis);
                    }
                }
                // A failure to start the connection is reported as a write error; no timeout is
                // cancelled here, so onTimeout may follow.
                try {
                    gattService.connect(context, device, gattCallback);
                } catch (Throwable t) {
                    callback.onWriteError(Connection.this, t);
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                // The next request sees gattService as null and binds again.
                gattService = null;
                gattCallback = null;
            }
        };

        /**
         * Ignores every event so callback can be called without null checks on the four-argument
         * path.
         */
        private static final Callback noOpCallback = new Callback() {
            @Override
            public void onDisconnected(Connection connection) {
            }

            @Override
            public void onWriteError(Connection connection, Throwable e) {
            }

            @Override
            public void onConnected(Connection connection) {
            }

            @Override
            public void onTimeout(Connection connection) {
            }
        };

        /**
         * Note the order: model comes before uuid here but after it in the main constructor.
         */
        public Connection(
                Context context,
                BluetoothDevice device,
                DraviliaUtils.Model draviliaModel,
                ParcelUuid uuid
        ) {
            this(context, device, uuid, draviliaModel, noOpCallback);
        }

        /**
         * Only stores its arguments; binding and connecting wait for the first request.
         */
        public Connection(
                Context context,
                BluetoothDevice device,
                ParcelUuid uuid,
                DraviliaUtils.Model model,
                Callback callback) {
            this.context = context;
            this.uuid = uuid;
            this.device = device;
            this.model = model;
            this.callback = callback;
        }

        /**
         * Posted on the main handler when the service connects and removed by handleConnected,
         * handleDisconnected and disconnect, so it fires only if none of those happen first.
         */
        private Runnable timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                // Removing itself first keeps a second posted copy of this runnable from firing
                // after this one.
                mainHandler.removeCallbacks(timeoutRunnable);
                if (callback != null) {
                    callback.onTimeout(Connection.this);
                }
            }
        };

        /**
         * Turns each parsed device reply into the completion of the newest pending subject. It
         * runs on the thread that delivers GATT callbacks, so subscribers receive there unless
         * they switch threads.
         */
        private DraviliaCallback draviliaCallback = new DraviliaCallback() {
            private void completeEmpty(boolean success) {
                // removeFirst throws NoSuchElementException if no subject is pending, so each
                // reply must match a request that pushed one.
                PublishSubject subject = pendingSubjects.removeFirst();
                if (success) {
                    subject.onNext(null);
                } else if (model == DraviliaUtils.Model.Remote3) {
                    subject.onError(new LockRobotException(context.getString(com.dravilia.R.string.unexpected_error)));
                } else {
                    subject.onError(new LockRobotException(context.getString(com.dravilia.R.string.robot_error)));
                }
                // After onError the subject is already terminated, so this onCompleted only has an
                // effect on the success path.
                subject.onCompleted();
            }

            // Same as completeEmpty but emits the parsed value; the raw PublishSubject accepts
            // whatever type the reply carries.
            private <T> void complete(boolean success, T result) {
                PublishSubject subject = pendingSubjects.removeFirst();
                if (success) {
                    subject.onNext(result);
                } else if (model == DraviliaUtils.Model.Remote3) {
                    subject.onError(new LockRobotException(context.getString(com.dravilia.R.string.unexpected_error)));
                } else {
                    subject.onError(new LockRobotException(context.getString(com.dravilia.R.string.robot_error)));
                }
                subject.onCompleted();
            }

            @Override
            public void onSecureCommunication(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onSettingSaved(boolean success) {
                // Commands without data complete with a null item on success.
                completeEmpty(success);
            }

            @Override
            public void onNfcSyncStart(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onToggleLockState(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onUnlock(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onStartAutoSetting(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onRotationAdded(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onSetTime(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onToggle2(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onPairing(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onUnlock2(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onSetting2(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onNfcNotifyCommand(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onLock2(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onLogUp(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onNotifyWifiCryptPubkey(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onSettingSecureCommunication(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onInfoPro(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onLock(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onStatus(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onTestComplete(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onNotifyLogUp(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onSettingErrCheck(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onWifiPassNotified(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onSetUnlockDirection(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onNfcRequestCommand(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onWifiSsidNotified(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onSoundTest(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onWifiSsidList(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onAutoSettingDone(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onTestStart(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onStatusInfoErrCheck(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onLogUpComplete(boolean success) {
                completeEmpty(success);
            }

            @Override
            public void onSettingConfirm(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onNotifyWifiHash(boolean success, EncryptedData data) {
                complete(success, data);
            }

            @Override
            public void onSetPos(boolean success, Integer value) {
                // value is Integer.MAX_VALUE when fewer than two bytes were assembled.
                complete(success, value);
            }

            @Override
            public void onNfcRevId(boolean success, long value) {
                // The 32-bit revision id arrives as an unsigned long and is boxed to match the
                // Observable<Long> of requestNfcRevId.
                complete(success, Long.valueOf(value));
            }

            @Override
            public void onNfcSyncComplete(boolean success) {
                completeEmpty(success);
            }
        };

        /**
         * Safe to call more than once: the timeout is cancelled, the GATT link closed if a service
         * is bound, and unbinding errors are swallowed.
         */
        public void disconnect() {
            mainHandler.removeCallbacks(timeoutRunnable);
            if (gattService != null) {
                gattService.disconnect();
            }
            if (serviceConnection != null) {
                try {
                    // unbindService throws IllegalArgumentException when this connection is not
                    // bound, for example on a second disconnect; that case is ignored.
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException ignore) {
                    // ignore
                }
            }
            // gattCallback is kept, so completeCurrentCommand can still clear its pending op
            // codes.
            gattService = null;
            connected = false;
        }

        void releaseResources() {
        }

        /**
         * Called from onServicesDiscovered once the service uuid is selected; from then on
         * disconnects are reported.
         */
        void markConnected(BluetoothGatt gatt) {
            connected = true;
        }

        /**
         * Called once services are set up, right away or after the version read. It cancels the
         * connect timeout, tells the owner and releases every request waiting in awaitConnected.
         */
        void handleConnected(BluetoothGatt gatt) {
            mainHandler.removeCallbacks(timeoutRunnable);
            callback.onConnected(this);
            // Emitting then completing lets ReplaySubject hand the signal to all current and later
            // subscribers.
            connectedSubject.onNext(null);
            connectedSubject.onCompleted();
            LogUtils.addLogEntry("Robot.Connection", "onConnected");
        }

        /**
         * Disconnects before markConnected are not reported, and this method does not reset the
         * connected flag.
         */
        void handleDisconnected() {
            if (!connected) {
                return;
            }
            mainHandler.removeCallbacks(timeoutRunnable);
            callback.onDisconnected(this);
            LogUtils.addLogEntry("Robot.Connection", "onDisconnected");
        }

        public boolean isConnected() {
            return connected;
        }

        /* BLE操作 */
        private Observable<Void> awaitConnected() {
            // Binds only when no service is held; the connected signal may still be pending or
            // already replayed.
            if (gattService == null) {
                bindService();
            }
            return connectedSubject;
        }

        /**
         * BIND_AUTO_CREATE starts GattService if needed; the result arrives in serviceConnection
         * on the main thread.
         */
        public void bindService() {
            Intent intent = new Intent(context, GattService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        /**
         * Drops the newest pending op code and any partial chunks before a new request. It runs
         * when the request method is called, not when its Observable is subscribed, and does
         * nothing before the first service connection.
         */
        private void completeCurrentCommand() {
            DraviliaGattCallback cb = gattCallback;
            if (cb != null) {
                cb.completeOpCode();
            }
        }

        /**
         * Blocks the calling thread for 50 ms between queuing an op code and writing it;
         * interruptions are ignored.
         */
        final void pauseBriefly() {
            try {
                Thread.sleep(50);
            } catch (Exception ignore) {
                // ignore
            }
        }

        /**
         * Logs the op code as two hex digits; codes above 0xff print with more digits.
         */
        private static void logBleWrite(int code) {
            LogUtils.addLogEntry("Robot.Connection", String.format("BLE write 0x%02x", code));
        }

        /**
         * Logs the op code followed by the payload in hex.
         */
        static void logWrite(int code, byte[] data) {
            LogUtils.addLogEntry("Robot.Connection",
                    String.format("BLE write 0x%02x:%s", code, DraviliaGattCallback.bytesToHex(data)));
        }

        /**
         * Wraps a request subject with a time limit. On timeout it switches to an Observable that
         * completes at once, so a missing reply shows as completion without an item, not as an
         * error.
         */
        static <T> Observable<T> awaitResponse(
                final long timeoutMillis,
                final Context context,
                final PublishSubject<T> subject,
                final DraviliaGattCallback.OpCode opCode
        ) {
            // The Notifier only records whether a response arrived, for debugging.
            final Notifier notifier = new Notifier(opCode);

            // Each reply is held 50 ms on the delivering thread before it reaches the subscriber,
            // then recorded in the notifier.
            return subject.doOnNext(new Action1<T>() {
                @Override
                public void call(T t) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    notifier.markNotified();
                }
            }).timeout(timeoutMillis, TimeUnit.MILLISECONDS, new Observable<T>(new Observable.OnSubscribe<T>() {
                @Override
                public void call(final Subscriber<? super T> subscriber) {
                    // The fallback emits nothing; subscribers must treat an empty completion as a
                    // timeout.
                    subscriber.onCompleted();
                }
            }) {
            });
        }

        /**
         * Ends a pending confirm without a device reply: the newest op code is dropped and the
         * newest subject gets an empty EncryptedData. A request must be pending, or removeFirst
         * throws.
         */
        public void disconnectOnAwait() {
            EncryptedData data = new EncryptedData(new byte[0]);
            gattCallback.completeOpCode();
            draviliaCallback.onSettingConfirm(true, data);
        }

        /**
         * Completes the newest pending subject as a successful sound test; like disconnectOnAwait,
         * it needs a pending request.
         */
        public void completeSoundTest() {
            gattCallback.completeOpCode();
            draviliaCallback.onSoundTest(true);
        }

        public Observable<EncryptedData> requestSecureCommunication() {
            // Cleared before waiting for the connection, so an old op code cannot claim the reply
            // meant for this request.
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // The subject is pushed before the op code is queued and the write is sent, so
                    // the reply cannot arrive with no subject to complete.
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.SECURE_COMMUNICATION);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.SECURE_COMMUNICATION.getCode());
                    // Notifications are switched on before every write because
                    // onServicesDiscovered leaves them off.
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.SECURE_COMMUNICATION.toBytes());
                    // The subject completes after four 16-byte chunks on DraviliaPro, four
                    // accepted chunks on other models, or on the first failure reply.
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.SECURE_COMMUNICATION);
                }
            });
        }

        /**
         * Sends the bare SETTING_CONFIRM code; requestSettingComplete sends the same code with a
         * one-byte payload.
         */
        public Observable<EncryptedData> requestSettingConfirm() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.SETTING_CONFIRM);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.SETTING_CONFIRM.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.SETTING_CONFIRM.toBytes());
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.SETTING_CONFIRM);
                }
            });
        }

        /**
         * Replies are gathered in four chunks like requestSecureCommunication.
         */
        public Observable<EncryptedData> requestSettingSecureCommunication() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.SETTING_SECURE_COMMUNICATION);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.SETTING_SECURE_COMMUNICATION.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.SETTING_SECURE_COMMUNICATION.toBytes());
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.SETTING_SECURE_COMMUNICATION);
                }
            });
        }

        /**
         * Writes to the system characteristic instead of the Dravilia write characteristic. The
         * parser does nothing for REBOOT, so subscribers see an empty completion after the 10 s
         * timeout.
         */
        public Observable<Void> reboot() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REBOOT);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.REBOOT.getCode());
                    // The system characteristic gets its notification switched on here, not
                    // through setNotifications.
                    gattService.setCharacteristicNotification(BluetoothLeUuid.SYSTEM_CHARACTERISTIC, true, gattCallback.isNotifyEnabledModel());
                    gattService.writeCharacteristic(BluetoothLeUuid.SYSTEM_CHARACTERISTIC, new byte[] {1, 0});
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REBOOT);
                }
            });
        }

        /**
         * The status reply is assembled from four chunks and emitted as EncryptedData.
         */
        public Observable<EncryptedData> requestStatus() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.STATUS);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.STATUS.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.STATUS.toBytes());
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.STATUS);
                }
            });
        }

        /**
         * TEST_COMP replies also need four chunks before success is reported.
         */
        public Observable<EncryptedData> requestTestComplete() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.TEST_COMP);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.TEST_COMP.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.TEST_COMP.toBytes());
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.TEST_COMP);
                }
            });

        }

        /**
         * The payload follows the op code byte in one write; the reply is a single result byte.
         */
        public Observable<Void> requestSetting2(final EncryptedData data) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_SETTING2);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_SETTING2.getCode(), data.getBytes());
                    gattCallback.setNotifications(true);
                    // The full payload is also written to the message log.
                    LogUtils.logMessage("REQ_SETTING2:" + DraviliaGattCallback.bytesToHex(data.getBytes()));
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_SETTING2.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_SETTING2);
                }
            });
        }

        /**
         * One write of op code plus payload; completes on the first reply for REQ_UNLOCK2.
         */
        public Observable<Void> requestUnlock2(final EncryptedData data) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_UNLOCK2);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_UNLOCK2.getCode(), data.getBytes());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_UNLOCK2.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_UNLOCK2);
                }
            });
        }

        /**
         * Queues the op code and enables notifications but writes nothing: it waits up to 10 s for
         * a REQ_NFC_REQ_COMMAND reply the device sends by itself.
         */
        public Observable<EncryptedData> requestNfcRequestCommand() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_NFC_REQ_COMMAND);
                    pauseBriefly();
                    gattCallback.setNotifications(true);
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_NFC_REQ_COMMAND);
                }
            });
        }

        /**
         * The reply carries a four-byte big-endian revision id, read with readUint32; the request
         * completes only on a five-byte notification.
         */
        public Observable<Long> requestNfcRevId() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Long>>() {

                @Override
                public Observable<Long> call(final Void __) {
                    PublishSubject<Long> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_NFC_REVID);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.REQ_NFC_REVID.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_NFC_REVID.toBytes());
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_NFC_REVID);
                }
            });
        }

        /**
         * Like requestNfcRequestCommand, nothing is written; the subject waits for four
         * NOTIFY_LOG_UP chunks.
         */
        public Observable<EncryptedData> requestNotifyLogUp() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {
                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.NOTIFY_LOG_UP);
                    pauseBriefly();
                    gattCallback.setNotifications(true);
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.NOTIFY_LOG_UP);
                }
            });
        }

        /**
         * Uses the 5 s limit; a slower reply completes the Observable empty.
         */
        public Observable<EncryptedData> requestPairing() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    final PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.PAIRING);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.PAIRING.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.PAIRING.toBytes());

                    return awaitResponse(shortTimeoutMillis, context, subject, DraviliaGattCallback.OpCode.PAIRING);
                }
            });
        }

        /**
         * Runs with the 20 s limit because the list arrives over several notifications until one
         * of them holds two zero bytes in a row.
         */
        public Observable<EncryptedData> requestWifiSsidList() {
            completeCurrentCommand();

            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // Formats 20 and 0 as two hex bytes, giving the payload [0x14, 0x00].
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(String.format("%02x%02x", 20, 0));
                    final DraviliaGattCallback.OpCode opCode = DraviliaGattCallback.OpCode.REQ_WIFI_SSID_LIST;
                    EncryptedData encryptedData = new EncryptedData(bytes);

                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(opCode);
                    pauseBriefly();
                    logWrite(opCode.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, opCode.toPayload(encryptedData));
                    return awaitResponse(longTimeoutMillis, context, subject, opCode);
                }
            });
        }

        public Observable<Void> resetSystem() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.RESET_SYSTEM);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.RESET_SYSTEM.getCode());
                    // Like reboot, this works on the system characteristic rather than the Dravilia
                    // write characteristic.
                    gattService.setCharacteristicNotification(BluetoothLeUuid.SYSTEM_CHARACTERISTIC, true, gattCallback.isNotifyEnabledModel());
                    gattService.writeCharacteristic(BluetoothLeUuid.SYSTEM_CHARACTERISTIC, DraviliaGattCallback.OpCode.RESET_SYSTEM.toBytes());
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.RESET_SYSTEM);
                }
            });
        }

        /**
         * One write with payload; completes on the first TOGGLE_LOCK_STATE reply.
         */
        public Observable<Void> requestToggleLockState(final EncryptedData data) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.TOGGLE_LOCK_STATE);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.TOGGLE_LOCK_STATE.getCode(), data.getBytes());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.TOGGLE_LOCK_STATE.toPayload(data));

                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.TOGGLE_LOCK_STATE);
                }
            });

        }

        /**
         * Only the op code is logged here, not the payload.
         */
        public Observable<Void> requestSetting(final EncryptedData data) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {
                @Override
                public Observable<Void> call(final Void __) {
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.SETTING);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.SETTING.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.SETTING.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.SETTING);
                }
            });
        }

        /**
         * The REQ_INFO_PRO reply is gathered from four chunks before success is reported.
         */
        public Observable<EncryptedData> requestInfoPro() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {
                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_INFO_PRO);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.REQ_INFO_PRO.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_INFO_PRO.toBytes());
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_INFO_PRO);
                }
            });
        }

        /**
         * The parser takes no action for REQ_LOG_UP_ABORT, so this Observable completes empty
         * after its timeout.
         */
        public Observable<EncryptedData> requestLogUpAbort() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_LOG_UP_ABORT);
                    pauseBriefly();

                    logBleWrite(DraviliaGattCallback.OpCode.REQ_LOG_UP_ABORT.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_LOG_UP_ABORT.toBytes());
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_LOG_UP_ABORT);
                }
            });
        }

        /**
         * Its reply is gathered in four chunks like STATUS.
         */
        public Observable<EncryptedData> requestSettingForErrCheck() {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_GET_SETTING_FOR_ERR_CHECK);
                    pauseBriefly();
                    logBleWrite(DraviliaGattCallback.OpCode.REQ_GET_SETTING_FOR_ERR_CHECK.getCode());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.REQ_GET_SETTING_FOR_ERR_CHECK.toBytes());
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_GET_SETTING_FOR_ERR_CHECK);
                }
            });

        }

        /**
         * Sends the given bytes unchanged after the op code and waits up to 20 s; on Remote3 the
         * reply is one result byte that must be 0.
         */
        public Observable<EncryptedData> sendWifiPass(final byte[] input) {
            completeCurrentCommand();

            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    final byte[] bytes = input;
                    final DraviliaGattCallback.OpCode opCode = DraviliaGattCallback.OpCode.NOTIFY_WIFI_SETTING_PASS;
                    EncryptedData encryptedData = new EncryptedData(bytes);

                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(opCode);
                    pauseBriefly();
                    logWrite(opCode.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, opCode.toPayload(encryptedData));
                    return awaitResponse(longTimeoutMillis, context, subject, opCode);
                }
            });
        }

        /**
         * Reuses the SETTING_CONFIRM code with a one-byte type payload, so its reply is parsed
         * like a confirm.
         */
        public Observable<EncryptedData> requestSettingComplete(final TypeSettingComp type) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // The enum value is written as two hex digits: Abort becomes the byte 0x02.
                    final byte[] data = DraviliaGattCallback.hexToBytes(String.format("%02x", type.getValue()));

                    EncryptedData encryptedData = new EncryptedData(data);
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.SETTING_CONFIRM);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.SETTING_CONFIRM.getCode(), data);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.SETTING_CONFIRM.toPayload(encryptedData));
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.SETTING_CONFIRM);
                }
            });
        }

        /**
         * Emits the position value the device reports; see the REQ_SET_POS case in
         * onCharacteristicChanged for how it is taken from the reply.
         */
        public Observable<Integer> requestSetPos(final TypeSetPos type) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Integer>>() {

                @Override
                public Observable<Integer> call(final Void __) {
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(String.format("%02x", type.value));
                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<Integer> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_SET_POS);

                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_SET_POS.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_SET_POS.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_SET_POS);
                }
            });
        }

        /**
         * Completes on the first REQ_LOG_UP_DONE reply and emits null.
         */
        public Observable<EncryptedData> requestLogUpDone(final EncryptedData data) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {
                @Override
                public Observable<EncryptedData> call(final Void __) {
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_LOG_UP_DONE);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_LOG_UP_DONE.getCode(), data.getBytes());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_LOG_UP_DONE.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_LOG_UP_DONE);
                }
            });
        }

        /**
         * Each argument becomes one byte, so values must be 0 to 255: 300 would format as three
         * digits and shift every later byte.
         */
        public Observable<Void> requestSoundTest(final int rotations, final int duration, final int sound) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(
                            String.format("%02x%02x%02x", rotations, duration, sound));
                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_SOUND_TEST);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_SOUND_TEST.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_SOUND_TEST.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_SOUND_TEST);
                }
            });
        }

        public Observable<EncryptedData> requestNfcSyncComp(final long checkInterval) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // Clamped to the largest unsigned 32-bit value and sent as four big-endian
                    // bytes; the value must not be negative, because %08x of a negative long
                    // prints sixteen digits.
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(
                            String.format("%08x", checkInterval > 4294967295L ? 4294967295L : checkInterval));

                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_NFC_SYNC_COMP);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_NFC_SYNC_COMP.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_NFC_SYNC_COMP.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_NFC_SYNC_COMP);
                }
            });
        }

        /**
         * timeout becomes the payload sent to the device; the wait for the reply still uses
         * timeoutMillis.
         */
        public Observable<EncryptedData> requestLogUp(final long timeout) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // Clamped to 65535 and sent as two big-endian bytes: 70000 becomes [0xff,
                    // 0xff], 10 becomes [0x00, 0x0a].
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(
                            String.format("%04x", timeout > 65535L ? 65535L : timeout));

                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_LOG_UP);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_LOG_UP.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_LOG_UP.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_LOG_UP);
                }
            });
        }

        /**
         * Sends the SSID text as its bytes after the op code and waits up to 20 s.
         */
        public Observable<EncryptedData> sendWifiSsid(final String ssidString) {
            completeCurrentCommand();

            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    final byte[] bytes = ssidString.getBytes();
                    final DraviliaGattCallback.OpCode opCode = DraviliaGattCallback.OpCode.NOTIFY_WIFI_SETTING_SSID;
                    EncryptedData encryptedData = new EncryptedData(bytes);

                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(opCode);
                    pauseBriefly();
                    logWrite(opCode.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, opCode.toPayload(encryptedData));
                    return awaitResponse(longTimeoutMillis, context, subject, opCode);
                }
            });
        }

        /**
         * Completes on the first REQ_LOCK2 reply; on DraviliaPro the reply byte must be 0 for
         * success.
         */
        public Observable<Void> requestLock2(final EncryptedData data) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_LOCK2);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_LOCK2.getCode(), data.getBytes());
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_LOCK2.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_LOCK2);
                }
            });
        }

        /**
         * Same flow as sendWifiPass with the hash op code and the 20 s limit.
         */
        public Observable<EncryptedData> requestWifiHashNotify(final byte[] input) {
            completeCurrentCommand();

            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    final byte[] bytes = input;
                    final DraviliaGattCallback.OpCode opCode = DraviliaGattCallback.OpCode.NOTIFY_WIFI_SETTING_HASH;
                    final EncryptedData encryptedData = new EncryptedData(bytes);

                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(opCode);
                    pauseBriefly();
                    logWrite(opCode.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, opCode.toPayload(encryptedData));
                    return awaitResponse(longTimeoutMillis, context, subject, opCode);
                }
            });
        }

        /**
         * Each decimal pair is read as a hex byte, so at 14:07:09 on a Tuesday the time part
         * becomes bytes 0x14 0x07 0x09 followed by 0x02 for the weekday.
         */
        public Observable<Void> requestSetTime(final Calendar calendar) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    // yyyyMMddHHmmss followed by the day of week (0 = Sunday); the century is dropped below
                    String timeValue = String.format("%04d%02d%02d%02d%02d%02d%02d",
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                            calendar.get(Calendar.DAY_OF_WEEK) - 1);

                    LogUtils.logMessage("SET_TIME:" + timeValue.substring(2));

                    // Fourteen hex digits after the century is dropped give seven bytes.
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(timeValue.substring(2));

                    EncryptedData data = new EncryptedData(bytes);

                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_SET_TIME);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_SET_TIME.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, DraviliaGattCallback.OpCode.REQ_SET_TIME.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject, DraviliaGattCallback.OpCode.REQ_SET_TIME);
                }
            });
        }

        /**
         * The direction enum's value is written as one byte after the op code.
         */
        public Observable<Void> requestSetUnlockDirection(final TypeUnlockDirection type) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(String.format("%02x", type.value));
                    EncryptedData data = new EncryptedData(bytes);

                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_SET_UNLOCK_DIRECTION);

                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_SET_UNLOCK_DIRECTION.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.REQ_SET_UNLOCK_DIRECTION.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_SET_UNLOCK_DIRECTION);
                }
            });
        }

        /**
         * Init sends 0x00 and Update sends 0x01.
         */
        public Observable<Void> requestStartAutoSetting(final TypeAutoSetting type) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(String.format("%02x", type.getValue()));

                    final EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_START_AUTO_SETTING);

                    pauseBriefly();

                    logWrite(DraviliaGattCallback.OpCode.REQ_START_AUTO_SETTING.getCode(), bytes);
                    gattCallback.setNotifications(true);

                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.REQ_START_AUTO_SETTING.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_START_AUTO_SETTING);
                }
            });
        }

        /**
         * The reply must be a four-byte notification; on DraviliaPro its last three bytes are
         * emitted.
         */
        public Observable<EncryptedData> requestAutoSettingDone(final TypeUnlocked type) {
            completeCurrentCommand();

            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(String.format("%02x", type.getValue()));

                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_AUTO_SETTING_DONE);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_AUTO_SETTING_DONE.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.REQ_AUTO_SETTING_DONE.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_AUTO_SETTING_DONE);
                }
            });
        }

        public Observable<EncryptedData> requestNfcSyncStart(
                final long revId,
                final long checkCount
        ) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // Six bytes: four for revId and two for checkCount, each clamped to its width.
                    // revId 258 and count 3 give "000001020003".
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(String.format("%08x%04x",
                            revId > 4294967295L ? 4294967295L : revId, checkCount > 65535L ? 65535L : checkCount));

                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_NFC_SYNC_START);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_NFC_SYNC_START.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.REQ_NFC_SYNC_START.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_NFC_SYNC_START);
                }
            });
        }

        /**
         * note must already be an even-length hex string; hexToBytes throws NumberFormatException
         * on other characters.
         */
        public Observable<Void> sendKeyRequest(final String note) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<Void>>() {

                @Override
                public Observable<Void> call(final Void __) {
                    // An odd last hex digit is dropped, because hexToBytes reads length / 2 pairs.
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(note);
                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<Void> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_NFC_NOTIFY_COMMAND);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_NFC_NOTIFY_COMMAND.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.REQ_NFC_NOTIFY_COMMAND.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_NFC_NOTIFY_COMMAND);
                }
            });
        }

        public Observable<EncryptedData> requestStatusInfoForErrCheck(
                final int settingPatternNo) {
            completeCurrentCommand();
            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    // The value is kept in 0 to 255: -3 becomes 3 and 300 becomes 44.
                    final byte[] bytes = DraviliaGattCallback.hexToBytes(
                            String.format("%02x", Math.abs(settingPatternNo) & 0xff));

                    EncryptedData data = new EncryptedData(bytes);
                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(DraviliaGattCallback.OpCode.REQ_STATUS_INFO_FOR_ERR_CHECK);
                    pauseBriefly();
                    logWrite(DraviliaGattCallback.OpCode.REQ_STATUS_INFO_FOR_ERR_CHECK.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE,
                            DraviliaGattCallback.OpCode.REQ_STATUS_INFO_FOR_ERR_CHECK.toPayload(data));
                    return awaitResponse(timeoutMillis, context, subject,
                            DraviliaGattCallback.OpCode.REQ_STATUS_INFO_FOR_ERR_CHECK);
                }
            });
        }

        /**
         * Sends the public key bytes unchanged and waits up to 20 s for the one-byte result.
         */
        public Observable<EncryptedData> sendWifiCryptPubkey(final byte[] ecdhPublicKey) {
            completeCurrentCommand();

            return awaitConnected().flatMap(new Func1<Void, Observable<EncryptedData>>() {

                @Override
                public Observable<EncryptedData> call(final Void __) {
                    final byte[] bytes = ecdhPublicKey;
                    final DraviliaGattCallback.OpCode opCode = DraviliaGattCallback.OpCode.NOTIFY_WIFI_SETTING_CRYPT_PUBKEY;
                    EncryptedData encryptedData = new EncryptedData(bytes);

                    PublishSubject<EncryptedData> subject = PublishSubject.create();
                    pendingSubjects.addFirst(subject);
                    gattCallback.enqueueOpCode(opCode);
                    pauseBriefly();
                    logWrite(opCode.getCode(), bytes);
                    gattCallback.setNotifications(true);
                    gattService.writeCharacteristic(BluetoothLeUuid.DRAVILIA_WRITE, opCode.toPayload(encryptedData));
                    return awaitResponse(longTimeoutMillis, context, subject, opCode);
                }
            });
        }

        /**
         * Payload for requestAutoSettingDone, written as two hex digits.
         */
        public enum TypeUnlocked {
            Lock(0x00),
            Unlock(0x01),
            /**
             * Integer.MIN_VALUE does not fit one byte: %02x prints it as "80000000", giving four
             * bytes.
             */
            UNKNOWN(Integer.MIN_VALUE);

            private int value;

            TypeUnlocked(final int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Payload for requestStartAutoSetting; UNKNOWN has the same four-byte formatting as in
         * TypeUnlocked.
         */
        public enum TypeAutoSetting {
            Init(0x00),
            Update(0x01),
            UNKNOWN(Integer.MIN_VALUE);

            private int value;

            TypeAutoSetting(final int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Read through its private value field by requestSetUnlockDirection, which is allowed
         * inside the enclosing class.
         */
        public enum TypeUnlockDirection {
            kSET_UNLOCK_DIRECTION_CLOCK_WISE(0x00),
            kSET_UNLOCK_DIRECTION_COUNTER_CW(0x01);

            private final int value;

            TypeUnlockDirection(int value) {
                this.value = value;
            }
        }

        /**
         * Chooses which position requestSetPos asks for, as a one-byte payload.
         */
        public enum TypeSetPos {
            kSET_POS_LOCK(0x00),
            kSET_POS_UNLOCK(0x01);

            private final int value;

            TypeSetPos(int value) {
                this.value = value;
            }
        }

        /**
         * Payload for requestSettingComplete.
         */
        public enum TypeSettingComp {
            Init(0x00),
            Update(0x01),
            Abort(0x02),
            UNKNOWN(Integer.MIN_VALUE);

            private int value;

            TypeSettingComp(final int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Only its toString is readable, giving the op code name and whether a reply arrived.
         */
        private static final class Notifier {

            private boolean notified;
            private DraviliaGattCallback.OpCode opCode;

            public Notifier(final DraviliaGattCallback.OpCode opCode) {
                this.opCode = opCode;
            }

            void markNotified() {
                notified = true;
            }

            @Override
            public String toString() {
                return opCode.name() + ":" + notified;
            }
        }
    }

    /**
     * Receives GATT events for one Connection, keeps the op codes it is waiting for, collects
     * reply chunks, and turns each finished reply into one DraviliaCallback call.
     */
    static class DraviliaGattCallback extends BluetoothGattCallback {

        /**
         * Newest first: enqueueOpCode adds at the front and replies are matched against the front.
         */
        private final Deque<OpCode> pendingOpCodes = new ArrayDeque<>();
        /**
         * Payload pieces of the current reply in arrival order; cleared when an op code completes
         * or a notification arrives with nothing pending.
         */
        private final List<byte[]> receivedChunks = new ArrayList<>();
        private final GattService gattService;
        private final Connection connection;
        private final DraviliaCallback draviliaCallback;
        /**
         * The Connection passes a non-null uuid here, since serviceConnection returns early when
         * it is null.
         */
        private final UUID serviceUuid;

        private DraviliaGattCallback(GattService gattService, Connection connection, DraviliaCallback draviliaCallback, ParcelUuid uuid) {
            this.gattService = gattService;
            this.connection = connection;
            this.draviliaCallback = draviliaCallback;
            this.serviceUuid = uuid.getUuid();
        }

        /**
         * The code byte sent to the device and expected as the first byte of its replies.
         */
        enum OpCode {
            SECURE_COMMUNICATION(0x01),
            UNLOCK(0x02),
            LOCK(0x03),
            TOGGLE_LOCK_STATE(0x04),
            PAIRING(0x05),
            SETTING_SECURE_COMMUNICATION(0x06),
            SETTING(0x07),
            SETTING_CONFIRM(0x08),
            REQ_SET_POS(0x09),
            REQ_SOUND_TEST(0x0a),
            STATUS(0x0c),
            REQ_LOG_UP(0x0d),
            REQ_SETTING2(0x0e),
            ADD_ROTATION(0x10),
            REQ_LOCK2(0x11),
            REQ_UNLOCK2(0x12),
            REQ_TOGGLE2(0x13),
            REQ_SET_TIME(0x14),
            REQ_SET_UNLOCK_DIRECTION(0x15),
            REQ_START_AUTO_SETTING(0x16),
            REQ_AUTO_SETTING_DONE(0x17),
            REQ_INFO_PRO(0x1c),
            REQ_LOG_UP_DONE(0x1d),
            NOTIFY_LOG_UP(0x1e),
            REQ_LOG_UP_ABORT(0x1f),
            REQ_NFC_REVID(0x23),
            REQ_NFC_SYNC_START(0x24),
            REQ_NFC_REQ_COMMAND(0x25),
            REQ_NFC_SYNC_COMP(0x29),
            REQ_NFC_NOTIFY_COMMAND(0x2a),
            REQ_STATUS_INFO_FOR_ERR_CHECK(0x41),
            REQ_GET_SETTING_FOR_ERR_CHECK(0x42),
            REQ_SECURE_FOR_ERR_CHECK(0x43),
            TEST_START(0xee),
            TEST_COMP(0xff),
            /**
             * Larger than one byte; reboot writes its own bytes and never uses toBytes for this
             * code.
             */
            REBOOT(0x100),
            /**
             * Shares 0x06 with SETTING_SECURE_COMMUNICATION but is written to the system
             * characteristic.
             */
            RESET_SYSTEM(0x6),
            REQ_WIFI_SSID_LIST(0xa6),
            NOTIFY_WIFI_SETTING_SSID(0xa7),
            NOTIFY_WIFI_SETTING_CRYPT_PUBKEY(0xa8),
            NOTIFY_WIFI_SETTING_PASS(0xa9),
            NOTIFY_WIFI_SETTING_HASH(0xaa);

            private final int value;

            OpCode(int value) {
                this.value = value;
            }

            public int getCode() {
                return value;
            }

            /**
             * Keeps only the low byte of the value.
             */
            public byte[] toBytes() {
                return new byte[] {
                        (byte) value
                };
            }

            /** Op code byte followed by the payload bytes. */
            public byte[] toPayload(EncryptedData data) {
                // REQ_LOG_UP with [0xff, 0xff] becomes [0x0d, 0xff, 0xff].
                byte[] bytes = data.getBytes();
                byte[] payload = new byte[bytes.length + 1];
                payload[0] = (byte) value;
                System.arraycopy(bytes, 0, payload, 1, bytes.length);

                return payload;
            }
        }

        /**
         * Lower-case, two digits per byte: [0x0a, 0xff] gives "0aff"; null or empty gives "".
         */
        private static String bytesToHex(byte[] bytes) {
            if (bytes != null && bytes.length != 0) {
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    String hex = Integer.toHexString(b & 0xff);
                    if (hex.length() == 1) {
                        builder.append("0");
                    }
                    builder.append(hex);
                }
                return builder.toString();
            }
            return "";
        }

        /**
         * Reads length / 2 pairs, so "0a1" gives [0x0a]; a non-hex pair throws
         * NumberFormatException.
         */
        public static byte[] hexToBytes(final String hex) {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                int index = i * 2;
                bytes[i] = (byte) Integer.parseInt(hex.substring(index, index + 2), 16);
            }
            return bytes;
        }

        /**
         * Passes the collected chunks to EncryptedData.join in arrival order.
         */
        private EncryptedData assembleReceivedData() {
            return EncryptedData.join(receivedChunks.toArray(new byte[receivedChunks.size()][]));
        }

        /**
         * A disconnect is passed to the Connection; a connect clears the static version and status
         * and starts service discovery.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt,
                                            final int status,
                                            final int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    try {
                        connection.handleDisconnected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    try {
                        // Cleared first, so a value from a previous device is not read while the
                        // new version read is pending.
                        Robot.firmwareVersionHex = "";
                        Robot.statusHex = "";
                        connection.releaseResources();
                        // Discovery results arrive in onServicesDiscovered; the case then falls
                        // through to default, which only breaks.
                        gattService.discoverServices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }

        private boolean isNotifyEnabledModel() {
            // Example: on API 23 and below this is true for every model. Above API 23 it is true
            // only when the model is not Dravilia.
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || connection.model != DraviliaUtils.Model.Dravilia;
        }

        /**
         * No services means the link is closed. Otherwise the version read is started, the service
         * uuid selected, notifications turned off and the connection completed now or after the
         * read.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A discovery with no services disconnects even when status reports success.
            if (gatt.getServices() == null || gatt.getServices().size() == 0) {
                if (connection != null) {
                    connection.disconnect();
                }
                return;
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Started before the service is selected; when it succeeds, onCharacteristicRead
                // calls handleConnected later.
                boolean readingVersion = readVersionCharacteristic(gatt);
                // If the uuid is not present the connection is closed and the connected signal
                // never fires; the connect timeout then reports.
                if (gattService.setService(serviceUuid)) {
                    connection.markConnected(gatt);
                    if (connection.model != DraviliaUtils.Model.DraviliaPro && connection.model != DraviliaUtils.Model.Remote3) {
                        setNotifications(false);
                    } else {
                        setNotifications(false);
                    }

                    // without a version read pending, the connection is complete now
                    if (!readingVersion) {
                        // With no version read pending this is the only place handleConnected is
                        // called.
                        connection.handleConnected(gatt);
                    }
                } else if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * A single 0x01 byte counts as failure; any other value, even an empty one, counts as
         * success.
         */
        private boolean isNotAck(BluetoothGattCharacteristic characteristic) {
            byte[] bytes = characteristic.getValue();
            return bytes.length != 1 || bytes[0] != 0x1;
        }

        /** Stores the payload of a chunk whose header is the op code and the chunk number. */
        private void collectChunk(OpCode opCode, boolean success,
                                  BluetoothGattCharacteristic characteristic) {
            if (!success) {
                return;
            }

            byte[] bytes = characteristic.getValue();
            if (bytes.length < 2) {
                return;
            }

            if (Robot.toUnsignedByte(bytes[0]) != opCode.getCode()) {
                return;
            }

            // The chunk number must be one more than the chunks held: the first frame needs 1, the
            // fourth needs 4. Frames out of order are skipped without failing.
            if (bytes[1] != receivedChunks.size() + 1) {
                return;
            }

            int chunkLength = bytes.length - 2;
            byte[] chunk = new byte[chunkLength];
            System.arraycopy(bytes, 2, chunk, 0, chunkLength);
            receivedChunks.add(chunk);
        }

        /**
         * Multi-chunk replies are complete at four chunks.
         */
        private boolean hasEnoughChunks() {
            return receivedChunks.size() >= 4;
        }

        /**
         * Stores payloadLength bytes from payloadOffset. Negative offsets mean the chunk number or the
         * result flag is absent; a present result flag must be 0 for success.
         */
        private boolean extractPayload(OpCode opCode,
                                       BluetoothGattCharacteristic characteristic, int payloadOffset, int payloadLength, int chunkNumberOffset, int chunkFlagOffset) {
            // On DraviliaPro a SECURE_COMMUNICATION frame is [0x01, n, 16 bytes]; those 16 bytes
            // are stored when n matches.
            byte[] bytes = characteristic.getValue();
            if (bytes.length < (payloadOffset + payloadLength)) {
                return false;
            }

            if (Robot.toUnsignedByte(bytes[0]) != opCode.getCode()) {
                return false;
            }

            // Unlike collectChunk, a wrong chunk number returns false, so a multi-chunk command
            // fails at once.
            if (chunkNumberOffset >= 0 && bytes[chunkNumberOffset] != receivedChunks.size() + 1) {
                return false;
            }

            byte[] chunk = new byte[payloadLength];
            System.arraycopy(bytes, payloadOffset, chunk, 0, payloadLength);
            // The payload is stored before the result flag is checked, so a failure reply still
            // leaves its bytes in receivedChunks.
            receivedChunks.add(chunk);

            return chunkFlagOffset < 0 || bytes[chunkFlagOffset] == 0;
        }

        /**
         * The first byte cannot complete a pair because prevByte starts as 0x1: [0x00, 0x41]
         * returns false, [0x41, 0x00, 0x00] returns true.
         */
        private boolean containsDoubleZero(byte[] bytes) {
            byte prevByte = 0x1;
            for (byte b : bytes) {
                if (prevByte == 0x0 && b == 0x0) {
                    return true;
                }
                prevByte = b;
            }
            return false;
        }

        /**
         * Drops the newest op code and clears all chunks. Called before each DraviliaCallback call
         * so a new request can start from the callback.
         */
        private void completeOpCode() {
            if (pendingOpCodes.size() > 0) {
                pendingOpCodes.removeFirst();
            }
            receivedChunks.clear();
        }

        /**
         * Parses each notification against the newest pending op code and, when the reply is
         * complete, reports it once through DraviliaCallback.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtils.addLogEntry("Robot.DraviliaGattCallback", "onCharacteristicChanged: "
                    + bytesToHex(characteristic.getValue()));

            // Notifications with nothing pending are dropped and any partial data is cleared.
            if (pendingOpCodes.isEmpty()) {
                receivedChunks.clear();
                return;
            }

            // Only the newest op code is considered; older queued codes wait until it completes.
            OpCode opCode = pendingOpCodes.peekFirst();
            boolean success;
            // DraviliaPro frames start with the op code. Each branch below gives where the payload
            // starts, its length, and where the chunk number and result flag sit; -1 means the
            // field is absent.
            if (connection.model == DraviliaUtils.Model.DraviliaPro) {
                int payloadOffset;
                int payloadLength;
                int chunkNumberOffset;
                int chunkFlagOffset;
                if (opCode == OpCode.SECURE_COMMUNICATION ||
                        opCode == OpCode.PAIRING ||
                        opCode == OpCode.SETTING_SECURE_COMMUNICATION ||
                        opCode == OpCode.SETTING_CONFIRM ||
                        opCode == OpCode.STATUS ||
                        opCode == OpCode.REQ_INFO_PRO ||
                        opCode == OpCode.NOTIFY_LOG_UP ||
                        opCode == OpCode.REQ_NFC_REQ_COMMAND ||
                        opCode == OpCode.REQ_STATUS_INFO_FOR_ERR_CHECK ||
                        opCode == OpCode.REQ_GET_SETTING_FOR_ERR_CHECK
                ) {
                    // Four such 18-byte frames numbered 1 to 4 give 64 bytes of reply data.
                    payloadOffset = 2;
                    payloadLength = 16;
                    chunkNumberOffset = 1;
                    chunkFlagOffset = -1;
                } else if (opCode == OpCode.REQ_LOG_UP) {
                    // Two data bytes follow the op code; the switch below also needs the frame to
                    // be exactly three bytes.
                    payloadOffset = 1;
                    payloadLength = 2;
                    chunkNumberOffset = -1;
                    chunkFlagOffset = -1;
                } else if (opCode == OpCode.REQ_SET_POS) {
                    payloadOffset = 1;
                    payloadLength = 2;
                    chunkNumberOffset = -1;
                    chunkFlagOffset = 1;
                } else if (opCode == OpCode.REQ_SETTING2 ||
                        opCode == OpCode.REQ_LOCK2 ||
                        opCode == OpCode.REQ_UNLOCK2 ||
                        opCode == OpCode.REQ_TOGGLE2 ||
                        opCode == OpCode.REQ_SET_TIME ||
                        opCode == OpCode.REQ_SET_UNLOCK_DIRECTION ||
                        opCode == OpCode.REQ_START_AUTO_SETTING ||
                        opCode == OpCode.REQ_NFC_SYNC_START ||
                        opCode == OpCode.REQ_NFC_NOTIFY_COMMAND ||
                        opCode == OpCode.REQ_LOG_UP_DONE ||
                        opCode == OpCode.REQ_NFC_SYNC_COMP
                ) {
                    // The single byte after the op code is both the payload and the result: [0x11,
                    // 0x00] is a successful REQ_LOCK2, [0x11, 0x01] a failure.
                    payloadOffset = 1;
                    payloadLength = 1;
                    chunkNumberOffset = -1;
                    chunkFlagOffset = 1;
                } else if (opCode == OpCode.REQ_AUTO_SETTING_DONE) {
                    payloadOffset = 1;
                    payloadLength = 3;
                    chunkNumberOffset = -1;
                    chunkFlagOffset = -1;
                } else if (opCode == OpCode.REQ_NFC_REVID) {
                    // Four bytes of revision id; the switch needs a five-byte frame.
                    payloadOffset = 1;
                    payloadLength = 4;
                    chunkNumberOffset = -1;
                    chunkFlagOffset = -1;
                } else {
                    // REQ_SOUND_TEST, REQ_LOG_UP_ABORT, REBOOT, RESET_SYSTEM and any other op code
                    payloadOffset = 1;
                    payloadLength = 0;
                    chunkNumberOffset = -1;
                    chunkFlagOffset = -1;
                }

                success = extractPayload(opCode, characteristic, payloadOffset, payloadLength,
                        chunkNumberOffset, chunkFlagOffset);
            } else if (connection.model == DraviliaUtils.Model.Remote3) {
                int payloadOffset;
                int payloadLength;
                int chunkFlagOffset;

                // Everything after the first two bytes is kept, however long the frame is.
                if (opCode == OpCode.REQ_WIFI_SSID_LIST) {
                    payloadOffset = 2;
                    payloadLength = characteristic.getValue().length - 2;
                    chunkFlagOffset = -1;
                } else if (opCode == OpCode.NOTIFY_WIFI_SETTING_SSID ||
                        opCode == OpCode.NOTIFY_WIFI_SETTING_CRYPT_PUBKEY ||
                        opCode == OpCode.NOTIFY_WIFI_SETTING_PASS ||
                        opCode == OpCode.NOTIFY_WIFI_SETTING_HASH
                ) {
                    // One result byte that is also the flag, so 0 means success.
                    payloadOffset = 1;
                    payloadLength = 1;
                    chunkFlagOffset = 1;
                } else {
                    payloadOffset = 1;
                    payloadLength = 0;
                    chunkFlagOffset = -1;
                }

                success = extractPayload(opCode, characteristic, payloadOffset, payloadLength,
                        -1, chunkFlagOffset);
            } else {
                // Other models take success from isNotAck and collect chunks only on success.
                success = isNotAck(characteristic);
                collectChunk(opCode, success, characteristic);
            }

            // The raw frame length is what the fixed-length cases below test.
            byte[] bytes = characteristic.getValue();

            switch (opCode) {
                case SECURE_COMMUNICATION: {
                    // On success it waits for four chunks; a failure reports at once with whatever
                    // was collected.
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onSecureCommunication(success, data);
                    break;
                }
                // Single-reply commands complete on the first notification, whatever its content.
                case UNLOCK:
                    completeOpCode();
                    draviliaCallback.onUnlock(success);
                    break;
                case LOCK:
                    completeOpCode();
                    draviliaCallback.onLock(success);
                    break;
                case TOGGLE_LOCK_STATE:
                    completeOpCode();
                    draviliaCallback.onToggleLockState(success);
                    break;
                case PAIRING: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onPairing(success, data);
                    break;
                }
                case SETTING_SECURE_COMMUNICATION: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onSettingSecureCommunication(success, data);
                    break;
                }
                case SETTING:
                    completeOpCode();
                    draviliaCallback.onSettingSaved(success);
                    break;
                case SETTING_CONFIRM: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onSettingConfirm(success, data);
                    break;
                }
                case REQ_SET_POS:
                    // Only a three-byte notification completes this command. On DraviliaPro, [09,
                    // 00, 2a] assembles [00, 2a] and reports 0x2a = 42. With fewer than two
                    // assembled bytes the reported value is Integer.MAX_VALUE.
                    if (bytes.length == 3) {
                        int value = Robot.getSecondDataByte(assembleReceivedData());
                        completeOpCode();
                        draviliaCallback.onSetPos(success, Integer.valueOf(value));
                    }
                    break;
                // Reported as success whatever the reply holds.
                case REQ_SOUND_TEST:
                    completeOpCode();
                    draviliaCallback.onSoundTest(true);
                    break;
                case STATUS: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onStatus(success, data);
                    break;
                }
                case REQ_LOG_UP:
                    // Shorter or longer frames are ignored and the op code stays pending.
                    if (bytes.length == 3) {
                        EncryptedData data = assembleReceivedData();
                        completeOpCode();
                        draviliaCallback.onLogUp(success, data);
                    }
                    break;
                case REQ_SETTING2:
                    completeOpCode();
                    draviliaCallback.onSetting2(success);
                    break;
                case ADD_ROTATION: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onRotationAdded(success, data);
                    break;
                }
                case REQ_UNLOCK2:
                    completeOpCode();
                    draviliaCallback.onUnlock2(success);
                    break;
                case REQ_TOGGLE2:
                    completeOpCode();
                    draviliaCallback.onToggle2(success);
                    break;
                case REQ_LOCK2:
                    completeOpCode();
                    draviliaCallback.onLock2(success);
                    break;
                case REQ_SET_TIME:
                    completeOpCode();
                    draviliaCallback.onSetTime(success);
                    break;
                case REQ_SET_UNLOCK_DIRECTION:
                    completeOpCode();
                    draviliaCallback.onSetUnlockDirection(success);
                    break;
                case REQ_START_AUTO_SETTING:
                    completeOpCode();
                    draviliaCallback.onStartAutoSetting(success);
                    break;
                case REQ_AUTO_SETTING_DONE:
                    // Only a four-byte frame completes this command.
                    if (bytes.length == 4) {
                        EncryptedData data = assembleReceivedData();
                        completeOpCode();
                        draviliaCallback.onAutoSettingDone(success, data);
                    }
                    break;
                case REQ_INFO_PRO: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onInfoPro(success, data);
                    break;
                }
                case REQ_LOG_UP_DONE:
                    completeOpCode();
                    draviliaCallback.onLogUpComplete(success);
                    break;
                case NOTIFY_LOG_UP: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onNotifyLogUp(success, data);
                    break;
                }
                // No callback is made for these three, so their subjects end only by timeout and
                // their op codes stay queued until the next request clears them.
                case REQ_LOG_UP_ABORT:
                case REBOOT:
                case RESET_SYSTEM:
                    break;
                case REQ_NFC_REVID:
                    // On DraviliaPro [0x23, 0x00, 0x00, 0x01, 0x02] stores four bytes and reports
                    // revision id 258.
                    if (bytes.length == 5) {
                        long revId = Robot.readUint32(assembleReceivedData().getBytes());
                        completeOpCode();
                        draviliaCallback.onNfcRevId(success, revId);
                    }
                    break;
                case REQ_NFC_SYNC_START:
                    completeOpCode();
                    draviliaCallback.onNfcSyncStart(success);
                    break;
                case REQ_NFC_REQ_COMMAND: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onNfcRequestCommand(success, data);
                    break;
                }
                case REQ_NFC_SYNC_COMP:
                    completeOpCode();
                    draviliaCallback.onNfcSyncComplete(success);
                    break;
                case REQ_NFC_NOTIFY_COMMAND:
                    completeOpCode();
                    draviliaCallback.onNfcNotifyCommand(success);
                    break;
                case TEST_START: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onTestStart(success, data);
                    break;
                }
                case TEST_COMP: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onTestComplete(success, data);
                    break;
                }
                case REQ_STATUS_INFO_FOR_ERR_CHECK: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onStatusInfoErrCheck(success, data);
                    break;
                }
                case REQ_GET_SETTING_FOR_ERR_CHECK: {
                    if (success && !hasEnoughChunks()) {
                        break;
                    }
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onSettingErrCheck(success, data);
                    break;
                }
                case REQ_WIFI_SSID_LIST: {
                    // the list ends with two consecutive zero bytes
                    if (success && !containsDoubleZero(bytes)) {
                        break;
                    }
                    // Reached on the frame that holds two zero bytes in a row, or on a failure.
                    EncryptedData data = assembleReceivedData();
                    completeOpCode();
                    draviliaCallback.onWifiSsidList(success, data);
                    break;
                }
                // The four Wi-Fi notify commands complete on their first reply, passing the result
                // byte collected by extractPayload.
                case NOTIFY_WIFI_SETTING_SSID:
                    completeOpCode();
                    draviliaCallback.onWifiSsidNotified(success, assembleReceivedData());
                    break;
                case NOTIFY_WIFI_SETTING_CRYPT_PUBKEY:
                    completeOpCode();
                    draviliaCallback.onNotifyWifiCryptPubkey(success, assembleReceivedData());
                    break;
                case NOTIFY_WIFI_SETTING_PASS:
                    completeOpCode();
                    draviliaCallback.onWifiPassNotified(success, assembleReceivedData());
                    break;
                case NOTIFY_WIFI_SETTING_HASH:
                    completeOpCode();
                    draviliaCallback.onNotifyWifiHash(success, assembleReceivedData());
                    break;
                default:
                    // The only code with no case here is REQ_SECURE_FOR_ERR_CHECK; a reply while
                    // it is newest throws.
                    throw new IllegalStateException();
            }
        }

        /**
         * A failed read leaves the version unset and does not call handleConnected, so the connect
         * timeout reports.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                String hexString = bytesToHex(characteristic.getValue());

                if (hexString.length() >= 8) {
                    // From the value [0x00, 0x00, 0x01, 0x02, 0x08] the hex "0000010208" gives
                    // firmware "0102" and status "08", so getFirmwareVersion shows "1.2" and
                    // isStatusFlagSet is true.
                    Robot.firmwareVersionHex = hexString.substring(4, 8);
                }
                if (hexString.length() >= 10) {
                    Robot.statusHex = hexString.substring(8, 10);
                }

                // Called after any successful read, even when the value was too short to set
                // either field.
                connection.handleConnected(gatt);
            }
        }

        /**
         * Walks copies of the discovered lists and requests a read of each version characteristic
         * found; returns true if any read was started.
         */
        private boolean readVersionCharacteristic(BluetoothGatt gatt) {
            boolean scheduledOperation = false;
            List<BluetoothGattService> services = new ArrayList<>(gatt.getServices());

            for (BluetoothGattService service : services) {
                if (service.getUuid().equals(BluetoothLeUuid.VERSION_SERVICE)) {
                    List<BluetoothGattCharacteristic> characteristics = new ArrayList<>(
                            service.getCharacteristics());
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        if (characteristic.getUuid().equals(BluetoothLeUuid.VERSION_CHARACTERISTIC)) {
                            try {
                                // A read that cannot start is printed and skipped, leaving the
                                // result false for it.
                                if (!gatt.readCharacteristic(characteristic)) {
                                    throw new IllegalArgumentException("Characteristic is not valid(4)");
                                }
                                scheduledOperation = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return scheduledOperation;
        }

        /**
         * Switches the main notify characteristic on or off; the model decides the extra flag
         * passed to GattService.
         */
        private boolean setNotifications(boolean enable) {
            boolean notifyEnabledModel = isNotifyEnabledModel();
            try {
                gattService.setCharacteristicNotification(BluetoothLeUuid.DRAVILIA_NOTIFY, enable, notifyEnabledModel);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // DraviliaPro and Remote3 also toggle a second notify characteristic. Exceptions from
            // either call are printed and ignored, and the method returns true in every case.
            if (connection.model == DraviliaUtils.Model.DraviliaPro || connection.model == DraviliaUtils.Model.Remote3) {
                try {
                    gattService.setSecondCharacteristicNotification(BluetoothLeUuid.DRAVILIA_PRO_NOTIFY, enable, notifyEnabledModel);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        /**
         * Added at the front, the end that onCharacteristicChanged peeks and completeOpCode
         * removes.
         */
        void enqueueOpCode(OpCode opCode) {
            pendingOpCodes.addFirst(opCode);
        }
    }
}
