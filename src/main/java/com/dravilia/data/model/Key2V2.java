/*
 * Holds a key record with a validity flag, a list of NFC readers and nested V2 objects, filled by
 * Gson from JSON. writeToParcel and the private constructor exchange every field through a Parcel
 * in one shared order. Enums are stored as ordinals and dates as epoch milliseconds, with -1 for
 * null. After unparcelling, daysOfWeek and nfcReaders are both non-null lists.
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

/**
 * Parcel order is id, role, keyType, valid, webviewUrl, start and end dates, daysOfWeek,
 * userCount, dravilia, wakarun, nfcReaders, property. The writer and the reader must keep exactly
 * this order.
 */
public class Key2V2 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("role")
    private UserRole role;

    @SerializedName("key_type")
    private KeyType keyType;

    /**
     * Keeps the JSON is_valid flag.
     */
    @SerializedName("is_valid")
    private boolean valid;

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
    private Dravilia2V2 dravilia;

    @SerializedName("wakarun")
    private WakarunV2 wakarun;

    /**
     * Starts as an empty list, so when Gson builds the object through the no-argument constructor
     * and the JSON has no nfc_readers key, the list stays empty.
     */
    @SerializedName("nfc_readers")
    private List<NfcReaderV2> nfcReaders = new ArrayList<>();

    @SerializedName("property")
    private Property2V2 property;

    public Dravilia2V2 getDravilia() {
        return dravilia;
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

    public Property2V2 getProperty() {
        return property;
    }

    public long getId() {
        return id;
    }

    public UserRole getRole() {
        return role;
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getUserCount() {
        return userCount;
    }

    public WakarunV2 getWakarun() {
        return wakarun;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);

        // Both enum ordinals index into values() when read back, so reordering UserRole or KeyType
        // changes how existing parcels decode.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeInt(this.keyType != null ? this.keyType.ordinal() : -1);
        // One byte, 1 for true; the reader treats any non-zero byte as true.
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
        // A null Uri is written as a null marker and reads back as null.
        dest.writeParcelable(this.webviewUrl, 0);
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        // writeList tags each element with its type, which lets readArray rebuild Integer
        // elements.
        dest.writeList(this.daysOfWeek);
        dest.writeInt(userCount);
        dest.writeParcelable(dravilia, 0);
        dest.writeParcelable(wakarun, 0);
        // writeTypedList writes a count and then each element without its class name, so the
        // reader has to pass NfcReaderV2.CREATOR to rebuild them.
        dest.writeTypedList(nfcReaders);
        // property goes last, after the reader list, and is read last as well.
        dest.writeParcelable(property, 0);
    }

    public Key2V2() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes, including the reader list between
     * wakarun and property.
     */
    private Key2V2(Parcel in) {

        this.id = in.readLong();
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        // Any non-zero byte gives true.
        this.valid = in.readByte() != 0;
        this.webviewUrl = in.readParcelable(Uri.class.getClassLoader());
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate= tmpEndDate== -1 ? null : new Date(tmpEndDate);

        // This empty default is kept only if the copy below throws.
        Integer[] tmpDaysOfWeek = new Integer[0];
        try
        {
            Object[] tmpArray = in.readArray(Integer.class.getClassLoader());
            tmpDaysOfWeek = tmpArray == null ? null : Arrays.copyOf(tmpArray, tmpArray.length, Integer[].class);
        }
        catch(ClassCastException ignored) {}

        if (tmpDaysOfWeek != null)
        {
            // A fixed-size list backed by the array; adding or removing days on it throws.
            daysOfWeek = Arrays.asList(tmpDaysOfWeek);
        }
        else
        {
            // If the parcel held no array, the result is an empty growable list instead of null.
            daysOfWeek = new ArrayList<>();
        }
        this.userCount = in.readInt();
        // readParcelable rebuilds the object from the class name that writeParcelable stored; the
        // argument supplies only the class loader used to load that class.
        this.dravilia = in.readParcelable(Dravilia2.class.getClassLoader());
        this.wakarun = in.readParcelable(Wakarun.class.getClassLoader());

        // A new empty list replaces the one from the field initializer before readTypedList fills
        // it in place.
        this.nfcReaders = new ArrayList<>();
        in.readTypedList(this.nfcReaders, NfcReaderV2.CREATOR);

        // Read last, matching the final writeParcelable in writeToParcel.
        this.property = in.readParcelable(Property2.class.getClassLoader());
    }

    public static final Parcelable.Creator<Key2V2> CREATOR = new Parcelable.Creator<Key2V2>() {
        @Override
        public Key2V2 createFromParcel(Parcel source) {
            return new Key2V2(source);
        }

        @Override
        public Key2V2[] newArray(int size) {
            return new Key2V2[size];
        }
    };

    public void setId(long id) {
        this.id = id;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Uri getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(Uri webviewUrl) {
        this.webviewUrl = webviewUrl;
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

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setDravilia(Dravilia2V2 dravilia) {
        this.dravilia = dravilia;
    }

    public List<NfcReaderV2> getNfcReaders() {
        return nfcReaders;
    }

    public void setNfcReaders(List<NfcReaderV2> nfcReaders) {
        this.nfcReaders = nfcReaders;
    }

    public void setProperty(Property2V2 property) {
        this.property = property;
    }
}
