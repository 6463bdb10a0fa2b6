/*
 * Represents an organization with its id, name and authority. Gson maps it from JSON and it is
 * passed through a Parcel, where the enum authority is carried as its string value.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Organization implements Parcelable {
    public Organization() {
    }

    @SerializedName("id")
    private long organizationId;

    @SerializedName("name")
    private String name;

    @SerializedName("authority")
    private OrganizationAuthorityType authority;

    public OrganizationAuthorityType getAuthority() {
        return authority;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return organizationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(organizationId);
        dest.writeString(name);
        // The authority goes into the parcel as its string value rather than an ordinal, so the
        // parcel does not depend on constant order. A null authority is written as a null string,
        // which the reader can recognise.
        dest.writeString(authority == null ? null : authority.getValue());
    }

    private Organization(Parcel in) {
        this.organizationId = in.readLong();
        this.name = in.readString();
        String authorityValue = in.readString();
        // A null string restores a null authority; otherwise fromValue rebuilds the enum from the
        // string written above.
        this.authority = authorityValue == null ? null : OrganizationAuthorityType.fromValue(authorityValue);
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    public void setAuthority(OrganizationAuthorityType authority) {
        this.authority = authority;
    }

    public void setId(long organizationId) {
        this.organizationId = organizationId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
