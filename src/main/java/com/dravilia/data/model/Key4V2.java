/*
 * Holds one key record, mapped by Gson from the same JSON names as Key4, and moves it across
 * Android Parcel boundaries. The write and read methods must stay in lockstep: the long id, the
 * role ordinal, the key type ordinal and the validity byte, then the three nested Parcelables.
 * Enum values use -1 for null, so a parcel made by writeToParcel rebuilds nulls as nulls.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Same parcel layout as Key4, but it holds the V2 dravilia and property types.
 */
public class Key4V2 implements Parcelable {
    public Key4V2() {
    }

    @SerializedName("id")
    private long keyId;

    @SerializedName("role")
    private UserRole role;

    @SerializedName("key_type")
    private KeyType keyType;

    @SerializedName("is_valid")
    private boolean valid;

    @SerializedName("dravilia")
    private Dravilia4V2 dravilia;

    @SerializedName("property")
    private Property3V2 property;

    @SerializedName("options")
    private Options options;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.keyId);
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        // The ordinal is written, not getCode(). For example, RECURRING writes 2 and UNKNOWN
        // writes 3, its position, rather than its Integer.MIN_VALUE code.
        dest.writeInt(this.keyType != null ? this.keyType.ordinal() : -1);
        // One byte per boolean; the reader treats any nonzero byte as true.
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.dravilia, 0);
        dest.writeParcelable(this.property, 0);
        dest.writeParcelable(this.options, 0);
    }

    private Key4V2(Parcel in) {
        this.keyId = in.readLong();
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        // The reader must see the same KeyType declaration order as the writer, because the stored
        // number is a position in values().
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        this.valid = in.readByte() != 0;
        // The loaded object is cast to the V2 type, so this slot must hold a Dravilia4V2 or null;
        // null casts without error.
        this.dravilia = (Dravilia4V2)in.readParcelable(Dravilia4.class.getClassLoader());
        this.property = (Property3V2)in.readParcelable(Property3.class.getClassLoader());
        this.options = (Options)in.readParcelable(Options.class.getClassLoader());
    }

    public static final Creator<Key4V2> CREATOR = new Creator<Key4V2>() {
        @Override
        public Key4V2 createFromParcel(Parcel source) {
            return new Key4V2(source);
        }

        @Override
        public Key4V2[] newArray(int size) {
            return new Key4V2[size];
        }
    };

    public long getId() {
        return keyId;
    }

    public void setId(long keyId) {
        this.keyId = keyId;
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

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Dravilia4V2 getDravilia() {
        return dravilia;
    }

    public void setDravilia(Dravilia4V2 dravilia) {
        this.dravilia = dravilia;
    }

    public Property3V2 getProperty() {
        return property;
    }

    public void setProperty(Property3V2 property) {
        this.property = property;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }
}
