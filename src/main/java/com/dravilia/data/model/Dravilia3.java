/*
 * Carries a device's state from JSON, including key code, lock flag, battery level and its record
 * time, locked and unlocked degrees, autolock type, orientation, added rotation and model, and
 * passes it between Android components as a Parcelable. CREATOR hands each parcel to the private
 * constructor, which reads the fourteen fields in the order writeToParcel wrote them. Enums travel
 * by ordinal and the date by epoch milliseconds, each with -1 standing for null.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson maps this model from JSON. Only locked and batteryLevel have setters. writeToParcel and the
 * Parcel constructor must agree on field order, where version comes before uuid, the reverse of
 * Dravilia2V2.
 */
public class Dravilia3 implements Parcelable {

    /**
     * Declared before the fields, unlike in the other models; its position has no effect on
     * parceling.
     */
    public static final Parcelable.Creator<Dravilia3> CREATOR = new Creator<Dravilia3>() {
        @Override
        public Dravilia3 createFromParcel(Parcel in) {
            return new Dravilia3(in);
        }

        @Override
        public Dravilia3[] newArray(int size) {
            return new Dravilia3[size];
        }
    };
    /**
     * Unlike in Dravilia2Settings, no field has an initializer, so keys missing from the JSON
     * leave 0, false or null.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("sales_id")
    private String salesId;
    @SerializedName("version")
    private NumberString version;
    @SerializedName("uuid")
    private ParcelUuid uuid;
    @SerializedName("key_code")
    private String keyCode;
    @SerializedName("is_locked")
    private boolean locked;
    @SerializedName("battery_level")
    private int batteryLevel;
    @SerializedName("battery_recorded_at")
    private Date batteryRecordedAt;
    @SerializedName("locked_degree")
    private int lockedDegree;
    @SerializedName("unlocked_degree")
    private int unlockedDegree;
    @SerializedName("autolock_type")
    private AutoLockType autolockType;
    @SerializedName("device_orientation")
    private DeviceOrientation deviceOrientation;
    @SerializedName("added_rotation")
    private int addedRotation;
    @SerializedName("device_model")
    private String deviceModel;

    /**
     * Gson creates instances through this constructor and sets the fields directly by reflection.
     */
    public Dravilia3() {
    }

    public int getBatteryLevel() {
        return batteryLevel;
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

    public AutoLockType getAutolockType() {
        return autolockType;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(salesId);
        // version is written with the caller's flags and uuid with 0. Both are read back through
        // their own class loaders in this same order.
        dest.writeParcelable(version, flags);
        dest.writeParcelable(uuid, 0);
        dest.writeString(keyCode);
        // locked is one byte and reads back as true for any nonzero value.
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeInt(batteryLevel);
        // A null batteryRecordedAt is written as -1 and read back as null, so a time of exactly -1
        // ms would also come back null.
        dest.writeLong(batteryRecordedAt != null ? batteryRecordedAt.getTime() : -1);
        dest.writeInt(lockedDegree);
        dest.writeInt(unlockedDegree);
        // Ordinals are written with -1 for null, and the constructor indexes values() with them.
        // The constant order of AutoLockType and DeviceOrientation must therefore be the same for
        // writer and reader.
        dest.writeInt(autolockType == null ? -1 : autolockType.ordinal());
        dest.writeInt(deviceOrientation == null ? -1 : deviceOrientation.ordinal());
        dest.writeInt(addedRotation);
        dest.writeString(deviceModel);
    }

    /**
     * Reads in exactly writeToParcel's order; a single mismatch shifts every later value.
     */
    private Dravilia3(Parcel in) {
        this.id = in.readLong();
        this.salesId = in.readString();
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.keyCode = in.readString();
        this.locked = in.readByte() != 0;
        this.batteryLevel = in.readInt();
        long batteryRecordedAt = in.readLong();
        this.batteryRecordedAt = (batteryRecordedAt == -1 ? null : new Date(batteryRecordedAt));
        this.lockedDegree = in.readInt();
        this.unlockedDegree = in.readInt();
        int autolockType = in.readInt();
        // values()[n] throws ArrayIndexOutOfBoundsException for any n other than -1 that lies
        // outside the enum's range.
        this.autolockType = (autolockType == -1 ? null : AutoLockType.values()[autolockType]);
        int deviceOrientation = in.readInt();
        this.deviceOrientation = (deviceOrientation == -1 ? null : DeviceOrientation.values()[deviceOrientation]);
        // addedRotation and deviceModel close the parcel, so new fields must be appended at the
        // same place in both methods.
        this.addedRotation = in.readInt();
        this.deviceModel = in.readString();
    }

    public int getAddedRotation() {
        return addedRotation;
    }

    public Date getBatteryRecordedAt() {
        return batteryRecordedAt;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceOrientation getDeviceOrientation() {
        return deviceOrientation;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public int getLockedDegree() {
        return lockedDegree;
    }

    public int getUnlockedDegree() {
        return unlockedDegree;
    }

    public NumberString getVersion() {
        return version;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAddedRotation(int addedRotation) {
        this.addedRotation = addedRotation;
    }

    public void setAutolockType(AutoLockType autolockType) {
        this.autolockType = autolockType;
    }

    public void setBatteryRecordedAt(Date batteryRecordedAt) {
        this.batteryRecordedAt = batteryRecordedAt;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public void setLockedDegree(int lockedDegree) {
        this.lockedDegree = lockedDegree;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public void setUnlockedDegree(int unlockedDegree) {
        this.unlockedDegree = unlockedDegree;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}
