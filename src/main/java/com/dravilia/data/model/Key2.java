/*
 * Holds a key record with a webview Uri, a user count and nested Dravilia2, Wakarun and Property2
 * objects, filled by Gson from JSON. Unlike Key, it has no draviliaId field. writeToParcel and the
 * private constructor use the order id, role, keyType, webviewUrl, startDate, endDate, daysOfWeek,
 * userCount, dravilia, wakarun, property, and both must keep it. Enums go as ordinals and dates as
 * epoch milliseconds with -1 for null, and daysOfWeek is rebuilt as a non-null list.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Key2 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("role")
    private UserRole role;

    @SerializedName("key_type")
    private KeyType keyType;


    /**
     * Gson needs a type adapter for Uri to fill this from JSON.
     */
    @SerializedName("webview_url")
    private Uri webviewUrl;

    @SerializedName("start_date")
    private Date startDate;

    @SerializedName("end_date")
    private Date endDate;

    @SerializedName("days_of_week")
    private List<Integer>     daysOfWeek;

    @SerializedName("user_count")
    private int userCount;

    @SerializedName("dravilia")
    private Dravilia2 dravilia;

    @SerializedName("wakarun")
    private Wakarun wakarun;

    @SerializedName("property")
    private Property2 property;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);

        // Ordinal, or -1 for null; it matches the readInt at the same position in the constructor.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeInt(this.keyType != null ? this.keyType.ordinal() : -1);
        // Uri is Parcelable, so it is written with its class name; a null Uri is written as a null
        // marker and reads back as null.
        dest.writeParcelable(this.webviewUrl, 0);
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        // daysOfWeek sits between the dates and userCount, so the constructor must finish reading
        // it before reading userCount.
        dest.writeList(this.daysOfWeek);
        dest.writeInt(userCount);
        // The three nested objects follow in the order dravilia, wakarun, property, and the
        // constructor reads them back in that same order.
        dest.writeParcelable(dravilia, 0);
        dest.writeParcelable(wakarun, 0);
        dest.writeParcelable(property, 0);
    }

    public Key2() {
    }

    /**
     * Reads each value in the same order and with the same type used by writeToParcel.
     */
    private Key2(Parcel in) {

        this.id = in.readLong();
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        // Uses Uri's class loader to rebuild the Uri that was written at this position.
        this.webviewUrl = in.readParcelable(Uri.class.getClassLoader());
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate= tmpEndDate== -1 ? null : new Date(tmpEndDate);

        // Empty default: if the read below throws, daysOfWeek ends as an empty list rather than
        // null.
        Integer[] tmpDaysOfWeek = new Integer[0];
        try
        {
            Object[] tmpArray = in.readArray(Integer.class.getClassLoader());
            tmpDaysOfWeek = tmpArray == null ? null : Arrays.copyOf(tmpArray, tmpArray.length, Integer[].class);
        }
        catch(ClassCastException ignored) {}

        // A null array read from the parcel leads to the ArrayList branch, so daysOfWeek is never
        // null after unparcelling.
        if (tmpDaysOfWeek != null)
        {
            // The result is fixed-size and backed by the array, so callers cannot add or remove
            // days from it.
            daysOfWeek = Arrays.asList(tmpDaysOfWeek);
        }
        else
        {
            daysOfWeek = new ArrayList<>();
        }
        // Read only after the days array has been consumed, which keeps the position in line with
        // the writer.
        this.userCount = in.readInt();
        // readParcelable rebuilds the object from the class name stored by writeParcelable,
        // loading that class through the loader supplied here.
        this.dravilia = in.readParcelable(Dravilia2.class.getClassLoader());
        this.wakarun = in.readParcelable(Wakarun.class.getClassLoader());
        this.property = in.readParcelable(Property2.class.getClassLoader());
    }

    public static final Parcelable.Creator<Key2> CREATOR = new Parcelable.Creator<Key2>() {
        @Override
        public Key2 createFromParcel(Parcel source) {
            return new Key2(source);
        }

        @Override
        public Key2[] newArray(int size) {
            return new Key2[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public Uri getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(Uri webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<Integer> getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(List<Integer> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public Dravilia2 getDravilia() {
        return dravilia;
    }

    public void setDravilia(Dravilia2 dravilia) {
        this.dravilia = dravilia;
    }

    public Wakarun getWakarun() {
        return wakarun;
    }

    public void setWakarun(Wakarun wakarun) {
        this.wakarun = wakarun;
    }

    public Property2 getProperty() {
        return property;
    }

    public void setProperty(Property2 property) {
        this.property = property;
    }
}
