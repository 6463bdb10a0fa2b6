/*
 * Holds a device record with id, sales id, uuid, lock state and last access time. Gson fills it
 * from the SerializedName keys, and Android passes it between components as a Parcelable.
 * writeToParcel writes id, salesId, uuid, locked, lastAccessedAt, and the private Parcel
 * constructor reads them back in that order.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Dravilia2 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("sales_id")
    private String salesId;

    @SerializedName("uuid")
    private ParcelUuid uuid;

    @SerializedName("is_locked")
    private boolean locked;

    @SerializedName("last_accessed_at")
    private Date lastAccessedAt;

    public static final Parcelable.Creator<Dravilia2> CREATOR = new Creator<Dravilia2>() {
        @Override
        public Dravilia2 createFromParcel(Parcel in) {
            return new Dravilia2(in);
        }

        @Override
        public Dravilia2[] newArray(int size) {
            return new Dravilia2[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(salesId);
        // Written with flags 0 and read back with ParcelUuid's class loader.
        dest.writeParcelable(uuid, 0);
        dest.writeByte((byte) (locked ? 1 : 0));
        // The int -1 widens to a long sentinel for a missing date, and the constructor maps -1
        // back to null, so a Date of exactly -1 ms also comes back null.
        dest.writeLong(lastAccessedAt != null ? lastAccessedAt.getTime() : -1);
    }

    public Dravilia2() {
    }

    private Dravilia2(Parcel in) {
        this.id = in.readLong();
        this.salesId = in.readString();
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        // Any nonzero byte is true; writeToParcel writes 1 for locked and 0 otherwise.
        this.locked = in.readByte() != 0;
        long lastAccessedAt = in.readLong();
        this.lastAccessedAt = (lastAccessedAt == -1 ? null : new Date(lastAccessedAt));
    }

    public long getId() {
        return id;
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

    public boolean isLocked() {
        return locked;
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

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }
}
