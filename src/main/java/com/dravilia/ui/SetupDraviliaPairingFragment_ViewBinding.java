/*
 * Connects the pairing fragment's fields to views of an inflated layout and wires the retry and
 * finish buttons to its click methods. The constructor fills every field at once and fails if a
 * required view is missing or has the wrong type. unbind reverses this by nulling the fields and
 * removing both listeners, and it may run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SetupDraviliaPairingFragment_ViewBinding implements Unbinder {
  private SetupDraviliaPairingFragment target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View retryButton;

  private View finishButton;

  @UiThread
  public SetupDraviliaPairingFragment_ViewBinding(final SetupDraviliaPairingFragment target, View source) {
    this.target = target;

    target.textContainerView = Utils.findRequiredView(source, R.id.text_container, "field 'textContainerView'");
    target.completeTextContainerView = Utils.findRequiredView(source, R.id.complete_text_container, "field 'completeTextContainerView'");
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.detailView = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detailView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButtonView' and method 'onRetryButtonClicked'");
    target.retryButtonView = Utils.castView(view, R.id.retry_button, "field 'retryButtonView'", Button.class);
    retryButton = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, so a quick double tap cannot send two retry requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "field 'finishButtonView' and method 'onFinishButtonClicked'");
    target.finishButtonView = Utils.castView(view, R.id.finish_button, "field 'finishButtonView'", Button.class);
    finishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishButtonClicked();
      }
    });
    target.pairingProgressView = Utils.findRequiredView(source, R.id.pairing_progress, "field 'pairingProgressView'");
    target.symbolMarkView = Utils.findRequiredView(source, R.id.symbolmark, "field 'symbolMarkView'");
    target.completeDraviliaImageView = Utils.findRequiredView(source, R.id.complete_dravilia_image, "field 'completeDraviliaImageView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupDraviliaPairingFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old views be freed after onDestroyView. Until a new binding
    // runs, the fragment's view fields are null.
    target.textContainerView = null;
    target.completeTextContainerView = null;
    target.statusView = null;
    target.messageView = null;
    target.detailView = null;
    target.retryButtonView = null;
    target.finishButtonView = null;
    target.pairingProgressView = null;
    target.symbolMarkView = null;
    target.completeDraviliaImageView = null;

    retryButton.setOnClickListener(null);
    retryButton = null;
    finishButton.setOnClickListener(null);
    finishButton = null;
  }
}
