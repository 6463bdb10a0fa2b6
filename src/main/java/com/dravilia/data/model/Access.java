/*
 * Holds one access record that Gson fills from JSON keys such as dravilia_id and user_id, and that
 * Android passes between components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the same five fields in the same order: access id, dravilia id, user id,
 * locked flag, creation time. CREATOR routes each parcel to that constructor.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Access implements Parcelable {

    @SerializedName("id")
    private long accessId;

    @SerializedName("dravilia_id")
    private long draviliaId;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("locked")
    private boolean locked;

    @SerializedName("created_at")
    private Date createdAt;

    public static final Creator<Access> CREATOR = new Creator<Access>() {
        @Override
        public Access createFromParcel(Parcel in) {
            return new Access(in);
        }

        @Override
        public Access[] newArray(int size) {
            return new Access[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(accessId);
        dest.writeLong(draviliaId);
        dest.writeLong(userId);
        dest.writeByte((byte) (locked ? 1 : 0));
        // A missing date is written as -1, and the constructor turns -1 back into null, so a date
        // exactly one millisecond before the epoch would also read back as null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
    }

    public Access() {
    }

    private Access(Parcel in) {
        this.accessId = in.readLong();
        this.draviliaId = in.readLong();
        this.userId = in.readLong();
        // Any nonzero byte reads as true, matching the 1 or 0 byte written for locked.
        this.locked = in.readByte() != 0;
        long createdAt = in.readLong();
        this.createdAt = (createdAt == -1 ? null : new Date(createdAt));
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public long getDraviliaId() {
        return draviliaId;
    }

    public long getId() {
        return accessId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDraviliaId(long draviliaId) {
        this.draviliaId = draviliaId;
    }

    public void setId(long accessId) {
        this.accessId = accessId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
