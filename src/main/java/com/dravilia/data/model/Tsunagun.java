/*
 * Parcelable record with an id, a serial string, a NumberString version and a nested
 * TsunagunSubModule, bound to JSON by Gson annotations. writeToParcel and the private constructor
 * must share the order: long id, serial, version, sub-module. Each nested value is rebuilt by
 * readParcelable using its own class loader.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tsunagun implements Parcelable {
  @SerializedName("id") private long tsunagunId;
  @SerializedName("serial_id") private String serialId;
  @SerializedName("version") private NumberString version;
  @SerializedName("tsunagun_sub_module") private TsunagunSubModule subModule;

  public TsunagunSubModule getSubModule() {
    return subModule;
  }

  public NumberString getVersion() {
    return version;
  }

  public long getId() {
    return tsunagunId;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.tsunagunId);
    dest.writeString(this.serialId);
    // The version gets the caller's flags while the sub-module gets 0. A null for either is
    // written as a null marker and read back as null.
    dest.writeParcelable(this.version, flags);
    dest.writeParcelable(this.subModule, 0);
  }

  public Tsunagun() {
  }

  private Tsunagun(Parcel in) {
    this.tsunagunId = in.readLong();
    this.serialId = in.readString();
    this.version = in.readParcelable(NumberString.class.getClassLoader());
    // The nested TsunagunSubModule is rebuilt through its CREATOR from this same parcel.
    this.subModule = in.readParcelable(TsunagunSubModule.class.getClassLoader());
  }

  public static final Parcelable.Creator<Tsunagun> CREATOR = new Parcelable.Creator<Tsunagun>() {
    public Tsunagun createFromParcel(Parcel source) {
      return new Tsunagun(source);
    }

    public Tsunagun[] newArray(int size) {
      return new Tsunagun[size];
    }
  };

  public String getSerialId() {
    return serialId;
  }

  public void setId(long tsunagunId) {
    this.tsunagunId = tsunagunId;
  }

  public void setSerialId(String serialId) {
    this.serialId = serialId;
  }

  public void setSubModule(TsunagunSubModule subModule) {
    this.subModule = subModule;
  }

  public void setVersion(NumberString version) {
    this.version = version;
  }
}
