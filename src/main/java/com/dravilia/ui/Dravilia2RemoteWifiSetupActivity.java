/*
 * onResume binds BLEService and creates a ScanController, and onServiceConnected starts a BLE scan
 * with a ten-second timeout. The first result advertising the sub-module UUID becomes the device
 * and runs whatever pendingOperation holds: fetching the SSID list or sending the Wi-Fi setting.
 * The list merges saved networks, the phone's current network and the networks the device reports.
 * Picking a row opens SsidDialogFragment, whose OK saves the entry and calls startWifiSetup. The
 * setup runs in Dravilia2RemoteWifiSetupActivity$7, and onPause unbinds, stops scanning and
 * disconnects.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.DraviliaApplication;
import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Tsunagun;
import com.dravilia.service.BLEService;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.InputValidator;
import com.dravilia.util.LogUtils;
import com.dravilia.util.NetworkUtils;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.uribeacon.scan.compat.ScanCallback;
import org.uribeacon.scan.compat.ScanFilter;
import org.uribeacon.scan.compat.ScanResult;
import org.uribeacon.scan.compat.ScanSettings;
import org.uribeacon.scan.controller.ScanController;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Screen that finds the BLE device advertising tsunagun's sub-module UUID, lists Wi-Fi networks
 * and sends the chosen SSID and password. The static fields requestId, tsunagun, pendingOperation
 * and selectedSsid are shared by every instance and outlive it. onCreate sets requestId and
 * tsunagun from the intent's extras, so a process killed in the background finds them again.
 */
public class Dravilia2RemoteWifiSetupActivity extends BaseActionBarActivity implements ServiceConnection {
    @Inject
    Robot robot;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshView;
    @BindView(R.id.list)
    RecyclerView listView;

    private SecurityUtils securityUtils;
    /**
     * Passed to both createConnectionWithList calls and to Robot.disconnectAll in stopSetup.
     */
    private List<Robot.Connection> connections;
    /**
     * Set only by the scan callback and never set back to null here, so once a device is found,
     * later refreshes and setups skip scanning.
     */
    private BluetoothDevice device;
    private boolean deviceFound = false;
    private ScanSettings scanSettings;
    private ScanController scanController;
    private boolean scanning;
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread: toasts, dialogs,
     * list updates and the scan timeout.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes showDialogMessage request only one progress dialog until hideFullscreenDialog resets
     * it.
     */
    private boolean dialogShowing = false;
    private Runnable scanTimeoutTask;
    private long scanTimeoutMillis = TimeUnit.SECONDS.toMillis(10);
    /**
     * Set from the static tsunagun's sub-module in beginSearch. Scan results are matched against
     * it, and it is passed to every connection made here.
     */
    private static ParcelUuid serviceUuid;
    private static long requestId;
    /**
     * Set by onCreate from the intent, so the latest screen's value wins for every instance.
     */
    static Tsunagun tsunagun;
    /**
     * Setup progress out of 100. sendWifiSetting resets it to 0, and
     * Dravilia2RemoteWifiSetupActivity$7 raises it by six per step.
     */
    int progress;
    /**
     * Which step a matching scan result should run next; the scan callback runs that step and then
     * sets this back to null.
     */
    static TypeOperation pendingOperation;
    /**
     * Set when a list row is clicked. The dialog's OK writes the typed name and password into this
     * same object, and the setup reads them from here.
     */
    static Ssid selectedSsid;
    /**
     * Public key as encrypted by the server. It is set in Dravilia2RemoteWifiSetupActivity$7$2 and
     * read when the key chunks are sent.
     */
    EncryptedData encryptedKey;
    /**
     * Lets unbindBleService unbind only while a binding made by bindBleService is held.
     */
    private boolean serviceBound = false;

    private enum TypeOperation {
        SSID_LIST,
        SEND_WIFI_SETTING
    }

    public Dravilia2RemoteWifiSetupActivity() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(2);
        builder.setCallbackType(1);
        builder.setMatchMode(1);
        scanSettings = builder.build();


