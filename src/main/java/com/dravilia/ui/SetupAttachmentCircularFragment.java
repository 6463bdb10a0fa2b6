/*
 * Presents three mutually exclusive checkable buttons and a Next button for picking an
 * attachmentType, and reports each pick to the hosting Activity through Callback. The host both
 * stores and supplies the selection. onCreateView restores the checked button from
 * getAttachmentType3, onSelected pushes a new value with onAttachmentSelected, and onClickNext
 * reads it back before calling onAttachmentConfirmed. The callback lives from onAttach to onDetach
 * and the bound buttons from onCreateView to onDestroyView, so each use of callback is
 * null-checked.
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

public class SetupAttachmentCircularFragment extends Fragment {
    
    /**
     * UNKNOWN means nothing has been chosen yet: onCreateView checks no button for it and
     * onClickNext refuses to confirm it. TYPE1 to TYPE3 map one-to-one to button1 to button3.
     */
    public enum attachmentType {
        UNKNOWN,
        TYPE1,
        TYPE2,
        TYPE3,
    }
    
    /**
     * The hosting Activity must implement this, because onAttach casts to it directly. The
     * fragment keeps no selection of its own, so Next only confirms if getAttachmentType3 returns
     * what was last passed to onAttachmentSelected.
     */
    public interface Callback {
        attachmentType getAttachmentType3();
        void onAttachmentSelected(attachmentType type3);
        void onAttachmentConfirmed(SetupAttachmentCircularFragment setupAttachmentCircularFragment, attachmentType type3);
    }
    
    // Field binding
    private Unbinder unbinder;
    
    // BindView
    @BindView(R.id.circular_button_1) CheckableRelativeLayout button1;
    @BindView(R.id.circular_button_2) CheckableRelativeLayout button2;
    @BindView(R.id.circular_button_3) CheckableRelativeLayout button3;
    
    // Callback
    private Callback callback;
    
    // Custom Methods
    private void updateCheckedState(Checkable myButton, Checkable selectedButton) {
        myButton.setChecked(myButton == selectedButton);
    }
    
    // Factory method
    public static SetupAttachmentCircularFragment newInstance() {
        // The Bundle stays empty; this fragment reads no arguments.
        Bundle args = new Bundle();
        SetupAttachmentCircularFragment fragment = new SetupAttachmentCircularFragment();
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
        // Throws ClassCastException if the Activity does not implement Callback.
        callback = (Callback)context;
        context.setTitle(R.string.attachment_circular_title);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_attachment_circular, container, false);
        // Assigns button1 to button3 from the inflated view, so this must run before the switch
        // below touches them.
        unbinder = ButterKnife.bind(this, view);
        if (callback != null) {
            // Restores the visual choice when the view is recreated. For example, a host returning
            // TYPE2 gets button2 checked, while UNKNOWN matches no case and leaves all three
            // unchecked.
            switch (callback.getAttachmentType3()) {
                case TYPE1:
                    button1.setChecked(true);
                    break;
                case TYPE2:
                    button2.setChecked(true);
                    break;
                case TYPE3:
                    button3.setChecked(true);
                    break;
            }
        }
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the button fields and removes the click listeners; unbinding a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, the handlers below skip the host, so clicks after detach reach
        // nothing.
        callback = null;
    }
    
    // Action Listeners
    @OnClick(R.id.button_next)
    void onClickNext() {
        if (callback != null) {
            attachmentType type3 = callback.getAttachmentType3();
            // Nothing is selected yet, so the tap on Next is dropped silently.
            if (type3 == attachmentType.UNKNOWN) {
                return;
            }

            callback.onAttachmentConfirmed(this, type3);
        }
    }

    @OnClick({R.id.circular_button_1, R.id.circular_button_2, R.id.circular_button_3})
    void onSelected(CheckableRelativeLayout button) {
        // Example: tapping button3 sets button1 and button2 unchecked and button3 checked, then
        // reports TYPE3 below.
        updateCheckedState(button1, button);
        updateCheckedState(button2, button);
        updateCheckedState(button3, button);
        if (callback != null) {
            if (button == button1) {
                callback.onAttachmentSelected(attachmentType.TYPE1);
            } else if (button == button2) {
                callback.onAttachmentSelected(attachmentType.TYPE2);
            } else if (button == button3) {
                callback.onAttachmentSelected(attachmentType.TYPE3);
            }
        }
    }
}
