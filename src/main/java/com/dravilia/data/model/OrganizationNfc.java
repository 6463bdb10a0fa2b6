/*
 * Parcelable NFC record whose fields are bound to the JSON keys named by its Gson annotations.
 * writeToParcel and the private Parcel constructor must keep the same field order: long id, owner
 * type string, long owner id, serial string.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrganizationNfc implements Parcelable {
  @SerializedName("id") private long nfcId;
  @SerializedName("owner_type") private OwnerType ownerType;
  @SerializedName("owner_id") private long ownerId;
  @SerializedName("serial_id") private String serialId;

  public OrganizationNfc() {
  }

  public long getOwnerId() {
    return ownerId;
  }

  public OwnerType getOwnerType() {
    return ownerType;
  }

  public String getSerialId() {
    return serialId;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(nfcId);
    // The enum is parceled as its wire string rather than its name or ordinal; null stays null so
    // the reader can tell it apart.
    dest.writeString(ownerType == null ? null : ownerType.getValue());
    dest.writeLong(ownerId);
    dest.writeString(serialId);
  }

  private OrganizationNfc(Parcel in) {
    this.nfcId = in.readLong();
    String ownerTypeValue = in.readString();
    // Non-null strings are mapped back through OwnerType.fromValue, e.g. "user" becomes USER.
    this.ownerType = ownerTypeValue == null ? null : OwnerType.fromValue(ownerTypeValue);
    this.ownerId = in.readLong();
    this.serialId = in.readString();
  }

  /**
   * Required by Parcelable; createFromParcel delegates to the private constructor.
   */
  public static final Parcelable.Creator<OrganizationNfc> CREATOR =
      new Parcelable.Creator<OrganizationNfc>() {
        @Override public OrganizationNfc createFromParcel(Parcel source) {
          return new OrganizationNfc(source);
        }

        @Override public OrganizationNfc[] newArray(int size) {
          return new OrganizationNfc[size];
        }
      };

  public long getId() {
    return nfcId;
  }

  public void setId(long nfcId) {
    this.nfcId = nfcId;
  }

  public void setOwnerId(long ownerId) {
    this.ownerId = ownerId;
  }

  public void setOwnerType(OwnerType ownerType) {
    this.ownerType = ownerType;
  }

  public void setSerialId(String serialId) {
    this.serialId = serialId;
  }
}
