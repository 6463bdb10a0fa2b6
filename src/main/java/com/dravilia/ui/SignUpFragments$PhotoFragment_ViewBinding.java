/*
 * Binds PhotoFragment's profile image and wires three click targets: the image itself calls
 * onPhotoClicked, the camera view calls onTakeAPictureClicked and the gallery view calls
 * onChooseFromGalleryClicked. Each clicked view is kept in a field of this object only so unbind
 * can remove its listener. The profile image is also stored as the fragment's photoView.
 */
package com.dravilia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;
import com.dravilia.ui.widget.ProfileImageView;

public class SignUpFragments$PhotoFragment_ViewBinding implements Unbinder {
  private SignUpFragments.PhotoFragment target;

  private View photoButton;

  private View cameraButton;

  private View galleryButton;

  @UiThread
  public SignUpFragments$PhotoFragment_ViewBinding(final SignUpFragments.PhotoFragment target,
      View source) {
    this.target = target;

    View view;
    // castView checks that the clicked view is a ProfileImageView before storing it; a view of
    // another type fails here.
    view = Utils.findRequiredView(source, R.id.photo, "field 'photoView' and method 'onPhotoClicked'");
    target.photoView = Utils.castView(view, R.id.photo, "field 'photoView'", ProfileImageView.class);
    photoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera, "method 'onTakeAPictureClicked'");
    cameraButton = view;
    // Debounced like the others: a quick double tap drops the clicks that arrive before the main
    // thread re-enables clicking, instead of launching two choosers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeAPictureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery, "method 'onChooseFromGalleryClicked'");
    galleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseFromGalleryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragments.PhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;

    photoButton.setOnClickListener(null);
    photoButton = null;
    cameraButton.setOnClickListener(null);
    cameraButton = null;
    galleryButton.setOnClickListener(null);
    galleryButton = null;
  }
}
