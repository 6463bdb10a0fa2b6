/*
 * Base for edit dialogs: subclasses supply the title, content view and result intent, and
 * onCreateDialog wraps them in an AlertDialog that asks to show the soft keyboard. finishEdit,
 * wired to the ok view by the generated binding, passes the result intent to the target fragment's
 * onActivityResult with the target request code and RESULT_OK.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.dravilia.R;

/**
 * 編集ダイアログの基底となるもの
 */
public abstract class EditDialogFragment extends DialogFragment {

  @NonNull
  protected abstract View createView(final Bundle savedInstanceState);

  protected abstract String createTitle(Bundle savedInstanceState);

  protected abstract Intent createResultIntent();

  protected EditDialogFragment() {
    super();
  }

  @OnClick(R.id.ok)
  @Nullable
  void finishEdit() {
    final Fragment targetFragment = getTargetFragment();
    // Nothing is delivered when no target fragment is set or the subclass returns a null intent.
    if (targetFragment == null) return;

    final Intent intent = createResultIntent();
    if (intent == null) return;
    targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final FragmentActivity activity = getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    final String title = createTitle(savedInstanceState);
    // A null title leaves the dialog without one.
    if (title != null) {
      builder.setTitle(title);
    }
    final View view = createView(savedInstanceState);
    builder.setView(view);

    final AlertDialog dialog = builder.create();
    final int softInputMode = dialog.getWindow().getAttributes().softInputMode;
    // The existing soft input flags are kept and the always-visible state is added to them.
    dialog.getWindow().setSoftInputMode(softInputMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    return dialog;
  }


}
