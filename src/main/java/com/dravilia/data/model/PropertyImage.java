/*
 * Parcelable wrapper around one image URI, read from the JSON key url through its Gson annotation
 * and parceled as a single nested Uri.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PropertyImage implements Parcelable {
  @SerializedName("url") private Uri imageUrl;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Flags 0 are passed for the Uri; a null URI is written as a null marker and read back as
    // null.
    dest.writeParcelable(this.imageUrl, 0);
  }

  public PropertyImage() {
  }

  private PropertyImage(Parcel in) {
    // Uri's class loader locates the Uri creator.
    this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
  }

  public static final Parcelable.Creator<PropertyImage> CREATOR =
      new Parcelable.Creator<PropertyImage>() {
        public PropertyImage createFromParcel(Parcel source) {
          return new PropertyImage(source);
        }

        public PropertyImage[] newArray(int size) {
          return new PropertyImage[size];
        }
      };

  public Uri getUrl() {
    return imageUrl;
  }

  public void setUrl(Uri imageUrl) {
    this.imageUrl = imageUrl;
  }
}
