/*
 * Shows one Dravilia lock: it reads key and lock identifiers from the launch intent or saved
 * state, then on every resume puts up a placeholder pager, starts a once-per-second refresh and
 * requests the key through the injected Robot. The role returned with the key picks a three-tab
 * pager or a one-page guest pager, and a web-view URL in the key options opens a check-in screen.
 * Users, histories and key data live in this activity's fields; fragments read them through the
 * callback getters after the events posted on a per-activity EventBus. Invite overlays, accepting
 * or rejecting key requests, and the blurred room background are handled here too.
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

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.DraviliaUser;
import com.dravilia.data.model.History;
import com.dravilia.data.model.Key3;
import com.dravilia.data.model.Property2;
import com.dravilia.data.model.UserRole;
import com.dravilia.util.BitmapUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

/**
 * Screen for one Dravilia lock. The pager is chosen from the role returned with the key, and
 * fragments read the shared state back through the callback getters after each bus event.
 */
public class DraviliaActivity extends BaseActionBarActivity implements DraviliaHomeCallbacks, DraviliaKeyListFragment.DraviliaUsersCallbacks, ActivityHistoryFragment.ActivityHistoriesCallbacks {
    /**
     * Bus event posted by setUsers after draviliaUsers is replaced, so listeners re-read
     * getUsers().
     */
    public static final class DraviliaUsersChangedEvent {
    }

    /**
     * Posted by reloadUsers before the users request is sent.
     */
    public static final class DraviliaUsersReloadStartedEvent {
    }

    /**
     * Posted when a users request ends: on completion, on error, or when the response holds no
     * user list.
     */
    public static final class DraviliaUsersReloadFinishedEvent {
    }

    /**
     * Posted by appendHistories once the histories list has been replaced or extended.
     */
    public static final class ActivityHistoriesChangedEvent {
    }

    /**
     * Posted by loadHistories just before a page request, and only when the request is not skipped
     * by the loading or ended guards.
     */
    public static final class ActivityHistoriesReloadStartedEvent {
    }

    /**
     * Posted when a history page has been handled, including a response with no history list.
     */
    public static final class ActivityHistoriesReloadFinishedEvent {
    }

    public static final class NotificationsChangedEvent {
    }

    public static final class NotificationsReloadStartedEvent {
    }

    /**
     * Event for the end of a notifications reload; the constructor takes a flag for new
     * notifications.
     */
    public static final class NotificationsReloadFinishedEvent {
        public NotificationsReloadFinishedEvent(final boolean hasNewNotification) {
        }
    }

    /**
     * Event that carries the id of one notification, read back through getId().
     */
    public static final class NotificationsReadEvent {
        private long mNotificationId;

        public NotificationsReadEvent(final long notificationId) {
            mNotificationId = notificationId;
        }

        public long getId() {
            return mNotificationId;
        }
    }

    /**
     * Posted by updateKeyInfo each time keyInfo is set, including every tick of refreshRunnable
     * while a key is held.
     */
    public static final class DraviliaInfoChangedEvent {
    }

    /**
     * Which pager is installed; setPagerAdapter compares against this to skip rebuilding the same
     * kind, and it is saved by name under EXTRA_USER_TYPE.
     */
    private enum PagerAdapterType { FULL, GUEST, DUMMY }

