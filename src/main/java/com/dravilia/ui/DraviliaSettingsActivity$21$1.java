package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Applies an entered touch UUID only when putTouchUuid reports success.
 */
class DraviliaSettingsActivity$21$1 implements DraviliaSettingsActivity.OnEnterTouchUuidListener {
    final DraviliaSettingsActivity$21 outer;

    DraviliaSettingsActivity$21$1(DraviliaSettingsActivity$21 outer) {
        this.outer = outer;
    }

    @Override
    public void onTouchUuidResult(boolean result, String uuid) {
        // On a false result nothing changes: the label, draviliaInfo and the dialog all stay as they
        // were.
        if (result) {
            this.outer.activity.touchUuidView.setText(this.outer.touchUuid);
            // The label and draviliaInfo take the same value, so the screen matches the stored info.
            this.outer.activity.draviliaInfo.setTouchUuid(this.outer.touchUuid);
            DialogFragment fragment = (DialogFragment) this.outer.activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                fragment.dismiss();
            }
            this.outer.activity.reloadAndShowResult(true);
        }
    }
}
