/*
 * Runs an eight-step registration wizard in which each card has a title, content pane, status dot,
 * lines and buttons. stepCompleted records finished steps, and updateSetupSteps redraws every card
 * from it. Buttons start sub-activities; onActivityResult routes their results to handlers that
 * fill the device, UUIDs and Dravilia2Settings, set a step flag and redraw through runWhenResumed,
 * so views change only while resumed. The final button connects to the paired device and chains
 * device requests with server posts to register it and a property with name and image. A retained
 * tagged fragment receives the room-name dialog result.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Dravilia2Settings;
import com.dravilia.data.model.EncryptedDravilia2Status;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.InputValidator;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.PhotoChooserUtils;
import com.dravilia.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/***
 * プロアケル登録画面
 */

public class ActivitySetup2 extends BaseActionBarActivity {

    /**
     * Request codes must stay distinct. Code 1 is used only by the room-name dialog, whose result
     * arrives in SetupDraviliaFragment rather than here.
     */
    private static final int REQUEST_ROOM_NAME = 1;

    /**
     * Used by both chooser paths in chooseRoomImage; its result goes to onPhotoResult.
     */
    private static final int REQUEST_PHOTO = 21;

    /**
     * Codes 11 to 17 each map to one sub-activity in onActivityResult; a new code must differ from
     * these, 1 and 21, or results would reach the wrong handler.
     */
    private static final int REQUEST_WEB_NP = 11;

    private static final int REQUEST_WEB_ATTACHMENT = 12;

    private static final int REQUEST_WEB_PUT = 13;

    private static final int REQUEST_PAIRING = 14;

    private static final int REQUEST_NP = 15;

    private static final int REQUEST_TEST = 16;

    private static final int REQUEST_DOOR_SENSOR = 17;

    /**
     * Setupの各ステップの状態の列挙
     */
    private enum statusSetup {yet, processing, completed}

    /**
     * Filled by member injection, which onCreate requests before any view work; completeToRegister
     * uses it for the connection and for every server post in the chain.
     */
    @Inject
    Robot robot;

    @BindView(R.id.scroll)
    ScrollView scroll;

    // アケル登録画像、背景画像あたりを操作するVIEW
    @BindView(R.id.setup_img_cover)
    ImageView coverImageView;

    @BindView(R.id.desc_text_08)
    TextView desc08View;

    @BindView(R.id.desc_text_08_sub)
    TextView desc08subView;

    /**
     * Placeholder text over the room image; saveRoomImage hides it once a picture is shown.
     */
    @BindView(R.id.room_image_text_view) View roomImageTextView;

    @BindView(R.id.room_image)
    ImageView roomImageView;

    @BindView(R.id.room_name)
    TextView roomNameView;

    /**
     * Temporary target for a camera shot, created in chooseRoomImage. onPhotoResult deletes the
     * file on cancel and leaves this null in every outcome, so each pick makes a fresh one.
     */
    private Uri roomImageUri;
    /**
     * File URI of the scaled picture that saveRoomImage wrote to the cache directory. While null,
     * completeToRegister first saves the bundled default picture; if it is still null after that,
     * the image upload step returns a local success instead of posting.
     */
    private Uri resizedRoomImageUri;

    /**
     * Starts as the user_name extra plus a default suffix, is replaced by onRoomNameResult,
     * survives recreation through the bundle, and is posted as the property name.
     */
    private String roomName;

    // プロアケルのカードタイトルVIEW
    @BindViews({R.id.row_title_01, R.id.row_title_02, R.id.row_title_03, R.id.row_title_04,
            R.id.row_title_05, R.id.row_title_06, R.id.row_title_07, R.id.row_title_08 })
    View titleView[] = new View[8];

    // プロアケルのカードコンテントVIEW
    @BindViews({R.id.row_content_01, R.id.row_content_02, R.id.row_content_03,
            R.id.row_content_04, R.id.row_content_05, R.id.row_content_06,
            R.id.row_content_07, R.id.row_content_08 })
    View contentView[] = new View[8];

    // プロアケルカードのステータス表示VIEW
    @BindViews({R.id.dot_01, R.id.dot_02, R.id.dot_03,
            R.id.dot_04, R.id.dot_05, R.id.dot_06,
            R.id.dot_07, R.id.dot_08 })
    ImageView imageViewDot[] = new ImageView[8];

    /**
     * Line above each dot. setStepStatus recolours head[step + 1] together with foot[step], so
     * head[0] keeps its layout colour.
     */
    @BindViews({R.id.line_head_01, R.id.line_head_02, R.id.line_head_03,
            R.id.line_head_04, R.id.line_head_05, R.id.line_head_06,
            R.id.line_head_07, R.id.line_head_08 })
    View viewLineHead[] = new View[8];

    /**
     * Line below each dot. setStepStatus skips index 7 because the last card has no next card.
     */
    @BindViews({R.id.line_foot_01, R.id.line_foot_02, R.id.line_foot_03,
            R.id.line_foot_04, R.id.line_foot_05, R.id.line_foot_06,
            R.id.line_foot_07, R.id.line_foot_08 })
    View viewLineFoot[] = new View[8];

