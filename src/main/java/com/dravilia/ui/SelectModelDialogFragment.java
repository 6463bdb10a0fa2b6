/*
 * Shows a titled AlertDialog list of models and passes the tapped one to the host activity, which
 * must implement SelectModelDialogFragmentDelegate; the dialog then dismisses itself.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dravilia.R;
import com.dravilia.util.DraviliaUtils;

/**
 * Asks a buyer which model they bought. The host activity is the delegate.
 */
public class SelectModelDialogFragment extends DialogFragment {

    public interface SelectModelDialogFragmentDelegate {
        void onModelSelected(DraviliaUtils.Model model);
    }

    public static SelectModelDialogFragment newInstance() {
        return new SelectModelDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host is cast to the delegate only inside the click handler, so a host without the
        // interface opens the dialog fine and throws ClassCastException only on the first tap.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.signup_select_model_title)
                .setItems(R.array.select_model_items, new DialogInterface.OnClickListener() {
                    // Any index other than 1 maps to Dravilia, so an extra entry added to
                    // select_model_items would also report Dravilia.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is Dravilia, item 1 Dravilia Pro.
                        ((SelectModelDialogFragmentDelegate) getActivity()).onModelSelected(
                                which == 1 ? DraviliaUtils.Model.DraviliaPro : DraviliaUtils.Model.Dravilia);
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
