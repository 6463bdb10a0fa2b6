/*
 * Models one notification for a user: its kind, message, read status, image URLs, creation time
 * and info URL. Gson maps it from snake_case JSON names and it is carried through an Android
 * Parcel. Read state lives in a numeric status field, which isRead and markAsRead interpret
 * through the nested TypeNotificationStatus codes. writeToParcel and the private Parcel
 * constructor handle the nine values in one fixed order.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Notification implements Parcelable {

    public Notification() {
    }

    @SerializedName("id")
    private long notificationId;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("kind")
    private String kind;

    @SerializedName("message")
    private String message;

    /**
     * Stored as a long although the codes are ints. 0 means unread and 1 means read, and any other
     * value also makes isRead() return false.
     */
    @SerializedName("status")
    private long status;

    @SerializedName("property_image_url")
    private String propertyImageUrl;

    @SerializedName("user_image_url")
    private String userImageUrl;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("info_url")
    private String infoUrl;

    /**
     * This class uses only getCode from these constants. status is compared with 0 and 1 whatever
     * order the constants are declared in.
     */
    public enum TypeNotificationStatus {

        unread(0),
        read(1);

        private final int code;

        private TypeNotificationStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getKind() {
        return kind;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The int code widens to long for the comparison, so status 1 gives true and status 0 or 2
     * gives false.
     */
    public boolean isRead() {
        return status == TypeNotificationStatus.read.getCode();
    }

    public long getId() {
        return notificationId;
    }

    /**
     * Sets status to 1 on this object only; setStatus can overwrite it later.
     */
    public void markAsRead() {
        this.status = TypeNotificationStatus.read.getCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(notificationId);
        dest.writeLong(userId);
        dest.writeString(kind);
        dest.writeString(message);
        dest.writeLong(status);
        dest.writeString(propertyImageUrl);
        dest.writeString(userImageUrl);
        // -1 stands for a missing createdAt. A Date whose getTime() is exactly -1 would read back
        // as null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
        dest.writeString(infoUrl);
    }

    /**
     * The reads mirror the writes one for one. Moving or adding a field on only one side shifts
     * every later value, for example a string read where a long was written.
     */
    private Notification(Parcel in) {
        notificationId = in.readLong();
        userId = in.readLong();
        kind = in.readString();
        message = in.readString();
        status = in.readLong();
        propertyImageUrl = in.readString();
        userImageUrl = in.readString();
        long tmpCreatedAt = in.readLong();
        // This undoes the sentinel from writeToParcel, turning -1 back into a null date.
        createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        infoUrl = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getPropertyImageUrl() {
        return propertyImageUrl;
    }

    public long getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPropertyImageUrl(String propertyImageUrl) {
        this.propertyImageUrl = propertyImageUrl;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
}
