/*
 * Represents one NFC tag or card record with its id, type, serial id and name. Gson maps it from
 * JSON and it passes through a Parcel, where writeToParcel and the private constructor must keep
 * the same order of values.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Nfc implements Parcelable {

    public Nfc() {
    }

    @SerializedName("id")
    private long nfcId;

    @SerializedName("nfc_type")
    private NfcType nfcType;

    @SerializedName("serial_id")
    private String serialId;

    @SerializedName("name")
    private String name;

    public void setId(final long nfcId) {
        this.nfcId = nfcId;
    }

    public void setNfcType(final NfcType nfcType) {
        this.nfcType = nfcType;
    }

    public void setSerialId(final String serialId) {
        this.serialId = serialId;
    }

    public NfcType getNfcType() {
        return nfcType;
    }

    public String getSerialId() {
        return serialId;
    }

    public long getId() {
        return nfcId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(nfcId);
        // A presence flag comes before the type so that null can be told apart from a real value.
        // The enum's code is written, not its ordinal.
        dest.writeInt(nfcType != null ? 1 : 0);
        if (nfcType != null) {
            dest.writeInt(nfcType.getCode());
        }
        dest.writeString(serialId);
        dest.writeString(name);
    }

    private Nfc(final Parcel in) {
        nfcId = in.readLong();
        // The ternary's condition runs first, so the second readInt happens only when the flag is
        // nonzero. An unrecognised code becomes NfcType.UNKNOWN through fromCode rather than
        // failing.
        nfcType = in.readInt() != 0 ? NfcType.fromCode(in.readInt()) : null;
        serialId = in.readString();
        name = in.readString();
    }

    public static final Creator<Nfc> CREATOR = new Creator<Nfc>() {
        @Override
        public Nfc createFromParcel(Parcel source) {
            return new Nfc(source);
        }

        @Override
        public Nfc[] newArray(int size) {
            return new Nfc[size];
        }
    };
}
