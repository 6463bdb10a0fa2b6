/*
 * Shows a one-button alert that confirms a shared key. newInstance stores the key name in the
 * arguments, and onCreateDialog reads it back to build the message from the key name, a title
 * string, a blank line and the body string. setNegativeListener must be called before the dialog
 * is created, because the listener is read only when the OK button is built and is not kept in the
 * arguments.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dravilia.R;

public class ConfirmRequestKeyDialogFragment extends DialogFragment {

  /**
   * Stays null in a fragment the system recreates, since nothing restores it.
   */
  private DialogInterface.OnClickListener negativeListener = null;

  public static ConfirmRequestKeyDialogFragment newInstance(String keyName) {
    final Bundle args = new Bundle();
    final ConfirmRequestKeyDialogFragment fragment = new ConfirmRequestKeyDialogFragment();

    args.putString("key_share_confirm", keyName);
    fragment.setArguments(args);

    return fragment;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    Bundle bundle = getArguments();
    String keyName = bundle.getString("key_share_confirm");

    Resources res = activity.getResources();
    String title = keyName + res.getString(R.string.dialog_share_key_confirmed_title) + "\n\n";
    String message = res.getString(R.string.dialog_share_key_confirmed_message);
    message = title + message;

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    builder.setMessage(message);

    builder.setNegativeButton(res.getString(R.string.ok), negativeListener);

    return builder.create();
  }

  public void setNegativeListener(DialogInterface.OnClickListener listener) {
    this.negativeListener = listener;
  }
}
