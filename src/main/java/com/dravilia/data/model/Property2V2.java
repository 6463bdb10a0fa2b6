/*
 * Parcelable property record whose fields, JSON names and parcel layout match Property2: a postal
 * address, an image URI and a touch UUID string. writeToParcel and the private Parcel constructor
 * must stay in lockstep. Parcel data carries no field names, so a reordered read shifts every
 * later value.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Property2V2 implements Parcelable {
  /**
   * Left at 0 when the JSON has no id key.
   */
  @SerializedName("id") private long propertyId;
  @SerializedName("name") private String name;
  @SerializedName("postal_code") private String postalCode;
  @SerializedName("address") private String address;
  @SerializedName("image_url") private Uri imageUrl;
  @SerializedName("touch_uuid") private String touchUuid;

  public String getAddress() {
    return address;
  }

  public Uri getImageUrl() {
    return imageUrl;
  }

  public String getName() {
    return name;
  }

  public String getTouchUuid() {
    return touchUuid;
  }

  public long getId() {
    return propertyId;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Order written: long id, name, postal code, address, Uri with flags 0, touch UUID.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.propertyId);
    dest.writeString(this.name);
    dest.writeString(this.postalCode);
    dest.writeString(this.address);
    // A null Uri is written as a null marker, so readParcelable returns null for it.
    dest.writeParcelable(this.imageUrl, 0);
    dest.writeString(this.touchUuid);
  }

  public Property2V2() {
  }

  private Property2V2(Parcel in) {
    this.propertyId = in.readLong();
    this.name = in.readString();
    this.postalCode = in.readString();
    this.address = in.readString();
    // Uri's class loader is passed so that readParcelable can find the Uri creator.
    this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
    this.touchUuid = in.readString();
  }

  /**
   * Used by the framework to rebuild instances and typed arrays.
   */
  public static final Parcelable.Creator<Property2V2> CREATOR =
      new Parcelable.Creator<Property2V2>() {
        public Property2V2 createFromParcel(Parcel source) {
          return new Property2V2(source);
        }

        public Property2V2[] newArray(int size) {
          return new Property2V2[size];
        }
      };

  public String getPostalCode() {
    return postalCode;
  }

  public void setAddress(String address) {
    this.address = address;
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

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public void setTouchUuid(String touchUuid) {
    this.touchUuid = touchUuid;
  }
}
