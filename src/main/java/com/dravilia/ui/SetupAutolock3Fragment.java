/*
 * Shows whether the lock's auto-lock is on and lets the user toggle it over a Bluetooth
 * connection. Each resume runs connectAndLoadStatus, which reads the lock status, has the robot
 * service process it, and draws the checkmark. Tapping the checkmark opens a confirmation dialog
 * whose ok button runs resetRetryAndSend. sendAutoLockSetting chains the status, prepare, write
 * and confirm steps and retries failures after the prepare step, ending in a result dialog or an
 * error dialog. The nested dialogs reach the fragment through the static instance field.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService.PostEncryptedDraviliaSettingResponse;
import com.dravilia.data.api.DraviliaService.PostEncryptedDraviliaStatusResponse;
import com.dravilia.data.api.DraviliaService.PostEncryptedPrepareDraviliaSettingResponse;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.EncryptedDraviliaSetting;
import com.dravilia.data.model.EncryptedDraviliaStatus;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.ObservableUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class SetupAutolock3Fragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. The nested dialogs read it to show the current
     * state and to start a send, so they work only while the fragment is attached.
     */
    static SetupAutolock3Fragment instance;

    @BindView(R.id.auto_lock)
    ImageView autoLockView;

    @Inject
    Robot robot;

    @BindView(R.id.set_auto_lock)
    View setAutoLockView;

    private Callback callback;
    private Unbinder unbinder;

    /**
     * Null until a status load or a write succeeds, so isAutoLockEnabled reports false before
     * then.
     */
    private AutoLockType autoLockType;

    /**
     * True once an attempt has reached the prepare step. Sends never clear it on their own, so it
     * stays true across retries and decides whether an error may be retried.
     */
    private boolean settingPending = false;
    /**
     * Counts failed attempts once the write phase has begun; only resetRetryAndSend sets it back
     * to zero.
     */
    private int retryCount = 0;

    /**
     * Type requested by the current user confirmation. It is chosen on the first attempt and kept
     * for its retries.
     */
    private AutoLockType targetAutoLockType;

    /**
     * Holds the active pipeline. Each new connection clears it first, and onDestroyView clears it
     * so that no result arrives after the views are unbound.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Runs the delayed retries and the deferred error dialog on this handler's looper.
     */
    private Handler handler = new Handler();

    /**
     * The argument bundle is empty; nothing in the fragment reads arguments.
     */
    public static SetupAutolock3Fragment newInstance() {
        Bundle args = new Bundle();
        SetupAutolock3Fragment fragment = new SetupAutolock3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callback, or this cast throws ClassCastException.
        callback = (Callback) activity;
        activity.setTitle(R.string.autolock3_title);

        SetupAutolock3Fragment.instance = this;
    }

    @OnClick(R.id.button_next)
    void onClickNext() {
        // callback is null after onDetach, so a click during teardown does nothing.
        if (callback != null) {
            callback.onNextClicked(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here so that robot is set before onResume uses it to connect.
        InjectionUtils.injectFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_autolock3, container, false);
        // Kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing the subscriptions here stops pending pipelines from calling setAutoLockType,
        // which would touch autoLockView after unbind has nulled it.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
        SetupAutolock3Fragment.instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the status on every resume, so the checkmark matches the lock after the user
        // returns from another screen.
        connectAndLoadStatus();
    }

    @OnClick(R.id.auto_lock)
    void prepareAutoLock() {
        // All three dialogs share the tag "alert". This one only asks for confirmation and sends
        // nothing until its ok button is pressed.
        AutoLockAlertDialogFragment.newInstance().show(getFragmentManager(), "alert");
    }

    /**
     * Reads the lock's current auto-lock type without changing it. It returns quietly when
     * detached or without an activity. Otherwise it shows the progress overlay, which the callback
     * paths below dismiss, and binds the connection service.
     */
    private void connectAndLoadStatus() {
        if (callback == null) {
            return;
        }

        final FragmentActivity activity = getActivity();
        final ParcelUuid serviceUuid = callback.getServiceUuid();
        final BluetoothDevice device = callback.getDevice();

        // Both early returns happen before the overlay appears, so no overlay is left open.
        if (activity == null) {
            return;
        }

        FullscreenDialogFragment.showProgress(true, getFragmentManager());

        this.robot.createConnectionWithCallback(activity, device, serviceUuid, DraviliaUtils.Model.Dravilia, new Robot.Connection.Callback() {
            // A disconnect does nothing here; only write errors and timeouts dismiss the overlay
            // and show the failure toast.
            @Override
            public void onDisconnected(Robot.Connection connection) {
            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable error) {
                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
                showSetupFailureToast(activity);
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
                showSetupFailureToast(activity);
            }

            @Override
            public void onConnected(Robot.Connection connection) {
                // Drops any pipeline from an earlier connection so that only this connection's
                // result updates the view.
                subscriptions.clear();

                // The lock's status is posted to the service, then a secure-channel request is
                // made and its data paired with the returned status; onNext reads only the status
                // part.
                Subscription subscription = connection.requestStatus()
                        .flatMap(new Func1<EncryptedData, Observable<PostEncryptedDraviliaStatusResponse>>() {
                            @Override
                            public Observable<PostEncryptedDraviliaStatusResponse> call(EncryptedData data) {
                                // An exception thrown synchronously by the call leaves the
                                // function, and RxJava turns it into an onError of the chain.
                                try {
                                    return robot.postEncryptedDraviliaStatus(serviceUuid, data);
                                } catch (Throwable t) {
                                    throw t;
                                }
                            }
                        })
                        .flatMap(new Func1<PostEncryptedDraviliaStatusResponse, Observable<PrepareSettingParam>>() {
                            @Override
                            public Observable<PrepareSettingParam> call(final PostEncryptedDraviliaStatusResponse response) {
                                return connection.requestSettingSecureCommunication()
                                        .map(new Func1<EncryptedData, PrepareSettingParam>() {
                                            @Override
                                            public PrepareSettingParam call(EncryptedData data) {
                                                return new PrepareSettingParam(data, response.getDravilia());
                                            }
                                        });
                            }
                        })
                        .compose(ObservableUtils.fullscreenForActivity(activity))
                        .subscribe(new ErrorHandleSubscriber<PrepareSettingParam>(activity, "鍵状態取得（オートロック設定）") {
                            @Override
                            public void onNext(PrepareSettingParam param) {
                                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
                                EncryptedDraviliaStatus status = param.status;
                                // Only WAKARUN is kept as is: a status reporting WAKARUN checks
                                // the box, and any other type is stored as UNUSED and unchecks it.
                                setAutoLockType(status.getAutolockType() == AutoLockType.WAKARUN ? AutoLockType.WAKARUN : AutoLockType.UNUSED);
                            }

                            @Override
                            public void onCompleted() {
                                // Dismissing again on completion also covers a stream that ends
                                // without emitting.
                                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });

                subscriptions.add(subscription);
            }
        }).bindService();

    }

    /**
     * Starts a fresh send for a new user confirmation. Clearing targetAutoLockType lets the first
     * attempt pick the toggled type again, and zeroing the counters gives it the full number of
     * retries.
     */
    private void resetRetryAndSend() {
        settingPending = false;
        retryCount = 0;
        targetAutoLockType = null;
        sendAutoLockSetting();
    }

    /**
     * Runs one attempt of the whole write sequence. Retries call this method directly, so the
     * counters and the chosen target carry over between attempts.
     */
    private void sendAutoLockSetting() {
        if (callback == null) {
            return;
        }

        final FragmentActivity activity = getActivity();
        final ParcelUuid serviceUuid = callback.getServiceUuid();
        final BluetoothDevice device = callback.getDevice();

        if (activity == null) {
            return;
        }

        FullscreenDialogFragment.showProgress(true, getFragmentManager());

        this.robot.createConnectionWithCallback(activity, device, serviceUuid, DraviliaUtils.Model.Dravilia, new Robot.Connection.Callback() {
            @Override
            public void onDisconnected(Robot.Connection connection) {
            }

            // Unlike the status load, a write error or timeout here only removes the overlay, with
            // no toast and no retry.
            @Override
            public void onWriteError(Robot.Connection connection, Throwable error) {
                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
            }

            @Override
            public void onConnected(Robot.Connection connection) {
                subscriptions.clear();

                Subscription subscription = connection.requestStatus()
                        .flatMap(new Func1<EncryptedData, Observable<PostEncryptedDraviliaStatusResponse>>() {
                            @Override
                            public Observable<PostEncryptedDraviliaStatusResponse> call(EncryptedData data) {
                                try {
                                    return robot.postEncryptedDraviliaStatus(serviceUuid, data);
                                } catch (Throwable t) {
                                    throw t;
                                }
                            }
                        })
                        .flatMap(new Func1<PostEncryptedDraviliaStatusResponse, Observable<PrepareSettingParam>>() {
                            @Override
                            public Observable<PrepareSettingParam> call(final PostEncryptedDraviliaStatusResponse response) {
                                return connection.requestSettingSecureCommunication()
                                        .map(new Func1<EncryptedData, PrepareSettingParam>() {
                                            @Override
                                            public PrepareSettingParam call(EncryptedData data) {
                                                return new PrepareSettingParam(data, response.getDravilia());
                                            }
                                        });
                            }
                        })
                        .flatMap(new Func1<PrepareSettingParam, Observable<PostEncryptedPrepareDraviliaSettingResponse>>() {
                            @Override
                            public Observable<PostEncryptedPrepareDraviliaSettingResponse> call(PrepareSettingParam param) {
                                // Marks that the attempt reached the write phase; from here on,
                                // errors count toward retries.
                                settingPending = true;
                                EncryptedDraviliaStatus status = param.status;
                                // Computed only on the first attempt. Example: a status of WAKARUN
                                // gives a target of UNUSED. If that attempt fails after the lock
                                // applied it, a retry reads UNUSED but keeps the target UNUSED
                                // instead of flipping back to WAKARUN.
                                if (targetAutoLockType == null) {
                                    targetAutoLockType = status.getAutolockType() != AutoLockType.WAKARUN ? AutoLockType.WAKARUN : AutoLockType.UNUSED;
                                }
                                try {
                                    // Every other value is copied from the current status, so only
                                    // the auto-lock type changes.
                                    return robot.postEncryptedPrepareDraviliaSetting(
                                            serviceUuid, param.data,
                                            status.getLockedDegree(), status.getUnlockedDegree(), status.getUnlockDirection(),
                                            targetAutoLockType,
                                            status.getDeviceOrientation(),
                                            status.getAddedRotation());
                                } catch (Throwable t) {
                                    throw t;
                                }
                            }
                        })
                        .flatMap(new Func1<PostEncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(PostEncryptedPrepareDraviliaSettingResponse response) {
                                // The service's prepared data is written to the lock, then the
                                // lock's confirmation is read and posted back to the service for
                                // the final setting.
                                return connection.requestSetting(response.getData());
                            }
                        })
                        .flatMap(new Func1<Void, Observable<EncryptedData>>() {
                            @Override
                            public Observable<EncryptedData> call(Void aVoid) {
                                return connection.requestSettingConfirm();
                            }
                        })
                        .flatMap(new Func1<EncryptedData, Observable<PostEncryptedDraviliaSettingResponse>>() {
                            @Override
                            public Observable<PostEncryptedDraviliaSettingResponse> call(EncryptedData data) {
                                try {
                                    return robot.postEncryptedDraviliaSetting(serviceUuid, data);
                                } catch (Throwable t) {
                                    throw t;
                                }
                            }
                        })
                        .compose(ObservableUtils.fullscreenForActivity(activity))
                        .subscribe(new ErrorHandleSubscriber<PostEncryptedDraviliaSettingResponse>(activity, "オートロック設定", false) {
                            @Override
                            public void onNext(PostEncryptedDraviliaSettingResponse response) {
                                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());

                                EncryptedDraviliaSetting setting = response.getDravilia();
                                // The displayed type comes from the setting the service returned,
                                // not from targetAutoLockType. It must be stored before the dialog
                                // below is shown, because that dialog reads isAutoLockEnabled.
                                setAutoLockType(setting.getAutolockType());

                                AutoLockConfirmDialogFragment.newInstance().show(getFragmentManager(), "alert");
                            }

                            @Override
                            public void onCompleted() {
                                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
                            }

                            @Override
                            public void onError(Throwable e) {
                                FullscreenDialogFragment.dismissProgress(SetupAutolock3Fragment.this.getFragmentManager());
                                super.onError(e);

                                // Retry up to 3 times once the prepare step has been sent
                                boolean shouldRetry = false;
                                // Worked trace: failures one to three after the prepare step leave
                                // retryCount at 1, 2 and 3 and each schedule a retry after 1000
                                // ms. The fourth makes it 4 and shows the error dialog, so at most
                                // four attempts run. A first attempt that fails before the prepare
                                // step has settingPending false and goes straight to the dialog.
                                if (settingPending) {
                                    retryCount++;
                                    if (retryCount <= 3) {
                                        shouldRetry = true;
                                    }
                                }
                                if (shouldRetry) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Calls sendAutoLockSetting rather than
                                            // resetRetryAndSend so that retryCount and
                                            // targetAutoLockType are kept.
                                            sendAutoLockSetting();
                                        }
                                    }, 1000);
                                } else {
                                    // Cleared so that the write phase no longer counts as started
                                    // once retrying has ended.
                                    settingPending = false;
                                    // Posted rather than shown inline, so the dialog appears on a
                                    // later pass of the handler's looper, after this callback has
                                    // returned.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AutoLockErrorDialogFragment.newInstance().show(getFragmentManager(), "alert");
                                        }
                                    });
                                }
                            }
                        });

                subscriptions.add(subscription);
            }
        }).bindService();
    }

    private void setAutoLockType(AutoLockType value) {
        autoLockType = value;
        // Only WAKARUN shows the checked drawable; UNUSED, any other type or null shows it
        // unchecked.
        autoLockView.setImageResource(isAutoLockEnabled() ? R.drawable.checkmark_checked : R.drawable.checkmark_unchecked);
    }

    public boolean isAutoLockEnabled() {
        return autoLockType == AutoLockType.WAKARUN;
    }

    private static void showSetupFailureToast(Context context) {
        Toast.makeText(context, context.getString(R.string.setup_setting_failure), Toast.LENGTH_SHORT).show();
    }

    /**
     * Implemented by the host activity, which supplies the device and service UUID for every
     * connection and receives the next-button click.
     */
    public interface Callback {
        ParcelUuid getServiceUuid();
        BluetoothDevice getDevice();
        void onNextClicked(SetupAutolock3Fragment fragment);
    }

    /**
     * Shown after a successful write to report the new state. Back presses and outside touches do
     * not close it; only ok does.
     */
    public static final class AutoLockConfirmDialogFragment extends DialogFragment {

        @BindView(R.id.text) TextView textView;
        private Unbinder unbinder;

        static AutoLockConfirmDialogFragment newInstance() {
            return new AutoLockConfirmDialogFragment();
        }

        @NonNull @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.dravilia_settings_auto_lock_alert_dialog_title);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
            // Binding must come before setText, because textView is null until ButterKnife fills
            // it.
            unbinder = ButterKnife.bind(this, view);

            builder.setView(view);

            // Reads the state the success handler has just stored, so the text describes the
            // setting now in effect.
            if (instance.isAutoLockEnabled()) {
                textView.setText(R.string.dravilia_settings_auto_lock_on_confirm_text);
            } else {
                textView.setText(R.string.dravilia_settings_auto_lock_off_confirm_text);
            }
            return builder.create();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setCancelable(false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
    }

    /**
     * Shown when a send fails with no retry left. Like the confirm dialog, it can be closed only
     * with ok.
     */
    public static final class AutoLockErrorDialogFragment extends DialogFragment {

        @BindView(R.id.text) TextView textView;
        private Unbinder unbinder;

        static AutoLockErrorDialogFragment newInstance() {
            return new AutoLockErrorDialogFragment();
        }

        @NonNull @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.dravilia_settings_auto_lock_alert_dialog_title);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_alert, null);
            unbinder = ButterKnife.bind(this, view);

            builder.setView(view);

            textView.setText(R.string.dravilia_settings_auto_lock_error_text);

            return builder.create();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setCancelable(false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
    }

    /**
     * Asks the user before toggling. Its text describes the change to come, so an enabled lock
     * gets the turn-off text.
     */
    public static final class AutoLockAlertDialogFragment extends DialogFragment {

        @BindView(R.id.text) TextView textView;
        private Unbinder unbinder;

        static AutoLockAlertDialogFragment newInstance() {
            return new AutoLockAlertDialogFragment();
        }

        @NonNull @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.dravilia_settings_auto_lock_alert_dialog_title);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_dravilia_settings_confirm, null);
            unbinder = ButterKnife.bind(this, view);

            builder.setView(view);

            if (instance.isAutoLockEnabled()) {
                textView.setText(R.string.dravilia_settings_auto_lock_off_alert_text);
            } else {
                textView.setText(R.string.dravilia_settings_auto_lock_on_alert_text);
            }

            return builder.create();
        }

        @OnClick(R.id.cancel)
        public void cancel() {
            dismiss();
        }

        @OnClick(R.id.ok)
        public void ok() {
            dismiss();
            // Dismisses first, then starts the send through the static instance, which must still
            // be attached.
            instance.resetRetryAndSend();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Unlike the other two dialogs, this one may be cancelled, and cancelling sends
            // nothing.
            setCancelable(true);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }
    }

    /**
     * Pairs the secure-channel data from the lock with the returned status.
     */
    private static final class PrepareSettingParam {
        /**
         * data is passed to postEncryptedPrepareDraviliaSetting. status supplies the current
         * values copied into that request and, in the status load, the displayed type.
         */
        final EncryptedData data;
        final EncryptedDraviliaStatus status;

        PrepareSettingParam(EncryptedData encryptedData, EncryptedDraviliaStatus encryptedDraviliaStatus) {
            this.data = encryptedData;
            this.status = encryptedDraviliaStatus;
        }
    }
}
