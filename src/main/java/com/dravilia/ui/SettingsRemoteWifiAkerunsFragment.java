/*
 * Shows the Dravilia list for the organization passed in its arguments and reports a tapped row to
 * the host activity. Each onResume asks Robot for that organization's Akeruns and keeps only rows
 * whose device model passes a DraviliaUtils name check. It then fills the RecyclerView through
 * DraviliaListAdapter or shows the empty layout. The request subscription lives in the base
 * class's CompositeSubscription, which the base onStop clears, and onStop here also cancels row
 * image loads tagged with this class. Row taps go from the adapter through OnRecyclerListener to
 * callback.onDraviliaSelected.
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

public class SettingsRemoteWifiAkerunsFragment extends SettingsRemoteWifiBaseFragment {

    private Unbinder unbinder;

    @Inject
    Robot robot;

    @BindView(R.id.list)
    RecyclerView listView;
    @BindView(R.id.list_layout)
    View listLayoutView;
    @BindView(R.id.no_layout)
    View noLayoutView;

    /**
     * Read from the "organization" argument in onCreate, where newInstance puts it; a fragment
     * built without arguments fails in onCreate because getArguments returns null.
     */
    private Organization organization;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens here, before onResume reaches loadAkeruns, which uses robot.
        InjectionUtils.injectFragment(this);

        final Bundle args = getArguments();
        organization = args.getParcelable("organization");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_settings_remote_wifi_akeruns, container, false);

        // The returned Unbinder is kept so that onDestroyView can clear these view fields.
        unbinder = ButterKnife.bind(this, fragmentView);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both layouts stay hidden until the first response or error picks one of them.
        listLayoutView.setVisibility(View.INVISIBLE);
        noLayoutView.setVisibility(View.INVISIBLE);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets listView and both layouts to null; the next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (callback != null) {
            callback.showTitle(R.string.settings_remote_wifi_dravilia_select_title);
        }

        // Runs on every resume, so each return to this fragment issues a new request.
        loadAkerunsIfAttached();
    }

    private void loadAkerunsIfAttached() {

        if (getActivity() == null) return;

        loadAkeruns();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every Picasso request tagged in onBindViewHolder, so images still loading for
        // rows stop once the fragment stops.
        Picasso.with(getActivity()).cancelTag(SettingsRemoteWifiAkerunsFragment.class);
    }

    private void showDraviliaList(List<OrganizationDravilia> akeruns) {

        final Activity activity = getActivity();
        if (activity == null) return;

        final LayoutInflater inflater = activity.getLayoutInflater();

        // A new adapter is built for each response, which replaces the whole list rather than
        // updating it.
        final DraviliaListAdapter adapter = new DraviliaListAdapter(activity, inflater, akeruns, new OnRecyclerListener() {
            @Override
            public void onItemClicked(View view, int position, OrganizationDravilia dravilia) {
                if (callback != null) {
                    // The organization from the arguments is passed along with the tapped row.
                    callback.onDraviliaSelected(organization, dravilia);
                }
            }
        });

        listView.setAdapter(adapter);
    }

    public static SettingsRemoteWifiAkerunsFragment newInstance(Organization organization) {

        Bundle args = new Bundle();
        args.putParcelable("organization", organization);

        SettingsRemoteWifiAkerunsFragment fragment = new SettingsRemoteWifiAkerunsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void loadAkeruns() {

        // organization must be non-null here, because its id selects whose Akeruns are fetched.
        Subscription subscription = robot.getV2OrganizationAkeruns(organization.getId())
                .compose(new Observable.Transformer<DraviliaService.GetV2OrganizationAkerunsResponse, DraviliaService.GetV2OrganizationAkerunsResponse>() {
                    @Override
                    public Observable<DraviliaService.GetV2OrganizationAkerunsResponse> call(Observable<DraviliaService.GetV2OrganizationAkerunsResponse> requestObservable) {
                        return AppObservable.bindFragment(SettingsRemoteWifiAkerunsFragment.this, requestObservable);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetV2OrganizationAkerunsResponse>(getActivity()) {

                    @Override
                    public void onNext(DraviliaService.GetV2OrganizationAkerunsResponse response) {
                        super.onNext(response);

                        // Null, empty, and a response that filterAkeruns reduces to nothing all
                        // show the empty layout.
                        List<OrganizationDravilia> akeruns = response.getAkeruns() == null ? null : filterAkeruns(response.getAkeruns());
                        // Example: of three rows where only one passes the name checks, a one-item
                        // list is shown in listLayoutView.
                        if (akeruns == null || akeruns.size() == 0) {
                            listLayoutView.setVisibility(View.INVISIBLE);
                            noLayoutView.setVisibility(View.VISIBLE);
                        } else {
                            listLayoutView.setVisibility(View.VISIBLE);
                            noLayoutView.setVisibility(View.INVISIBLE);

                            showDraviliaList(akeruns);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request shows the same empty layout as a response with no rows.
                        listLayoutView.setVisibility(View.INVISIBLE);
                        noLayoutView.setVisibility(View.VISIBLE);
                    }
                });

        subscriptions.add(subscription);
    }

    // Keeps only the device models that support remote Wi-Fi settings
    private List<OrganizationDravilia> filterAkeruns(List<OrganizationDravilia> akeruns) {
        // Builds a new list, so the response's own list is left unchanged; the rows keep the
        // response's order.
        List<OrganizationDravilia> collectedAkeruns = new ArrayList<>();

        for (OrganizationDravilia dravilia : akeruns) {
            // Either name check admits a row. Only the Pro check gates the next step, so a plain
            // Dravilia row is listed but the activity answers "not supported" unless its Tsunagun
            // version is Pro-named.
            if (DraviliaUtils.isDraviliaName(dravilia.getDeviceModel()) || DraviliaUtils.isDraviliaProName(dravilia.getDeviceModel())) {
                collectedAkeruns.add(dravilia);
            }
        }

        // Never null: an input in which no row passes gives back an empty list.
        return collectedAkeruns;
    }

    /**
     * The one hook that carries a row tap out of the adapter; the fragment implements it to
     * forward the tap to the callback.
     */
    public interface OnRecyclerListener {
        void onItemClicked(View view, int position, OrganizationDravilia dravilia);
    }

    /**
     * Binds each OrganizationDravilia to a row: the name as text, the image through Picasso, and a
     * click that passes the row's data to the listener.
     */
    public static final class DraviliaListAdapter extends RecyclerView.Adapter<OrganizationDraviliaViewHolder> {

        private final LayoutInflater inflater;
        private final List<OrganizationDravilia> akeruns;
        private final OnRecyclerListener listener;

        DraviliaListAdapter(Context context, LayoutInflater inflater, List<OrganizationDravilia> akeruns, OnRecyclerListener listener) {
            this.inflater = inflater;
            this.akeruns = akeruns;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(final OrganizationDraviliaViewHolder holder, int position) {
            final OrganizationDravilia dravilia = akeruns.get(position);

            OrganizationProperty property = dravilia.getProperty();

            // Every Dravilia must have a non-null property, or binding throws.
            holder.name.setText(property.getName());

            RequestCreator requestCreator = Picasso.with(holder.image.getContext()).load(property.getImageUrl());
            requestCreator.placeholder(null);
            requestCreator.tag(SettingsRemoteWifiAkerunsFragment.class);
            requestCreator.into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                    // The gradation overlay is hidden once the image loads and shown only when
                    // loading fails.
                    holder.gradation.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {
                    holder.gradation.setVisibility(View.VISIBLE);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position and dravilia are the values captured when this row was last
                        // bound.
                        listener.onItemClicked(v, position, dravilia);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return akeruns == null ? 0 : akeruns.size();
        }

        @Override
        public long getItemId(int i) {
            return akeruns.get(i).getId();
        }

        @Override
        public OrganizationDraviliaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates against the parent for its layout params but does not attach, because
            // RecyclerView adds the view itself.
            return new OrganizationDraviliaViewHolder(inflater.inflate(R.layout.list_item_organization_dravilia, viewGroup, false));
        }
    }

    static final class OrganizationDraviliaViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.gradation)
        View gradation;
        @BindView(R.id.name)
        TextView name;

        public OrganizationDraviliaViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means every holder has image, gradation and name set
            // before onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);

        }
    }
}
