/*
 * Lets the user pick an organization user for an NFC card, with organization and dravilia read
 * from the arguments in onCreate. onStart either loads the user list at once or starts a scan with
 * a timeout, and onScanData decides between counting advertisements and loading users. A loaded
 * list is kept whole in users, and every search edit rebuilds the adapter from a filtered copy. A
 * row click hands the user to callback.onUserSelected, either directly or after
 * confirmNfcOverwrite checks the user's first NFC card. onStop and the failure paths stop the
 * timeout and scan and close the cancel dialog.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.Organization;
import com.dravilia.data.model.OrganizationDravilia;
import com.dravilia.data.model.OrganizationNfc;
import com.dravilia.data.model.OrganizationUser;
import com.dravilia.data.model.OwnerType;
import com.dravilia.ui.widget.ProfileImageView;
import com.dravilia.util.DraviliaUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;

/**
 * Lets the user pick an organization user for an NFC card on the given dravilia. For receiver models
 * the user list loads at once. For other models a scan runs first, and the list loads only after
 * scan data that is not an Dravilia advertisement.
 */
public class SettingsOrganizationNfcUsersFragment extends SettingsOrganizationNfcBaseFragment {

    /**
     * Carries a row click from UserListAdapter back to the fragment, with the row's user so it
     * need not be looked up again by position.
     */
    public interface OnRecyclerListener {
        void onItemClick(View view, int position, OrganizationUser user);
    }

    private Unbinder unbinder;

    @Inject
    Robot robot;

    @BindView(R.id.list)
    RecyclerView listView;

    @BindView(R.id.list_layout)
    View listLayoutView;

    @BindView(R.id.no_layout)
    View noLayoutView;

    @BindView(R.id.timeout_layout)
    View timeoutLayoutView;

    @BindView(R.id.search)
    EditText searchText;

    private Organization organization;
    private OrganizationDravilia dravilia;
    /**
     * Holds the whole last loaded list; search only ever builds filtered copies, so clearing the
     * search box brings every user back.
     */
    private List<OrganizationUser> users;
    /**
     * Counts Dravilia advertisements seen since onStart. The cancel dialog appears on the second
     * one.
     */
    private int attempts;
    /**
     * Only the cancel dialog is kept here; the overwrite dialog from confirmNfcOverwrite is not
     * stored, so dismissDialog never closes it.
     */
    private AlertDialog dialog;

    public SettingsOrganizationNfcUsersFragment() {
        super();

        users = new ArrayList<>();
        attempts = 0;
        dialog = null;
    }

