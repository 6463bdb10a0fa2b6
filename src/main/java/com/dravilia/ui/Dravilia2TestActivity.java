/*
 * Hosts Dravilia2HomeFragment for a lock test and records whether the user confirmed an unlock and
 * a lock. onConnectionChanged and onConnectionClosed each open a LockConfirmDialogFragment tagged
 * "dialog", and its answer comes back through onConfirmResult or showTestErrorDialog.
 * onSaveInstanceState saves the flags, device identifiers and key, and restoreState reads them
 * back under the same keys. The header shows the room name, the description and an image loaded by
 * Picasso, whose bitmap also feeds a blurred, palette-tinted background.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia3V2;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.KeyType;
import com.dravilia.util.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Runs a lock test on an Dravilia. It ends with RESULT_OK only after the user confirms both an
 * unlock and a lock. Answering "no" to either confirmation opens the error dialog instead.
 */
public class Dravilia2TestActivity extends BaseActionBarActivity implements Dravilia2HomeCallbacks {

    /**
     * Comes from the launching intent, or is the latest device passed to onDeviceFound. It is null
     * when createIntent was given no device. It is saved and restored with the other state.
     */
    private BluetoothDevice draviliaDevice;
    /**
     * Required on first launch: without it onCreate shows a toast and finishes before any fragment
     * is added.
     */
    private ParcelUuid draviliaUuid;
    private ParcelUuid wakarunUuid;
    private String wakarunVersion;
    /**
     * Built in onCreate for each activity instance and handed out only through getEventBus.
     */
    private EventBus eventBus;
    private Key3V2 key;
    /**
     * Set only by onConfirmResult and carried across recreation in the saved bundle. Once true,
     * each flag also stops its confirm prompt from being shown again.
     */
    private boolean unlockSucceeded;
    private boolean lockSucceeded;
    /**
     * The source bitmap last passed to updateBlurredBackground, compared by identity to skip
     * repeat work. It holds the source, not the blurred output.
     */
    private Bitmap blurredBitmap;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Filled by member injection in onCreate, where the injection adapter requests a Robot binding
     * for it. onDestroy sets it to null.
     */
    @Inject
    Robot robot;

    /**
     * These views are bound by ButterKnife.bind in onCreate, and all of them are required, so the
     * layout must contain every one of these IDs.
     */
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

    /**
     * Reveals the description that showProperty and onRefresh leave invisible.
     */
    @Override
    public void onConnected() {
        descriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a target. The failure and
     * prepare handlers do nothing, so the previous image and background stay in place; only a
     * loaded bitmap changes them.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            updateBlurredBackground(bitmap);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    /**
     * Builds the key handed out through getKey: type ALWAYS, on an unlocked Dravilia3V2 at battery
     * level 100. After recreation it is restored from the saved state rather than rebuilt.
     */
    private Key3V2 createAlwaysKey() {
        final Key3V2 key = new Key3V2();
        key.setKeyType(KeyType.ALWAYS);
        final Dravilia3V2 dravilia = new Dravilia3V2();
        dravilia.setLocked(false);
        dravilia.setBatteryLevel(100);
        key.setDravilia(dravilia);
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravilia2_test);
        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);

        eventBus = EventBus.builder().build();

        roomImageView.setColorFilter(-3092272, PorterDuff.Mode.MULTIPLY);

