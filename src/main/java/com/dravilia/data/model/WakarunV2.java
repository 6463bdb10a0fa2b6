/*
 * Carries the same seven fields as Wakarun, with the same JSON keys and the same Parcel layout. It
 * exposes read access to the device and pairing UUIDs, the sales id and the version. It has no
 * setters, so fields come only from Gson, which can write private fields directly, or from a
 * Parcel. The private Parcel constructor and writeToParcel must keep one field order, or reading
 * back would mix up values.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WakarunV2 implements Parcelable {

    public static final Creator<WakarunV2> CREATOR = new Creator<WakarunV2>() {
        @Override
        public WakarunV2 createFromParcel(Parcel in) {
            return new WakarunV2(in);
        }

        @Override
        public WakarunV2[] newArray(int size) {
            return new WakarunV2[size];
        }
    };
    private long recordId;
    private ParcelUuid deviceUuid;
    @SerializedName("sales_id")
    private String salesId;
    private ParcelUuid pairingUuid;
    @SerializedName("version")
    private NumberString version;
    @SerializedName("battery_voltage")
    private int batteryVoltage;
    @SerializedName("battery_level")
    private int batteryLevel;

    /**
     * Reads in the order writeToParcel writes: id, device UUID, sales id, pairing UUID, version,
     * voltage, level.
     */
    private WakarunV2(Parcel in) {
        this.recordId = in.readLong();
        this.deviceUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.salesId = in.readString();
        this.pairingUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        this.batteryVoltage = in.readInt();
        this.batteryLevel = in.readInt();
    }

    /**
     * No-arg constructor leaves all fields at defaults; with no setters, only reflection or
     * parcelling fills them.
     */
    public WakarunV2() {
    }

    public ParcelUuid getDeviceUuid() {
        return deviceUuid;
    }

    public String getSalesId() {
        return salesId;
    }

    public ParcelUuid getPairingUuid() {
        return pairingUuid;
    }

    public NumberString getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the battery ints last; the constructor reads them last, so appended fields must
        // go after them on both sides.
        dest.writeLong(this.recordId);
        dest.writeParcelable(this.deviceUuid, 0);
        dest.writeString(this.salesId);
        dest.writeParcelable(this.pairingUuid, 0);
        dest.writeParcelable(this.version, flags);
        dest.writeInt(this.batteryVoltage);
        dest.writeInt(this.batteryLevel);
    }

}
