/*
 * ButterKnife binding that wires the direction layout to the fragment. The constructor, run from
 * ButterKnife.bind in onCreateView, looks up the two mark image views into the fragment's fields.
 * It also attaches debounced click listeners on seven views, each forwarding to one fragment
 * handler. unbind, called from onDestroyView, reverses all of it and may run only once per
 * binding.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class Setup2SetPosDirectionFragment_ViewBinding implements Unbinder {
  private Setup2SetPosDirectionFragment target;

  /**
   * These fields keep each clickable view so unbind can remove its listener. clockwiseImageView
   * here is the tappable clockwise_image view, not the fragment's mark field of the same name.
   */
  private View clockwiseView;

  private View clockwiseImageView;

  private View clockwiseTextView;

  private View counterclockwiseView;

  private View counterclockwiseImageView;

  private View counterclockwiseTextView;

  private View buttonNextView;

  @UiThread
  public Setup2SetPosDirectionFragment_ViewBinding(final Setup2SetPosDirectionFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.clockwiseImageView = Utils.findRequiredViewAsType(source, R.id.clockwise_mark, "field 'clockwiseImageView'", ImageView.class);
    target.counterclockwiseImageView = Utils.findRequiredViewAsType(source, R.id.counterclockwise_mark, "field 'counterclockwiseImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.clockwise, "method 'onClickedClockwise'");
    clockwiseView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap on next cannot
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedClockwise();
      }
    });
    view = Utils.findRequiredView(source, R.id.clockwise_image, "method 'onClickedClockwiseImage'");
    clockwiseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedClockwiseImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.clockwise_text, "method 'onClickedClockwiseText'");
    clockwiseTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedClockwiseText();
      }
    });
    view = Utils.findRequiredView(source, R.id.counterclockwise, "method 'onClickedCounterclockwise'");
    counterclockwiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCounterclockwise();
      }
    });
    view = Utils.findRequiredView(source, R.id.counterclockwise_image, "method 'onClickedCounterclockwiseImage'");
    counterclockwiseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCounterclockwiseImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.counterclockwise_text, "method 'onClickedCounterclockwiseText'");
    counterclockwiseTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCounterclockwiseText();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onSelected'");
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Setup2SetPosDirectionFragment target = this.target;
    // A second call fails fast here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's mark fields means later code in the fragment sees null rather than
    // views of a destroyed layout.
    target.clockwiseImageView = null;
    target.counterclockwiseImageView = null;

    // Removing each listener stops the views from calling back into a fragment whose view was torn
    // down.
    clockwiseView.setOnClickListener(null);
    clockwiseView = null;
    clockwiseImageView.setOnClickListener(null);
    clockwiseImageView = null;
    clockwiseTextView.setOnClickListener(null);
    clockwiseTextView = null;
    counterclockwiseView.setOnClickListener(null);
    counterclockwiseView = null;
    counterclockwiseImageView.setOnClickListener(null);
    counterclockwiseImageView = null;
    counterclockwiseTextView.setOnClickListener(null);
    counterclockwiseTextView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
