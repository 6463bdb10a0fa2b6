/*
 * Shows the user's keys as a grouped, swipeable list and sends taps, long presses and swipes on to
 * setup, firmware update, unlock and detail screens. refreshList fetches the keys through Robot,
 * buildEntryList sorts them into headed groups, and DraviliaListAdapter binds headers and rows and
 * calls back into the anonymous OnRecyclerListener built in onCreateView. The static selectedItem
 * carries the tapped Pro row through the key check, firmware update, auto setup and dialog steps,
 * whose results come back through onActivityResult by request code. Message dialogs report their
 * buttons through the same path via setTargetFragment. All Rx work shares one
 * CompositeSubscription, which refreshList clears before each fetch.
 */
package com.dravilia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.DraviliaApplication;
import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia2V2;
import com.dravilia.data.model.DraviliaInfoItem;
import com.dravilia.data.model.DfuNotification;
import com.dravilia.data.model.GeofenceStatus;
import com.dravilia.data.model.Key2V2;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.Property2V2;
import com.dravilia.data.model.User;
import com.dravilia.data.model.UserRole;
import com.dravilia.data.model.WakarunV2;
import com.dravilia.service.BLEService;
import com.dravilia.ui.widget.FixedRecyclerView;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.AnalyticsUtils;
import com.dravilia.util.DateUtils;
import com.dravilia.util.DfuNotificationUtils;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.StorageUtils;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * アケルンの一覧画面
 */
public class DraviliaListFragment extends Fragment implements ServiceConnection {
  /**
   * The host activity must implement DraviliaListFragmentCallback, because onAttach casts it without
   * a check. The fragment also serves as the ServiceConnection for BLEService: it binds in
   * onResume, unbinds in onPause, and holds a Messenger only while connected.
   */
  @BindView(R.id.add_compat)
  FloatingActionButton addCompat;
  @BindView(R.id.add_dravilia)
  FloatingActionButton addDravilia;
  @BindView(R.id.add_dravilia_pro)
  FloatingActionButton addDraviliaPro;
  @BindView(R.id.add_button)
  FloatingActionButton addButton;
  @BindView(R.id.room_list)
  FixedRecyclerView roomList;
  @BindView(R.id.refresh)
  SwipeRefreshLayout refreshView;

  @BindView(R.id.key_empty)
  RelativeLayout emptyView;

  @Inject
  Robot robot;

  /**
   * True while the secondary buttons are fanned out. animateFabs adds margins on open and
   * subtracts them on close, so this flag has to match the buttons' real state, or the margins
   * drift by one step on every mismatched call.
   */
  private boolean fabMenuOpen = false;
  private Animation showAddDraviliaAnimation = null;
  private Animation hideAddDraviliaAnimation = null;
  private Animation showAddDraviliaProAnimation = null;
  private Animation hideAddDraviliaProAnimation = null;
  private Animation showAddCompatAnimation = null;
  private Animation hideAddCompatAnimation = null;
  /**
   * When true, the next successful refresh opens the first key whose geofence status is inside,
   * then resets the flag.
   */
  private boolean pendingGeofenceCheck = false;
  /**
   * Key picked from the long-press menu, kept until the confirm dialog answers through request
   * code 2. Both values go into the saved state, so a recreated fragment still deletes the right
   * key. -1 means nothing was picked.
   */
  private long deleteId = -1;
  private String deleteModel = "";
  /**
   * Wall-clock millis of the last refresh that got past the throttle in refreshList.
   */
  private long lastRefreshTime;
  /**
   * Runs the delayed resume refresh, the delayed swipe close, the geofence open and the image
   * upload on the thread that created the fragment.
   */
  private Handler handler = new Handler();
  private DraviliaListAdapter adapter;
  /**
   * Set from outside this class to force one immediate refresh on the next onResume, which resets
   * it.
   */
  public static boolean refreshOnResume;
  private Unbinder unbinder;
  /**
   * Static so the static adapter's swipe listener can read them. They are filled in onCreateView
   * before any row can be swiped.
   */
  private static String unlockMenuText;
  private static String overtimeMenuText;
  /**
   * Holds every request this fragment starts. refreshList clears it before each fetch and
   * onDestroy clears it at the end. Clearing unsubscribes all members, so a refresh also cancels a
   * key check, delete or upload still in flight.
   */
  final CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Static so that FwUpdateDialogFragment, a static nested class, and the setup steps run after an
   * activity result can reach the Pro row last tapped. It is only set in onItemClick, so it is
   * null until a Pro row has been tapped in this process.
   */
  static DraviliaItem selectedItem;

  /**
   * Non-null only between onServiceConnected and either onServiceDisconnected or onDestroyView.
   * sendMessageToService checks it before sending.
   */
  private Messenger serviceMessenger;

  private DraviliaListFragmentCallback callback;

  /**
   * Set after a swipe opens UnlockActivity, so the resume on returning does not queue the delayed
   * refresh. The next onResume resets it.
   */
  private boolean skipNextResumeRefresh;

  /**
   * Each of the three secondary buttons closes the menu first, so the margins added on open are
   * taken off again before the next screen starts.
   */
  @OnClick(R.id.add_dravilia)
  void onAddDraviliaClicked() {
    fabMenuOpen = false;
    animateFabs(false);
    startSetupActivity();
  }

  @OnClick(R.id.add_dravilia_pro)
  void onAddDraviliaProClicked() {
    fabMenuOpen = false;
    animateFabs(false);
    startSetup2Activity();
  }

  @OnClick(R.id.add_button)
  void onAddButtonClicked() {
    // XOR with true flips the flag: a closed menu (false) opens, and an open one closes.
    fabMenuOpen ^= true;
    animateFabs(fabMenuOpen);
  }

  @OnClick(R.id.add_compat)
  void onAddCompatClicked() {
    fabMenuOpen = false;
    animateFabs(false);
    // Opens the compatibility page from the string resource in whatever app handles ACTION_VIEW
    // for that URI.
    Uri uri = Uri.parse(getString(R.string.url_check_compatibility));
    startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }

  public interface DraviliaListFragmentCallback {
    User getCurrentUser();
  }

  public static DraviliaListFragment newInstance() {
    return new DraviliaListFragment();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    callback = (DraviliaListFragmentCallback) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dravilia_list, container, false);
    // Views must be bound before anything below touches them. The unbinder is kept so
    // onDestroyView can release them.
    unbinder = ButterKnife.bind(this, view);
    // Injection runs before the adapter is built because the adapter receives robot, and the
    // routing in the listener reads it too.
    InjectionUtils.injectFragment(this);

