/*
 * Holds a device record with id, sales id, uuid, setup and lock flags, last access time, model, a
 * NumberString version and a dfuRequired flag. Gson fills it from the SerializedName keys, and
 * Android carries it between components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle the nine fields in one fixed order, with uuid before version.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Dravilia2V2 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("sales_id")
    private String salesId;

    @SerializedName("uuid")
    private ParcelUuid uuid;

    @SerializedName("is_set_up")
    private boolean setUp;

    @SerializedName("is_locked")
    private boolean locked;

    @SerializedName("last_accessed_at")
    private Date lastAccessedAt;

    @SerializedName("device_model")
    private String deviceModel;

    /**
     * Defaults to true, which Gson keeps when the JSON has no dfu_required key.
     */
    @SerializedName("dfu_required")
    private boolean dfuRequired = true;

    @SerializedName("version")
    private NumberString version;

    public static final Creator<Dravilia2V2> CREATOR = new Creator<Dravilia2V2>() {
        @Override
        public Dravilia2V2 createFromParcel(Parcel in) {
            return new Dravilia2V2(in);
        }

        @Override
        public Dravilia2V2[] newArray(int size) {
            return new Dravilia2V2[size];
        }
    };

    public String getDeviceModel() {
        return deviceModel;
    }

    public boolean isDfuRequired() {
        return dfuRequired;
    }

    public Date getLastAccessedAt() {
        return lastAccessedAt;
    }

    public String getSalesId() {
        return salesId;
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public long getId() {
        return id;
    }

    public NumberString getVersion() {
        return version;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSetUp() {
        return setUp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(salesId);
        dest.writeParcelable(uuid, 0);
        // setUp and locked go as single bytes and read back true for any nonzero byte. dfuRequired
        // at the end goes as an int and reads true only for 1.
        dest.writeByte((byte) (setUp ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        // A null lastAccessedAt is written as -1 and read back as null.
        dest.writeLong(lastAccessedAt != null ? lastAccessedAt.getTime() : -1);
        dest.writeString(deviceModel);
        // version passes the caller's flags on, while uuid above is written with 0. The
        // constructor reads version with NumberString's class loader.
        dest.writeParcelable(version, flags);
        dest.writeInt(dfuRequired ? 1 : 0);
    }

    public Dravilia2V2() {
    }

    private Dravilia2V2(Parcel in) {
        this.id = in.readLong();
        this.salesId = in.readString();
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.setUp = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        long lastAccessedAt = in.readLong();
        this.lastAccessedAt = (lastAccessedAt == -1 ? null : new Date(lastAccessedAt));
        this.deviceModel = in.readString();
        // Must come after deviceModel and before dfuRequired to match writeToParcel.
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        this.dfuRequired = in.readInt() == 1;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDfuRequired(boolean dfuRequired) {
        this.dfuRequired = dfuRequired;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastAccessedAt(Date lastAccessedAt) {
        this.lastAccessedAt = lastAccessedAt;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public void setSetUp(boolean setUp) {
        this.setUp = setUp;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}
