/*
 * Attaches the walkthrough fragment's VideoView from its inflated root and later detaches it. The
 * constructor finds the required movie view and stores it on the fragment, and unbind sets that
 * field back to null. Calling unbind a second time throws IllegalStateException.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilia.R;

public final class WelcomeActivity$WalkthroughFragment_ViewBinding implements Unbinder {
  private WelcomeActivity.WalkthroughFragment target;

  @UiThread
  public WelcomeActivity$WalkthroughFragment_ViewBinding(WelcomeActivity.WalkthroughFragment target,
      View source) {
    this.target = target;

    target.movieView = Utils.findRequiredViewAsType(source, R.id.movie, "field 'movieView'", VideoView.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity.WalkthroughFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.movieView = null;
  }
}
