/*
 * A Gson-mapped holder whose one Uri field crosses process boundaries as a Parcelable.
 * writeToParcel writes the Uri as a nested parcelable, and the private Parcel constructor, reached
 * through CREATOR, reads it back with Uri's class loader.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a single Uri read from the JSON key "dravilia" and parceled as a Uri.
 */
public class DfuImageUrls implements Parcelable {

    @SerializedName("dravilia")
    private Uri draviliaUrl;

    public Uri getDraviliaUrl() {
        return draviliaUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed as 0 whatever the caller's flags are, and a null Uri is written and
        // read back as null.
        dest.writeParcelable(this.draviliaUrl, 0);
    }

    public DfuImageUrls() {
    }

    private DfuImageUrls(Parcel in) {
        this.draviliaUrl = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<DfuImageUrls> CREATOR = new Parcelable.Creator<DfuImageUrls>() {
        @Override
        public DfuImageUrls createFromParcel(Parcel source) {
            return new DfuImageUrls(source);
        }

        @Override
        public DfuImageUrls[] newArray(int size) {
            return new DfuImageUrls[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDraviliaUrl(Uri draviliaUrl) {
        this.draviliaUrl = draviliaUrl;
    }
}
