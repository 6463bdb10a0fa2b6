/*
 * Parcelable user account with contact details, an avatar URI and a list of Nfc records, mapped to
 * JSON keys by Gson annotations. The NFC list is parceled generically with writeList and
 * readArrayList rather than as a typed list. Each element's class is therefore recorded in the
 * parcel and resolved through Nfc's class loader on read.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User implements Parcelable {
  @SerializedName("id") private long userId;
  @SerializedName("full_name") private String fullName;
  @SerializedName("mail") private String mail;
  @SerializedName("mobile_phone") private String mobilePhone;
  @SerializedName("image_url") private Uri imageUrl;
  @SerializedName("nfcs") private List<Nfc> nfcs;

  public User() {
  }

  /**
   * The id setter here is named setUserId; getId reads the same field.
   */
  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }

  public String getMail() {
    return mail;
  }

  public String getMobilePhone() {
    return mobilePhone;
  }

  public List<Nfc> getNfcs() {
    return nfcs;
  }

  public long getId() {
    return userId;
  }

  public String getFullName() {
    return fullName;
  }

  public Uri getImageUrl() {
    return imageUrl;
  }

  public void setMobilePhone(String mobilePhone) {
    this.mobilePhone = mobilePhone;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The parcel layout is id, fullName, mail, mobilePhone, imageUrl, nfcs. The Parcel constructor
   * must read in the same order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.userId);
    dest.writeString(this.fullName);
    dest.writeString(this.mail);
    dest.writeString(this.mobilePhone);
    dest.writeParcelable(this.imageUrl, 0);
    // Each element goes through Parcel.writeValue, so it must be a type that method can write; a
    // null list reads back as null.
    dest.writeList(this.nfcs);
  }

  private User(Parcel in) {
    this.userId = in.readLong();
    this.fullName = in.readString();
    this.mail = in.readString();
    this.mobilePhone = in.readString();
    this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
    // readArrayList returns a raw ArrayList, so the element type is not checked when the list is
    // assigned to List<Nfc>.
    this.nfcs = in.readArrayList(Nfc.class.getClassLoader());
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setImageUrl(Uri imageUrl) {
    this.imageUrl = imageUrl;
  }

  public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
    public User createFromParcel(Parcel source) {
      return new User(source);
    }

    public User[] newArray(int size) {
      return new User[size];
    }
  };

  public void setNfcs(List<Nfc> nfcs) {
    this.nfcs = nfcs;
  }
}
