/*
 * Bundles identifiers, firmware versions, a role and key type, validity dates, feature flags,
 * touch timestamps, a Bluetooth device and a location for one lock entry. Gson fills it from JSON
 * keys, and it travels between components as a Parcelable. Its writeToParcel and its private
 * Parcel constructor must visit the fields in the same order. getShortName derives a display label
 * from name, and the other methods read or write one field.
 */
package com.dravilia.data.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DraviliaInfoItem implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("dravilia_id")
    private long draviliaId;

    @SerializedName("uuid")
    private ParcelUuid uuid;

    @SerializedName("version")
    private String version;

    @SerializedName("wakarun_uuid")
    private ParcelUuid wakarunUuid;

    @SerializedName("wakarun_version")
    private String wakarunVersion;

    @SerializedName("name")
    private String name;

    @SerializedName("role")
    private UserRole role;

    @SerializedName("key_type")
    private KeyType keyType;

    @SerializedName("start_date")
    private Date startDate;

    @SerializedName("end_date, ")
    private Date endDate;

    @SerializedName("hands_free")
    private boolean handsFree;

    @SerializedName("android_wear")
    private boolean androidWear;

    @SerializedName("touch")
    private boolean touch;

    @SerializedName("touch_uuid")
    private String touchUuid;

    /**
     * Kept as a raw long rather than a Date, so it is parceled as it is, with no null marker.
     */
    @SerializedName("date_find_touch")
    private long dateFindTouch;

    @SerializedName("date_open_by_touch")
    private long dateOpenByTouch;

    /**
     * BluetoothDevice is itself Parcelable, so it is nested in this object's parcel with the
     * caller's flags.
     */
    @SerializedName("device")
    private BluetoothDevice device;

    @SerializedName("device_model")
    private String deviceModel;

    /**
     * Starts at Double.MAX_VALUE, far outside the range a real coordinate takes, until it is set,
     * deserialized or read from a parcel.
     */
    @SerializedName("latitude")
    private double latitude = Double.MAX_VALUE;

    @SerializedName("longitude")
    private double longitude = Double.MAX_VALUE;

    @SerializedName("auto_setup")
    private boolean autoSetup;


    public long getDraviliaId() {
        return draviliaId;
    }

    public void setWakarunUuid(ParcelUuid wakarunUuid) {
        this.wakarunUuid = wakarunUuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWakarunVersion(String wakarunVersion) {
        this.wakarunVersion = wakarunVersion;
    }

    public void setId(long id) {
        this.id = id;
    }


    public double getLatitude() {
        return latitude;
    }

    public long getId() {
        return id;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * Names longer than 12 characters are cut to their first 10 plus "..", giving 12 characters in
     * all. A 15-character name becomes 10 characters and two dots, while a 12-character name is
     * returned unchanged. A null name throws NullPointerException.
     */
    public String getShortName() {
        String name = this.name;
        return name.length() > 12 ? name.substring(0, 10) + ".." : name;
    }

    public UserRole getRole() {
        return role;
    }

    public String getTouchUuid() {
        return touchUuid;
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public ParcelUuid getWakarunUuid() {
        return wakarunUuid;
    }

    public String getWakarunVersion() {
        return wakarunVersion;
    }

    public boolean isAndroidWear() {
        return androidWear;
    }

    public boolean isAutoSetup() {
        return autoSetup;
    }

    public boolean isHandsFree() {
        return handsFree;
    }

    public boolean isTouch() {
        return touch;
    }

    /**
     * Defines the parcel layout. The Parcel constructor reads the same sequence, so any field
     * added or moved needs the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.draviliaId);
        // The nested parcelables here are written with the caller's flags, and readParcelable
        // restores each with the matching class loader.
        dest.writeParcelable(this.uuid, flags);
        dest.writeString(this.version);
        dest.writeParcelable(this.wakarunUuid, flags);
        dest.writeString(this.wakarunVersion);
        dest.writeString(this.name);
        // Enums go out as ordinals, with -1 for null, so reordering the UserRole or KeyType
        // constants changes how an existing parcel decodes.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeInt(this.keyType != null ? this.keyType.ordinal() : -1);
        // Dates become epoch milliseconds, with -1 for null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        // Booleans are single bytes, 1 or 0.
        dest.writeByte(this.handsFree ? (byte) 1 : (byte) 0);
        // Coordinates are written even while still at the Double.MAX_VALUE starting value, which
        // then survives the round trip.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeByte(this.androidWear ? (byte) 1 : (byte) 0);
        dest.writeByte(this.touch ? (byte) 1 : (byte) 0);
        dest.writeString(this.touchUuid);
        // The touch timestamps are plain longs written unchanged, so 0 stays 0.
        dest.writeLong(this.dateFindTouch);
        dest.writeLong(this.dateOpenByTouch);
        dest.writeParcelable(this.device, flags);
        dest.writeString(this.deviceModel);
        dest.writeByte(this.autoSetup ? (byte) 1 : (byte) 0);
    }

    public DraviliaInfoItem() {

    }

    public void setDraviliaId(long draviliaId) {
        this.draviliaId = draviliaId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setHandsFree(boolean handsFree) {
        this.handsFree = handsFree;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getDateOpenByTouch() {
        return dateOpenByTouch;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTouchUuid(String touchUuid) {
        this.touchUuid = touchUuid;
    }

    public void setDateOpenByTouch(long dateOpenByTouch) {
        this.dateOpenByTouch = dateOpenByTouch;
    }


    /**
     * Mirrors writeToParcel read for read. The field initializers still run first, but the
     * readDouble calls replace both starting coordinate values.
     */
    private DraviliaInfoItem(Parcel in) {
        this.id = in.readLong();
        this.draviliaId = in.readLong();
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.version = in.readString();
        this.wakarunUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.wakarunVersion = in.readString();
        this.name = in.readString();
        int tmpRole = in.readInt();
        // -1 maps to null. Any other stored ordinal indexes values() directly and throws
        // ArrayIndexOutOfBoundsException if it is out of range.
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        long tmpStartDate = in.readLong();
        // -1 maps back to null; any other value becomes a Date at that epoch millisecond.
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        // Any nonzero byte reads as true.
        this.handsFree = in.readByte() != 0;
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.androidWear = in.readByte() != 0;
        this.touch = in.readByte() != 0;
        this.touchUuid = in.readString();
        this.dateFindTouch = in.readLong();
        this.dateOpenByTouch = in.readLong();
        // Uses BluetoothDevice's class loader to unparcel the nested device.
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.deviceModel = in.readString();
        this.autoSetup = in.readByte() != 0;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public long getDateFindTouch() {
        return dateFindTouch;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public void setDateFindTouch(long dateFindTouch) {
        this.dateFindTouch = dateFindTouch;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setAutoSetup(boolean autoSetup) {
        this.autoSetup = autoSetup;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public void setAndroidWear(boolean androidWear) {
        this.androidWear = androidWear;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Android finds this field by name when unparceling, so it must stay a public static final
     * CREATOR.
     */
    public static final Parcelable.Creator<DraviliaInfoItem> CREATOR = new Parcelable.Creator<DraviliaInfoItem>() {
        @Override
        public DraviliaInfoItem createFromParcel(Parcel source) {
            return new DraviliaInfoItem(source);
        }

        @Override
        public DraviliaInfoItem[] newArray(int size) {
            return new DraviliaInfoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Date getEndDate() {
        return endDate;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
