/*
 * Asks the user to confirm sharing through a chosen channel, with a yes/no dialog whose message
 * depends on the share type. The type travels through the arguments as an enum ordinal and is
 * decoded again in onCreateDialog. The caller's Yes listener is attached when the dialog is built.
 * This extends the platform android.app.DialogFragment, so it must be shown with the platform
 * fragment manager.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dravilia.R;
import com.dravilia.data.model.KeyShareType;

public class KeyShareDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener positiveListener = null;

    /**
     * Build share message.
     *
     * @param keyShareType the share type.
     * @return the message.
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    private String buildMessage(KeyShareType keyShareType) {
        final Resources resources = getActivity().getResources();
        // Any type other than LINE or FACEBOOK leaves the message empty.
        String message = "";
        if (keyShareType == KeyShareType.LINE) {
            final StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(R.string.dialog_share_line_title));
            sb.append("\n\n");
            sb.append(resources.getString(R.string.dialog_share_line_message));
            message = sb.toString();
        } else if (keyShareType == KeyShareType.FACEBOOK) {
            final StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(R.string.dialog_share_fb_title));
            sb.append("\n\n");
            sb.append(resources.getString(R.string.dialog_share_fb_message));
            message = sb.toString();
        }
        return message;
    }

    /**
     * Obtain a new instance.
     *
     * @param keyShareType the share type.
     * @return the instance.
     */
    public static KeyShareDialogFragment newInstance(KeyShareType keyShareType) {
        final Bundle args = new Bundle();
        final KeyShareDialogFragment fragment = new KeyShareDialogFragment();
        // Storing the ordinal ties the decoding in onCreateDialog to the declaration order of
        // KeyShareType. A null type throws here.
        args.putInt("key_share_type", keyShareType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Resources resources = getActivity().getResources();
        final Bundle args = getArguments();
        final KeyShareType keyShareType = KeyShareType.values()[args.getInt("key_share_type")];

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(buildMessage(keyShareType));
        builder.setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The listener is read when the dialog is built; if none was set, as after the framework
        // recreates the fragment, Yes only dismisses.
        builder.setPositiveButton(resources.getString(R.string.yes), positiveListener);
        return builder.create();
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

}
