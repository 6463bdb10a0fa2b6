/*
 * Holds a record with two UUIDs, a numeric id, a sales id, a version and battery voltage and
 * level. Gson can fill it from JSON keys such as "battery_level", and Android can pass it between
 * components as a Parcelable. The private Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together. Only the sales id, version and
 * battery fields have public accessors; the other fields move only through parcelling.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Wakarun implements Parcelable {

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance and newArray
     * to size typed arrays.
     */
    public static final Creator<Wakarun> CREATOR = new Creator<Wakarun>() {
        @Override
        public Wakarun createFromParcel(Parcel in) {
            return new Wakarun(in);
        }

        @Override
        public Wakarun[] newArray(int size) {
            return new Wakarun[size];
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
     * Field order here must match writeToParcel: a long, a UUID, a string, a UUID, the version,
     * then two ints.
     */
    private Wakarun(Parcel in) {
        this.recordId = in.readLong();
        this.deviceUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.salesId = in.readString();
        this.pairingUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        this.batteryVoltage = in.readInt();
        this.batteryLevel = in.readInt();
    }

    /**
     * Leaves every field at its Java default (0 or null) until the setters fill it.
     */
    public Wakarun() {
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.recordId);
        // The UUIDs are written with flags 0, while the version gets the caller's flags.
        dest.writeParcelable(this.deviceUuid, 0);
        dest.writeString(this.salesId);
        dest.writeParcelable(this.pairingUuid, 0);
        dest.writeParcelable(this.version, flags);
        dest.writeInt(this.batteryVoltage);
        dest.writeInt(this.batteryLevel);
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public String getSalesId() {
        return salesId;
    }

    public NumberString getVersion() {
        return version;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}
