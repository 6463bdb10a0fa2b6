/*
 * The main screen: a three-page pager holding the list, the notifications and the settings, with
 * an icon tab strip and a numeric badge per tab. On creation it checks the access token to get the
 * signed-in user and announces the change on an event bus private to this activity, which
 * fragments reach through the callback getters. Each resume binds the BLE service, reloads
 * notifications and the list, and each pause unbinds the service. Marking a notification read
 * sends one request per id, then updates the cached list, posts an event and recounts the
 * notifications badge. All Rx subscriptions share one composite that is cleared in onDestroy.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Notification;
import com.dravilia.data.model.User;
import com.dravilia.service.BLEService;
import com.dravilia.util.LogUtils;
import com.dravilia.util.NotificationUtils;
import com.dravilia.util.PermissionUtils;
import com.astuetz.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MainActivity extends BaseActionBarActivity implements
        DraviliaListFragment.DraviliaListFragmentCallback,
        SettingsFragment.SettingsFragmentCallback,
        ServiceConnection,
        NotificationFragment.NotificationCallbacks {

    /**
     * Marker event with no payload; listeners read the new profile back through getCurrentUser.
     */
    public static final class UserProfileChangedEvent {

    }

    @BindView(R.id.pager)
    ViewPager pagerView;

    @BindView(R.id.pager_tab)
    PagerSlidingTabStrip pagerTabView;

    /**
     * Badge index matches page index, so index 1 is the notifications badge that
     * updateNotificationBadge writes.
     */
    @BindViews(value = {R.id.tab_badge1, R.id.tab_badge2, R.id.tab_badge3})
    TextView[] tabBadgeView;

    @Inject
    Robot robot;

    /**
     * Null until validateAccessToken returns a user or a saved state restores one; openSetup and
     * openSetup2 refuse to start while it is null.
     */
    private User user;

    /**
     * Set in onServiceConnected and cleared on disconnect and in onDestroy; sendMessageToService
     * relies on it being set.
     */
    private Messenger serviceMessenger;

    private SettingsFragment settingsFragment;

    private DraviliaListFragment draviliaListFragment;

    private NotificationFragment notificationFragment;

    /**
     * Null until onCreateOptionsMenu runs, which is why the page listener checks it before
     * toggling the add item.
     */
    private Menu optionsMenu;

    /**
     * A separate bus built per activity rather than the default one, so only code holding this
     * activity's getEventBus or getEventBus2 sees its events.
     */
    private final EventBus eventBus = EventBus.builder().build();

    /**
     * Collects every request started here so that onDestroy can unsubscribe them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    // 既読化リクエスト中の通知ID
    private HashSet<Long> pendingReadIds = new HashSet<>();

    /**
     * Reloads only while the list tab is current. draviliaListFragment stays null until the pager
     * first asks for page 0.
     */
    private void refreshDraviliaList() {
        if (pagerView.getCurrentItem() == 0 && draviliaListFragment != null) {
            draviliaListFragment.refreshList(false);
        }
    }

    private void loadUserProfile() {
        // bindActivity ties the request to this activity, so results arrive on the main thread and
        // are dropped once the activity is finishing.
        Subscription subscription = robot.validateAccessToken()
                .compose(new Observable.Transformer<DraviliaService.PostValidateAccessTokenResponse, DraviliaService.PostValidateAccessTokenResponse>() {
                    @Override
                    public Observable<DraviliaService.PostValidateAccessTokenResponse> call(Observable<DraviliaService.PostValidateAccessTokenResponse> observable) {
                        return AppObservable.bindActivity(MainActivity.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostValidateAccessTokenResponse>(this, "ログインユーザー情報取得") {
                    @Override
                    public void onNext(DraviliaService.PostValidateAccessTokenResponse response) {
                        super.onNext(response);

                        User newUser = response.getUser();
                        // A response without a user leaves the previous user in place and only
                        // logs and shows a toast.
                        if (newUser == null) {
                            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia", "user of login response is null.");
                            Toast.makeText(MainActivity.this, R.string.failed_to_get_profile_info, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The field is set before the event is posted so listeners calling
                        // getCurrentUser already see the new profile.
                        user = newUser;
                        eventBus.post(new MainActivity.UserProfileChangedEvent());

                        // Dravilia/Dravilia Proが登録可能な場合は、Akerun一覧を表示する
                        if (robot.isAddDraviliaEnabled() || robot.isAddDraviliaProEnabled()) {
                            pagerView.setCurrentItem(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        // Registered so the request is cancelled by subscriptions.clear in onDestroy.
        subscriptions.add(subscription);
    }

    /**
     * Opens the first setup flow with the user's full name under the "user_name" extra; needs the
     * profile to be loaded.
     */
    private void openSetup() {
        if (user == null) {
            Toast.makeText(this, R.string.failed_to_get_profile_info, Toast.LENGTH_SHORT).show();
            return;
        }
        String userName = user.getFullName();
        Intent intent = new Intent(this, ActivitySetup.class);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }

    /**
     * Same as openSetup but starts ActivitySetup2.
     */
    private void openSetup2() {
        if (user == null) {
            Toast.makeText(this, R.string.failed_to_get_profile_info, Toast.LENGTH_SHORT).show();
            return;
        }
        String userName = user.getFullName();
        Intent intent = new Intent(this, ActivitySetup2.class);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }

    /**
     * Maps the chosen row to an action: row 0 opens ActivitySetup2, row 1 opens ActivitySetup, and
     * any other row opens the compatibility page, so the order of R.array.add_menu_items must
     * match.
     */
    private void showAddDialog() {
        AddDialogFragment fragment = AddDialogFragment.newInstance();
        fragment.setDelegate(new AddDialogFragment.AddDialogFragmentDelegate() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    openSetup2();
                } else if (position == 1) {
                    openSetup();
                } else {
                    openCompatibilityCheck();
                }
            }
        });
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    private void openCompatibilityCheck() {
        // The address comes from a string resource and is handed to whatever app handles
        // ACTION_VIEW.
        Uri uri = Uri.parse(getString(R.string.url_check_compatibility));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Counts unread items in the cached list; with 5 cached and 2 read, the badge shows 3 and is
     * made visible.
     */
    private void updateNotificationBadge() {
        int notreadCount = 0;
        List<Notification> notifications = robot.getCachedNotifications();
        for (Notification notification : notifications) {
            if (!notification.isRead()) {
                notreadCount++;
            }
        }
        updateTabBadge(1, notreadCount);
    }

    @Override
    public boolean shouldScrollAfterLoad() {
        // True only on the notifications page; the null check covers calls made before ButterKnife
        // has bound the pager.
        return pagerView != null && pagerView.getCurrentItem() == 1;
    }

    public void bindBleService() {
        Intent intent = new Intent(this, BLEService.class);
        // BIND_AUTO_CREATE starts the service if needed; each call from onResume is matched by
        // unbindBleService in onPause.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        unbindService(this);
    }

    public void sendMessageToService() {
        try {
            // Sends a message with what code 3 and no target handler through the bound service's
            // messenger.
            serviceMessenger.send(Message.obtain(null, 3));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public EventBus getEventBus2() {
        return eventBus;
    }

    @Override
    public void onRefreshRequested() {
        // Pending read ids are dropped so that items can be marked again against the freshly
        // loaded list.
        pendingReadIds.clear();
        eventBus.post(new DraviliaActivity.NotificationsReloadStartedEvent());
        // The started event is posted before the request and the finished event, carrying the
        // success flag, after it; the badge is recounted only after the result arrives.
        Subscription s = Robot.subscribeNotifications(this, robot, new Robot.OnGetNotificationsListener() {
            @Override
            public void onGetResult(boolean success) {
                eventBus.post(new DraviliaActivity.NotificationsReloadFinishedEvent(success));
                updateNotificationBadge();
            }
        });
        subscriptions.add(s);
    }

    @Override
    public void onUserUpdated() {
        loadUserProfile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind must come before any use of pagerView, pagerTabView or tabBadgeView
        // below, since they stay null until bound.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.tabbar_key_list);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);

        getResources();
        final MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        pagerView.setAdapter(adapter);
        // A limit of 2 on each side of the current page keeps all three pages alive at once.
        pagerView.setOffscreenPageLimit(2);
        pagerTabView.setViewPager(pagerView);
        pagerTabView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // Akerun一覧タブに切り替わったらリストを再読み込みする
                if (position != adapter.getCurrentPosition() && position == 0) {
                    adapter.reloadFirstTab();
                    adapter.setCurrentPosition(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Sets the toolbar title for the selected page; only the list page shows the add
                // menu item.
                switch (position) {
                    case 0:
                        // DraviliaListFragmentを表示にする
                        getSupportActionBar().setTitle(R.string.tabbar_key_list);
                        if (optionsMenu != null) {
                            MenuItem item = optionsMenu.findItem(R.id.menu_add);
                            item.setVisible(true);
                        }
                        break;
                    case 1:
                        // NotificationFragmentを表示にする
                        getSupportActionBar().setTitle(R.string.tabbar_notifications);
                        if (optionsMenu != null) {
                            MenuItem item = optionsMenu.findItem(R.id.menu_add);
                            item.setVisible(false);
                        }
                        break;
                    case 2:
                        // SettingsFragmentを表示にする
                        getSupportActionBar().setTitle(R.string.tabbar_settings);
                        if (optionsMenu != null) {
                            MenuItem item = optionsMenu.findItem(R.id.menu_add);
                            item.setVisible(false);
                        }
                        break;
                }

                // This is skipped when onPageScrolled has already recorded page 0, so a swipe to
                // the list reloads it once, not twice.
                if (position != adapter.getCurrentPosition() && position == 0) {
                    adapter.reloadFirstTab();
                }

                // Entering the notifications page from another page redraws its adapter.
                if (position != adapter.getCurrentPosition() && position == 1) {
                    adapter.reloadNotificationTab();
                }

                // Recorded last, so the checks above compare against the previous page.
                adapter.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        if (savedInstanceState != null) {
            // Uses the same "user_profile" key that onSaveInstanceState writes.
            user = savedInstanceState.getParcelable("user_profile");
        }


        // Both branches open the list page; the only difference is whether the profile is fetched
        // again.
        if (user == null) {
            // ユーザプロファイルが取れていなければAPIから取得する
            pagerView.setCurrentItem(0);
            loadUserProfile();
        } else {
            // すでにユーザプロファイルが取得できていれば一覧タブを表示するだけ
            pagerView.setCurrentItem(0);
        }

        // Every badge starts at 0, which leaves it hidden until a count arrives.
        for (int i = 0; i < tabBadgeView.length; i++) {
            updateTabBadge(i, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the page listener can show or hide the add item later.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_dravilia_list, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clear unsubscribes every pending request so no callback touches the destroyed activity.
        subscriptions.clear();
        serviceMessenger = null;
        optionsMenu = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add item opens the add dialog; any other item goes to the superclass.
        if (id == R.id.menu_add) {
            showAddDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Matches the bindBleService call in onResume.
        unbindBleService();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Location permission is checked before the BLE service is bound.
        PermissionUtils.checkLocationPermission(this);

        bindBleService();

        // Every return to the foreground reloads notifications and, when the list page is showing,
        // the list.
        onRefreshRequested();

        refreshDraviliaList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The profile is saved so a recreated activity can skip the network fetch.
        outState.putParcelable("user_profile", user);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Timber.d("onServiceConnected", new Object[0]);
        // Wraps the binder so sendMessageToService can post messages to the service.
        serviceMessenger = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Timber.d("onServiceDisconnected", new Object[0]);
        serviceMessenger = null;
    }

    /**
     * The delegate is not kept in the arguments, so a dialog recreated by the fragment manager has
     * none and a tap on a row only dismisses it.
     */
    public static class AddDialogFragment extends DialogFragment {

        public interface AddDialogFragmentDelegate {
            void onItemSelected(int position);
        }

        private AddDialogFragmentDelegate delegate;

        public static AddDialogFragment newInstance() {

            Bundle args = new Bundle();

            AddDialogFragment fragment = new AddDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public void setDelegate(AddDialogFragmentDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // which is the tapped row's index in R.array.add_menu_items and is passed on
            // unchanged; the negative button only dismisses.
            return new AlertDialog.Builder(getActivity())
                    .setItems(R.array.add_menu_items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (delegate != null) {
                                delegate.onItemSelected(which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
    }

    /**
     * index must be 0 to 2; the text is always set, and INVISIBLE hides a zero count while keeping
     * its space in the layout.
     */
    private void updateTabBadge(int index, int count) {
        tabBadgeView[index].setText(String.format("%d", count));
        if (count > 0) {
            tabBadgeView[index].setVisibility(View.VISIBLE);
        } else {
            tabBadgeView[index].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoggedOut() {
        // Messages the BLE service first, then removes every notification posted by the app.
        sendMessageToService();
        NotificationUtils.cancelAllNotifications(this);
    }

    @Override
    public User getCurrentUser() {
        return user;
    }

    @Override
    public List<Notification> getNotifications() {
        return robot.getCachedNotifications();
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public synchronized void markNotificationRead(final long id) {
        // Ignored unless the notifications page is showing, so items seen only on offscreen pages
        // stay unread.
        if (pagerView == null || pagerView.getCurrentItem() != 1) {
            return;
        }

        // Blocks duplicates: two calls for id 42 before the reply send only one request.
        if (pendingReadIds.contains(id)) {
            return;
        }

        pendingReadIds.add(id);

        // The request asks for the read status code; the listener runs with the returned id
        // whatever the outcome.
        Robot.subscribePutNotifications(this, robot, id, Notification.TypeNotificationStatus.read.getCode(), new Robot.OnPutNotificationsListener() {
            @Override
            public void onPutResult(long notificationId, boolean success) {
                try {
                    List<Notification> notifications = robot.getCachedNotifications();
                    for (Notification notification : notifications) {
                        // Only the first cached item with a matching id is changed; the whole list
                        // is saved again and a read event carrying that id is posted.
                        if (notification.getId() == notificationId) {
                            notification.markAsRead();
                            robot.saveNotifications(notifications);
                            eventBus.post(new DraviliaActivity.NotificationsReadEvent(notificationId));
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removed after the try block, even if the lookup threw, so a later call can send
                // the request again; the badge is then recounted.
                pendingReadIds.remove(notificationId);
                updateNotificationBadge();
            }
        });
    }


    /**
     * Serves exactly three pages and keeps the created fragments in the activity's fields, so
     * getItem returns the same instance each time.
     */
    private final class MainPagerAdapter extends FragmentPagerAdapter {

        private final Drawable[] tabIcons;

        private final String[] tabTitles;

        /**
         * -1 means no page has been recorded yet, so the first move to page 0 or 1 counts as a
         * change.
         */
        private int currentPosition = -1;

        public MainPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            Resources resources = context.getResources();

            tabTitles = resources.getStringArray(R.array.main_tab_titles);
            // getItem and tabIcons handle exactly three positions, so any other number of titles
            // fails at once.
            if (tabTitles.length != 3) {
                throw new RuntimeException("length of tibTitles must be 3");
            }

            tabIcons = new Drawable[]{
                    loadTabIcon(resources, R.drawable.ico_keys__on),
                    loadTabIcon(resources, R.drawable.ico_notifications__on),
                    loadTabIcon(resources, R.drawable.ico_settings__on),
            };
        }

        private Drawable loadTabIcon(Resources resources, @DrawableRes int resId) {
            Drawable drawable = resources.getDrawable(resId);
            if (drawable != null) {
                // ImageSpan draws with the drawable's bounds, so they are set to the intrinsic
                // size here or the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }

        @Override
        public Fragment getItem(int position) {
            int i = position;
            if (pagerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // Mirrors the index in right-to-left layouts: with 3 pages, position 0 becomes 2
                // (settings) and 2 becomes 0.
                i = getCount() - position - 1;
            }
            switch (i) {
                case 0:
                    if (draviliaListFragment == null) {
                        draviliaListFragment = DraviliaListFragment.newInstance();
                    }
                    return draviliaListFragment;
                case 1:
                    if (notificationFragment == null) {
                        notificationFragment = NotificationFragment.newInstance();
                    }
                    return notificationFragment;
                case 2:
                    if (settingsFragment == null) {
                        settingsFragment = SettingsFragment.newInstance();
                    }
                    return settingsFragment;
                default:
                    throw new RuntimeException("invalid position: " + i);
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == pagerView.getCurrentItem()) {

            }
            // Uses the same right-to-left mirroring as getItem, so each icon matches its fragment.
            int i = position;
            if (pagerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                i = getCount() - position - 1;
            }
            Drawable drawable = tabIcons[i];

            // タイトル文字列の代わりにアイコンを表示する
            String s = " # ";
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            int index = s.indexOf('#');
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // The '#' at index 1 of " # " is replaced by the icon, so the tab shows the icon with
            // a space on either side.
            builder.setSpan(imageSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public void reloadFirstTab() {
            // Goes through getItem, so the fragment is created if it does not exist yet; the
            // instanceof check skips the refresh when the page returned is not the list.
            Fragment fragment = getItem(0);
            if (fragment == null) {
                return;
            }
            if (fragment instanceof DraviliaListFragment) {
                ((DraviliaListFragment) fragment).refreshList(false);
            }
        }

        public void reloadNotificationTab() {
            // Same lookup as reloadFirstTab, refreshing the notification adapter only when page 1
            // resolves to the notification fragment.
            Fragment fragment = getItem(1);
            if (fragment == null) {
                return;
            }
            if (fragment instanceof NotificationFragment) {
                ((NotificationFragment) fragment).refreshAdapter();
            }
        }

    }

}
