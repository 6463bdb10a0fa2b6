/*
 * Lists the organizations whose returned authority is MANAGER or SUPER_MANAGER so one can be
 * picked for NFC registration. Each onResume fetches organizations through robot, bound to this
 * fragment, and shows the filtered result in a RecyclerView. The empty layout is shown instead
 * when nothing is left or the request fails. A tapped row is passed to the base fragment's
 * callback via onOrganizationSelected.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dravilia.data.model.OrganizationAuthorityType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;

public class SettingsOrganizationNfcSelectFragment extends SettingsOrganizationNfcBaseFragment {
    /**
     * Kept from ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    @Inject
    Robot robot;

    @BindView(R.id.list)
    RecyclerView listView;
    @BindView(R.id.list_layout)
    View listLayoutView;
    @BindView(R.id.no_layout)
    View noLayoutView;

    public static SettingsOrganizationNfcSelectFragment newInstance() {
        final Bundle args = new Bundle();
        final SettingsOrganizationNfcSelectFragment fragment = new SettingsOrganizationNfcSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings_organization_nfc_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both containers start hidden, so neither the list nor the empty state shows until the
        // first response or error.
        listLayoutView.setVisibility(View.INVISIBLE);
        noLayoutView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (callback != null) {
            callback.showTitle(R.string.settings_organization_nfc_select_title);
        }

        // Runs on every resume, so each return to this fragment sends a new request and adds
        // another subscription.
        loadOrganizationsIfAttached();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        Picasso.with(getActivity()).cancelTag(SettingsOrganizationNfcSelectFragment.class);
    }

    private void loadOrganizationsIfAttached() {
        final Activity activity = getActivity();

        // getActivity() is null when the fragment is detached; the load is skipped because the
        // subscriber is built with the activity.
        if (activity == null) {
            return;
        }

        loadOrganizations();
    }

    private void loadOrganizations() {
        final Subscription subscription = robot.getV2Organizations()
                .compose(new Observable.Transformer<DraviliaService.GetV2OrganizationsResponse, DraviliaService.GetV2OrganizationsResponse>() {
                    @Override
                    public Observable<DraviliaService.GetV2OrganizationsResponse> call(Observable<DraviliaService.GetV2OrganizationsResponse> observable) {
                        // AppObservable.bindFragment ties delivery to this fragment and the main
                        // thread, so the view updates in the callbacks run only while it is
                        // attached.
                        return AppObservable.bindFragment(SettingsOrganizationNfcSelectFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2OrganizationsResponse>(getActivity(), "組織リスト取得") {
                    @Override
                    public void onNext(DraviliaService.GetV2OrganizationsResponse response) {
                        super.onNext(response);
                        // A null or empty list goes straight to the empty layout. Otherwise the
                        // filter decides: three organizations with authorities MANAGER,
                        // SUPER_MANAGER and one other leave two rows and show the list; if none is
                        // manager-level, zero rows show the empty layout.
                        if (response.getOrganizations() != null &&
                                response.getOrganizations().size() != 0) {
                            List<Organization> organizations = filterManagerOrganizations(response.getOrganizations());
                            if (organizations.size() == 0) {
                                listLayoutView.setVisibility(View.INVISIBLE);
                                noLayoutView.setVisibility(View.VISIBLE);
                            } else {
                                listLayoutView.setVisibility(View.VISIBLE);
                                noLayoutView.setVisibility(View.INVISIBLE);
                            }
                            organizations = filterManagerOrganizations(organizations);
                            // Runs even for zero rows, which installs an adapter with an empty
                            // list.
                            showOrganizations(organizations);
                        } else {
                            listLayoutView.setVisibility(View.INVISIBLE);
                            noLayoutView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base subscriber has handled the error, a failed request shows
                        // the same empty layout as having no organizations.
                        listLayoutView.setVisibility(View.INVISIBLE);
                        noLayoutView.setVisibility(View.VISIBLE);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Returns a new list with, in input order, the organizations whose authority is MANAGER or
     * SUPER_MANAGER, comparing enum constants by identity. The input list is left unchanged, and
     * an empty input gives an empty result.
     */
    private List<Organization> filterManagerOrganizations(List<Organization> unfilteredOrganizations) {
        List<Organization> filteredOrganizations = new ArrayList<>();
        for (Organization organization : unfilteredOrganizations) {
            if (organization.getAuthority() == OrganizationAuthorityType.MANAGER ||
                    organization.getAuthority() == OrganizationAuthorityType.SUPER_MANAGER) {
                filteredOrganizations.add(organization);
            }
        }
        return filteredOrganizations;
    }

    private void showOrganizations(List<Organization> organizations) {
        final Activity activity = getActivity();

        // Skipped when detached, since the inflater comes from the activity; each call replaces
        // the RecyclerView's adapter.
        if (activity == null) {
            return;
        }

        final LayoutInflater inflater = activity.getLayoutInflater();
        final OrganizationListAdapter adapter = new OrganizationListAdapter(activity, inflater, organizations, new OnRecyclerListener() {
            @Override
            public void onItemClick(View view, int position, Organization organization) {
                if (callback != null) {
                    callback.onOrganizationSelected(organization);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Holds the list it was given as-is; rows are bound by position and taps are forwarded to the
     * listener.
     */
    private class OrganizationListAdapter extends RecyclerView.Adapter<OrganizationViewHolder> {
        private final LayoutInflater inflater;
        private final List<Organization> organizations;
        private final OnRecyclerListener listener;

        OrganizationListAdapter(Context context, LayoutInflater inflater, List<Organization> organizations, final OnRecyclerListener listener) {
            this.inflater = inflater;
            this.organizations = organizations;
            this.listener = listener;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the organization's id.
            return organizations.get(position).getId();
        }

        @Override
        public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.list_item_organization, parent, false);
            return new OrganizationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final OrganizationViewHolder holder, final int position) {
            final Organization organization = organizations.get(position);
            holder.organizationName.setText(organization.getName());
            // Each bind installs a new click listener that captures this position and
            // organization, so a recycled holder reports the row it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, position, organization);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return organizations == null ? 0 : organizations.size();
        }
    }

    public interface OnRecyclerListener {
        void onItemClick(View view, int position, Organization organization);
    }

    static final class OrganizationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.organization_name)
        TextView organizationName;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            // Fills organizationName through the generated holder binding; the holder never calls
            // unbind.
            ButterKnife.bind(this, itemView);
        }
    }

}
