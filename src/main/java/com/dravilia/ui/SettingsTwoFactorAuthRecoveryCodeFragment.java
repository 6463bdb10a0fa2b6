/*
 * Screen that lists the user's two-factor recovery codes and lets them be regenerated. Each
 * onResume calls fetchRecoveryCodes, whose reply goes to showRecoveryCodes, which puts a new
 * adapter on the RecyclerView. Tapping a row hands that code to callback.copyRecoveryCode. The
 * regenerate button asks for confirmation before regenerateRecoveryCodes runs; that method shows a
 * toast and the new list. A failed fetch closes the activity, while a failed regeneration only
 * hides progress and reports the error.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;

/**
 * 設定画面 二段階認証リカバリーコード.
 */
public class SettingsTwoFactorAuthRecoveryCodeFragment extends SettingsTwoFactorAuthBaseFragment {

    /**
     * Gets its LinearLayoutManager in onCreateView, right after binding.
     */
    @BindView(R.id.list)
    RecyclerView listView;

    @Inject
    Robot robot;

    private Unbinder unbinder;

    private void fetchRecoveryCodes() {
        // Both outcomes of the request hide the progress shown here.
        showProgress();
        Subscription subscription = robot.getRecoveryCodes()
                .compose((Observable.Transformer<DraviliaService.GetRecoveryCodesResponse, DraviliaService.GetRecoveryCodesResponse>) observable ->
                        AppObservable.bindFragment(SettingsTwoFactorAuthRecoveryCodeFragment.this, observable))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.GetRecoveryCodesResponse>(getActivity(), "二段階認証リカバリーコードを取得") {
                    @Override
                    public void onNext(DraviliaService.GetRecoveryCodesResponse response) {
                        hideProgress();
                        // A null or empty list leaves whatever list is already shown in place.
                        if (response.getRecoveryCodes() != null && response.getRecoveryCodes().size() > 0) {
                            showRecoveryCodes(response.getRecoveryCodes());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        super.onError(e);
                        // Without codes the screen has nothing to show, so after the error is
                        // reported the hosting activity is closed.
                        getActivity().finish();
                    }
                });
        subscriptions.add(subscription);
    }

    private void regenerateRecoveryCodes() {
        showProgress();
        Subscription subscription = robot.postRecoveryCodes()
                .compose((Observable.Transformer<DraviliaService.PostRecoveryCodesResponse, DraviliaService.PostRecoveryCodesResponse>) observable ->
                        AppObservable.bindFragment(SettingsTwoFactorAuthRecoveryCodeFragment.this, observable))
                .subscribe(new ErrorHandleSubscriber<DraviliaService.PostRecoveryCodesResponse>(getActivity(), "二段階認証リカバリーコードを再作成") {
                    @Override
                    public void onNext(DraviliaService.PostRecoveryCodesResponse response) {
                        // Progress is hidden at once, but the toast and the new list are posted to
                        // handler and run later.
                        hideProgress();
                        // An empty reply produces neither the toast nor a new list.
                        if (response.getRecoveryCodes() != null && response.getRecoveryCodes().size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), getActivity()
                                            .getString(R.string.message_settings_two_factor_auth_regenerate_recovery_code), Toast.LENGTH_SHORT).show();
                                    showRecoveryCodes(response.getRecoveryCodes());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    public static SettingsTwoFactorAuthRecoveryCodeFragment newInstance() {
        Bundle args = new Bundle();
        SettingsTwoFactorAuthRecoveryCodeFragment fragment = new SettingsTwoFactorAuthRecoveryCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.button_regenerate_recovery_code)
    void onClickedButtonRegenerateRecoveryCode() {
        // The positive button starts regeneration, and the negative button only lets the dialog
        // close; the button labels reuse the logout dialog strings.
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage(R.string.message_settings_two_factor_auth_regenerate_recovery_code_desc)
                .setPositiveButton(R.string.settings_logout_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regenerateRecoveryCodes();
                    }
                })
                .setNegativeButton(R.string.settings_logout_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onResume, because the fetch made there uses robot.
        InjectionUtils.injectFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView
                = inflater.inflate(R.layout.fragment_settings_two_factor_auth_recovery_code, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // RecyclerView lays out no rows without a layout manager. This must follow bind, since
        // listView is null until then.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        return rootView;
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
            callback.showTitle(R.string.title_activity_two_factor_auth);
        }
        // Fetching here rather than in onCreate reloads the list each time the screen comes back
        // to the foreground.
        fetchRecoveryCodes();
    }

    private void showRecoveryCodes(List<String> recoveryCodes) {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then the list is left
        // untouched.
        if (activity == null) {
            return;
        }
        // A new adapter is built for each list and replaces the previous one rather than updating
        // it.
        RecoveryCodeListAdapter adapter = new RecoveryCodeListAdapter(activity, activity.getLayoutInflater(), recoveryCodes,
                new OnRecyclerListener() {
                    @Override
                    public void onItemClick(View view, int position, String recoveryCode) {
                        // Row taps are ignored while no callback is set.
                        if (callback != null) {
                            callback.copyRecoveryCode(recoveryCode);
                        }
                    }
                });
        listView.setAdapter(adapter);
    }

    /**
     * RecyclerViewのリストに使用するアダプタ.
     */
    private class RecoveryCodeListAdapter extends RecyclerView.Adapter<RecoveryCodeViewHolder> {
        private final LayoutInflater inflater;
        /**
         * Held as given, and getItemCount treats null as an empty list.
         */
        private final List<String> codes;
        private final OnRecyclerListener listener;

        RecoveryCodeListAdapter(Context context, LayoutInflater inflater, List<String> codes, OnRecyclerListener listener) {
            this.inflater = inflater;
            this.codes = codes;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecoveryCodeViewHolder holder, int position) {
            // position is captured here, so a click reports the position the row had when it was
            // bound.
            final String code = codes.get(position);
            holder.recoveryCode.setText(code);
            holder.recoveryCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, code);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows; for example, a list of ten codes gives ten rows.
            return codes == null ? 0 : codes.size();
        }

        @Override
        public RecoveryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new RecoveryCodeViewHolder(inflater.inflate(R.layout.list_item_recovery_code, parent, false));
        }
    }

    /**
     * ViewHolder for RecoveryCodeListAdapter.
     */
    static final class RecoveryCodeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recovery_code)
        TextView recoveryCode;

        public RecoveryCodeViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills recoveryCode through the generated ViewBinding, so
            // the field is ready before onBindViewHolder sets its text.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * リストのクリックリスナー.
     */
    public interface OnRecyclerListener {
        /**
         * Receives the tapped view, the position it had when bound, and its recovery code.
         */
        void onItemClick(View view, int position, String code);
    }
}
