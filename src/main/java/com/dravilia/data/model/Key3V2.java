/*
 * Holds a key record like Key3 with V2 nested types and a list of NFC readers, filled by Gson from
 * JSON. writeToParcel and the private constructor exchange every field through a Parcel in the
 * order given on the class, and both must be changed together. Enums are stored as ordinals and
 * dates as epoch milliseconds, with -1 for null. After unparcelling, daysOfWeek and nfcReaders are
 * both non-null.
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
 * Same order as Key3, with nfcReaders inserted after wakarun: id, role, keyType, valid, userCount,
 * dravilia, wakarun, nfcReaders, property, options, dates, daysOfWeek. The writer and the reader
 * must match.
 */
public class Key3V2 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("role")
    private UserRole role;

    @SerializedName("key_type")
    private KeyType keyType;


    /**
     * Keeps the JSON is_valid flag; it is parcelled as a single byte.
     */
    @SerializedName("is_valid")
    private boolean valid;

    @SerializedName("start_date")
    private Date startDate;

    @SerializedName("end_date")
    private Date endDate;

    @SerializedName("days_of_week")
    private List<Integer> daysOfWeek;

    @SerializedName("options")
    private Options options;

    @SerializedName("user_count")
    private int userCount;

    @SerializedName("dravilia")
    private Dravilia3V2 dravilia;

    @SerializedName("wakarun")
    private WakarunV2 wakarun;

    /**
     * Filled from the JSON key npros. It starts empty, so the list stays empty when Gson builds
     * the object through the no-argument constructor and the key is missing.
     */
    @SerializedName("npros")
    private List<NfcReaderV2> nfcReaders = new ArrayList<>();

    @SerializedName("property")
    private Property2V2 property;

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

    public List<NfcReaderV2> getNfcReaders() {
        return nfcReaders;
    }

    public long getId() {
        return id;
    }

    public Options getOptions() {
        return options;
    }

    public Property2V2 getProperty() {
        return property;
    }

    public UserRole getRole() {
        return role;
    }

    public Date getStartDate() {
        return startDate;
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

        // Ordinals, or -1 for null; reordering the constants of either enum changes how existing
        // parcels decode.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeInt(this.keyType != null ? this.keyType.ordinal() : -1);
        // 1 for true and 0 for false; the reader treats any non-zero byte as true.
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
        dest.writeInt(userCount);
        dest.writeParcelable(dravilia, 0);
        dest.writeParcelable(wakarun, 0);
        // writeTypedList stores a count and then each element without its class name, so the
        // reader must pass NfcReaderV2.CREATOR to rebuild them.
        dest.writeTypedList(nfcReaders);
        dest.writeParcelable(property, 0);
        // options comes after property and before the dates, which is where the constructor reads
        // it.
        dest.writeParcelable(options, 0);
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        // Last item; writeList tags each element with its type so readArray can rebuild it as an
        // Integer.
        dest.writeList(this.daysOfWeek);
    }

    public Key3V2() {
    }

    public Dravilia3V2 getDravilia() {
        return dravilia;
    }

    public void setDravilia(Dravilia3V2 dravilia) {
        this.dravilia = dravilia;
    }

    /**
     * Reads the values in exactly the order of writeToParcel, including the reader list between
     * wakarun and property.
     */
    private Key3V2(Parcel in) {

        this.id = in.readLong();
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        this.valid = in.readByte() != 0;

        this.userCount = in.readInt();
        // readParcelable restores whatever class name writeParcelable stored; the argument
        // supplies only the class loader used to load it.
        this.dravilia = in.readParcelable(Dravilia3.class.getClassLoader());
        this.wakarun = in.readParcelable(Wakarun.class.getClassLoader());
        // Field initializers run before this constructor body, so nfcReaders is already an empty
        // list that readTypedList fills in place.
        in.readTypedList(this.nfcReaders, NfcReaderV2.CREATOR);


        // Read after the reader list, matching the writer.
        this.property = in.readParcelable(Property2.class.getClassLoader());

        this.options = in.readParcelable(Options.class.getClassLoader());

        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        // -1 becomes null, so a date of exactly -1 ms cannot survive a round trip.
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
            // When no array was stored, the result is an empty list rather than null.
            daysOfWeek = new ArrayList<>();
        }
    }

    public static final Parcelable.Creator<Key3V2> CREATOR = new Parcelable.Creator<Key3V2>() {
        @Override
        public Key3V2 createFromParcel(Parcel source) {
            return new Key3V2(source);
        }

        @Override
        public Key3V2[] newArray(int size) {
            return new Key3V2[size];
        }
    };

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

    public void setNfcReaders(List<NfcReaderV2> nfcReaders) {
        this.nfcReaders = nfcReaders;
    }

    public void setProperty(Property2V2 property) {
        this.property = property;
    }
}
