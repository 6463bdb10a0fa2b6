/*
 * Runs the pairing step of setup. It takes the scanned candidates from its arguments and tries to
 * pair with each in order of signal strength until one succeeds, then waits for the finish button
 * before sending the settings to that device. onCreate reads the candidates and builds the use
 * case from the injected Robot, onCreateView binds the views, and onActivityCreated shows the
 * pairing screen and starts pairing, so the arguments must come from createWithAkeruns. The device
 * and UUID from a successful pairing are kept in fields for startSettings, and outcomes reach the
 * host activity through PairingResultCallback.
 */
package com.dravilia.ui;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia0;
import com.dravilia.data.model.Dravilia2Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SetupDravilia2PairingFragment extends Fragment {
    /**
     * The tag comes from SetupDraviliaPairingFragment, so log lines appear under that class's name.
     */
    private static final String TAG = SetupDraviliaPairingFragment.class.getSimpleName();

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

    @BindView(R.id.device)
    View deviceView;

    @Inject
    Robot robot;

    /**
     * Built in onCreate from the injected robot, so it exists only after injection has run.
     */
    private DraviliaUseCase useCase;

    private Unbinder unbinder;

    /**
     * Set only when the host activity implements PairingResultCallback and cleared on detach,
     * which is why every call site checks it for null.
     */
    private PairingResultCallback callback;

    private Animation progressAnimation;

    private Animation completeAnimation;

    /**
     * Starts as a new Dravilia2Settings and is passed as is to setDraviliaPro and onPaired;
     * nothing in this fragment edits it.
     */
    private Dravilia2Settings settings = new Dravilia2Settings();

    /**
     * Candidates sorted by RSSI, read from the arguments in onCreate; null until then.
     */
    private ArrayList<Dravilia0> akeruns = null;

    /**
     * deviceUuid and device come from the first successful pairing result and are used by
     * startSettings; before that they are null.
     */
    private ParcelUuid deviceUuid;

    private BluetoothDevice device;

    /**
     * Holds the pairing and settings subscriptions so onDestroy can cancel any that are still
     * running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Pairing screen: status, message and detail texts are shown, the spinner turns with
     * progressAnimation, and the completion image and device view are hidden with their animations
     * stopped. progressAnimation is loaded in onAttach, which comes before onActivityCreated calls
     * this.
     */
    private void showPairingState() {
        textContainerView.setVisibility(View.VISIBLE);
        completeTextContainerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.ble_setup2_status_pairing);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.ble_setup2_message_pairing);
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(R.string.ble_setup2_detail_pairing);
        retryButtonView.setVisibility(View.GONE);
        pairingProgressView.setVisibility(View.VISIBLE);
        pairingProgressView.startAnimation(progressAnimation);
        completeDraviliaImageView.setVisibility(View.GONE);
        completeDraviliaImageView.clearAnimation();
        deviceView.setVisibility(View.GONE);
        deviceView.clearAnimation();
        symbolMarkView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the settings to the paired device after the finish button is pressed. The full-screen
     * progress dialog shows from subscription until unsubscription, so it closes on success, on
     * error, or when the fragment cancels the stream.
     */
    private void startSettings() {
        Timber.tag(TAG).d("startSettings: " + deviceUuid);
        Subscription subscription = useCase.setDraviliaPro(device, settings, deviceUuid)
                .compose(bindFragment())
                .doOnSubscribe(() -> FullscreenDialogFragment.showProgress(true, getFragmentManager()))
                .doOnUnsubscribe(() -> FullscreenDialogFragment.dismissProgress(getFragmentManager()))
                .subscribe(new ErrorHandleSubscriber<Void>(getActivity(), "設定モード開始") {
            @Override
            public void onNext(Void dummy) {
                Timber.tag(TAG).d("onNext");

                // On success the host gets the UUID, device and settings; the activity in this
                // document then returns them as its result and finishes.
                if (callback != null) {
                    callback.onPaired(deviceUuid, device, settings);
                }
                // Ends the subscription after the first item, which also fires doOnUnsubscribe and
                // dismisses the progress dialog.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // The base handler runs first with the activity and the label, then the screen
                // switches to the failure state with the retry button.
                super.onError(e);
                Timber.tag(TAG).d("onError pair");
                showPairingFailed();
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * Tries the candidates one after another, not in parallel: concatMap subscribes to the next
     * pairing only after the previous one has finished.
     */
    private void pairDevice() {
        Timber.tag(TAG).d("pairDevice");
        // Each candidate in the sorted argument list is passed to pairDraviliaPro in turn.
        Subscription subscription = Observable.from(akeruns)
                .concatMap((Func1) ((Func1<Dravilia0, Observable>) dravilia -> {
                    return useCase.pairDraviliaPro(dravilia)
                            .onErrorResumeNext(e -> Observable.empty());
                }))
                .compose(bindFragment())
                .subscribe(new ErrorHandleSubscriber<DraviliaUseCase.DraviliaProPairResult>(getActivity(), "ペアリング") {
                    @Override
                    public void onNext(DraviliaUseCase.DraviliaProPairResult result) {
                        Timber.tag(TAG).d("onNext");
                        // The write status from the response goes to the completion screen, where
                        // a value of 2 also opens the dialog that onActivityResult handles.
                        showCompleteState( result.response.getDravilia().getWriteStatus() );
                        deviceUuid = result.uuid;
                        device = result.device;
                        // Unsubscribing after the first result cancels the pairing attempts that
                        // remain.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.tag(TAG).d("onError pair");
                        FullscreenDialogFragment.dismissProgress(getFragmentManager());
                        showPairingFailed();
                    }

                    @Override
                    public void onCompleted() {
                        // Completion is reached when no candidate produced a result, such as an
                        // empty list or every attempt failing, so it is shown as a pairing
                        // failure.
                        Timber.tag(TAG).d("onCompleted");
                        FullscreenDialogFragment.dismissProgress(getFragmentManager());
                        showPairingFailed();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logs the candidate count and each UUID before pairing starts.
        Timber.tag(TAG).d("devices size: " + akeruns.size());
        for (int i = 0; i < akeruns.size(); i++){
            Timber.tag(TAG).d("devices uuid: " + akeruns.get(i).getUuid());
        }

        showPairingState();
        pairDevice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the status-2 dialog in showCompleteState is registered with;
        // only a cancel is acted on, and any other result leaves the completion screen as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // Result of the initialized-device dialog: close the activity
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PairingResultCallback) {
            callback = (PairingResultCallback) activity;
        }
        // Both animations are loaded here because showPairingState and showCompleteState use them,
        // and both run after attach.
        progressAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_rotation);
        completeAnimation = AnimationUtils.loadAnimation(activity, R.anim.move_dravilia_pro_pairing_complete);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the use case is built, since the use case receives the robot
        // field.
        InjectionUtils.injectFragment(this);
        akeruns = getArguments().getParcelableArrayList("list_dravilia");
        useCase = new DraviliaUseCase(robot, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup2_pairing, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every held subscription, which also dismisses the settings progress
        // dialog through doOnUnsubscribe.
        subscriptions.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references bound in onCreateView; a later onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @OnClick(R.id.finish_button)
    void onFinishButtonClicked() {
        // Sends the settings to the device paired earlier; before a pairing result arrives, device
        // and deviceUuid are still null.
        startSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.retry_button)
    void onRetryButtonClicked() {
        // The activity in this document answers by putting the scan fragment back in the container
        // in place of this one.
        if (callback != null) {
            callback.onRetryRequested();
        }
    }


    /**
     * Wraps each stream with AppObservable.bindFragment so its results are tied to this fragment;
     * the log line runs once when the transformer is applied to a stream, not once per item.
     */
    private <T> Observable.Transformer<T, T> bindFragment() {
        return observable -> {
            Timber.tag(TAG).d("bindFragment");

            return AppObservable.bindFragment(this, observable);
        };
    }


    /**
     * Failure screen: status hidden, failure message and detail shown, retry button visible, and
     * the spinner stopped and made invisible so it keeps its space, with the completion views
     * hidden.
     */
    private void showPairingFailed()
    {
        textContainerView.setVisibility(View.VISIBLE);
        completeTextContainerView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.ble_setup2_message_pairing_failed);
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(R.string.ble_setup2_detail_pairing_failed);
        retryButtonView.setVisibility(View.VISIBLE);
        pairingProgressView.clearAnimation();
        pairingProgressView.setVisibility(View.INVISIBLE);
        completeDraviliaImageView.setVisibility(View.GONE);
        completeDraviliaImageView.clearAnimation();
        deviceView.setVisibility(View.GONE);
        deviceView.clearAnimation();
        symbolMarkView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the fragment with the candidate list under the key list_dravilia that onCreate reads;
     * map keys are dropped and only the values are kept.
     */
    public static SetupDravilia2PairingFragment createWithAkeruns(HashMap<String, Dravilia0> draviliaList)
    {
        Bundle bundle = new Bundle();
        ArrayList<Dravilia0> akeruns = new ArrayList<Dravilia0>( draviliaList.values() );
        // Sorts by RSSI in descending order, so values 3, 8, 5 become 8, 5, 3. Collections.sort
        // is stable, so ties keep their relative order.
        Collections.sort(akeruns, new Comparator<Dravilia0>() {
            @Override
            public int compare(Dravilia0 dravilia0, Dravilia0 dravilia1) {
                if(dravilia0.getRssi() > dravilia1.getRssi()){
                    return -1;
                }else if(dravilia0.getRssi() < dravilia1.getRssi()){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
        bundle.putParcelableArrayList("list_dravilia", akeruns);
        SetupDravilia2PairingFragment fragment = new SetupDravilia2PairingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Completion screen: the text block, image and device view fade from alpha 0 to 1, with each
     * start action setting alpha to 0 so a view that is already visible still fades in. The image
     * also plays completeAnimation and the symbol mark is hidden.
     */
    private void showCompleteState(int status) {
        textContainerView.setVisibility(View.GONE);
        completeTextContainerView.setVisibility(View.VISIBLE);
        completeTextContainerView.animate().withStartAction(new Runnable() {
            @Override
            public void run() {
                completeTextContainerView.setAlpha(0f);
            }
        }).alpha(1f);
        pairingProgressView.clearAnimation();
        pairingProgressView.setVisibility(View.INVISIBLE);
        completeDraviliaImageView.setVisibility(View.VISIBLE);
        completeDraviliaImageView.animate().withStartAction(new Runnable() {
            @Override
            public void run() {
                completeDraviliaImageView.setAlpha(0f);
            }
        }).alpha(1f);
        deviceView.setVisibility(View.VISIBLE);
        deviceView.animate().withStartAction(new Runnable() {
            @Override
            public void run() {
                deviceView.setAlpha(0f);
            }
        }).alpha(1f);
        completeDraviliaImageView.startAnimation(completeAnimation);
        symbolMarkView.setVisibility(View.INVISIBLE);

        // Status 2 shows a message dialog targeted at this fragment with request code 1, so its
        // result comes back to onActivityResult here.
        if (status == 2){
            DraviliaListFragment.MessageDialogFragment
                    msgDialog = DraviliaListFragment.MessageDialogFragment.newInstance(getActivity(), R.string.ble_setup2_initilized, true, null);
            msgDialog.setTargetFragment(this, 1);
            msgDialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Implemented by the host activity: onPaired carries the UUID, the device and the settings
     * that were sent, and onRetryRequested asks for a new scan.
     */
    public interface PairingResultCallback {
        void onPaired(ParcelUuid uuid, BluetoothDevice device, Dravilia2Settings settings);
        void onRetryRequested();
    }
}
