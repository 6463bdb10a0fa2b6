/*
 * Holds readings from an NFC reader device: its identifiers, package and sales ids, mounting
 * position, a version, and battery voltage and level. Gson maps the annotated fields from their
 * JSON names. The object crosses Android Parcel boundaries through writeToParcel and the private
 * Parcel constructor, which must read the nine values in exactly the order they are written.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NfcReaderV2 implements Parcelable {
    public NfcReaderV2() {

    }

    /**
     * Unlike the annotated fields below, nfcId, uuid and secondaryUuid have no JSON name here.
     * They are still preserved through writeToParcel and the Parcel constructor.
     */
    private long nfcId;
    private ParcelUuid uuid;

    @SerializedName("package_id")
    private String packageId;

    @SerializedName("sales_id")
    private String salesId;

    @SerializedName("set_position")
    private String setPosition;

    private ParcelUuid secondaryUuid;

    @SerializedName("version")
    private NumberString version;

    /**
     * These are int fields and start at 0, so they read 0 whenever nothing has set them.
     */
    @SerializedName("battery_voltage")
    private int batteryVoltage;

    @SerializedName("battery_level")
    private int batteryLevel;

    public String getSalesId() {
        return salesId;
    }

    public String getSetPosition() {
        return setPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.nfcId);
        // A null UUID or version is written with a null marker by writeParcelable, and
        // readParcelable then returns null.
        dest.writeParcelable(this.uuid, 0);
        dest.writeString(this.packageId);
        dest.writeString(this.salesId);
        dest.writeString(this.setPosition);
        dest.writeParcelable(this.secondaryUuid, 0);
        // version passes the caller's flags down, while the two UUIDs pass 0. NumberString writes
        // only its string either way.
        dest.writeParcelable(this.version, flags);
        dest.writeInt(this.batteryVoltage);
        dest.writeInt(this.batteryLevel);
    }

    private NfcReaderV2(Parcel in) {
        this.nfcId = in.readLong();
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.packageId = in.readString();
        this.salesId = in.readString();
        this.setPosition = in.readString();
        this.secondaryUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        this.batteryVoltage = in.readInt();
        this.batteryLevel = in.readInt();
    }

    public static final Creator<NfcReaderV2> CREATOR = new Creator<NfcReaderV2>() {
        @Override
        public NfcReaderV2 createFromParcel(Parcel source) {
            return new NfcReaderV2(source);
        }

        @Override
        public NfcReaderV2[] newArray(int size) {
            return new NfcReaderV2[size];
        }
    };

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public String getPackageId() {
        return packageId;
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

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public void setSetPosition(String setPosition) {
        this.setPosition = setPosition;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}