        final Intent intent = getIntent();
        // Extras are read and the home fragment is added only on first launch. On recreation the
        // fragment manager restores the fragment itself, and the fields come from the saved
        // bundle.
        if (savedInstanceState == null) {
            draviliaUuid = intent.getParcelableExtra("dravilia_uuid");
            draviliaDevice = intent.getParcelableExtra("dravilia_device");
            wakarunUuid = intent.getParcelableExtra("wakarun_uuid");
            wakarunVersion = intent.getStringExtra("wakarun_version");
            if (draviliaUuid == null) {
                Toast.makeText(this, R.string.no_dravilia_uuid_in_intent_extra, Toast.LENGTH_SHORT).show();
                finish();
                // Returning skips showProperty, which would otherwise fill the views of an
                // activity that is already finishing.
                return;
            } else {
                this.key = createAlwaysKey();
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.replace(R.id.fragment_container, Dravilia2HomeFragment.newInstance(0L, draviliaUuid, draviliaDevice, Robot.getFirmwareVersion(), wakarunUuid, wakarunVersion, false));
                t.commit();
            }
        } else {
            restoreState(savedInstanceState);
        }
        // Runs on both paths and reads the header text and image from the intent each time,
        // because onSaveInstanceState does not store them.
        showProperty(
                intent.getStringExtra("property_name"),
                intent.getStringExtra("property_desc"),
                intent.getParcelableExtra("image_ur"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        robot = null;
        draviliaDevice = null;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match those in restoreState. The key object and both flags are saved as
        // well, so after recreation the test keeps the steps already confirmed.
        super.onSaveInstanceState(outState);
        outState.putParcelable("dravilia_uuid", draviliaUuid);
        outState.putParcelable("dravilia_device", draviliaDevice);
        outState.putParcelable("wakarun_uuid", wakarunUuid);
        outState.putString("wakarun_version", wakarunVersion);
        outState.putParcelable("key", this.key);
        outState.putBoolean("lock_succeeded", lockSucceeded);
        outState.putBoolean("unlock_succeeded", unlockSucceeded);
    }

    /**
     * Runs from onCreate and again from onRestoreInstanceState on the same bundle, setting the
     * same values both times. Booleans that are absent read as false.
     */
    private void restoreState(@NonNull Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            draviliaUuid = savedInstanceState.getParcelable("dravilia_uuid");
            draviliaDevice = savedInstanceState.getParcelable("dravilia_device");
            wakarunUuid = savedInstanceState.getParcelable("wakarun_uuid");
            wakarunVersion = savedInstanceState.getString("wakarun_version");
            key = savedInstanceState.getParcelable("key");
            lockSucceeded = savedInstanceState.getBoolean("lock_succeeded");
            unlockSucceeded = savedInstanceState.getBoolean("unlock_succeeded");
        }
    }

    /**
     * The steps can be confirmed in either order: if the lock is confirmed first, the activity
     * stays open, and the later unlock confirmation ends it.
     */
    private void finishIfConfirmed() {
        if (lockSucceeded && unlockSucceeded) {
            finishWithResult();
        }
    }

