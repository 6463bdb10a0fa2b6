/*
 * Creates, edits or removes one user's key to a lock, or creates a key-share request, picking the
 * mode from the intent extras: a share type, a key id of zero or more, or neither. onCreate reads
 * the extras and seeds four Calendars plus the role, key type and weekday flags. Most user actions
 * change that state and then call updateViews, which redraws the whole form from it. In edit mode
 * loadKey overwrites the state with the server's key. save turns the state into start and end
 * dates and a weekday array, sends them through the Robot with one of three calls, and closes with
 * RESULT_OK on success.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Key3;
import com.dravilia.data.model.KeyShareType;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.UserRole;
import com.dravilia.ui.widget.ProfileImageView;
import com.dravilia.util.ObservableUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * One user's key to a lock: a new key for a phone number, a key shared by link (LINE, Facebook), or
 * an existing key to change or remove. Returns RESULT_OK once the server has taken the change.
 */
public class DraviliaUserDetailActivity extends BaseActionBarActivity {

    /**
     * Extra keys written by the three create*Intent factories and read back in onCreate, where an
     * absent long becomes -1 and an absent object becomes null.
     */
    private static final String EXTRA_DRAVILIA_ID = "dravilia_id";
    private static final String EXTRA_KEY_ID = "key_id";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_FULL_NAME = "full_name";
    private static final String EXTRA_IMAGE_URI = "image_uri";
    private static final String EXTRA_PHONE_NUMBER = "phone_number";
    private static final String EXTRA_SHARE_TYPE = "share_type";

    /**
     * These views are null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before then.
     */
    @BindView(R.id.full_name) TextView fullNameView;
    @BindView(R.id.profile_image) ProfileImageView profileImage;
    @BindView(R.id.phone_mnumber_selector) RelativeLayout phoneNumberLayout;
    @BindView(R.id.phone_number) TextView phoneNumberView;
    @BindView(R.id.role_value) TextView roleValueView;
    @BindView(R.id.key_type_container) View keyTypeContainerView;
    @BindView(R.id.faq_link_text_button) TextView faqLinkTextButton;
    @BindView(R.id.key_type_always) RadioButton alwaysButtonView;
    @BindView(R.id.key_type_recurring) RadioButton recurringButtonView;
    @BindView(R.id.key_type_temporary) RadioButton temporaryButtonView;
    @BindView(R.id.key_type_flipper) ViewFlipper keyTypeFlipperView;
    @BindView(R.id.all_day_switch_recurring) Switch allDayRecurringView;
    @BindView(R.id.layout_start_time_recurring) RelativeLayout startTimeRecurringLayout;
    @BindView(R.id.layout_end_time_recurring) RelativeLayout endTimeRecurringLayout;
    @BindView(R.id.start_time_recurring) TextView startTimeRecurringView;
    @BindView(R.id.end_time_recurring) TextView endTimeRecurringView;
    @BindView(R.id.all_day_switch) Switch allDayView;
    @BindView(R.id.start_date) TextView startDateView;
    @BindView(R.id.start_time) TextView startTimeView;
    @BindView(R.id.end_date) TextView endDateView;
    @BindView(R.id.end_time) TextView endTimeView;
    @BindView(R.id.remove_key) TextView removeKeyView;

    /**
     * Filled by InjectionUtils.injectContext in onCreate; every server call on this screen goes
     * through it.
     */
    @Inject Robot robot;

    private long draviliaId;
    /** -1 unless an existing key is edited. */
    private long keyId = -1;
    /**
     * Null unless createIntent was used; a null number hides the phone row.
     */
    private String phoneNumber;
    /**
     * When non-null this marks share mode, which takes precedence over keyId when choosing the
     * title, the menu label and the save call.
     */
    private KeyShareType shareType;

