/*
 * Shows the users holding keys for one dravilia as a pinned-section list, grouped into owner,
 * admin and guest sections, and runs the flows for adding and inviting users. The host activity
 * supplies data and actions through DraviliaUsersCallbacks and its EventBus; while resumed, the
 * fragment listens for reload and change events and rebuilds the rows from getUsers().
 * UserListAdapter turns the users into header and key entries and renders each row. Adding by
 * phone goes from the contact picker (request 1) through an optional number list dialog (2) and
 * the phone number dialog (3) to the user detail activity (4), whose OK result triggers a reload.
 */
package com.dravilia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.dravilia.R;
import com.dravilia.annotation.Keep;
import com.dravilia.data.model.DraviliaUser;
import com.dravilia.data.model.Key;
import com.dravilia.data.model.KeyShareType;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.UserRole;
import com.dravilia.ui.widget.ProfileImageView;
import com.dravilia.util.CountryUtils;
import com.dravilia.util.DateUtils;
import com.dravilia.util.InputValidator;
import com.dravilia.util.LogUtils;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.TelephonyUtils;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * アケルンを利用するユーザーの一覧を表示するフラグメント。<br>
 * インタフェースは {@link com.dravilia.ui.DraviliaKeyListFragment.DraviliaUsersCallbacks} のもの。
 */