    /**
     * The only place in this class that sets RESULT_OK.
     */
    void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Uses the "dialog" tag, the same tag the connection callbacks check with hasFragment before
     * they prompt.
     */
    private void showTestErrorDialog(int message) {
        final TestErrorDialogFragment fragment = TestErrorDialogFragment.newInstance();
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Maps the confirmed message id back to its flag. An id that matches neither case sets nothing
     * but still runs the check. Example: with lockSucceeded already true, confirming
     * R.string.dravilia_test_confirm_unlocked sets unlockSucceeded, and the activity finishes with
     * RESULT_OK.
     */
    private void onConfirmResult(int message) {
        switch (message) {
            case R.string.dravilia_test_confirm_locked:
                lockSucceeded = true;
                break;
            case R.string.dravilia_test_confirm_unlocked:
                unlockSucceeded = true;
                break;
            default:
                break;
        }
        finishIfConfirmed();
    }

    @Override
    public void onRefresh() {
        // Hides the description again until the next onConnected.
        descriptionView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConnectionChanged(Robot.Connection connection) {
        // Prompts only while the unlock is unconfirmed and hasFragment reports no "dialog"
        // fragment, so repeated connection changes do not open a second prompt on top of one that
        // is showing.
        if (!unlockSucceeded && !hasFragment("dialog")) {
            Dravilia2TestActivity.LockConfirmDialogFragment.newInstance(R.string.dravilia_test_confirm_unlocked).show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onConnectionClosed(Robot.Connection connection) {
        // The same guard as onConnectionChanged, applied to the lock step.
        if (!lockSucceeded && !hasFragment("dialog")) {
            Dravilia2TestActivity.LockConfirmDialogFragment.newInstance(R.string.dravilia_test_confirm_locked).show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public Key3V2 getKey() {
        // Returns the ALWAYS key from createAlwaysKey or the one restored from the bundle. It is
        // null if onCreate finished early because the UUID was missing.
        return key;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        this.draviliaDevice = device;
    }

    /**
     * Both UUIDs are always put, but an empty name or description and a null image or device are
     * left out, so onCreate reads those as null. The "image_ur" key must match the one onCreate
     * reads.
     */
    public static Intent createIntent(Context context, ParcelUuid draviliaUuid, ParcelUuid wakarunUuid, @Nullable String roomName, @Nullable String desc, @Nullable Uri imageUri, @Nullable BluetoothDevice device) {
        Intent intent = new Intent(context, Dravilia2TestActivity.class);
        intent.putExtra("dravilia_uuid", draviliaUuid);
        intent.putExtra("wakarun_uuid", wakarunUuid);
        if (!TextUtils.isEmpty(roomName)) {
            intent.putExtra("property_name", roomName);
        }

        if (!TextUtils.isEmpty(desc)) {
            intent.putExtra("property_desc", desc);
        }

        if (imageUri != null) {
            intent.putExtra("image_ur", imageUri);
        }

        if (device != null) {
            intent.putExtra("dravilia_device", device);
        }
        return intent;
    }

    /**
     * The description starts invisible and the privilege label is fixed to the owner text. Without
     * an image URI the bundled cover is loaded instead, so both branches deliver their bitmap to
     * picassoTarget.
     */
    private void showProperty(String name, String description, Uri imageUri) {
        final Resources resources = getResources();
        roomNameView.setText(name);
        descriptionView.setText(description);
        descriptionView.setVisibility(View.INVISIBLE);
        privilegeLevelView.setText(resources.getString(R.string.role_label_owner));

        if (imageUri == null) {
            Picasso.with(this)
                    .load(R.drawable.setup_test_cover)
                    .into(picassoTarget);
        } else {
            Picasso.with(this)
                    .load(imageUri)
                    .into(picassoTarget);
        }
    }

    private void updateBlurredBackground(final Bitmap bitmap) {
        if (blurredBitmap == bitmap) return; // if a same bitmap, do not update.

        // Recorded before the work so that the identity check above recognises this bitmap on the
        // next call.
        blurredBitmap = bitmap;
        roomImageView.setImageBitmap(bitmap);
        if (bitmap == null) {
            blurredBackgroundView.setBackground(null);
        } else {
            // The work is done on a scaled copy. The local blurredBitmap shadows the field, so the
            // field keeps the source bitmap for the identity check.
            final Bitmap resizedBitmap = BitmapUtils.scaleBitmap(bitmap, 180);
            final Bitmap blurredBitmap = BitmapUtils.blurBitmap(this, resizedBitmap);
            // Tints the blurred result by multiplying it with the same constant color that
            // onCreate applies to roomImageView.
            new Canvas(blurredBitmap).drawColor(-3092272, PorterDuff.Mode.MULTIPLY);
            final Drawable blurredDrawable = new BitmapDrawable(getResources(), blurredBitmap);
            // Palette reads the resized copy before it is recycled below. getMutedColor returns
            // the given constant when no muted swatch is found, and the chosen color is screened
            // over the drawable.
            final Palette palette = Palette.generate(resizedBitmap);
            blurredDrawable.setColorFilter(palette.getMutedColor(-8355712), PorterDuff.Mode.SCREEN);
            blurredBackgroundView.setBackground(blurredDrawable);
            resizedBitmap.recycle();
        }
    }

    /**
     * Not cancelable, so it closes only through the OK button, which just dismisses it. Its
     * arguments bundle is empty.
     */
    public static class TestErrorDialogFragment extends DialogFragment {
        public static TestErrorDialogFragment newInstance() {
            final TestErrorDialogFragment fragment = new TestErrorDialogFragment();
            final Bundle args = new Bundle();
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
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dravilia2_test_ng_title)
                    .setMessage(R.string.dravilia2_test_ng_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })
                    .create();
        }
    }

    /**
     * Asks whether the step named by message happened. "Yes" records it on the host and "No" opens
     * the error dialog. Both handlers cast getActivity(), so the host must be Dravilia2TestActivity.
     */
    public static class LockConfirmDialogFragment extends DialogFragment {
        /**
         * Keeps the message id in the arguments so it survives fragment recreation, and
         * onCreateDialog reads it back from there.
         */
        public static LockConfirmDialogFragment newInstance(int message) {
            final LockConfirmDialogFragment fragment = new LockConfirmDialogFragment();
            final Bundle args = new Bundle();
            args.putInt("message", message);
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
            // The same id is shown in the dialog and passed back to the host, which is how
            // onConfirmResult tells the unlock step from the lock step.
            final int message = getArguments().getInt("message");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dravilia_test_lock_confirm_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Dravilia2TestActivity) getActivity()).onConfirmResult(message);
                            dismiss();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Dravilia2TestActivity) getActivity()).showTestErrorDialog(message);
                            dismiss();
                        }
                    })
                    .create();
        }
    }

    /**
     * Expects an int "message" argument, so whoever creates it must set arguments with that key.
     * Like the others it is not cancelable, and OK only dismisses it.
     */
    public static class TestError2DialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final int message = getArguments().getInt("message");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dravilia_test_lock_confirm_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })
                    .create();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelable(false);
        }
    }
}
