package com.dravilia.ui;

import android.widget.Toast;

import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Status;
import com.dravilia.data.model.Nfc;
import com.dravilia.data.model.NfcType;

/**
 * Registration subscriber that records the entry as a TAG with tagName. The inline subscriber in
 * registerNfc records a CARD with name.
 */
class SettingsNfcFragment$5 extends ErrorHandleSubscriber<DraviliaService.PostV2UsersNfcsResponse> {
    String name;
    SettingsNfcFragment fragment;

    /**
     * The constructor leaves name and fragment null, so both must be assigned before any callback
     * arrives.
     */
    protected SettingsNfcFragment$5() {
        super(null);
    }

    @Override
    public void onNext(DraviliaService.PostV2UsersNfcsResponse response) {
        super.onNext(response);
        Nfc nfc = new Nfc();
        nfc.setId(response.getNfcId());
        nfc.setNfcType(NfcType.TAG);
        nfc.setSerialId(name);
        fragment.robot.saveNfc(nfc);
        fragment.refreshNfcList();
        Toast.makeText(fragment.getContext(), "登録しました", Toast.LENGTH_SHORT).show();
        fragment.dismissNameDialog();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof DraviliaService.OrganizationFailedException) {
            Status status = ((DraviliaService.OrganizationFailedException)e).getStatus();
            Toast.makeText(fragment.getActivity(), status.joinMessages(), Toast.LENGTH_SHORT).show();
        } else {
            super.onError(e);
        }
    }
}
