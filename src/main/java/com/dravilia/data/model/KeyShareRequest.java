/*
 * Describes a key to be shared: which key and dravilia, the role and key type it grants, an
 * optional start and end time, and a URL. Gson fills the fields from snake_case JSON names. One
 * write method and one private constructor move seven values in the same order. Nulls are encoded
 * as sentinels rather than skipped, which keeps every later position fixed.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class KeyShareRequest implements Parcelable {
    public KeyShareRequest() {
    }

    @SerializedName("id")
    private long keyId;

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

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(keyId);
        dest.writeLong(draviliaId);
        dest.writeInt(role == null ? -1 : role.ordinal());
        dest.writeInt(keyType != null ? keyType.ordinal() : -1);
        // Dates travel as epoch milliseconds with -1 for null. A Date whose getTime() is exactly
        // -1 therefore comes back as null.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        // A null url is written as an empty string. After a round trip, getUrl returns "" where it
        // returned null before.
        dest.writeString(url == null ? "" : url);
    }

    private KeyShareRequest(Parcel in) {
        keyId = in.readLong();
        draviliaId = in.readLong();
        int tmpRole = in.readInt();
        // -1 marks null. Other values index UserRole.values(), so the enum's declaration order
        // must be the same for writer and reader.
        this.role = tmpRole == -1 ? null : UserRole.values()[tmpRole];
        int tmpKeyType = in.readInt();
        this.keyType = tmpKeyType == -1 ? null : KeyType.values()[tmpKeyType];
        long tmpFromDate = in.readLong();
        // This mirrors the start date sentinel written above; 0 is a real value and becomes the
        // epoch itself.
        this.startDate = tmpFromDate == -1 ? null : new Date(tmpFromDate);
        long tmpToDate = in.readLong();
        this.endDate = tmpToDate == -1 ? null : new Date(tmpToDate);
        url = in.readString();
    }

    public static final Creator<KeyShareRequest> CREATOR = new Creator<KeyShareRequest>() {
        @Override
        public KeyShareRequest createFromParcel(Parcel source) {
            return new KeyShareRequest(source);
        }

        @Override
        public KeyShareRequest[] newArray(int size) {
            return new KeyShareRequest[size];
        }
    };

    public long getDraviliaId() {
        return draviliaId;
    }

    public Date getEndDate() {
        return endDate;
    }

    public long getId() {
        return keyId;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public UserRole getRole() {
        return role;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setDraviliaId(long draviliaId) {
        this.draviliaId = draviliaId;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setId(long keyId) {
        this.keyId = keyId;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
