/*
 * Holds a history record like History, with a client type added and the type kept as a raw int
 * rather than an enum. Gson fills it from JSON, and writeToParcel and the private constructor move
 * it through a Parcel in one shared order, with clientType written and read last. The activity
 * type is written as an ordinal and the creation date as epoch milliseconds, and -1 marks null for
 * each of them.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HistoryV2 implements Parcelable {

    /**
     * Kept as a plain int, so whatever number the JSON carries is stored as is, with no mapping
     * through HistoryType.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("user")
    private User user;

    @SerializedName("dravilia_id")
    private long draviliaId;

    @SerializedName("is_locked")
    private boolean locked;

    @SerializedName("version")
    private NumberString version;

    @SerializedName("activity_type")
    private ActivityType activityType;

    @SerializedName("created_at")
    private Date createdAt;

    /**
     * This is the only field that History does not have.
     */
    @SerializedName("client_type")
    private int clientType;

    public ActivityType getActivityType() {
        return activityType;
    }

    public long getDraviliaId() {
        return draviliaId;
    }

    public int getClientType() {
        return clientType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
    public User getUser() {
        return user;
    }
    public int getType() {
        return type;
    }
    public boolean isLocked() {
        return locked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The raw int needs no null sentinel, unlike the enum in History.
        dest.writeInt(this.type);
        dest.writeParcelable(this.user, 0);
        dest.writeLong(this.draviliaId);
        dest.writeByte(locked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.version, flags);
        // Ordinal of the enum; reordering ActivityType's constants changes what an existing parcel
        // decodes to.
        dest.writeInt(this.activityType != null ? this.activityType.ordinal() : -1);
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        // Goes last, after createdAt, which is the position where the constructor reads it.
        dest.writeInt(this.clientType);
    }

    public HistoryV2() {
    }

    /**
     * Reads in exactly the order of writeToParcel; adding a field means adding it at the same spot
     * in both places.
     */
    private HistoryV2(Parcel in) {
        this.type = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.draviliaId = in.readLong();
        this.locked = in.readByte() != 0;
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        int tmpActivityType = in.readInt();
        // -1 gives null; other values index into ActivityType.values().
        this.activityType = tmpActivityType == -1 ? null : ActivityType.values()[tmpActivityType];
        long tmpCreatedAt = in.readLong();
        // A stored value of -1 becomes null, so a date of exactly -1 ms is lost.
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        this.clientType = in.readInt();
    }

    public static final Parcelable.Creator<HistoryV2> CREATOR = new Parcelable.Creator<HistoryV2>() {
        @Override
        public HistoryV2 createFromParcel(Parcel source) {
            return new HistoryV2(source);
        }

        @Override
        public HistoryV2[] newArray(int size) {
            return new HistoryV2[size];
        }
    };

    public NumberString getVersion() {
        return version;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDraviliaId(long draviliaId) {
        this.draviliaId = draviliaId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}
