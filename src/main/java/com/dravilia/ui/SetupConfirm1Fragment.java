/*
 * Shows the first confirmation step of setup and reports a tap on the next button to the hosting
 * activity through Callback. onAttach takes the activity as Callback and sets the title, and
 * onDetach clears it, so clicks after detach are dropped. onCreateView binds the views with
 * ButterKnife and onDestroyView unbinds them, so each view creation is matched by exactly one
 * teardown.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.R;

public class SetupConfirm1Fragment extends Fragment {

    public interface Callback {
        void onNext(SetupConfirm1Fragment fragment, int lockId);
    }

    private Unbinder unbinder;
    private Callback callback;

    /**
     * The argument bundle is empty; the fragment takes no parameters.
     */
    public static SetupConfirm1Fragment newInstance() {
        Bundle args = new Bundle();
        SetupConfirm1Fragment fragment = new SetupConfirm1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement Callback.
        this.callback = (Callback) activity;
        activity.setTitle(R.string.confirm1_title);
    }

    @OnClick(R.id.button_next)
    void onClickNext() {
        // lockId is always 0 from this step.
        if (callback != null) callback.onNext(this, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_confirm1, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onCreateView, and a second unbind throws.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }
}