    // プロアケルカードボタン1側
    @BindViews({R.id.button_01_1, R.id.button_02, R.id.button_03, R.id.button_04,
            R.id.button_05, R.id.button_06, R.id.button_07_1, R.id.button_08 })
    Button button1[] = new Button[8];

    // プロアケルカードボタン2側
    Button button2s[] = new Button[8];

    // プロアケルカード矢印
    @BindViews({R.id.arrow_01, R.id.arrow_02, R.id.arrow_03, R.id.arrow_04,
            R.id.arrow_05, R.id.arrow_06, R.id.arrow_07, R.id.arrow_08 })
    ImageView imageViewArrow[] = new ImageView[8];

    /**
     * Set from the pairing result and passed to the position, test and door-sensor screens and to
     * the final connection, so those need step 3 done first.
     */
    private BluetoothDevice device;
    private long keyId;
    /**
     * Identifies the paired device to the server posts, the sub-screens and LogUtils; set by
     * onPairingResult and restored from the bundle.
     */
    private ParcelUuid deviceUuid;
    /**
     * Reset to null on each pairing result and passed unchanged to the test screen.
     */
    private ParcelUuid wakarunUuid;

    /**
     * Holds the registration chain. It is cleared when a new connection arrives and in onDestroy,
     * which unsubscribes anything still running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Made while the activity is built on the main thread, so showToast can post to it from any
     * thread.
     */
    private final Handler handler = new Handler();

    /**
     * Comes from the pairing result. The position and door-sensor results write into it, and
     * completeToRegister reads and updates it, so it must be set by pairing before those run.
     */
    private Dravilia2Settings settings = null;

    /**
     * Actions queued by runWhenResumed while the activity is not resumed; onResume runs them in
     * order and then empties the list.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    /**
     * True between onResume and onPause. It starts false, so results delivered before the first
     * resume are queued rather than applied.
     */
    private boolean resumed;

    // ステップ毎の完了ステータス
    private boolean[] stepCompleted = new boolean[8];

    /**
     * Called by RegisterCompletedDialogFragment after it sets RESULT_OK.
     */
    private void finishActivity() {
        finish();
    }


    /**
     * Walks the steps in order. A completed step is drawn done with its buttons on. The first
     * incomplete step becomes current, opens and keeps its buttons on, and later incomplete steps
     * are greyed and disabled. Example: flags T,T,F,T,F,F,F,F give steps 0 and 1 done, step 2
     * current, step 3 done and steps 4 to 7 pending.
     */
    private void updateSetupSteps() {
        // Becomes true once the current step is chosen, so at most one step is marked processing
        // and opened.
        boolean active = false;
        for (int i = 0; i < stepCompleted.length; ++i) {
            if (stepCompleted[i]) {
                setStepStatus(i, statusSetup.completed);
                setButtonsEnabled(i, true);
                // Index 5 is the test step; once it is done the cover switches to the alternate
                // image on every redraw.
                if (i == 5) {
                    this.coverImageView.setImageResource(R.drawable.setup_img_cover_on2);
                }

            } else if (!active) {
                setStepStatus(i, statusSetup.processing);
                setButtonsEnabled(i, true);
                showContentAt(i);
                active = true;
            } else {
                setStepStatus(i, statusSetup.yet);
                setButtonsEnabled(i, false);
            }
        }
    }

