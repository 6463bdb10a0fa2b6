/*
 * Holds a ParcelUuid, an address string and an rssi int, and flattens them into a Parcel so
 * Android can pass the object between components. CREATOR rebuilds it through the private Parcel
 * constructor.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

public class ScannedDravilia implements Parcelable {

    private ParcelUuid uuid;

    private String address;

    private int rssi;

    public static final Parcelable.Creator<ScannedDravilia> CREATOR = new Creator<ScannedDravilia>() {
        @Override
        public ScannedDravilia createFromParcel(Parcel in) {
            return new ScannedDravilia(in);
        }

        @Override
        public ScannedDravilia[] newArray(int size) {
            return new ScannedDravilia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uuid, address, rssi must match the reads in the Parcel constructor, or
        // fields come back shifted.
        dest.writeParcelable(uuid, 0);
        dest.writeString(address);
        dest.writeInt(rssi);
    }

    public ScannedDravilia() {
    }

    private ScannedDravilia(Parcel in) {
        // ParcelUuid's class loader is given so the nested Parcelable can be recreated.
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.address = in.readString();
        this.rssi = in.readInt();
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
