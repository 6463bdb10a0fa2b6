/*
 * Holds display options for a key: a web view URL, check-in and check-out UUIDs, and the title,
 * popup text and link of a custom button. Gson maps it from snake_case JSON names. It crosses
 * Android Parcel boundaries through writeToParcel and the private constructor, which handle Uri
 * and ParcelUuid values as nested Parcelables and the three texts as strings. Key4 and Key4V2 each
 * carry one instance.
 */
package com.dravilia.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Options implements Parcelable {
    public Options() {
    }

    /**
     * Every field starts null, so each getter may return null when nothing has set it.
     */
    @SerializedName("webview_url")
    private Uri webviewUrl;

    @SerializedName("checkin_uuid")
    private ParcelUuid checkinUuid;

    @SerializedName("checkout_uuid")
    private ParcelUuid checkoutUuid;

    @SerializedName("custom_button_title")
    private String customButtonTitle;

    @SerializedName("custom_button_popup_title")
    private String customButtonPopupTitle;

    @SerializedName("custom_button_popup_message")
    private String customButtonPopupMessage;

    @SerializedName("custom_button_link")
    private Uri customButtonLink;

    public ParcelUuid getCheckinUuid() {
        return checkinUuid;
    }

    public ParcelUuid getCheckoutUuid() {
        return checkoutUuid;
    }

    public Uri getCustomButtonLink() {
        return customButtonLink;
    }

    public String getCustomButtonPopupMessage() {
        return customButtonPopupMessage;
    }

    public String getCustomButtonPopupTitle() {
        return customButtonPopupTitle;
    }

    public String getCustomButtonTitle() {
        return customButtonTitle;
    }

    public Uri getWebviewUrl() {
        return webviewUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven writes must match the constructor's reads position by position. Swapping two
        // string writes would silently exchange the title and popup texts. A mismatch between a
        // Parcelable slot and a string slot misreads the rest of the parcel.
        dest.writeParcelable(webviewUrl, 0);
        dest.writeParcelable(checkinUuid, 0);
        dest.writeParcelable(checkoutUuid, 0);
        dest.writeString(customButtonTitle);
        dest.writeString(customButtonPopupTitle);
        dest.writeString(customButtonPopupMessage);
        dest.writeParcelable(customButtonLink, 0);
    }

    private Options(Parcel in) {
        // Uri's class loader restores both Uri fields and ParcelUuid's restores both UUIDs. A null
        // written by writeParcelable reads back as null.
        webviewUrl = in.readParcelable(Uri.class.getClassLoader());
        checkinUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        checkoutUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        customButtonTitle = in.readString();
        customButtonPopupTitle = in.readString();
        customButtonPopupMessage = in.readString();
        customButtonLink = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    public void setCheckinUuid(ParcelUuid checkinUuid) {
        this.checkinUuid = checkinUuid;
    }

    public void setCheckoutUuid(ParcelUuid checkoutUuid) {
        this.checkoutUuid = checkoutUuid;
    }

    public void setCustomButtonLink(Uri customButtonLink) {
        this.customButtonLink = customButtonLink;
    }

    public void setCustomButtonPopupMessage(String customButtonPopupMessage) {
        this.customButtonPopupMessage = customButtonPopupMessage;
    }

    public void setCustomButtonPopupTitle(String customButtonPopupTitle) {
        this.customButtonPopupTitle = customButtonPopupTitle;
    }

    public void setCustomButtonTitle(String customButtonTitle) {
        this.customButtonTitle = customButtonTitle;
    }

    public void setWebviewUrl(Uri webviewUrl) {
        this.webviewUrl = webviewUrl;
    }
}
