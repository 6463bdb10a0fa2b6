/*
 * Holds a device record with id, uuid, name and three locking and orientation flags. Gson maps it
 * from JSON through the SerializedName keys, and Android carries it between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must agree on one order: id, uuid,
 * name, then the three flags as single bytes.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Dravilia implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("uuid")
    private ParcelUuid uuid;

    @SerializedName("name")
    private String name;

    @SerializedName("is_auto_lock")
    private boolean autoLock;

    @SerializedName("is_vertical")
    private boolean vertical;

    @SerializedName("is_rotate_clockwise")
    private boolean rotateClockwise;

    public static final Parcelable.Creator<Dravilia> CREATOR = new Creator<Dravilia>() {
        @Override
        public Dravilia createFromParcel(Parcel in) {
            return new Dravilia(in);
        }

        @Override
        public Dravilia[] newArray(int size) {
            return new Dravilia[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // Flags are 0 here, and the reading side must use ParcelUuid's class loader, as the Parcel
        // constructor does.
        dest.writeParcelable(uuid, 0);
        dest.writeString(name);
        // Each boolean takes one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true. The three readByte calls must therefore stay in autoLock, vertical,
        // rotateClockwise order.
        dest.writeByte((byte) (autoLock ? 1 : 0));
        dest.writeByte((byte) (vertical ? 1 : 0));
        dest.writeByte((byte) (rotateClockwise ? 1 : 0));
    }

    /**
     * Gson creates instances through this constructor and sets the fields directly by reflection.
     * Other callers fill them through the setters.
     */
    public Dravilia() {
    }

    private Dravilia(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.name = in.readString();
        this.autoLock = in.readByte() != 0;
        this.vertical = in.readByte() != 0;
        this.rotateClockwise = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public boolean isAutoLock() {
        return autoLock;
    }

    public boolean isRotateClockwise() {
        return rotateClockwise;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setAutoLock(boolean autoLock) {
        this.autoLock = autoLock;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRotateClockwise(boolean rotateClockwise) {
        this.rotateClockwise = rotateClockwise;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
