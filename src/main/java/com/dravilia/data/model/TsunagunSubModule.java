/*
 * Parcelable record of a sub-module id and its UUID, bound to the JSON keys id and uuid by Gson
 * annotations and nested inside Tsunagun. The parcel order is long id, then ParcelUuid, and
 * writeToParcel and the private constructor must keep it.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TsunagunSubModule implements Parcelable {
  @SerializedName("id") private long subModuleId;
  @SerializedName("uuid") private ParcelUuid uuid;

  public ParcelUuid getUuid() {
    return uuid;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.subModuleId);
    // ParcelUuid is itself Parcelable; a null uuid round-trips as null.
    dest.writeParcelable(this.uuid, 0);
  }

  public TsunagunSubModule() {
  }

  private TsunagunSubModule(Parcel in) {
    this.subModuleId = in.readLong();
    // ParcelUuid's class loader lets readParcelable find its creator.
    this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
  }

  public static final Parcelable.Creator<TsunagunSubModule> CREATOR =
      new Parcelable.Creator<TsunagunSubModule>() {
        public TsunagunSubModule createFromParcel(Parcel source) {
          return new TsunagunSubModule(source);
        }

        public TsunagunSubModule[] newArray(int size) {
          return new TsunagunSubModule[size];
        }
      };

  public long getId() {
    return subModuleId;
  }

  public void setId(long subModuleId) {
    this.subModuleId = subModuleId;
  }

  public void setUuid(ParcelUuid uuid) {
    this.uuid = uuid;
  }
}
