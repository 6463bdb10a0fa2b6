/*
 * Holds a device entry with name, uuid, a type code, an address and an rssi value. It is built
 * through setters rather than from JSON, since no field carries a SerializedName key. It travels
 * between Android components as a Parcelable through CREATOR and the private Parcel constructor.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

public class Dravilia0 implements Parcelable {

    private String name;

    private ParcelUuid uuid;

    private int type;

    /**
     * Read back by getMacAddress but written by setAddress, so the getter and setter names differ.
     */
    private String address;

    private int rssi;

    public static final Parcelable.Creator<Dravilia0> CREATOR = new Creator<Dravilia0>() {
        @Override
        public Dravilia0 createFromParcel(Parcel in) {
            return new Dravilia0(in);
        }

        @Override
        public Dravilia0[] newArray(int size) {
            return new Dravilia0[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is uuid, name, type, address, rssi, which differs from the declaration order. The
        // Parcel constructor reads in this same order.
        dest.writeParcelable(uuid, 0);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(address);
        // rssi is the last value in the parcel. Anything added must be written after it and read
        // after it in the constructor, or every later read shifts.
        dest.writeInt(rssi);
    }

    public Dravilia0() {
    }

    private Dravilia0(Parcel in) {
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.name = in.readString();
        this.type = in.readInt();
        this.address = in.readString();
        this.rssi = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public String getMacAddress() {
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
