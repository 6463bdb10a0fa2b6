/*
 * onCreate reads the lock UUIDs from the launch intent or from saved state, places
 * DraviliaHomeFragment in the container, and shows the room name, description and image. The
 * fragment calls promptLock and promptUnlock with its BLE connection. Each call stores the
 * connection and shows a yes/no dialog unless that check has already passed. Yes answers go
 * through markConfirmed into lockSucceeded and unlockSucceeded, and postEncryptedSetting runs only
 * once both are true. No answers open a chain of help dialogs that can ask the fragment to add
 * rotation. UUIDs, key and both flags survive recreation through the saved Bundle, while room info
 * is re-read from the launch intent every time.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia3;
import com.dravilia.data.model.EncryptedDraviliaSetting;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.Key3;
import com.dravilia.data.model.KeyType;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.BitmapUtils;
import com.dravilia.util.ObservableUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Test screen for a newly set up lock. It hosts DraviliaHomeFragment and asks the user, through
 * dialogs, whether the lock really locked and unlocked. Once both answers are yes, it reads the
 * setting over BLE, posts it to the server, and returns the server's setting as the activity
 * result.
 */
public class DraviliaTestActivity extends BaseActionBarActivity implements DraviliaHomeCallbacks {
    /**
     * Public because callers read the result through getSettingFromIntent, and finishWithSetting
     * writes it under this same key.
     */
    public static final String EXTRA_DRAVILIA_SETTING = "dravilia_setting";
    private static final String EXTRA_DRAVILIA_UUID = "dravilia_uuid";
    private static final String EXTRA_WAKARUN_UUID = "wakarun_uuid";
    private static final String EXTRA_WAKARUN_VERSION = "wakarun_version";
    /**
     * This key and the two confirmation keys below appear only in the saved-state Bundle; the
     * other keys are shared by launch intent extras and saved state.
     */
    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_PROPERTY_NAME = "property_name";
    private static final String EXTRA_PROPERTY_DESC = "property_desc";
    private static final String EXTRA_IMAGE_URI = "image_ur";
    private static final String EXTRA_LOCK_CONFIRMED = "lock_succeeded";
    private static final String EXTRA_UNLOCK_CONFIRMED = "unlock_succeeded";
    /**
     * Every dialog in this screen is shown under this one tag, so each new dialog is added
     * alongside any earlier one still in the fragment manager.
     */
    private static final String TAG_DIALOG = "dialog";
    @Inject
    Robot robot;
    @BindView(R.id.room_image)
    ImageView roomImageView;
    @BindView(R.id.room_name)
    TextView roomNameView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.privilege_level)
    TextView privilegeLevelView;
    @BindView(R.id.blurred_background_image)
    View blurredBackgroundView;
    private ParcelUuid draviliaUuid;
    private ParcelUuid wakarunUuid;
    private String wakarunVersion;
    private Key3 key;
    private Robot.Connection connection;
    private BluetoothDevice device;
    /**
     * Built fresh in onCreate for each activity instance; getEventBus returns null before onCreate
     * has run.
     */
    private EventBus eventBus;
    /**
     * Holds at most the one server-post chain: postEncryptedSetting clears it before adding a new
     * subscription, and onDestroy clears it so no callback can finish a destroyed activity.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Compared by identity in showRoomBitmap, so delivering the same Bitmap twice skips the costly
     * blur and palette work.
     */
    private Bitmap currentBitmap;
    /**
     * Set only by markConfirmed; these two flags gate both the repeat prompts and the final post.
     */
    private boolean lockSucceeded;
    private boolean unlockSucceeded;

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Kept in a field so the target stays referenced for the whole load. A failed load does
     * nothing, leaving whatever image was shown before.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            showRoomBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    public DraviliaTestActivity() {
    }

    /**
     * Used only on a fresh start; after recreation the key comes back from the saved Bundle
     * instead, so changes made to it through getKey are kept.
     */
    private Key3 createDefaultKey() {
        Key3 key = new Key3();
        key.setKeyType(KeyType.ALWAYS);
        Dravilia3 dravilia = new Dravilia3();
        dravilia.setLocked(false);
        dravilia.setBatteryLevel(100);
        key.setDravilia(dravilia);
        return key;
    }

    /**
     * Empty name or description is left out of the intent, so onCreate later reads null for it;
     * wakarunUuid is put even when null.
     */
    public static Intent createIntent(Context context, ParcelUuid draviliaUuid, ParcelUuid wakarunUuid,
                                      @Nullable String propertyName, @Nullable String propertyDesc, @Nullable Uri imageUri) {
        Intent intent = new Intent(context, com.dravilia.ui.DraviliaTestActivity.class);
        intent.putExtra(EXTRA_DRAVILIA_UUID, draviliaUuid);
        intent.putExtra(EXTRA_WAKARUN_UUID, wakarunUuid);
        if (!TextUtils.isEmpty(propertyName)) intent.putExtra(EXTRA_PROPERTY_NAME, propertyName);
        if (!TextUtils.isEmpty(propertyDesc)) intent.putExtra(EXTRA_PROPERTY_DESC, propertyDesc);
        if (imageUri != null) intent.putExtra(EXTRA_IMAGE_URI, imageUri);
        return intent;
    }

    /**
     * The description stays hidden until onConnected shows it. The role label is always the owner
     * one, and a null URI falls back to the bundled cover drawable; both loads end in
     * showRoomBitmap.
     */
    private void showRoomInfo(String propertyName, String propertyDesc, Uri imageUrl) {
        Resources resources = getResources();
        roomNameView.setText(propertyName);
        descriptionView.setText(propertyDesc);
        descriptionView.setVisibility(View.INVISIBLE);
        privilegeLevelView.setText(resources.getString(R.string.role_label_owner));
        if (imageUrl == null) {
            Picasso.with(this).load(R.drawable.cover).into(picassoTarget);
        } else {
            Picasso.with(this).load(imageUrl).into(picassoTarget);
        }
    }

    /**
     * Returns null when the result intent lacks the extra, for example when the activity finished
     * on error without finishWithSetting.
     */
    public static EncryptedDraviliaSetting getSettingFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_DRAVILIA_SETTING);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravilia_test);
        // Views must be bound before the color filter below touches roomImageView, and injection
        // supplies robot before any BLE callback can reach postEncryptedSetting.
        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);
        eventBus = EventBus.builder().build();
        // Multiplying by a light gray darkens the room photo slightly.
        roomImageView.setColorFilter(0xFFD0D0D0, PorterDuff.Mode.MULTIPLY);

        Intent intent = getIntent();
        // The home fragment is added only on a fresh start; on recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            draviliaUuid = intent.getParcelableExtra(EXTRA_DRAVILIA_UUID);
            wakarunUuid = intent.getParcelableExtra(EXTRA_WAKARUN_UUID);
            wakarunVersion = intent.getStringExtra(EXTRA_WAKARUN_VERSION);

            // Without a lock UUID nothing can run, so the activity ends here; the return also
            // skips showRoomInfo.
            if (draviliaUuid == null) {
                Toast.makeText(this, R.string.no_dravilia_uuid_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            key = createDefaultKey();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, DraviliaHomeFragment.newInstance(0, draviliaUuid, "1.0", wakarunUuid, wakarunVersion, false));
            transaction.commit();
        } else {
            restoreState(savedInstanceState);
        }
        // Runs on both paths because room name, description and image are not saved in the Bundle.
        showRoomInfo(intent.getStringExtra(EXTRA_PROPERTY_NAME), intent.getStringExtra(EXTRA_PROPERTY_DESC), intent.getParcelableExtra(EXTRA_IMAGE_URI));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending BLE or server chain from calling finishWithSetting or
        // finish afterwards.
        subscriptions.clear();
        robot = null;
        connection = null;
        device = null;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same keys onCreate already restored from, so the fields get the same values a
        // second time.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Writes every value that restoreState reads back, under matching keys.
        bundle.putParcelable(EXTRA_DRAVILIA_UUID, draviliaUuid);
        bundle.putParcelable(EXTRA_WAKARUN_UUID, wakarunUuid);
        bundle.putString(EXTRA_WAKARUN_VERSION, wakarunVersion);
        bundle.putParcelable(EXTRA_KEY, key);
        bundle.putBoolean(EXTRA_LOCK_CONFIRMED, lockSucceeded);
        bundle.putBoolean(EXTRA_UNLOCK_CONFIRMED, unlockSucceeded);
    }

    @Override
    public void setDevice(BluetoothDevice device) {
        // Remembered so postEncryptedSetting can open its own connection when the prompting one
        // has dropped.
        this.device = device;
    }

    @Override
    public void setScanning(boolean scanning) {
        // nop
    }

    @Override
    public void promptUnlock(Robot.Connection connection) {
        this.connection = connection;
        // The connection is updated even when no dialog is shown, so the post later uses the most
        // recent one.
        if (!unlockSucceeded) {
            LockConfirmDialogFragment.createWithMessage(R.string.dravilia_test_confirm_unlocked).show(getSupportFragmentManager(), TAG_DIALOG);
        }
    }

    @Override
    public void promptLock(Robot.Connection connection) {
        this.connection = connection;
        // Once the lock check is confirmed, later lock callbacks from the fragment no longer ask
        // again.
        if (!lockSucceeded) {
            LockConfirmDialogFragment.createWithMessage(R.string.dravilia_test_confirm_locked).show(getSupportFragmentManager(), TAG_DIALOG);
        }
    }

    @Override
    public boolean isRemoteMode() {
        return false;
    }

    @Override
    public void onConnected() {
        // Pairs with hideDescription; showRoomInfo starts the description hidden until the lock
        // connects.
        descriptionView.setVisibility(View.VISIBLE);
    }

    @Override
    public Key3 getKey() {
        return key;
    }

    private void restoreState(@NonNull Bundle savedInstanceState) {
        // Keys missing from the Bundle give null or false, which resets both confirmation flags.
        if (savedInstanceState != null) {
            draviliaUuid = savedInstanceState.getParcelable(EXTRA_DRAVILIA_UUID);
            wakarunUuid = savedInstanceState.getParcelable(EXTRA_WAKARUN_UUID);
            wakarunVersion = savedInstanceState.getString(EXTRA_WAKARUN_VERSION);
            key = savedInstanceState.getParcelable(EXTRA_KEY);
            lockSucceeded = savedInstanceState.getBoolean(EXTRA_LOCK_CONFIRMED);
            unlockSucceeded = savedInstanceState.getBoolean(EXTRA_UNLOCK_CONFIRMED);
        }
    }

    @Override
    public void hideDescription() {
        descriptionView.setVisibility(View.INVISIBLE);
    }

    private void showRoomBitmap(Bitmap bitmap) {
        if (currentBitmap == bitmap) {
            return;
        }
        currentBitmap = bitmap;
        roomImageView.setImageBitmap(bitmap);
        // A null bitmap clears the blurred background rather than leaving the previous room's one.
        if (bitmap == null) {
            blurredBackgroundView.setBackground(null);
        } else {
            // The image is shrunk before blurring and palette extraction, which keeps both steps
            // cheap; the full-size bitmap goes only to roomImageView.
            Bitmap downscaledBitmap = BitmapUtils.scaleBitmap(bitmap, 180);
            Bitmap blurredBitmap = BitmapUtils.blurBitmap(this, downscaledBitmap);
            Canvas canvas = new Canvas(blurredBitmap);
            // The blurred copy is darkened with the same gray as the foreground image, and then
            // the muted palette color, or mid gray if none is found, is screened over it.
            canvas.drawColor(0xFFD0D0D0, PorterDuff.Mode.MULTIPLY);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurredBitmap);
            Palette palette = Palette.generate(downscaledBitmap);
            drawable.setColorFilter(palette.getMutedColor(0xFF808080), PorterDuff.Mode.SCREEN);
            blurredBackgroundView.setBackground(drawable);
            // Only the downscaled copy is recycled, after the palette has been read from it; the
            // blurred bitmap stays alive inside the drawable.
            downscaledBitmap.recycle();
        }
    }

    /**
     * The message resource id also identifies which check is being asked; markConfirmed switches
     * on it. Yes marks that check confirmed, No opens the error menu. The cast in the click
     * handlers means this dialog works only inside DraviliaTestActivity.
     */
    public static class LockConfirmDialogFragment extends DialogFragment {
        /**
         * The message id is kept in the arguments Bundle, so a recreated dialog still knows which
         * check it asks about.
         */
        public static DraviliaTestActivity.LockConfirmDialogFragment createWithMessage(int messageResId) {
            DraviliaTestActivity.LockConfirmDialogFragment fragment = new DraviliaTestActivity.LockConfirmDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", messageResId);
            fragment.setArguments(args);
            return fragment;
        }

        public LockConfirmDialogFragment() {
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancelable, so the user has to answer yes or no; Back or an outside tap cannot
            // skip the check.
            this.setCancelable(false);
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final int message = this.getArguments().getInt("message");
            return (new AlertDialog.Builder(this.getActivity())
                    .setTitle(R.string.dravilia_test_lock_confirm_title).setMessage(message)
                    .setPositiveButton(R.string.yes, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DraviliaTestActivity activity = (DraviliaTestActivity) LockConfirmDialogFragment.this.getActivity();
                            // If this was the second check to pass, markConfirmed starts the
                            // server post before the dialog is dismissed.
                            activity.markConfirmed(message);
                            LockConfirmDialogFragment.this.dismiss();
                        }
                    })).setNegativeButton(R.string.no, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DraviliaTestActivity activity = (DraviliaTestActivity) LockConfirmDialogFragment.this.getActivity();
                            activity.showErrorDialog(message);
                            LockConfirmDialogFragment.this.dismiss();
                        }
                    }))).create();
        }
    }

    /**
     * Menu of three help topics. The first two open a message dialog; the third opens the rotation
     * menu or a firmware message, depending on the firmware version.
     */
    public static class TestErrorDialogFragment extends DialogFragment {
        public static TestErrorDialogFragment newInstance() {
            TestErrorDialogFragment fragment = new TestErrorDialogFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] items = new String[] {
                    getString(R.string.dravilia_test_ng_item1),
                    getString(R.string.dravilia_test_ng_item2),
                    getString(R.string.dravilia_test_ng_item3)
            };
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dravilia_test_ng_message)
                    .setItems(items, (di, which) -> {
                        // Dismissed first, then getActivity is checked, because the fragment may
                        // no longer be attached when the click arrives.
                        dismiss();
                        FragmentActivity activity = getActivity();
                        if (activity == null) return;

                        FragmentManager manager = activity.getSupportFragmentManager();
                        switch (which) {
                            case 0:
                                TestError2DialogFragment.createWithMessage(R.string.dravilia_test_ng_item1_message).show(manager, TAG_DIALOG);
                                break;
                            case 1:
                                TestError2DialogFragment.createWithMessage(R.string.dravilia_test_ng_item2_message).show(manager, TAG_DIALOG);
                                break;
                            case 2:
                                // The version strings are compared as plain text, so "0104" or
                                // "0200" opens the rotation menu while "0102" or a null version
                                // shows the firmware message; strings of different length compare
                                // by character, not by number.
                                if (Robot.getFirmwareVersionHex() != null && Robot.getFirmwareVersionHex().compareTo("0103") >= 0) {
                                    AddRotationDialogFragment.newInstance().show(manager, TAG_DIALOG);
                                } else {
                                    AddRotationResultDialogFragment.createWithMessage(R.string.dravilia_test_ng_item3_firm).show(manager, TAG_DIALOG);
                                }
                                break;
                            default:
                                break;
                        }
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss())
                    .create();

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelable(false);
        }
    }

    /**
     * Plain message dialog with only an OK button; the message id comes from the arguments, as in
     * LockConfirmDialogFragment.
     */
    public static class TestError2DialogFragment extends DialogFragment {
        public static TestError2DialogFragment createWithMessage(int messageResId) {
            TestError2DialogFragment fragment = new TestError2DialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", messageResId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelable(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int message = getArguments().getInt("message");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dravilia_test_lock_confirm_title).setMessage(message)
                    .setPositiveButton(R.string.ok, (di, which) -> dismiss())
                    .create();

        }
    }

    /**
     * Five choices map to rotation amounts of 0, 20, 40, 60 and 80, which is the item index times
     * 20, and are passed to the home fragment.
     */
    public static class AddRotationDialogFragment extends DialogFragment {
        public static AddRotationDialogFragment newInstance() {
            AddRotationDialogFragment fragment = new AddRotationDialogFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] items = new String[] {
                    getString(R.string.dravilia_test_add_turn_item1),
                    getString(R.string.dravilia_test_add_turn_item2),
                    getString(R.string.dravilia_test_add_turn_item3),
                    getString(R.string.dravilia_test_add_turn_item4),
                    getString(R.string.dravilia_test_add_turn_item5)
            };
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dravilia_test_add_turn_message)
                    .setItems(items, (di, which) -> {
                        dismiss();
                        FragmentActivity activity = getActivity();
                        if (activity == null) return;

                        FragmentManager manager = activity.getSupportFragmentManager();
                        // Assumes the container holds the DraviliaHomeFragment added in onCreate.
                        DraviliaHomeFragment fragment = (DraviliaHomeFragment) manager.findFragmentById(R.id.fragment_container);
                        // -1 marks an index outside the five items, in which case no rotation is
                        // requested.
                        int rotation = -1;
                        switch (which) {
                            case 0:
                                rotation = 0;
                                break;
                            case 1:
                                rotation = 20;
                                break;
                            case 2:
                                rotation = 40;
                                break;
                            case 3:
                                rotation = 60;
                                break;
                            case 4:
                                rotation = 80;
                                break;
                            default:
                                break;
                        }

                        if (rotation >= 0) {
                            // Only a completed rotation shows the result dialog; an incomplete one
                            // shows nothing.
                            fragment.addRotation(rotation, completed -> {
                                if (completed) {
                                    AddRotationResultDialogFragment.createWithMessage(R.string.dravilia_test_add_turn_completed).show(manager, TAG_DIALOG);
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss())
                    .create();

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelable(false);
        }
    }

    /**
     * Not-cancelable OK-only dialog, used both for the firmware message and for the
     * rotation-completed message.
     */
    public static class AddRotationResultDialogFragment extends DialogFragment {
        public static AddRotationResultDialogFragment createWithMessage(int messageResId) {
            AddRotationResultDialogFragment fragment = new AddRotationResultDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", messageResId);
            fragment.setArguments(args);
            return fragment;
        }

        public AddRotationResultDialogFragment() {
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setCancelable(false);
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final int message = this.getArguments().getInt("message");
            return (new AlertDialog.Builder(this.getActivity())
                    .setTitle(R.string.dravilia_test_lock_confirm_title).setMessage(message)
                    .setPositiveButton(R.string.ok, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AddRotationResultDialogFragment.this.dismiss();
                        }
                    }))).create();
        }
    }

    /**
     * Called after each confirmation, so the post starts on whichever yes comes second, in either
     * order.
     */
    private void proceedIfConfirmed() {
        if (lockSucceeded && unlockSucceeded) {
            postEncryptedSetting();
        }
    }

    private void showErrorDialog(int messageResId) {
        // Always shows the same help menu, whichever check was answered no.
        TestErrorDialogFragment.newInstance().show(getSupportFragmentManager(), TAG_DIALOG);
    }

    private void markConfirmed(int messageResId) {
        // Ids other than the two check messages change no flag, though proceedIfConfirmed still
        // runs. Example: answering yes to locked sets lockSucceeded; a later yes to unlocked sets
        // unlockSucceeded and triggers the post.
        switch (messageResId) {
            case R.string.dravilia_test_confirm_locked:
                lockSucceeded = true;
                break;
            case R.string.dravilia_test_confirm_unlocked:
                unlockSucceeded = true;
                break;
        }
        proceedIfConfirmed();
    }

    /**
     * RESULT_OK together with the setting extra is what getSettingFromIntent reads on the caller's
     * side.
     */
    void finishWithSetting(EncryptedDraviliaSetting setting) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DRAVILIA_SETTING, setting);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reuses the prompting connection while it is still connected; otherwise it opens a new one to
     * the remembered device. The BLE setting-confirm data is posted to the server for draviliaUuid.
     * On error, the base subscriber handles it first, then the activity finishes without setting
     * RESULT_OK.
     */
    void postEncryptedSetting() {
        if (connection == null || !connection.isConnected()) {
            // Uses the device from setDevice; if setDevice was never called, device is still null
            // here.
            connection = robot.createConnection(this, device, draviliaUuid, DraviliaUtils.Model.Dravilia);
        }
        // Clearing drops any earlier post chain, so a repeated call cannot finish the activity
        // twice.
        subscriptions.clear();

        Subscription subscription = connection.requestSettingConfirm()
                .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostEncryptedDraviliaSettingResponse>>() {
                    @Override
                    public Observable<DraviliaService.PostEncryptedDraviliaSettingResponse> call(EncryptedData book) {
                        // Each encrypted payload read from the lock is forwarded unchanged to the
                        // server for this lock UUID.
                        return robot.postEncryptedDraviliaSetting(draviliaUuid, book);
                    }
                })
                .compose(ObservableUtils.fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostEncryptedDraviliaSettingResponse>(this, "Dravilia1登録", false) {
                    @Override
                    public void onNext(DraviliaService.PostEncryptedDraviliaSettingResponse response) {
                        // The setting returned by the server, not the one read from the lock,
                        // becomes the activity result.
                        finishWithSetting(response.getDravilia());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        finish();
                    }
                });
        subscriptions.add(subscription);
    }
}
