/*
 * Shows a list of four invite channels with a Close button and maps a tapped row back to a channel
 * type. The caller supplies the item listener, which receives only the row index, and then calls
 * getInviteType with that index. Both the label array and the label-to-type map are filled in
 * onCreateDialog, so the lookup works only after the dialog has been created.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dravilia.R;

import java.util.HashMap;

public class InviteUserDialogFragment extends DialogFragment {
    public static InviteUserDialogFragment newInstance() {
        final InviteUserDialogFragment fragment = new InviteUserDialogFragment();
        return fragment;
    }

    private String[] items;
    /**
     * Read once, when onCreateDialog builds the list, so it must be set before the dialog is
     * created; a fragment rebuilt from saved state starts with null here.
     */
    private DialogInterface.OnClickListener itemClickListener = null;
    /**
     * Keyed by the localized label text, so two labels that render the same in a locale collapse
     * into one entry.
     */
    private HashMap<String, InviteType> typeByLabel = new HashMap<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        typeByLabel.put(getString(R.string.invite_line), InviteType.line);
        typeByLabel.put(getString(R.string.invite_facebook), InviteType.facebook);
        typeByLabel.put(getString(R.string.invite_contacts), InviteType.contacts);
        typeByLabel.put(getString(R.string.invite_phone_number), InviteType.phoneNumber);

        items = new String[]{
                getString(R.string.invite_line),
                getString(R.string.invite_facebook),
                getString(R.string.invite_contacts),
                getString(R.string.invite_phone_number)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, itemClickListener);
        builder.setNegativeButton(getString(R.string.invite_button_close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    public void setItemClickListener(DialogInterface.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Goes index to label to type; for example, position 2 gives the contacts label and so
     * InviteType.contacts. A label not in the map gives UNKNOWN, and an index outside 0 to 3
     * throws.
     */
    public InviteType getInviteType(int position) {
        InviteType result = InviteType.UNKNOWN;
        String key = items[position];
        if (typeByLabel.containsKey(key)) {
            result = typeByLabel.get(key);
        }
        return result;
    }

    public enum InviteType {
        UNKNOWN,
        line,
        facebook,
        contacts,
        phoneNumber
    }
}