    // The six animations are reloaded on each view creation and are used only by animateFabs.
    showAddDraviliaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_add_dravilia);
    hideAddDraviliaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_add_dravilia);
    showAddDraviliaProAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_add_dravilia_pro);
    hideAddDraviliaProAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_add_dravilia_pro);
    showAddCompatAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_add_compat);
    hideAddCompatAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_add_compat);

    refreshView.setColorSchemeResources(R.color.refresh_arrow_color);
    refreshView.setOnRefreshListener(refreshListener);

    roomList.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new DraviliaListAdapter(getContext(), inflater, robot, new OnRecyclerListener() {
      @Override
      public void onItemClick(View v, final DraviliaItem item) {
        // Routing for Pro rows. A row not yet set up, tapped by an owner or admin, first asks the
        // server for its key. A set-up row that needs a firmware update, or has a DFU in progress,
        // shows the update dialog to owners and admins unless a DFU notification is already stored
        // for it. Receiver rows open Dravilia2Activity. All other models open DraviliaActivity, which
        // takes no model type.
        if (DraviliaUtils.isDraviliaProName(item.getDraviliaType())) {
          // Pro
          selectedItem = item;
          if (!item.isUpdatable() &&
              (item.getRole() == UserRole.OWNER || item.getRole() == UserRole.ADMIN)) {
            checkKeyAndOpen(item);
          } else if (item.isUpdatable()
              && (item.isFwUpdateRequired() || robot.getDfuStatus(item.getDraviliaId()).isStatusSet())) {
            if (item.getRole() == UserRole.OWNER || item.getRole() == UserRole.ADMIN) {
              if (item.isFwUpdateRequired()) {
                if (robot.getDfuNotification(item.getDraviliaId()) == null) {
                  FwUpdateDialogFragment.newInstance(robot)
                      .show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                  openDravilia(getActivity(), item);
                }
              } else if (robot.getDfuStatus(item.getDraviliaId()).isStatusSet()) {
                // The application-wide logging flag is turned on only for rows with an update
                // under way. onCreateView resets it to false, and the update dialog's buttons set
                // it either way.
                DraviliaApplication.loggingEnabled = true;
                openDravilia(getActivity(), item);
              }
            } else {
              openDravilia(getActivity(), item);
            }
          } else {
            openDravilia(getActivity(), item);
          }
        } else {
          if (DraviliaUtils.isDraviliaReceiverName(item.getDraviliaType())) {
            openDravilia(getActivity(), item);
          } else {
            Intent intent =
                DraviliaActivity.createIntent(getActivity(),
                    item.getKeyId(),
                    item.getDraviliaId(),
                    item.getDraviliaUuid(),
                    item.getHardwareVersion(),
                    item.wakarunUuid,
                    item.wakarunName,
                    item.getName(),
                    item.getRole(),
                    item.getImageUri());
            startActivity(intent);
          }
        }
      }

      @Override
      public void onItemLongClick(View v, final DraviliaItem draviliaItem) {
        final Activity activity = getActivity();
        final PopupMenu menu = new PopupMenu(activity, v);
        menu.getMenuInflater().inflate(R.menu.menu_list_popup, menu.getMenu());
        draviliaItem.getRole();
        UserRole ownerRole = UserRole.OWNER;
        // Receiver rows lose the first item of menu_list_popup. The other items stay visible for
        // every row.
        if (DraviliaUtils.isDraviliaReceiverName(draviliaItem.getDraviliaType())) {
          menu.getMenu().getItem(0).setVisible(false);
        }
        menu.setOnMenuItemClickListener(
            new PopupMenu.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_delete) {
                  // The key is only remembered here. The delete itself waits for the Yes answer
                  // that onActivityResult receives with request code 2.
                  deleteId = draviliaItem.getId();
                  deleteModel = draviliaItem.getDraviliaType();
                  MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                      activity,
                      R.string.key_delete_confirm_title,
                      R.string.key_delete_confirm_message,
                      true,
                      null);
                  fragment.setTargetFragment(DraviliaListFragment.this, 2);
                  fragment.show(getFragmentManager(),
                      "dialog");
                } else if (item.getItemId() == R.id.menu_shortcut
                    && findUuidById(draviliaItem.getKeyId()) != null) {
                  // Reached only when Robot's cached info items hold a UUID for this key, which is
                  // looked up a second time to build the intent. Without a UUID the shortcut item
                  // does nothing.
                  Intent intent = ShortcutActivity.createIntent(getContext(),
                      draviliaItem.getDraviliaId(),
                      draviliaItem.getShortName(),
                      findUuidById(draviliaItem.getKeyId()).toString(),
                      draviliaItem.getHardwareVersion());
                  // From API 26 the shortcut is pinned through ShortcutManager, using the Dravilia
                  // UUID as its id, so each device has at most one pinned shortcut. Older
                  // launchers get the install broadcast, and the toast is shown here because no
                  // system dialog appears.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                    ShortcutInfo shortcut =
                        new ShortcutInfo.Builder(activity,
                            draviliaItem.getDraviliaUuid().toString())
                            .setIntent(intent)
                            .setShortLabel(draviliaItem.getShortName())
                            .setLongLabel(draviliaItem.getName())
                            .setIcon(Icon.createWithResource(activity, R.mipmap.ic_launcher))
                            .build();
                    activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
                  } else {
                    Intent installShortcutIntent = new Intent();
                    installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                    installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, draviliaItem.getName());
                    installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(activity, R.mipmap.ic_launcher));
                    installShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    activity.sendBroadcast(installShortcutIntent);
                    String label = String.format(activity.getString(R.string.shortaut_created),
                        draviliaItem.getShortName());
                    Toast.makeText(activity, label, Toast.LENGTH_LONG).show();
                  }
                }
                // Returning true consumes every menu click, including a shortcut click that found
                // no UUID.
                return true;
              }
            });
        menu.show();
      }

      // Called once a row's swipe menu is fully open. Only Pro rows are handled, and
      // onBindViewHolder keeps swipe disabled for all other rows.
      @Override public void onUnlockSwipe(View v, DraviliaItem item,
          DraviliaViewHolder holder) {
        if (DraviliaUtils.isDraviliaProName(item.getDraviliaType())) {
          ParcelUuid uuid = findUuidById(item.getKeyId());
          // Unlock starts only when the key's time window covers this moment and the BLE UUID is
          // known. In any other case the row snaps shut at once.
          if (isWithinUnlockWindow(item) && uuid != null) {
            Intent intent =
                UnlockActivity.createIntent(getContext(), item.getDraviliaId(),
                    item.getShortName(), uuid.toString(),
                    item.getHardwareVersion());
            startActivity(intent);

            // Without this, returning from UnlockActivity would queue the delayed refresh in
            // onResume.
            skipNextResumeRefresh = true;

            AnalyticsUtils.sendEventWithScreenName(R.string.analytics_category_slide_unlock,
                R.string.analytics_action_start, R.string.analytics_screen_key_list);

            // The row stays open for 3000 ms while UnlockActivity starts, then slides shut.
            handler.postDelayed(new Runnable() {
              @Override public void run() {
                holder.swipeLayout.close();
              }
            }, 3000);
          } else {
            holder.swipeLayout.close(true);
          }
        }
      }
    });

    // After recreation the list comes back from the saved entries, so it shows at once without
    // waiting for the network. The delete target is restored alongside it.
    if (savedInstanceState != null) {
      deleteId = savedInstanceState.getLong("delete_id", -1);
      // getString yields null when the key is absent, so deleteModel can be null here, unlike its
      // empty initial value.
      deleteModel = savedInstanceState.getString("delete_model");
      ArrayList<DraviliaEntry> entries =
          savedInstanceState.getParcelableArrayList("entries");
      if (entries != null) {
        adapter.setEntries(entries);
        // An empty saved list, or none at all, shows the empty view. The next refresh then fetches
        // regardless of the throttle, because refreshList treats an empty adapter as forced.
        if (entries.size() == 0) {
          emptyView.setVisibility(View.VISIBLE);
        } else {
          emptyView.setVisibility(View.INVISIBLE);
        }
      } else {
        emptyView.setVisibility(View.VISIBLE);
      }
    }
    roomList.setAdapter(adapter);
    roomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Picasso picasso = Picasso.with(getActivity());

        // Only SCROLL_STATE_SETTLING reaches the default branch. Image loads tagged with this
        // class therefore pause during a fling and resume as soon as the list is idle or being
        // dragged.
        switch (newState) {
          case RecyclerView.SCROLL_STATE_IDLE:
          case RecyclerView.SCROLL_STATE_DRAGGING:
            picasso.resumeTag(DraviliaListFragment.class);
            break;
          default:
            picasso.pauseTag(DraviliaListFragment.class);
            break;
        }
      }
    });

    unlockMenuText = getString(R.string.list_swipe_menu_unlock);
    overtimeMenuText = getString(R.string.list_swipe_menu_overtime);

    // Every new view resets the application-wide logging flag that onItemClick and the update
    // dialog may have turned on.
    DraviliaApplication.loggingEnabled = false;

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unsubscribes every request still pending, so none of their callbacks run after the fragment
    // is gone.
    subscriptions.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the bound views. Later callbacks then find refreshView null, and animateFabs
    // finds null buttons.
    unbinder.unbind();

    // The service was already unbound in onPause. Dropping the Messenger keeps
    // sendMessageToService from sending to it.
    serviceMessenger = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with bindBleService in onResume, so the service connection exists only while the
    // fragment is resumed.
    unbindBleService();
  }

  @Override
  public void onResume() {
    super.onResume();
    bindBleService();

    // The 500 ms delay lets the resume finish before refreshing. The call is not forced, so it
    // refreshes only when the list is empty or the last refresh is at least 30 minutes old. The
    // add flags in Robot are one-shot: each is cleared before its setup screen starts, so the
    // screen does not reopen on the next resume. The Pro flag is checked only when the plain one
    // is off.
    if (!skipNextResumeRefresh) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          DraviliaListFragment.this.refreshList(false);

          if (robot.isAddDraviliaEnabled()) {
            robot.disableAddDravilia();
            startSetupActivity();
          } else if (robot.isAddDraviliaProEnabled()) {
            robot.disableAddDraviliaPro();
            startSetup2Activity();
          }
        }
      }, 500);
    }

    skipNextResumeRefresh = false;

    // A forced refresh runs right away. The delayed call queued above then finds lastRefreshTime
    // under 30 minutes old and returns early, unless the list is still empty.
    if (refreshOnResume) {
      refreshList(true);
      refreshOnResume = false;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Entries stay null until the first refresh or restore. A null list is saved as null, and
    // onCreateView then shows the empty view.
    ArrayList<DraviliaEntry> entries = adapter.getEntries();

    if (entries != null) {
      // 表示用にキャッシュした最終アクセス日時の文字列は保存しない
      for (DraviliaEntry entry : entries) {
        // Only DRAVILIA entries carry a label, so headers are skipped. Clearing the label changes
        // the live items too, so bindItem formats it again on the next bind.
        if (entry.getType() != DraviliaEntry.Type.DRAVILIA) continue;

        ((DraviliaItem) entry).lastAccessedLabel = null;
      }
    }

    outState.putLong("delete_id", deleteId);
    outState.putString("delete_model", deleteModel);
    outState.putParcelableArrayList("entries", entries);
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    Timber.d("onServiceConnected", new Object[0]);
    // Wraps the service's binder so sendMessageToService can post to BLEService.
    serviceMessenger = new Messenger(service);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    Timber.d("onServiceDisconnected", new Object[0]);
    serviceMessenger = null;
  }

  @Override public void onStop() {
    super.onStop();

    // Cancels every pending image load tagged with this class, so none finishes into a stopped
    // screen.
    Picasso.with(getActivity()).cancelTag(DraviliaListFragment.class);
  }

  private void startSetupActivity() {
    // The host's current user must be non-null. Its full name goes to the setup screen as the
    // user_name extra.
    String name = callback.getCurrentUser().getFullName();
    Intent intent = new Intent(getActivity(), ActivitySetup.class);
    intent.putExtra("user_name", name);
    startActivity(intent);
  }

  private void startSetup2Activity() {
    String name = callback.getCurrentUser().getFullName();
    Intent intent = new Intent(getActivity(), ActivitySetup2.class);
    intent.putExtra("user_name", name);
    startActivity(intent);
  }

  /**
   * Static so the static adapter's swipe listener can call it too. The result depends on the clock
   * at the moment of the call.
   */
  private static boolean isWithinUnlockWindow(DraviliaItem item) {
    long now = new Date().getTime();

    return DraviliaUtils.isKeyUsable(item, now);
  }

  /**
   * Fetches the key before choosing a screen. An initialized Dravilia goes to the firmware update
   * first, and an uninitialized one goes straight to auto setup. A response without a key only
   * shows a generic error toast.
   */
  private void checkKeyAndOpen(final DraviliaItem item) {
    // bindActivity ties the key request to the host activity. The subscription joins
    // subscriptions, so a refresh started before the answer arrives cancels it.
    Subscription subscription =
        AppObservable.bindActivity(getActivity(), robot.getV2Key(item.getKeyId()))
            .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2KeyResponse>(
                getActivity()) {
              @Override
              public void onNext(DraviliaService.GetV2KeyResponse getV2KeyResponse) {
                super.onNext(getV2KeyResponse);
                Key3V2 key = getV2KeyResponse.getKey();
                if (key == null) {
                  Toast.makeText(DraviliaListFragment.this.getActivity(),
                      DraviliaListFragment.this.getString(R.string.unexpected_error),
                      Toast.LENGTH_SHORT).show();
                } else if (key.getDravilia().isSetUp()) {
                  // 初期設定済みならファームウェア更新画面へ.
                  startFwUpdateActivity(key);
                } else {
                  // 初期設定画面へ.
                  startAutoSetupActivity();
                }
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
              }
            });
    subscriptions.add(subscription);
  }

  private void startFwUpdateActivity(Key3V2 key) {
    Intent intent =
        Dravilia2FwUpdateActivity.createIntent(getContext(), key.getId(), null, key.getDravilia(),
            true);
    // Request code 6: onActivityResult starts auto setup when this screen returns OK or its skip
    // code.
    startActivityForResult(intent, 6);
  }

  /**
   * Moves each secondary button by multiples of its own size, and subtracts the same amounts on
   * close. With a 56 px button, addDravilia gains rightMargin 14 (56 × 0.25) and bottomMargin 95 (56
   * × 1.7 = 95.2, truncated). The margins return exactly to their start only if the size has not
   * changed between opening and closing. The buttons fan out: addDravilia mostly upward, addCompat
   * mostly left, addDraviliaPro diagonally.
   */
  private void animateFabs(boolean animate) {
    // Each button is null-checked because onDestroyView's unbind clears these fields. Clickability
    // follows the open state, so a hidden button cannot be tapped.
    if (addDravilia != null) {
      FrameLayout.LayoutParams layoutParams =
          (FrameLayout.LayoutParams) addDravilia.getLayoutParams();
      if (animate) {
        layoutParams.rightMargin += (int) (addDravilia.getWidth() * 0.25);
        layoutParams.bottomMargin += (int) (addDravilia.getHeight() * 1.7);
        addDravilia.setLayoutParams(layoutParams);
        addDravilia.startAnimation(showAddDraviliaAnimation);
        addDravilia.setClickable(true);
      } else {
        layoutParams.rightMargin -= (int) (addDravilia.getWidth() * 0.25);
        layoutParams.bottomMargin -= (int) (addDravilia.getHeight() * 1.7);
        addDravilia.setLayoutParams(layoutParams);
        addDravilia.startAnimation(hideAddDraviliaAnimation);
        addDravilia.setClickable(false);
      }
    }
    if (addDraviliaPro != null) {
      FrameLayout.LayoutParams layoutParams =
          (FrameLayout.LayoutParams) addDraviliaPro.getLayoutParams();
      if (animate) {
        layoutParams.rightMargin += (int) (addDraviliaPro.getWidth() * 1.5);
        layoutParams.bottomMargin += (int) (addDraviliaPro.getHeight() * 1.5);
        addDraviliaPro.setLayoutParams(layoutParams);
        addDraviliaPro.startAnimation(showAddDraviliaProAnimation);
        addDraviliaPro.setClickable(true);
      } else {
        layoutParams.rightMargin -= (int) (addDraviliaPro.getWidth() * 1.5);
        layoutParams.bottomMargin -= (int) (addDraviliaPro.getHeight() * 1.5);
        addDraviliaPro.setLayoutParams(layoutParams);
        addDraviliaPro.startAnimation(hideAddDraviliaProAnimation);
        addDraviliaPro.setClickable(false);
      }
    }
    if (addCompat != null) {
      FrameLayout.LayoutParams layoutParams =
          (FrameLayout.LayoutParams) addCompat.getLayoutParams();
      if (animate) {
        layoutParams.rightMargin += (int) (addCompat.getWidth() * 1.7);
        layoutParams.bottomMargin += (int) (addCompat.getHeight() * 0.25);
        addCompat.setLayoutParams(layoutParams);
        addCompat.startAnimation(showAddCompatAnimation);
        addCompat.setClickable(true);
      } else {
        layoutParams.rightMargin -= (int) (addCompat.getWidth() * 1.7);
        layoutParams.bottomMargin -= (int) (addCompat.getHeight() * 0.25);
        addCompat.setLayoutParams(layoutParams);
        addCompat.startAnimation(hideAddCompatAnimation);
        addCompat.setClickable(false);
      }
    }
  }

  /**
   * Pull-to-refresh always forces a fetch, bypassing the 30 minute throttle.
   */
  private final SwipeRefreshLayout.OnRefreshListener refreshListener =
      new SwipeRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
          refreshList(true);
        }
      };

  /**
   * Sends message 3 to BLEService. It does nothing until the service is connected. A
   * RemoteException is only printed.
   */
  public void sendMessageToService() {
    if (serviceMessenger == null) return;
    try {
      serviceMessenger.send(Message.obtain(null, 3));
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Linear search over the robot's cached info items. Returns null when no item has this key id,
   * for example between clearDraviliaInfoItems and the next syncDraviliaInfoItems.
   */
  private ParcelUuid findUuidById(long keyId) {
    ParcelUuid result = null;
    for (DraviliaInfoItem info : robot.getDraviliaInfoItems()) {
      if (info.getId() == keyId) {
        result = info.getUuid();
        break;
      }
    }
    return result;
  }

  /**
   * Clears the session in Robot, removes any pending firmware-update notification, then replaces
   * this activity with WelcomeActivity. finish only schedules the activity's teardown, so the
   * fragment can still start the next screen afterwards.
   */
  private void logout() {
    robot.logout();
    DfuNotificationUtils.cancelDfuNotification(getContext());

    Activity activity = getActivity();
    activity.finish();

    Intent intent = new Intent(activity, WelcomeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  /**
   * Pro and receiver keys go through the V2 delete request, and all other models through the older
   * one. Both branches react the same way. Success shows a completion dialog and forces a refresh
   * so the deleted key leaves the list. Failure shows an error dialog, and a LogoutException makes
   * that dialog's button log the user out. The dialogs use request codes 3 and 4, which
   * onActivityResult passes on to the superclass.
   */
  private void deleteKey(long id, String draviliaType) {
    final FragmentActivity activity = getActivity();
    if (DraviliaUtils.isDraviliaProName(draviliaType) || DraviliaUtils.isDraviliaReceiverName(draviliaType)) {
      Subscription subscription = robot.deleteV2Keys(id)
          .compose(ObservableUtils.fullscreenForActivity(activity))
          .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteV2KeysResponse>(activity, "鍵削除") {
            @Override public void onNext(DraviliaService.DeleteV2KeysResponse deleteV2KeysResponse) {
              super.onNext(deleteV2KeysResponse);

              MessageDialogFragment fragment =
                  MessageDialogFragment.newInstance(activity,
                      R.string.key_delete_completed_title,
                      R.string.key_delete_completed_message,
                      false,
                      null);
              fragment.setTargetFragment(DraviliaListFragment.this, 3);
              fragment.show(DraviliaListFragment.this.getFragmentManager(),
                  "dialog");

              refreshList(true);
            }

            @Override public void onError(Throwable e) {
              super.onError(e);

              MessageDialogFragment.OnDismissListener listener;

              // The logout waits until the user presses a button on the failure dialog.
              // MessageDialogFragment runs the listener only from its button handler, not from
              // onCancel.
              if (e instanceof DraviliaService.LogoutException) {
                listener = new MessageDialogFragment.OnDismissListener() {
                  @Override public void onDismiss(DialogFragment fragment) {
                    logout();
                  }
                };
              } else {
                listener = null;
              }

              MessageDialogFragment fragment =
                  MessageDialogFragment.newInstance(activity,
                      R.string.key_delete_failure_title,
                      R.string.key_delete_failure_message,
                      false,
                      listener);
              fragment.setTargetFragment(DraviliaListFragment.this, 4);
              fragment.show(DraviliaListFragment.this.getFragmentManager(),
                  "dialog");
            }
          });
      subscriptions.add(subscription);
    } else {
      // Same flow as the V2 branch above, using the older delete request.
      Subscription subscription = robot.deleteKeys(id)
          .compose(ObservableUtils.fullscreenForActivity(activity))
          .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteKeysResponse>(activity, "鍵削除") {
            @Override
            public void onNext(DraviliaService.DeleteKeysResponse deleteKeysResponse) {
              super.onNext(deleteKeysResponse);

              MessageDialogFragment fragment =
                  MessageDialogFragment.newInstance(activity,
                      R.string.key_delete_completed_title,
                      R.string.key_delete_completed_message,
                      false,
                      null);
              fragment.setTargetFragment(DraviliaListFragment.this, 3);
              fragment.show(DraviliaListFragment.this.getFragmentManager(),
                  "dialog");

              refreshList(true);
            }

            @Override public void onError(Throwable e) {
              super.onError(e);

              MessageDialogFragment.OnDismissListener listener;

              if (e instanceof DraviliaService.LogoutException) {
                listener = new MessageDialogFragment.OnDismissListener() {
                  @Override public void onDismiss(DialogFragment fragment) {
                    logout();
                  }
                };
              } else {
                listener = null;
              }

              MessageDialogFragment fragment =
                  MessageDialogFragment.newInstance(activity,
                      R.string.key_delete_failure_title,
                      R.string.key_delete_failure_message,
                      false,
                      listener);
              fragment.setTargetFragment(DraviliaListFragment.this, 4);
              fragment.show(DraviliaListFragment.this.getFragmentManager(),
                  "dialog");
            }
          });
      subscriptions.add(subscription);
    }
  }

  /**
   * Dispatches the results of this fragment's screens and dialogs. Code 1 comes from the
   * not-logged-in dialog and logs out on Yes. Code 2 is the delete confirmation. Code 6 is the
   * firmware update, after which OK or skip goes to auto setup. Code 5 is auto setup or the
   * position screen: OK uploads the default room image and shows the completion dialog, while the
   * setup's cancel code opens the position screen, whose own result comes back under 5 to this
   * same case.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          logout();
        }
        break;
      case 2:
        if (resultCode == Activity.RESULT_OK) {
          deleteKey(deleteId, deleteModel);
        }
        break;
      case 5:
        if (resultCode == Activity.RESULT_OK) {
          uploadDefaultRoomImage();
          showAutoSetupCompleteDialog();
        } else if (resultCode == Dravilia2AutoSetupActivity.cancelResultCode) {
          startSetPosActivity();
        }
        break;
      case 6:
        if (resultCode == Activity.RESULT_OK || resultCode == Dravilia2FwUpdateActivity.skipResultCode) {
          startAutoSetupActivity();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void startAutoSetupActivity() {
    // Skipped when no Pro row has been tapped in this process, since selectedItem is then null.
    if (selectedItem == null) return;
    Intent intent =
        Dravilia2AutoSetupActivity.createIntent(getActivity(), selectedItem.getKeyId(), null,
            selectedItem.getRole(), true);
    // Request code 5 brings OK or the setup's cancel code back to onActivityResult.
    startActivityForResult(intent, 5);
  }

  private void startSetPosActivity() {
    if (selectedItem == null) return;
    Intent intent = ActivitySetup2SetPos.createIntent(getContext(),
        selectedItem.getDraviliaId(),
        selectedItem.getDraviliaUuid(),
        null,
        true,
        selectedItem.getKeyId(),
        true);
    // Also returns under request code 5, so its result is handled by the same case as auto setup.
    startActivityForResult(intent, 5);
  }

  /**
   * After OK, opens Dravilia2Activity for the item that just finished setup.
   */
  private void showAutoSetupCompleteDialog() {
    if (selectedItem == null) return;
    // The dialog reads selectedItem when OK is pressed, not when it is built.
    new AlertDialog.Builder(getContext())
        .setMessage(R.string.auto_setup_complete)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // 初期設定完了後はアケルン画面へ遷移する.
            Intent intent = Dravilia2Activity.createIntent(getActivity(),
                selectedItem.getKeyId(),
                selectedItem.getDraviliaId(),
                selectedItem.getDraviliaUuid(),
                selectedItem.getHardwareVersion(),
                selectedItem.getDraviliaType(),
                selectedItem.wakarunUuid,
                selectedItem.wakarunName,
                selectedItem.getName(),
                selectedItem.getRole(),
                selectedItem.getImageUri());
            startActivity(intent);
          }
        }).create().show();
  }

  /**
   * Writes the bundled room picture to a cache file named room_ plus the current millis plus .jpg,
   * then uploads it as the property image. A failed write returns silently, so neither the upload
   * nor the refresh happens. The file is written on the calling thread before the upload chain is
   * posted.
   */
  private void uploadDefaultRoomImage() {
    if (selectedItem == null) return;
    final Context context = getContext();
    Bitmap bitmap =
        BitmapFactory.decodeResource(context.getResources(),
            R.drawable.dravilia_img_pro2);
    String path =
        new File(context.getCacheDir(), "room_" + System.currentTimeMillis() + ".jpg")
            .getAbsolutePath();
    try {
      StorageUtils.saveBitmap(bitmap, path);
    } catch (IOException e) {
      return;
    }

    final Uri uri = Uri.fromFile(new File(path));

    // The Rx chain is set up on a later turn of the handler's loop, after the current callback has
    // returned.
    handler.post(new Runnable() {
      @Override
      public void run() {
        Subscription subscription =
            robot.putV2PropertiesName(selectedItem.getPropertyId(),
                selectedItem.getSerialNumber(), selectedItem.getDraviliaId())
                .flatMap(
                    new Func1<DraviliaService.PutV2PropertiesResponse, Observable<DraviliaService.PostV2PropertyImageResponse>>() {
                      @Override
                      public Observable<DraviliaService.PostV2PropertyImageResponse> call(
                          DraviliaService.PutV2PropertiesResponse putV2PropertiesResponse) {
                        // The image upload starts only after the property name request emits. A
                        // failure in either request goes to onError, and no refresh follows.
                        return robot.postV2PropertyImage(uri, selectedItem.getPropertyId());
                      }
                    })
                .compose(ObservableUtils.fullscreenForActivity(getActivity()))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2PropertyImageResponse>(
                    getActivity(), "デフォルト画像アップロード") {
                  @Override
                  public void onNext(
                      DraviliaService.PostV2PropertyImageResponse postV2PropertyImageResponse) {
                    // Forces a refresh so the row picks up the new image.
                    DraviliaListFragment.this.refreshList(true);
                  }

                  @Override
                  public void onError(Throwable e) {
                    super.onError(e);
                  }
                });
        subscriptions.add(subscription);
      }
    });
  }

  /**
   * Entry kinds of the list. Type's ordinal serves as the adapter's view type, and getId as the
   * item id: zero or above for items, zero or below for headers.
   */
  private interface DraviliaEntry extends Parcelable {
    enum Type {
      /**
       * 種別: ヘッダ
       */
      HEADER,

      /**
       * 種別: アケルン
       */
      DRAVILIA,
    }

    /**
     * エントリ種別定数を返します。
     *
     * @return エントリ種別定数
     */
    Type getType();

    /**
     * エントリIDを返します。
     *
     * @return エントリID
     */
    long getId();
  }

  /**
   * アケルンに関するゲッターを持つ
   */
  public final static class DraviliaItem implements DraviliaEntry {
    private final String name;
    private final long keyId;
    private final long draviliaId;
    private final ParcelUuid draviliaUuid;
    private final String hardwareVersion;
    private final long propertyId;
    private final String serialNumber;
    private final ParcelUuid wakarunUuid;
    private final String wakarunName;
    private final UserRole role;
    /**
     * Filled from the device's set-up flag in buildEntryList, so false means the Pro device is not
     * set up yet. onItemClick and onBindViewHolder read it that way.
     */
    private final boolean updatable;
    private final int userCount;
    /**
     * Filled from dravilia.isLocked() in buildEntryList. This class only carries it through the
     * parcel.
     */
    private final boolean geofenceEnabled;
    private final Date lastAccessedAt;
    private final Uri imageUri;
    private final KeyType keyType;
    private final Date startTime;
    private final Date endTime;
    /**
     * Millisecond bounds used for the range text. buildEntryList uses Long.MIN_VALUE and
     * Long.MAX_VALUE when the key has no start or end date, while startTime and endTime stay null.
     */
    private final long startMillis;
    private final long endMillis;

    /**
     * Formatted lastAccessedAt, filled lazily by bindItem and cleared before the state is saved.
     * It is the only mutable field.
     */
    public String lastAccessedLabel;

    /**
     * Weekday numbers, 0 for Sunday through 6 for Saturday as bindItem maps them onto the day
     * icons. Null or empty means no weekly schedule.
     */
    private final List<Integer> weekdays;
    private final String draviliaType;
    private final boolean fwUpdateRequired;

    @Override
    public long getId() {
      return keyId;
    }

    @Override
    public Type getType() {
      return Type.DRAVILIA;
    }

    public Date getEndTime() {
      return endTime;
    }

    public Uri getImageUri() {
      return imageUri;
    }

    public long getKeyId() {
      return keyId;
    }

    public KeyType getKeyType() {
      return keyType;
    }

    public Date getLastAccessedAt() {
      return lastAccessedAt;
    }

    public String getName() {
      return name;
    }

    public String getShortName() {
      // Names longer than 12 characters are cut to their first 10 plus two dots. A 13-character
      // name becomes 10 characters and "..", 12 in all, while a name of exactly 12 is returned
      // unchanged.
      return name.length() > 12 ? name.substring(0, 10) + ".." : name;
    }

    public long getPropertyId() {
      return propertyId;
    }

    public UserRole getRole() {
      return role;
    }

    public String getSerialNumber() {
      return serialNumber;
    }

    public Date getStartTime() {
      return startTime;
    }

    public int getUserCount() {
      return userCount;
    }

    public boolean isFwUpdateRequired() {
      return fwUpdateRequired;
    }

    public boolean isUpdatable() {
      return updatable;
    }

    DraviliaItem(String name, long keyId, long draviliaId, ParcelUuid draviliaUuid,
        String hardwareVersion, long propertyId, String serialNumber,
        ParcelUuid wakarunUuid, String wakarunName, UserRole role, boolean updatable,
        int userCount, boolean geofenceEnabled, Date lastAccessedAt, Uri imageUri,
        KeyType keyType, Date startTime, Date endTime, long startMillis, long endMillis,
        List<Integer> weekdays, String draviliaType, boolean fwUpdateRequired) {
      // Negative ids belong to headers, so rejecting them here keeps item ids and header ids from
      // sharing a negative value.
      if (keyId < 0) {
        throw new IllegalArgumentException("keyId must not be negative value.");
      }

      this.name = name;
      this.keyId = keyId;
      this.draviliaId = draviliaId;
      this.draviliaUuid = draviliaUuid;
      this.hardwareVersion = hardwareVersion;
      this.propertyId = propertyId;
      this.serialNumber = serialNumber;
      this.wakarunUuid = wakarunUuid;
      this.wakarunName = wakarunName;
      this.role = role;
      this.updatable = updatable;
      this.userCount = userCount;
      this.geofenceEnabled = geofenceEnabled;
      this.lastAccessedAt = lastAccessedAt;
      this.imageUri = imageUri;
      this.keyType = keyType;
      this.startTime = startTime;
      this.endTime = endTime;
      this.startMillis = startMillis;
      this.endMillis = endMillis;
      this.weekdays = weekdays;
      this.draviliaType = draviliaType;
      this.fwUpdateRequired = fwUpdateRequired;

    }

    public String getDraviliaType() {
      return draviliaType;
    }

    public long getDraviliaId() {
      return draviliaId;
    }

    public ParcelUuid getDraviliaUuid() {
      return draviliaUuid;
    }

    public String getHardwareVersion() {
      return hardwareVersion;
    }

    public List<Integer> getWeekdays() {
      return weekdays;
    }

    // region Parcelable

    public static final Creator<DraviliaItem> CREATOR = new Creator<DraviliaItem>() {
      @Override
      public DraviliaItem createFromParcel(Parcel in) {
        return new DraviliaItem(in);
      }

      @Override
      public DraviliaItem[] newArray(int size) {
        return new DraviliaItem[size];
      }
    };

    /**
     * Equality and hashing use keyId alone, which is how the LinkedHashSets in buildEntryList
     * detect a repeated key.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      DraviliaItem item = (DraviliaItem) o;
      return keyId == item.keyId;
    }

    @Override
    public int hashCode() {
      // Folds the high 32 bits into the low ones, giving the same value as Long.hashCode.
      return (int) (keyId ^ (keyId >>> 32));
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The private Parcel constructor reads these values in exactly this order, so any added
      // field must go at the same position in both. Nullable enums travel as their ordinal or -1,
      // so reordering UserRole or KeyType constants changes how saved lists read back.
      dest.writeLong(keyId);
      dest.writeLong(draviliaId);
      dest.writeParcelable(draviliaUuid, 0);
      dest.writeString(hardwareVersion);
      dest.writeLong(propertyId);
      dest.writeString(serialNumber);
      dest.writeParcelable(wakarunUuid, 0);
      dest.writeString(wakarunName);
      dest.writeString(name);
      dest.writeInt((role == null ? -1 : role.ordinal()));
      dest.writeInt(updatable ? 1 : 0);
      dest.writeInt(userCount);
      dest.writeByte((byte) (geofenceEnabled ? 1 : 0));
      // -1 encodes a null date, so a date whose time is exactly -1 ms also reads back as null.
      dest.writeLong(lastAccessedAt != null ? lastAccessedAt.getTime() : -1);
      dest.writeParcelable(imageUri, 0);
      dest.writeInt((keyType != null ? keyType.ordinal() : -1));
      dest.writeSerializable(startTime);
      dest.writeSerializable(endTime);
      dest.writeLong(startMillis);
      dest.writeLong(endMillis);
      dest.writeString(lastAccessedLabel);
      dest.writeList(weekdays);
      dest.writeString(draviliaType);
      dest.writeByte((byte) (fwUpdateRequired ? 1 : 0));
    }

    private DraviliaItem(Parcel in) {
      keyId = in.readLong();
      draviliaId = in.readLong();
      draviliaUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
      hardwareVersion = in.readString();
      propertyId = in.readLong();
      serialNumber = in.readString();
      wakarunUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
      wakarunName = in.readString();
      name = in.readString();
      int roleOrdinal = in.readInt();
      // Ordinal -1 restores null. Any other value indexes the current enum constants.
      role = roleOrdinal == -1 ? null : UserRole.values()[roleOrdinal];
      updatable = in.readInt() == 1;
      userCount = in.readInt();
      geofenceEnabled = in.readByte() != 0x00;
      long time = in.readLong();
      lastAccessedAt = time == -1 ? null : new Date(time);
      imageUri = in.readParcelable(Uri.class.getClassLoader());
      int keyTypeOrdinal = in.readInt();
      keyType = keyTypeOrdinal == -1 ? null : KeyType.values()[keyTypeOrdinal];
      startTime = (Date) in.readSerializable();
      endTime = (Date) in.readSerializable();
      startMillis = in.readLong();
      endMillis = in.readLong();
      lastAccessedLabel = in.readString();
      // writeList() で書いたものは readList() で読み戻す
      List<Integer> days = new ArrayList<Integer>();
      in.readList(days, Integer.class.getClassLoader());
      weekdays = days;
      draviliaType = in.readString();
      fwUpdateRequired = in.readByte() != 0x00;
    }

    // endregion
  }

  /**
   * アケルンインスタンス一覧部の役割ヘッダ情報を持つ
   */
  static final class DraviliaHeader implements DraviliaEntry {
    /**
     * Header title. The trailer header that buildEntryList appends has an empty one.
     */
    private final String title;
    private final long headerId;

    public String getTitle() {
      return title;
    }

    @Override
    public long getId() {
      return headerId;
    }

    @Override
    public Type getType() {
      return Type.HEADER;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null) return false;
      DraviliaHeader that = (DraviliaHeader) o;
      return headerId == that.headerId;
    }

    @Override
    public int hashCode() {
      return (int) (headerId ^ (headerId >>> 32));
    }

    DraviliaHeader(String title, long headerId) {
      // Header ids must be zero or below. buildEntryList uses -1 to -5 for the groups and
      // Long.MIN_VALUE + 1 for the trailer.
      if (0 < headerId) {
        throw new IllegalArgumentException("id of header must be negative value.");
      }

      this.title = title;
      this.headerId = headerId;
    }

    // region Parcelable

    public static final Creator<DraviliaHeader> CREATOR = new Creator<DraviliaHeader>() {
      @Override
      public DraviliaHeader createFromParcel(Parcel in) {
        return new DraviliaHeader(in);
      }

      @Override
      public DraviliaHeader[] newArray(int size) {
        return new DraviliaHeader[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Read back in the same order by the Parcel constructor below.
      dest.writeLong(headerId);
      dest.writeString(title);
    }

    private DraviliaHeader(Parcel in) {
      headerId = in.readLong();
      title = in.readString();
    }
    // endregion
  }

  /**
   * Row events that the adapter forwards to the fragment. onUnlockSwipe fires when a row's swipe
   * menu has fully opened.
   */
  public interface OnRecyclerListener {
    void onItemClick(View v, DraviliaItem item);

    void onItemLongClick(View v, DraviliaItem item);

    void onUnlockSwipe(View v, DraviliaItem item, DraviliaViewHolder holder);
  }

  /**
   * Adapter for user lists.
   */
  private static final class DraviliaListAdapter
      extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final OnRecyclerListener listener;
    private Robot robot;

    /**
     * Null until setEntries runs. While it is null, getItemCount reports 0, so no position is
     * bound.
     */
    private ArrayList<DraviliaEntry> entries;

    DraviliaListAdapter(Context context, LayoutInflater inflater, Robot robot,
        OnRecyclerListener listener) {
      this.context = context;
      this.inflater = inflater;
      this.listener = listener;
      this.robot = robot;
    }

    @Override public int getItemCount() {
      return entries == null ? 0 : entries.size();
    }

    /**
     * HEADER's ordinal 0 and DRAVILIA's ordinal 1 are the two view types that onCreateViewHolder
     * checks.
     */
    @Override public int getItemViewType(int position) {
      return entries.get(position).getType().ordinal();
    }

    public DraviliaEntry getItem(int position) {
      return entries == null ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position) {
      return entries.get(position).getId();
    }

    public ArrayList<DraviliaEntry> getEntries() {
      return entries;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    private void setEntries(ArrayList<DraviliaEntry> entries) {
      this.entries = entries;

      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == DraviliaEntry.Type.HEADER.ordinal()) {
        return new HeaderViewHolder(inflater.inflate(R.layout.list_item_dravilia_role_header, parent, false));
      } else {
        return new DraviliaViewHolder(
            inflater.inflate(R.layout.list_item_property, parent, false));
      }
    }

    private void bindHeader(HeaderViewHolder holder, DraviliaHeader item) {
      holder.text.setText(item.getTitle());

      ImageView icon = holder.icon;
      // The (int) cast keeps the low 32 bits of the id. -1 to -5 pick the group icons. The
      // trailer's Long.MIN_VALUE + 1 becomes 1, which matches no case, so the trailer shows no
      // icon.
      switch ((int) item.getId()) {
        case -1:
          icon.setImageResource(R.drawable.ico_user_unset);
          break;
        case -2:
          icon.setImageResource(R.drawable.ico_user_owner);
          break;
        case -3:
          icon.setImageResource(R.drawable.ico_user_admin);
          break;
        case -4:
          icon.setImageResource(R.drawable.ico_user_guest);
          break;
        case -5:
          icon.setImageResource(R.drawable.ico_fwupdate);
          break;
        default:
          icon.setImageDrawable(null);
          break;
      }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      final DraviliaEntry item = entries.get(position);

      if (item.getType() == DraviliaEntry.Type.HEADER) {
        bindHeader((HeaderViewHolder) holder, (DraviliaHeader) item);
      } else {
        final DraviliaViewHolder viewHolder = (DraviliaViewHolder) holder;
        bindItem((DraviliaViewHolder) holder, (DraviliaItem) item);

        // Holders are reused, so on every bind swipe starts disabled and the unlock icon hidden,
        // and they are switched back on only below.
        viewHolder.swipeLayout.setSwipeEnabled(false);
        viewHolder.swipeMenuUnlockImage.setVisibility(View.GONE);
        // Swipe-to-unlock is only for Pro rows. An owner or admin row whose device is not set up
        // never swipes, since && binds tighter than || in the first test. An owner or admin row on
        // a set-up device that needs a firmware update swipes only once a DFU notification is
        // stored for it. Every other Pro row, including all guest rows, swipes.
        if (DraviliaUtils.isDraviliaProName(((DraviliaItem) item).getDraviliaType())) {
          if(((DraviliaItem) item).isUpdatable()
              || ((DraviliaItem) item).getRole() != UserRole.OWNER
              && ((DraviliaItem) item).getRole() != UserRole.ADMIN) {
            if (!((DraviliaItem) item).isUpdatable() || ((DraviliaItem) item).isFwUpdateRequired()
                || robot != null && robot.getDfuStatus(((DraviliaItem) item).getDraviliaId()).isStatusSet()) {
              if (((DraviliaItem) item).getRole() == UserRole.OWNER
                  || ((DraviliaItem) item).getRole() == UserRole.ADMIN) {
                if (!((DraviliaItem) item).isFwUpdateRequired() || robot.getDfuNotification(
                    ((DraviliaItem) item).getDraviliaId()) != null) {
                  viewHolder.swipeLayout.setSwipeEnabled(true);
                  viewHolder.swipeMenuUnlockImage.setVisibility(View.VISIBLE);
                }
              } else {
                viewHolder.swipeLayout.setSwipeEnabled(true);
                viewHolder.swipeMenuUnlockImage.setVisibility(View.VISIBLE);
              }
            } else {
              viewHolder.swipeLayout.setSwipeEnabled(true);
              viewHolder.swipeMenuUnlockImage.setVisibility(View.VISIBLE);
            }
          }
        }

        // The divider shows only when another row follows in the same group. Because the untitled
        // trailer header follows the last row, the divider is hidden there too.
        boolean showBottomDivider =
            (getItemCount() > position + 1) && (getItem(position + 1).getType()
                != DraviliaEntry.Type.HEADER);

        viewHolder.divider.setVisibility(showBottomDivider ? View.VISIBLE : View.INVISIBLE);
      }
    }

    @SuppressLint("StringFormatInvalid")
    private void bindItem(final DraviliaViewHolder viewHolder, final DraviliaItem item) {
      Resources resources = context.getResources();
      // 0 and 1 users have their own strings. From 2 upward, the count passed to the format is one
      // less, so 4 users give 3.
      switch (item.getUserCount()) {
        case 0:
          viewHolder.userCount.setText(resources.getString(R.string.role_and_no_users));
          break;
        case 1:
          viewHolder.userCount.setText(resources.getString(R.string.role_and_single_user));
          break;
        default:
          viewHolder.userCount.setText(
              resources.getString(R.string.role_and_user_count, item.getUserCount() - 1));
          break;
      }

      viewHolder.name.setText(item.getName());

      List<Integer> week = item.getWeekdays();
      // A key that is not ALWAYS and has no weekdays shows its full date-time range. A weekday key
      // shows only a time range below. An ALWAYS key without weekdays shows no text, which also
      // hides the calendar icon.
      boolean isPeriodically =
          (item.getKeyType() != KeyType.ALWAYS) && (week == null || week.size() == 0);

      // All lock status views start hidden, and nothing in this method makes them visible.
      viewHolder.lockStatusLocked.setVisibility(View.INVISIBLE);
      viewHolder.lockStatusUnlocked.setVisibility(View.INVISIBLE);
      viewHolder.lockStatusExpired.setVisibility(View.INVISIBLE);
      viewHolder.lockStatus.setVisibility(View.INVISIBLE);

      String dateTime = "";
      if (isPeriodically) {
        dateTime = DateUtils.formatDateTimeRangeMillis(
            item.startMillis, item.endMillis);
      }

      List<ImageView> dayOfWeekViews = viewHolder.daysOfWeekViews;
      if (week != null && week.size() > 0) {
        // All seven day icons are dimmed first, then the listed days are brightened. Numbers
        // outside 0 to 6 are skipped. For week [1, 3], Monday and Wednesday stand out.
        for (ImageView dayOfWeekView : dayOfWeekViews) {
          dayOfWeekView.setVisibility(View.VISIBLE);
          DateUtils.setAlphaByState(dayOfWeekView, false);
        }
        for (Integer weekNo : week) {
          if (weekNo < 0 || weekNo >= dayOfWeekViews.size()) continue;
          DateUtils.setAlphaByState(dayOfWeekViews.get(weekNo), true);
        }

        dateTime = DateUtils.formatTimeRangeMillis(item.startMillis, item.endMillis);
      } else {
        for (ImageView dayOfWeekView : dayOfWeekViews) {
          dayOfWeekView.setVisibility(View.INVISIBLE);
        }
      }
      viewHolder.dateTime.setText(dateTime);

      if (dateTime.length() > 0) {
        viewHolder.calendar.setVisibility(View.VISIBLE);
      } else {
        viewHolder.calendar.setVisibility(View.INVISIBLE);
      }

      Date lastAccessedAt = item.getLastAccessedAt();
      if (lastAccessedAt == null) {
        viewHolder.lastAccessedAt.setText(null);
      } else {
        // The formatted text is cached on the item, so it is built only once until
        // onSaveInstanceState clears it.
        if (item.lastAccessedLabel == null) {
          item.lastAccessedLabel = DateUtils.formatDateTime(lastAccessedAt);
        }
        viewHolder.lastAccessedAt.setText(item.lastAccessedLabel);
      }

      // Tagging each load with the fragment class lets the scroll listener pause and resume it and
      // lets onStop cancel it. The gradation overlay shows only when the image fails to load.
      RequestCreator creator =
          Picasso.with(viewHolder.image.getContext()).load(item.getImageUri());
      creator.placeholder((Drawable) null);
      creator.tag(DraviliaListFragment.class);
      creator.into(viewHolder.image, new Callback() {
        @Override public void onSuccess() {
          viewHolder.gradation.setVisibility(View.INVISIBLE);
        }

        @Override public void onError() {
          viewHolder.gradation.setVisibility(View.VISIBLE);
        }
      });

      // Closing the swipe layout first keeps a row from staying open while another screen starts.
      viewHolder.swipeLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          viewHolder.swipeLayout.close();

          listener.onItemClick(v, item);
        }
      });
      viewHolder.swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          viewHolder.swipeLayout.close();

          listener.onItemLongClick(v, item);

          return true;
        }
      });
      // Holders are reused across rows, so the previous row's listener is removed first. Otherwise
      // it would still fire with the old item.
      if (viewHolder.swipeListener != null) {
        viewHolder.swipeLayout.removeSwipeListener(viewHolder.swipeListener);
        viewHolder.swipeListener = null;
      }
      SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

        }

        // The content view stays disabled while the menu moves. The label is chosen when the swipe
        // starts: the unlock text inside the key's window, the overtime text outside it.
        @Override public void onStartOpen(SwipeLayout layout) {
          viewHolder.view.setEnabled(false);

          if (isWithinUnlockWindow(item)) {
            viewHolder.swipeMenuUnlock.setText(unlockMenuText);
          } else {
            viewHolder.swipeMenuUnlock.setText(overtimeMenuText);
          }
        }

        @Override public void onUpdate(SwipeLayout layout, int left, int top) {
        }

        @Override public void onStartClose(SwipeLayout layout) {
          viewHolder.view.setEnabled(false);
        }

        // Reached only when the menu is fully open. The fragment then either starts unlocking or
        // closes the row.
        @Override public void onOpen(SwipeLayout layout) {
          viewHolder.view.setEnabled(true);

          listener.onUnlockSwipe(layout, item, viewHolder);
        }

        @Override public void onClose(SwipeLayout layout) {
          viewHolder.view.setEnabled(true);
        }
      };
      viewHolder.swipeListener = swipeListener;
      viewHolder.swipeLayout.addSwipeListener(swipeListener);

      // An empty listener makes the label clickable, so taps on it are consumed and do nothing.
      viewHolder.swipeMenuUnlock.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
        }
      });
    }
  }

  static final class DraviliaViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.view)
    View view;
    @BindView(R.id.swipe_layout)
    SwipeLayout swipeLayout;
    @BindView(R.id.swipe_menu_unlock_image)
    ImageView swipeMenuUnlockImage;
    @BindView(R.id.swipe_menu_unlock)
    TextView swipeMenuUnlock;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.user_count)
    TextView userCount;
    @BindView(R.id.calendar)
    ImageView calendar;
    @BindView(R.id.date_time)
    TextView dateTime;
    @BindView(R.id.lock_status_locked)
    ImageView lockStatusLocked;
    @BindView(R.id.lock_status_unlocked)
    ImageView lockStatusUnlocked;
    @BindView(R.id.lock_status_expired)
    ImageView lockStatusExpired;
    @BindView(R.id.lock_status)
    TextView lockStatus;
    @BindView(R.id.last_accessed_at)
    TextView lastAccessedAt;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.gradation)
    View gradation;
    @BindView(R.id.divider)
    View divider;
    @BindViews({
        R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat
    })
    List<ImageView> daysOfWeekViews;

    /**
     * The listener that bindItem last attached, kept so the next bind can remove it.
     */
    SwipeLayout.SwipeListener swipeListener;

    public DraviliaViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

      // LayDown keeps the unlock menu in place under the row as the row slides away. clickToClose
      // is off, so an open row closes only through code, such as the delayed close in
      // onUnlockSwipe.
      swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
      swipeLayout.setClickToClose(false);
    }
  }

  static final class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.text)
    TextView text;

    public HeaderViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * A Yes dialog with an optional negative button. Answers go to the target fragment's
   * onActivityResult with its request code: Yes as RESULT_OK, and the negative button or back as
   * RESULT_CANCELED. Without a target fragment, button presses do nothing, not even the dismiss
   * listener.
   */
  public static class MessageDialogFragment extends DialogFragment {
    private OnDismissListener dismissListener;

    public interface OnDismissListener {
      void onDismiss(DialogFragment dialog);
    }

    /**
     * A null title is left out of the arguments and reads back as null, so the dialog has no
     * title. The negative label travels under with_negative_button, and null means Yes only.
     */
    public static MessageDialogFragment newInstance(String title, String message,
        String buttonTitle, OnDismissListener listener) {
      final Bundle arguments = new Bundle();

      if (title != null) {
        arguments.putString("title", title);
      }
      arguments.putString("message", message);
      arguments.putString("with_negative_button", buttonTitle);

      final MessageDialogFragment fragment = new MessageDialogFragment();
      fragment.setArguments(arguments);
      fragment.setDismissListener(listener);

      return fragment;
    }

    /**
     * With withNo true the negative button gets the No label from button_label_no. False leaves
     * only Yes.
     */
    public static MessageDialogFragment newInstance(Context context,
        @StringRes int title, @StringRes int message, boolean withNo, OnDismissListener listener) {
      final String buttonTitle =
          withNo ? context.getString(R.string.button_label_no) : null;

      return newInstance(context.getString(title), context.getString(message), buttonTitle, listener);
    }

    /**
     * Untitled, with a custom negative button label.
     */
    public static MessageDialogFragment newInstance(Context context,
        @StringRes int message, @StringRes int negativeButton, OnDismissListener listener) {
      return newInstance(null, context.getString(message), context.getString(negativeButton), listener);
    }

    public static MessageDialogFragment newInstance(Context context,
        @StringRes int message, boolean withNo, OnDismissListener listener) {
      final String buttonTitle =
          withNo ? context.getString(R.string.button_label_no) : null;

      return newInstance(null, context.getString(message), buttonTitle, listener);
    }

    public static MessageDialogFragment newInstance(Context context, String message, boolean withNo, OnDismissListener listener) {
      final String buttonTitle =
          withNo ? context.getString(R.string.button_label_no) : null;

      return newInstance(null, message, buttonTitle, listener);
    }

    public void setDismissListener(OnDismissListener listener) {
      dismissListener = listener;
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      final String title = getArguments().getString("title");
      final String message = getArguments().getString("message");

      final AlertDialog.Builder builder =
          new AlertDialog.Builder(getActivity());

      builder.setTitle(title);
      builder.setMessage(message);

      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          final Fragment fragment = getTargetFragment();
          if (fragment == null) return;

          switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
              break;

            case DialogInterface.BUTTON_NEGATIVE:
              fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
              break;
          }

          if (dismissListener != null) {
            dismissListener.onDismiss(MessageDialogFragment.this);
          }
        }
      };

      builder.setPositiveButton(R.string.button_label_yes, listener);

      String buttonTitle = getArguments().getString("with_negative_button");
      if (buttonTitle != null) {
        builder.setNegativeButton(buttonTitle, listener);
      }

      return builder.create();
    }

    /**
     * Back or an outside tap reports RESULT_CANCELED like the negative button, but does not run
     * the dismiss listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);

      Fragment fragment = getTargetFragment();
      if (fragment == null) return;

      fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
    }
  }

  /**
   * Asks an owner or admin whether to update firmware. Both buttons open the selected row in
   * Dravilia2Activity; they differ in the logging flag and in whether the reminder is postponed.
   * robot is a plain field set by newInstance, so cancel checks it for null.
   */
  public static final class FwUpdateDialogFragment extends DialogFragment {
    private Robot robot;

    public static FwUpdateDialogFragment newInstance(Robot robot) {
      FwUpdateDialogFragment fragment = new FwUpdateDialogFragment();
      fragment.robot = robot;
      return fragment;
    }

    @OnClick(R.id.ok)
    public void ok() {
      // Without a selected row there is nothing to open, so the dialog only closes.
      if (selectedItem == null) {
        dismiss();
        return;
      }
      DraviliaApplication.loggingEnabled = true;
      openDravilia(getActivity(), selectedItem);
      dismiss();
    }

    @OnClick(R.id.cancel)
    public void cancel() {
      if (selectedItem == null || robot == null) {
        dismiss();
        return;
      }
      DraviliaApplication.loggingEnabled = false;
      // Storing a DfuNotification for the device makes later taps skip this dialog and enables the
      // row's swipe. The reminder is then cancelled and scheduled again.
      DfuNotification notification = new DfuNotification(selectedItem.getDraviliaId());
      robot.saveDfuNotification(notification);
      Activity activity = getActivity();
      DfuNotificationUtils.cancelDfuNotification(activity);
      DfuNotificationUtils.scheduleDfuNotification(activity);
      openDravilia(getActivity(), selectedItem);
      dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Back dismisses the dialog without opening the row.
      setCancelable(true);
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
    }

    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Activity activity = getActivity();
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.fw_update_daialog_title);
      View view =
          activity.getLayoutInflater().inflate(R.layout.dialog_fw_update_confirm, null);
      // Binding to the inflated layout attaches ok and cancel to its two buttons.
      ButterKnife.bind(this, view);
      builder.setView(view);
      return builder.create();
    }
  }

  /**
   * Static so FwUpdateDialogFragment can call it. Unlike the DraviliaActivity path, it passes the
   * model type.
   */
  public static void openDravilia(Activity activity, DraviliaItem item) {
    Intent intent = Dravilia2Activity.createIntent(activity,
      item.getKeyId(),
      item.getDraviliaId(),
      item.getDraviliaUuid(),
      item.getHardwareVersion(),
      item.getDraviliaType(),
      item.wakarunUuid,
      item.wakarunName,
      item.getName(),
      item.getRole(),
      item.getImageUri());
    activity.startActivity(intent);
  }

  /**
   * Skips the unbind when the fragment has no activity.
   */
  public void unbindBleService() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.unbindService(this);
    }
  }

  public void bindBleService() {
    Activity activity = getActivity();

    if (activity != null) {
      Intent intent = new Intent(activity, BLEService.class);
      // BIND_AUTO_CREATE starts the service if it is not running, and this fragment receives the
      // connection callbacks.
      activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * enforce bypasses the 30 minute throttle, and an empty list forces a fetch anyway. The limit is
   * 30 × 60 × 1000 = 1,800,000 ms, so a non-forced call 10 minutes after the last refresh returns
   * early, and one 31 minutes after proceeds.
   */
  public void refreshList(boolean enforce) {
    Timber.tag("Dravilia").d("refreshList() called.");

    // refreshView is null after onDestroyView, so nothing runs once the view is gone.
    if (refreshView == null) return;

    final RecyclerView.Adapter listAdapter = roomList.getAdapter();
    boolean isEmpty = listAdapter == null || listAdapter.getItemCount() == 0;
    Date now = new Date();

    if (isEmpty) enforce = true;
    if (!enforce && now.getTime() - lastRefreshTime < 30 * 60 * 1000) return;

    lastRefreshTime = now.getTime();

    if (!refreshView.isRefreshing()) refreshView.setRefreshing(true);

    // Without a session, the cached info items and geofence statuses are cleared and the service
    // is told. A dialog with request code 1 then offers logout, which onActivityResult runs on
    // Yes.
    if (!robot.isLoggedIn()) {
      robot.clearDraviliaInfoItems();
      robot.clearGeofenceStatuses();
      sendMessageToService();

      final MessageDialogFragment fragment =
          MessageDialogFragment.newInstance(getActivity(), R.string.not_logged_in, false, null);
      fragment.setTargetFragment(this, 1);
      fragment.show(getFragmentManager(), "dialog");

      refreshView.setRefreshing(false);
    }

    subscriptions.clear();

    Subscription subscription =
        robot.getV2Keys()
            .compose(new Observable.Transformer<DraviliaService.GetV2KeysResponse, DraviliaService.GetV2KeysResponse>() {
              @Override
              public Observable<DraviliaService.GetV2KeysResponse> call(
                  Observable<DraviliaService.GetV2KeysResponse> observable) {
                return AppObservable.bindActivity(getActivity(), observable);
              }
            })
            .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2KeysResponse>(getActivity(), "ユーザー取得") {
              @Override
              public void onNext(DraviliaService.GetV2KeysResponse response) {
                // A response arriving while the fragment is not resumed is dropped. The list keeps
                // its previous entries until the next refresh.
                if (!DraviliaListFragment.this.isResumed()) return;

                ArrayList<DraviliaEntry> list =
                    buildEntryList(DraviliaListFragment.this.getContext(), response);

                adapter.setEntries(list);
                if (list.size() == 0) {
                  emptyView.setVisibility(View.VISIBLE);
                } else {
                  emptyView.setVisibility(View.INVISIBLE);
                }

                // The synced items are what findUuidById searches for swipe unlock and shortcuts.
                robot.syncDraviliaInfoItems(response.getKeys());

                // 一覧が更新出来たらサービスに送る
                sendMessageToService();

                // Only the first entered geofence opens a screen. The post lets this onNext finish
                // first. openDraviliaById searches the entries set just above.
                if (pendingGeofenceCheck) {
                  for (GeofenceStatus status : robot.getGeofenceStatuses()) {
                    final long id = status.getId();
                    if (!status.isGeofenceIn()) continue;

                    handler.post(new Runnable() {
                      @Override
                      public void run() {
                        openDraviliaById(id);
                      }
                    });
                    break;
                  }

                  pendingGeofenceCheck = false;
                }
              }

              @Override
              public void onCompleted() {
                super.onCompleted();

                // onCompleted and onError both stop the spinner that refreshList started.
                if (refreshView != null && refreshView.isRefreshing()) {
                  refreshView.setRefreshing(false);
                }
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);

                // On a LogoutException the user is logged out and the method returns before the
                // spinner check, because the activity is finishing.
                if (e instanceof DraviliaService.LogoutException) {
                  logout();
                  return;
                }

                if (refreshView != null && refreshView.isRefreshing()) {
                  refreshView.setRefreshing(false);
                }
              }
            });
    subscriptions.add(subscription);
  }

  /**
   * Matches on entry id. Headers have ids of zero or below, so a positive key id never selects a
   * header. It opens DraviliaActivity whatever the model.
   */
  private void openDraviliaById(long id) {
    ArrayList<DraviliaEntry> list = adapter.getEntries();
    for (DraviliaEntry entry : list) {
      if (entry.getId() == id) {
        DraviliaItem item = (DraviliaItem) entry;
        Intent intent =
            DraviliaActivity.createIntent(getActivity(),
                item.getKeyId(),
                item.getDraviliaId(),
                item.getDraviliaUuid(),
                item.getHardwareVersion(),
                item.wakarunUuid,
                item.wakarunName,
                item.getName(),
                item.getRole(),
                item.getImageUri());
        startActivity(intent);
        break;
      }
    }
  }

  /**
   * A null or empty response gives an empty list. Keys with id ≤ 0, or with a null role, property
   * or Dravilia, are logged and skipped. Groups appear in this order: not set up, firmware update,
   * owner, admin, guest, followed by an untitled trailer header.
   */
  private ArrayList<DraviliaEntry> buildEntryList(Context context,
      DraviliaService.GetV2KeysResponse response) {
    Resources resources = context.getResources();
    String roleUnset = resources.getString(R.string.role_label_unset);
    String roleOwner = resources.getString(R.string.role_label_owner);
    String roleAdmin = resources.getString(R.string.role_label_admin);
    String roleGuest = resources.getString(R.string.role_label_guest);
    String roleUpdate = resources.getString(R.string.role_label_update);

    // An empty result, so the adapter shows the empty view.
    if (response == null || response.getKeys() == null || response.getKeys().isEmpty()) {
      return new ArrayList<DraviliaEntry>(4);
    }

    LinkedHashSet<DraviliaItem> unsetItems = new LinkedHashSet<>();
    LinkedHashSet<DraviliaItem> ownerItems = new LinkedHashSet<>();
    LinkedHashSet<DraviliaItem> adminItems = new LinkedHashSet<>();
    LinkedHashSet<DraviliaItem> guestItems = new LinkedHashSet<>();
    LinkedHashSet<DraviliaItem> updateItems = new LinkedHashSet<>();

    for (Key2V2 key : response.getKeys()) {
      if (key == null) continue;

      long keyId = key.getId();

      if (keyId <= 0) {
        LogUtils
            .logToCrashlytics(Log.ERROR, "Dravilia_assertion",
                "invalid keyId(" + keyId + ") found. skipped.");
        continue;
      }

      UserRole role = key.getRole();

      if (role == null) {
        LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
            "role is null for keyId(" + keyId + ")");

        continue;
      }

      Property2V2 property = key.getProperty();

      if (property == null) {
        LogUtils
            .logToCrashlytics(Log.ERROR, "Dravilia_assertion",
                "property is null for keyId(" + keyId + ")");

        continue;
      }

      Dravilia2V2 dravilia = key.getDravilia();

      if (dravilia == null) {
        LogUtils
            .logToCrashlytics(Log.ERROR, "Dravilia_assertion",
                "dravilia is null for keyId(" + keyId + ")");

        continue;
      }

      WakarunV2 wakarun = key.getWakarun();

      Date lastAccessedAt = dravilia.getLastAccessedAt();
      Uri uri = property.getImageUrl();

      // A missing start or end date becomes an open bound.
      long startMillis = key.getStartDate() == null
          ? Long.MIN_VALUE
          : key.getStartDate().getTime();
      long endMillis = key.getEndDate() == null
          ? Long.MAX_VALUE
          : key.getEndDate().getTime();
      List<Integer> weekdays = key.getDaysOfWeek();

      ParcelUuid uuid = null;
      String wakarunVersionText = null;
      // Wakarun firmware below 1.3 is addressed by its device UUID, and 1.3 or later by its
      // pairing UUID. So 1.2 and 0.9 pick the device UUID, while 1.3 and 2.0 pick the pairing one.
      // The version parts need at least two numbers. The version text is what the item keeps as
      // wakarunName.
      if (wakarun != null && wakarun.getVersion() != null) {
        int major = wakarun.getVersion().getParts()[0];
        int minor = wakarun.getVersion().getParts()[1];
        if (major < 1 || major == 1 && minor < 3) {
          uuid = wakarun.getDeviceUuid();
        } else {
          uuid = wakarun.getPairingUuid();
        }
        wakarunVersionText = wakarun.getVersion().getValue();
      }

      String hardwareVersion = String.valueOf(dravilia.getVersion());
      // The device's set-up flag goes in as updatable, its lock state as geofenceEnabled, and its
      // sales id as the serial number.
      final DraviliaItem item =
          new DraviliaItem(property.getName(), keyId, dravilia.getId(), dravilia.getUuid(), hardwareVersion,
              property.getId(), dravilia.getSalesId(), uuid,
              wakarunVersionText, role,
              dravilia.isSetUp(),
              key.getUserCount(),
              dravilia.isLocked(), lastAccessedAt,
              uri, key.getKeyType(), key.getStartDate(), key.getEndDate(),
              startMillis, endMillis, weekdays, dravilia.getDeviceModel(), dravilia.isDfuRequired());

      // A Pro key held by an owner or admin goes to the not-set-up group. Once the device is set
      // up, it goes to the firmware update group when an update is required or under way. Guests
      // and all other models are grouped by role. Items compare by keyId, so a repeated key is
      // dropped only when it lands in the same group; a repeat that lands in another group is
      // added there.
      if (DraviliaUtils.isDraviliaProName(dravilia.getDeviceModel())
          && !dravilia.isSetUp()
          && (role == UserRole.OWNER || role == UserRole.ADMIN)) {
        if (!unsetItems.add(item)) {
          LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
              "duplicate key found. id(" + keyId + ").");
        }
      } else if (DraviliaUtils.isDraviliaProName(dravilia.getDeviceModel())
          && dravilia.isSetUp()
          && (dravilia.isDfuRequired() || robot.getDfuStatus(dravilia.getId()).isStatusSet())
          && (role == UserRole.OWNER || role == UserRole.ADMIN)) {
        // fwUpdate
        if (!updateItems.add(item)) {
          LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
              "duplicate key found. id(" + keyId + ").");
        }
      } else {
        // Roles other than owner, admin and guest are logged and left out.
        switch (role) {
          case OWNER:
            if (!ownerItems.add(item)) {
              LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
                  "duplicate key found. id(" + keyId + ").");
            }
            break;
          case ADMIN:
            if (!adminItems.add(item)) {
              LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
                  "duplicate key found. id(" + keyId + ").");
            }
            break;
          case GUEST:
            if (!guestItems.add(item)) {
              LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
                  "duplicate key found. id(" + keyId + ").");
            }
            break;
          default:
            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion",
                "unexpected role(" + role + ") for id(" + keyId + ").");
            break;
        }
      }
      // For a Pro device that no longer needs an update, its stored reminder is removed and all
      // reminders are cancelled. They are rescheduled only if other devices still have stored
      // reminders.
      if (DraviliaUtils.isDraviliaProName(dravilia.getDeviceModel())
          && robot.getDfuNotification(dravilia.getId()) != null && !dravilia.isDfuRequired()) {
        DfuNotificationUtils.cancelDfuNotification(context);
        robot.removeDfuNotification(dravilia.getId());
        List<DfuNotification> dfuNotifications = robot.getDfuNotifications();
        if (dfuNotifications != null && dfuNotifications.size() > 0) {
          DfuNotificationUtils.scheduleDfuNotification(context);
        }
      }
    }

    int unsetItemsSize = unsetItems.size();
    int ownerItemsSize = ownerItems.size();
    int adminItemsSize = adminItems.size();
    int guestItemsSize = guestItems.size();
    int updateItemsSize = updateItems.size();

    int totalSize = unsetItems.size()
        + ownerItems.size()
        + adminItems.size()
        + guestItems.size()
        + updateItems.size();
    // Room for every item plus six headers: five groups and the trailer.
    ArrayList<DraviliaEntry> list = new ArrayList<DraviliaEntry>(unsetItems.size()
        + ownerItems.size()
        + adminItems.size()
        + guestItems.size()
        + updateItems.size()
        + 6);

    // Two owner keys and one guest key give owner header, two items, guest header, one item and
    // the trailer: six entries.
    if (totalSize > 0 && unsetItemsSize > 0) {
      list.add(new DraviliaHeader(roleUnset, -1));
      list.addAll(unsetItems);
    }

    if (totalSize > 0 && updateItemsSize > 0) {
      list.add(new DraviliaHeader(roleUpdate, -5));
      list.addAll(updateItems);
    }

    if (totalSize > 0 && ownerItemsSize > 0) {
      list.add(new DraviliaHeader(roleOwner, -2));
      list.addAll(ownerItems);
    }

    if (totalSize > 0 && adminItemsSize > 0) {
      list.add(new DraviliaHeader(roleAdmin, -3));
      list.addAll(adminItems);
    }

    if (totalSize > 0 && guestItemsSize > 0) {
      list.add(new DraviliaHeader(roleGuest, -4));
      list.addAll(guestItems);
    }

    if (totalSize > 0) {
      // The untitled trailer closes every non-empty list. Its id keeps to the header rule of zero
      // or below.
      list.add(new DraviliaHeader("", Long.MIN_VALUE + 1));
    }
    return list;
  }
}
