/*
 * Shows one setup step with a single next button and passes its taps to the host activity. The
 * activity must implement Callback: onAttach casts it and sets the title, onCreateView inflates
 * the layout and binds the click handler through ButterKnife, and onDestroyView releases that
 * binding. onDetach drops the callback, so a tap after detaching reaches nothing.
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

public class SetupAttachmentSpacerMountFragment extends Fragment {
    
    public interface Callback {
        void onNextClicked(SetupAttachmentSpacerMountFragment setupAttachmentSpacerMountFragment);
    }
    
    // Field binding
    private Unbinder unbinder;
    
    // Callback
    private Callback callback;
    
    // Factory method
    public static SetupAttachmentSpacerMountFragment newInstance() {
        // The arguments Bundle is set but left empty; nothing in this class reads it.
        Bundle args = new Bundle();
        SetupAttachmentSpacerMountFragment fragment = new SetupAttachmentSpacerMountFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    // Fragment Lifecycle
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that does not implement Callback fails here with ClassCastException, before any
        // view exists.
        callback = (Callback)context;
        context.setTitle(R.string.attachment_spacer_mount_title);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_attachment_spacer_mount, container, false);
        // The Unbinder is kept because onDestroyView needs it to remove the listener the binding
        // puts on the next button.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding twice throws IllegalStateException, so this must run exactly once for each
        // onCreateView.
        unbinder.unbind();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
    
    // Action Listeners
    @OnClick(R.id.button_next)
    void onClickNext() {
        // The callback is null after onDetach; a late click is then dropped instead of throwing.
        if (callback != null) {
            callback.onNextClicked(this);
        }
    }
}