    /**
     * Three-page pager for owners and admins: key list, lock home and activity history, with
     * titles from a string array.
     */
    private static final class DraviliaPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] tabTitles;
        private final long draviliaId;
        private final ParcelUuid draviliaUuid;
        private final BluetoothDevice device;
        private final String draviliaVersion;
        private final ParcelUuid wakarunUuid;
        private final String wakarunVersion;

        public DraviliaPagerAdapter(final Context context, final FragmentManager fragmentManager, final long draviliaId, final ParcelUuid draviliaUuid, final BluetoothDevice device, final String draviliaVersion, final ParcelUuid wakarunUuid, final String wakarunVersion, final UserRole role) {
            super(fragmentManager);
            final Resources resources = context.getResources();
            tabTitles = resources.getStringArray(R.array.dravilia_tab_titles);
            // The titles array fixes getCount(), and getItem only knows positions 0 to 2, so any
            // other length is rejected here rather than failing later during paging.
            if (tabTitles.length != 3) {
                throw new RuntimeException("length of tibTitles must be 3");
            }
            this.draviliaId = draviliaId;
            this.draviliaUuid = draviliaUuid;
            this.device = device;
            this.draviliaVersion = draviliaVersion;
            this.wakarunUuid = wakarunUuid;
            this.wakarunVersion = wakarunVersion;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    return DraviliaKeyListFragment.newInstance();
                case 1:
                    // The middle page is the lock home; setPagerAdapter opens this pager on
                    // position 1, so it is the first page seen.
                    return DraviliaHomeFragment.newInstance(draviliaId, draviliaUuid, draviliaVersion, wakarunUuid, wakarunVersion, true);
                case 2:
                    return ActivityHistoryFragment.newInstance();
                default:
                    throw new RuntimeException("invalid position: " + position);
            }
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return tabTitles[position];
        }

        /**
         * POSITION_NONE makes ViewPager drop and recreate its fragments whenever the adapter's
         * data set is reported changed, instead of keeping old pages.
         */
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One-page pager for guests holding only the lock home; with a count of 1, setPagerAdapter
     * hides the tab strip.
     */
    private static final class DraviliaPagerAdapterForGuest extends FragmentStatePagerAdapter {
        private final long draviliaId;
        private final ParcelUuid draviliaUuid;
        private final BluetoothDevice device;
        private final String draviliaVersion;
        private final ParcelUuid wakarunUuid;
        private final String wakarunVersion;

        public DraviliaPagerAdapterForGuest(final FragmentManager fragmentManager, final long draviliaId, final ParcelUuid draviliaUuid, final BluetoothDevice device, final String draviliaVersion, final ParcelUuid wakarunUuid, final String wakarunVersion, final UserRole role) {
            super(fragmentManager);
            this.draviliaId = draviliaId;
            this.draviliaUuid = draviliaUuid;
            this.device = device;
            this.draviliaVersion = draviliaVersion;
            this.wakarunUuid = wakarunUuid;
            this.wakarunVersion = wakarunVersion;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(final int position) {
            return DraviliaHomeFragment.newInstance(draviliaId, draviliaUuid, draviliaVersion, wakarunUuid, wakarunVersion, true);
        }

        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Placeholder pager showing a PseudoDraviliaHomeFragment until the key response picks the real
     * pager.
     */
    private static final class DummyPagerAdapter extends FragmentStatePagerAdapter {
        public DummyPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(final int position) {
            return new PseudoDraviliaHomeFragment();
        }

        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Keys shared by the launch intent, onSaveInstanceState and restoreState, so each name must
     * stay the same in all three.
     */
    private static final String EXTRA_KEY_ID = "key_id";
    private static final String EXTRA_KEY_INFO = "key_info";
    private static final String EXTRA_USER_TYPE = "user_type";
    private static final String EXTRA_DRAVILIA_ID = "dravilia_id";
    private static final String EXTRA_DRAVILIA_USERS = "dravilia_users";
    private static final String EXTRA_DRAVILIA_UUID = "dravilia_uuid";
    private static final String EXTRA_DRAVILIA_VERSION = "dravilia_version";
    /**
     * This differs from EXTRA_DRAVILIA_VERSION only in letter case. Bundle keys are case-sensitive,
     * so onSaveInstanceState and restoreState must both use this key.
     */
    private static final String STATE_DRAVILIA_VERSION = "dravilia_Version";
    private static final String EXTRA_USER_ROLE = "user_role";
    private static final String EXTRA_WAKARUN_UUID = "wakarun_uuid";
    private static final String EXTRA_WAKARUN_VERSION = "wakarun_version";
    private static final String EXTRA_PROPERTY_NAME = "property_name";
    /**
     * Used for the room image URI in both the intent and the saved state.
     */
    private static final String EXTRA_IMAGE_UR = "image_ur";

    /**
     * Views below are bound by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabView;

    @BindView(R.id.blurred_background_image)
    View blurredBackgroundView;

    @BindView(R.id.room_image)
    ImageView roomImageView;

    @BindView(R.id.pager)
    ViewPager pagerView;

    @BindView(R.id.room_name)
    TextView roomNameView;

    @BindView(R.id.privilege_level)
    TextView privilegeLevelView;

    // ツアー
    @BindView(R.id.invite_tutorial)
    RelativeLayout layoutInviteTutorial;

    /**
     * Tutorial overlay button; its listener is set only while the overlay is shown and removed on
     * the first tap.
     */
    @BindView(R.id.invite_tutorial_ok)
    Button buttonInviteTutorialOk;

    // 再送_承諾/拒否/その他
    @BindView(R.id.invite_permit)
    RelativeLayout layoutInvitePermit;

    /**
     * The resend overlay fields are filled by resendInvitation and cleared by hideInvitePermit.
     */
    @BindView(R.id.invite_permit_name)
    TextView textInvitePermitName;

    @BindView(R.id.invite_permit_ok)
    Button buttonInvitePermitOk;

    @BindView(R.id.invite_permit_ng)
    Button buttonInvitePermitNg;

    @BindView(R.id.invite_permit_other)
    Button buttonInvitePermitOther;

    /**
     * Filled by InjectionUtils.injectContext in onCreate; every server call here goes through it.
     */
    @Inject
    Robot robot;

    /**
     * Required on launch; onCreate finishes the activity when the extra is missing or negative.
     */
    private long keyId;
    /**
     * Last key received from the server, or restored from saved state; null until then, in which
     * case the intent's property name and image are shown instead.
     */
    private Key3 keyInfo;
    private long draviliaId;
    private Uri imageUri;

    /**
     * Gate for loadKey: while null, no key request is sent.
     */
    private String draviliaVersion;

    private String wakarunVersion;

    private ParcelUuid draviliaUuid;
    private ParcelUuid wakarunUuid;
    /**
     * Role from the intent or saved state; passed to the settings screen and the pagers, separate
     * from currentRole.
     */
    private UserRole userRole;
    private String propertyName;
    private PagerAdapterType pagerAdapterType;
    private ArrayList<History> histories;
    private ArrayList<DraviliaUser> draviliaUsers;
    private Menu menu;
    private MenuItem settingsMenuItem;
    private Bitmap roomBitmap;
    /**
     * Tab text colours read in setupTabs; the active one is used only while the home page
     * (position 1) is selected.
     */
    private int activeTabColor;
    private int inactiveTabColor;
    /**
     * Private bus built in onCreate and handed to fragments through getEventBus, so events never
     * leave this activity.
     */
    private EventBus eventBus;
    /**
     * Set by a fragment through setDevice and passed on to the settings screen and the pagers;
     * null until then.
     */
    private BluetoothDevice bluetoothDevice;

    /**
     * Kept only in memory, so the invite tutorial shows once per activity instance and again after
     * recreation.
     */
    private boolean inviteTutorialShown = false;

    /**
     * Set to true only when the key options carry a web-view URL; reported through isRemoteMode.
     */
    private Boolean checkInEnabled = false;

    /**
     * Role from the latest key response; loadKey resets it to UNKNOWN before each request, and
     * showRoomInfo uses it only while keyInfo is null.
     */
    private UserRole currentRole = UserRole.UNKNOWN;
    /**
     * Main-thread handler that drives refreshRunnable and runs the access post.
     */
    private Handler handler;

    @Override
    public void promptUnlock(final Robot.Connection connection) {
    }

    @Override
    public void promptLock(final Robot.Connection connection) {
    }

    @Override
    public void onConnected() {
    }

    /**
     * Resets the resend overlay: clears the name, detaches all three button listeners so later
     * taps do nothing, and hides it.
     */
    private void hideInvitePermit() {
        textInvitePermitName.setText("");
        buttonInvitePermitOk.setOnClickListener(null);
        buttonInvitePermitNg.setOnClickListener(null);
        buttonInvitePermitOther.setOnClickListener(null);
        layoutInvitePermit.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravilia);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        setTitle(null);

        // Bound to the main looper, so runnables posted here touch views on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // Views must be bound before the colour filter below and before onResume uses them.
        ButterKnife.bind(this);

        InjectionUtils.injectContext(this);

        // A new bus per activity, so events from another lock screen never reach these fragments.
        eventBus = EventBus.builder().build();

        // MULTIPLY with 0xd0 on each channel scales every colour by 208/255, about 0.82, darkening
        // the room image a little.
        roomImageView.setColorFilter(0xffd0d0d0, PorterDuff.Mode.MULTIPLY);

        Intent intent = getIntent();
        // Fresh launch. A key or Dravilia id that is missing (default -1) or negative, or a missing
        // Dravilia UUID, closes the screen. The return stops the rest of onCreate from running.
        if (null == savedInstanceState) {
            keyId = intent.getLongExtra(EXTRA_KEY_ID, -1);
            if (keyId < 0) {
                Toast.makeText(this, R.string.no_key_id_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            draviliaId = intent.getLongExtra(EXTRA_DRAVILIA_ID, -1);
            if (draviliaId < 0) {
                Toast.makeText(this, R.string.no_dravilia_id_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A Dravilia UUID is required; the Wakarun UUID and the version strings below may be
            // null.
            draviliaUuid = intent.getParcelableExtra(EXTRA_DRAVILIA_UUID);
            if (draviliaUuid == null) {
                Toast.makeText(this, R.string.no_dravilia_uuid_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            draviliaVersion = intent.getStringExtra(EXTRA_DRAVILIA_VERSION);
            wakarunUuid = intent.getParcelableExtra(EXTRA_WAKARUN_UUID);
            wakarunVersion = intent.getStringExtra(EXTRA_WAKARUN_VERSION);
            // May be null, since createIntent leaves the role extra out when none is given.
            userRole = (UserRole) intent.getSerializableExtra(EXTRA_USER_ROLE);
            propertyName = intent.getStringExtra(EXTRA_PROPERTY_NAME);
            imageUri = intent.getParcelableExtra(EXTRA_IMAGE_UR);
        } else {
            // Recreated activity: values come from the saved bundle instead of the intent.
            restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_dravilia, menu);
        // Kept so showSettingsMenu can show the settings item again after a key response.
        this.menu = menu;
        final MenuItem item = menu.findItem(R.id.action_settings);
        settingsMenuItem = item;
        this.menu.setGroupVisible(item.getGroupId(), true);
        settingsMenuItem.setEnabled(true);
        settingsMenuItem.setVisible(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request added to subscriptions so no callback reaches this finished
        // activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Disabling the item blocks a second tap from opening a second settings screen.
            item.setEnabled(false);
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSettings() {
        // Request code 11 is matched in onActivityResult, where result code 9 closes this screen
        // as well.
        startActivityForResult(DraviliaSettingsActivity.createIntent(this, keyId, bluetoothDevice, wakarunUuid, userRole), 11);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the one-second refresh while paused; onResume posts it again.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Also reached after onCreate has run restoreState, so the fields are read from the same
        // bundle twice with the same result.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts on the placeholder; setPagerAdapter ignores this when an adapter is already
        // installed, so a real pager survives the resume.
        setPagerAdapter(PagerAdapterType.DUMMY);
        setupTabs();
        // Draws the header at once from the last key, or from the intent values before any key has
        // arrived.
        if (keyInfo != null) {
            updateKeyInfo(keyInfo);
        } else {
            showRoomInfo(propertyName, currentRole, imageUri);
        }

        // Starts the refresh now; each run reposts itself aligned to the next whole second.
        handler.post(refreshRunnable);
        // The key response then replaces the placeholder with the pager that fits the role.
        loadKey();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the low 16 bits are compared, since the support library puts fragment request data
        // in the higher bits of the code.
        switch (requestCode & 0xffff) {
            case 11: {
                if (resultCode == 9) {
                    finish();
                }
            }
            break;
            // Code 2 is the check-in screen started by loadKey; any result from it closes this
            // screen.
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_KEY_ID, keyId);
        outState.putParcelable(EXTRA_KEY_INFO, keyInfo);
        // The pager type is saved by enum name and read back with valueOf in restoreState.
        outState.putString(EXTRA_USER_TYPE, pagerAdapterType.toString());
        outState.putLong(EXTRA_DRAVILIA_ID, draviliaId);
        outState.putParcelableArrayList(EXTRA_DRAVILIA_USERS, draviliaUsers);
        outState.putParcelable(EXTRA_DRAVILIA_UUID, draviliaUuid);
        // Written under STATE_DRAVILIA_VERSION, the key restoreState reads, not the intent key.
        outState.putString(STATE_DRAVILIA_VERSION, draviliaVersion);
        outState.putParcelable(EXTRA_WAKARUN_UUID, wakarunUuid);
        outState.putString(EXTRA_WAKARUN_VERSION, wakarunVersion);
        // The role goes in as an int from getValue only when set; restoreState treats an absent
        // key as a null role.
        if (userRole != null) {
            outState.putInt(EXTRA_USER_ROLE, userRole.getValue());
        }
        outState.putString(EXTRA_PROPERTY_NAME, propertyName);
        outState.putParcelable(EXTRA_IMAGE_UR, imageUri);
    }

    @Override
    public long getDraviliaId() {
        return draviliaId;
    }

    @Override
    public ArrayList<DraviliaUser> getUsers() {
        return draviliaUsers;
    }

    @Override
    public ArrayList<History> getHistories() {
        return histories;
    }

    @Override
    public Key3 getKey() {
        return keyInfo;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Builds the launch intent. Key id, Dravilia id and Dravilia UUID are checked by onCreate; the
     * property name, role and image URI are added only when present, so onCreate reads null for
     * the ones left out.
     */
    public static Intent createIntent(final Context context, final long keyId, final long draviliaId, final ParcelUuid draviliaUuid, final String draviliaVersion, final ParcelUuid wakarunUuid, final String wakarunVersion, @Nullable final String propertyName, @Nullable final UserRole userRole, @Nullable final Uri imageUri) {
        Intent intent = new Intent(context, DraviliaActivity.class);
        intent.putExtra(EXTRA_KEY_ID, keyId);
        intent.putExtra(EXTRA_DRAVILIA_ID, draviliaId);
        intent.putExtra(EXTRA_DRAVILIA_UUID, draviliaUuid);
        intent.putExtra(EXTRA_DRAVILIA_VERSION, draviliaVersion);
        intent.putExtra(EXTRA_WAKARUN_UUID, wakarunUuid);
        intent.putExtra(EXTRA_WAKARUN_VERSION, wakarunVersion);
        if (!TextUtils.isEmpty(propertyName)) {
            intent.putExtra(EXTRA_PROPERTY_NAME, propertyName);
        }
        if (userRole != null) {
            intent.putExtra(EXTRA_USER_ROLE, userRole);
        }
        if (imageUri != null) {
            intent.putExtra(EXTRA_IMAGE_UR, imageUri);
        }
        return intent;
    }

    /**
     * Holds the subscriptions of the loaders here so onDestroy can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * historiesLoading blocks overlapping page requests; historiesEnded stops paging once a short
     * or empty page arrives, until a reload from offset 0.
     */
    private boolean historiesLoading = false;
    private boolean historiesEnded = false;

    /**
     * Posts the lock state to the server on the main thread and, on success, reloads the history
     * list from its first page so the new access shows up.
     */
    private void postAccessState(boolean scanning) {
        final boolean isUnlock = scanning;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Subscription subscription = robot.postAccesses(draviliaId, isUnlock)
                        .compose(new Observable.Transformer<DraviliaService.PostAccessesResponse, DraviliaService.PostAccessesResponse>() {
                            @Override
                            public Observable<DraviliaService.PostAccessesResponse> call(Observable<DraviliaService.PostAccessesResponse> observable) {
                                // Binding to the activity delivers the result on the main thread
                                // and drops it once the activity is finishing.
                                return AppObservable.bindActivity(DraviliaActivity.this, observable);
                            }
                        })
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostAccessesResponse>(DraviliaActivity.this, "開閉状態更新") {
                            @Override
                            public void onNext(final DraviliaService.PostAccessesResponse postAccessesResponse) {
                                DraviliaActivity.this.loadHistories(0);
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                super.onError(throwable);
                            }
                        });
                subscriptions.add(subscription);
            }
        });
    }

    @Override
    public synchronized void loadHistories(int offset) {
        if (historiesLoading) {
            return;
        }

        if (offset == 0) {
            historiesEnded = false;
        }

        if (historiesEnded) {
            return;
        }
        historiesLoading = true;

        eventBus.post(new ActivityHistoriesReloadStartedEvent());

        Subscription subscription = AppObservable.bindActivity(this, robot.getHistories(draviliaId, offset, 20L))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetHistoriesResponse>(this, "鍵利用履歴取得") {
                    @Override
                    public void onNext(final DraviliaService.GetHistoriesResponse getHistoriesResponse) {
                        super.onNext(getHistoriesResponse);

                        // A response without a list counts as the end of the history.
                        List<History> responseHistories = getHistoriesResponse.getHistories();
                        if (responseHistories == null) {
                            historiesEnded = true;
                            eventBus.post(new ActivityHistoriesReloadFinishedEvent());
                            return;
                        }

                        // Null entries are dropped, so the page size is counted after filtering.
                        final ArrayList<History> histories = new ArrayList<History>(responseHistories.size());
                        for (final History history : responseHistories) {
                            if (history == null) {
                                continue;
                            }
                            histories.add(history);
                        }

                        // A page shorter than 20 means no more pages; for example 7 entries at
                        // offset 40 ends paging, and a later call with offset 60 returns at once.
                        if (histories.size() < 20) {
                            historiesEnded = true;
                        }

                        // The offset decides between appending to the list and replacing it; see
                        // appendHistories.
                        DraviliaActivity.this.appendHistories(histories, offset);
                        eventBus.post(new ActivityHistoriesReloadFinishedEvent());
                    }

                    @Override
                    public void onCompleted() {
                        // Completion or an error clears the in-flight flag.
                        historiesLoading = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        historiesLoading = false;
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void reloadUsers() {
        eventBus.post(new DraviliaUsersReloadStartedEvent());

        Subscription subscription = AppObservable.bindActivity(this, robot.getUsers(draviliaId))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetUsersResponse>(this, "ユーザー取得") {
                    @Override
                    public void onNext(final DraviliaService.GetUsersResponse getUsersResponse) {
                        super.onNext(getUsersResponse);

                        List<DraviliaUser> responseUsers = getUsersResponse.getUsers();
                        // No list in the response leaves the stored users as they were.
                        if (responseUsers == null) {
                            eventBus.post(new DraviliaUsersReloadFinishedEvent());
                            return;
                        }

                        final ArrayList<DraviliaUser> draviliaUsers = new ArrayList<DraviliaUser>(responseUsers.size());
                        for (DraviliaUser user : responseUsers) {
                            if (user == null) {
                                continue;
                            }
                            draviliaUsers.add(user);
                        }
                        DraviliaActivity.this.setUsers(draviliaUsers);
                    }

                    @Override
                    public void onCompleted() {
                        eventBus.post(new DraviliaUsersReloadFinishedEvent());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        eventBus.post(new DraviliaUsersReloadFinishedEvent());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a target that
     * was collected would never receive the bitmap.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            setRoomImage(bitmap);
        }

        @Override
        public void onBitmapFailed(final Drawable drawable) {
            // On failure the bundled cover image is loaded into the same target, so the header
            // still gets a picture.
            Picasso.with(DraviliaActivity.this)
                    .load(R.drawable.cover)
                    .into(picassoTarget);
        }

        @Override
        public void onPrepareLoad(final Drawable drawable) {
        }
    };

    protected void loadKey() {
        // Reset before the request, so until a key arrives showRoomInfo labels the role as
        // UNKNOWN.
        currentRole = UserRole.UNKNOWN;

        String version = draviliaVersion;
        // Without an Dravilia version, no key request is made and the pager stays on the
        // placeholder.
        if (version == null) {
            return;
        }

        Subscription subscription = AppObservable.bindActivity(this, robot.getKey(keyId))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetKeyResponse>(this, "鍵情報取得") {
                    @Override
                    public void onNext(final DraviliaService.GetKeyResponse getKeyResponse) {
                        super.onNext(getKeyResponse);

                        Key3 key = getKeyResponse.getKey();
                        // A response without a key changes nothing and keeps the current pager.
                        if (key == null) {
                            return;
                        }

                        // viewはここで再度構築される
                        currentRole = key.getRole();

                        // A key without a role cannot choose a pager, so the screen closes.
                        if (currentRole == null) {
                            Toast.makeText(DraviliaActivity.this, R.string.failed_to_obtain_role, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }

                        // OWNER and ADMIN get the three-tab pager, GUEST the single home page; any
                        // other role is logged and the screen closes.
                        switch (currentRole) {
                            case OWNER:
                                showSettingsMenu();
                                // fall through
                            case ADMIN:
                                showSettingsMenu();
                                setPagerAdapter(PagerAdapterType.FULL);
                                break;
                            case GUEST:
                                showSettingsMenu();
                                setPagerAdapter(PagerAdapterType.GUEST);
                                break;
                            case UNKNOWN:
                            default:
                                LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "unexpected role: " + String.valueOf(currentRole));
                                Toast.makeText(DraviliaActivity.this, R.string.failed_to_obtain_role, Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                        }

                        try {
                            // A web-view URL in the key options turns on remote mode and opens the
                            // check-in screen with the check-in UUID; request code 2 closes this
                            // screen when that one returns.
                            final Uri under_url = key.getOptions().getWebviewUrl();
                            final ParcelUuid ble_uuid = key.getOptions().getCheckinUuid();
                            if (under_url != null) {
                                checkInEnabled = true;
                                Intent intent = new Intent(DraviliaActivity.this, CheckInOutActivity.class);
                                intent.putExtra("ExtraIsCheckIn", true);
                                intent.putExtra("ExtraEnableBleScan", true);
                                intent.putExtra("ExtraWebViewUrl", under_url.toString());
                                intent.putExtra("ExtraBleUuid", ble_uuid);
                                startActivityForResult(intent, 2);
                            }
                        } catch (Exception e) {
                        }
                        // Stores the key, redraws the header and notifies fragments through
                        // DraviliaInfoChangedEvent.
                        updateKeyInfo(key);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Redraws the key info about once per second while the activity is not finishing; the chain
     * stops when onPause removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            if (keyInfo != null) {
                DraviliaActivity.this.updateKeyInfo(keyInfo);
            }

            // Delay to the next whole second: at a clock reading ending in 250 ms the wait is 750
            // ms, so ticks line up on second boundaries.
            long interval = 1000 - System.currentTimeMillis() % 1000;
            handler.postDelayed(this, interval);
        }
    };

    /**
     * Installs the pager for type and attaches the tab strip. Rebuilding the same type is skipped,
     * and the placeholder never replaces an installed adapter.
     */
    private void setPagerAdapter(PagerAdapterType type) {
        if (type == pagerAdapterType) {
            return;
        }
        if (type == PagerAdapterType.DUMMY && pagerView.getAdapter() != null) {
            return;
        }
        // Recorded before building, so onSaveInstanceState saves the type that is now showing.
        pagerAdapterType = type;
        PagerAdapter pagerAdapter;
        switch (type) {
            case FULL:
                pagerAdapter = new DraviliaPagerAdapter(this, getSupportFragmentManager(), draviliaId, draviliaUuid, bluetoothDevice, draviliaVersion, wakarunUuid, wakarunVersion, userRole);
                break;
            case GUEST:
                pagerAdapter = new DraviliaPagerAdapterForGuest(getSupportFragmentManager(), draviliaId, draviliaUuid, bluetoothDevice, draviliaVersion, wakarunUuid, wakarunVersion, userRole);
                break;
            case DUMMY:
                pagerAdapter = new DummyPagerAdapter(getSupportFragmentManager());
                break;
            default:
                return;
        }
        pagerView.setAdapter(pagerAdapter);
        tabView.setViewPager(pagerView);
        // Tabs are hidden for a one-page pager; with several pages the home page at position 1 is
        // selected.
        if (pagerAdapter.getCount() <= 1) {
            tabView.setVisibility(View.INVISIBLE);
        } else {
            tabView.setVisibility(View.VISIBLE);
            pagerView.setCurrentItem(1);
        }
    }

    /**
     * Keeps key as the current key and shows its property name, role and image; a key without a
     * property shows an empty name and the cover image.
     */
    private void updateKeyInfo(final Key3 key) {
        keyInfo = key;
        Property2 property = key.getProperty();
        String name = property == null ? "" : property.getName();
        Uri uri = property == null ? null : property.getImageUrl();
        showRoomInfo(name, key.getRole(), uri);
        eventBus.post(new DraviliaInfoChangedEvent());

    }

    /**
     * Fills the header: name, a role label that stays empty for a null role, and the room image,
     * with the bundled cover used when the URI is null or empty.
     */
    private void showRoomInfo(final String propertyName, final UserRole role, final Uri imageUri) {
        final Resources resources = getResources();
        roomNameView.setText(propertyName);
        String roleLabel = "";
        if (role != null) {
            switch (role) {
                case OWNER:
                    roleLabel = resources.getString(R.string.role_label_owner);
                    break;
                case ADMIN:
                    roleLabel = resources.getString(R.string.role_label_admin);
                    break;
                case GUEST:
                    roleLabel = resources.getString(R.string.role_label_guest);
                    break;
                // UNKNOWN has no label; it is logged and the label stays empty.
                case UNKNOWN:
                default:
                    LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "invalid role(" + role + ") found.");
                    break;
            }
        }
        privilegeLevelView.setText(roleLabel);

        if (imageUri == null || TextUtils.isEmpty(imageUri.toString())) {
            Picasso.with(this)
                    .load(R.drawable.cover)
                    .into(picassoTarget);
        } else {
            Picasso.with(this)
                    .load(imageUri)
                    .into(picassoTarget);
        }
    }

    private void setUsers(final ArrayList<DraviliaUser> users) {
        draviliaUsers = users;
        eventBus.post(new DraviliaUsersChangedEvent());
    }

    /**
     * Appends when the stored list ends exactly at offset, otherwise replaces it. With 20 stored,
     * offset 20 appends to 40; offset 0 or a gap such as offset 40 replaces the list with the new
     * page.
     */
    private void appendHistories(final ArrayList<History> appendingHistories, final int offset) {
        if (histories == null || histories.size() != offset) {
            histories = appendingHistories;
        } else {
            for (final History history : appendingHistories) {
                histories.add(history);
            }
        }
        eventBus.post(new ActivityHistoriesChangedEvent());
    }

    private void restoreState(@NonNull final Bundle savedInstanceState) {
        // Every value written in onSaveInstanceState is read back here under the same key.
        keyId = savedInstanceState.getLong(EXTRA_KEY_ID);
        keyInfo = savedInstanceState.getParcelable(EXTRA_KEY_INFO);
        // An absent pager type restores as the placeholder.
        if (savedInstanceState.getString(EXTRA_USER_TYPE) == null) {
            pagerAdapterType = PagerAdapterType.DUMMY;
        } else {
            pagerAdapterType = PagerAdapterType.valueOf(savedInstanceState.getString(EXTRA_USER_TYPE));
        }
        draviliaId = savedInstanceState.getLong(EXTRA_DRAVILIA_ID);
        draviliaUsers = savedInstanceState.getParcelableArrayList(EXTRA_DRAVILIA_USERS);
        draviliaUuid = savedInstanceState.getParcelable(EXTRA_DRAVILIA_UUID);
        draviliaVersion = savedInstanceState.getString(STATE_DRAVILIA_VERSION);
        wakarunUuid = savedInstanceState.getParcelable(EXTRA_WAKARUN_UUID);
        wakarunVersion = savedInstanceState.getString(EXTRA_WAKARUN_VERSION);
        // The role is rebuilt with fromValue only when its key was saved; otherwise it stays null.
        userRole = savedInstanceState.containsKey(EXTRA_USER_ROLE) ? UserRole.fromValue(savedInstanceState.getInt(EXTRA_USER_ROLE)) : null;
        propertyName = savedInstanceState.getString(EXTRA_PROPERTY_NAME);
        imageUri = savedInstanceState.getParcelable(EXTRA_IMAGE_UR);
    }

    @Override
    public void setDevice(final BluetoothDevice device) {
        bluetoothDevice = device;
    }

    /**
     * Reads the tab colours and links page scrolling to the background blur and the tab text
     * colour.
     */
    private void setupTabs() {
        Resources resources = getResources();
        activeTabColor = resources.getColor(R.color.dravilia_tab_text_color_light);
        inactiveTabColor = resources.getColor(R.color.dravilia_tab_text_color_dark);

        tabView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                float offset;
                // The blurred background is fully shown on the home page and fades toward the side
                // tabs. At position 0 with offset 0.3 alpha is 0.3; at position 1 with offset 0.25
                // it is 0.75; from position 2 it is 0.
                if (pagerView.getAdapter().getCount() > 1) {
                    if (position == 0) {
                        offset = positionOffset;
                    } else if (position == 1) {
                        offset = 1 - positionOffset;
                    } else {
                        offset = 0;
                    }
                    offset = Math.max(0, Math.min(offset, 1));
                } else {
                    offset = 1;
                }
                blurredBackgroundView.setAlpha(offset);
            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                int textColor;
                // Only the home page gets the active colour, for both the tab text and the
                // indicator.
                if (position == 1) {
                    textColor = activeTabColor;
                } else {
                    textColor = inactiveTabColor;
                }
                tabView.setTextColor(textColor);
                tabView.setIndicatorColor(textColor);
            }
        });
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu and its settings item.
     */
    private void showSettingsMenu() {
        if (menu != null && settingsMenuItem != null) {
            menu.setGroupVisible(settingsMenuItem.getGroupId(), true);
            settingsMenuItem.setEnabled(true);
            settingsMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean isRemoteMode() {
        // True once a key with a web-view URL has been received.
        return checkInEnabled;
    }

    @Override
    public void setScanning(final boolean scanning) {
        // The scanning flag is sent to the server as the unlock state.
        postAccessState(scanning);
    }

    @Override
    public void hideDescription() {
    }

    @Override
    public void shareInviteVia(final DraviliaKeyListFragment fragment, final InviteUserDialogFragment.InviteType inviteType) {
        // After the tutorial has been shown once, the chosen invite type goes straight to the
        // fragment.
        if (inviteTutorialShown) {
            fragment.onInviteTypeChosen(inviteType);
            return;
        }
        // First invite: the tutorial overlay is raised over the pager, and the choice reaches the
        // fragment only after the OK tap.
        layoutInviteTutorial.setVisibility(View.VISIBLE);
        layoutInviteTutorial.bringToFront();
        buttonInviteTutorialOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                buttonInviteTutorialOk.setOnClickListener(null);
                layoutInviteTutorial.setVisibility(View.INVISIBLE);
                fragment.onInviteTypeChosen(inviteType);
            }
        });
        // Set when the overlay is shown, not when OK is tapped, so later calls skip the tutorial
        // even if it is still open.
        inviteTutorialShown = true;
    }

    @Override
    public void resendInvitation(final long requestKeyId, final String userName) {
        // Shows the resend overlay for one key request; each button first clears and hides the
        // overlay, then accepts, rejects or just closes.
        textInvitePermitName.setText(userName);
        layoutInvitePermit.setVisibility(View.VISIBLE);
        layoutInvitePermit.bringToFront();
        buttonInvitePermitOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideInvitePermit();
                confirmRequestKey(requestKeyId, userName);
            }
        });
        buttonInvitePermitNg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideInvitePermit();
                rejectRequestKey(requestKeyId, userName);
            }
        });
        buttonInvitePermitOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideInvitePermit();
            }
        });
    }

    /**
     * Accepts a key request; on an authenticated response a dialog names the user, and its
     * negative button reloads the user list.
     */
    public void confirmRequestKey(final long requestKeyId, final String userName) {
        robot.putConfirmRequestKey(requestKeyId)
                .compose(ObservableUtils.fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PutConfirmRequestKeyResponse>(this, "鍵発行リクエスト承認") {
                    @Override
                    public void onNext(final DraviliaService.PutConfirmRequestKeyResponse putConfirmRequestKeyResponse) {
                        super.onNext(putConfirmRequestKeyResponse);
                        if (putConfirmRequestKeyResponse.isAuthenticated()) {
                            ConfirmRequestKeyDialogFragment dialog = ConfirmRequestKeyDialogFragment.newInstance(userName);
                            dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    reloadUsers();
                                }
                            });
                            dialog.show(getFragmentManager(), "confirm");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Rejects a key request; on an authenticated response a toast is shown and the user list is
     * reloaded.
     */
    public void rejectRequestKey(final long requestKeyId, final String userName) {
        robot.deleteRequestKey(requestKeyId)
                .compose(ObservableUtils.fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteRequestKeyResponse>(this, "鍵発行リクエスト拒否") {
                    @Override
                    public void onNext(final DraviliaService.DeleteRequestKeyResponse deleteRequestKeyResponse) {
                        super.onNext(deleteRequestKeyResponse);
                        if (deleteRequestKeyResponse.isAuthenticated()) {
                            Toast.makeText(DraviliaActivity.this, R.string.invite_delete_message, Toast.LENGTH_SHORT).show();
                            reloadUsers();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Sets the room image and builds the blurred header background from it; the same bitmap object
     * given twice is ignored, and null clears the background.
     */
    private void setRoomImage(final Bitmap bitmap) {
        if (roomBitmap == bitmap) {
            return;
        }
        roomBitmap = bitmap;
        roomImageView.setImageBitmap(bitmap);
        if (bitmap == null) {
            blurredBackgroundView.setBackground(null);
        } else {
            // Blurring works on a copy produced by BitmapUtils with 180 as the size argument, so
            // the full-size bitmap is not processed.
            Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, 180);
            Bitmap blurredBitmap = BitmapUtils.blurBitmap(this, scaledBitmap);
            Canvas canvas = new Canvas(blurredBitmap);
            // The same 0xd0 multiply as the room image darkens the blurred copy to match.
            canvas.drawColor(0xffd0d0d0, PorterDuff.Mode.MULTIPLY);
            Drawable blurredBitmapDrawable = new BitmapDrawable(getResources(), blurredBitmap);

            Palette palette = Palette.generate(scaledBitmap);
            // The palette's muted colour, or mid grey when none is found, is screen-blended over
            // the blur to tint it.
            int backgroundColor = palette.getMutedColor(0xff808080);
            blurredBitmapDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SCREEN);

            blurredBackgroundView.setBackground(blurredBitmapDrawable);
            // Recycled only after the blur and the palette have been built from it.
            scaledBitmap.recycle();
        }
    }
}
