/*
 * Receives the result of registering the touch UUID held by TouchUuidRegisterRunnable. On success
 * it shows the UUID, stores it in the owner's infoItem, closes the dialog tagged "dialog" and
 * saves the touch setting as enabled. A failed result changes nothing, and the string argument is
 * ignored.
 */
package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

class TouchUuidInputListener implements Dravilia2SettingsActivity.OnEnterTouchUuidListener {
    private final TouchUuidRegisterRunnable outer;

    TouchUuidInputListener(TouchUuidRegisterRunnable touchUuidRegisterRunnable) {
        this.outer = touchUuidRegisterRunnable;
    }

    @Override
    public void onResult(boolean success, String unused) {
        if (success) {
            outer.owner.touchUuidView.setText(outer.touchUuid);
            outer.owner.infoItem.setTouchUuid(outer.touchUuid);
            DialogFragment fragment = (DialogFragment) outer.owner.getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                fragment.dismiss();
            }
            // Saving comes last, after the view, infoItem and dialog have been updated.
            outer.owner.saveTouchSetting(true);
        }
    }
}