        // Fires scanTimeoutMillis after a scan starts unless setScanning(false) removes it first.
        // It stops the scan, shows the failure toast, and clears both the dialog and the refresh
        // spinner.
        scanTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!deviceFound) {
                    setScanning(false);
                    showToastRes(R.string.dravilia2_settings_remote_wifi_scan_failed);
                    hideFullscreenDialog();
                    refreshView.setRefreshing(false);
                }
            }
        };
    }

    private interface OnRecyclerListener {
        void onItemClick(View view, int position, Ssid ssid);

    }

    /**
     * Holds the Rx subscriptions of the current connection step. It is cleared before each new
     * connection and in onDestroy, which unsubscribes them.
     */
    final CompositeSubscription subscriptions = new CompositeSubscription();

    private void beginSearch() {
        // The UUID is read here, not at startup, so it matches whichever tsunagun onCreate last
        // stored.
        serviceUuid = tsunagun.getSubModule().getUuid();
        // Does nothing if a device is already known or a scan is running, so repeated service
        // connections do not start a second scan.
        if (device == null && !scanning) {
            showDialogMessage(getString(R.string.dravilia2_settings_remote_wifi_message_search), true);
            pendingOperation = TypeOperation.SSID_LIST;
            setScanning(true);
        }
    }

    /**
     * Called from onPause. It unbinds the service, stops the scan and its timeout, releases the
     * controller and disconnects the listed connections; onResume makes a new controller.
     */
    private void stopSetup() {
        unbindBleService();
        setScanning(false);
        if (scanController != null) {
            scanController.release();
        }
        Robot.disconnectAll(connections);
    }


    /**
     * Opens a connection to the found device and, once connected, asks it for its SSID list. The
     * spinner stays on until the chain completes or fails, or the connection times out or drops.
     */
    private void requestSsidList() {
        hideFullscreenDialog();
        refreshView.setRefreshing(true);
        subscriptions.clear();
        robot.createConnectionWithList(this, device, serviceUuid, DraviliaUtils.Model.Remote3, connections, new Robot.Connection.Callback() {
            @Override
            public void onConnected(Robot.Connection connection) {
                subscriptions.clear();
                Subscription s = connection.requestWifiSsidList()
                        .flatMap(new Func1<EncryptedData, Observable<List<String>>>() {
                            @Override
                            public Observable<List<String>> call(EncryptedData response) {
                                // parseSsids splits the raw reply bytes into names before
                                // buildSsidList merges them.
                                return Observable.just(parseSsids(response.getBytes()));
                            }
                        }).subscribe(new ErrorHandleSubscriber<List<String>>(Dravilia2RemoteWifiSetupActivity.this) {
                            @Override
                            public void onNext(List<String> ssidList) {
                                // buildSsidList merges in the saved and current networks before
                                // the adapter is replaced.
                                showSsidList(buildSsidList(ssidList));
                            }

                            @Override
                            public void onError(Throwable error) {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                refreshView.setRefreshing(false);
                            }

                            @Override
                            public void onCompleted() {
                                // The connection is closed once the list arrives, so a later
                                // refresh or setup opens a new one.
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                refreshView.setRefreshing(false);
                            }
                        });
                subscriptions.add(s);
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                if (connection != null) {
                    connection.disconnect();
                }
                refreshView.setRefreshing(false);
            }

            @Override
            public void onDisconnected(Robot.Connection connection) {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                if (connection != null) {
                    connection.disconnect();
                }
                refreshView.setRefreshing(false);
            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable error) {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                if (connection != null) {
                    connection.disconnect();
                }
                refreshView.setRefreshing(false);
            }
        }).bindService();
    }

    /**
     * Fullscreen Dialog Controller
     */
    void hideFullscreenDialog() {
        // The flag is cleared at once but the dismissal is posted. A showDialogMessage made right
        // after this call is therefore allowed, and its post runs after this dismissal.
        dialogShowing = false;

        handler.post(new Runnable() {
            @Override
            public void run() {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
            }
        });
    }

    final void showToast(final String format) {
        // Posting lets the Rx callbacks in Dravilia2RemoteWifiSetupActivity$7 show toasts whatever
        // thread they run on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Dravilia2RemoteWifiSetupActivity.this, format, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showToastRes(final @StringRes int format) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Dravilia2RemoteWifiSetupActivity.this, format, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isHeaderType(int viewType) {
        // View types are Ssid.ItemType ordinals. The four HEADER_ values get the header layout,
        // and TITLE_ITEM and TITLE_ITEM_ADD get the row layout.
        return Ssid.ItemType.HEADER_CONNECTED.ordinal() == viewType
                || Ssid.ItemType.HEADER_CACHE.ordinal() == viewType
                || Ssid.ItemType.HEADER_SEARCH.ordinal() == viewType
                || Ssid.ItemType.HEADER_ADD.ordinal() == viewType;
    }

    private void setScanning(final boolean scan) {
        // Returning early when nothing changes keeps the timeout from being posted twice and keeps
        // stopScan from running when no scan is active.
        if (scanning == scan) {
            return;
        }
        scanning = scan;
        if (scan) {
            // The timeout is posted before the scan starts. scanController must exist, so this
            // needs onResume to have run. The empty ScanFilter matches any device, so UUID
            // matching happens in scanCallback.
            handler.postDelayed(scanTimeoutTask, scanTimeoutMillis);
            scanController.startScan(scanSettings, Arrays.asList(new ScanFilter.Builder().build()), scanCallback);

        } else {
            handler.removeCallbacks(scanTimeoutTask);
            scanController.stopScan(scanSettings);
        }
    }

    static final class SsidViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ssid_name)
        TextView ssidName;
        ImageView icon;

        public SsidViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            icon = view.findViewById(R.id.header_icon);
        }
    }

    /**
     * Keeps at most five saved networks, oldest first. A matching name is removed, the new entry
     * is appended, and the first entry is dropped once the size passes 5. Saving f to [a, b, c, d,
     * e] gives [b, c, d, e, f].
     */
    private static void saveSsid(String ssid, String password) {
        DraviliaApplication app = DraviliaApplication.getInstance();
        List<Ssid> list = app.getSsidList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(ssid)) {
                list.remove(i);
            }
        }

        list.add(new Ssid(ssid, password));
        if (list.size() > 5) {
            list.remove(0);
        }
    }

    /**
     * Shows the list built by buildSsidList. Header rows get an icon; other rows get a click
     * handler that reports their Ssid to listener.
     */
    private class SsidListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Ssid> items;
        private final LayoutInflater inflater;
        private final OnRecyclerListener listener;

        SsidListAdapter(Context context, LayoutInflater inflater, List<Ssid> items, OnRecyclerListener listener) {
            this.inflater = inflater;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null items list shows as an empty list.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's type ordinal is the view type, which onCreateViewHolder maps to a layout
            // through isHeaderType.
            return items.get(position).type.ordinal();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderType(viewType)) {
                return new SsidViewHolder(inflater.inflate(R.layout.list_item_remote_wifi_header, parent, false));
            } else {
                return new SsidViewHolder(inflater.inflate(R.layout.list_item_remote_wifi, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Ssid ssid = items.get(position);
            SsidViewHolder ssidViewHolder = (SsidViewHolder) holder;
            ssidViewHolder.ssidName.setText(ssid.name);
            if (isHeaderType(ssid.type.ordinal())) {
                if (ssid.type.ordinal() == Ssid.ItemType.HEADER_SEARCH.ordinal()) {
                    ssidViewHolder.icon.setImageResource(R.drawable.icon_wifi_remote);
                } else if (ssid.type.ordinal() == Ssid.ItemType.HEADER_ADD.ordinal()) {
                    ssidViewHolder.icon.setImageResource(R.drawable.icon_wifi_directinput);
                } else if (ssid.type.ordinal() == Ssid.ItemType.HEADER_CACHE.ordinal()) {
                    ssidViewHolder.icon.setImageResource(R.drawable.icon_wifi_history);
                } else if (ssid.type.ordinal() == Ssid.ItemType.HEADER_CONNECTED.ordinal()) {
                    ssidViewHolder.icon.setImageResource(R.drawable.icon_wifi_sp);
                }
            } else {
                // Only non-header rows are clickable. This includes the add row, whose
                // TITLE_ITEM_ADD type makes the dialog open empty.
                ssidViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position, ssid);
                        }
                    }
                });
            }
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // Results without service UUIDs are skipped; otherwise one of the advertised UUIDs
            // must equal serviceUuid.
            List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
            if (uuids == null || uuids.isEmpty()) {
                return;
            }
            boolean found = false;
            for (ParcelUuid uuid : uuids) {
                if (serviceUuid.equals(uuid)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            // The match is handed to the main thread, where the device is stored, scanning stops
            // and the pending step runs once before pendingOperation is cleared. A second match
            // posted before the scan stops finds pendingOperation null and only sets device again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    device = result.getDevice();
                    setScanning(false);
                    if (pendingOperation == TypeOperation.SSID_LIST) {
                        requestSsidList();
                    }
                    if (pendingOperation == TypeOperation.SEND_WIFI_SETTING) {
                        sendWifiSetting();
                    }
                    pendingOperation = null;
                }
            });
        }
    };

    public void bindBleService() {
        Intent bindIntent = new Intent(this, BLEService.class);
        // bindService's result is kept, so serviceBound is false when the bind is refused, and
        // unbindBleService then skips the unbind.
        serviceBound = bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        try {
            if (serviceBound) {
                unbindService(this);
                serviceBound = false;
            }
        } catch (IllegalArgumentException e) {
            // if the service was not registred, an IllegalArgumentException will get thrown
            // ignore this Exception
        }
    }

    /**
     * requestId and tsunagun go into the extras, which onCreate reads into the static fields.
     */
    public static Intent createIntent(Context context, long requestId, Tsunagun tsunagun) {
        // Extras are read back in onCreate with the same keys, request_id and tsunagun.
        Intent intent = new Intent(context, Dravilia2RemoteWifiSetupActivity.class);
        intent.putExtra("request_id", requestId);
        intent.putExtra("tsunagun", tsunagun);
        return intent;
    }

    /**
     * The adapter is built here but set on the RecyclerView through the handler, so this can be
     * called from Rx callbacks off the main thread.
     */
    private void showSsidList(List<Ssid> ssidList) {
        final Activity activity = this;
        final SsidListAdapter adapter = new SsidListAdapter(this, getLayoutInflater(), ssidList, new OnRecyclerListener() {
            @Override
            public void onItemClick(View view, int position, Ssid item) {
                selectedSsid = item;
                showSsidDialog(item);
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.setLayoutManager(new LinearLayoutManager(activity));
                listView.setAdapter(adapter);
            }
        });
    }

    /**
     * Builds the sections in order: saved networks newest first, the phone's current network, the
     * networks the device reported, then the manual entry row, each under its header. ssidSet
     * skips reported names already shown. Example: saved [a, b], connected c and reported [b, c,
     * d] give the cache header, b, a, the connected header, c, the search header, d, the add
     * header and the add row.
     */
    private List<Ssid> buildSsidList(List<String> ssids) {
        List<Ssid> list = new ArrayList<>();
        Set<String> ssidSet = new HashSet<>();
        DraviliaApplication app = DraviliaApplication.getInstance();
        List<Ssid> cache = app.getSsidList();
        // The cache header appears only with entries under it, while the search and add headers
        // are always added.
        if (!cache.isEmpty()) {
            list.add(new Ssid(getString(R.string.dravilia2_settings_remote_wifi_header_cache), Ssid.ItemType.HEADER_CACHE));
            for (int i = cache.size() - 1; i >= 0; i--) {
                Ssid ssid = cache.get(i);
                Ssid item = new Ssid(ssid.name, ssid.password, Ssid.ItemType.TITLE_ITEM);
                list.add(item);
                ssidSet.add(item.name);
            }
        }

        String connectedSSID = NetworkUtils.getConnectedSsid(this);
        if (connectedSSID != null) {
            list.add(new Ssid(getString(R.string.dravilia2_settings_remote_wifi_header_connected), Ssid.ItemType.HEADER_CONNECTED));
            Ssid item = new Ssid(connectedSSID, Ssid.ItemType.TITLE_ITEM);
            list.add(item);
            ssidSet.add(item.name);
        }

        list.add(new Ssid(getString(R.string.dravilia2_settings_remote_wifi_header_search), Ssid.ItemType.HEADER_SEARCH));
        // ssids is null on the first build from onCreate, which then shows only the cached and
        // connected networks until the device reports its list.
        if (ssids != null) {
            for (String ssid : ssids) {
                if (!ssidSet.contains(ssid)) {
                    list.add(new Ssid(ssid, Ssid.ItemType.TITLE_ITEM));
                    ssidSet.add(ssid);
                }
            }
        }

        list.add(new Ssid(getString(R.string.dravilia2_settings_remote_wifi_header_add), Ssid.ItemType.HEADER_ADD));
        list.add(new Ssid(getString(R.string.dravilia2_settings_remote_wifi_title_add), Ssid.ItemType.TITLE_ITEM_ADD));
        return list;
    }

    void retrySearch() {
        // With no device yet it scans again; once a device is known it goes straight to fetching
        // the list.
        if (device == null) {
            refreshView.setRefreshing(false);
            beginSearch();
        } else {
            requestSsidList();
        }
    }

    @OnClick(R.id.refresh_btn)
    void onClickRefresh() {
        // Ignored while a refresh is already showing, so one press cannot start a second fetch on
        // top of the first.
        if (refreshView.isRefreshing()) {
            return;
        }
        retrySearch();
    }

    /**
     * Activity onLife Cycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectContext(this);
        // The static fields are written from this intent every time, so they match the intent that
        // created the newest instance.
        requestId = getIntent().getLongExtra("request_id", 0);
        tsunagun = getIntent().getParcelableExtra("tsunagun");
        setContentView(R.layout.activity_dravilia2_settings_remote_wifi_setup);
        ButterKnife.bind(this);

        // Shows cached and connected networks before any BLE work; null here means no device list
        // yet.
        showSsidList(buildSsidList(null));

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retrySearch();
            }
        });

        connections = new ArrayList<>();

        // A key pair is made for each screen. If that fails, the screen closes with an error toast
        // and securityUtils stays null.
        try {
            SecurityUtils utils = new SecurityUtils(this);
            utils.generateKeyPair();
            securityUtils = utils;

        } catch (Exception e) {
            showToast(getString(R.string.unexpected_error));
            finish();
        }

        LogUtils.setUserInfo(null, String.valueOf(requestId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes any chain still running, so its callbacks do not act on this
        // destroyed screen.
        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All BLE work is torn down on pause and started again through onResume's bindBleService
        // and onServiceConnected.
        stopSetup();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindBleService();
        // A new controller is made on each resume, to pair with the release in stopSetup. It
        // exists before onServiceConnected can start a scan.
        scanController = new ScanController(this, ScanController.ScreenOffMode.NO_SCAN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Service Connection
     */

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Timber.d("onServiceConnected", new Object[0]);
        serviceBound = true;
        beginSearch();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The binding is still held until unbindBleService runs.
    }

    public static class SsidDialogFragment extends EditDialogFragment {
        /**
         * Static: newInstance stores the row here rather than in the fragment, so createView reads
         * whichever Ssid was passed last.
         */
        private static Ssid ssid;

        @BindView(R.id.ssid)
        EditText ssidView;
        @BindView(R.id.password)
        EditText passView;
        private Unbinder unbinder;

        public static SsidDialogFragment newInstance(Ssid s) {
            SsidDialogFragment fragment = new SsidDialogFragment();
            ssid = s;
            return fragment;
        }

        @NonNull
        @Override
        protected View createView(Bundle savedInstanceState) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_setup_remote_wifi_ssid, null);
            unbinder = ButterKnife.bind(this, view);
            // The add row opens with empty fields. Any other row shows its name, not focusable so
            // it cannot be edited, and any saved password.
            if (ssid.type.ordinal() == Ssid.ItemType.TITLE_ITEM_ADD.ordinal()) {
                ssidView.setText("");
                passView.setText("");
            } else {
                ssidView.setText(ssid.name);
                ssidView.setFocusable(false);
                passView.setText(ssid.password);
            }
            if (TextUtils.isEmpty(ssidView.getText().toString())) {
                ssidView.requestFocus();
            }
            return view;
        }

        @Override
        protected String createTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.dravilia2_settings_remote_wifi_title);
        }

        @OnClick(R.id.cancel)
        public void onClickCancel() {
            dismiss();
        }

        @OnClick(R.id.ok)
        public void onClickOk() {
            // Validation stops at the first invalid field and marks it with an error. On success,
            // the typed values overwrite selectedSsid and are saved to the five-entry cache, and
            // setup starts only if PermissionUtils.requestBluetoothEnable returns true; the dialog
            // closes either way.
            String ssid = ssidView.getText().toString();
            String password = passView.getText().toString();
            String ssidError = InputValidator.validateWifiSsid(getContext(), ssid);
            if (ssidError != null) {
                ssidView.setError(ssidError);
                ssidView.requestFocus();
                return;
            }
            ssidView.setError(null);

            String passwordError = InputValidator.validateWifiPassword(getContext(), password);
            if (passwordError != null) {
                passView.setError(passwordError);
                passView.requestFocus();
                return;
            }
            passView.setError(null);

            // selectedSsid is the same object as the clicked list item, so this changes that item
            // as well.
            selectedSsid.name = ssid;
            selectedSsid.password = password;
            Dravilia2RemoteWifiSetupActivity activity = Dravilia2RemoteWifiSetupActivity.class.cast(getActivity());
            saveSsid(selectedSsid.name, selectedSsid.password);
            if (PermissionUtils.requestBluetoothEnable(activity)) {
                activity.startWifiSetup();
            }
            dismiss();
        }

        @Override
        protected Intent createResultIntent() {
            return null;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
    }


    /**
     * If Bluetooth is off, it only asks the system to turn it on. Otherwise it scans first when no
     * device is known, marking SEND_WIFI_SETTING as the step to run on a match; if a device is
     * known, it sends at once.
     */
    void startWifiSetup() {
        boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (!enabled) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBluetoothIntent);

        } else {
            hideFullscreenDialog();
            if (device == null) {
                pendingOperation = TypeOperation.SEND_WIFI_SETTING;
                // The dismissal posted just above runs before the show posted by
                // showDialogMessage, so the search message is not removed.
                setScanning(true);
                showDialogMessage(getString(R.string.dravilia2_settings_remote_wifi_message_search), true);
            } else {
                // Stops any running scan and removes its timeout, so the timeout cannot fire while
                // sending.
                setScanning(false);
                sendWifiSetting();
            }
        }
    }

    private void showDialogMessage(final String message, final boolean cancelable) {
        // Requests are dropped while dialogShowing is true; a null message shows a plain progress
        // dialog.
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    FullscreenDialogFragment.showProgress(cancelable, getSupportFragmentManager());
                } else {
                    FullscreenDialogFragment.showProgressMessage(cancelable, message, getSupportFragmentManager());
                }
            }
        });
    }

    void showSsidDialog(Ssid ssid) {
        refreshView.setRefreshing(false);
        SsidDialogFragment ssidDialog = SsidDialogFragment.newInstance(ssid);
        ssidDialog.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"), 10);
        ssidDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void sendWifiSetting() {
        // Encrypts the password and its hash with the private key before connecting, so
        // Dravilia2RemoteWifiSetupActivity$7 only writes ready bytes; the public key goes to the
        // server to be encrypted there.
        hideFullscreenDialog();
        // Progress restarts at 0, and the numbered dialog with a maximum of 100 is shown before
        // the first step.
        progress = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                FullscreenDialogFragment.showProgressWithNumbers(true, progress, 100, getSupportFragmentManager());
            }
        });

        final PublicKey publicKey = securityUtils.getPublicKey();
        final PrivateKey privateKey = securityUtils.getPrivateKey();
        byte[] hash = securityUtils.hash(selectedSsid.password);
        final byte[] encryptedPasswordHash = securityUtils.encrypt(hash, privateKey);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        final byte[] encryptedPassword = securityUtils.encrypt(selectedSsid.password.getBytes(), privateKey);
        // Earlier list or setup subscriptions are cleared, so their subscribers cannot act
        // alongside this new connection.
        subscriptions.clear();
        robot.createConnectionWithList(this, device, serviceUuid, DraviliaUtils.Model.Remote3, connections,
                new Dravilia2RemoteWifiSetupActivity$7(this, publicKey, encryptedPassword, encryptedPasswordHash, this)).bindService();
    }

    /**
     * Splits the reply into UTF-8 names at each zero byte and stops at two zeros in a row. Bytes
     * a, b, 0, c, 0, 0 give [ab, c]. Bytes after the last zero are not added.
     */
    private List<String> parseSsids(byte[] value) {
        List<String> ssids = new ArrayList<>();
        int lastIndex = 0;
        // lastByte starts non-zero, so a zero as the first byte yields an empty name instead of
        // ending the list.
        byte lastByte = 1;
        try {
            // SSIDs are NUL-separated; two NULs in a row end the list
            for (int i = 0; i < value.length; i++) {
                if (lastByte == 0 && value[i] == 0) {
                    break;
                }
                if (value[i] == 0) {
                    ssids.add(new String(Arrays.copyOfRange(value, lastIndex, i), "UTF-8"));
                    lastIndex = i + 1;
                }
                lastByte = value[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ssids;
    }

    /**
     * One list row: a network with an optional password, a header, or the add row, told apart by
     * type, which defaults to TITLE_ITEM.
     */
    public static class Ssid {
        String name = "";
        private String password = "";
        private ItemType type = ItemType.TITLE_ITEM;

        /**
         * Used by saveSsid, so the type stays TITLE_ITEM.
         */
        private Ssid(String name, String password) {
            this.name = name;
            this.password = password;
        }

        private Ssid(String name, ItemType type) {
            this.name = name;
            this.type = type;
        }

        private Ssid(String name, String password, ItemType type) {
            this(name, password);
            this.type = type;
        }

        /**
         * The order of these constants matters, because their ordinals are the adapter's view
         * types.
         */
        private enum ItemType {
            TITLE_ITEM,
            TITLE_ITEM_ADD,
            HEADER_CONNECTED,
            HEADER_CACHE,
            HEADER_SEARCH,
            HEADER_ADD
        }

    }

}
