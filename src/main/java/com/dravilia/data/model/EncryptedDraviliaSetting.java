/*
 * Holds basic lock settings, an id, a uuid, LockedDegree, UnlockedDegree, UnlockDirection,
 * AutoLockType and DeviceOrientation values and an addedRotation, for Gson JSON and Android
 * parcels. The parcel is positional, so writeToParcel and the private Parcel constructor must
 * handle the same fields in the same order; enums travel as ordinals with -1 for null.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EncryptedDraviliaSetting implements Parcelable {
	/**
	 * Leaves all fields at Java defaults, id 0, uuid and enums null, addedRotation 0, and each of
	 * these parcels without error since a null enum becomes -1.
	 */
	public EncryptedDraviliaSetting() {
	}

	@Override
    public int describeContents() {
    	return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
		out.writeParcelable(uuid, 0);
		// The reader indexes values() with this number, so both sides need the same constant
		// order; -1 is free for null because ordinals start at 0.
		out.writeInt(lockedDegree     == null ? -1 : lockedDegree.ordinal());
		out.writeInt(unlockedDegree   == null ? -1 : unlockedDegree.ordinal());
		out.writeInt(unlockDirection  == null ? -1 : unlockDirection.ordinal());
		out.writeInt(autolockType     == null ? -1 : autolockType.ordinal());
		out.writeInt(deviceOrientation == null ? -1 : deviceOrientation.ordinal());
		out.writeInt(addedRotation);
    }
    private EncryptedDraviliaSetting(Parcel in) {
		id = in.readLong();
		// readParcelable needs a class loader that can load ParcelUuid, and gives null back when
		// null was written.
		uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
		int i;

		i = in.readInt();
		// Any number other than -1 must be a valid ordinal, or values()[i] throws.
		lockedDegree = i == -1 ? null : LockedDegree.values()[i];
		i = in.readInt();
		unlockedDegree = i == -1 ? null : UnlockedDegree.values()[i];
		i = in.readInt();
		// This decodes with UnlockDirection.values(), unlike the Dravilia2 classes, which use
		// UnlockDirection2.
		unlockDirection = i == -1 ? null : UnlockDirection.values()[i];
		i = in.readInt();
		autolockType = i == -1 ? null : AutoLockType.values()[i];
        i = in.readInt();
        deviceOrientation = i == -1 ? null : DeviceOrientation.values()[i];
		// addedRotation is the last value in this layout, matching the final write in
		// writeToParcel.
		addedRotation = in.readInt();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a parcel.
     */
    public static final Parcelable.Creator<EncryptedDraviliaSetting> CREATOR
            = new Parcelable.Creator<EncryptedDraviliaSetting>() {
        public EncryptedDraviliaSetting createFromParcel(Parcel in) {
            return new EncryptedDraviliaSetting(in);
        }
        public EncryptedDraviliaSetting[] newArray(int size) {
            return new EncryptedDraviliaSetting[size];
        }
    };

	
	@SerializedName("id")
	private long id;
	@SerializedName("uuid")
	private ParcelUuid uuid;
	@SerializedName("locked_degree")
	private LockedDegree lockedDegree;
	@SerializedName("unlocked_degree")
	private UnlockedDegree unlockedDegree;
	@SerializedName("unlock_direction")
	private UnlockDirection unlockDirection;
	@SerializedName("autolock_type")
	private AutoLockType autolockType;
	@SerializedName("device_orientation")
	private DeviceOrientation deviceOrientation;
	@SerializedName("added_rotation")
	private int addedRotation;

	public AutoLockType getAutolockType() {
		return autolockType;
	}
	public long getId() {
		return id;
	}

	public int getAddedRotation() {
		return addedRotation;
	}

	public DeviceOrientation getDeviceOrientation() {
		return deviceOrientation;
	}

	public LockedDegree getLockedDegree() {
		return lockedDegree;
	}

	public UnlockDirection getUnlockDirection() {
		return unlockDirection;
	}

	public UnlockedDegree getUnlockedDegree() {
		return unlockedDegree;
	}

	public ParcelUuid getUuid() {
		return uuid;
	}

	public void setAddedRotation(int addedRotation) {
		this.addedRotation = addedRotation;
	}

	public void setAutolockType(AutoLockType autolockType) {
		this.autolockType = autolockType;
	}

	public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
		this.deviceOrientation = deviceOrientation;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLockedDegree(LockedDegree lockedDegree) {
		this.lockedDegree = lockedDegree;
	}

	public void setUnlockDirection(UnlockDirection unlockDirection) {
		this.unlockDirection = unlockDirection;
	}

	public void setUnlockedDegree(UnlockedDegree unlockedDegree) {
		this.unlockedDegree = unlockedDegree;
	}

	public void setUuid(ParcelUuid uuid) {
		this.uuid = uuid;
	}
}
