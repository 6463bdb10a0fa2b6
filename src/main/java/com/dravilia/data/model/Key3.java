/*
 * Holds a key record with an Options object, a validity flag and nested Dravilia3, Wakarun and
 * Property2 objects, filled by Gson from JSON. writeToParcel and the private constructor exchange
 * all fields through a Parcel in the order described on the class. Enums are stored as ordinals
 * and dates as epoch milliseconds, with -1 standing for null. After unparcelling, daysOfWeek is
 * always a non-null list.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Unlike Key2, the parcel puts userCount, dravilia, wakarun, property and options before the dates
 * and daysOfWeek. The writer and the reader here must keep this order.
 */
public class Key3 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("role")
    private UserRole role;

    @SerializedName("key_type")
    private KeyType keyType;


    /**
     * Keeps the JSON is_valid flag, stored in the parcel as one byte.
     */
    @SerializedName("is_valid")
    private boolean valid;

    @SerializedName("start_date")
    private Date startDate;

    @SerializedName("end_date")
    private Date endDate;

    @SerializedName("days_of_week")
    private List<Integer> daysOfWeek;

    /**
     * Written and read as a Parcelable, between property and the dates.
     */
    @SerializedName("options")
    private Options options;

    @SerializedName("user_count")
    private int userCount;

    @SerializedName("dravilia")
    private Dravilia3 dravilia;

    @SerializedName("wakarun")
    private Wakarun wakarun;

    @SerializedName("property")
    private Property2 property;

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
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

    public Options getOptions() {
        return options;
    }

    public long getId() {
        return id;
    }

    public Property2 getProperty() {
        return property;
    }

    public UserRole getRole() {
        return role;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Wakarun getWakarun() {
        return wakarun;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);

        // The ordinals index UserRole.values() and KeyType.values() on read, so the order of the
        // enum constants is part of the parcel format.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeInt(this.keyType != null ? this.keyType.ordinal() : -1);
        // valid comes right after keyType and before userCount; the reader treats any non-zero
        // byte as true.
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
        dest.writeInt(userCount);
        // The nested objects go in the order dravilia, wakarun, property, options, and are read
        // back in that same order.
        dest.writeParcelable(dravilia, 0);
        dest.writeParcelable(wakarun, 0);
        dest.writeParcelable(property, 0);
        dest.writeParcelable(options, 0);
        // The dates follow the nested objects, each as epoch milliseconds or -1 for null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        // Last in the parcel; writeList tags each element with its type so that readArray can
        // rebuild it.
        dest.writeList(this.daysOfWeek);
    }

    public Key3() {
    }

    public Dravilia3 getDravilia() {
        return dravilia;
    }

    /**
     * Must mirror writeToParcel step for step, since this class puts the nested objects before the
     * dates.
     */
    private Key3(Parcel in) {

        this.id = in.readLong();
        int tmpRole = in.readInt();
        // -1 gives null, and any other value is an index into UserRole.values().
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        this.valid = in.readByte() != 0;

        this.userCount = in.readInt();
        // readParcelable uses the class name stored by writeParcelable and loads it through the
        // loader given here; a null that was written comes back as null.
        this.dravilia = in.readParcelable(Dravilia3.class.getClassLoader());
        this.wakarun = in.readParcelable(Wakarun.class.getClassLoader());

        this.property = in.readParcelable(Property2.class.getClassLoader());

        // Options is read after property, matching the writer.
        this.options = in.readParcelable(Options.class.getClassLoader());

        long tmpStartDate = in.readLong();
        // -1 becomes null, so a date of exactly -1 ms reads back as null.
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate= tmpEndDate== -1 ? null : new Date(tmpEndDate);

        // Empty default: if the read below throws, the list ends empty rather than null.
        Integer[] tmpDaysOfWeek = new Integer[0];
        try
        {
            // The days array is the last item in the parcel, so nothing is read after it.
            Object[] tmpArray = in.readArray(Integer.class.getClassLoader());
            tmpDaysOfWeek = tmpArray == null ? null : Arrays.copyOf(tmpArray, tmpArray.length, Integer[].class);
        }
        catch(ClassCastException ignored) {}

        if (tmpDaysOfWeek != null)
        {
            // The list is fixed-size and backed by the array, so callers cannot add or remove
            // entries.
            daysOfWeek = Arrays.asList(tmpDaysOfWeek);
        }
        else
        {
            // When the parcel had no array, this gives an empty list rather than null.
            daysOfWeek = new ArrayList<>();
        }
    }

    public static final Parcelable.Creator<Key3> CREATOR = new Parcelable.Creator<Key3>() {
        @Override
        public Key3 createFromParcel(Parcel source) {
            return new Key3(source);
        }

        @Override
        public Key3[] newArray(int size) {
            return new Key3[size];
        }
    };

    /**
     * The value set here is what writeToParcel emits for dravilia; null is written as a null
     * parcelable and reads back as null.
     */
    public void setDravilia(Dravilia3 dravilia)
    {
        this.dravilia = dravilia;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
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

    public void setOptions(Options options) {
        this.options = options;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setWakarun(Wakarun wakarun) {
        this.wakarun = wakarun;
    }

    public void setProperty(Property2 property) {
        this.property = property;
    }
}
