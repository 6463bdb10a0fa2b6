/*
 * Binds an InputUuidDialogFragment's text field and two action views. nameView comes from
 * R.id.name. A debounced click on R.id.ok calls finishEdit(), and one on R.id.code_reader calls
 * codeReader(). Unlike the other bindings here, the class is not final, so subclasses may add
 * bindings.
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
import com.dravilia.ui.Dravilia2SettingsActivity.InputUuidDialogFragment;

public class Dravilia2SettingsActivity$InputUuidDialogFragment_ViewBinding implements Unbinder {
  private InputUuidDialogFragment target;

  private View okView;

  private View codeReaderView;

  @UiThread
  public Dravilia2SettingsActivity$InputUuidDialogFragment_ViewBinding(
      final InputUuidDialogFragment target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
    okView = Utils.findRequiredView(source, R.id.ok, "method 'finishEdit'");
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.finishEdit();
      }
    });
    // The code reader view is a required click source. If it is missing from the layout,
    // construction throws, even though no field refers to it.
    codeReaderView = Utils.findRequiredView(source, R.id.code_reader, "method 'codeReader'");
    codeReaderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.codeReader();
      }
    });
  }

  /**
   * CallSuper obliges any subclass's unbind to call this one, so the base fields and listeners are
   * still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    InputUuidDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Target is nulled before cleanup so that a second unbind throws.
    this.target = null;

    target.nameView = null;

    // Both listeners capture the fragment and are removed so the views no longer hold it.
    okView.setOnClickListener(null);
    okView = null;
    codeReaderView.setOnClickListener(null);
    codeReaderView = null;
  }
}
