/*
 * Links InputUuidDialogFragment's required EditText with id name to nameView, and sends clicks on
 * the ok view to finishEdit() and on code_reader to codeReader(). The class is not final and
 * unbind is marked @CallSuper, so a subclass overriding unbind must call this one to clear the
 * field and both listeners.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class DraviliaSettingsActivity$InputUuidDialogFragment_ViewBinding implements Unbinder {
  private DraviliaSettingsActivity.InputUuidDialogFragment target;

  private View finishButtonView;

  private View codeReaderButtonView;

  @UiThread
  public DraviliaSettingsActivity$InputUuidDialogFragment_ViewBinding(final DraviliaSettingsActivity.InputUuidDialogFragment target, View source) {
    this.target = target;

    View view;
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
    // The ok id leads to finishEdit, not to an ok method; the quoted text appears only in the
    // error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.ok, "method 'finishEdit'");
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.finishEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.code_reader, "method 'codeReader'");
    codeReaderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.codeReader();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final DraviliaSettingsActivity.InputUuidDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;

    // Detaching both listeners drops their captured reference to the fragment.
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    codeReaderButtonView.setOnClickListener(null);
    codeReaderButtonView = null;
  }
}
