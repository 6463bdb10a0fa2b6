/*
 * Scans over BLE for a device whose advertisement carries the target service UUID, then pulls a
 * paged history log from it and uploads it. The upload connection first reads a page count, then
 * requests each page in turn as hex text, concatenates the pages, posts them to the server, and
 * writes an authenticated reply back to the device. Any failure opens a second connection that
 * sends an abort and reports the result. Scan start, scan timeout, general timeout, retry, delayed
 * scan delivery and toasts all post to one main-looper handler, so stopScan2 and closeFragment
 * cancel pending steps by removing them. serviceUuid and device come from setTarget. Subclasses
 * react through onScanData, onLogUp2, onScanTimeout2 and onTimeout2, whose defaults only notify
 * the host that scanning stopped.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Organization;
import com.dravilia.data.model.OrganizationDravilia;
import com.dravilia.data.model.OrganizationUser;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public abstract class SettingsOrganizationNfcBaseFragment extends Fragment {

    /**
     * Holds connection disconnect hooks and the log-up subscriptions. It is cleared rather than
     * unsubscribed in onStop and onDestroy, so the same composite keeps accepting subscriptions if
     * the fragment starts again.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Every runnable in this class is posted here, so it runs on the main thread, and
     * removeCallbacks on this handler is how every pending step is cancelled.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    @Inject
    Robot robot;
    protected SettingsOrganizationNfcFragmentCallback callback;
    private ParcelUuid serviceUuid;

    /**
     * Used only as the first argument to robot.setDraviliaDevice when a matching scan result
     * arrives.
     */
    private long scanDuration;
    /**
     * Starts as the device given to setTarget and is replaced by the device from a matching scan
     * result. Both log-up methods connect to whatever value it holds at call time.
     */
    private BluetoothDevice device;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds the delayed onScanData delivery so that stopScan2 can cancel it.
     */
    private OnScanRunnable pendingScanRunnable;

    /**
     * Page state shared by the nested Rx steps of fetchHistories. It is reset when a log-up
     * starts, when the page count is read, and after the pages are concatenated.
     */
    private int expectedPageCount = 0;
    private ArrayList<String> pages = new ArrayList<String>();

    /**
     * Becomes true only when startScanRunnable actually starts the LE scan, not when startScan2
     * queues it. During the 100 ms delay, duplicate starts are prevented by removeCallbacks
     * instead.
     */
    private boolean scanning = false;

    private Runnable startScanRunnable = new Runnable() {
        @Override
        public void run() {
            // The adapter is fetched on every start because stopScan2 sets the field to null.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            // Arms the 3000 ms scan timeout. It is removed by stopScan2, including the stop that
            // handleScanResult performs on a match.
            handler.postDelayed(scanTimeoutRunnable, 3000);
        }
    };
    /**
     * Routed into the synchronized handleScanResult so that results cannot interleave with
     * startScan2 or stopScan2.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handleScanResult(device, rssi, scanRecord);
        }
    };
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logMessage("BLE : ScanTimeout");
            // The scan is stopped before subclasses are told, so an onScanTimeout2 override sees
            // scanning already false and can call startScan2 again.
            stopScan2();
            onScanTimeout2();
        }
    };
    /**
     * Armed by startTimeout2 and removed by stopTimeout2. It only reports through onTimeout2 and
     * leaves any running scan alone.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logMessage("Timeout");

            onTimeout2();
        }
    };
    /**
     * Posted by retryScan2 after 1000 ms and removed by stopScan2. When it runs, startScan2
     * ignores it if a scan is already running.
     */
    private Runnable retryScanRunnable = new Runnable() {
        @Override
        public void run() {
            startScan2();
        }
    };


    protected synchronized void startScan2() {
        if (scanning) return;

        LogUtils.logMessage("BLE : startScan()");

        handler.removeCallbacks(startScanRunnable);
        // Removing before posting collapses repeated calls within the delay into one start. For
        // example, calls at 0 ms and 50 ms lead to a single start at 150 ms.
        handler.postDelayed(startScanRunnable, 100);
    }

    protected synchronized void stopScan2() {
        // A start still in its 100 ms delay, a retry posted by retryScan2 and a pending delivery
        // are always removed. The rest returns early unless a scan is running.
        handler.removeCallbacks(startScanRunnable);
        handler.removeCallbacks(retryScanRunnable);

        if (pendingScanRunnable != null) {
            handler.removeCallbacks(pendingScanRunnable);
            pendingScanRunnable = null;
        }

        if (!scanning) return;

        LogUtils.logMessage("BLE : stopScan()");

        // scanTimeoutRunnable is posted only right after scanning is set true, so removing it
        // inside this branch is enough.
        handler.removeCallbacks(scanTimeoutRunnable);

        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.stopLeScan(leScanCallback);
            bluetoothAdapter = null;
        }

        scanning = false;
    }

    /**
     * removeCallbacks drops every pending post of timeoutRunnable, so this cancels all earlier
     * startTimeout2 calls at once. It does nothing if none are pending.
     */
    protected void stopTimeout2() {
        LogUtils.logMessage("stopTimeout()");
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the callback interface, or this cast throws
        // ClassCastException.
        callback = (SettingsOrganizationNfcFragmentCallback) activity;
    }

    @Override
    public void onDestroy() {
        // Scan and timeout are cancelled before the subscriptions are cleared. Clearing also runs
        // the disconnect hooks added in onConnected.
        stopScan2();
        stopTimeout2();
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // notifyStopped and notifyCompleted check for null, so BLE or Rx events that arrive after
        // detach are dropped.
        callback = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyStopped();
    }

    @Override
    public void onStop() {
        notifyStopped();
        // Cancels any running log-up chain and disconnects its connection through the hook
        // registered in onConnected.
        subscriptions.clear();
        super.onStop();
    }

    /**
     * Default hook, which subclasses override. The scan has already been stopped by
     * scanTimeoutRunnable.
     */
    protected void onScanTimeout2() {
        LogUtils.logMessage(String.format("BLE : onScanTimeout()"));

        notifyStopped();
    }

    protected void onTimeout2() {
        LogUtils.logMessage(String.format("BLE : onTimeout()"));

        notifyStopped();
    }

    protected void retryScan2() {
        LogUtils.logMessage("BLE : retryScan()");

        // Each call posts another delayed startScan2. Only the first of several that run starts a
        // scan, because startScan2 returns while scanning is true.
        handler.postDelayed(retryScanRunnable, 1000);
    }

    protected void notifyCompleted() {
        if (callback != null) {
            callback.onCompleted();
        }
    }

    protected void notifyStopped() {
        if (callback != null) {
            callback.onScanStopped();
        }
    }

    // 連続するログアップ用処理
    private class AbortLogUpException extends Exception {
        /**
         * Passed to connectAndLogUp as its success argument. It is true only when the device
         * reports zero pages. A page-count mismatch or an unauthenticated server reply gives
         * false.
         */
        boolean retry = false;
        AbortLogUpException(boolean retry) {
            this.retry = retry;
        }

        public boolean getRetry() {
            return retry;
        }
    }

    /**
     * Silently does nothing while detached, with no fragment manager or context. Otherwise it
     * clears the page state and binds a connection to device. Each connection outcome ends in
     * onLogUp2 or connectAndLogUp.
     */
    protected void fetchHistories() {
        FragmentManager fragmentManager = getFragmentManager();
        Context context = getContext();
        if (fragmentManager == null) {
            return;
        }
        if (context == null) {
            return;
        }

        final Context finContext = context;

        // ログアップ処理再設定
        expectedPageCount = 0;
        pages = new ArrayList<String>();

        robot.createConnectionWithCallback(context, this.device, this.serviceUuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback(){
            @Override
            public void onConnected(final Robot.Connection connection) {
                // subscriptions.clear() cancels the subscribers below before their own disconnect calls.
                subscriptions.add(Subscriptions.create(connection::disconnect));
                Subscription sub = connection.requestLogUp(30L)
                        .flatMap(new Func1<EncryptedData, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(EncryptedData encryptedData) {
                                // A count of zero becomes AbortLogUpException(true). The outer
                                // onError then calls connectAndLogUp(true), which sends the abort
                                // and reports onLogUp2(true), meaning there was nothing to upload.
                                final int pageCount = Robot.readUint16(encryptedData.getBytes());
                                if (pageCount > 0) {
                                    // ログが存在する場合には、必要なログのページ数を記録する
                                    expectedPageCount = pageCount;
                                    pages = new ArrayList<String>();
                                    return Observable.just(expectedPageCount);
                                } else {
                                    // ログが無い場合には、終了させる
                                    return Observable.error(new AbortLogUpException(true));
                                }
                            }
                        })
                        .subscribe(new ErrorHandleSubscriber<Integer>(finContext, "履歴更新", false) {
                            @Override
                            public void onNext(Integer integer) {
                                Observable<String> observable = null;

                                // Builds a chain of expectedPageCount notify requests, where each
                                // request is issued only after the previous page arrives. Each
                                // earlier page is added to pages at that point, and the last page
                                // is left for the final step. For a count of 3: request 1 runs,
                                // then page 1 is added and request 2 runs, then page 2 is added
                                // and request 3 runs, and page 3 is added at 327, giving a size of
                                // 3.
                                for (int i = 0; i < expectedPageCount; i++) {

                                    if (observable == null) {
                                        observable = connection.requestNotifyLogUp()
                                                .flatMap(new Func1<EncryptedData, Observable<String>>() {
                                                    @Override
                                                    public Observable<String> call(EncryptedData encryptedData) {
                                                        // バイト列を16進数に変換
                                                        return Observable.just(Robot.bytesToHex(encryptedData.getBytes()));
                                                    }
                                                });
                                    } else {
                                        observable = observable.flatMap(new Func1<String, Observable<EncryptedData>>() {
                                                    @Override
                                                    public Observable<EncryptedData> call(String page) {
                                                        pages.add(page);
                                                        return connection.requestNotifyLogUp();
                                                    }
                                                })
                                                .flatMap(new Func1<EncryptedData, Observable<String>>() {
                                                    @Override
                                                    public Observable<String> call(EncryptedData encryptedData) {
                                                        // バイト列を16進数に変換
                                                        return Observable.just(Robot.bytesToHex(encryptedData.getBytes()));
                                                    }
                                                });
                                    }
                                }

                                // The final step adds the last page, checks the count, and joins
                                // the hex strings in arrival order. It resets the page state
                                // before posting, so a later log-up starts empty. serviceUuid is
                                // sent as its string form.
                                Subscription sub = observable.flatMap(new Func1<String, Observable<DraviliaService.PostV2HistoriesResponse>>() {
                                    @Override
                                    public Observable<DraviliaService.PostV2HistoriesResponse> call(String lastPage) {
                                        // Writeされたログを連結
                                        pages.add(lastPage);

                                        // 想定枚数に達していない場合は、ログアップを終了させる
                                        if (pages.size() != expectedPageCount) {
                                            return Observable.error(new AbortLogUpException(false));
                                        }

                                        // その場で履歴を連結し、サーバーへとPostする
                                        StringBuilder content = new StringBuilder();
                                        for (String page : pages) {
                                            content.append(page);
                                        }

                                        expectedPageCount = 0;
                                        pages = new ArrayList<String>();

                                        // ログを送信する
                                        return robot.postV2Histories(serviceUuid.toString(), content.toString());
                                    }
                                })
                                .flatMap(new Func1<DraviliaService.PostV2HistoriesResponse, Observable<EncryptedData>>() {
                                    @Override
                                    public Observable<EncryptedData> call(DraviliaService.PostV2HistoriesResponse response) {
                                        // Only an authenticated reply's data is written back with
                                        // requestLogUpDone. Otherwise the chain fails with retry
                                        // false.
                                        if( response.isAuthenticated() ) {
                                            return connection.requestLogUpDone(response.getData());
                                        } else {
                                            return Observable.error(new AbortLogUpException(false));
                                        }
                                    }
                                })
                                .subscribe(new Subscriber<EncryptedData>() {
                                    @Override
                                    public void onNext(EncryptedData encryptedData) {
                                        // Disconnectする
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                        // Success path: the connection is dropped first, then
                                        // success is reported. The outer onCompleted does nothing,
                                        // so nothing else reports here.
                                        onLogUp2(true);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.reportError(finContext, "履歴更新", e, null);

                                        // Every error, whether an abort or a transport failure,
                                        // opens a fresh connection that sends an abort. This
                                        // handler does not close the fragment. connectAndLogUp's
                                        // subscriber does that once the abort is answered or
                                        // fails.
                                        if (e instanceof AbortLogUpException) {
                                            AbortLogUpException abortException = (AbortLogUpException) e;
                                            connectAndLogUp(abortException.getRetry());
                                        } else {
                                            connectAndLogUp(false);
                                        }

                                        // Disconnectする
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {
                                        // Disconnectする
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                });
                                // Registered so that onStop or onDestroy can cancel the page pull
                                // while it is in flight.
                                subscriptions.add(sub);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Same abort routing as the page-pull handler. Unlike it, this
                                // handler closes the fragment immediately, after connectAndLogUp
                                // has queued its new connection.
                                if (e instanceof AbortLogUpException) {
                                    AbortLogUpException abortException = (AbortLogUpException) e;
                                    connectAndLogUp(abortException.getRetry());
                                } else {
                                    connectAndLogUp(false);
                                }

                                // Disconnectする
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                closeFragment();
                            }
                        });
                subscriptions.add(sub);
            }

            @Override
            public void onDisconnected(Robot.Connection connection) {
                // Any disconnect, timeout or write error on this connection reports failure. The
                // last two also disconnect first.
                onLogUp2(false);
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                if (connection != null) {
                    connection.disconnect();
                }

                onLogUp2(false);
            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable throwable) {
                if (connection != null) {
                    connection.disconnect();
                }

                onLogUp2(false);
            }
        }).bindService();
    }

    /**
     * Opens a separate connection to device just to send requestLogUpAbort. The failing connection
     * is disconnected by the caller after this returns. Once the device answers, success is
     * forwarded unchanged to onLogUp2, then the connection is closed and the fragment is popped.
     * The same detach guard as fetchHistories applies.
     */
    private void connectAndLogUp(final boolean success) {
        FragmentManager fragmentManager = getFragmentManager();
        Context context = getContext();
        if (fragmentManager == null) {
            return;
        }
        if (context == null) {
            return;
        }

        final Context finContext = context;

        robot.createConnectionWithCallback(context, this.device, this.serviceUuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback(){
            @Override
            public void onConnected(final Robot.Connection connection) {
                subscriptions.add(Subscriptions.create(connection::disconnect));
                Subscription sub = connection.requestLogUpAbort()
                        .subscribe(new ErrorHandleSubscriber<EncryptedData>(finContext, "履歴更新失敗", false) {
                            @Override
                            public void onNext(EncryptedData encryptedData) {
                                super.onNext(encryptedData);

                                if (success) {
                                    onLogUp2(true);
                                } else {
                                    onLogUp2(false);
                                }

                                // Disconnectする
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                closeFragment();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed abort always reports false and still closes the
                                // fragment.
                                onLogUp2(false);

                                // Disconnectする
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                closeFragment();
                            }

                            @Override
                            public void onCompleted() {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        });
                subscriptions.add(sub);
            }

            @Override
            public void onDisconnected(Robot.Connection connection) {
                onLogUp2(false);
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                if (connection != null) {
                    connection.disconnect();
                }

                onLogUp2(false);
            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable throwable) {
                if (connection != null) {
                    connection.disconnect();
                }

                onLogUp2(false);
            }
        }).bindService();
    }

    /**
     * Must run before scanning or log-up, since serviceUuid filters scan records and is posted
     * with the history, and device is the connection target. A matching scan result overwrites
     * device.
     */
    protected void setTarget(ParcelUuid serviceUuid, BluetoothDevice device, long scanDuration) {
        this.serviceUuid = serviceUuid;
        this.device = device;
        this.scanDuration = scanDuration;
    }

    private synchronized void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The UUID filter runs before the scanning check, so records for other services are
        // dropped without logging. Matches that arrive after stopScan2 are ignored.
        if (!DraviliaUtils.hasServiceUuidInBytes(serviceUuid, scanRecord)) {
            return;
        }
        if (!scanning) return;

        LogUtils.logMessage("BLE : onLeScan()");

        robot.setDraviliaDevice(scanDuration, device);

        this.device = device;
        // The scan is stopped before the delivery is stored, so this stop cannot cancel it. A
        // later stopScan2 still removes it.
        stopScan2();

        // Delivery waits 50 ms on the handler, so onScanData runs on the main thread. A stopScan2
        // call within that window cancels it.
        pendingScanRunnable = new OnScanRunnable(device, rssi, scanRecord);
        handler.postDelayed(pendingScanRunnable, 50);
    }

    /**
     * The device is captured but unused, because run passes only rssi and scanRecord to
     * onScanData.
     */
    private class OnScanRunnable implements Runnable {
        private BluetoothDevice device;
        private int rssi;
        private byte[] scanRecord;

        public OnScanRunnable(BluetoothDevice device, int rssi, byte[] scanRecord) {
            this.device = device;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
        }

        @Override
        public void run() {
            onScanData(rssi, scanRecord);
        }
    }

    protected void startTimeout2(long delayMillis) {
        LogUtils.logMessage("startTimeout()");

        // Does not remove an earlier pending timeout, so each call adds another post until
        // stopTimeout2 clears them all.
        handler.postDelayed(timeoutRunnable, delayMillis);
    }

    protected boolean isDraviliaAdvertisement(byte[] scanRecord) {
        // Checking length > 7 guarantees that index 7 exists. A null record, or one of 7 or fewer
        // bytes, returns false without calling Robot.hasErrorFlag.
        if (scanRecord != null && scanRecord.length > 7) {
            return Robot.hasErrorFlag(scanRecord[7]);
        }
        return false;
    }

    protected void showToast(final int resId) {
        // Posting lets this be called from any thread. isResumed is checked when the toast runs,
        // since the fragment may have paused after the post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // resumeされていない場合は何もしない
                if (!isResumed()) {
                    return;
                }

                Toast.makeText(getContext(), getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // resumeされていない場合は何もしない
                if (!isResumed()) {
                    return;
                }

                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Default hook, which subclasses override to handle the matched advertisement. It runs after
     * the scan has already stopped.
     */
    protected void onScanData(int rssi, byte[] scanData) {
        LogUtils.logMessage(String.format("BLE : onScan()"));

        notifyStopped();
    }

    /**
     * Default hook for the log-up outcome, which subclasses override. true also covers the
     * zero-page case.
     */
    protected void onLogUp2(boolean result) {
        LogUtils.logMessage(String.format("BLE : onLogUp(%b)", result));

        notifyStopped();
    }

    protected void closeFragment() {
        // Scan and timeout are cancelled even when not resumed. Only the back-stack pop is skipped
        // then, so a close that arrives after pause leaves the back stack unchanged.
        stopScan2();
        stopTimeout2();

        // resumeされていない場合は何もしない
        if (!isResumed()) {
            return;
        }

        getFragmentManager().popBackStack();
    }

    /**
     * The host activity implements this. This class itself calls only onScanStopped and
     * onCompleted.
     */
    public interface SettingsOrganizationNfcFragmentCallback {
        void showTitle(int titleRes);
        void onOrganizationSelected(Organization organization);
        void onDraviliaSelected(Organization organization, OrganizationDravilia organizationDravilia);
        void onUserSelected(Organization organization, OrganizationDravilia organizationDravilia, OrganizationUser organizationUser);
        void onScanStopped();
        void onCompleted();
    }
}
