/*
 * Holds one key record as Gson maps it from JSON names such as id, role and key_type, and carries
 * it between Android components through a Parcel. writeToParcel and the private Parcel constructor
 * are one pair: they write and read the same seven values in the same order. A field added to one
 * must be added to the other at the same position. Enums travel as their ordinal with -1 for null,
 * and the three nested objects travel as Parcelables.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Key4 implements Parcelable {
    public Key4() {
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
    private Dravilia4 dravilia;

    @SerializedName("property")
    private Property3 property;

    @SerializedName("options")
    private Options options;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(keyId);
        // The ordinal is written, not the enum's code. The reader indexes UserRole.values() with
        // it, so reordering or inserting UserRole constants changes which role a written number
        // maps back to.
        dest.writeInt(role == null ? -1 : role.ordinal());
        dest.writeInt(keyType != null ? keyType.ordinal() : -1);
        dest.writeByte(valid ? (byte) 1 : 0);
        dest.writeParcelable(dravilia, 0);
        dest.writeParcelable(property, 0);
        dest.writeParcelable(options, 0);
    }

    private Key4(Parcel in) {
        keyId = in.readLong();
        int tmpRole = in.readInt();
        // -1 is the null marker written by writeToParcel. Any other number indexes the constants,
        // so ordinal 2 becomes UserRole.values()[2].
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType != -1 ? KeyType.values()[tmpKeyType] : null;
        // Any nonzero byte reads as true, matching the 1 written for true.
        valid = in.readByte() != 0;
        // A null written by writeParcelable reads back as null, so an absent dravilia, property or
        // options survives the round trip.
        dravilia = in.readParcelable(Dravilia4.class.getClassLoader());
        property = in.readParcelable(Property3.class.getClassLoader());
        options = in.readParcelable(Options.class.getClassLoader());
    }

    public static final Creator<Key4> CREATOR = new Creator<Key4>() {
        @Override
        public Key4 createFromParcel(Parcel source) {
            return new Key4(source);
        }

        @Override
        public Key4[] newArray(int size) {
            return new Key4[size];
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

    public Dravilia4 getDravilia() {
        return dravilia;
    }

    public void setDravilia(Dravilia4 dravilia) {
        this.dravilia = dravilia;
    }

    public Property3 getProperty() {
        return property;
    }

    public void setProperty(Property3 property) {
        this.property = property;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }
}
