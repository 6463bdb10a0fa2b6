/*
 * ButterKnife binding that finds the description and reading TextViews in the inflated layout and
 * assigns them to the fragment. unbind nulls both fields and the stored target, and may succeed
 * only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsOrganizationNfcScanFragment_ViewBinding implements Unbinder {
  private SettingsOrganizationNfcScanFragment target;

  @UiThread
  public SettingsOrganizationNfcScanFragment_ViewBinding(SettingsOrganizationNfcScanFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or is not a TextView; the quoted field name goes into that
    // exception's message.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.readingView = Utils.findRequiredViewAsType(source, R.id.reading, "field 'readingView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsOrganizationNfcScanFragment target = this.target;
    // A second unbind throws, so each bind must be paired with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.readingView = null;
  }
}
