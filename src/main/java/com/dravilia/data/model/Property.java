/*
 * Parcelable property record bound to JSON by Gson annotations, holding ids, a postal address, an
 * image URI and a touch UUID string. The private Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them. Adding a field means changing both at the same position;
 * otherwise every later field is read from the wrong bytes.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike Property2, this also carries draviliaId, which is parceled between name and postalCode.
 */
public class Property implements Parcelable {
  @SerializedName("id") private long propertyId;
  @SerializedName("name") private String name;
  /**
   * Parceled as a long, so a JSON key that is absent leaves it at 0.
   */
  @SerializedName("dravilia_id") private long draviliaId;
  @SerializedName("postal_code") private String postalCode;
  @SerializedName("address") private String address;
  @SerializedName("image_url") private Uri imageUrl;
  @SerializedName("touch_uuid") private String touchUuid;

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Layout: long id, name, long draviliaId, postal code, address, Uri, touch UUID.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.propertyId);
    dest.writeString(this.name);
    dest.writeLong(this.draviliaId);
    dest.writeString(this.postalCode);
    dest.writeString(this.address);
    // The Uri is written with flags 0 rather than the caller's flags; a null Uri is parceled as a
    // null marker and read back as null.
    dest.writeParcelable(this.imageUrl, 0);
    dest.writeString(this.touchUuid);
  }

  public Property() {
  }

  private Property(Parcel in) {
    this.propertyId = in.readLong();
    this.name = in.readString();
    this.draviliaId = in.readLong();
    this.postalCode = in.readString();
    this.address = in.readString();
    // Uri's class loader lets readParcelable resolve the Uri creator.
    this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
    this.touchUuid = in.readString();
  }

  /**
   * Parcelable entry point; newArray lets the framework build typed arrays.
   */
  public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
    public Property createFromParcel(Parcel source) {
      return new Property(source);
    }

    public Property[] newArray(int size) {
      return new Property[size];
    }
  };

  public String getAddress() {
    return address;
  }

  public long getDraviliaId() {
    return draviliaId;
  }

  public long getId() {
    return propertyId;
  }

  public Uri getImageUrl() {
    return imageUrl;
  }

  public String getName() {
    return name;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getTouchUuid() {
    return touchUuid;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setDraviliaId(long draviliaId) {
    this.draviliaId = draviliaId;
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
