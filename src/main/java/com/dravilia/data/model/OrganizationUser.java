/*
 * Parcelable organization member with an authority level, an avatar URI and a list of
 * OrganizationNfc records, bound to JSON by Gson annotations. getPrimaryNfcSerialId reads from the
 * NFC list. writeToParcel and the private Parcel constructor must keep one field order so that a
 * user and its nested NFCs survive the round trip.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrganizationUser implements Parcelable {
  @SerializedName("id") private long userId;
  @SerializedName("full_name") private String fullName;
  @SerializedName("authority") private OrganizationAuthorityType authority;
  @SerializedName("image_url") private Uri imageUrl;
  @SerializedName("nfcs") private List<OrganizationNfc> nfcs;

  public String getFullName() {
    return fullName;
  }

  public Uri getImageUrl() {
    return imageUrl;
  }

  /**
   * Treats the first list entry as primary. A null or empty list falls back to the empty string,
   * and a first entry without a serial returns null.
   */
  public String getPrimaryNfcSerialId() {
    if (nfcs != null && nfcs.size() > 0) {
      return nfcs.get(0).getSerialId();
    }
    return "";
  }

  public List<OrganizationNfc> getNfcs() {
    return nfcs;
  }

  public long getId() {
    return userId;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.userId);
    dest.writeString(this.fullName);
    // Authority is parceled as its wire string; null is kept null so the reader skips fromValue.
    dest.writeString(this.authority == null ? null : this.authority.getValue());
    dest.writeParcelable(this.imageUrl, 0);
    // Each NFC is written with OrganizationNfc's own writeToParcel and read back through
    // OrganizationNfc.CREATOR into a new ArrayList.
    dest.writeTypedList(nfcs);
  }

  public OrganizationUser() {
  }

  private OrganizationUser(Parcel in) {
    this.userId = in.readLong();
    this.fullName = in.readString();
    String authorityValue = in.readString();
    // An unmatched string comes back as UNKNOWN rather than null.
    this.authority = authorityValue == null ? null : OrganizationAuthorityType.fromValue(authorityValue);
    this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
    this.nfcs = in.createTypedArrayList(OrganizationNfc.CREATOR);
  }

  public static final Parcelable.Creator<OrganizationUser> CREATOR =
      new Parcelable.Creator<OrganizationUser>() {
        public OrganizationUser createFromParcel(Parcel source) {
          return new OrganizationUser(source);
        }

        public OrganizationUser[] newArray(int size) {
          return new OrganizationUser[size];
        }
      };

  public OrganizationAuthorityType getAuthority() {
    return authority;
  }

  public void setAuthority(OrganizationAuthorityType authority) {
    this.authority = authority;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setId(long userId) {
    this.userId = userId;
  }

  public void setImageUrl(Uri imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setNfcs(List<OrganizationNfc> nfcs) {
    this.nfcs = nfcs;
  }
}
