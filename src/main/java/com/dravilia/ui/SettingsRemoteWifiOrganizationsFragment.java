/*
 * Lists the organizations from the Robot API that have manager or super-manager authority, and
 * hands the tapped one to the host callback. onResume starts a fetch each time it runs. The
 * subscriber filters the response, switches between the list layout and the empty layout, and
 * installs a new adapter over the filtered list. The view fields come from ButterKnife and are
 * cleared in onDestroyView, and the fetch subscription is kept in the inherited subscriptions
 * collection.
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

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;

public class SettingsRemoteWifiOrganizationsFragment extends SettingsRemoteWifiBaseFragment {

    @BindView(R.id.list)
    RecyclerView listView;

    @BindView(R.id.list_layout)
    View listLayoutView;

    @BindView(R.id.no_layout)
    View noLayoutView;

    @Inject
    Robot robot;

    private Unbinder unbinder;

    /**
     * Skips the fetch when the fragment has no activity, because the error subscriber is built
     * with getActivity().
     */
    private void reloadOrganizations() {
        if (getActivity() == null) {
            return;
        }
        fetchOrganizations();
    }

    /**
     * Attaches an empty arguments bundle, because the fragment reads no arguments.
     */
    public static SettingsRemoteWifiOrganizationsFragment newInstance() {
        Bundle arguments = new Bundle();
        SettingsRemoteWifiOrganizationsFragment fragment = new SettingsRemoteWifiOrganizationsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Robot is injected here, so it is set before onResume calls fetchOrganizations, which
        // uses it.
        InjectionUtils.injectFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_remote_wifi_organizations,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both layouts start hidden, so neither the list nor the empty message shows until the
        // first fetch settles.
        listLayoutView.setVisibility(View.INVISIBLE);
        noLayoutView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            callback.showTitle(R.string.settings_remote_wifi_organization_select_title);
        }
        // Fetches again on every resume, so coming back from another screen refreshes the list.
        reloadOrganizations();
    }

    /**
     * Keeps, in their original order, only the entries whose authority is MANAGER or
     * SUPER_MANAGER. For authorities MANAGER, any other value, SUPER_MANAGER it returns the first
     * and third entries. A null authority matches neither and is dropped.
     */
    private List<Organization> filterManagerOrganizations(List<Organization> organizations) {
        List<Organization> managerOrganizations = new ArrayList<>();
        for (Organization organization : organizations) {
            if (organization.getAuthority() == OrganizationAuthorityType.MANAGER
                    || organization.getAuthority() == OrganizationAuthorityType.SUPER_MANAGER) {
                managerOrganizations.add(organization);
            }
        }
        return managerOrganizations;
    }

    private void showOrganizations(List<Organization> organizations) {
        // Without an activity there is no inflater to build rows from, so the current adapter is
        // left as it is.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each call builds a new adapter that replaces the previous one. A tap forwards the
        // organization only while a callback is attached.
        OrganizationListAdapter adapter = new OrganizationListAdapter(activity, activity.getLayoutInflater(),
                organizations, (view, position, organization) -> {
            if (callback != null) {
                callback.showOrganizationAkeruns(organization);
            }
        });
        listView.setAdapter(adapter);
    }

    private void fetchOrganizations() {
        Subscription subscription = robot.getV2Organizations()
                .compose(new Observable.Transformer<DraviliaService.GetV2OrganizationsResponse, DraviliaService.GetV2OrganizationsResponse>() {
                    @Override
                    public Observable<DraviliaService.GetV2OrganizationsResponse> call(Observable<DraviliaService.GetV2OrganizationsResponse> getV2OrganizationsResponseObservable) {
                        // The request is bound to this fragment through AppObservable.bindFragment
                        // before the subscriber, which touches views, receives results.
                        return AppObservable.bindFragment(
                                SettingsRemoteWifiOrganizationsFragment.this, getV2OrganizationsResponseObservable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2OrganizationsResponse>(getActivity(), "組織リスト取得") {
                    @Override
                    public void onNext(DraviliaService.GetV2OrganizationsResponse getV2OrganizationsResponse) {
                        super.onNext(getV2OrganizationsResponse);
                        // A null or empty list shows the empty layout and skips showOrganizations,
                        // so any rows shown before stay in the hidden list.
                        if (getV2OrganizationsResponse.getOrganizations() == null
                                || getV2OrganizationsResponse.getOrganizations().size() == 0) {
                            listLayoutView.setVisibility(View.INVISIBLE);
                            noLayoutView.setVisibility(View.VISIBLE);
                        } else {
                            List<Organization> filteredOrganizations = filterManagerOrganizations(getV2OrganizationsResponse.getOrganizations());
                            // Organizations can exist with none of them manageable. That also
                            // shows the empty layout, but an empty adapter is still installed
                            // below.
                            if (filteredOrganizations.size() == 0) {
                                listLayoutView.setVisibility(View.INVISIBLE);
                                noLayoutView.setVisibility(View.VISIBLE);
                            } else {
                                listLayoutView.setVisibility(View.VISIBLE);
                                noLayoutView.setVisibility(View.INVISIBLE);
                            }
                            showOrganizations(filteredOrganizations);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After the base subscriber handles the error, the empty layout replaces
                        // the list.
                        super.onError(throwable);
                        listLayoutView.setVisibility(View.INVISIBLE);
                        noLayoutView.setVisibility(View.VISIBLE);
                    }
                });
        // Adding the subscription to the inherited collection leaves its lifetime to the base
        // fragment.
        subscriptions.add(subscription);
    }

    /**
     * Row holder whose name view is filled in by the generated ButterKnife binding when the holder
     * is constructed.
     */
    final static class OrganizationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.organization_name)
        TextView organizationName;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped row's view, its position and its organization.
     */
    public interface OnRecyclerListener {

        void onItemClick(View view, int position, Organization organization);
    }

    /**
     * Adapter that reads the list it was given directly and reports taps through the listener.
     */
    private class OrganizationListAdapter extends RecyclerView.Adapter<OrganizationViewHolder> {
        private final LayoutInflater inflater;
        private final List<Organization> organizations;
        private final OnRecyclerListener listener;

        OrganizationListAdapter(Context context, LayoutInflater inflater, List<Organization> organizations, OnRecyclerListener listener) {
            this.inflater = inflater;
            this.organizations = organizations;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(OrganizationViewHolder holder, int position) {
            final Organization organization = organizations.get(position);
            holder.organizationName.setText(organization.getName());
            // The click listener captures the position and organization at bind time and is
            // replaced on every bind, so a recycled row reports its current item.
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
            // A null list gives zero rows instead of throwing.
            return organizations == null ? 0 : organizations.size();
        }

        @Override
        public long getItemId(int position) {
            return organizations.get(position).getId();
        }

        @Override
        public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without being attached to the parent, because the RecyclerView
            // attaches them itself.
            return new OrganizationViewHolder(inflater.inflate(R.layout.list_item_organization, parent, false));
        }
    }
}
