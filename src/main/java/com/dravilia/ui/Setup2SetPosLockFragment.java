/*
 * A setup screen with one next button that connects over Bluetooth to the given device, asks it to
 * set its lock position, and hands the returned position to the hosting activity. newInstance
 * stores the uuid and device in the arguments that onCreate reads back, so the fragment has to be
 * built through it. A click runs onSelected, which either asks the user to enable Bluetooth or
 * calls setPosLock. The connection callback then starts one requestSetPos subscription, which is
 * kept in subscriptions and cleared on pause, on destroy or on a new connection. Failures end in a
 * toast posted through handler.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class Setup2SetPosLockFragment extends Fragment {

  /**
   * The hosting activity must implement this, since onAttach casts the activity to it.
   * onPosLockSet receives the position the device reports, and restoreTitle gets back the title
   * that showed before this screen.
   */
  public interface OnSelectedSetup2SetPosLockListener {
    void onPosLockSet(Setup2SetPosLockFragment fragment, int pos);

    void restoreTitle(String title);
  }

  @Inject
  Robot robot;

  private Unbinder unbinder;

  private OnSelectedSetup2SetPosLockListener listener;

  private ParcelUuid uuid;
  private BluetoothDevice device;

  /**
   * Title captured in onAttach before it is replaced; onDetach hands it back only when it was
   * captured.
   */
  private String previousTitle = null;

  /**
   * Holds at most the single request started in onConnected; cleared by onPause, onDestroy and
   * each new connection.
   */
  final CompositeSubscription subscriptions = new CompositeSubscription();

  /**
   * Created together with the fragment, so posted failure toasts run on that thread's looper after
   * the current callback returns.
   */
  private final Handler handler = new Handler();

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws ClassCastException if the activity does not implement the listener interface.
    listener = (OnSelectedSetup2SetPosLockListener) activity;
    previousTitle = activity.getTitle().toString();
    activity.setTitle(R.string.setup_dravilia2_setpos_lock_title);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills robot, which setPosLock needs before any click can reach it.
    InjectionUtils.injectFragment(this);

    Bundle args = getArguments();
    // Arguments come only from newInstance; without them, or without a uuid, onCreate fails with a
    // NullPointerException.
    uuid = args.getParcelable("uuid");
    device = args.getParcelable("device");
    LogUtils.setUserInfo(uuid.toString(), "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_setup2_setpos_lock, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    subscriptions.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes the click listener; the binder throws if unbind runs twice, so each onCreateView
    // must be matched by exactly one onDestroyView.
    unbinder.unbind();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (listener != null && previousTitle != null) {
      listener.restoreTitle(previousTitle);
    }
    listener = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    subscriptions.clear();
  }

  /**
   * Debounced click from the view binding. With no adapter, or with Bluetooth off, it only asks
   * the system to enable Bluetooth under request code 1 and starts no connection; otherwise it
   * begins the lock position request.
   */
  @OnClick(R.id.button_next)
  void onSelected() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null || !adapter.isEnabled()) {
      // Bluetoothオフ
      Intent intentBtEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      startActivityForResult(intentBtEnable, 1);
    } else {
      setPosLock();
    }
  }

  public static Setup2SetPosLockFragment newInstance(ParcelUuid uuid, BluetoothDevice device) {
    Bundle args = new Bundle();
    args.putParcelable("uuid", uuid);
    args.putParcelable("device", device);

    Setup2SetPosLockFragment fragment = new Setup2SetPosLockFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Shows a full-screen progress and then opens a DraviliaPro connection to the stored device;
   * every callback below dismisses that progress. Returns before showing anything when the
   * fragment has no activity.
   */
  private void setPosLock() {
    Timber.tag("Dravilia").d("setPosLock : " + uuid);

    final FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    FullscreenDialogFragment.showProgress(true, getFragmentManager());

    // bindService on the returned connection starts it; the callback reports connect, disconnect,
    // timeout or write failure.
    robot.createConnectionWithCallback(activity, device, uuid,
        DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {

      @Override
      public void onDisconnected(Robot.Connection connection) {
        FullscreenDialogFragment.dismissProgress(getFragmentManager());

        showFailureToast(activity);
      }

      @Override
      public void onTimeout(Robot.Connection connection) {
        FullscreenDialogFragment.dismissProgress(getFragmentManager());

        showFailureToast(activity);
      }

      @Override
      public void onConnected(final Robot.Connection connection) {
        // Drops any earlier request, so only one request per fragment is ever active.
        subscriptions.clear();

        Subscription subscription = connection.requestSetPos(Robot.Connection.TypeSetPos.kSET_POS_LOCK)
            .compose(new Observable.Transformer<Integer, Integer>() {
              @Override
              public Observable<Integer> call(Observable<Integer> observable) {
                return AppObservable.bindFragment(Setup2SetPosLockFragment.this, observable);
              }
            })
            // Also runs when onPause clears the subscriptions before the request ends, so the
            // progress and the connection are let go then too.
            .doOnUnsubscribe(() -> {
              FullscreenDialogFragment.dismissProgress(getFragmentManager());
              connection.disconnect();
            })
            .subscribe(new ErrorHandleSubscriber<Integer>(Setup2SetPosLockFragment.this.getActivity(), "施錠位置設定", false) {
              @Override
              public void onNext(Integer pos) {
                FullscreenDialogFragment.dismissProgress(getFragmentManager());
                if (connection != null) {
                  connection.disconnect();
                }

                // Passes the position to the activity, or shows the failure toast when the
                // fragment has already detached.
                onSetPosResult(pos);
                unsubscribe();
              }

              @Override
              public void onError(Throwable throwable) {
                FullscreenDialogFragment.dismissProgress(getFragmentManager());
                // The base subscriber handles the throwable first; the toast afterwards shows only
                // if the fragment is still resumed when the posted runnable runs.
                super.onError(throwable);
                if (connection != null) {
                  connection.disconnect();
                }

                showFailureToast(activity);
                unsubscribe();
              }

              @Override
              public void onCompleted() {
                FullscreenDialogFragment.dismissProgress(getFragmentManager());
                if (connection != null) {
                  connection.disconnect();
                }
                unsubscribe();
              }
            });

        subscriptions.add(subscription);
      }

      @Override
      public void onWriteError(Robot.Connection connection, Throwable e) {
        FullscreenDialogFragment.dismissProgress(getFragmentManager());

        showFailureToast(activity);
      }
    }).bindService();
  }

  /**
   * Posts the work instead of showing the toast at once and checks isResumed inside the runnable,
   * so no toast appears if the fragment has paused by then. context is the activity captured when
   * the request began.
   */
  private void showFailureToast(final Context context) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (Setup2SetPosLockFragment.this.isResumed()) {
          String message = Setup2SetPosLockFragment.this.getString(R.string.setup2_setting_failure);
          Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * pos is unboxed to int for the listener, so a null value would throw here.
   */
  private void onSetPosResult(Integer pos) {
    if (listener != null) {
      listener.onPosLockSet(this, pos);
    } else {
      showFailureToast(getActivity());
    }

  }

}