    /**
     * Safe to call at any point; clearing the field makes later calls no-ops and keeps
     * showCancelDialog from stacking dialogs.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows only the timeout layout. Each view is null-checked because unbind in onDestroyView
     * sets the bound views to null, and the timeout can fire after that.
     */
    @Override
    protected void onTimeout2() {
        super.onTimeout2();

        stopScan2();
        if (listLayoutView != null) {
            listLayoutView.setVisibility(View.INVISIBLE);
        }
        if (noLayoutView != null) {
            noLayoutView.setVisibility(View.INVISIBLE);
        }
        if (timeoutLayoutView != null) {
            timeoutLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs arguments built by newInstance. Without the "dravilia" parcelable, dravilia.getUuid()
     * throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injects robot here, which loadUsers needs later.
        InjectionUtils.injectFragment(this);

        final Bundle args = getArguments();
        organization = args.getParcelable("organization");
        dravilia = args.getParcelable("dravilia");

        // Hands the dravilia's uuid and id to the base class before onStart can start any scan.
        setTarget(dravilia.getUuid(), null, dravilia.getId());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings_organization_nfc_users, container, false);

        unbinder = ButterKnife.bind(this, view);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // All three layouts start hidden; exactly one is made visible once a user list, an empty
        // or failed load, or a timeout arrives.
        listLayoutView.setVisibility(View.INVISIBLE);
        noLayoutView.setVisibility(View.INVISIBLE);
        timeoutLayoutView.setVisibility(View.INVISIBLE);

        // The text is cleared before the watcher is added, so this call does not trigger a filter
        // pass.
        searchText.setText("");
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // For example, with full names "Alpha One" and "Beta Two", typing "Be" keeps only
                // the second; matching is case-sensitive, and an empty box keeps both.
                showUserList(filterUsers(users, s.toString()));
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the bound view fields are null.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        final Activity activity = getActivity();
        if (activity != null) {
            // The input method service comes from the activity, so the keyboard is hidden only
            // while one is attached.
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // callback comes from the base class and may be null, so the title is set only when one is
        // present.
        if (callback != null) {
            callback.showTitle(R.string.settings_organization_nfc_users_title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reset on every start, so the advertisement count begins again after the fragment returns
        // to the foreground.
        dismissDialog();
        attempts = 0;

        // Receiver models skip the scan and load users straight away.
        if (DraviliaUtils.isDraviliaReceiverName(dravilia.getDeviceModel())) {
            loadUsersIfAttached();
        } else {
            startScan2();
            // onScanData stops this timeout as soon as any scan data arrives; if none comes,
            // onTimeout2 shows the timeout layout.
            startTimeout2(10000L);
            notifyCompleted();
        }
    }

    @Override
    public void onStop() {
        // Stops whatever onStart or later callbacks may have started, so neither the scan, the
        // timeout nor the cancel dialog outlives the visible fragment.
        stopTimeout2();
        stopScan2();
        dismissDialog();
        Picasso.with(getActivity()).cancelTag(SettingsOrganizationNfcUsersFragment.class);

        super.onStop();
    }

    @Override
    protected void onScanTimeout2() {
        super.onScanTimeout2();

        // A scan timeout closes any cancel dialog and retries the scan instead of ending the flow.
        dismissDialog();
        retryScan2();
        notifyCompleted();
    }

    /**
     * The keys "organization" and "dravilia" must match the ones onCreate reads.
     */
    public static SettingsOrganizationNfcUsersFragment newInstance(Organization organization, OrganizationDravilia dravilia) {
        final Bundle args = new Bundle();
        args.putParcelable("organization", organization);
        args.putParcelable("dravilia", dravilia);

        final SettingsOrganizationNfcUsersFragment fragment = new SettingsOrganizationNfcUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the fragment is detached. Any earlier cancel dialog is closed first, so
     * the field holds just this one. Its button stops the timeout and scan before closing the
     * fragment.
     */
    private void showCancelDialog() {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        dismissDialog();

        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.settings_organization_nfc_users_cancel)
                .setPositiveButton(R.string.button_label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        stopTimeout2();
                        stopScan2();
                        closeFragment();
                    }
                })
                .show();
    }

    private void loadUsers() {
        notifyCompleted();
        // The transformer ties delivery to this fragment through AppObservable.bindFragment, so
        // responses arrive on the main thread and only while the fragment is attached.
        final Subscription subscription = robot.getV2OrganizationUsers(organization.getId())
                .compose(new Observable.Transformer<DraviliaService.GetV2OrganizationUsersResponse, DraviliaService.GetV2OrganizationUsersResponse>() {
                    @Override
                    public Observable<DraviliaService.GetV2OrganizationUsersResponse> call(Observable<DraviliaService.GetV2OrganizationUsersResponse> observable) {
                        return AppObservable.bindFragment(SettingsOrganizationNfcUsersFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2OrganizationUsersResponse>(getActivity(), "組織ユーザーリスト取得") {
                    @Override
                    public void onNext(DraviliaService.GetV2OrganizationUsersResponse response) {
                        super.onNext(response);

                        // A null or empty list shows the no-users layout.
                        if (response.getUsers() == null || response.getUsers().size() == 0) {
                            listLayoutView.setVisibility(View.INVISIBLE);
                            noLayoutView.setVisibility(View.VISIBLE);
                            timeoutLayoutView.setVisibility(View.INVISIBLE);
                            notifyStopped();
                            return;
                        }

                        listLayoutView.setVisibility(View.VISIBLE);
                        noLayoutView.setVisibility(View.INVISIBLE);
                        timeoutLayoutView.setVisibility(View.INVISIBLE);

                        // The full list is stored, then the current search text is applied, so
                        // text typed while loading still takes effect.
                        users = response.getUsers();
                        showUserList(filterUsers(users, searchText.getText().toString()));

                        notifyStopped();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // A failed load shows the same no-users layout as an empty list.
                        listLayoutView.setVisibility(View.INVISIBLE);
                        noLayoutView.setVisibility(View.VISIBLE);
                        timeoutLayoutView.setVisibility(View.INVISIBLE);
                        notifyStopped();
                    }
                });

        // Kept in the base class's subscriptions collection.
        subscriptions.add(subscription);
    }

    /**
     * Scan data can arrive after the fragment has detached; loading then is skipped.
     */
    private void loadUsersIfAttached() {
        if (getActivity() == null) {
            return;
        }

        loadUsers();
    }

    /**
     * Returns a new list and leaves the source untouched; a null or empty query keeps every user.
     */
    private List<OrganizationUser> filterUsers(final List<OrganizationUser> users, final String query) {
        final List<OrganizationUser> retval = new ArrayList<>();

        for (final OrganizationUser user : users) {
            if (!TextUtils.isEmpty(query) && !user.getFullName().contains(query)) {
                continue;
            }
            retval.add(user);
        }

        return retval;
    }

    /**
     * Builds a fresh adapter on each call instead of updating the old one. A click on a user who
     * has an NFC card goes to confirmNfcOverwrite with the first card; any other user is passed on
     * directly.
     */
    private void showUserList(final List<OrganizationUser> users) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final UserListAdapter adapter = new UserListAdapter(activity, activity.getLayoutInflater(), users, new OnRecyclerListener() {
            @Override
            public void onItemClick(View view, int position, OrganizationUser user) {
                if (user.getNfcs() != null && user.getNfcs().size() > 0) {
                    confirmNfcOverwrite(user, user.getNfcs().get(0));
                    return;
                }

                if (callback != null) {
                    callback.onUserSelected(organization, dravilia, user);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * A card owned by a user is refused with a toast, and so is a card owned by another
     * organization. Only a card already owned by this organization leads to the overwrite
     * question. "Yes" selects the user exactly as a user without a card would be selected, and
     * "No" does nothing.
     */
    private void confirmNfcOverwrite(final OrganizationUser user, final OrganizationNfc nfc) {
        if (nfc.getOwnerType() == OwnerType.USER) {
            showToast(R.string.settings_organization_nfc_users_nfc_user);
            return;
        }

        if (nfc.getOwnerId() != organization.getId()) {
            showToast(R.string.settings_organization_nfc_users_nfc_diff_org);
            return;
        }

        final Context context = getContext();
        if (context == null) {
            return;
        }

        new AlertDialog.Builder(context)
                .setMessage(R.string.settings_organization_nfc_users_nfc_overwrite)
                .setPositiveButton(R.string.button_label_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onUserSelected(organization, dravilia, user);
                        }
                    }
                })
                .setNegativeButton(R.string.button_label_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Any scan data stops the timeout. For an advertisement, attempts is checked before it is
     * incremented, then histories are fetched. Any other data closes the cancel dialog and loads
     * users.
     */
    @Override
    protected void onScanData(int rssi, byte[] data) {
        super.onScanData(rssi, data);

        stopTimeout2();

        if (isDraviliaAdvertisement(data)) {
            if (attempts == 1) {
                showCancelDialog();
            }

            attempts++;
            fetchHistories();
            notifyCompleted();
        } else {
            dismissDialog();
            loadUsersIfAttached();
        }
    }

    /**
     * On success the scan restarts with the same timeout as onStart; on failure a toast is shown
     * and the fragment closes after the timeout and scan are stopped.
     */
    @Override
    protected void onLogUp2(boolean success) {
        super.onLogUp2(success);

        if (success) {
            startScan2();
            startTimeout2(10000L);
            notifyCompleted();
        } else {
            showToast(R.string.settings_organization_nfc_users_failure);
            stopTimeout2();
            stopScan2();
            closeFragment();
        }
    }

    /**
     * target holds the latest Picasso Target for this row. Picasso keeps a Target only weakly, so
     * this field keeps it reachable, and it also marks which load is current.
     */
    static final class OrganizationUserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ProfileImageView image;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.nfc_id)
        TextView nfcId;

        Target target;

        public OrganizationUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The list is stored as passed and indexed directly by position.
     */
    public static final class UserListAdapter extends RecyclerView.Adapter<OrganizationUserViewHolder> {
        private final LayoutInflater inflater;
        private final List<OrganizationUser> users;
        private final OnRecyclerListener listener;

        UserListAdapter(final Context context, LayoutInflater inflater, final List<OrganizationUser> users, final OnRecyclerListener listener) {
            this.inflater = inflater;
            this.users = users;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(final OrganizationUserViewHolder viewHolder, final int position) {
            final OrganizationUser user = users.get(position);

            viewHolder.name.setText(user.getFullName());

            // Clears the picture first, so a recycled row never shows the previous user's image
            // while the new one loads or when there is none.
            viewHolder.image.setProfileImage(null);

            viewHolder.nfcId.setText(user.getPrimaryNfcSerialId());

            // Resetting target makes any Target from an earlier bind see a mismatch and drop its
            // bitmap.
            viewHolder.target = null;
            if (user.getImageUrl() != null) {
                viewHolder.target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Ignore results for a holder that has since been rebound
                        if (viewHolder.target != this) {
                            return;
                        }

                        viewHolder.image.setProfileImage(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(final Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(final Drawable placeHolderDrawable) {
                    }
                };

                Picasso.with(viewHolder.image.getContext()).load(user.getImageUrl()).into(viewHolder.target);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        // position is the value captured when this row was bound.
                        listener.onItemClick(v, position, user);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return users == null ? 0 : users.size();
        }

        @Override
        public long getItemId(final int position) {
            return users.get(position).getId();
        }

        @Override
        public OrganizationUserViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            return new OrganizationUserViewHolder(inflater.inflate(R.layout.list_item_organization_user, parent, false));
        }
    }
}
