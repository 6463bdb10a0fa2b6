/*
 * Holds a key record that Gson fills from JSON and that Android passes around as a Parcelable. The
 * parcel order is id, draviliaId, role, keyType, startDate, endDate and daysOfWeek, and
 * writeToParcel and the private constructor must keep it identical. Enums are stored as ordinals
 * and dates as epoch milliseconds, with -1 for null. After a round trip, daysOfWeek is never null.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Key implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("dravilia_id")
    private long draviliaId;

    @SerializedName("role")
    private UserRole role;

    @SerializedName("key_type")
    private KeyType keyType;

    @SerializedName("start_date")
    private Date startDate;

    @SerializedName("end_date")
    private Date endDate;

    @SerializedName("days_of_week")
    private List<Integer>     daysOfWeek;

    public long getDraviliaId() {
        return draviliaId;
    }

    public List<Integer> getDaysOfWeek() {
        return daysOfWeek;
    }
    public Date getEndDate() {
        return endDate;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public UserRole getRole() {
        return role;
    }

    public long getId() {
        return id;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(draviliaId);
        // The role ordinal indexes UserRole.values() on read, so the order of the enum constants
        // is part of the parcel format.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeInt(this.keyType != null ? this.keyType.ordinal() : -1);
        // Epoch milliseconds, or -1 when null; the constructor turns -1 back into null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        // writeList stores each element with a type tag, which lets readArray in the constructor
        // rebuild the elements as Integer objects.
        dest.writeList(this.daysOfWeek);
    }

    public Key() {
    }

    /**
     * Mirrors writeToParcel field for field; a change to one must be made to the other.
     */
    private Key(Parcel in) {

        this.id = in.readLong();
        this.draviliaId = in.readLong();
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate= tmpEndDate== -1 ? null : new Date(tmpEndDate);

        // This empty default survives only if the copy below throws.
        Integer[] tmpDaysOfWeek = new Integer[0];
        try
        {
            // The elements are copied into an Integer array. A ClassCastException here is
            // swallowed, and the empty default then applies.
            Object[] tmpArray = in.readArray(Integer.class.getClassLoader());
            tmpDaysOfWeek = tmpArray == null ? null : Arrays.copyOf(tmpArray, tmpArray.length, Integer[].class);
        }
        catch(ClassCastException ignored) {}

        if (tmpDaysOfWeek != null)
        {
            // Arrays.asList returns a fixed-size list backed by the array, so add or remove on the
            // result throws UnsupportedOperationException.
            daysOfWeek = Arrays.asList(tmpDaysOfWeek);
        }
        else
        {
            // A parcel that carried no array gives an empty ArrayList, so a Key written with a
            // null daysOfWeek reads back with an empty list instead.
            daysOfWeek = new ArrayList<>();
        }
    }

    public static final Parcelable.Creator<Key> CREATOR = new Parcelable.Creator<Key>() {
        @Override
        public Key createFromParcel(Parcel source) {
            return new Key(source);
        }

        @Override
        public Key[] newArray(int size) {
            return new Key[size];
        }
    };

    public void setId(long id) {
        this.id = id;
    }

    public void setDraviliaId(long draviliaId) {
        this.draviliaId = draviliaId;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setDaysOfWeek(List<Integer> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }
}
