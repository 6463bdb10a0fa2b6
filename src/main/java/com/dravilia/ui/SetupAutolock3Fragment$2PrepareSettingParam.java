package com.dravilia.ui;

import com.dravilia.data.model.EncryptedDraviliaStatus;
import com.dravilia.data.model.EncryptedData;

/**
 * Pairs the secure-channel data from the lock with the returned status. The fragment argument is
 * not stored.
 */
class SetupAutolock3Fragment$2PrepareSettingParam {
    final EncryptedData data;
    final EncryptedDraviliaStatus status;

    SetupAutolock3Fragment$2PrepareSettingParam(SetupAutolock3Fragment setupAutolock3Fragment, EncryptedData encryptedData, EncryptedDraviliaStatus encryptedDraviliaStatus) {
        this.data = encryptedData;
        this.status = encryptedDraviliaStatus;
    }
}
