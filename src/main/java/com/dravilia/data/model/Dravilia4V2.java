/*
 * Holds the same id, ParcelUuid and locked flag as Dravilia4, with the same JSON keys and parcel
 * layout. As a separate type, its parcels are rebuilt only through its own CREATOR. The Parcel
 * constructor must read the fields in the order writeToParcel writes them: the long id, then the
 * nested uuid, then one byte for the flag.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Dravilia4V2 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("uuid")
    private ParcelUuid uuid;

    @SerializedName("is_locked")
    private boolean locked;

    public Dravilia4V2() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeParcelable(this.uuid, 0);
        // The boolean goes out as a byte, 1 or 0; on reading, any nonzero byte counts as true.
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
    }

    private Dravilia4V2(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.locked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Dravilia4V2> CREATOR = new Parcelable.Creator<Dravilia4V2>() {
        @Override
        public Dravilia4V2 createFromParcel(Parcel source) {
            return new Dravilia4V2(source);
        }

        @Override
        public Dravilia4V2[] newArray(int size) {
            return new Dravilia4V2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }
}
