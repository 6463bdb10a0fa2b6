/*
 * A setup step that lets the user pick a clockwise or counterclockwise unlock direction, then
 * writes that choice to a Bluetooth device through Robot and reports success to the host activity.
 * newInstance puts the uuid and device into the arguments, and onCreate reads them back. onAttach
 * casts the activity to the listener and swaps its title; onDetach restores the title. One request
 * subscription is kept at a time. onPause and onDestroy cancel it, and each failure path dismisses
 * the progress dialog and may show a toast.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.UnlockDirection2;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.LogUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class Setup2SetPosDirectionFragment extends Fragment {

  /**
   * The host activity must implement this. onDirectionSelected fires after a successful write, and
   * restoreTitle fires on detach with the title saved in onAttach.
   */
  public interface OnSelectedSetup2SetPosDirectionListener {
    void onDirectionSelected(Setup2SetPosDirectionFragment fragment, UnlockDirection2 direction);
    void restoreTitle(String title);
  }

  @Inject Robot robot;

  private Unbinder butterKnifeUnbinder;
  private ParcelUuid parcelUuid;
  private BluetoothDevice device;
  OnSelectedSetup2SetPosDirectionListener listener;
  /**
   * Stays null until onAttach, and onDetach skips the restore while it is null.
   */
  private String previousTitle = null;

  @BindView(R.id.clockwise_mark) ImageView clockwiseImageView;
  @BindView(R.id.counterclockwise_mark) ImageView counterclockwiseImageView;

  /**
   * Starts as UNKNOWN. If next is tapped before any choice, setPosDirection sends the clockwise
   * command, but the listener still receives UNKNOWN.
   */
  UnlockDirection2 unlockDirection = UnlockDirection2.UNKNOWN;

  /**
   * Holds the request subscription. It is cleared before each new request in onConnected, and
   * again in onPause and onDestroy; clearing it fires the doOnUnsubscribe cleanup.
   */
  final CompositeSubscription subscriptions = new CompositeSubscription();

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws ClassCastException if the activity does not implement the listener interface.
    listener = (OnSelectedSetup2SetPosDirectionListener) activity;
    previousTitle = activity.getTitle().toString();
    activity.setTitle(R.string.setup_dravilia2_setpos_direction_title);
  }

  /**
   * Each direction has three tap targets (row, image and text) that all route to the same setter.
   */
  @OnClick(R.id.clockwise) void onClickedClockwise() {
    setClockwise();
  }

  @OnClick(R.id.clockwise_image) void onClickedClockwiseImage() {
    setClockwise();
  }

  @OnClick(R.id.clockwise_text) void onClickedClockwiseText() {
    setClockwise();
  }

  @OnClick(R.id.counterclockwise) void onClickedCounterclockwise() {
    setCounterclockwise();
  }

  @OnClick(R.id.counterclockwise_image) void onClickedCounterclockwiseImage() {
    setCounterclockwise();
  }

  @OnClick(R.id.counterclockwise_text) void onClickedCounterclockwiseText() {
    setCounterclockwise();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills robot before any click can reach setPosDirection, which uses it.
    InjectionUtils.injectFragment(this);
    Bundle arguments = getArguments();
    // Arguments come from newInstance; without them, or without a uuid, the toString on the next
    // lines throws.
    parcelUuid = arguments.getParcelable("uuid");
    device = arguments.getParcelable("device");
    LogUtils.setUserInfo(parcelUuid.toString(), "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_setup2_setpos_direction, container, false);
    butterKnifeUnbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // clear unsubscribes any running request, so its doOnUnsubscribe dismisses the progress dialog
    // and disconnects.
    subscriptions.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the two mark image fields and removes the click listeners, so no setter runs after the
    // view is gone.
    butterKnifeUnbinder.unbind();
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
   * When there is no adapter or Bluetooth is off, this tap only asks the system to enable it
   * (request code 1) and sends nothing.
   */
  @OnClick(R.id.button_next) void onSelected() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null || !adapter.isEnabled()) {
      startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
      return;
    }
    setPosDirection();
  }

  private void setCounterclockwise() {
    unlockDirection = UnlockDirection2.COUNTER_CLOCKWISE;
    clockwiseImageView.setVisibility(View.INVISIBLE);
    counterclockwiseImageView.setVisibility(View.VISIBLE);
  }

  private void setPosDirection() {
    Timber.tag("Dravilia").d("setPosLock : " + parcelUuid);

    final FragmentActivity activity = getActivity();
    // A detached fragment has no activity to connect with, so the request is dropped.
    if (activity == null) { return; }

    // Only COUNTER_CLOCKWISE maps to the counter command; CLOCKWISE and UNKNOWN both map to the
    // clockwise command.
    final Robot.Connection.TypeUnlockDirection direction =
        unlockDirection == UnlockDirection2.COUNTER_CLOCKWISE ?
            Robot.Connection.TypeUnlockDirection.kSET_UNLOCK_DIRECTION_COUNTER_CW :
            Robot.Connection.TypeUnlockDirection.kSET_UNLOCK_DIRECTION_CLOCK_WISE;

    // プログレス表示を出す
    FullscreenDialogFragment.showProgress(true, getFragmentManager());

    // The model is fixed as DraviliaPro. Disconnect, write error and timeout each end the attempt
    // the same way.
    robot.createConnectionWithCallback(activity, device, parcelUuid, DraviliaUtils.Model.DraviliaPro,
        new Robot.Connection.Callback() {
          @Override
          public void onDisconnected(Robot.Connection connection) {
            FullscreenDialogFragment.dismissProgress(getFragmentManager());
            showSetupFailure(activity);
          }

          @Override
          public void onWriteError(Robot.Connection connection, Throwable e) {
            FullscreenDialogFragment.dismissProgress(getFragmentManager());
            showSetupFailure(activity);
          }

          @Override
          public void onTimeout(Robot.Connection connection) {
            FullscreenDialogFragment.dismissProgress(getFragmentManager());
            showSetupFailure(activity);
          }

          // Only this path sends the request. The other three callbacks end the attempt with a
          // failure toast.
          @Override
          public void onConnected(final Robot.Connection connection) {
            // rx.Observableを作る
            subscriptions.clear();
            Observable<Void> observable = connection.requestSetUnlockDirection(direction);
            // AppObservable.bindFragment ties delivery of the result to this fragment.
            final Subscription subscription =
                AppObservable.bindFragment(Setup2SetPosDirectionFragment.this, observable)
                    // Also runs when onPause clears the subscriptions before the request ends, so the
                    // progress and the connection are let go then too.
                    .doOnUnsubscribe(() -> {
                      FullscreenDialogFragment.dismissProgress(getFragmentManager());
                      connection.disconnect();
                    })
                    .subscribe(new ErrorHandleSubscriber<Void>(getActivity(), "解錠方向設定", false) {
                      @Override
                      public void onNext(Void aVoid) {
                        // プログレス表示を消す
                        FullscreenDialogFragment.dismissProgress(getFragmentManager());
                        // Disconnecting here and again in doOnUnsubscribe means the disconnect and
                        // dismiss can each run twice for one request.
                        if (connection != null) {
                          connection.disconnect();
                        }
                        if (listener != null) {
                          listener.onDirectionSelected(Setup2SetPosDirectionFragment.this,
                              unlockDirection);
                        }
                        // Triggers the doOnUnsubscribe cleanup and releases the subscription once
                        // the result is handled.
                        unsubscribe();
                      }

                      @Override
                      public void onError(Throwable e) {
                        // プログレス表示を消す
                        FullscreenDialogFragment.dismissProgress(getFragmentManager());
                        // The base ErrorHandleSubscriber handles the error first; the failure
                        // toast follows after the disconnect.
                        super.onError(e);
                        if (connection != null) {
                          connection.disconnect();
                        }
                        showSetupFailure(activity);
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
            // Kept so that onPause and onDestroy can cancel a request still in flight.
            subscriptions.add(subscription);
          }
        }).bindService();
  }

  /**
   * Builds the arguments bundle that onCreate needs; the keys uuid and device must match the ones
   * read there.
   */
  public static Setup2SetPosDirectionFragment newInstance(ParcelUuid parcelUuid,
      BluetoothDevice bluetoothDevice) {
    Bundle args = new Bundle();
    args.putParcelable("uuid", parcelUuid);
    args.putParcelable("device", bluetoothDevice);
    Setup2SetPosDirectionFragment fragment = new Setup2SetPosDirectionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void setClockwise() {
    unlockDirection = UnlockDirection2.CLOCKWISE;
    clockwiseImageView.setVisibility(View.VISIBLE);
    counterclockwiseImageView.setVisibility(View.INVISIBLE);
  }

  /**
   * A Handler created with no arguments posts to the looper of the thread that created the
   * fragment, so showSetupFailure can be called from any callback.
   */
  private final Handler handler = new Handler();

  final void showSetupFailure(final Context context) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Checked when the post runs, not when it was queued, so a failure that lands after
        // onPause shows no toast.
        if (isResumed()) {
          Toast.makeText(context,
              getString(R.string.setup2_setting_failure),
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
