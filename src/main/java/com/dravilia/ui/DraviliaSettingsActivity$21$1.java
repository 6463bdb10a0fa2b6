package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Applies an entered touch UUID only when putTouchUuid reports success.
 */
class DraviliaSettingsActivity$21$1 implements DraviliaSettingsActivity.OnEnterTouchUuidListener {
    final DraviliaSettingsActivity$21 this$0;

    DraviliaSettingsActivity$21$1(DraviliaSettingsActivity$21 this$1) {
        this.this$0 = this$1;
    }

    @Override
    public void onTouchUuidResult(boolean result, String uuid) {
        // On a false result nothing changes: the label, draviliaInfo and the dialog all stay as they
        // were.
        if (result) {
            this.this$0.activity.touchUuidView.setText(this.this$0.val$name);
            // The label and draviliaInfo take the same value, so the screen matches the stored info.
            this.this$0.activity.draviliaInfo.setTouchUuid(this.this$0.val$name);
            DialogFragment fragment = (DialogFragment) this.this$0.activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                fragment.dismiss();
            }
            this.this$0.activity.reloadAndShowResult(true);
        }
    }
}
