/*
 * Holds one history record that Gson fills from JSON through the SerializedName keys, and that
 * Android passes between components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle the same fields in the same fixed order, so they must always change together.
 * CREATOR is the entry the platform calls to rebuild an instance from a parcel. Enums travel as
 * ordinals and dates as epoch milliseconds, and -1 marks null for both.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class History implements Parcelable {

    @SerializedName("type")
    private HistoryType historyType;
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

    public ActivityType getActivityType() {
        return activityType;
    }

    public long getDraviliaId() {
        return draviliaId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
    public User getUser() {
        return user;
    }
    public boolean isLocked() {
        return locked;
    }

    public HistoryType getType() {
        return historyType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is used as an index into HistoryType.values() when read back, so reordering
        // the enum constants changes what older parceled data decodes to; for example
        // FIRMWARE_UPDATE is written as 1.
        dest.writeInt(this.historyType == null ? -1 : this.historyType.ordinal());
        // Nested objects are written with their class name first, so readParcelable can rebuild
        // them with the matching class loader.
        dest.writeParcelable(this.user, 0);
        dest.writeLong(this.draviliaId);
        dest.writeByte(locked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.version, flags);
        dest.writeInt(this.activityType != null ? this.activityType.ordinal() : -1);
        // A createdAt of exactly -1 ms cannot be told apart from null and reads back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
    }

    public History() {
    }

    /**
     * Must read the values in the same order and with the same types that writeToParcel wrote
     * them, or every later field is read from the wrong bytes.
     */
    private History(Parcel in) {
        int tmpHistoryType = in.readInt();
        // -1 restores a null type, and any other value is taken as an index into values().
        this.historyType = tmpHistoryType == -1 ? null : HistoryType.values()[tmpHistoryType];
        this.user = in.readParcelable(User.class.getClassLoader());
        this.draviliaId = in.readLong();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.locked = in.readByte() != 0;
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        int tmpActivityType = in.readInt();
        this.activityType = tmpActivityType == -1 ? null : ActivityType.values()[tmpActivityType];
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
    }

    public static final Parcelable.Creator<History> CREATOR = new Parcelable.Creator<History>() {
        @Override
        public History createFromParcel(Parcel source) {
            return new History(source);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    public NumberString getVersion() {
        return version;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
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

    public void setType(HistoryType historyType) {
        this.historyType = historyType;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}
