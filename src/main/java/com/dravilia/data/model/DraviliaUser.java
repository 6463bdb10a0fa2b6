/*
 * Extends User with a granted key and a key request, both Key objects that Gson reads from key and
 * key_request. Its own writeToParcel flattens key, the User id, full name, mail, mobile phone and
 * image Uri, then keyRequest. The private Parcel constructor reads them back in that order through
 * User's setters.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DraviliaUser extends User implements Parcelable {

    @SerializedName("key")
    private Key key;

    @SerializedName("key_request")
    private Key keyRequest;

    public Key getKey() {
        return key;
    }

    public Key getKeyRequest() {
        return keyRequest;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Key objects are nested parcelables written with flags 0. The order key, id, name,
        // mail, phone, image, request must match the reading constructor exactly.
        dest.writeParcelable(key, 0);
        dest.writeLong(getId());
        dest.writeString(getFullName());
        dest.writeString(getMail());
        dest.writeString(getMobilePhone());
        dest.writeParcelable(getImageUrl(), 0);
        dest.writeParcelable(this.keyRequest, 0);
    }

    public DraviliaUser() {
    }

    private DraviliaUser(Parcel in) {
        this.key = in.readParcelable(Key.class.getClassLoader());
        // The id read here goes into setUserId, pairing with the getId value written above.
        setUserId(in.readLong());
        setFullName(in.readString());
        setMail(in.readString());
        setMobilePhone(in.readString());
        setImageUrl((Uri) in.readParcelable(Uri.class.getClassLoader()));
        this.keyRequest = in.readParcelable(Key.class.getClassLoader());
    }

    public static final Parcelable.Creator<DraviliaUser> CREATOR = new Parcelable.Creator<DraviliaUser>() {
        @Override
        public DraviliaUser createFromParcel(Parcel source) {
            return new DraviliaUser(source);
        }

        @Override
        public DraviliaUser[] newArray(int size) {
            return new DraviliaUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public void setKeyRequest(Key keyRequest) {
        this.keyRequest = keyRequest;
    }
}
