/*
 * Runs the pairing step of setup. It takes a list of scanned devices sorted by signal strength and
 * tries them one after another over Bluetooth, showing one of three screen states: in progress,
 * failed or complete. For each device, pairDevices chains remoteDeviceObservable, connectRobot and
 * postEncryptedData. The first server reply ends the chain, stores the paired uuid and device, and
 * switches to the complete state, while ConnectionEmitterCallback turns connection callbacks into
 * the signals of connectRobot's stream. Injection and argument reading in onCreate must happen
 * before onViewCreated starts pairing, and the host activity receives retry and confirm requests
 * through PairingResultCallback.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.ScannedDravilia;
import com.dravilia.util.DraviliaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SetupDraviliaPairingFragment extends Fragment {
    static final String TAG = SetupDraviliaPairingFragment.class.getSimpleName();
    @BindView(R.id.text_container)
    View textContainerView;
    @BindView(R.id.complete_text_container)
    View completeTextContainerView;
    @BindView(R.id.status)
    TextView statusView;
    @BindView(R.id.message)
    TextView messageView;
    @BindView(R.id.detail)
    TextView detailView;
    @BindView(R.id.retry_button)
    Button retryButtonView;
    @BindView(R.id.finish_button)
    Button finishButtonView;
    @BindView(R.id.pairing_progress)
    View pairingProgressView;
    @BindView(R.id.symbolmark)
    View symbolMarkView;
    @BindView(R.id.complete_dravilia_image)
    View completeDraviliaImageView;
    @Inject
    Robot robot;
    private PairingResultCallback resultCallback;
    private Animation progressAnimation;
    private Animation symbolMarkAnimation;
    private Unbinder unbinder;
    private ArrayList<ScannedDravilia> draviliaList = null;
    private ParcelUuid pairedUuid;
    private BluetoothDevice pairedDevice;

    /**
     * Holds the pairing subscription. onStop clears it, which unsubscribes the chain and, through
     * doOnUnsubscribe in connectRobot, disconnects any open connection.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Sorts by signal strength, strongest first, so the nearest device is tried first. For
     * example, RSSI -50 goes before -70. Equal values keep their map order because
     * Collections.sort is stable. The list travels under "list_dravilia", which onCreate reads back.
     */
    public static SetupDraviliaPairingFragment createWithDevices(HashMap<String, ScannedDravilia> devices) {
        Bundle arguments = new Bundle();
        ArrayList<ScannedDravilia> mKey = new ArrayList<>(devices.values());
        Collections.sort(mKey, (dravilia0, dravilia) -> {
                    if (dravilia0.getRssi() > dravilia.getRssi()) {
                        return -1;
                    } else if (dravilia0.getRssi() < dravilia.getRssi()) {
                        return 1;
                    }
                    return 0;
                }
        );
        arguments.putParcelableArrayList("list_dravilia", mKey);
        SetupDraviliaPairingFragment fragment = new SetupDraviliaPairingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    // ダイアログがキャンセルされた場合は画面を閉じる
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the code showPairingComplete gives the status-2 dialog, so only a cancel from
        // that dialog reaches this branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the activity does not implement the callback, resultCallback stays null and both
        // buttons do nothing.
        if (activity instanceof PairingResultCallback) {
            resultCallback = (PairingResultCallback) activity;
        }

        // Both animations are loaded here because showPairingInProgress, called from
        // onViewCreated, starts progressAnimation right away.
        progressAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_rotation);
        symbolMarkAnimation = AnimationUtils.loadAnimation(activity, R.anim.move_symbolmark_on_pairing_complete);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_setup_pairing, container, false);

        unbinder = ButterKnife.bind(this, fragmentView);

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills robot before pairDevices uses it.
        InjectionUtils.injectFragment(this);
        // Requires creation through createWithDevices. A fragment built with the plain constructor
        // has no arguments, and this line then throws.
        draviliaList = getArguments().getParcelableArrayList("list_dravilia");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // draviliaList is set in onCreate, which runs before the view exists, so it is filled by
        // this point.
        Timber.tag(TAG).d("devices size: " + draviliaList.size());
        for (int i = 0; i < draviliaList.size(); i++) {
            Timber.tag(TAG).d("devices uuid: " + draviliaList.get(i).getUuid());
        }

        // ペアリング開始
        showPairingInProgress();

        // Pairing starts each time the view is created. onStop cancels it by clearing
        // subscriptions.
        pairDevices();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resultCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null.
        unbinder.unbind();
    }

    @OnClick(R.id.retry_button)
    void onRetryButtonClicked() {
        if (resultCallback != null) {
            resultCallback.onRetryRequested();
        }
    }

    @OnClick(R.id.finish_button)
    void onFinishButtonClicked() {
        if (resultCallback != null) {
            // pairedUuid and pairedDevice are set only in onNext of pairDevices, so before a
            // successful pairing both are null.
            resultCallback.onPairingConfirmed(pairedUuid, pairedDevice);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear unsubscribes the pairing chain but, unlike unsubscribe, leaves the
        // CompositeSubscription usable for later add calls.
        subscriptions.clear();
    }

    /**
     * Ties the server reply to the uuid and device that produced it, so the handler knows which
     * Dravilia paired.
     */
    class Result {
        DraviliaService.PostEncryptedDraviliaResponse response;
        ParcelUuid uuid;
        BluetoothDevice device;

        Result(DraviliaService.PostEncryptedDraviliaResponse response, ParcelUuid uuid, BluetoothDevice device) {
            this.response = response;
            this.uuid = uuid;
            this.device = device;
        }
    }

    /**
     * Applied with compose so that the Result stream is bound to this fragment through
     * AppObservable.bindFragment.
     */
    private Observable.Transformer<Result, Result> bindToFragment() {
        return observable -> {
            Timber.tag(TAG).d("bindFragment");
            return AppObservable.bindFragment(SetupDraviliaPairingFragment.this, observable);
        };
    }

    /**
     * Goes through draviliaList in RSSI order. For each entry it resolves the device, connects,
     * posts the encrypted pairing data and wraps the reply in a Result. A connection error goes to
     * a handler that returns Observable.j() instead of an error.
     */
    private void pairDevices() {
        Timber.tag(TAG).d("pairDevice");

        // concatMap tries devices strictly in list order; the next device starts only after the
        // previous one's stream completes. onErrorResumeNext covers only connectRobot, so a failed
        // connection moves on to the next device. Errors from requestPairing or
        // postEncryptedDravilia instead reach onError and end the whole run. Example: with devices
        // A and B, if A's connection fails, B is tried. If A yields a Result, onNext unsubscribes
        // and B is never touched.
        Subscription subscription = Observable.from(draviliaList)
                .concatMap((Func1<ScannedDravilia, Observable<Result>>) dravilia -> remoteDeviceObservable(dravilia)
                        .concatMap((Func1<BluetoothDevice, Observable<Result>>) device -> connectRobot(device, dravilia.getUuid()).onErrorResumeNext(e -> Observable.empty())
                                .concatMap((Func1<Robot.Connection, Observable<DraviliaService.PostEncryptedDraviliaResponse>>) connection -> postEncryptedData(connection, dravilia.getUuid()))
                                .map(response -> new Result(response, dravilia.getUuid(), device))))
                .compose(bindToFragment()).subscribe(new ErrorHandleSubscriber<Result>(getActivity(), "ペアリング") {
            // The first Result wins. unsubscribe stops the remaining devices and, through
            // doOnUnsubscribe, disconnects the connection that just paired.
            @Override
            public void onNext(Result result) {
                Timber.tag(TAG).d("onNext");

                // ペアリング完了
                showPairingComplete(result.response.getDravilia().getWriteStatus());

                // Stored for onFinishButtonClicked, which passes them to the activity.
                pairedUuid = result.uuid;
                pairedDevice = result.device;
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                Timber.tag(TAG).d("onError pair");

                showPairingFailed();
            }

            // Reached when every device's stream ends without a Result, for example when all
            // connections fail or every device takes the protocol V2 branch in
            // ConnectionEmitterCallback. The run then counts as failed.
            @Override
            public void onCompleted() {
                Timber.tag(TAG).d("onCompleted");
                showPairingFailed();
            }
        });

        subscriptions.add(subscription);
    }

    private Observable<BluetoothDevice> remoteDeviceObservable(ScannedDravilia dravilia) {
        BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
        // Looks up the device by the address recorded during the scan. The lookup happens when
        // concatMap calls this method, not on subscription.
        return Observable.just(ad.getRemoteDevice(dravilia.getAddress()));
    }

    private Observable<Robot.Connection> connectRobot(BluetoothDevice device, ParcelUuid uuid) {
        // One-slot array shared by the create and doOnUnsubscribe lambdas, because a lambda cannot
        // reassign a captured local. It stays null if no connection was made, which the null check
        // below handles.
        final Robot.Connection[] connection = new Robot.Connection[1];

        return Observable.<Robot.Connection>create(emitter -> {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                // Without an activity no connection can be made. pairDevices turns this error into
                // an empty stream, so the next device is tried.
                emitter.onError(new NullPointerException(""));
                return;
            }
            // The callback receives this emitter, so connection events drive the stream. Nothing
            // is emitted inside this lambda itself; bindService starts the connection and the
            // callback does the rest.
            connection[0] = robot.createConnectionWithCallback(activity, device, uuid, DraviliaUtils.Model.Dravilia, new ConnectionEmitterCallback(uuid, emitter));
            connection[0].bindService();
            Timber.tag(TAG).d("connectimmediately");
        }, Emitter.BackpressureMode.BUFFER).doOnUnsubscribe(
                () -> {
                    Timber.tag(TAG).d("doOnUnsubscribe");
                    // Runs when this stream is unsubscribed, such as when onNext or onStop cancels
                    // the chain. It closes the connection if one was created.
                    if (connection[0] != null) {
                        connection[0].disconnect();
                    }
                }
        );
    }

    private Observable<DraviliaService.PostEncryptedDraviliaResponse> postEncryptedData(Robot.Connection connection, ParcelUuid uuid) {
        // Each value from requestPairing is posted to the server with the same uuid, and flatMap
        // passes the server reply on as this device's response.
        return connection.requestPairing().flatMap(encryptedData -> {
            Timber.tag(TAG).d("encryptedData");
            return robot.postEncryptedDravilia(uuid, encryptedData);
        });
    }

    /**
     * Keeps the text container but hides the status line and shows the failure texts and the retry
     * button. INVISIBLE rather than GONE keeps the progress view's space in the layout, and
     * clearAnimation stops its rotation.
     */
    private void showPairingFailed() {
        textContainerView.setVisibility(View.VISIBLE);
        completeTextContainerView.setVisibility(View.GONE);

        statusView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.ble_setup_message_pairing_failed);

        detailView.setVisibility(View.VISIBLE);
        detailView.setText(R.string.ble_setup_detail_pairing_failed);

        retryButtonView.setVisibility(View.VISIBLE);
        pairingProgressView.clearAnimation();
        pairingProgressView.setVisibility(View.INVISIBLE);
        completeDraviliaImageView.setVisibility(View.GONE);
        symbolMarkView.clearAnimation();
    }

    private void showPairingInProgress() {
        textContainerView.setVisibility(View.VISIBLE);
        completeTextContainerView.setVisibility(View.GONE);

        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.ble_setup_status_pairing);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.ble_setup_message_pairing);

        detailView.setVisibility(View.VISIBLE);
        detailView.setText(R.string.ble_setup_detail_pairing);

        // Hides the retry button that showPairingFailed shows, so retrying from here returns to a
        // state without it.
        retryButtonView.setVisibility(View.GONE);
        pairingProgressView.setVisibility(View.VISIBLE);
        pairingProgressView.startAnimation(progressAnimation);
        completeDraviliaImageView.setVisibility(View.GONE);
        symbolMarkView.clearAnimation();
    }

    /**
     * status is the Dravilia state from the server reply.
     */
    private void showPairingComplete(int status) {
        textContainerView.setVisibility(View.GONE);
        completeTextContainerView.setVisibility(View.VISIBLE);
        // withStartAction sets alpha to 0 as the animation starts, so the container fades in from
        // transparent even if it was already visible.
        completeTextContainerView.animate().withStartAction(() -> completeTextContainerView.setAlpha(0f)).alpha(1f);
        pairingProgressView.clearAnimation();
        pairingProgressView.setVisibility(View.INVISIBLE);
        completeDraviliaImageView.setVisibility(View.VISIBLE);
        completeDraviliaImageView.animate().withStartAction(() -> completeDraviliaImageView.setAlpha(0f)).alpha(1f);

        // symbolMarkAnimation was loaded in onAttach. The in-progress and failed states clear it
        // again.
        symbolMarkView.startAnimation(symbolMarkAnimation);

        // 状態コードが2の場合はダイアログで通知する
        if (status == 2) {
            DraviliaListFragment.MessageDialogFragment dialogFragment = DraviliaListFragment.MessageDialogFragment
                    .newInstance(getActivity(), R.string.ble_setup_initilized, true, null);
            // Setting this fragment as target with code 1 is what lets onActivityResult receive
            // the dialog's result.
            dialogFragment.setTargetFragment(SetupDraviliaPairingFragment.this, 1);
            dialogFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Implemented by the host activity and picked up in onAttach. onDetach clears it, so a
     * detached fragment sends no callbacks.
     */
    public interface PairingResultCallback {
        void onRetryRequested();

        void onPairingConfirmed(ParcelUuid uuid, BluetoothDevice device);
    }

    /**
     * Turns connection events for one uuid into emitter signals: disconnect completes, and timeout or
     * write errors fail.
     */
    static class ConnectionEmitterCallback implements Robot.Connection.Callback {
        final ParcelUuid uuid;
        final Emitter<Robot.Connection> emitter;

        ConnectionEmitterCallback(ParcelUuid uuid, Emitter<Robot.Connection> emitter) {
            this.uuid = uuid;
            this.emitter = emitter;
        }

        @Override
        public void onDisconnected(Robot.Connection c) {
            Timber.tag(SetupDraviliaPairingFragment.TAG).d("onDisconnected uuid:" + this.uuid + ", isConnected: " + c.isConnected());
            // Completing ends this device's connection stream. If no connection was emitted before
            // this, the device yields no Result.
            this.emitter.onCompleted();
        }

        @Override
        public void onTimeout(Robot.Connection c) {
            Timber.tag(SetupDraviliaPairingFragment.TAG).d("onTimeout:" + c.isConnected());
            // Like onWriteError, this error is replaced with an empty stream in pairDevices, so
            // the next device is tried.
            this.emitter.onError(new Exception("onTimeout"));
        }

        @Override
        public void onConnected(Robot.Connection c) {
            // For protocol V2 the emitter completes without a value, so this device produces no
            // Result and pairDevices moves on. Otherwise requestTestComplete is sent first, then
            // the connection is emitted so postEncryptedData can run on it.
            boolean isDraviliaPro = Robot.isProtocolV2();
            Timber.tag(SetupDraviliaPairingFragment.TAG).d("onConnected uuid:" + this.uuid + ", isConnected: " + c.isConnected() + (isDraviliaPro ? ", isDraviliaPro" : ", isDraviliaOne"));
            if (isDraviliaPro) {
                this.emitter.onCompleted();
            } else {
                c.requestTestComplete();
                this.emitter.onNext(c);
            }

        }

        @Override
        public void onWriteError(Robot.Connection c, Throwable e) {
            Timber.tag(SetupDraviliaPairingFragment.TAG).d("onError uuid:" + this.uuid + ", isConnected: " + c.isConnected());
            this.emitter.onError(e);
        }
    }
}
