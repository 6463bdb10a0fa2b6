/*
 * Drives a five-row setup checklist. Each row's click handler launches a sub-activity with a
 * request code, onActivityResult routes the result to a per-step handler, and that handler marks
 * completedSteps and redraws the rows through refreshSteps. Results that arrive while paused are
 * queued by runWhenResumed and replayed in onResume. Pairing (11) chains straight into preparation
 * (12), and the test (14) chains into confirmation (15), so each pair completes one row. The last
 * row registers the room name, the key id and an image through the injected robot, then shows a
 * dialog that finishes the activity.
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
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.EncryptedDraviliaSetting;
import com.dravilia.util.InputValidator;
import com.dravilia.util.LogUtils;
import com.dravilia.util.ObservableUtils;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.PhotoChooserUtils;
import com.dravilia.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Akerunの初回設定に表示されるActivity
 */
public class ActivitySetup extends BaseActionBarActivity {
	/**
	 * Holds the registration request started in completeToRegister; clearing it before each new
	 * request and in onDestroy unsubscribes any call still in flight.
	 */
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Set only by a successful pairing result and passed to the preparation, test and autolock
	 * screens.
	 */
	private ParcelUuid uuid;
	/**
	 * Reset to null on every successful pairing and passed as it stands to the test screen.
	 */
	private ParcelUuid uuidWakarun;

	//設定項目
	private String roomName;
	/**
	 * Copied from draviliaSetting after the test step and handed to the autolock screen.
	 */
	private long keyId;
	/**
	 * Produced by the test step; completeToRegister reads its id, so this must be set before the
	 * last row is used.
	 */
	private EncryptedDraviliaSetting draviliaSetting;
	private BluetoothDevice pairedDevice;

	/**
	 * True between onResume and onPause; runWhenResumed uses it to choose between running an
	 * action now and queueing it.
	 */
	private boolean resumed;
	/**
	 * Actions deferred while paused, run in insertion order and then cleared in onResume; they are
	 * not written to the saved-state bundle.
	 */
	private final List<Runnable> pendingActions = new ArrayList<>();

	/**
	 * One flag per checklist row, index 0 to 4; refreshSteps treats the first false entry as the
	 * current step.
	 */
	private boolean[] completedSteps = new boolean[5];

	private Uri roomImageUri;// 部屋画像を選択した際の一時保存用
	private Uri resizedRoomImageUri;// リサイズされた、設定対象の部屋画像

	@BindView(R.id.setup_img_cover)
	ImageView coverImageView;
	@BindView(R.id.desc_image_03)
	ImageView desc03ImageView;
	@BindView(R.id.room_name)
	TextView roomNameView;
	@BindView(R.id.room_image)
	ImageView roomImageView;
	@BindView(R.id.room_image_text_view)
	View roomImageTextView;
	@BindView(R.id.desc_text_05)
	TextView desc05View;
	@BindView(R.id.desc_text_05_sub)
	TextView desc05subView;
	@BindView(R.id.scroll)
	ScrollView scroll;

	@Inject
	Robot robot;

	/* 5つの領域とそれに関連するViewを制御するための配列 */
	private View[] rowTitles = new View[5]; // 領域のタイトル
	private View[] rowContents = new View[5]; // 領域の内部
	private ImageView[] dots = new ImageView[5]; //領域のドット（枠の次の○）
	private View[] lineHeads = new View[5]; // 枠の上線・下線のうち上の方の線
	private View[] lineFoots = new View[5]; // 枠の上線・下線のうち下の方の線
	private Button[] primaryButtons = new Button[5]; // 領域内のボタン
	private Button[] secondaryButtons = new Button[5]; // もう一つ領域内のボタン(04以外ではnull)
	private ImageView[] arrows = new ImageView[5]; // 枠外の右にあるやつ


	/**
	 * Visual state of one row: yet is a later step, processing the current one, completed a
	 * finished one.
	 */
	private enum statusSetup {
		yet,
		processing,
		completed
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InjectionUtils.injectContext(this);

		setContentView(R.layout.activity_setup);
		ButterKnife.bind(this);

