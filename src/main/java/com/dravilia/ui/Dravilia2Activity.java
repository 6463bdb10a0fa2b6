/*
 * Shows one Dravilia device screen: a header with room name, role label and a blurred room image,
 * above a ViewPager whose pages depend on the user's role. onCreate reads the ids and device
 * details from intent extras or saved state. onResume first checks whether a finished firmware
 * update should close the screen, then installs a placeholder pager, starts a once-per-second
 * refresh and requests the key from the server. The key response decides the role, swaps in the
 * three-tab or the single-page guest pager, and may launch the check-in screen. Fragments are told
 * of changes through empty events on a private EventBus and read the data back through the
 * callback getters.
 */
package com.dravilia.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.DraviliaApplication;
import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.DraviliaUser;
import com.dravilia.data.model.DfuNotification;
import com.dravilia.data.model.DfuStatus;
import com.dravilia.data.model.HistoryV2;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.Property2V2;
import com.dravilia.data.model.UserRole;
import com.dravilia.util.BitmapUtils;
import com.dravilia.util.DfuNotificationUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

/**
 * Hosts the home, key list and activity history fragments and implements their callback
 * interfaces, so those fragments call in here for shared data, reloads and invite actions instead
 * of holding the data themselves.
 */
public class Dravilia2Activity extends BaseActionBarActivity
        implements Dravilia2HomeCallbacks, DraviliaKeyListFragment.DraviliaUsersCallbacks, ActivityHistory2Fragment.ActivityHistoriesCallbacks {

    /**
     * These empty classes are marker events posted on this activity's own EventBus; subscribers
     * react to the type alone and fetch the current data through getters such as getKey, getUsers
     * and getHistories.
     */
    public static final class DraviliaInfoChangedEvent {}

    public static final class DraviliaUsersChangedEvent {}

    public static final class DraviliaUsersReloadStartedEvent {}

    public static final class DraviliaUsersReloadFinishedEvent {}

    public static final class ActivityHistoriesChangedEvent {}

    public static final class ActivityHistoriesReloadStartedEvent{}

    public static final class ActivityHistoriesReloadFinishedEvent{}

    public static final class NotificationsChangedEvent {}

    public static final class NotificationsReloadStartedEvent {}

    public static final class NotificationsReloadFinishedEvent {}

    public static final class NotificationsReadEvent {}

    @BindView(R.id.invite_tutorial)
    RelativeLayout layoutInviteTutorial;
    @BindView(R.id.invite_permit)
    RelativeLayout layoutInvitePermit;
    @BindView(R.id.invite_permit_ok)
    Button buttonInvitePermitOk;
    @BindView(R.id.invite_permit_ng)
    Button buttonInvitePermitNg;
    @BindView(R.id.invite_permit_other)
    Button buttonInvitePermitOther;
    @BindView(R.id.invite_tutorial_ok)
    Button buttonInviteTutorialOk;
    /**
     * Set on the first shareInviteVia call, so the invite tutorial overlay appears at most once
     * per activity instance; it is not written in onSaveInstanceState, so a recreated activity
     * shows the tutorial again.
     */
    private boolean tutorialShown = false;
    @BindView(R.id.invite_permit_name)
    TextView textInvitePermitName;

    /**
     * Clears the name and detaches all three listeners before hiding the overlay, so a stale click
     * cannot act on the pending request id and user name captured by the previous resendInvitation
     * call.
     */
    private void hideInvitePermit() {
        textInvitePermitName.setText("");
        buttonInvitePermitOk.setOnClickListener(null);
        buttonInvitePermitNg.setOnClickListener(null);
        buttonInvitePermitOther.setOnClickListener(null);
        layoutInvitePermit.setVisibility(View.INVISIBLE);
    }


    /**
     * Kept from onCreateOptionsMenu so showSettingsMenu can reach the settings item later; both
     * fields stay null until the menu has been created.
     */
    private Menu optionsMenu;

    private MenuItem settingsItem;

    /**
     * Does nothing while the menu does not exist yet; in that case onCreateOptionsMenu shows and
     * enables the item itself when the menu is built.
     */
    private void showSettingsMenu() {
        if (optionsMenu != null && settingsItem != null) {
            optionsMenu.setGroupVisible(settingsItem.getGroupId(), true);
            settingsItem.setEnabled(true);
            settingsItem.setVisible(true);
        }
    }

    /**
     * Passes the current field values, so device is null unless onDeviceFound has run; the result
     * comes back to onActivityResult under REQ_CODE_SETTINGS.
     */
    private void openSettings() {
        startActivityForResult(
                Dravilia2SettingsActivity.createIntent(
                        this,
                        keyId,
                        draviliaId,
                        draviliaUuid,
                        device,
                        wakarunUuid,
                        userRole,
                        draviliaDeviceModel
                ),
                REQ_CODE_SETTINGS
        );
    }

    /**
     * Built per activity in onCreate instead of using a shared default bus, so events stay within
     * this screen and its fragments, which obtain it through getEventBus.
     */
    private EventBus eventBus;

    private int tabTextColorLight;
    private int tabTextColorDark;

    /**
     * The tab strip forwards the pager's page events to this listener, so the header background
     * fades and the tab colors change as the user swipes.
     */
    private void setupTabs() {
        final Resources resources = getResources();

        tabTextColorLight = resources.getColor(R.color.dravilia_tab_text_color_light);
        tabTextColorDark = resources.getColor(R.color.dravilia_tab_text_color_dark);

        tabView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // With a single page the alpha stays 1.0, keeping the blurred background fully
                // shown for the dummy and guest pagers.
                float baseAlpha = 1.0f;
                final int pageCount = pagerView.getAdapter().getCount();
                if (pageCount > 1) {
                    // The background is fully visible on page 1 and fades out toward pages 0 and
                    // 2; for example position 0 with offset 0.3 gives alpha 0.3, and position 1
                    // with offset 0.3 gives 0.7.
                    switch (position) {
                        case 0:
                            baseAlpha = positionOffset;
                            break;
                        case 1:
                            baseAlpha = 1.0f - positionOffset;
                            break;
                        default:
                            baseAlpha = 0.0f;
                            break;
                    }
                }
                // Clamps the alpha into 0..1 before applying it, whatever offset value arrives.
                final float newAlpha = Math.max(0.0f, Math.min(baseAlpha, 1.0f));
                blurredBackgroundView.setAlpha(newAlpha);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 1 uses the light color over the visible blurred background; pages 0 and 2
                // use the dark color, and the indicator follows the text color.
                final int newTextColor = (position == 1) ? tabTextColorLight : tabTextColorDark;

                tabView.setTextColor(newTextColor);
                tabView.setIndicatorColor(newTextColor);
            }
        });
    }


    @BindView(R.id.pager)
    ViewPager pagerView;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabView;

    @BindView(R.id.privilege_level)
    TextView privilegeLevelView;

    @BindView(R.id.room_name)
    TextView roomNameView;

    @BindView(R.id.room_image)
    ImageView roomImageView;

    @BindView(R.id.blurred_background_image)
    View blurredBackgroundView;

    /**
     * Image from the intent or saved state, used for the header until a key with its own property
     * image has been applied.
     */
    private Uri imageUri;

    /**
     * Last bitmap applied to the header; applyRoomImage compares against it by reference and skips
     * repeated work for the same bitmap.
     */
    private Bitmap roomImage;

    /**
     * Both branches of applyRoomInfo load into this one target; on a failed load it loads the
     * bundled cover drawable into the same target, so the header still gets an image.
     */
    private Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            applyRoomImage(bitmap);
        }
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Picasso.with(Dravilia2Activity.this)
                    .load(R.drawable.cover)
                    .into(this);
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };

    private String propertyName;

    /**
     * Request code for the settings screen; onActivityResult masks incoming codes to their low 16
     * bits before comparing with it.
     */
    private static final int REQ_CODE_SETTINGS = 11;

    /**
     * Role reported by the server in loadUserRole, separate from userRole, which comes from the
     * intent or saved state and is passed on to settings and the pager adapters.
     */
    private UserRole currentRole = UserRole.UNKNOWN;

    /**
     * Starts with the role at UNKNOWN and does not fetch the key when no Dravilia version is known.
     * Only a successful response installs a role-specific pager.
     */
    protected void loadUserRole() {
        currentRole = UserRole.UNKNOWN;
        // Without a known version no request is made, so the dummy pager installed by onResume
        // stays in place.
        if (draviliaVersion == null)
            return;

        // bindActivity delivers results on the activity's terms, and adding the subscription to
        // subscriptions lets onDestroy cancel a request still in flight.
        final Subscription subscription = AppObservable.bindActivity(this, robot.getV2Key(keyId))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2KeyResponse>(this, "鍵情報取得") {
                    @Override
                    public void onNext(DraviliaService.GetV2KeyResponse response) {
                        super.onNext(response);
                        final Key3V2 keyInfo = response.getKey();
                        // A response without a key leaves the role UNKNOWN and changes neither the
                        // pager nor the header.
                        if (keyInfo == null)
                            return;

                        currentRole = keyInfo.getRole();
                        if (currentRole == null) {
                            Toast.makeText(Dravilia2Activity.this, R.string.failed_to_obtain_role, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        switch (currentRole) {
                            // OWNER falls through into the ADMIN branch, so owners and admins both
                            // show settings and get the full three-tab pager.
                            case OWNER:
                                showSettingsMenu();
                            case ADMIN:
                                showSettingsMenu();
                                setPagerAdapter(PagerAdapterType.FULL);
                                break;
                            case GUEST:
                                showSettingsMenu();
                                setPagerAdapter(PagerAdapterType.GUEST);
                                break;
                            // Any other role, including UNKNOWN, is logged, reported with a toast,
                            // and the screen closes without applying the key.
                            default:
                                LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "unexpected role: " + currentRole);
                                Toast.makeText(Dravilia2Activity.this, R.string.failed_to_obtain_role, Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                        }

                        // Lookup of the options runs inside the try, so an exception there is
                        // swallowed and applyKey below still runs.
                        try {
                            final Uri url = keyInfo.getOptions().getWebviewUrl();
                            final ParcelUuid bleUuid = keyInfo.getOptions().getCheckinUuid();
                            // Only a key whose options carry a webview URL launches the check-in
                            // screen, together with the check-in BLE UUID.
                            if (url != null) {
                                checkInStarted = true;
                                Intent intent = new Intent(Dravilia2Activity.this, CheckInOutActivity.class);
                                intent.putExtra("ExtraIsCheckIn", true);
                                intent.putExtra("ExtraEnableBleScan", true);
                                intent.putExtra("ExtraWebViewUrl", url.toString());
                                intent.putExtra("ExtraBleUuid", bleUuid);

                                // Request code 2 is handled in onActivityResult by closing this
                                // screen whatever the check-in result is.
                                startActivityForResult(intent, 2);
                            }
                        } catch (Exception e) {
                        }

                        // The key is applied after a possible check-in launch, so the header and
                        // listeners are updated in both cases.
                        applyKey(keyInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void reloadUsers() {
        // Listeners receive a start event now and a finished event from onNext when the list is
        // null, from onCompleted, or from onError, so a finished event may arrive more than once
        // for one reload.
        eventBus.post(new DraviliaUsersReloadStartedEvent());
        final Subscription subscription = AppObservable.bindActivity(this, robot.getUsers(draviliaId))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetUsersResponse>(this, "ユーザー取得") {
                    @Override
                    public void onNext(DraviliaService.GetUsersResponse response) {
                        super.onNext(response);
                        if (response.getUsers() == null) {
                            eventBus.post(new DraviliaUsersReloadFinishedEvent());
                            return;
                        }
                        // Null entries from the server are dropped; for example a response of five
                        // entries with one null yields four users.
                        final ArrayList<DraviliaUser> users = new ArrayList<>(response.getUsers().size());
                        for (DraviliaUser user : response.getUsers()) {
                            if (user == null) {
                                continue;
                            }
                            users.add(user);
                        }
                        setDraviliaUsers(users);
                    }

                    @Override
                    public void onCompleted() {
                        eventBus.post(new DraviliaUsersReloadFinishedEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        eventBus.post(new DraviliaUsersReloadFinishedEvent());
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, so a request started from a fragment, whose code carries
        // extra high bits, still matches the codes below.
        final int code = requestCode & 0xFFFF;
        switch(code) {
            case REQ_CODE_SETTINGS:
                // Only result code 9 from settings closes this screen; any other settings result
                // keeps it open.
                if (resultCode == 9) {
                    finish();
                }
                break;
            // Results for request codes 2 and 3 close this screen whatever their result code is.
            case 2:
                finish();
                break;
            case 3:
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravilia);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        setTitle(null);

        // Created before onResume, which posts refreshRunnable on it, and tied to the main looper
        // so the runnable touches views on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        // Binds the annotated views, which must happen before roomImageView is used just below and
        // before any overlay or pager method runs.
        ButterKnife.bind(this);

        // The injected robot field is used from onResume onward for DFU status and network calls,
        // so injection has to happen during onCreate.
        InjectionUtils.injectContext(this);

        eventBus = EventBus.builder().build();

        roomImageView.setColorFilter(
                0xffd0d0d0, // 薄いグレー
                PorterDuff.Mode.MULTIPLY
        );

        final Intent intent = getIntent();

        // Fresh starts read the intent; recreation restores the same fields from the bundle
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            // -1 marks a missing extra. Key id, Dravilia id and Dravilia UUID are all required;
            // without any of them the screen shows a toast and closes.
            keyId = intent.getLongExtra("key_id", -1);
            if (keyId < 0) {
                Toast.makeText(this, R.string.no_key_id_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            draviliaId = intent.getLongExtra("dravilia_id", -1);

            if (draviliaId < 0) {
                Toast.makeText(this, R.string.no_dravilia_id_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            draviliaUuid = intent.getParcelableExtra("dravilia_uuid");

            if (draviliaUuid == null) {
                Toast.makeText(this, R.string.no_dravilia_uuid_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // These extras are optional and may stay null; a null version later stops loadUserRole
            // from fetching the key.
            draviliaVersion = intent.getStringExtra("dravilia_version");
            draviliaDeviceModel = intent.getStringExtra("dravilia_device_model");
            wakarunUuid = intent.getParcelableExtra("wakarun_uuid");
            wakarunVersion = intent.getStringExtra("wakarun_version");

            // Role arrives as a serializable enum in the intent but is stored as an int in saved
            // state, and restoreState converts it back.
            userRole = (UserRole) intent.getSerializableExtra("user_role");

            propertyName = intent.getStringExtra("property_name");
            imageUri = intent.getParcelableExtra("image_ur");
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_dravilia, menu);
        optionsMenu = menu;
        settingsItem = optionsMenu.findItem(R.id.action_settings);
        // Settings is shown and enabled whenever the menu is created, regardless of the role known
        // at that moment.
        optionsMenu.setGroupVisible(settingsItem.getGroupId(), true);
        settingsItem.setEnabled(true);
        settingsItem.setVisible(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request added to subscriptions; denyRequestKey and confirmRequestKey are
        // not added here.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            // Disabled so a second tap cannot open settings twice; it is enabled again by
            // showSettingsMenu after a role load or when the menu is recreated.
            item.setEnabled(false);
            openSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private Handler mainHandler;

    // Re-applies the key info at each full second
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the activity is finishing, in addition to onPause removing the
            // pending callback.
            if (isFinishing())
                return;

            if (key != null)
                applyKey(key);

            // Delays until the next whole second; for example at a time ending in 250 ms the delay
            // is 750 ms.
            long delay = 1000 - (System.currentTimeMillis() % 1000);
            mainHandler.postDelayed(this, delay);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the post in onResume so the refresh loop only runs while the screen is in the
        // foreground.
        mainHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // restoreState may also have run in onCreate; running it again sets the same fields from
        // the same bundle.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a firmware update has finished for this Dravilia, its status and notification are
        // cleared. The notification is rescheduled only if other Dravilia devices still have one
        // pending. The list screen is then asked to refresh and this screen closes.
        DfuStatus dfuStatus = robot.getDfuStatus(draviliaId);
        if (dfuStatus.isStatusSet()) {
            if (dfuStatus.getStatusCode() == DfuStatus.Status.FINISH.getCode()) {
                robot.removeDfuStatus(draviliaId);

                // Dismiss DFU Notification
                DfuNotificationUtils.cancelDfuNotification(this);

                robot.removeDfuNotification(draviliaId);
                List<DfuNotification> dfuNotifications = robot.getDfuNotifications();
                if (dfuNotifications != null && dfuNotifications.size() > 0) {
                    DfuNotificationUtils.scheduleDfuNotification(this);
                }

                DraviliaListFragment.refreshOnResume = true;
                finish();
                return;
            }
        }

        // A placeholder pager is shown until the role is known; setPagerAdapter skips it when the
        // pager already has an adapter, so a resume does not replace a role pager that is already
        // installed.
        setPagerAdapter(PagerAdapterType.DUMMY);
        setupTabs();

        // A key from an earlier load or from saved state fills the header; otherwise the intent's
        // property name and image are shown with currentRole.
        if (key != null) {
            applyKey(key);
        } else {
            applyRoomInfo(propertyName, currentRole, imageUri);
        }

        // Starts the refresh loop at once; each run reschedules itself for the next whole second.
        mainHandler.post(refreshRunnable);

        // The key is fetched again on every resume, so role changes made elsewhere reach this
        // screen.
        loadUserRole();

        // With the application's logging flag on, every resume opens the settings screen directly.
        if (DraviliaApplication.loggingEnabled) {
            openSettings();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("key_id", keyId);
        outState.putParcelable("key_info", key);
        // Stored as the enum name and read back with valueOf in restoreState; a missing value
        // there falls back to DUMMY.
        outState.putString("user_type", pagerAdapterType.toString());
        outState.putLong("dravilia_id", draviliaId);
        outState.putParcelableArrayList("dravilia_users", draviliaUsers);
        outState.putParcelable("dravilia_uuid", draviliaUuid);
        outState.putString("dravilia_Version", draviliaVersion);
        outState.putString("dravilia_device_model", draviliaDeviceModel);
        outState.putParcelable("wakarun_uuid", wakarunUuid);
        outState.putString("wakarun_version", wakarunVersion);
        // Role is saved only when known; restoreState checks for the key and leaves userRole null
        // otherwise.
        if (userRole != null) {
            outState.putInt("user_role", userRole.getValue());
        }
        outState.putString("property_name", propertyName);
        outState.putParcelable("image_ur", imageUri);
    }

    @Override
    public long getDraviliaId() {
        return draviliaId;
    }

    @Override
    public ArrayList<DraviliaUser> getUsers() {
        // Null until the first successful reload or a restore from saved state.
        return draviliaUsers;
    }

    public void denyRequestKey(long pendingRequestId, String userName) {
        robot.deleteRequestKey(pendingRequestId)
                .compose(ObservableUtils.fullscreenForActivity(this))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteRequestKeyResponse>(this, "鍵発行リクエスト拒否") {
                        @Override
                        public void onNext(DraviliaService.DeleteRequestKeyResponse response) {
                            super.onNext(response);
                            // Only an authenticated response shows the toast and reloads users;
                            // otherwise nothing visible changes beyond the subscriber's own
                            // handling.
                            if (response.isAuthenticated()) {
                                Toast.makeText(Dravilia2Activity.this, R.string.invite_delete_message, Toast.LENGTH_SHORT).show();
                                // ユーザーリロード
                                reloadUsers();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
    }

    @Override
    public ArrayList<HistoryV2> getHistories() {
        return histories;
    }

    @Override
    public Key3V2 getKey() {
        return key;
    }

    /**
     * On an authenticated response a dialog named with the user is shown, and its negative button
     * reloads users to refresh the invitation state.
     */
    public void confirmRequestKey(long pendingRequestId, final String userName) {
        robot.putConfirmRequestKey(pendingRequestId)
                .compose(ObservableUtils.fullscreenForActivity(this))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.PutConfirmRequestKeyResponse>(this, "鍵発行リクエスト承認") {
                        @Override
                        public void onNext(DraviliaService.PutConfirmRequestKeyResponse response) {
                            super.onNext(response);
                            if (response.isAuthenticated()) {
                                final ConfirmRequestKeyDialogFragment dialogFragment = ConfirmRequestKeyDialogFragment.newInstance(userName);
                                dialogFragment.setNegativeListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // refresh invitation status
                                        reloadUsers();
                                    }
                                });
                                // show dialog
                                dialogFragment.show(getFragmentManager(), "confirm");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
    }

    /**
     * historiesLoading blocks overlapping requests; historiesEnded stops paging once a short or
     * empty page has been received.
     */
    private boolean historiesLoading = false;
    private boolean historiesEnded   = false;

    @Override
    public synchronized void loadHistories(final int offset) {
        if (historiesLoading) {
            return;
        }
        // Offset 0 starts over, so an earlier end of the list does not block a fresh reload.
        if (offset == 0) {
            historiesEnded = false;
        }
        if (historiesEnded) {
            return;
        }
        historiesLoading = true;

        eventBus.post(new ActivityHistoriesReloadStartedEvent());
        final Subscription subscription =
                AppObservable.bindActivity(this, robot.getV2Histories(draviliaId, offset, 20L))
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2HistoriesResponse>(this, "鍵利用履歴取得") {
                            @Override
                            public void onNext(DraviliaService.GetV2HistoriesResponse response) {
                                super.onNext(response);
                                // A null list marks the end; historiesLoading is still cleared in
                                // onCompleted.
                                if (response.getHistories() == null) {
                                    historiesEnded = true;
                                    eventBus.post(new ActivityHistoriesReloadFinishedEvent());
                                    return;
                                }
                                final ArrayList<HistoryV2> histories = new ArrayList<>(response.getHistories().size());
                                for (HistoryV2 history : response.getHistories()) {
                                    if (history == null) {
                                        continue;
                                    }
                                    histories.add(history);
                                }
                                // A page with fewer than 20 non-null entries marks the end; for
                                // example 20 entries with two nulls count as 18 and also end
                                // paging.
                                if (histories.size() < 20) {
                                    historiesEnded = true;
                                }
                                addHistories(histories, offset);
                                eventBus.post(new ActivityHistoriesReloadFinishedEvent());
                            }

                            @Override
                            public void onCompleted() {
                                // The loading flag is cleared here and in onError.
                                historiesLoading = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                historiesLoading = false;
                                eventBus.post(new ActivityHistoriesReloadFinishedEvent());
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * Shared by loadUserRole, reloadUsers and loadHistories and released in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds the intent onCreate reads; key id and Dravilia id must not be negative and the
     * Dravilia UUID must be non-null, or the screen closes right away.
     */
    public static Intent createIntent(
            Context context,
            long keyId,
            long draviliaId,
            ParcelUuid draviliaUuid,
            String draviliaVersion,
            String draviliaDeviceModel,
            ParcelUuid wakarunUuid,
            String wakarunVersion,
            @Nullable String propertyName,
            @Nullable UserRole role,
            @Nullable Uri propertyImageUri) {
        Intent intent = new Intent(context, Dravilia2Activity.class);
        intent.putExtra("key_id", keyId);
        intent.putExtra("dravilia_id", draviliaId);
        intent.putExtra("dravilia_uuid", draviliaUuid);
        intent.putExtra("dravilia_version", draviliaVersion);
        intent.putExtra("dravilia_device_model", draviliaDeviceModel);
        intent.putExtra("wakarun_uuid", wakarunUuid);
        intent.putExtra("wakarun_version", wakarunVersion);
        // Optional values are left out when empty or null, so onCreate reads null for them.
        if (!TextUtils.isEmpty(propertyName)) {
            intent.putExtra("property_name", propertyName);
        }
        if (role != null) {
            intent.putExtra("user_role", role);
        }
        if (propertyImageUri != null) {
            intent.putExtra("image_ur", propertyImageUri);
        }
        return intent;
    }

    private Key3V2 key;
    private ArrayList<DraviliaUser> draviliaUsers;
    private ArrayList<HistoryV2> histories;
    /**
     * Set by onDeviceFound; passed to settings and to pager adapters built after it arrives.
     */
    private BluetoothDevice device;
    private long keyId;
    private long draviliaId;
    private ParcelUuid draviliaUuid;
    private String draviliaVersion;
    private String draviliaDeviceModel;
    private ParcelUuid wakarunUuid;
    private String wakarunVersion;
    /**
     * Null until the first setPagerAdapter call or a restore; setPagerAdapter compares against it
     * to skip rebuilding an adapter of the same type.
     */
    private PagerAdapterType pagerAdapterType;
    private UserRole userRole;
    /**
     * Boxed and null at start; set to true only when loadUserRole launches the check-in screen.
     */
    private Boolean checkInStarted;

    /**
     * Full pager for owners and admins: key list, home and history, with home at position 1 and
     * selected by setPagerAdapter.
     */
    private static final class DraviliaPagerAdapter extends FragmentStatePagerAdapter {

        private final String[] tabTitles;
        private final long draviliaId;
        private final ParcelUuid draviliaUuid;
        private final BluetoothDevice device;
        private final String draviliaVersion;
        private final ParcelUuid wakarunUuid;
        private final String wakarunVersion;

        public DraviliaPagerAdapter(Context context, FragmentManager fm, long draviliaId, ParcelUuid draviliaUuid, BluetoothDevice device, String draviliaVersion, ParcelUuid wakarunUuid, String wakarunVersion, UserRole role) {
            super(fm);
            tabTitles = context.getResources().getStringArray(R.array.dravilia_tab_titles);
            // The tab title array must have exactly three entries because getItem serves positions
            // 0 to 2 only.
            if (tabTitles.length != 3) {
                throw new RuntimeException("length of tibTitles must be 3");
            }
            this.draviliaId = draviliaId;
            this.draviliaUuid = draviliaUuid;
            this.device = device;
            this.draviliaVersion= draviliaVersion;
            this.wakarunUuid = wakarunUuid;
            this.wakarunVersion= wakarunVersion;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return DraviliaKeyListFragment.newInstance();
                case 1:
                    return Dravilia2HomeFragment.newInstance(draviliaId, draviliaUuid, device, draviliaVersion, wakarunUuid, wakarunVersion, true);
                case 2:
                    return ActivityHistory2Fragment.newInstance();
                default:
                    throw new RuntimeException("invalid position: " + position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * POSITION_NONE makes the ViewPager drop and recreate its fragments on a data change
         * instead of keeping stale pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Guest pager with a single home page; setPagerAdapter hides the tab strip because the count
     * is 1.
     */
    private static final class DraviliaPagerAdapterForGuest extends FragmentStatePagerAdapter {

        private final long draviliaId;
        private final ParcelUuid draviliaUuid;
        private final BluetoothDevice device;
        private final String draviliaVersion;
        private final ParcelUuid wakarunUuid;
        private final String wakarunVersion;

        public DraviliaPagerAdapterForGuest(FragmentManager fm, long draviliaId, ParcelUuid draviliaUuid, BluetoothDevice device, String draviliaVersion, ParcelUuid wakarunUuid, String wakarunVersion, UserRole role) {
            super(fm);
            this.draviliaId = draviliaId;
            this.draviliaUuid = draviliaUuid;
            this.device = device;
            this.draviliaVersion= draviliaVersion;
            this.wakarunUuid = wakarunUuid;
            this.wakarunVersion= wakarunVersion;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return Dravilia2HomeFragment.newInstance(draviliaId, draviliaUuid, device, draviliaVersion, wakarunUuid, wakarunVersion, true);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Single placeholder page shown while the role is still unknown.
     */
    private static final class DummyPagerAdapter extends FragmentStatePagerAdapter {

        public DummyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return new PseudoDraviliaHomeFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private enum PagerAdapterType {
        FULL,       // Owner, Admin
        GUEST,      // Guest
        DUMMY,      // Loading
    }

    /**
     * Replaces the pager only on a real type change; the tab strip is re-bound to the new adapter
     * each time.
     */
    private void setPagerAdapter(PagerAdapterType type) {

        if (type == pagerAdapterType)
            return;

        // DUMMY never replaces an existing adapter, so it only appears when the pager is still
        // empty.
        if (type == PagerAdapterType.DUMMY) {
            if (pagerView.getAdapter() != null)
                return;
        }

        // The type is recorded before the adapter is built, so it also changes when the default
        // branch returns without an adapter.
        pagerAdapterType = type;

        PagerAdapter pagerAdapter;

        switch (type) {
            case FULL:
                pagerAdapter = new DraviliaPagerAdapter(
                        this,
                        getSupportFragmentManager(),
                        draviliaId,
                        draviliaUuid,
                        device,
                        draviliaVersion,
                        wakarunUuid,
                        wakarunVersion,
                        userRole
                );
                break;
            case GUEST:
                pagerAdapter = new DraviliaPagerAdapterForGuest(
                        getSupportFragmentManager(),
                        draviliaId,
                        draviliaUuid,
                        device,
                        draviliaVersion,
                        wakarunUuid,
                        wakarunVersion,
                        userRole);
                break;
            case DUMMY:
                pagerAdapter = new DummyPagerAdapter(getSupportFragmentManager());
                break;
            default:
                return;
        }

        pagerView.setAdapter(pagerAdapter);

        tabView.setViewPager(pagerView);

        // Single-page adapters hide the tab strip; the three-tab adapter shows it and opens on
        // page 1, the home page.
        if (pagerAdapter.getCount() <= 1) {
            tabView.setVisibility(View.INVISIBLE);
        } else {
            tabView.setVisibility(View.VISIBLE);
            pagerView.setCurrentItem(1);
        }
    }

    /**
     * Stores the key so the refresh loop and getKey can reuse it, updates the header and tells
     * listeners the info changed.
     */
    private void applyKey(Key3V2 key) {
        this.key = key;

        final Property2V2 property = key.getProperty();
        // A key without a property shows an empty room name and falls back to the cover image.
        final String roomName = (property == null) ? "" : property.getName();
        final Uri   imageUrl  = (property == null) ? null : property.getImageUrl();

        applyRoomInfo(roomName, key.getRole(), imageUrl);
        eventBus.post(new DraviliaInfoChangedEvent());
    }

    private void applyRoomInfo(String roomName, UserRole role, Uri imageUrl) {
        final Resources resources = getResources();

        roomNameView.setText(roomName);

        String roleString = "";
        // A null role shows an empty label; any role other than the three named ones is logged and
        // also leaves the label empty.
        if (role == null) {
            roleString = "";
        } else {
            switch (role) {
                case OWNER:
                    roleString = resources.getString(R.string.role_label_owner);
                    break;
                case ADMIN:
                    roleString = resources.getString(R.string.role_label_admin);
                    break;
                case GUEST:
                    roleString = resources.getString(R.string.role_label_guest);
                    break;
                default:
                    LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "invalid role(" + role + ") found.");
                    break;
            }
        }

        privilegeLevelView.setText(roleString);

        // A null or empty URL loads the bundled cover drawable; either way the bitmap reaches
        // applyRoomImage through imageTarget.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl.toString())) {
            Picasso.with(Dravilia2Activity.this)
                    .load(imageUrl)
                    .into(imageTarget);
        } else {
            Picasso.with(Dravilia2Activity.this)
                    .load(R.drawable.cover)
                    .into(imageTarget);
        }
    }

    /**
     * Replaces the whole list and notifies listeners, who read it back through getUsers.
     */
    private void setDraviliaUsers(ArrayList<DraviliaUser> users) {
        this.draviliaUsers = users;
        eventBus.post(new DraviliaUsersChangedEvent());
    }

    /**
     * Appends only when the stored list size equals the requested offset; for example 40 stored
     * and offset 40 appends, while offset 0 or any mismatch replaces the list.
     */
    private void addHistories(ArrayList<HistoryV2> newHistories , int offset) {
        if (histories != null && histories.size() == offset) {
            for (HistoryV2 newHistory : newHistories) {
                histories.add(newHistory);
            }
        } else {
            this.histories = newHistories;
        }
        eventBus.post(new ActivityHistoriesChangedEvent());
    }

    private void restoreState(@NonNull Bundle savedInstanceState) {
        keyId = savedInstanceState.getLong("key_id");
        key = savedInstanceState.getParcelable("key_info");
        // A bundle without an adapter type falls back to DUMMY.
        if (savedInstanceState.getString("user_type") == null) {
            pagerAdapterType = PagerAdapterType.DUMMY;
        } else {
            pagerAdapterType = PagerAdapterType.valueOf(savedInstanceState.getString("user_type"));
        }
        draviliaId = savedInstanceState.getLong("dravilia_id");
        draviliaUsers = savedInstanceState.getParcelableArrayList("dravilia_users");
        draviliaUuid = savedInstanceState.getParcelable("dravilia_uuid");
        draviliaVersion = savedInstanceState.getString("dravilia_Version");
        draviliaDeviceModel = savedInstanceState.getString("dravilia_device_model");
        wakarunUuid = savedInstanceState.getParcelable("wakarun_uuid");
        wakarunVersion = savedInstanceState.getString("wakarun_version");
        // The role was stored as an int, so its presence is checked first; a missing key leaves
        // userRole null.
        userRole = savedInstanceState.containsKey("user_role")
                ? UserRole.fromValue(savedInstanceState.getInt("user_role"))
                : null;
        propertyName = savedInstanceState.getString("property_name");
        imageUri = savedInstanceState.getParcelable("image_ur");
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void shareInviteVia(final DraviliaKeyListFragment fragment, final InviteUserDialogFragment.InviteType inviteType) {
        if (tutorialShown) {
            // 既にチュートリアル表示したので即ダイアログ表示
            fragment.onInviteTypeChosen(inviteType);
        } else {
            layoutInviteTutorial.setVisibility(View.VISIBLE);
            layoutInviteTutorial.bringToFront();
            buttonInviteTutorialOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonInviteTutorialOk.setOnClickListener(null);
                    layoutInviteTutorial.setVisibility(View.INVISIBLE);
                    // チュートリアル画面表示後ダイアログ表示
                    fragment.onInviteTypeChosen(inviteType);
                }
            });
            tutorialShown = true;
        }
    }

    @Override
    public void resendInvitation(final long pendingRequestId, final String userName) {
        textInvitePermitName.setText(userName);
        layoutInvitePermit.setVisibility(View.VISIBLE);
        layoutInvitePermit.bringToFront();

        buttonInvitePermitOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInvitePermit();
                confirmRequestKey(pendingRequestId, userName);
            }
        });
        buttonInvitePermitNg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInvitePermit();
                denyRequestKey(pendingRequestId, userName);
            }
        });
        buttonInvitePermitOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInvitePermit();
            }
        });
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * The remaining connection callbacks are left empty, so connection changes do not affect this
     * activity.
     */
    @Override
    public void onConnectionClosed(Robot.Connection connection) {

    }

    @Override
    public void onConnectionChanged(Robot.Connection connection) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sets the header image and builds the blurred background from a small copy scaled with size
     * 180; the blur is darkened with a gray multiply and tinted with the palette's muted color,
     * with 0xff808080 as the fallback.
     */
    private void applyRoomImage(Bitmap originalBitmap) {
        if (roomImage == originalBitmap)
            return;

        roomImage = originalBitmap;
        roomImageView.setImageBitmap(roomImage);
        if (originalBitmap == null) {
            blurredBackgroundView.setBackground(null);
        } else {

            final int intermediateSize = 180;
            Bitmap shrinkedBitmap = BitmapUtils.scaleBitmap(originalBitmap, intermediateSize);
            Bitmap intermediateBitmap = BitmapUtils.blurBitmap(this, shrinkedBitmap);

            Canvas canvas = new Canvas(intermediateBitmap);

            canvas.drawColor(
                    0xffd0d0d0,  // 薄いグレー
                    PorterDuff.Mode.MULTIPLY
            );

            BitmapDrawable finalDrawable = new BitmapDrawable(getResources() , intermediateBitmap);

            Palette palette = Palette.generate(shrinkedBitmap);

            finalDrawable.setColorFilter(
                    palette.getMutedColor(0xff808080),
                    PorterDuff.Mode.SCREEN
            );

            blurredBackgroundView.setBackground(finalDrawable);

            // The small bitmap is recycled only after the palette has been generated from it.
            shrinkedBitmap.recycle();
        }
    }

    @Override
    public void onConnected() {

    }

    /**
     * Filled by the Dagger member injection for this activity and used for every device and server
     * call.
     */
    @Inject
    Robot robot;
}
