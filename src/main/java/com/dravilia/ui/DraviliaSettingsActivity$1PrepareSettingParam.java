/*
 * Holds an activity together with one EncryptedData and one EncryptedDraviliaStatus as a single
 * value; the three final fields are set once by the constructor and never changed.
 */
package com.dravilia.ui;

import com.dravilia.data.model.EncryptedDraviliaStatus;
import com.dravilia.data.model.EncryptedData;

class DraviliaSettingsActivity$1PrepareSettingParam {
    final DraviliaSettingsActivity activity;
    final EncryptedData encryptedData;
    final EncryptedDraviliaStatus encryptedStatus;

    DraviliaSettingsActivity$1PrepareSettingParam(DraviliaSettingsActivity activity, EncryptedData encryptedData, EncryptedDraviliaStatus encryptedStatus) {
        this.activity = activity;
        this.encryptedData = encryptedData;
        this.encryptedStatus = encryptedStatus;
    }
}
