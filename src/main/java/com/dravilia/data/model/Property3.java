/*
 * Parcelable property record without an image, holding an id, a name, a postal address and a touch
 * UUID string mapped to JSON keys by Gson annotations. Parcel data holds only values, so
 * writeToParcel and the private Parcel constructor must list the fields in the same order.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Property3 implements Parcelable {
  @SerializedName("id") private long propertyId;
  @SerializedName("name") private String name;
  @SerializedName("postal_code") private String postalCode;
  @SerializedName("address") private String address;
  @SerializedName("touch_uuid") private String touchUuid;

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Order: long id, then the name, postal code, address and touch UUID strings; each string may be
   * null and reads back as null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.propertyId);
    dest.writeString(this.name);
    dest.writeString(this.postalCode);
    dest.writeString(this.address);
    dest.writeString(this.touchUuid);
  }

  public Property3() {
  }

  /**
   * Reads back in writeToParcel's order; a swapped pair would silently exchange, say, the postal
   * code and the address.
   */
  private Property3(Parcel in) {
    this.propertyId = in.readLong();
    this.name = in.readString();
    this.postalCode = in.readString();
    this.address = in.readString();
    this.touchUuid = in.readString();
  }

  /**
   * Framework entry point that delegates to the private constructor.
   */
  public static final Parcelable.Creator<Property3> CREATOR = new Parcelable.Creator<Property3>() {
    public Property3 createFromParcel(Parcel source) {
      return new Property3(source);
    }

    public Property3[] newArray(int size) {
      return new Property3[size];
    }
  };

  public String getAddress() {
    return address;
  }

  public long getId() {
    return propertyId;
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

  public void setId(long propertyId) {
    this.propertyId = propertyId;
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