    private void showRegisteredDialog() {
        RegisterCompletedDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Only steps 0, 1, 2 and 6 have a second button, found by id here. The null slots make
     * setButtonsEnabled skip those steps. This must run after setContentView.
     */
    private void bindButtons() {
        this.button2s[0] = (Button) findViewById(R.id.button_01_2);
        this.button2s[1] = (Button) findViewById(R.id.button_02_2);
        this.button2s[2] = (Button) findViewById(R.id.button_03_2);
        this.button2s[3] =  null;
        this.button2s[4] =  null;
        this.button2s[5] =  null;
        this.button2s[6] = (Button) findViewById(R.id.button_07_2);
        this.button2s[7] = null;
    }

    /**
     * Every step handler and the two direct-complete buttons redraw through this after setting
     * their flag.
     */
    private void onStepChanged() {
        this.updateSetupSteps();
    }

    /**
     * Posts to the main-thread handler, so connection callbacks can call this whatever thread they
     * run on.
     */
    private void showToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivitySetup2.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs storage permission and a temp URI for the camera output. With camera permission
     * granted, the chooser opens at once. Otherwise a dialog offers the app settings page, or a
     * chooser built with the camera flag off. Both chooser paths return through REQUEST_PHOTO.
     */
    @OnClick(R.id.room_image)
    void chooseRoomImage() {
        // Returns with nothing started when the storage check fails.
        if (!PermissionUtils.checkStoragePermission(ActivitySetup2.this)) {
            return;
        }

        this.roomImageUri = PhotoChooserUtils.createTempImageUri(this, "room_image");
        // Without a temp URI there is nowhere for a camera shot to go, so no chooser is shown.
        if (this.roomImageUri == null) {
            return;
        }

        PermissionUtils.checkCameraPermissionWithListener(this, new PermissionUtils.OnCheckPermissionCameraListener() {
            @Override
            public void onPermissionResult(boolean isGranted) {
                if (isGranted) {
                    // Camera has been granted
                    Intent i = PhotoChooserUtils.createImageChooserIntent(
                            ActivitySetup2.this, roomImageUri,
                            getString(R.string.setup_dravilia2_choose_room_image),
                            true, false);
                    startActivityForResult(i, REQUEST_PHOTO);
                } else {
                    // Camera is not granted
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetup2.this);
                    final AlertDialog dialog = builder.setMessage(R.string.request_permission_camera).
                            setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // jump to setting if camera is not granted
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Opens this app's details page in system settings, where the
                                    // camera permission can be granted; nothing is chosen in this
                                    // path.
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // show the choose of photo from gallery if camera is not granted
                                    Intent i = PhotoChooserUtils.createImageChooserIntent(
                                            ActivitySetup2.this, roomImageUri,
                                            getString(R.string.setup_dravilia2_choose_room_image),
                                            false, false);
                                    startActivityForResult(i, REQUEST_PHOTO);
                                }
                            }).create();

                    dialog.show();
                }
            }
        });

    }

    /**
     * Finds the clicked title's index by identity and opens that card. Titles of pending steps
     * open too, since setButtonsEnabled disables only buttons.
     */
    @OnClick({R.id.row_title_01, R.id.row_title_02, R.id.row_title_03, R.id.row_title_04, R.id.row_title_05, R.id.row_title_06, R.id.row_title_07, R.id.row_title_08})
    void clickTitle(View view) {
        for (int i = 0; i < titleView.length; ++i) {
            if (view == titleView[i]) {
                showContentAt(i);
                break;
            }
        }
    }

    /**
     * Shows progress and makes sure an image exists, then connects to the paired device. On
     * connect it runs one chain: read device info, post it and store the returned id, fetch
     * secure-setting data, have the server prepare settings from the collected values, write them
     * to the device, set its clock, finish setup, post the result, create the property and upload
     * the image.
     */
    @OnClick(R.id.button_08)
    void completeToRegister() {
        FullscreenDialogFragment.showProgress(true, getSupportFragmentManager());
        // Without a chosen photo, the bundled picture is saved so the upload has a file. If saving
        // fails, resizedRoomImageUri stays null and the upload is replaced by a local success.
        if (this.resizedRoomImageUri == null) {
            Bitmap defaultRoomImage = BitmapFactory.decodeResource(getResources(), R.drawable.dravilia_img_pro2);
            saveRoomImage(defaultRoomImage);
            // Recycled right away because saveRoomImage has already written it to disk and the
            // view update reads the file URI, not this bitmap.
            defaultRoomImage.recycle();
        }

        // device and deviceUuid come from the pairing step; the callbacks below decide what
        // happens once the connection succeeds or fails.
        robot.createConnectionWithCallback(this, device, deviceUuid, DraviliaUtils.Model.DraviliaPro, new Robot.Connection.Callback() {

            @Override
            public void onConnected(final Robot.Connection connection) {
                // Drops any chain left from an earlier connection, so only one registration chain
                // is live.
                subscriptions.clear();
                Subscription subscription = connection.requestInfoPro()
                        .flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2EncryptedDraviliaStatusResponse> call(EncryptedData data) {
                                return robot.postV2EncryptedDraviliaStatus(deviceUuid, data);
                            }
                        }).flatMap(new Func1<DraviliaService.PostV2EncryptedDraviliaStatusResponse, Observable<EncryptedData>>() {
                            @Override
                            public Observable<EncryptedData> call(DraviliaService.PostV2EncryptedDraviliaStatusResponse postV2EncryptedDraviliaStatusResponse) {
                                EncryptedDravilia2Status draviliaStatus = postV2EncryptedDraviliaStatusResponse.getDravilia();
                                // The server's id is kept in settings because the property post
                                // further down links the property to it.
                                settings.setId(draviliaStatus.getId());
                                return connection.requestSettingSecureCommunication();
                            }
                        }).flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse> call(EncryptedData data) {
                                // Sends the position values from onSetPosResult, the autolock and
                                // alert values from onDoorSensorResult and the rest as pairing
                                // left them. The response data is what the next step writes to the
                                // device.
                                return robot.postV2EncryptedPrepareDraviliaSetting(deviceUuid, data,
                                        settings.getLockedDegree2(),
                                        settings.getUnlockedDegree2(),
                                        settings.getUnlockDirection(),
                                        settings.getAutolockType(),
                                        settings.getAutolockDisableStartDate(),
                                        settings.getAutolockDisableEndDate(),
                                        settings.getAutolockDisableDaysOfWeek(),
                                        settings.getNormalSoundVolume(),
                                        settings.getWarningSoundVolume(),
                                        settings.isPushOpenEnabled(),
                                        settings.isOpenAlertEnabled(),
                                        settings.getDoorOpenNotificationTimeout(),
                                        settings.isNpInsideOpenEnabled(), settings.isNpInsideCloseEnabled(),
                                        settings.isNpOutsideOpenEnabled(), settings.isNpOutsideCloseEnabled()
                                );
                            }
                        }).flatMap(new Func1<DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(DraviliaService.PostV2EncryptedPrepareDraviliaSettingResponse response) {
                                return connection.requestSetting2(response.getData());
                            }
                        }).flatMap(new Func1<Void, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Void aVoid) {
                                // Calendar.getInstance with a locale keeps the default time zone;
                                // the locale affects only calendar conventions such as the first
                                // day of the week.
                                Calendar currentCal = Calendar.getInstance(Locale.JAPAN);
                                return connection.requestSetTime(currentCal);
                            }
                        }).flatMap(new Func1<Void, Observable<EncryptedData>>() {
                            @Override
                            public Observable<EncryptedData> call(Void aVoid) {
                                return connection.requestSettingComplete(Robot.Connection.TypeSettingComp.Init);
                            }
                        }).flatMap(new Func1<EncryptedData, Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2EncryptedDraviliaSettingResponse> call(EncryptedData data) {
                                return robot.postV2EncryptedDraviliaSetting(deviceUuid, data);
                            }
                        }).flatMap(new Func1<DraviliaService.PostV2EncryptedDraviliaSettingResponse, Observable<DraviliaService.PostV2PropertiesResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2PropertiesResponse> call(DraviliaService.PostV2EncryptedDraviliaSettingResponse postV2EncryptedDraviliaSettingResponse) {
                                // Uses the id stored into settings two server calls earlier,
                                // together with the current room name.
                                return robot.postV2Properties(roomName, null, settings.getId(), "");
                            }
                        }).flatMap(new Func1<DraviliaService.PostV2PropertiesResponse, Observable<DraviliaService.PostV2PropertyImageResponse>>() {
                            @Override
                            public Observable<DraviliaService.PostV2PropertyImageResponse> call(DraviliaService.PostV2PropertiesResponse response) {
                                // With no saved image, a successful response is built locally. The
                                // chain still emits once, so onNext shows the completion dialog.
                                if (resizedRoomImageUri != null) {
                                    return robot.postV2PropertyImage(resizedRoomImageUri, response.getId());
                                }

                                final DraviliaService.PostV2PropertyImageResponse dummyResponse = new DraviliaService.PostV2PropertyImageResponse();
                                dummyResponse.setSuccess(true);
                                return Observable.just(dummyResponse);
                            }
                        })
                        .compose(ObservableUtils.fullscreenForActivity(ActivitySetup2.this))
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2PropertyImageResponse>(ActivitySetup2.this,"セットアップ") {
                            @Override
                            public void onNext(DraviliaService.PostV2PropertyImageResponse status) {
                                // The completion dialog shown here is what finishes the activity
                                // with RESULT_OK.
                                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                                showRegisteredDialog();
                                if (null != connection) {
                                    connection.disconnect();
                                }
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The base subscriber reports the error first, then local cleanup
                                // runs.
                                super.onError(e);
                                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                                if (null != connection) {
                                    connection.disconnect();
                                }
                                unsubscribe();
                            }

                            @Override
                            public void onCompleted() {
                                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                                if (null != connection) {
                                    connection.disconnect();
                                }
                                unsubscribe();
                            }

                        });
                subscriptions.add(subscription);


            }

            @Override
            public void onDisconnected(Robot.Connection connection) {
                // A dropped connection, a timeout and a write error all end the same way: progress
                // off, disconnect, and a failure toast posted through the handler.
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                if (null != connection) {
                    connection.disconnect();
                }
                showToast(getString(R.string.setup2_setting_failure));
            }

            @Override
            public void onTimeout(Robot.Connection connection) {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                connection.disconnect();
                showToast(getString(R.string.setup2_setting_failure));
            }

            @Override
            public void onWriteError(Robot.Connection connection, Throwable e) {
                FullscreenDialogFragment.dismissProgress(getSupportFragmentManager());
                connection.disconnect();
                showToast(getString(R.string.setup2_setting_failure));
            }

        }).bindService();
    }

    @OnClick(R.id.room_name)
    void editRoomName() {
        // The dialog targets the retained "callback" fragment with REQUEST_ROOM_NAME, so the
        // entered name reaches SetupDraviliaFragment.onActivityResult. If that fragment is absent,
        // the target is null.
        NameDialogFragment dialog = NameDialogFragment.newInstance(roomName);
        Fragment f = getSupportFragmentManager().findFragmentByTag("callback");
        dialog.setTargetFragment(f, REQUEST_ROOM_NAME);
        // The "dialog" tag lets onRoomNameResult find and dismiss this dialog.
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Routes each sub-activity result by request code. Each handler returns early unless
     * RESULT_OK; pairing, position and door-sensor results also need non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_WEB_NP:
                onWebNpResult(resultCode, data);
                break;
            case REQUEST_WEB_ATTACHMENT:
                onWebAttachmentResult(resultCode, data);
                break;
            case REQUEST_WEB_PUT:
                onWebPutResult(resultCode, data);
                break;
            case REQUEST_PAIRING:
                onPairingResult(resultCode, data);
                break;
            case REQUEST_PHOTO:
                onPhotoResult(resultCode, data);
                break;

            case REQUEST_NP:
                onSetPosResult(resultCode, data);
                break;

            case REQUEST_TEST:
                onTestResult(resultCode, data);
                break;

            case REQUEST_DOOR_SENSOR:
                onDoorSensorResult(resultCode, data);
                break;

            // Room-name results are delivered to SetupDraviliaFragment instead, so this code only
            // falls through to the base class.
            case REQUEST_ROOM_NAME:
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @OnClick(R.id.button_01_2)
    void onClickButton01() {
        // show web browser.
        startActivityForResult(ActivitySetup2WebNp.createIntent(this), REQUEST_WEB_NP);
    }

    @OnClick(R.id.button_02)
    void onClickButton02() {
        startActivityForResult(ActivitySetup2WebAttachment.createIntent(this), REQUEST_WEB_ATTACHMENT);
    }

    /**
     * Skips the attachment page by feeding an OK result directly, which marks step 1 done.
     */
    @OnClick(R.id.button_02_2)
    void onClickButton02Skip() {
        onWebAttachmentResult(Activity.RESULT_OK, null);
    }

    @OnClick(R.id.button_03)
    void onClickButton03() {
        startActivityForResult(ActivitySetup2WebPut.createIntent(this), REQUEST_WEB_PUT);
    }

    /**
     * Skips the put page the same way, marking step 2 done.
     */
    @OnClick(R.id.button_03_2)
    void onClickButton03Skip() {
        onWebPutResult(Activity.RESULT_OK, null);

    }

    /**
     * The pairing result supplies device, deviceUuid and settings, which every later step uses.
     */
    @OnClick(R.id.button_04)
    void onClickButton04() {
        startActivityForResult(SetupDravilia2PairingActivity.createIntent(this), REQUEST_PAIRING);
    }

    /**
     * Marks step 0 done directly, with the same effect as a successful result from the web page
     * opened by button_01_2.
     */
    @OnClick(R.id.button_01_1)
    void onClickbutton01_1() {
        this.stepCompleted[0] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });
    }

    @OnClick(R.id.button_05)
    void onClickbutton05() {
        // Opens the position screen for the paired device; onSetPosResult copies the returned
        // degrees and direction into settings.
        startActivityForResult(ActivitySetup2SetPos.createIntent(this, 0L, deviceUuid, device, true, 0L, false), REQUEST_NP);

    }

    @OnClick(R.id.button_06)
    void onClickbutton06() {
        // Starts the test only when location permission is already held; otherwise nothing starts
        // from this click.
        if (PermissionUtils.checkLocationPermission(ActivitySetup2.this)) {
            startActivityForResult(Dravilia2TestActivity.createIntent(this, deviceUuid, wakarunUuid, getString(R.string.setup_dravilia_test_pseudo_name), getString(R.string.setup_dravilia_test_description), null, device), REQUEST_TEST);
        }
    }

    /**
     * Marks step 6 done without visiting the door-sensor screen, so settings keeps the autolock
     * values it had from pairing.
     */
    @OnClick(R.id.button_07_1)
    void onClickbutton07_1() {
        this.stepCompleted[6] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });
    }

    @OnClick(R.id.button_07_2)
    void onClickbutton07_2() {
        // Hands the current settings to the door-sensor screen; onDoorSensorResult writes the
        // answers back into the same object.
        startActivityForResult(ActivitySetup2DoorSensor.createIntent(this, deviceUuid, device, settings), REQUEST_DOOR_SENSOR);
    }

    /**
     * Order matters. Injection must come before robot is used, and setContentView before
     * ButterKnife.bind and bindButtons. The views must be bound before updateSetupSteps touches
     * the arrays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectContext(this);
        setContentView(R.layout.activity_setup2);
        ButterKnife.bind(this);
        bindButtons();

        // Only on first launch is the callback fragment added and the default name built. On
        // recreation the retained fragment is kept by the fragment manager and state comes from
        // the bundle.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(new SetupDraviliaFragment(), "callback");
            transaction.commit();
            Intent i = getIntent();
            if(i != null) {
                roomName = i.getStringExtra("user_name");
            }
            // Appends the default suffix from resources to the name taken from the extra.
            roomName += getString(R.string.setup_dravilia_room_name_default);
        } else {
            // Restored here so roomName and stepCompleted are ready for the lines below; the
            // framework calls onRestoreInstanceState again after onStart with the same bundle.
            this.onRestoreInstanceState(savedInstanceState);
        }

        roomNameView.setText(roomName);
        // Draws every card from stepCompleted and opens the current step.
        updateSetupSteps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribes the registration chain so its callbacks stop running against this activity.
        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // From here on, step redraws and image updates wait in pendingActions until the next
        // onResume.
        this.resumed = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.device = savedInstanceState.getParcelable("device");
            this.keyId = savedInstanceState.getLong("key_id");
            this.deviceUuid = savedInstanceState.getParcelable("uuid");
            this.wakarunUuid = savedInstanceState.getParcelable("uuid_wakarun");
            this.settings = savedInstanceState.getParcelable("dravilia_setting");
            this.stepCompleted = savedInstanceState.getBooleanArray("completed");
            this.roomImageUri = savedInstanceState.getParcelable("room_image");
            this.resizedRoomImageUri = savedInstanceState.getParcelable("resized_room_image");
            this.roomName = savedInstanceState.getString("room_name");
            // Gives LogUtils the device id again after recreation, as onPairingResult does when
            // the id is first set.
            if (this.deviceUuid != null) {
                LogUtils.setUserInfo(this.deviceUuid.toString(), "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        // Runs queued actions in the order they were queued. resumed is already true, so an action
        // that calls runWhenResumed runs at once instead of adding to the list during the loop.
        for (Runnable r : pendingActions) {
            r.run();
        }

        pendingActions.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key here is read back under the same key in onRestoreInstanceState; a new field
        // must be added to both.
        super.onSaveInstanceState(outState);
        outState.putParcelable("device", this.device);
        outState.putLong("key_id", this.keyId);
        outState.putParcelable("uuid", this.deviceUuid);
        outState.putParcelable("uuid_wakarun", this.wakarunUuid);
        outState.putParcelable("dravilia_setting", this.settings);
        outState.putBooleanArray("completed", this.stepCompleted);
        outState.putParcelable("room_image", this.roomImageUri);
        outState.putParcelable("resized_room_image", this.resizedRoomImageUri);
        outState.putString("room_name", this.roomName);
    }

    private void onWebNpResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        // setup process done.
        stepCompleted[0] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });
    }

    /**
     * Takes uuid, device and settings from the pairing result and resets wakarunUuid; completing
     * step 3 makes them available to the later steps.
     */
    private void onPairingResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || null == data) {
            return;
        }
        deviceUuid = SetupDravilia2PairingActivity.getUuid(data);
        wakarunUuid = null;
        device = SetupDravilia2PairingActivity.getDevice(data);
        settings = SetupDravilia2PairingActivity.getSettings(data);
        // Calls toString on the uuid, so the pairing result must carry one.
        LogUtils.setUserInfo(this.deviceUuid.toString(), "");
        // setup process done.
        stepCompleted[3] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });
    }

    private void onWebPutResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        stepCompleted[2] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });
    }

    /**
     * On cancel, deletes the unused temp file. On OK, loads a bitmap from the camera file, the
     * picked URI or the extras, then validates it, rotates it by EXIF and scales it before saving.
     */
    private void onPhotoResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            if (this.roomImageUri != null) {
                try {
                    getContentResolver().delete(this.roomImageUri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.roomImageUri = null;
            }
            return;
        }

        try {
            File image = null;
            Bitmap bitmap = null;
            // When the temp URI holds an image, the camera wrote there and that URI is used;
            // otherwise the result's data URI is used.
            boolean useCameraApplication = PhotoChooserUtils.hasImageFile(roomImageUri);
            // With no camera file and no data URI, the bitmap comes from the "data" extra of the
            // result.
            if (!useCameraApplication && (data == null || data.getData() == null)) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                Uri uri = useCameraApplication ? roomImageUri : data.getData();
                image = PhotoChooserUtils.getFileFromUri(this, useCameraApplication, uri);
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }

            if (bitmap == null) {
                return;
            }

            final int validationErrorMessageId = InputValidator.validateRoomPhoto(bitmap);
            // -1 means the photo passed; any other value is a string resource id shown as the
            // toast.
            if (validationErrorMessageId != -1) {
                Toast.makeText(this, validationErrorMessageId, Toast.LENGTH_SHORT).show();
            } else {
                int rotationDegree = 0;
                // EXIF rotation can only be read from a file, so a bitmap taken from extras is
                // used with rotation 0.
                if (image != null) {
                    rotationDegree = PhotoChooserUtils.getExifRotation(image);
                }

                // 1024 is the size bound passed to the shared rotate-and-scale helper used for
                // profile photos.
                Bitmap profilePhoto = SignUpFragments.PhotoFragment.rotateAndScaleBitmap(getResources(), bitmap, rotationDegree, 1024);
                saveRoomImage(profilePhoto);
            }
        } catch (Exception e) {
            Timber.tag("Dravilia").e(e, "failed to load profile photo.");

        } finally {
            // The temp URI is dropped whether loading succeeded, failed or threw.
            this.roomImageUri = null;
        }
    }

    /**
     * Called by SetupDraviliaFragment. The name and view update wait until the activity is resumed.
     */
    private void onRoomNameResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || null == data) {
            return;
        }

        final String name = data.getStringExtra("name");
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                roomNameView.setText(name);
                roomName = name;

                // The name dialog is dismissed here, on the resumed activity, after the new name
                // is applied.
                DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void onSetPosResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || null == data) {
            return;
        }

        // Writes into the settings object from pairing rather than creating one.
        settings.setLockedDegree2(ActivitySetup2SetPos.getLockDegree(data));
        settings.setUnlockedDegree2(ActivitySetup2SetPos.getUnlockDegree(data));
        settings.setUnlockDirection(ActivitySetup2SetPos.getUnlockDirection(data));
        LogUtils.logMessage("lock_degree:" + settings.getLockedDegree2() + ", unlock_degree:" + settings.getUnlockedDegree2() + ", unlock_direction:" + settings.getUnlockDirection());

        stepCompleted[4] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });

    }

    /**
     * Step 5 done also switches the cover image in updateSetupSteps.
     */
    private void  onTestResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        stepCompleted[5] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });
    }

    /**
     * Applies the enabled state and its matching text and background colours to each button of a
     * step; null slots are skipped.
     */
    private void setButtonsEnabled(int step, boolean enabled) {

        Resources res = getResources();

        if (button1[step] != null) {

            button1[step].setEnabled(enabled);

            if (enabled) {
                button1[step].setTextColor(res.getColor(R.color.text_color_button));
                button1[step].setBackgroundColor(res.getColor(R.color.back_color_button));
            } else {
                button1[step].setTextColor(res.getColor(R.color.text_color_button_disabled));
                button1[step].setBackgroundColor(res.getColor(R.color.back_color_button_disabled));
            }
        }

        if (button2s[step] != null) {

            button2s[step].setEnabled(enabled);

            if (enabled) {
                button2s[step].setTextColor(res.getColor(R.color.text_color_button));
                button2s[step].setBackgroundColor(res.getColor(R.color.back_color_button));
            } else {
                button2s[step].setTextColor(res.getColor(R.color.text_color_button_disabled));
                button2s[step].setBackgroundColor(res.getColor(R.color.back_color_button_disabled));
            }
        }

    }

    // 表示ステータスの変更
    private void setStepStatus(int step, statusSetup status) {

        Resources res = getResources();

        // The dot shows the status. foot[step] and head[step + 1] take the completed colour only
        // when this step is done, else the pending colour. Example: step 2 done colours foot 2 and
        // head 3. Step 7 has no next card, so only its dot changes.
        if (status == statusSetup.yet) {
            if (step < 7) {
                viewLineFoot[step].setBackgroundColor(res.getColor(R.color.line_color_yet));
                viewLineHead[step + 1].setBackgroundColor(res.getColor(R.color.line_color_yet));
            }
            imageViewDot[step].setImageResource(R.drawable.setup_dot_will);
        } else if (status == statusSetup.processing) {
            if (step < 7) {
                viewLineFoot[step].setBackgroundColor(res.getColor(R.color.line_color_yet));
                viewLineHead[step + 1].setBackgroundColor(res.getColor(R.color.line_color_yet));
            }
            imageViewDot[step].setImageResource(R.drawable.setup_dot_now);
        } else {
            if (step < 7) {
                viewLineFoot[step].setBackgroundColor(res.getColor(R.color.line_color_completed));
                viewLineHead[step + 1].setBackgroundColor(res.getColor(R.color.line_color_completed));
            }
            imageViewDot[step].setImageResource(R.drawable.setup_dot_done);
        }
    }


    /**
     * true, used for the open card, draws the arrow centred as it is; false rotates it 180 degrees
     * about the drawable's centre through the image matrix. The arrow view needs a drawable, since
     * its size sets the pivot.
     */
    private void setArrowState(int step, boolean offset) {
        if (offset) {
            imageViewArrow[step].setScaleType(ImageView.ScaleType.CENTER);
            imageViewArrow[step].invalidate();
        } else {
            imageViewArrow[step].setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            matrix.postRotate(180,
                    imageViewArrow[step].getDrawable().getIntrinsicWidth() / 2,
                    imageViewArrow[step].getDrawable().getIntrinsicHeight() / 2);
            imageViewArrow[step].setImageMatrix(matrix);
            imageViewArrow[step].invalidate();
        }
    }


    /**
     * Copies the autolock type, the disable window and days, the open alert and the notification
     * timeout into settings, then completes step 6.
     */
    private void onDoorSensorResult(final int resultCode, final Intent data) {
        if (resultCode != RESULT_OK || null == data) {
            return;
        }

        settings.setAutolockType(ActivitySetup2DoorSensor.getAutoLockTypeExtra(data));
        settings.setAutolockDisableStartDate(ActivitySetup2DoorSensor.getStartTimeExtra(data));
        settings.setAutolockDisableEndDate(ActivitySetup2DoorSensor.getEndTimeExtra(data));
        settings.setAutolockDisableDaysOfWeek(ActivitySetup2DoorSensor.getDaysOfWeekExtra(data));
        settings.setOpenAlertEnabled(ActivitySetup2DoorSensor.getOpenAlertEnabledExtra(data));
        settings.setDoorOpenNotificationTimeout(ActivitySetup2DoorSensor.getDoorOpenTimeOutExtra(data));
        LogUtils.logMessage("settigns : " + settings.getAutolockType());
        stepCompleted[6] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });
    }

    /**
     * Shows only the card at index and sets every arrow to match. An index with no card, such as
     * -1, hides all cards and turns all arrows.
     */
    private void showContentAt(final int index) {
        for (int i = 0; i < contentView.length; ++i) {

            if (contentView[i] == null) continue;
            if (i == index) {
                contentView[i].setVisibility(View.VISIBLE);
                View content = contentView[i];
                setArrowState(i, true);
            } else {
                contentView[i].setVisibility(View.GONE);
                setArrowState(i, false);
            }
        }
    }

    /**
     * Runs now when resumed, else queues for onResume. Activity results arrive before onResume, so
     * the view updates they trigger go through here.
     */
    private void runWhenResumed(Runnable runnable) {
        if (this.resumed) {
            runnable.run();
        } else {
            this.pendingActions.add(runnable);
        }
    }

    private void onWebAttachmentResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        stepCompleted[1] = true;
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onStepChanged();
            }
        });

    }

    /**
     * Writes the bitmap to a .jpg-named cache file, records its file URI and shows it in the room
     * image once resumed. A null bitmap clears the URI. A write failure shows a toast and leaves
     * the URI as it was.
     */
    private void saveRoomImage(Bitmap roomPhoto) {
        if (roomPhoto == null) {
            this.resizedRoomImageUri = null;
            return;
        }

        // The current time in milliseconds keeps each save's file name distinct from earlier ones.
        File roomPhotoFile = new File(getCacheDir(), "room_" + System.currentTimeMillis() + ".jpg");
        String path = roomPhotoFile.getAbsolutePath();
        try {
            StorageUtils.saveBitmap(roomPhoto, path);
        } catch (IOException e) {
            Toast.makeText(this, R.string.failed_to_save_room_image, Toast.LENGTH_SHORT).show();
            return;
        }

        this.resizedRoomImageUri = Uri.fromFile(roomPhotoFile);
        this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                roomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roomImageView.setImageURI(resizedRoomImageUri);

                // ImageViewの大きさが変わらないように現在のサイズで固定する
                ViewGroup.LayoutParams layoutParams = roomImageView.getLayoutParams();
                layoutParams.width = roomImageView.getWidth();
                layoutParams.height = roomImageView.getHeight();
                roomImageView.setLayoutParams(layoutParams);

                // Hides the placeholder text and the step-8 descriptions once a picture is shown.
                roomImageTextView.setVisibility(View.INVISIBLE);
                desc08View.setVisibility(View.INVISIBLE);
                desc08subView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Final dialog of the wizard. Its only button sets RESULT_OK and finishes the activity through
     * finishActivity, so it assumes the host is ActivitySetup2.
     */
    public static class RegisterCompletedDialogFragment extends DialogFragment {

        public static RegisterCompletedDialogFragment newInstance() {
            return new RegisterCompletedDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dravilia_register_completed_dialog_title)
                    .setMessage(R.string.setup_dravilia2_completed_dialog_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getActivity().setResult(Activity.RESULT_OK);
                            ((ActivitySetup2) getActivity()).finishActivity();
                            dismiss();
                        }
                    })
                    .create();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancelable, so the positive button is the only way to close it and finish setup.
            setCancelable(false);
        }
    }

    /**
     * Edit dialog for the room name. createResultIntent returns null when the name fails
     * validation, with the error shown on the field, and otherwise an intent carrying the name
     * under "name".
     */
    public static final class NameDialogFragment extends EditDialogFragment {
        @BindView(R.id.name)
        EditText nameView;
        private Unbinder unbinder;

        public static NameDialogFragment newInstance(String roomName) {
            NameDialogFragment fragment = new NameDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", roomName);
            fragment.setArguments(bundle);
            return fragment;
        }

        @NonNull
        @Override
        protected View createView(Bundle savedInstanceState) {
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_setup_dravilia_edit_room_name, null);
            this.unbinder = ButterKnife.bind(this, view);

            if (savedInstanceState == null) {
                final String name = getArguments().getString("name");
                this.nameView.setText(name);
                // Selects the whole prefilled name so typing replaces it. This is skipped on
                // recreation, where the EditText keeps its own edited text.
                this.nameView.setSelection(0, name.length());
            }

            return view;
        }

        @Override
        protected String createTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.setup_dravilia_edit_room_name_dialog_title);
        }

        @Override
        protected Intent createResultIntent() {
            final Intent intent = new Intent();
            EditText missingEditText = null;

            final String name = this.nameView.getText().toString();
            // -1 means the value is present; any other value is a string resource id shown as the
            // field error.
            final int nameValidationErrorMessageId = InputValidator.validateRequiredValue(name);
            if (nameValidationErrorMessageId != -1) {
                missingEditText = this.nameView;
                missingEditText.setError(getString(nameValidationErrorMessageId));
            } else {
                this.nameView.setError(null);
                intent.putExtra("name", name);
            }

            if (missingEditText != null) {
                missingEditText.requestFocus();
                return null;
            } else {
                return intent;
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the view references bound in createView.
            this.unbinder.unbind();
        }
    }

    /**
     * Headless fragment added under the "callback" tag in onCreate. It is the name dialog's target
     * and forwards REQUEST_ROOM_NAME results to the host's onRoomNameResult.
     */
    public static class SetupDraviliaFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so the same instance stays the dialog's target across configuration
            // changes.
            setRetainInstance(true);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case REQUEST_ROOM_NAME:
                    // The cast fails unless this fragment is hosted by ActivitySetup2.
                    ActivitySetup2 activity = ActivitySetup2.class.cast(getActivity());
                    activity.onRoomNameResult(resultCode, data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

    }
}