		rowTitles[0] = findViewById(R.id.row_title_01);
		rowTitles[1] = findViewById(R.id.row_title_02);
		rowTitles[2] = findViewById(R.id.row_title_03);
		rowTitles[3] = findViewById(R.id.row_title_04);
		rowTitles[4] = findViewById(R.id.row_title_05);


		rowContents[0] = findViewById(R.id.row_content_01);
		rowContents[1] = findViewById(R.id.row_content_02);
		rowContents[2] = findViewById(R.id.row_content_03);
		rowContents[3] = findViewById(R.id.row_content_04);
		rowContents[4] = findViewById(R.id.row_content_05);

		dots[0] = (ImageView)findViewById(R.id.dot_01);
		dots[1] = (ImageView)findViewById(R.id.dot_02);
		dots[2] = (ImageView)findViewById(R.id.dot_03);
		dots[3] = (ImageView)findViewById(R.id.dot_04);
		dots[4] = (ImageView)findViewById(R.id.dot_05);


		lineHeads[0] = findViewById(R.id.line_head_01);
		lineHeads[1] = findViewById(R.id.line_head_02);
		lineHeads[2] = findViewById(R.id.line_head_03);
		lineHeads[3] = findViewById(R.id.line_head_04);
		lineHeads[4] = findViewById(R.id.line_head_05);

		lineFoots[0] = findViewById(R.id.line_foot_01);
		lineFoots[1] = findViewById(R.id.line_foot_02);
		lineFoots[2] = findViewById(R.id.line_foot_03);
		lineFoots[3] = findViewById(R.id.line_foot_04);
		lineFoots[4] = findViewById(R.id.line_foot_05);


		primaryButtons[0] = (Button)findViewById(R.id.button_01);
		primaryButtons[1] = (Button)findViewById(R.id.button_02);
		primaryButtons[2] = (Button)findViewById(R.id.button_03);
		primaryButtons[3] = (Button)findViewById(R.id.button_04_1);
		primaryButtons[4] = (Button)findViewById(R.id.button_05);

		secondaryButtons[0] = null;
		secondaryButtons[1] = null;
		secondaryButtons[2] = null;
		secondaryButtons[3] = (Button)findViewById(R.id.button_04_2);
		secondaryButtons[4] = null;

		arrows[0] = (ImageView)findViewById(R.id.arrow_01);
		arrows[1] = (ImageView)findViewById(R.id.arrow_02);
		arrows[2] = (ImageView)findViewById(R.id.arrow_03);
		arrows[3] = (ImageView)findViewById(R.id.arrow_04);
		arrows[4] = (ImageView)findViewById(R.id.arrow_05);

		// Only a fresh start adds the retained callback fragment and builds the default room name;
		// after recreation the fragment manager brings back the fragment tagged callback.
		if (savedInstanceState == null) {
			// 処理を這わせておく
			final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			tx.add(new SetupDraviliaFragment(), "callback");
			tx.commit();

			final Intent intent = getIntent();
			if(intent != null) {
				roomName = intent.getStringExtra("user_name");
			}
			// Appends the localized default suffix to the user_name extra, so the name reads as
			// the user name followed by that suffix.
			roomName += getString(R.string.setup_dravilia_room_name_default);
		} else {
			// Called here so the fields are filled before roomNameView and refreshSteps read them;
			// the framework also calls it itself later, after onStart.
			onRestoreInstanceState(savedInstanceState);
		}
		roomNameView.setText(roomName);

		refreshSteps();
	}

