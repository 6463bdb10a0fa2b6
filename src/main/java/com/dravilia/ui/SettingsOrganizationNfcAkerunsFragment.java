/*
 * Second step of the flow: lists the organization's dravilia devices and reports the tapped one to
 * the host callback. The organization arrives through fragment arguments and is read in onCreate.
 * Injection supplies robot there too. Every onResume sets the screen title and fetches the
 * organization's devices again through robot. The response is narrowed to pro and receiver models.
 * Then either the list or the empty layout is shown, and a new adapter is built. Image loads in
 * rows are tagged with this class so onStop can cancel them together.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dravilia.data.model.OrganizationProperty;
import com.dravilia.util.DraviliaUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;

public class SettingsOrganizationNfcAkerunsFragment extends SettingsOrganizationNfcBaseFragment {
    /**
     * The organization is stored as a parcelable argument. Fragment arguments are restored with
     * the fragment, so onCreate can read it after recreation as well.
     */
    public static SettingsOrganizationNfcAkerunsFragment newInstance(Organization organization) {
        final Bundle args = new Bundle();
        args.putParcelable("organization", organization);
        final SettingsOrganizationNfcAkerunsFragment fragment = new SettingsOrganizationNfcAkerunsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are valid only between
     * those calls.
     */
    private Unbinder unbinder;
    private Organization organization;
    @Inject Robot robot;
    @BindView(R.id.list) RecyclerView listView;
    @BindView(R.id.list_layout) View listLayoutView;
    @BindView(R.id.no_layout) View noLayoutView;

    /**
     * Returns a new list and keeps the source order. For example, three devices where only the
     * first and last have pro or receiver model names give a two-element list. An empty source
     * gives an empty list.
     */
    private List<OrganizationDravilia> filterAkeruns(List<OrganizationDravilia> sourceAkeruns) {
        List<OrganizationDravilia> akeruns = new ArrayList<>();

        for(OrganizationDravilia dravilia : sourceAkeruns) {
            String modelName = dravilia.getDeviceModel();
            if(DraviliaUtils.isDraviliaProName(modelName) ||
                DraviliaUtils.isDraviliaReceiverName(modelName)) akeruns.add(dravilia);
        }

        return akeruns;
    }

    private void loadAkeruns() {
        // The request is keyed by the organization id from the arguments, so onCreate must have
        // run first.
        final Subscription subscription = this.robot.getV2OrganizationAkeruns(this.organization.getId())
                .compose(new Observable.Transformer<DraviliaService.GetV2OrganizationAkerunsResponse, DraviliaService.GetV2OrganizationAkerunsResponse>() {
                    @Override
                    public Observable<DraviliaService.GetV2OrganizationAkerunsResponse> call(Observable<DraviliaService.GetV2OrganizationAkerunsResponse> observable) {
                        // AppObservable.bindFragment ties the stream to this fragment and delivers
                        // its notifications on the main thread, where the view updates below must
                        // run.
                        return AppObservable.bindFragment(SettingsOrganizationNfcAkerunsFragment.this, observable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2OrganizationAkerunsResponse>(getActivity(), "Akerunリスト取得") {
                    @Override
                    public void onNext(final DraviliaService.GetV2OrganizationAkerunsResponse response) {
                        // The base subscriber sees every response before the layouts are updated.
                        super.onNext(response);

                        // The emptiness check runs after filtering. If every dravilia is another
                        // model, noLayoutView is shown.
                        final List<OrganizationDravilia> akeruns = response.getAkeruns() == null ? null : filterAkeruns(response.getAkeruns());
                        // A null device list from the server is treated like an empty one.
                        if(akeruns == null || akeruns.size() == 0) {
                            listLayoutView.setVisibility(View.INVISIBLE);
                            noLayoutView.setVisibility(View.VISIBLE);
                            return;
                        }

                        listLayoutView.setVisibility(View.VISIBLE);
                        noLayoutView.setVisibility(View.INVISIBLE);
                        showDraviliaList(akeruns);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, the empty layout replaces the list, so a
                        // failed load looks the same as having no devices.
                        super.onError(e);

                        listLayoutView.setVisibility(View.INVISIBLE);
                        noLayoutView.setVisibility(View.VISIBLE);
                    }
                });
        // The subscription is kept in the inherited subscriptions collection instead of being
        // discarded.
        this.subscriptions.add(subscription);
    }

    private void loadAkerunsIfAttached() {
        // The subscriber is built with getActivity(), so loading is skipped when the fragment has
        // no activity.
        if (getActivity() == null) {
            return;
        }

        this.loadAkeruns();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onResume, which calls loadAkeruns and dereferences robot.
        InjectionUtils.injectFragment(this);

        Bundle args = getArguments();
        // The lint suppression covers getArguments() possibly being null. newInstance always sets
        // the arguments.
        this.organization = args.getParcelable("organization");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings_organization_nfc_akeruns, container, false);

        this.unbinder = ButterKnife.bind(this, view);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both layouts start hidden, so nothing shows until the first response or error picks one.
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

        // Nulls the bound views. Anything touching them afterwards sees null.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(this.callback != null) {
            // The title is set on every resume, so it is correct again when Back returns here from
            // the next step.
            this.callback.showTitle(R.string.settings_organization_nfc_keys_title);
        }

        // Devices are fetched again on every resume, including when the user comes back from the
        // next step.
        this.loadAkerunsIfAttached();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel Picasso request
        Picasso.with(getActivity()).cancelTag(SettingsOrganizationNfcAkerunsFragment.class);
    }

    /**
     * Builds a fresh adapter for each response. A tap passes the organization and the tapped
     * dravilia to the host, if a callback is set.
     */
    private void showDraviliaList(List<OrganizationDravilia> akeruns) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final DraviliaListAdapter adapter = new DraviliaListAdapter(activity, activity.getLayoutInflater(), akeruns, new OnRecyclerListener() {
            @Override
            public void onItemClick(View view, int index, OrganizationDravilia dravilia) {
                if(callback != null) {
                    callback.onDraviliaSelected(organization, dravilia);
                }
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Adapter for the filtered dravilia list. Item ids come from the dravilia ids.
     */
    public final static class DraviliaListAdapter extends RecyclerView.Adapter<OrganizationDraviliaViewHolder> {
        private final LayoutInflater inflater;
        private final OnRecyclerListener listener;
        private final List<OrganizationDravilia> akeruns;

        @Override
        public long getItemId(int pos) {
            // The row id is the dravilia's own id, not its list position.
            return this.akeruns.get(pos).getId();
        }

        DraviliaListAdapter(final Context context, final LayoutInflater inflater, final List<OrganizationDravilia> akeruns, final OnRecyclerListener listener) {
            this.inflater = inflater;
            this.akeruns = akeruns;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of failing.
            return akeruns == null ? 0 : akeruns.size();
        }

        @Override
        public void onBindViewHolder(final OrganizationDraviliaViewHolder holder, final int position) {
            final OrganizationDravilia dravilia = akeruns.get(position);
            // Each dravilia is expected to carry a property. Both its name and image URL are read
            // from it.
            final OrganizationProperty property = dravilia.getProperty();

            holder.name.setText(property.getName());

            final RequestCreator requestCreator = Picasso.with(holder.image.getContext()).load(property.getImageUrl());
            requestCreator.placeholder(null);

            // Tag the request so that it can be cancelled in onStop.
            requestCreator.tag(SettingsOrganizationNfcAkerunsFragment.class);
            // Rows are recycled, so both outcomes set the overlay explicitly. A loaded image hides
            // the gradation and a failed load shows it. Without the success branch, a recycled row
            // could keep the overlay left by an earlier failure.
            requestCreator.into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                    holder.gradation.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {
                    holder.gradation.setVisibility(View.VISIBLE);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        // position and dravilia are captured at bind time and re-captured whenever
                        // the row is rebound.
                        listener.onItemClick(view, position, dravilia);
                    }
                }
            });
        }

        @Override
        public OrganizationDraviliaViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
            return new OrganizationDraviliaViewHolder(this.inflater.inflate(R.layout.list_item_organization_dravilia, parent, false));
        }
    }

    /**
     * Holds the image, gradation overlay and name views of one dravilia row.
     */
    static final class OrganizationDraviliaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image) ImageView image;
        @BindView(R.id.gradation) View gradation;
        @BindView(R.id.name) TextView name;

        /**
         * Binding in the constructor fills the three fields before onBindViewHolder reads them.
         */
        public OrganizationDraviliaViewHolder(final View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Reports a row tap along with the row's index and dravilia.
     */
    public interface OnRecyclerListener {
        /**
         * index is the adapter position captured when the row was bound.
         */
        void onItemClick(View view, int index, OrganizationDravilia dravilia);
    }
}
