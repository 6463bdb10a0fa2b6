/*
 * Runs a multi-step attachment setup wizard inside one fragment container, starting at the
 * circular step and moving forward by replacing the container's fragment. Each step fragment
 * reports its current choice through an onAttachmentSelected overload, which the activity stores
 * per step and returns through the matching getter. Confirming a choice or pressing next calls
 * onAttachmentConfirmed or onNextClicked, and these choose the next step. Forward moves go onto
 * the back stack, so back returns to the previous step. The wizard ends with RESULT_OK when the
 * spacer step is confirmed with TYPE2 or when next is clicked on the spacer mount step.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;

import rx.subscriptions.CompositeSubscription;

public class ActivitySetupAttachment extends BaseActionBarActivity implements SetupAttachmentCircularFragment.Callback,
    SetupAttachmentCircularMountFragment.Callback,
    SetupAttachmentCrescentFragment.Callback,
    SetupAttachmentCrescentMountFragment.Callback,
    SetupAttachmentSpacerFragment.Callback,
    SetupAttachmentSpacerMountFragment.Callback {

    /**
     * Latest choice made on the circular step. It starts as UNKNOWN and is kept only in memory,
     * because onSaveInstanceState does not write it, so a recreated activity starts again from
     * UNKNOWN.
     */
    private SetupAttachmentCircularFragment.attachmentType circularAttachmentType = SetupAttachmentCircularFragment.attachmentType
        .UNKNOWN;

    private SetupAttachmentCrescentFragment.attachmentType crescentAttachmentType = SetupAttachmentCrescentFragment.attachmentType
        .UNKNOWN;

    private SetupAttachmentSpacerFragment.attachmentType spacerAttachmentType = SetupAttachmentSpacerFragment.attachmentType
        .UNKNOWN;

    public static Intent createIntent(Context context) {
        return new Intent(context, ActivitySetupAttachment.class);
    }

    /**
     * Replaces without adding to the back stack, which suits the first step: nothing is left
     * underneath it to pop back to.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "content");
        transaction.commit();
    }

    /**
     * Cleared in onDestroy, so any subscription added to it ends no later than the activity.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectContext(this);

        setContentView(R.layout.activity_setup_attachment);
        ButterKnife.bind(this);

        // After recreation the fragment manager restores the current step and its back stack, and
        // adding the first step again would replace that restored step.
        if (savedInstanceState == null) {
            showFragment(SetupAttachmentCircularFragment.newInstance());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Answers the spacer step's Callback. The crescent and circular steps read their own choices
     * through getAttachmentType2 and getAttachmentType3, because each step stores its choice in a
     * separate field.
     */
    @Override
    public SetupAttachmentSpacerFragment.attachmentType getAttachmentType() {
        return spacerAttachmentType;
    }

    /**
     * Same "content" tag as showFragment, so the current step can always be found under one tag.
     * addToBackStack lets back undo this move.
     */
    private void pushFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "content");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onNextClicked(SetupAttachmentCircularMountFragment fragment) {
        pushFragment(SetupAttachmentCrescentFragment.newInstance());
    }

    @Override
    public SetupAttachmentCircularFragment.attachmentType getAttachmentType3() {
        return circularAttachmentType;
    }

    @Override
    public void onAttachmentConfirmed(SetupAttachmentCircularFragment fragment, SetupAttachmentCircularFragment.attachmentType attachmentType) {

        Fragment nextFragment = null;
        // TYPE1 skips the circular mount step and goes straight to crescent. TYPE2 and TYPE3 both
        // go to the circular mount step, whose next then leads to crescent. UNKNOWN or any other
        // value leaves nextFragment null, so the user stays on this step.
        switch (attachmentType) {
        case TYPE1:
            nextFragment = SetupAttachmentCrescentFragment.newInstance();
            break;
        case TYPE2:
            nextFragment = SetupAttachmentCircularMountFragment.newInstance();
            break;
        case TYPE3:
            nextFragment = SetupAttachmentCircularMountFragment.newInstance();
            break;
        default:
            break;
        }

        if (nextFragment != null) {
            pushFragment(nextFragment);
        }

    }

    @Override
    public SetupAttachmentCrescentFragment.attachmentType getAttachmentType2() {
        return crescentAttachmentType;
    }

    @Override
    public void onAttachmentConfirmed(SetupAttachmentCrescentFragment fragment, SetupAttachmentCrescentFragment.attachmentType attachmentType) {
        Fragment nextFragment = null;
        // TYPE1 goes straight to the spacer step. TYPE2 first shows the crescent mount step, whose
        // next then leads to spacer. Any other value causes no transition.
        switch (attachmentType) {
        case TYPE1:
            nextFragment = SetupAttachmentSpacerFragment.newInstance();
            break;
        case TYPE2:
            nextFragment = SetupAttachmentCrescentMountFragment.newInstance();
            break;
        default:
            break;
        }

        if (nextFragment != null) {
            pushFragment(nextFragment);
        }
    }

    @Override
    public void onNextClicked(SetupAttachmentCrescentMountFragment fragment) {
        pushFragment(SetupAttachmentSpacerFragment.newInstance());

    }

    @Override
    public void onAttachmentConfirmed(SetupAttachmentSpacerFragment fragment, SetupAttachmentSpacerFragment.attachmentType attachmentType) {
        Fragment nextFragment = null;
        // TYPE1 adds the spacer mount step, whose next finishes the wizard. TYPE2 finishes at once
        // with RESULT_OK and pushes nothing, because nextFragment stays null. Other values do
        // nothing.
        switch (attachmentType) {
        case TYPE1:
            nextFragment = SetupAttachmentSpacerMountFragment.newInstance();
            break;
        case TYPE2:
            setResult(RESULT_OK);
            finish();
            break;
        default:
            break;
        }

        if (nextFragment != null) {
            pushFragment(nextFragment);
        }

    }

    @Override
    public void onNextClicked(SetupAttachmentSpacerMountFragment fragment) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The three overloads are told apart by the enum type of their argument. Each keeps only the
     * latest choice, overwriting the earlier one.
     */
    @Override
    public void onAttachmentSelected(SetupAttachmentCircularFragment.attachmentType attachmentType) {
        this.circularAttachmentType = attachmentType;

    }

    @Override
    public void onAttachmentSelected(SetupAttachmentCrescentFragment.attachmentType attachmentType) {
        this.crescentAttachmentType = attachmentType;

    }

    @Override
    public void onAttachmentSelected(SetupAttachmentSpacerFragment.attachmentType attachmentType) {
        this.spacerAttachmentType = attachmentType;

    }

}
