/*
 * Parcelable organization property with an id, a name and an image URI, bound to JSON by its Gson
 * annotations. writeToParcel and the private Parcel constructor must agree on the order: long id,
 * name string, Uri parcelable.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrganizationProperty implements Parcelable {
  @SerializedName("id") private long propertyId;
  @SerializedName("name") private String name;
  @SerializedName("image_url") private Uri imageUrl;

  public OrganizationProperty() {
  }

  public Uri getImageUrl() {
    return imageUrl;
  }

  public String getName() {
    return name;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(propertyId);
    dest.writeString(name);
    // The caller's flags are passed on to the nested Uri; a null Uri is written as a null marker
    // and read back as null.
    dest.writeParcelable(imageUrl, flags);
  }

  private OrganizationProperty(Parcel in) {
    this.propertyId = in.readLong();
    this.name = in.readString();
    // Uri's class loader lets readParcelable find the creator that rebuilds the Uri.
    this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
  }

  public static final Parcelable.Creator<OrganizationProperty> CREATOR =
      new Parcelable.Creator<OrganizationProperty>() {
        @Override public OrganizationProperty createFromParcel(Parcel source) {
          return new OrganizationProperty(source);
        }

        @Override public OrganizationProperty[] newArray(int size) {
          return new OrganizationProperty[size];
        }
      };

  public long getId() {
    return propertyId;
  }

  public void setId(long propertyId) {
    this.propertyId = propertyId;
  }

  public void setImageUrl(Uri imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setName(String name) {
    this.name = name;
  }
}
