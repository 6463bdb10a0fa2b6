/*
 * Offers two mutually exclusive checkable buttons and a Next button for choosing an
 * attachmentType, with the hosting Activity holding the choice through Callback. onCreateView
 * checks the button matching getAttachmentType2, onSelected checks the tapped button and reports
 * it with onAttachmentSelected, and onClickNext confirms whatever the host returns unless it is
 * UNKNOWN. callback exists only between onAttach and onDetach and the buttons only between
 * onCreateView and onDestroyView, so every callback use is null-checked.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.R;
import com.dravilia.ui.widget.CheckableRelativeLayout;

public class SetupAttachmentCrescentFragment extends Fragment {
    
    /**
     * UNKNOWN stands for no choice: it leaves both buttons unchecked and blocks confirmation.
     * TYPE1 and TYPE2 correspond to button1 and button2.
     */
    public enum attachmentType {
        UNKNOWN,
        TYPE1,
        TYPE2,
    }
    
    /**
     * onAttach casts the Activity to this type. Because the fragment stores no selection,
     * getAttachmentType2 must report the last value given to onAttachmentSelected, or Next stays
     * inert.
     */
    public interface Callback {
        attachmentType getAttachmentType2();
        void onAttachmentSelected(attachmentType type2);
        void onAttachmentConfirmed(SetupAttachmentCrescentFragment setupAttachmentCrescentFragment, attachmentType type2);
    }
    
    // Field binding
    private Unbinder unbinder;
    
    // BindView
    @BindView(R.id.crescent_button_1) CheckableRelativeLayout button1;
    @BindView(R.id.crescent_button_2) CheckableRelativeLayout button2;
    
    // Callback
    private Callback callback;
    
    // Custom Methods
    private void updateCheckedState(Checkable myButton, Checkable selectedButton) {
        // True only when myButton is the same object as selectedButton, so applying this to both
        // buttons leaves exactly the clicked one checked.
        myButton.setChecked(myButton == selectedButton);
    }
    
    // Factory method
    public static SetupAttachmentCrescentFragment newInstance() {
        // No arguments are put in; the Bundle is empty.
        Bundle args = new Bundle();
        SetupAttachmentCrescentFragment fragment = new SetupAttachmentCrescentFragment();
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
        // Fails with ClassCastException when the Activity lacks Callback.
        callback = (Callback)context;
        context.setTitle(R.string.attachment_crescent_title);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_attachment_crescent, container, false);
        // Must precede the switch, which reads button1 and button2 that this call assigns.
        unbinder = ButterKnife.bind(this, view);
        if (callback != null) {
            // Example: a host returning TYPE1 gets button1 checked on recreation; UNKNOWN hits no
            // case, so nothing is checked.
            switch (callback.getAttachmentType2()) {
                case TYPE1:
                    button1.setChecked(true);
                    break;
                case TYPE2:
                    button2.setChecked(true);
                    break;
            }
        }
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears button1, button2 and the listeners; a repeated unbind throws
        // IllegalStateException.
        unbinder.unbind();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Makes the click handlers skip the host once the fragment is detached.
        callback = null;
    }
    
    // Action Listeners
    @OnClick(R.id.button_next)
    void onClickNext() {
        if (callback != null) {
            attachmentType type2 = callback.getAttachmentType2();
            // No choice has been made, so Next does nothing.
            if (type2 == attachmentType.UNKNOWN) {
                return;
            }

            callback.onAttachmentConfirmed(this, type2);
        }
    }

    @OnClick({R.id.crescent_button_1, R.id.crescent_button_2})
    void onSelected(CheckableRelativeLayout button) {
        // Example: tapping button2 unchecks button1, checks button2 and then reports TYPE2.
        updateCheckedState(button1, button);
        updateCheckedState(button2, button);
        if (callback != null) {
            if (button == button1) {
                callback.onAttachmentSelected(attachmentType.TYPE1);
            } else if (button == button2) {
                callback.onAttachmentSelected(attachmentType.TYPE2);
            }
        }
    }
}