    /**
     * These defaults are what a new key or share request is saved with unless the user changes
     * them; loadKey overwrites them for an existing key.
     */
    private UserRole role = UserRole.GUEST;
    private KeyType keyType = KeyType.ALWAYS;
    /** Day indexes 0 = Sunday through 6 = Saturday. */
    private final boolean[] dayEnabled = {true, true, true, true, true, true, true};
    /**
     * Filled in onCreate in the same index order as dayEnabled, so index i styles and toggles the
     * same weekday.
     */
    private final TextView[] dayViews = new TextView[7];
    /** Recurring keys use only the time of day of these; temporary keys the whole date. */
    private final Calendar recurringStart = Calendar.getInstance();
    private final Calendar recurringEnd = Calendar.getInstance();
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    /**
     * Default-locale formats used only to display the calendars in updateViews; they never shape
     * what is sent to the server.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    /** A new key for someone who has this phone number. */
    public static Intent createIntent(final Context context, final long draviliaId, final String phoneNumber, final String fullName, final Uri profileImageUri) {
        // No key id is put, so onCreate reads -1 and the screen is in new-key mode, saving through
        // postKeys with this phone number.
        final Intent intent = new Intent(context, DraviliaUserDetailActivity.class);
        intent.putExtra(EXTRA_DRAVILIA_ID, draviliaId);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_FULL_NAME, fullName);
        intent.putExtra(EXTRA_IMAGE_URI, profileImageUri);
        return intent;
    }

    /** The key keyId that userId holds, to change or remove. */
    public static Intent createEditIntent(final Context context, final long draviliaId, final long keyId, final long userId, final String fullName, final Uri profileImageUri) {
        // A key id of zero or more turns on edit mode: the remove button is shown, loadKey runs
        // and save uses putKeys.
        final Intent intent = new Intent(context, DraviliaUserDetailActivity.class);
        intent.putExtra(EXTRA_DRAVILIA_ID, draviliaId);
        intent.putExtra(EXTRA_KEY_ID, keyId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FULL_NAME, fullName);
        intent.putExtra(EXTRA_IMAGE_URI, profileImageUri);
        return intent;
    }

    /** A key request whose link is sent through LINE or Facebook. */
    public static Intent createShareIntent(final Context context, final long draviliaId, final KeyShareType type) {
        // Only the lock id and share type are put, so name, image and phone rows are hidden and
        // save uses postRequestKeys.
        final Intent intent = new Intent(context, DraviliaUserDetailActivity.class);
        intent.putExtra(EXTRA_DRAVILIA_ID, draviliaId);
        intent.putExtra(EXTRA_SHARE_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Views are bound and injection done before anything below reads a bound view or calls
        // robot.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravilia_user_detail);
        ButterKnife.bind(this);
        InjectionUtils.injectContext(this);

        final Intent intent = getIntent();
        draviliaId = intent.getLongExtra(EXTRA_DRAVILIA_ID, -1);
        keyId = intent.getLongExtra(EXTRA_KEY_ID, -1);
        phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        // The cast passes null through unchanged when no share type was put.
        shareType = (KeyShareType) intent.getSerializableExtra(EXTRA_SHARE_TYPE);

        // Looked up by id rather than bound, so they can live in an array indexed like dayEnabled.
        dayViews[0] = (TextView) findViewById(R.id.week_sun);
        dayViews[1] = (TextView) findViewById(R.id.week_mon);
        dayViews[2] = (TextView) findViewById(R.id.week_tue);
        dayViews[3] = (TextView) findViewById(R.id.week_wed);
        dayViews[4] = (TextView) findViewById(R.id.week_thu);
        dayViews[5] = (TextView) findViewById(R.id.week_fri);
        dayViews[6] = (TextView) findViewById(R.id.week_sat);

        // New keys start now and end a day later; recurring ones from 9:00 to 18:00.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // end copies start and moves one calendar day forward; for example a start of 14:05 on the
        // 3rd gives an end of 14:05 on the 4th.
        end.setTimeInMillis(start.getTimeInMillis());
        end.add(Calendar.DATE, 1);
        setTime(recurringStart, 9, 0);
        setTime(recurringEnd, 18, 0);

        fullNameView.setText(intent.getStringExtra(EXTRA_FULL_NAME));
        // The image is loaded asynchronously by Picasso, and only when a URI was passed.
        final Uri imageUri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        if (imageUri != null) {
            Picasso.with(this).load(imageUri).into(profileImage);
        }
        if (phoneNumber != null) {
            phoneNumberView.setText(phoneNumber);
        } else {
            phoneNumberLayout.setVisibility(View.GONE);
        }
        if (shareType != null) {
            fullNameView.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            setTitle(R.string.user_detail_title_share);
        } else if (keyId >= 0) {
            setTitle(R.string.user_detail_title_edit);
        } else {
            setTitle(R.string.user_detail_title_new);
        }
        // Only an existing key can be removed, so the button is hidden in new-key and share modes.
        removeKeyView.setVisibility(keyId >= 0 ? View.VISIBLE : View.GONE);

        // The form is drawn with defaults first so it is filled while loadKey's request is in
        // flight; loadKey redraws once the key arrives.
        updateViews();
        if (keyId >= 0) {
            loadKey();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dravilia_user_detail, menu);
        // The same done item reads as share or save depending on mode; either way
        // onOptionsItemSelected routes it to save.
        menu.findItem(R.id.action_done).setTitle(shareType != null ? R.string.user_detail_share : R.string.user_detail_save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Codes 1 to 4 are the time pickers: recurring start and end, temporary start and end.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled pickers and any other request codes go to super without changing state.
        if (resultCode != RESULT_OK || requestCode < 1 || requestCode > 4) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The array order must match the request codes the click handlers pass; for example code 3
        // selects index 2, the temporary start. setTime keeps each calendar's date and changes
        // only hour and minute.
        final Calendar[] targets = {recurringStart, recurringEnd, start, end};
        setTime(targets[requestCode - 1], TimePickerDialogFragment.getHourOfDayExtra(data), TimePickerDialogFragment.getMinuteExtra(data));
        updateViews();
    }

    private void loadKey() {
        // Errors are left to ErrorHandleSubscriber; only a successful response changes the form.
        robot.getKey(keyId)
                .compose(ObservableUtils.<DraviliaService.GetKeyResponse>fullscreenForActivity(this))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetKeyResponse>(this, "鍵情報取得（ユーザー）") {
                    @Override
                    public void onNext(final DraviliaService.GetKeyResponse response) {
                        final Key3 key = response.getKey();
                        // A response with no key leaves the defaults on screen.
                        if (key == null) {
                            return;
                        }
                        role = key.getRole();
                        final List<Integer> days = key.getDaysOfWeek();
                        // The server keeps recurring keys as temporary ones with weekdays.
                        if (key.getKeyType() == KeyType.ALWAYS) {
                            keyType = KeyType.ALWAYS;
                        } else if (key.getKeyType() == KeyType.RECURRING || (days != null && !days.isEmpty())) {
                            keyType = KeyType.RECURRING;
                        } else {
                            keyType = KeyType.TEMPORARY;
                        }
                        if (keyType == KeyType.RECURRING) {
                            for (int i = 0; i < dayEnabled.length; i++) {
                                // The server's list uses the same 0 to 6 indexes as dayEnabled;
                                // contains(i) boxes i to an Integer, so days [1, 5] enable only
                                // Monday and Friday.
                                dayEnabled[i] = days != null && days.contains(i);
                            }
                            // copyTime leaves the calendar unchanged when the server sends no
                            // date, so a missing date keeps the default.
                            copyTime(key.getStartDate(), recurringStart);
                            copyTime(key.getEndDate(), recurringEnd);
                            // The switch is turned on only for 00:00 to 23:59, which is the same
                            // span save produces from dayStart and dayEnd.
                            allDayRecurringView.setChecked(isAllDay(recurringStart, recurringEnd));
                        } else if (keyType == KeyType.TEMPORARY) {
                            copyTime(key.getStartDate(), start);
                            copyTime(key.getEndDate(), end);
                            allDayView.setChecked(isAllDay(start, end));
                        }
                        updateViews();
                    }
                });
    }

    private void save() {
        // An ALWAYS key sends null dates and null weekdays.
        Date startDate = null;
        Date endDate = null;
        boolean[] wdays = null;
        if (keyType == KeyType.RECURRING) {
            // Cloning gives the request its own array, so a later toggle cannot change what was
            // sent.
            wdays = dayEnabled.clone();
            // With all-day on, the times snap to 00:00:00.000 and 23:59:59.999 of each calendar's
            // own day; for example a recurring start at 9:00 on the 3rd is sent as 00:00 on the
            // 3rd.
            startDate = allDayRecurringView.isChecked() ? dayStart(recurringStart) : recurringStart.getTime();
            endDate = allDayRecurringView.isChecked() ? dayEnd(recurringEnd) : recurringEnd.getTime();
        } else if (keyType == KeyType.TEMPORARY) {
            startDate = allDayView.isChecked() ? dayStart(start) : start.getTime();
            endDate = allDayView.isChecked() ? dayEnd(end) : end.getTime();
        }

        // Share mode is checked before edit mode, so a share type wins even if a key id were also
        // present.
        if (shareType != null) {
            robot.postRequestKeys(draviliaId, role, keyType, startDate, endDate, wdays)
                    .compose(ObservableUtils.<DraviliaService.PostRequestKeysResponse>fullscreenForActivity(this))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.PostRequestKeysResponse>(this, "鍵共有リクエスト作成") {
                        @Override
                        public void onNext(final DraviliaService.PostRequestKeysResponse response) {
                            // The share flow gets the request link from the server response, so it
                            // starts only after the request exists.
                            share(response.getKeyRequest().getUrl());
                        }
                    });
        } else if (keyId >= 0) {
            robot.putKeys(keyId, role, keyType, startDate, endDate, wdays)
                    .compose(ObservableUtils.<DraviliaService.PutKeysResponse>fullscreenForActivity(this))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.PutKeysResponse>(this, "鍵変更") {
                        @Override
                        public void onNext(final DraviliaService.PutKeysResponse response) {
                            // The screen closes only after the server accepts the change, so a
                            // failed call leaves the user's edits on screen.
                            finishWithResult();
                        }
                    });
        } else {
            robot.postKeys(phoneNumber, draviliaId, role, keyType, startDate, endDate, wdays)
                    .compose(ObservableUtils.<DraviliaService.PostKeysResponse>fullscreenForActivity(this))
                    .subscribe(new ErrorHandleSubscriber<DraviliaService.PostKeysResponse>(this, "鍵発行") {
                        @Override
                        public void onNext(final DraviliaService.PostKeysResponse response) {
                            finishWithResult();
                        }
                    });
        }
    }

    /**
     * Asks before handing the link to LINE or Facebook. The request exists either way, so the list
     * is reloaded whatever the answer.
     */
    private void share(final String url) {
        // The result is set before the dialog appears, so the caller sees RESULT_OK however the
        // dialog is answered.
        setResult(RESULT_OK);
        final KeyShareDialogFragment dialog = KeyShareDialogFragment.newInstance(shareType);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface d, final int which) {
                final Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, url);
                // KeyShareType.LINE selects one app package, and every other share type selects
                // the other, so the link goes straight to that app.
                send.setPackage(shareType == KeyShareType.LINE ? "jp.naver.line.android" : "com.facebook.katana");
                startActivity(send);
                finish();
            }
        });
        dialog.show(getFragmentManager(), "share");
    }

    private void finishWithResult() {
        // RESULT_OK tells the caller that its key list changed.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.faq_link_text_button)
    void onFaqLinkClicked() {
        // The FAQ address comes from a string resource and opens in whatever app handles
        // ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_faq_key_type))));
    }

    @OnCheckedChanged(R.id.key_type_always)
    void onKeyTypeAlwaysCheckChanged(final boolean checked) {
        // The button being unchecked also fires this callback, so only the checked event changes
        // keyType; the recurring and temporary handlers below do the same.
        if (checked) {
            keyType = KeyType.ALWAYS;
            updateViews();
        }
    }

    @OnCheckedChanged(R.id.key_type_recurring)
    void onKeyTypeRecurrringCheckChanged(final boolean checked) {
        if (checked) {
            keyType = KeyType.RECURRING;
            updateViews();
        }
    }

    @OnCheckedChanged(R.id.key_type_temporary)
    void onKeyTypeTemporaryCheckChanged(final boolean checked) {
        if (checked) {
            keyType = KeyType.TEMPORARY;
            updateViews();
        }
    }

    @OnCheckedChanged(R.id.all_day_switch_recurring)
    void onALlDayCheckChangedRecurrring(final boolean checked) {
        // The all-day switches only hide the time rows; the stored times stay, so switching
        // all-day off shows the earlier times again.
        updateViews();
    }

    @OnCheckedChanged(R.id.all_day_switch)
    void onALlDayCheckChanged(final boolean checked) {
        updateViews();
    }

    @OnClick(R.id.start_time_recurring)
    void onStartTimeRecurrrigClicked() {
        // Request codes 1 to 4 must match the targets array order in onActivityResult.
        showTimePicker(recurringStart, 1);
    }

    @OnClick(R.id.end_time_recurring)
    void onEndTimeRecurringClicked() {
        showTimePicker(recurringEnd, 2);
    }

    @OnClick(R.id.start_time)
    void onStartTimeClicked() {
        showTimePicker(start, 3);
    }

    @OnClick(R.id.end_time)
    void onEndTimeClicked() {
        showTimePicker(end, 4);
    }

    @OnClick(R.id.start_date)
    void onStartDateClicked() {
        // The date picker changes only the date of start or end, keeping its time.
        showDatePicker(start);
    }

    @OnClick(R.id.end_date)
    void onEndDateClicked() {
        showDatePicker(end);
    }

    /**
     * Offers administrator and guest; nobody is made an owner here.
     */
    @OnClick(R.id.role_selector)
    void onRoleSelectorClicked(final View view) {
        final PopupMenu popup = new PopupMenu(this, view);
        // Each item id is the role's value, so the click handler can map it back with
        // UserRole.fromValue.
        popup.getMenu().add(0, UserRole.ADMIN.getValue(), 0, R.string.role_label_admin);
        popup.getMenu().add(0, UserRole.GUEST.getValue(), 1, R.string.role_label_guest);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                role = UserRole.fromValue(item.getItemId());
                updateViews();
                return true;
            }
        });
        popup.show();
    }

    @OnClick(R.id.remove_key)
    void onRemoveKeyClicked() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.user_detail_remove_key_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The key is deleted only after the user confirms, and the screen closes
                        // only when the server reports success.
                        robot.deleteKeys(keyId)
                                .compose(ObservableUtils.<DraviliaService.DeleteKeysResponse>fullscreenForActivity(DraviliaUserDetailActivity.this))
                                .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteKeysResponse>(DraviliaUserDetailActivity.this, "鍵削除") {
                                    @Override
                                    public void onNext(final DraviliaService.DeleteKeysResponse response) {
                                        finishWithResult();
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @OnClick(R.id.week_sun)
    void onSwitchWeekSun() {
        toggleDay(0);
    }

    @OnClick(R.id.week_mon)
    void onSwitchWeekMon() {
        toggleDay(1);
    }

    @OnClick(R.id.week_tue)
    void onSwitchWeekTue() {
        toggleDay(2);
    }

    @OnClick(R.id.week_wed)
    void onSwitchWeekWed() {
        toggleDay(3);
    }

    @OnClick(R.id.week_thu)
    void onSwitchWeekThu() {
        toggleDay(4);
    }

    @OnClick(R.id.week_fri)
    void onSwitchWeekFri() {
        toggleDay(5);
    }

    @OnClick(R.id.week_sat)
    void onSwitchWeekSat() {
        toggleDay(6);
    }

    /**
     * The last enabled day cannot be switched off.
     */
    private void toggleDay(final int day) {
        // This counts the enabled days only when a day is being switched off; for example if only
        // Wednesday is on, tapping Wednesday does nothing, while tapping Monday turns Monday on.
        if (dayEnabled[day]) {
            int count = 0;
            for (boolean enabled : dayEnabled) {
                if (enabled) {
                    count++;
                }
            }
            if (count == 1) {
                return;
            }
        }
        dayEnabled[day] = !dayEnabled[day];
        updateViews();
    }

    private void showTimePicker(final Calendar time, final int requestCode) {
        // The picker opens at the calendar's hour and minute, and its requestCode comes back in
        // onActivityResult to select which calendar to change.
        TimePickerDialogFragment
                .newInstance(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), requestCode)
                .show(getSupportFragmentManager(), "dialog");
    }

    private void showDatePicker(final Calendar date) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
                // DatePicker months are 0-based like Calendar.MONTH, so they are passed through
                // unchanged; this set keeps hour and minute.
                date.set(year, month, dayOfMonth);
                updateViews();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Flipper pages in order: always, recurring, temporary.
     */
    private void updateViews() {
        final Resources resources = getResources();
        // Any role other than ADMIN, including one loaded from the server, is shown with the guest
        // label.
        roleValueView.setText(role == UserRole.ADMIN ? R.string.role_label_admin : R.string.role_label_guest);
        alwaysButtonView.setChecked(keyType == KeyType.ALWAYS);
        recurringButtonView.setChecked(keyType == KeyType.RECURRING);
        temporaryButtonView.setChecked(keyType == KeyType.TEMPORARY);
        // Page index 1 is recurring, 2 is temporary, and 0 covers ALWAYS and any other type.
        keyTypeFlipperView.setDisplayedChild(keyType == KeyType.RECURRING ? 1 : keyType == KeyType.TEMPORARY ? 2 : 0);

        for (int i = 0; i < dayViews.length; i++) {
            // Disabled days are shown in light gray; the text itself stays the same.
            dayViews[i].setTextColor(resources.getColor(dayEnabled[i] ? R.color.day_enabled : R.color.light_gray));
        }
        // The time rows are hidden with all-day on, but their text is still refreshed so it is
        // current when the switch is turned off.
        final int recurringTimes = allDayRecurringView.isChecked() ? View.GONE : View.VISIBLE;
        startTimeRecurringLayout.setVisibility(recurringTimes);
        endTimeRecurringLayout.setVisibility(recurringTimes);
        startTimeRecurringView.setText(timeFormat.format(recurringStart.getTime()));
        endTimeRecurringView.setText(timeFormat.format(recurringEnd.getTime()));

        // For temporary keys, all-day hides only the time fields; the date fields stay visible.
        final int times = allDayView.isChecked() ? View.GONE : View.VISIBLE;
        startTimeView.setVisibility(times);
        endTimeView.setVisibility(times);
        startDateView.setText(dateFormat.format(start.getTime()));
        startTimeView.setText(timeFormat.format(start.getTime()));
        endDateView.setText(dateFormat.format(end.getTime()));
        endTimeView.setText(timeFormat.format(end.getTime()));
    }

    /**
     * Seconds and milliseconds are zeroed so picked times are whole minutes and isAllDay
     * comparisons are not affected by leftover seconds.
     */
    private static void setTime(final Calendar calendar, final int hourOfDay, final int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void copyTime(final Date date, final Calendar into) {
        if (date != null) {
            into.setTime(date);
        }
    }

    /**
     * Seconds are ignored, so a server end of 23:59:00 or 23:59:59 both count as all-day.
     */
    private static boolean isAllDay(final Calendar from, final Calendar to) {
        return from.get(Calendar.HOUR_OF_DAY) == 0 && from.get(Calendar.MINUTE) == 0
                && to.get(Calendar.HOUR_OF_DAY) == 23 && to.get(Calendar.MINUTE) == 59;
    }

    private static Date dayStart(final Calendar day) {
        // The clone keeps the user's calendar unchanged, so the times set in the form survive a
        // save attempt.
        final Calendar calendar = (Calendar) day.clone();
        setTime(calendar, 0, 0);
        return calendar.getTime();
    }

    private static Date dayEnd(final Calendar day) {
        final Calendar calendar = (Calendar) day.clone();
        // Sets the last millisecond of that calendar's day, the end paired with dayStart for
        // all-day spans.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}