public class DraviliaKeyListFragment extends Fragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Created anew in each onCreateView; it has no rows until updateUserList passes users in.
     */
    private UserListAdapter listAdapter;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshView;

    @BindView(R.id.dravilia_user_list)
    PinnedSectionListView userListView;

    /**
     * Not bound by Butter Knife because it lives in the list header view, which is inflated
     * separately in onCreateView.
     */
    TextView userCountView;

    /**
     * Set in onAttach by casting the host activity. The host must implement DraviliaUsersCallbacks,
     * or attaching throws ClassCastException.
     */
    private DraviliaUsersCallbacks callbacks;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * uses it as well.
     */
    public DraviliaKeyListFragment() {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request codes: 1 contact picker, 2 phone number list dialog, 3 phone number dialog, 4
        // user detail activity for edit, add or share. The two dialogs are given this fragment as
        // target with codes 2 and 3.
        switch (requestCode) {
            case 1: {
                handleContactPicked(resultCode, data);
                break;
            }

            case 2: {
                handlePhoneNumberListResult(resultCode, data);
                break;
            }

            case 3: {
                handlePhoneNumberDialogResult(resultCode, data);
                break;
            }

            case 4: {
                handleUserDetailResult(resultCode, data);
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        callbacks = (DraviliaUsersCallbacks) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dravilia_user_list, container, false);
        // Must run first: the header view below is inflated against userListView, which this call
        // assigns.
        unbinder = ButterKnife.bind(this, view);

        // The list is passed only for layout parameters; addHeaderView attaches the view later.
        final View headerView = inflater.inflate(R.layout.list_header_dravilia_user, userListView, false);

        userCountView = headerView.findViewById(R.id.user_count);

        // The header row doubles as the invite button: it opens InviteUserDialogFragment and acts
        // on the chosen type.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final InviteUserDialogFragment inviteDialog = InviteUserDialogFragment.newInstance();
                inviteDialog.setItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        // Maps the clicked row index to an invite type; the dialog is dismissed
                        // after the switch for every type, including any without a branch here.
                        final InviteUserDialogFragment.InviteType type = inviteDialog.getInviteType(which);
                        switch (type) {
                            case phoneNumber: {
                                showAddByPhoneNumberDialog();
                                break;
                            }
                            case contacts:
                                // The contact picker starts only when the permission check returns
                                // true; otherwise this click starts nothing.
                                if (PermissionUtils.checkContactsPermission(getActivity())) {
                                    final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    // Request 1: the picked contact comes back to
                                    // handleContactPicked.
                                    startActivityForResult(intent, 1);
                                }
                                break;
                            case line: {
                                // The host performs the sharing for line and facebook and receives
                                // this fragment together with the type.
                                callbacks.shareInviteVia(DraviliaKeyListFragment.this, type);
                                break;
                            }
                            case facebook: {
                                callbacks.shareInviteVia(DraviliaKeyListFragment.this, type);
                                break;
                            }
                        }
                        dialogInterface.dismiss();
                    }
                });
                inviteDialog.show(getFragmentManager(), "invite");
            }
        });

        // The adapter is handed the callbacks but keeps only the inflater.
        listAdapter = new UserListAdapter(inflater, callbacks);

        // Added before setAdapter, so the list view's positions start with this header;
        // onUserListItemClicked therefore reads items through the list view's adapter rather than
        // listAdapter.
        userListView.addHeaderView(headerView);
        userListView.setAdapter(listAdapter);
        // A pull asks the host to reload; the spinner is turned off by the ReloadFinished event
        // handlers, not here.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callbacks.reloadUsers();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView, since the fragment instance can outlive
        // its view.
        unbinder.unbind();
    }

    /**
     * EventBus finds handlers by the onEvent name and the parameter's event type, so renaming one
     * or changing its parameter stops delivery. Rebuilds the rows from the host's current users.
     */
    @Keep
    public void onEvent(final DraviliaActivity.DraviliaUsersChangedEvent event) {
        updateUserList(callbacks.getUsers());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so events reach the fragment only while it is
        // resumed.
        callbacks.getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the users are read, so events from a reload started below reach this
        // fragment.
        callbacks.getEventBus().register(this);

        final ArrayList<DraviliaUser> users = callbacks.getUsers();
        // Null is treated as not yet loaded: a reload is requested instead of showing an empty
        // list.
        if (users == null) {
            callbacks.reloadUsers();
        } else {
            updateUserList(users);
        }
    }

    @OnItemClick(R.id.dravilia_user_list)
    void onUserListItemClicked(final int position) {
        // The position counts the header view added in onCreateView, which is why the list view's
        // adapter is used here instead of listAdapter.
        final UserListAdapter.DraviliaKeyEntry entry = (UserListAdapter.DraviliaKeyEntry) userListView.getAdapter().getItem(position);
        // Section headers are disabled in the adapter, and are also skipped here.
        if (entry.getType() != UserListAdapter.DraviliaKeyEntry.Type.USER) {
            return;
        }

        final UserListAdapter.DraviliaKeyItem item = (UserListAdapter.DraviliaKeyItem) entry;
        final long keyId = item.getKeyId();
        final long draviliaId = item.getDraviliaId();
        final long userId = item.getUserId();

        final String userName = item.getUserName();
        final Uri profileImageUri = item.getProfileImageUri();
        final FragmentActivity activity = getActivity();

        // Owner keys cannot be edited from this list; the check runs before the id checks, so an
        // owner row never reaches them.
        if (item.getRole() == UserRole.OWNER) {
            Toast.makeText(getActivity(), R.string.editing_owner_key_is_prohibited, Toast.LENGTH_SHORT).show();
            return;
        }

        // Each negative id is logged as an assertion error, reported with a toast and answered
        // with a reload, checked in the order key, dravilia, user; the first failure ends the
        // click.
        if (keyId < 0) {
            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "invalid keyId: " + keyId);
            Toast.makeText(activity, R.string.invalid_key_id, Toast.LENGTH_SHORT).show();
            callbacks.reloadUsers();
            return;
        }

        if (draviliaId < 0) {
            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "invalid draviliaId for key(" + keyId + "): " + draviliaId);
            Toast.makeText(activity, R.string.invalid_dravilia_id, Toast.LENGTH_SHORT).show();
            callbacks.reloadUsers();
            return;
        }

        if (userId < 0) {
            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "invalid userId for key(" + keyId + "): " + userId);
            Toast.makeText(activity, R.string.invalid_user_id, Toast.LENGTH_SHORT).show();
            callbacks.reloadUsers();
            return;
        }

        // A row with a pending invitation resends that invitation instead of opening the editor.
        if (item.invitePending) {
            final long keyIdForInviation = item.getKeyId();
            final String invitedUserName = item.getUserName();

            callbacks.resendInvitation(keyIdForInviation, invitedUserName);
            return;
        }

        // Request 4: an OK result reloads the users through handleUserDetailResult.
        final Intent intent = DraviliaUserDetailActivity.createEditIntent(activity, draviliaId, keyId, userId, userName, profileImageUri);
        startActivityForResult(intent, 4);
    }

    /**
     * Entry form for a phone number, split into a country code and a local part, used both for
     * manual entry and to confirm a number taken from contacts. The outer fragment shows it with
     * itself as target and request code 3, and reads the result with getCountryCode and
     * getLocalPhoneNumber.
     */
    public static final class PhoneNumberDialogFragment extends SettingsFragment.EditProfileDialogFragment {

        private Unbinder unbinder;

        @BindView(R.id.country_code)
        TextView countryCodeView;

        @BindView(R.id.local_phone_number)
        TextView localPhoneNumberView;

        /**
         * Chooses the title and description: true when a number was pre-filled from contacts,
         * false for blank entry. Set in newInstance and refreshed from the arguments before use.
         */
        private boolean hasLocalPhoneNumber = false;

        /**
         * The same keys name the arguments and the extras of the intent built by
         * buildResultIntent, which getCountryCode and getLocalPhoneNumber read.
         */
        private static final String ARG_LOCAL_PHONE_NUMBER = "local_phone_number";
        private static final String ARG_COUNTRY_CODE = "country_code";

        public static PhoneNumberDialogFragment newInstance(final String countryCode, final String localPhoneNumber) {
            final Bundle args = new Bundle();
            args.putString(ARG_COUNTRY_CODE, countryCode);
            args.putString(ARG_LOCAL_PHONE_NUMBER, localPhoneNumber);

            final PhoneNumberDialogFragment fragment = new PhoneNumberDialogFragment();
            fragment.setArguments(args);
            // Null and empty both count as no pre-filled number.
            if (localPhoneNumber == null || localPhoneNumber.length() == 0) {
                fragment.hasLocalPhoneNumber = false;
            } else {
                fragment.hasLocalPhoneNumber = true;
            }

            return fragment;
        }

        /**
         * Returns null for a result with no intent, and also when the extra is missing.
         */
        public static String getCountryCode(final Intent intent) {
            if (intent == null) {
                return null;
            }
            return intent.getStringExtra(ARG_COUNTRY_CODE);
        }

        public static String getLocalPhoneNumber(final Intent intent) {
            if (intent == null) {
                return null;
            }
            return intent.getStringExtra(ARG_LOCAL_PHONE_NUMBER);
        }

        @Override
        protected String getTitle(final Bundle savedInstanceState) {
            // Recomputed from the arguments because a fragment the system recreates comes back
            // through the default constructor, and this field then holds only its default.
            hasLocalPhoneNumber = !TextUtils.isEmpty(getArguments().getString(ARG_LOCAL_PHONE_NUMBER));
            if (hasLocalPhoneNumber) {
                return getResources().getString(R.string.add_from_contacts_dialog_phone_number_title);
            }
            return getResources().getString(R.string.add_from_number_dialog_phone_number_title);
        }

        @Override
        protected Intent buildResultIntent() {
            final Intent result = new Intent();
            View invalidInputView = null;

            final String localPhoneNumber = localPhoneNumberView.getText().toString();
            // InputValidator returns -1 for a valid number; any other value is a string resource
            // id for the error shown on the field.
            final int errorMessageId = InputValidator.validatePhoneNumber(localPhoneNumber);
            if (errorMessageId == -1) {
                localPhoneNumberView.setError(null);
                result.putExtra(ARG_LOCAL_PHONE_NUMBER, localPhoneNumber);
            } else {
                localPhoneNumberView.setError(getString(errorMessageId));
                invalidInputView = localPhoneNumberView;
            }

            // The country code is only checked for presence, not for format.
            final String countryCode = countryCodeView.getText().toString();
            if (!TextUtils.isEmpty(countryCode)) {
                result.putExtra(ARG_COUNTRY_CODE, countryCode);
            } else {
                // The toast shows only when the number was valid, so a single problem is reported
                // at a time, but the country code field is still focused when both fail. Example:
                // an invalid number with an empty code gives a field error on the number, no
                // toast, and focus on the country code.
                if (invalidInputView == null) {
                    Toast.makeText(getActivity(), R.string.error_country_code_required, Toast.LENGTH_SHORT).show();
                }
                invalidInputView = countryCodeView;
            }

            // Null signals rejected input; a valid result carries the local number and country
            // code under the argument keys.
            if (invalidInputView != null) {
                invalidInputView.requestFocus();
                return null;
            }

            return result;
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            // Code 1 here is this dialog's own country code picker; it is separate from the outer
            // fragment's contact picker, which also uses 1, because each fragment receives the
            // results of the activities it starts.
            switch (requestCode) {
                case 1:
                    onCountryCodeResult(resultCode, data);
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

        @OnClick(R.id.country_code)
        void onCountryCodeClicked() {
            // Bound through @OnClick on the country code view; the chosen code returns as request
            // 1.
            final Intent intent = new Intent(getActivity(), CountryCodeListActivity.class);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        private void onCountryCodeResult(final int resultCode, final Intent data) {
            // A cancelled pick keeps the current code, and so does an empty or missing one.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            final String countryCode = data.getStringExtra(ARG_COUNTRY_CODE);
            if (!TextUtils.isEmpty(countryCode)) {
                countryCodeView.setText(countryCode);
            }
        }

        @NonNull
        @Override
        protected View createContentView(final Bundle savedInstanceState) {
            final Activity activity = getActivity();
            final LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent; the returned view is used as the dialog's content.
            @SuppressLint("InflateParams") final View contentView = inflater.inflate(R.layout.dialog_phone_number_edit, null);

            // Must run before the views are used below; onDestroyView releases it.
            unbinder = ButterKnife.bind(this, contentView);

            final TextView descriptionView = contentView.findViewById(R.id.description);
            hasLocalPhoneNumber = !TextUtils.isEmpty(getArguments().getString(ARG_LOCAL_PHONE_NUMBER));
            if (hasLocalPhoneNumber) {
                descriptionView.setText(activity.getString(R.string.add_from_contacts_dialog_phone_number_description));
            } else {
                descriptionView.setText(activity.getString(R.string.add_from_number_dialog_phone_number_description));
            }

            // Only on first creation; after recreation the fields keep their restored text and are
            // not reset from the arguments.
            if (savedInstanceState == null) {
                final Bundle args = getArguments();
                countryCodeView.setText(args.getString(ARG_COUNTRY_CODE));
                localPhoneNumberView.setText(args.getString(ARG_LOCAL_PHONE_NUMBER));
            }

            return contentView;
        }
    }

    /**
     * Lets the user choose one of a contact's several numbers. handleContactPicked shows it with
     * the outer fragment as target and request code 2.
     */
    public static final class PhoneNumberListDialogFragment extends SettingsFragment.EditProfileDialogFragment {

        private Unbinder unbinder;

        @BindView(R.id.phone_list)
        ListView phoneListView;

        /**
         * name feeds the title; an empty or missing name gives the plain title.
         */
        public static PhoneNumberListDialogFragment newInstance(final String name, final ArrayList<String> phoneNumbers) {
            final PhoneNumberListDialogFragment fragment = new PhoneNumberListDialogFragment();
            final Bundle args = new Bundle();
            args.putString(ARG_NAME, name);
            args.putStringArrayList(ARG_PHONE_NUMBER_LIST, phoneNumbers);
            fragment.setArguments(args);

            return fragment;
        }

        @NonNull
        @Override
        protected View createContentView(final Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final LayoutInflater inflater = activity.getLayoutInflater();
            @SuppressLint("InflateParams") final View contentView = inflater.inflate(R.layout.dialog_phone_number_list, null);

            unbinder = ButterKnife.bind(this, contentView);

            final Bundle args = getArguments();

            // simple_list_item_1 with text1 shows each number on one line, and the adapter items
            // are the number strings that onPoneNumberItemClicked reads back.
            final ArrayList<String> phoneList = args.getStringArrayList(ARG_PHONE_NUMBER_LIST);
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1,
                    phoneList);
            phoneListView.setAdapter(adapter);

            return contentView;
        }

        @Override
        protected Intent buildResultIntent() {
            return null;
        }

        @Override
        protected String getTitle(final Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final String name = args.getString(ARG_NAME);

            if (TextUtils.isEmpty(name)) {
                return getString(R.string.phone_list_title);
            } else {
                return getString(R.string.phone_list_title_with_name_format, name);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @OnItemClick(R.id.phone_list)
        void onPoneNumberItemClicked(final int position) {
            // Read through the adapter, so position indexes the list passed to newInstance.
            final String phoneNumber = (String) phoneListView.getAdapter().getItem(position);
            // The choice is delivered by calling the target's onActivityResult directly with
            // RESULT_OK and the target request code, without buildResultIntent. This dialog does
            // not dismiss itself; handlePhoneNumberListResult closes it by its "dialog" tag.
            @SuppressWarnings("deprecation") final Fragment fragment = getTargetFragment();
            // Without a target fragment the click is ignored.
            if (fragment == null) {
                return;
            }
            final Intent result = intentForPhoneNumber(phoneNumber);
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
        }

        private static final String ARG_NAME = "name";

        private static final String ARG_PHONE_NUMBER_LIST = "phone_number_list";

        private static final String KEY_PHONE_NUMBER = "phone_number";

        /**
         * Pairs with getPhoneNumber; handleContactPicked also uses it to pass on a single number
         * without showing this dialog.
         */
        public static Intent intentForPhoneNumber(final String phoneNumber) {
            final Intent intent = new Intent();
            intent.putExtra(KEY_PHONE_NUMBER, phoneNumber);
            return intent;
        }

        public static String getPhoneNumber(final Intent intent) {
            if (intent == null) {
                return null;
            }

            return intent.getStringExtra(KEY_PHONE_NUMBER);
        }
    }

    /**
     * Flattens the users into rows for a pinned-section list: HEADER entries for the role sections
     * plus a trailing empty one, and USER entries for keys. setUsers replaces entries as a whole,
     * and getView renders each row with getHeaderView or getUserView by its type.
     */
    public static final class UserListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Section title row; equality and hash use headerId only, so the title plays no part.
         */
        static final class DraviliaKeyHeader implements DraviliaKeyEntry, Parcelable {
            private final long headerId;
            private final String title;

            public String getTitle() {
                return title;
            }

            public DraviliaKeyHeader(final String title, final long headerId) {
                // getItemId mixes header ids and key ids under hasStableIds, so header ids must
                // not be positive; buildEntries uses -1, -2, -3 and Long.MIN_VALUE + 1. Zero still
                // passes this check.
                if (0 < headerId) {
                    throw new IllegalArgumentException("id of header must be negative value.");
                }
                this.title = title;
                this.headerId = headerId;
            }

            @Override
            public boolean equals(final Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null) {
                    return false;
                }
                final Class<?> clazz = o.getClass();
                // An exact class match, so no key item equals a header even when the ids match.
                if (DraviliaKeyHeader.class != clazz) {
                    return false;
                }

                final DraviliaKeyHeader other = (DraviliaKeyHeader) o;
                return headerId == other.headerId;
            }

            @Override
            public long getId() {
                return headerId;
            }

            @Override
            public Type getType() {
                return Type.HEADER;
            }

            @Override
            public int hashCode() {
                // Folds the 64-bit id into 32 bits the way Long.hashCode does; for -1 the result
                // is 0.
                return (int) (headerId ^ (headerId >>> 32));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(final Parcel dest, final int flags) {
                // The field order must match the private Parcel constructor below.
                dest.writeLong(headerId);
                dest.writeString(title);
            }

            public static final Creator<DraviliaKeyHeader> CREATOR = new Creator<DraviliaKeyHeader>() {

                @Override
                public DraviliaKeyHeader createFromParcel(final Parcel source) {
                    return new DraviliaKeyHeader(source);
                }

                @Override
                public DraviliaKeyHeader[] newArray(final int size) {
                    return new DraviliaKeyHeader[size];
                }
            };

            private DraviliaKeyHeader(final Parcel source) {
                headerId = source.readLong();
                title = source.readString();
            }
        }

        /**
         * One row per key. equals and hashCode use keyId alone, which is how buildEntries detects
         * the same key appearing twice, whether within one role set or across them.
         */
        static final class DraviliaKeyItem implements DraviliaKeyEntry, Parcelable {
            private final long userId;
            private final long draviliaId;
            private final long keyId;
            public String getUserName() {
                return userName;
            }

            private final String userName;
            private final Uri profileImageUri;
            private final UserRole role;

            private KeyType keyType;

            private Date startDate;
            private Date endDate;
            private List<Integer> daysOfWeek;

            /**
             * Read directly by the outer fragment and by getUserView; it decides whether a click
             * resends the invitation and whether the row shows the pending look.
             */
            private final boolean invitePending;

            public long getDraviliaId() {
                return draviliaId;
            }

            public List<Integer> getDaysOfWeek() {
                return daysOfWeek;
            }

            public Date getEndDate() {
                return endDate;
            }

            @Override
            public boolean equals(final Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null) {
                    return false;
                }
                final Class<?> clazz = o.getClass();
                if (DraviliaKeyItem.class != clazz) {
                    return false;
                }

                final DraviliaKeyItem other = (DraviliaKeyItem) o;
                // Only keyId is compared, so two users holding the same key id count as equal.
                return keyId == other.keyId;
            }

            public Uri getProfileImageUri() {
                return profileImageUri;
            }

            @Override
            public long getId() {
                return keyId;
            }

            @Override
            public Type getType() {
                return Type.USER;
            }

            public long getKeyId() {
                return keyId;
            }

            @Override
            public int hashCode() {
                // Same folding as the header hash; a keyId of 5 gives 5.
                return (int) (keyId ^ (keyId >>> 32));
            }

            public KeyType getKeyType() {
                return keyType;
            }

            public UserRole getRole() {
                return role;
            }

            public Date getStartDate() {
                return startDate;
            }

            public long getUserId() {
                return userId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(final Parcel dest, final int flags) {
                // The order key, user, dravilia differs from the public constructor's parameters
                // but matches the Parcel constructor, and that match is what reading relies on.
                dest.writeLong(keyId);
                dest.writeLong(userId);
                dest.writeLong(draviliaId);
                dest.writeString(userName);
                dest.writeParcelable(profileImageUri, 0);
                // -1 marks a null role; any other value is an ordinal, so UserRole's constant
                // order must be the same when the parcel is read back.
                dest.writeInt(role == null ? -1 : role.ordinal());
                // Written in its string form and read back with valueOf; toString is called on
                // keyType, so it must be non-null when the item is parcelled.
                dest.writeString(keyType.toString());
                // -1 marks a null date on both the write and the read side.
                dest.writeLong(startDate != null ? startDate.getTime() : -1);
                dest.writeLong(endDate != null ? endDate.getTime() : -1);
                // Read back with readArray in the Parcel constructor, where a null list becomes an
                // empty list.
                dest.writeList(daysOfWeek);
                dest.writeInt(invitePending ? 1 : 0);
            }

            public static final Creator<DraviliaKeyItem> CREATOR = new Creator<DraviliaKeyItem>() {

                @Override
                public DraviliaKeyItem createFromParcel(final Parcel source) {
                    return new DraviliaKeyItem(source);
                }

                @Override
                public DraviliaKeyItem[] newArray(final int size) {
                    return new DraviliaKeyItem[size];
                }
            };

            public DraviliaKeyItem(final long userId,
                                 final long draviliaId, final long keyId,
                                 final String userName,
                                 final Uri profileImageUri,
                                 final UserRole role,
                                 final KeyType keyType,
                                 final Date startDate,
                                 final Date endDate,
                                 final List<Integer> daysOfWeek,
                                 final boolean invitePending) {
                this.userId = userId;
                this.draviliaId = draviliaId;
                this.keyId = keyId;
                this.userName = userName;
                this.profileImageUri = profileImageUri;
                this.role = role;
                this.keyType = keyType;
                this.startDate = startDate;
                this.endDate = endDate;
                this.daysOfWeek = daysOfWeek;
                this.invitePending = invitePending;
            }

            private DraviliaKeyItem(final Parcel source) {
                keyId = source.readLong();
                userId = source.readLong();
                draviliaId = source.readLong();
                userName = source.readString();
                profileImageUri = source.readParcelable(Uri.class.getClassLoader());

                final int roleOrdinal = source.readInt();
                // The ordinal indexes UserRole.values(); -1 restores a null role.
                role = roleOrdinal == -1 ? null : UserRole.values()[roleOrdinal];
                keyType = KeyType.valueOf(source.readString());

                final long time = source.readLong();
                startDate = time == -1 ? null : new Date(time);

                final long time2 = source.readLong();
                endDate = time2 == -1 ? null : new Date(time2);

                // Copied into an Integer[] so that Arrays.asList yields a List<Integer>; that list
                // is fixed-size, so callers cannot add to it.
                final Object[] objArray = source.readArray(Integer.class.getClassLoader());

                if (objArray != null) {
                    daysOfWeek = Arrays.asList(Arrays.copyOf(objArray, objArray.length, Integer[].class));
                } else {
                    daysOfWeek = new ArrayList<>();
                }

                invitePending = source.readInt() == 1;
            }
        }

        /**
         * Common view of both row kinds; the Type ordinal doubles as the adapter's view type, with
         * HEADER as 0 and USER as 1.
         */
        private interface DraviliaKeyEntry extends Parcelable {
            enum Type {
                HEADER, USER
            }

            Type getType();
            long getId();
        }

        private final LayoutInflater inflater;

        /**
         * Stored as each user row's tag by getUserView, so a recycled row skips the view lookups.
         */
        static final class DraviliaUserViewHolder {
            @BindView(R.id.name)
            TextView name;

            @BindView(R.id.description)
            RelativeLayout description;

            @BindView(R.id.period)
            TextView period;

            @BindView(R.id.image)
            ProfileImageView image;

            @BindView(R.id.status)
            TextView status;

            @BindViews({R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat})
            List<ImageView> daysOfWeekViews;

            /**
             * The Picasso target for the image the row currently wants. It is replaced on every
             * bind, so a late load for the row's previous item is dropped, and holding it here
             * keeps the target referenced while its load runs.
             */
            Target imageTarget;
        }

        /**
         * Null until the first setUsers call; getCount reports 0 in that state.
         */
        private ArrayList<DraviliaKeyEntry> entries;

        /**
         * Rebuilds every entry from the users and tells the list to refresh.
         */
        public void setUsers(final Resources resources, final ArrayList<DraviliaUser> users) {
            this.entries = buildEntries(resources, users);
            if (entries.isEmpty()) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Headers are not clickable; see isEnabled.
            return false;
        }

        /**
         * PinnedSectionListView pins rows whose view type equals HEADER's ordinal, so section
         * titles stay visible at the top while the list scrolls.
         */
        @Override
        public boolean isItemViewTypePinned(final int viewType) {
            return (viewType == DraviliaKeyEntry.Type.HEADER.ordinal());
        }

        @Override
        public int getCount() {
            if (entries == null) {
                return 0;
            }

            return entries.size();
        }

        @Override
        public long getItemId(final int position) {
            return getItem(position).getId();
        }

        @Override
        public int getItemViewType(final int position) {
            return getItem(position).getType().ordinal();
        }

        @Override
        public View getView(final int position, @Nullable final View view, final ViewGroup parent) {
            final DraviliaKeyEntry entry = getItem(position);
            if (entry.getType() == DraviliaKeyEntry.Type.HEADER) {
                return getHeaderView(position, view, parent, (DraviliaKeyHeader) entry);
            } else {
                return getUserView(position, view, parent, (DraviliaKeyItem) entry);
            }
        }

        @Override
        public int getViewTypeCount() {
            // Two types, HEADER and USER; every value from getItemViewType must stay below this
            // count.
            return DraviliaKeyEntry.Type.values().length;
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from keyId for users and from fixed non-positive values for headers, so a
            // row keeps its id across rebuilds.
            return true;
        }

        @Override
        public boolean isEnabled(final int position) {
            final DraviliaKeyEntry item = getItem(position);
            return item.getType() != DraviliaKeyEntry.Type.HEADER;
        }

        @Override
        public DraviliaKeyEntry getItem(final int position) {
            // Valid only after setUsers has run; until then getCount is 0, so the list makes no
            // calls here.
            return entries.get(position);
        }

        /**
         * callbacks is accepted but not stored.
         */
        UserListAdapter(final LayoutInflater inflater, final DraviliaUsersCallbacks callbacks) {
            this.inflater = inflater;
        }

        private View getHeaderView(final int position, @Nullable final View convertView, final ViewGroup parent, final DraviliaKeyHeader header) {
            final View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflater.inflate(R.layout.list_item_dravilia_user_header, parent, false);
            }

            // The header layout's root view is the TextView itself.
            final TextView titleView = (TextView) view;

            // A header followed by users gets the full header background, while the trailing empty
            // header, which is always last, gets the single-edge border. Example: for [H-1, owner,
            // H-3, guest, guest, trailer], H-1 and H-3 are followed by users, and the trailer at
            // index 5 is last with id Long.MIN_VALUE + 1.
            final boolean isLastItem = position == getCount() - 1;
            if ((isLastItem && header.getId() != Long.MIN_VALUE + 1)
                || (!isLastItem && getItem(position + 1).getType() != DraviliaKeyEntry.Type.HEADER)) {
                titleView.setBackgroundResource(R.drawable.dravilia_user_list_header_background);
            } else {
                titleView.setBackgroundResource(R.drawable.dravilia_user_list_header_single_edge_border_background);
            }

            titleView.setText(header.getTitle());

            return view;
        }

        private View getUserView(final int position, @Nullable final View convertView, final ViewGroup parent, final DraviliaKeyItem item) {
            final View view;
            final DraviliaUserViewHolder holder;
            if (convertView != null) {
                view = convertView;
                // The list hands back only views of the same view type, so a recycled view here is
                // a user row that carries its holder as its tag.
                holder = (DraviliaUserViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.list_item_dravilia_user, parent, false);

                holder = new DraviliaUserViewHolder();
                ButterKnife.bind(holder, view);
                view.setTag(holder);
            }

            // A user followed by another user gets the single-edge border; the last user of a
            // section, right before the next header, gets the no-border background.
            final boolean isLastItem = position == getCount() - 1;
            if (isLastItem || getItem(position + 1).getType() != DraviliaKeyEntry.Type.HEADER) {
                view.setBackgroundResource(R.drawable.dravilia_user_list_single_edge_border_background);
            } else {
                view.setBackgroundResource(R.drawable.dravilia_user_list_no_border_background);
            }

            // 期間はキータイプが TEMPORARY の場合のみ設定する。
            final String period;
            // Non-TEMPORARY keys show no period. A TEMPORARY key with days of week shows only the
            // time range plus the day icons; without days it shows the full date-time range when
            // both dates are set, and nothing otherwise.
            boolean isDaysOfWeekLimited = false;
            final List<Integer> daysOfWeek = item.getDaysOfWeek();
            final KeyType keyType = item.getKeyType();
            if (keyType == KeyType.TEMPORARY) {
                if (daysOfWeek != null && daysOfWeek.size() > 0) {
                    period = DateUtils.formatTimeRange(item.getStartDate(), item.getEndDate());
                    isDaysOfWeekLimited = true;
                } else {
                    if (item.startDate != null && item.endDate != null) {
                        period = DateUtils.formatDateTimeRange(item.startDate, item.endDate);
                    } else {
                        period = "";
                    }
                }
                holder.period.setVisibility(View.VISIBLE);
            } else {
                period = "";
            }

            holder.name.setText(item.getUserName());
            // Cleared first so a recycled row doesn't show the previous user's picture while the
            // new one loads.
            holder.image.setProfileImage(null);
            holder.period.setText(period);
            // Dropping the old target means any load still running for the row's previous item
            // will ignore its result.
            holder.imageTarget = null;

            final List<ImageView> daysOfWeekViews = holder.daysOfWeekViews;
            if (isDaysOfWeekLimited) {
                // All seven icons are shown dimmed, then the icon at each valid day index is
                // brightened. Example: daysOfWeek [1, 3] brightens mon and wed; values outside
                // 0..6 are skipped.
                for (final ImageView imageView : daysOfWeekViews) {
                    imageView.setVisibility(View.VISIBLE);
                    DateUtils.setAlphaByState(imageView, false);
                }

                for (final Integer day : daysOfWeek) {
                    if (0 <= day && day < daysOfWeekViews.size()) {
                        DateUtils.setAlphaByState(daysOfWeekViews.get(day), true);
                    }
                }
            } else {
                // INVISIBLE rather than GONE, so the icons keep their space whether or not the key
                // is limited to certain days.
                for (final ImageView imageView : daysOfWeekViews) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }

            if (item.getProfileImageUri() != null) {
                holder.imageTarget = new Target() {

                    @Override
                    public void onBitmapFailed(final Drawable drawable) {
                    }

                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                        final DraviliaUserViewHolder viewHolder = holder;
                        // The bitmap is applied only if this target is still the holder's current
                        // one.
                        if (viewHolder.imageTarget != this) {
                            return;
                        }

                        holder.image.setProfileImage(bitmap);
                    }

                    @Override
                    public void onPrepareLoad(final Drawable drawable) {
                    }
                };
                Picasso.with(parent.getContext())
                        .load(item.getProfileImageUri())
                        .into(holder.imageTarget);
            }

            final Context context = view.getContext();
            // A pending invitation replaces the profile image with the pending icon and tints the
            // row.
            if (item.invitePending) {
                final Resources resources = context.getResources();
                final Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_pending);
                holder.image.setProfileImage(bitmap);

                holder.status.setText(context.getString(R.string.invite_status_pending));
                final int background = resources.getColor(R.color.invite_pending_back);
                // Wraps the background that setBackgroundResource has just set, so a recycled row
                // gets one added layer per bind instead of piling up layers.
                view.setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(background), view.getBackground()}));
            } else {
                holder.status.setText("");
                // A transparent color layer keeps the same two-layer structure as the pending
                // case.
                view.setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(0), view.getBackground()}));
            }

            return view;
        }

        /**
         * Sorts valid users into insertion-ordered sets by role, removes any key listed under more
         * than one role (owner first, then admin), then adds each non-empty section after its
         * header and appends an empty trailing header.
         */
        private static ArrayList<DraviliaKeyEntry> buildEntries(final Resources resources, final List<DraviliaUser> users) {
            final Set<DraviliaKeyItem> ownerSet = new LinkedHashSet<>();
            final Set<DraviliaKeyItem> adminSet = new LinkedHashSet<>();
            final Set<DraviliaKeyItem> guestSet = new LinkedHashSet<>();

            // users must be non-null; null elements are skipped.
            for (final DraviliaUser user : users) {
                if (user == null) {
                    continue;
                }

                final long userId = user.getId();
                // Users without a positive id, without a key, or without a role are logged and
                // left out.
                if (userId <= 0) {
                    LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "invalid userId(" + userId + ") found. skipped.");
                    continue;
                }

                Key key = user.getKey();
                final Key keyRequest = user.getKeyRequest();

                // A key request takes priority over the key and marks the row as a pending
                // invitation.
                final boolean invitePending = keyRequest != null;
                if (invitePending) {
                    key = keyRequest;
                }

                if (key == null) {
                    LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "null key attribute of user(" + userId + ") found. skipped.");
                    continue;
                }

                final UserRole role = key.getRole();
                if (role == null) {
                    LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "role is null for user(" + userId + ")");
                    continue;
                }

                final DraviliaKeyItem item = new DraviliaKeyItem(userId,
                        key.getDraviliaId(), key.getId(),
                        user.getFullName(), user.getImageUrl(), role,
                        key.getKeyType(),
                        key.getStartDate(), key.getEndDate(), key.getDaysOfWeek(),
                        invitePending);

                switch (role) {
                    case OWNER:
                        // add returns false when the set already holds an item with the same
                        // keyId; the first item stays and the repeat is only logged.
                        if (!ownerSet.add(item)) {
                            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "duplicate User found. user(" + userId + ").");
                        }
                        break;

                    case ADMIN:
                        if (!adminSet.add(item)) {
                            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "duplicate User found. user(" + userId + ").");
                        }
                        break;

                    case GUEST:
                        if (!guestSet.add(item)) {
                            LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "duplicate User found. user(" + userId + ").");
                        }
                        break;

                    default:
                        LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "unexpected role(" + role + ") for user(" + userId + ").");
                        break;
                }
            }

            // ありえないイベントに備えてIDがかぶっていうユーザーを整理する。
            final Set<DraviliaKeyItem> union = new HashSet<>(ownerSet.size() + adminSet.size() + guestSet.size());
            // A HashSet over all three role sets; only its size is used.
            union.addAll(ownerSet);
            union.addAll(adminSet);
            union.addAll(guestSet);

            // Items compare by keyId, so the union is smaller than the sum of the sets exactly
            // when a key id sits in more than one role set.
            if (union.size() != ownerSet.size() + adminSet.size() + guestSet.size()) {
                LogUtils.logToCrashlytics(Log.ERROR, "Dravilia_assertion", "duplicate user found. ids = " + idsToString(union));
                // 本来これは論外だが、重複の理由がはっきりしない以上 owner 優先で再構成する。
                adminSet.removeAll(ownerSet);
                // Owner wins over admin, and admin over guest. Example: owner {7}, admin {}, guest
                // {7, 9} gives a union of 2 against a sum of 3, so guest becomes {9}.
                guestSet.removeAll(ownerSet);
                guestSet.removeAll(adminSet);
            }

            union.clear();

            final String headerForOwner = resources.getString(R.string.role_label_owner);
            final String headerForAdmin = resources.getString(R.string.role_label_admin);
            final String headerForGuest = resources.getString(R.string.role_label_guest);

            final int ownerCount = ownerSet.size();
            final int adminCount = adminSet.size();
            final int guestCount = guestSet.size();

            // Capacity for all items plus three role headers and the trailing one.
            final ArrayList<DraviliaKeyEntry> entries = new ArrayList<>(ownerSet.size() + adminSet.size() + guestSet.size() + 4);

            if (ownerCount > 0) {
                // Each role keeps a fixed header id, so headers keep their stable ids between
                // rebuilds.
                entries.add(new DraviliaKeyHeader(headerForOwner, -1));
                entries.addAll(ownerSet);
            }

            if (adminCount > 0) {
                entries.add(new DraviliaKeyHeader(headerForAdmin, -2));
                entries.addAll(adminSet);
            }

            if (guestCount > 0) {
                entries.add(new DraviliaKeyHeader(headerForGuest, -3));
                entries.addAll(guestSet);
            }

            // リスト末尾に空のヘッダを追加する。
            entries.add(new DraviliaKeyHeader("", Long.MIN_VALUE + 1));

            // Never empty, because the trailing header is always added; with no valid users it
            // holds only that header.
            return entries;
        }

        private static String idsToString(final Collection<? extends DraviliaKeyItem> set) {
            if (set == null || set.isEmpty()) {
                return "[]";
            }

            final StringBuilder sb = new StringBuilder();
            sb.append('[');

            for (DraviliaKeyItem item : set) {
                sb.append(item.getId());
                sb.append(',');
            }

            // Drops the final comma; a set with key ids 5 and 8 prints as [5,8] or [8,5],
            // depending on hash order.
            sb.setLength(sb.length() - 1);
            return sb.append(']').toString();
        }
    }

    /**
     * Result of request 3; whatever the outcome, the dialog tagged "dialog" is closed first.
     */
    private void handlePhoneNumberDialogResult(final int resultCode, final Intent data) {
        final DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Joins the two parts with TelephonyUtils and opens the user detail screen to add a user
        // by phone number; its result comes back as request 4.
        final String phoneNumber = TelephonyUtils.buildPhoneNumber(PhoneNumberDialogFragment.getCountryCode(data), PhoneNumberDialogFragment.getLocalPhoneNumber(data));
        final Intent intent = DraviliaUserDetailActivity.createIntent(getActivity(), callbacks.getDraviliaId(), phoneNumber, null, null);
        startActivityForResult(intent, 4);
    }

    /**
     * Result of request 2, and also called directly by handleContactPicked when the contact has
     * only one number; the tagged dialog is closed, whichever one it is.
     */
    private void handlePhoneNumberListResult(final int resultCode, final Intent data) {
        final DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        final FragmentActivity activity = getActivity();
        final String phoneNumber = PhoneNumberListDialogFragment.getPhoneNumber(data);
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // 国番号が不明の場合にデフォルト値を使用する
        String countryCode;
        // [0] is used as the country code when it is not null, and [1] as the local number.
        final String[] phoneNumberArray = TelephonyUtils.splitPhoneNumber(getResources(), phoneNumber);
        if (phoneNumberArray[0] == null) {
            // Without a country code from the number, the SIM's mobile country code is used, or
            // 440 when that is negative, and CountryUtils maps it to a country code.
            final int sim = TelephonyUtils.getMobileCountryCode(activity);
            final int mnc = sim < 0 ? 440 : sim;
            countryCode = CountryUtils.getCountryCode(activity, mnc);
        } else {
            countryCode = phoneNumberArray[0];
        }

        // A non-empty [1] gives the dialog its from-contacts wording; the user confirms or edits
        // the number, and it returns as request 3.
        final DialogFragment fragment = PhoneNumberDialogFragment.newInstance(countryCode, phoneNumberArray[1]);
        fragment.setTargetFragment(this, 3);
        fragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Reloads only after a successful change, and only if a user list is already loaded; a null
     * list is left for onResume to load.
     */
    private void handleUserDetailResult(final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (callbacks.getUsers() != null) {
            callbacks.reloadUsers();
        }
    }

    /**
     * Only line and facebook start a share; any other type does nothing here.
     */
    public void onInviteTypeChosen(final InviteUserDialogFragment.InviteType type) {
        switch (type) {
            case line: {
                startKeyShare(KeyShareType.LINE);
                break;
            }

            case facebook: {
                startKeyShare(KeyShareType.FACEBOOK);
                break;
            }
        }
    }

    /**
     * Result of request 1: reads the picked contact's id and name, collects its non-empty numbers,
     * and continues either with the single number or with a choice dialog.
     */
    private void handleContactPicked(final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        final Activity activity = getActivity();

        // 選択された連絡先を取得
        final ContentResolver resolver = activity.getContentResolver();
        final long contactId;
        final String displayName;

        // 名前とIDを取り出す
        try (final Cursor contactCursor = resolver.query(data.getData(),
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            // A query with no row ends the flow without any message.
            if (!contactCursor.moveToFirst()) {
                return;
            }
            contactId = contactCursor.getLong(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
            displayName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }

        final ArrayList<String> phoneList = new ArrayList<>();
        try (final Cursor phoneNumberCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{Long.toString(contactId)}, null)) {
            // 取得した連絡先が複数あり得るのでループ
            final int numberIndex = phoneNumberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Numbers are kept in query order, and duplicates are not removed.
            while (phoneNumberCursor.moveToNext()) {
                final String number = phoneNumberCursor.getString(numberIndex);
                if (!TextUtils.isEmpty(number)) {
                    phoneList.add(number);
                }
            }
        }

        if (phoneList.isEmpty()) {
            Toast.makeText(activity, R.string.empty_phone_numbers_list, Toast.LENGTH_SHORT).show();
            return;
        }

        // A single number skips the list dialog and continues as if it had been picked there.
        if (phoneList.size() == 1) {
            String contact = phoneList.get(0);
            if (TextUtils.isEmpty(contact)) {
                Toast.makeText(activity, R.string.empty_phone_numbers_list, Toast.LENGTH_SHORT).show();
                return;
            }

            handlePhoneNumberListResult(Activity.RESULT_OK, PhoneNumberListDialogFragment.intentForPhoneNumber(contact));
            return;
        }

        // With several numbers, the list dialog reports the chosen one as request 2.
        PhoneNumberListDialogFragment fragment = PhoneNumberListDialogFragment.newInstance(displayName, phoneList);
        fragment.setTargetFragment(this, 2);
        fragment.show(getFragmentManager(), "dialog");
    }

    public static DraviliaKeyListFragment newInstance() {
        return new DraviliaKeyListFragment();
    }

    /**
     * Manual entry: opens the phone number dialog with the default country code and an empty
     * number, which gives it the from-number wording.
     */
    private void showAddByPhoneNumberDialog() {
        final FragmentActivity activity = getActivity();

        final int simCountryCode = TelephonyUtils.getMobileCountryCode(activity);
        final int mnc = simCountryCode < 0 ? 440 : simCountryCode;
        final String countryCode = CountryUtils.getCountryCode(activity, mnc);

        final PhoneNumberDialogFragment fragment = PhoneNumberDialogFragment.newInstance(countryCode, "");
        fragment.setTargetFragment(this, 3);
        fragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Share invitations also return as request 4, so an OK result reloads the users.
     */
    private void startKeyShare(final KeyShareType type) {
        final long draviliaId = callbacks.getDraviliaId();
        final Intent intent = DraviliaUserDetailActivity.createShareIntent(getActivity(), draviliaId, type);
        startActivityForResult(intent, 4);
    }

    /**
     * Reload and change events from both DraviliaActivity and Dravilia2Activity are handled the same
     * way, so either host can drive this list.
     */
    @Keep
    public void onEvent(final Dravilia2Activity.DraviliaUsersReloadFinishedEvent event) {
        // These checks make repeated start or finish events harmless.
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    @Keep
    public void onEvent(final Dravilia2Activity.DraviliaUsersReloadStartedEvent event) {
        if (!refreshView.isRefreshing()) {
            refreshView.setRefreshing(true);
        }
    }

    @Keep
    public void onEvent(final Dravilia2Activity.DraviliaUsersChangedEvent event) {
        updateUserList(callbacks.getUsers());
    }

    @Keep
    public void onEvent(final DraviliaActivity.DraviliaUsersReloadFinishedEvent event) {
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    @Keep
    public void onEvent(final DraviliaActivity.DraviliaUsersReloadStartedEvent event) {
        if (!refreshView.isRefreshing()) {
            refreshView.setRefreshing(true);
        }
    }

    /**
     * A null list leaves the current rows unchanged.
     */
    private void updateUserList(final ArrayList<DraviliaUser> users) {
        if (users == null) {
            return;
        }

        listAdapter.setUsers(getResources(), users);
        // ヘッダを除いたユーザーの件数を数える
        int userCount = 0;
        // Counted after setUsers, skipping the section headers and the trailing one. Example: one
        // owner and two guests give 6 entries and a count of 3.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            if (listAdapter.getItem(i).getType() == UserListAdapter.DraviliaKeyEntry.Type.USER) {
                userCount++;
            }
        }
        showUserCount(userCount);
        listAdapter.notifyDataSetChanged();
    }

    private void showUserCount(final int count) {
        // The plural form is chosen by count, and count is also passed as the format argument.
        final String notice = getResources().getQuantityString(R.plurals.user_count_format, count, Integer.valueOf(count));
        userCountView.setText(notice);
    }

    /**
     * Implemented by the host activity; see onAttach.
     */
    public interface DraviliaUsersCallbacks {
        EventBus getEventBus();

        /**
         * Null means no list has been loaded yet; onResume then calls reloadUsers.
         */
        ArrayList<DraviliaUser> getUsers();

        void reloadUsers();

        long getDraviliaId();

        void shareInviteVia(DraviliaKeyListFragment fragment, InviteUserDialogFragment.InviteType type);

        void resendInvitation(long keyId, String userName);
    }
}
