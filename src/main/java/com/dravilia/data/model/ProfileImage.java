/*
 * Plain mutable bean with neither Gson annotations nor Parcelable support, unlike PropertyImage.
 */
package com.dravilia.data.model;

import android.net.Uri;

/**
 * Holds only the image URL.
 */
public class ProfileImage {
  private Uri url;

  public ProfileImage() {
  }

  public Uri getUrl() {
    return url;
  }

  public void setUrl(Uri url) {
    this.url = url;
  }
}
