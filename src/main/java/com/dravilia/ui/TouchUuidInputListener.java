package com.dravilia.ui;

import androidx.fragment.app.DialogFragment;

class TouchUuidInputListener implements Dravilia2SettingsActivity.OnEnterTouchUuidListener {
    private final TouchUuidRegisterRunnable outer;

    TouchUuidInputListener(TouchUuidRegisterRunnable touchUuidRegisterRunnable) {
        this.outer = touchUuidRegisterRunnable;
    }

    @Override
    public void onEnterTouchUuid(boolean success, String unused) {
        if (success) {
            outer.owner.touchUuidView.setText(outer.touchUuid);
            outer.owner.infoItem.setTouchUuid(outer.touchUuid);
            DialogFragment fragment = (DialogFragment) outer.owner.S().a("dialog");
            if (fragment != null) {
                fragment.a();
            }
            outer.owner.setTouchUuidRegistered(true);
        }
    }
}
