/*
 * Stores a geofenceIn flag, an alreadyNotified flag and a notificationId under a long id, and
 * moves them through Gson JSON and Android parcels. The parcel holds id, the two flags as single
 * bytes, then notificationId, and the Parcel constructor reads them back in exactly that order.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GeofenceStatus implements Parcelable {
	public GeofenceStatus() {
	}

	@Override
    public int describeContents() {
    	return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
    	out.writeByte((byte)(geofenceIn ? 1 : 0));
    	out.writeByte((byte)(alreadyNotified ? 1 : 0));
    	out.writeInt(notificationId);
    }
    private GeofenceStatus(Parcel in) {
		id = in.readLong();
		// Any nonzero byte reads as true, matching the 1 or 0 the writer emits.
		geofenceIn = (in.readByte() != 0);
		alreadyNotified = (in.readByte() != 0);
		notificationId = in.readInt();
    }

    public static final Parcelable.Creator<GeofenceStatus> CREATOR
            = new Parcelable.Creator<GeofenceStatus>() {
        public GeofenceStatus createFromParcel(Parcel in) {
            return new GeofenceStatus(in);
        }
        public GeofenceStatus[] newArray(int size) {
            return new GeofenceStatus[size];
        }
    };

	
	@SerializedName("id")
	private long id;
	@SerializedName("geofence_in")
	private boolean geofenceIn;
	/**
	 * The JSON keys here are shortened: already for alreadyNotified and notif_id for
	 * notificationId.
	 */
	@SerializedName("already")
	private boolean alreadyNotified;
	@SerializedName("notif_id")
	private int notificationId;

	/**
	 * Stores the given draviliaId as this record's id.
	 */
	public void setId(long draviliaId) {
		id = draviliaId;
	}
	public void setGeofenceIn(boolean geofenceIn) {
		this.geofenceIn = geofenceIn;
	}
	public boolean isGeofenceIn() {
		return geofenceIn;
	}
	public long getId() {
		return id;
	}
	public void setAlreadyNotified(boolean alreadyNotified) {
		this.alreadyNotified = alreadyNotified;
	}
	public boolean isAlreadyNotified() {
		return alreadyNotified;
	}
	public int getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