	//ステップの状態を更新する
	private void refreshSteps() {
		// Only the first incomplete row becomes processing and is expanded. Example: {true, true,
		// false, false, false} marks rows 0 and 1 completed, opens row 2 as processing, and sets
		// rows 3 and 4 to yet with their buttons disabled.
		boolean processed = false;
		for (int i = 0; i < completedSteps.length; i++) {
			if (completedSteps[i]) {
				setStepStatus(i, statusSetup.completed);
				setStepButtonsEnabled(i, true);
				// Finishing row 2 (test plus confirmation) swaps the cover image and the row 3
				// description image.
				if (i == 2) {
					coverImageView.setImageResource(R.drawable.setup_img_cover_on);
					desc03ImageView.setImageResource(R.drawable.setup_desc_03_2);
				}
			} else if(!processed) {
				setStepStatus(i, statusSetup.processing);
				setStepButtonsEnabled(i, true);
				showStep(i);
				processed = true;
			} else {
				setStepStatus(i, statusSetup.yet);
				setStepButtonsEnabled(i, false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		subscriptions.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onActivityResult is delivered before onResume, so step results usually find resumed
		// false and queue their UI work to run here.
		resumed = true;
		for (Runnable action : pendingActions) {
			action.run();
		}
		pendingActions.clear();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every key written here must match the one read in onRestoreInstanceState.
		outState.putParcelable("device", pairedDevice);
		outState.putLong("key_id", keyId);
		outState.putParcelable("uuid", uuid);
		outState.putParcelable("uuid_wakarun", uuidWakarun);
		outState.putParcelable("dravilia_setting", draviliaSetting);

		outState.putBooleanArray("completed", completedSteps);
		outState.putParcelable("room_image", roomImageUri);
		outState.putParcelable("resized_room_image", resizedRoomImageUri);

		outState.putString("room_name", roomName);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle outState) {
		super.onRestoreInstanceState(outState);
		if (outState != null) {
			pairedDevice = outState.getParcelable("device");
			keyId = outState.getLong("key_id");
			uuid = outState.getParcelable("uuid");
			uuidWakarun = outState.getParcelable("uuid_wakarun");
			draviliaSetting = outState.getParcelable("dravilia_setting");

			completedSteps = outState.getBooleanArray("completed");
			roomImageUri = outState.getParcelable("room_image");
			resizedRoomImageUri = outState.getParcelable("resized_room_image");

			roomName = outState.getString("room_name");
			// ペアリング前はuuidがまだ無い
			if (uuid != null) {
				LogUtils.setUserInfo(uuid.toString(), "");
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request codes 11 to 16 belong to the setup steps and 21 to the photo chooser. The room
		// name dialog's code 1 arrives through SetupDraviliaFragment instead, and any other code
		// goes to the superclass.
		switch (requestCode) {
			case 11: //セットアップ端末のペアリング
				onPairingResult(resultCode, data);
				break;
			case 12: //セットアップの事前説明
				onPrepareResult(resultCode, data);
				break;
			case 13: //取り付け説明（完了ジェスチャー
				onAttachmentResult(resultCode, data);
				break;
			case 14: //Akerunのテスト
				onTestResult(resultCode, data);
				break;
			case 15: //設定の確認
				onConfirmResult(resultCode, data);
				break;
			case 16: //オートロック
				onAutolockResult(resultCode, data);
				break;

			case 21: //写真選択
				onPhotoResult(resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@OnClick(R.id.button_01)
	void onClickButton01() {
		final Intent intent = SetupDraviliaPairingActivity.createIntent(this);
		startActivityForResult(intent, 11);
	}

	/**
	 * Needs both RESULT_OK and a data intent. Row 0 is not marked here; the preparation screen
	 * (12) opens at once and completes the row only when it returns OK.
	 */
	private void onPairingResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}

		uuid = SetupDraviliaPairingActivity.getUuid(data);
		uuidWakarun = null;
		pairedDevice = SetupDraviliaPairingActivity.getDevice(data);
		LogUtils.setUserInfo(uuid.toString(), "");
		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = ActivitySetupPrepare.createIntent(ActivitySetup.this, uuid, pairedDevice);
				startActivityForResult(intent, 12);
			}
		});

	}

	private void onPrepareResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A cancelled preparation leaves the pairing fields set but row 0 open, so the user pairs
		// again from button 01.
		completedSteps[0] = true;

		runWhenResumed(new Runnable() {
					@Override
					public void run() {
						refreshSteps();
					}
		});
	}

	@OnClick(R.id.button_02)
	void onClickButton02() {
		final Intent intent = ActivitySetupAttachment.createIntent(this);
		startActivityForResult(intent, 13);
	}

	private void onAttachmentResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		completedSteps[1] = true;
		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				refreshSteps();
			}
		});
	}

	@OnClick(R.id.button_03)
	void onClickbutton03() {
		final Intent intent = DraviliaTestActivity.createIntent(this, uuid, uuidWakarun, getString(R.string.setup_dravilia_test_pseudo_name), getString(R.string.setup_dravilia_test_description), null);
		startActivityForResult(intent, 14);
	}

	/**
	 * The test result carries the setting, whose id becomes keyId for the autolock screen, and
	 * then confirmation (15) opens. Row 2 completes only when confirmation returns OK, so a
	 * cancelled confirmation leaves draviliaSetting set while the row stays open.
	 */
	private void onTestResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		draviliaSetting = DraviliaTestActivity.getSettingFromIntent(data);
		keyId = draviliaSetting.getId();

		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = ActivitySetupConfirm.createIntent(ActivitySetup.this);
				startActivityForResult(intent, 15);
			}
		});
	}

	private void onConfirmResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		completedSteps[2] = true;
		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				refreshSteps();
			}
		});
	}

	@OnClick(R.id.button_04_1)
	void onClickbutton04_1() {
		// Skips autolock by marking row 3 complete directly; the autolock path through button 04_2
		// marks the same row after its screen returns OK.
		completedSteps[3] = true;
		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				refreshSteps();
			}
		});
	}

	@OnClick(R.id.button_04_2)
	void onClickbutton04_2() {
		// keyId comes from the test step; until that step runs, the long field holds 0.
		final Intent intent = ActivitySetupAutolock.createIntent(this, keyId, uuid, pairedDevice);
		startActivityForResult(intent, 16);
	}

	private void onAutolockResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		completedSteps[3] = true;
		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				refreshSteps();
			}
		});
	}

	/**
	 * Lets results that arrive while paused defer their view updates and startActivityForResult
	 * calls until onResume.
	 */
	private void runWhenResumed(Runnable action) {
		if (resumed) {
			action.run();
		} else {
			pendingActions.add(action);
		}
	}

	/**
	 * Rows without a given button have null entries, hence both null checks; only row 3 has a
	 * secondary button.
	 */
	private void setStepButtonsEnabled(int row, boolean enabled) {
		final Resources resources = getResources();
		if (primaryButtons[row] != null) {
			primaryButtons[row].setEnabled(enabled);
			if (enabled) {
				primaryButtons[row].setTextColor(resources.getColor(R.color.text_color_button));
				primaryButtons[row].setBackgroundColor(resources.getColor(R.color.back_color_button));
			} else {
				primaryButtons[row].setTextColor(resources.getColor(R.color.text_color_button_disabled));
				primaryButtons[row].setBackgroundColor(resources.getColor(R.color.back_color_button_disabled));
			}
		}
		if (secondaryButtons[row] != null) {
			secondaryButtons[row].setEnabled(enabled);
			if (enabled) {
				secondaryButtons[row].setTextColor(resources.getColor(R.color.text_color_button));
				secondaryButtons[row].setBackgroundColor(resources.getColor(R.color.back_color_button));
			} else {
				secondaryButtons[row].setTextColor(resources.getColor(R.color.text_color_button_disabled));
				secondaryButtons[row].setBackgroundColor(resources.getColor(R.color.back_color_button_disabled));
			}
		}
	}

	//矢印を回転させる。展開はrevertがtrue、縮小はrevertがfalse
	private void setArrowRotated(int row,boolean revert) {
		if (revert) {
			arrows[row].setScaleType(ImageView.ScaleType.CENTER);
			arrows[row].invalidate();
		} else {
			arrows[row].setScaleType(ImageView.ScaleType.MATRIX);
			final Matrix matrix = new Matrix();
			// Rotates 180 degrees about the drawable's centre; a 24x24 drawable, for example,
			// turns about the point (12, 12).
			matrix.postRotate(180, arrows[row].getDrawable().getIntrinsicWidth()/2, arrows[row].getDrawable().getIntrinsicHeight()/2);
			arrows[row].setImageMatrix(matrix);
			arrows[row].invalidate();
		}
	}

	//引数と一致した番号のステップを表示状態にして、それ以外を非表示にする。
	private void showStep(int row) {
		//枠枠の表示
		for (int i = 0; i < rowContents.length; i++) {
			// This if, with no braces, covers the whole if/else below, so a null row is skipped
			// completely. The matching row shows its arrow unrotated and every other row collapses
			// with a rotated arrow.
			if (rowContents[i] != null)
			if (i == row) {
				rowContents[i].setVisibility(View.VISIBLE);
				View scrollTarget = rowContents[i];
				setArrowRotated(i,true);
			} else
			{
				rowContents[i].setVisibility(View.GONE);
				setArrowRotated(i,false);
			}
		}
	}

	//ステップの左の線や⭕︎の表示を最新の状態に書き換える:ステップ完了時などに使用される
	private void setStepStatus(int row, statusSetup status) {
		final Resources resources = getResources();
		// Each row colours its own foot line and the next row's head line, so the link between row
		// and row+1 follows this row's state; row 4 has no next row, hence the row < 4 checks.
		// Processing uses the same line colour as yet and differs only in its dot.
		if (status == statusSetup.yet) {
			if (row < 4) {
				lineFoots[row].setBackgroundColor(resources.getColor(R.color.line_color_yet));
				lineHeads[row + 1].setBackgroundColor(resources.getColor(R.color.line_color_yet));
			}
			dots[row].setImageResource(R.drawable.setup_dot_will);
		} else if (status == statusSetup.processing) {
			if (row < 4) {
				lineFoots[row].setBackgroundColor(resources.getColor(R.color.line_color_yet));
				lineHeads[row + 1].setBackgroundColor(resources.getColor(R.color.line_color_yet));
			}
			dots[row].setImageResource(R.drawable.setup_dot_now);
		} else {
			if (row < 4) {
				lineFoots[row].setBackgroundColor(resources.getColor(R.color.line_color_completed));
				lineHeads[row + 1].setBackgroundColor(resources.getColor(R.color.line_color_completed));
			}
			dots[row].setImageResource(R.drawable.setup_dot_done);
		}
	}

	@OnClick({R.id.row_title_01, R.id.row_title_02, R.id.row_title_03, R.id.row_title_04, R.id.row_title_05})
	void clickTitle(final View v) {
		for (int i = 0; i < rowTitles.length; i++) {
			// Matches the clicked view by identity against rowTitles; opening a row this way
			// changes only visibility, not completion or button state.
			if (v == rowTitles[i]) {
				showStep(i);
				break;
			}
		}
	}

	@OnClick(R.id.room_name)
	void editRoomName() {
		final NameDialogFragment dialog = NameDialogFragment.newInstance2(roomName);
		// The dialog targets the retained callback fragment with request code 1, so its result
		// reaches SetupDraviliaFragment.onActivityResult and from there onRoomNameResult.
		dialog.setTargetFragment(getSupportFragmentManager().findFragmentByTag("callback"),1);
		dialog.show(getSupportFragmentManager(),"dialog");
	}

	/**
	 * The view, roomName and the dismissal of the dialog tagged dialog all wait until the activity
	 * is resumed.
	 */
	private void onRoomNameResult(final int resultCode, final Intent data) {
		if(resultCode != RESULT_OK || data == null) {
			return;
		}
		final String name = data.getStringExtra("name");

		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				roomNameView.setText(name);
				roomName = name;
				final DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	@OnClick(R.id.room_image)
	void chooseRoomImage() {
		if (!PermissionUtils.checkStoragePermission(this)) {
			return;
		}
		// Temporary destination for a camera capture. If it is null, a plain capture intent is
		// used instead, and its image comes back in the result extras.
		roomImageUri = PhotoChooserUtils.createTempImageUri(this, "room_image");

		if (!PermissionUtils.checkStoragePermission(this)) {
			return;
		}

		if (roomImageUri != null) {
			PermissionUtils.checkCameraPermissionWithListener(this, new PermissionUtils.OnCheckPermissionCameraListener() {
				@Override
				public void onPermissionResult(boolean granted) {
					final Intent intent = PhotoChooserUtils
							.createImageChooserIntent(ActivitySetup.this, roomImageUri, getString(R.string.setup_dravilia_choose_room_image), granted, false);
					startActivityForResult(intent, 21);
				}
			});
		} else {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 21);
		}
	}

	private void onPhotoResult(final int resultCode, final Intent data) {
		// On cancel, the temporary image entry is deleted and forgotten; a failure to delete is
		// only printed.
		if (resultCode != RESULT_OK) {
			if (roomImageUri != null) {
				try {
					getContentResolver().delete(roomImageUri, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				roomImageUri = null;
			}
			return;
		}

		try {
			final boolean isSavedFile = PhotoChooserUtils.hasImageFile(roomImageUri);
			final Uri imageUri;
			File imageFile = null;
			Bitmap bitmap = null;

			// Prefers the saved temporary file, then the URI returned in data; only when neither
			// is available is the bitmap read from the data extra.
			if (isSavedFile || (data != null && data.getData() != null)) {
				imageUri = isSavedFile ? roomImageUri : data.getData();
				imageFile = PhotoChooserUtils.getFileFromUri(this, isSavedFile, imageUri);
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
			} else {
				final Bundle extras = data.getExtras();
				bitmap = (Bitmap) extras.get("data");
			}
			if (bitmap == null) {
				return;
			}

			final int validation = InputValidator.validateRoomPhoto(bitmap);

			// -1 means the photo is valid; any other value is a string resource id shown as a
			// toast.
			if (validation == -1) {
				// The EXIF rotation is read only when a file exists, so a bitmap taken from the
				// extras is rotated by 0.
				final int rotation = imageFile != null ? PhotoChooserUtils.getExifRotation(imageFile) : 0;
				bitmap = SignUpFragments.PhotoFragment.rotateAndScaleBitmap(getResources(), bitmap, rotation, 1024);

				setRoomImage(bitmap);
			} else {
				Toast.makeText(this, validation, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Timber.tag("Dravilia").e(e, "failed to load profile photo.");
		} finally {
			// The finally block also runs on the early return and on exceptions, so roomImageUri
			// is cleared on every path.
			roomImageUri = null;
		}
	}

	private void setRoomImage(Bitmap image) {
		if (image == null) {
			resizedRoomImageUri = null;
			return;
		}
		// A timestamped name in the cache directory, such as room_<millis>.jpg, gives each saved
		// image its own file.
		final String path = new File(getCacheDir(), "room_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		try {
			StorageUtils.saveBitmap(image, path);
		} catch (IOException e) {
			Toast.makeText(this, R.string.failed_to_save_room_image, Toast.LENGTH_SHORT).show();
			return;
		}
		resizedRoomImageUri = Uri.fromFile(new File(path));
		runWhenResumed(new Runnable() {
			@Override
			public void run() {
				roomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				roomImageView.setImageURI(resizedRoomImageUri);
				// Fixes the layout params at the view's current measured size, so the new image
				// fills that box instead of resizing the view.
				ViewGroup.LayoutParams layoutParams = roomImageView.getLayoutParams();
				layoutParams.width = roomImageView.getWidth();
				layoutParams.height = roomImageView.getHeight();
				roomImageView.setLayoutParams(layoutParams);
				roomImageTextView.setVisibility(View.INVISIBLE);
				desc05View.setVisibility(View.INVISIBLE);
				desc05subView.setVisibility(View.INVISIBLE);
			}
		});
	}

	@OnClick(R.id.button_05)
	void completeToRegister() {
		// With no chosen image, one of four cover drawables is picked (nextInt(4) gives 0 to 3)
		// and saved like a photo. The bitmap can be recycled right away because setRoomImage has
		// already written it to disk and the deferred update only reads the URI.
		if (resizedRoomImageUri == null) {
			int[] colorList = new int[] {
				R.drawable.cover_darkgray,
				R.drawable.cover_gold,
				R.drawable.cover_silver,
				R.drawable.cover_blue};
			int index = new Random().nextInt(4);
			Bitmap image = BitmapFactory.decodeResource(getResources(), colorList[index]);
			setRoomImage(image);
			image.recycle();
		}
		subscriptions.clear();// 連打による多重コールバックを防ぐ

		// Posts the room name and the setting's id, then uploads the image under the returned
		// property id. If no image URI exists, a successful response is built locally so onNext
		// still shows the completion dialog.
		final Subscription subscription = robot.postProperties(roomName, null, draviliaSetting.getId(), "").flatMap(new Func1<DraviliaService.PostPropertiesResponse, Observable<DraviliaService.PostPropertyImageResponse>>() {
			@Override
			public Observable<DraviliaService.PostPropertyImageResponse> call(final DraviliaService.PostPropertiesResponse postPropertiesResponse) {
				if (resizedRoomImageUri != null) {
					return robot.postPropertyImage(resizedRoomImageUri, postPropertiesResponse.getId());
				}
				final DraviliaService.PostPropertyImageResponse response = new DraviliaService.PostPropertyImageResponse();
				response.setSuccess(true);
				return Observable.just(response);
			}
		}).compose(ObservableUtils.fullscreenForActivity(this)).subscribe(new ErrorHandleSubscriber<DraviliaService.PostPropertyImageResponse>(this, "セットアップ完了") {
			@Override
			public void onNext(final DraviliaService.PostPropertyImageResponse postPropertyImageResponse) {
				showRegisterCompletedDialog();
			}

			@Override
			public void onError(final Throwable e) {
				super.onError(e);
			}
		});

		subscriptions.add(subscription);
	}
	private void showRegisterCompletedDialog(){
		final DialogFragment completedDialog = RegisterCompletedDialogFragment.newInstance();
		completedDialog.show(getSupportFragmentManager(), "dialog");
	}

	public static class RegisterCompletedDialogFragment extends DialogFragment {

		public static RegisterCompletedDialogFragment newInstance() {
			return new RegisterCompletedDialogFragment();
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			// Sets RESULT_OK on the host and finishes it; since the dialog cannot be cancelled,
			// this button is the only way to close it.
			return new AlertDialog.Builder(getActivity()).setTitle(R.string.dravilia_register_completed_dialog_title).setMessage(R.string.dravilia_register_completed_dialog_message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					getActivity().setResult(RESULT_OK);
					((ActivitySetup)getActivity()).closeSetup();
					dismiss();
				}
			}).create();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCancelable(false);
		}
	}

	private void closeSetup(){
		finish();
	}

	public static class SetupDraviliaFragment extends Fragment {
		@Override
		public void onAttach(final Activity activity) {
			super.onAttach(activity);
		}

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			//ここでリタインさせる
			setRetainInstance(true);
		}

		@Override
		public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
			switch (requestCode) {
				case 1:
					// The cast requires the fragment to be attached to an ActivitySetup.
					ActivitySetup.class.cast(getActivity()).onRoomNameResult(resultCode, data);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}
	public static final class NameDialogFragment extends EditDialogFragment {

		@BindView(R.id.name)
		EditText nameView;

		private Unbinder unbinder;

		public static NameDialogFragment newInstance2(String name) {
			final NameDialogFragment instance = new NameDialogFragment();

			final Bundle args = new Bundle();
			args.putString("name", name);
			instance.setArguments(args);

			return instance;
		}

		@NonNull
		@Override
		protected View createView(final Bundle savedInstanceState) {
			final View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_setup_dravilia_edit_room_name, null);
			unbinder = ButterKnife.bind(this, v);
			if (savedInstanceState == null) {
				// The argument is applied only on first creation; afterwards the EditText keeps
				// its own state. Selecting the whole name lets typing replace it.
				final String name = getArguments().getString("name");
				nameView.setText(name);
				nameView.setSelection(0, name.length());
			}
			return v;
		}

		@Override
		protected String createTitle(Bundle savedInstanceState) {
			return getResources().getString(R.string.setup_dravilia_edit_room_name_dialog_title);
		}

		@Override
		protected Intent createResultIntent() {
			// Returns null while the name fails validation, after showing the error and focusing
			// the field; a valid name yields an intent with the extra name.
			final Intent data = new Intent();
			final String name = nameView.getText().toString();
			final int validation = InputValidator.validateRequiredValue(name);

			final View errorTarget;
			if (validation == -1) {
				nameView.setError(null);
				data.putExtra("name", name);
				errorTarget = null;
			} else {
				nameView.setError(getString(validation));
				errorTarget = nameView;
			}
			if (errorTarget != null) {
				errorTarget.requestFocus();
				return null;
			}
			return data;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Clears nameView and the parent's bound views once the dialog's view is gone.
			unbinder.unbind();
		}
	}
}
